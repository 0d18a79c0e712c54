/*
 * Opens a screen titled 车辆分类, setting its layout before the base class's onCreate; it reads no
 * intent extras and binds no views or listeners.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;

public class OtherVehicleClassifyActivity extends BaseActivity {
	String myTitle="";
	@Override
	protected void getExtras() {
		myTitle="车辆分类";
		this.setTitleText(myTitle);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_other_vehicle_classify);
		super.onCreate(savedInstanceState);
	}

}
