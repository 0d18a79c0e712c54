/*
 * Violation menu screen with three entries. Each entry opens its own screen: searching by a typed
 * plate number, adding a car, or listing the cars already added, from which a search can be
 * started.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;

public class WeizhangActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout must be set before super.onCreate so that findView and setListener can find
        // the views.
        setContentView(R.layout.activity_weizhang);

        super.onCreate(savedInstanceState);


    }

    @Override
    protected void getExtras() {

    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.weizhang));
    }



    @Override
    protected void setListener() {
        findViewById(R.id.tv_car_search).setOnClickListener(this);
        findViewById(R.id.tv_car_add).setOnClickListener(this);
        findViewById(R.id.tv_car_add_search).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each known id starts its screen with an explicit intent that carries no extras. Any
        // other id does nothing.
        switch (v.getId()) {

            case R.id.tv_car_search:
                intent.setClass(mContext, WeizhangSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_car_add:
                intent.setClass(mContext, WeizhangAddActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_car_add_search:
                intent.setClass(mContext, WeizhangSearchAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the login screen with no extras.
     */
    private void goToLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
    }



}
