/*
 * Work platform screen with a single entry, the bill text. Tapping it opens
 * ElectricWayBillActivity and passes on the "companyNum" extra this screen was started with.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;

public class WorkPlatformActivity extends BaseActivity implements View.OnClickListener {
    private TextView billTv;
    private String companyNum;
    private Intent workPlatformIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_work_platform);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtras() {

    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.work_platform));
        billTv = findViewById(R.id.bill_tv);
        // companyNum stays null when the extra is absent, and that null is passed on unchanged.
        workPlatformIntent = getIntent();
        if(workPlatformIntent != null) {
            companyNum = workPlatformIntent.getStringExtra("companyNum");
        }
    }

    @Override
    protected void setListener() {
        billTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //查看电子运单
            case R.id.bill_tv:
                // The company number is forwarded under the same "companyNum" key it arrived with.
                Intent intent = new Intent(this, ElectricWayBillActivity.class);
                intent.putExtra("companyNum",companyNum);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
