/*
 * Shows the first-launch guide screen. Tapping the start button stores isFirst as true, opens
 * GuidOneActivity and finishes this screen, so Back does not return to it. It extends Activity
 * rather than BaseActivity, so it creates its own preference wrapper and calls
 * BaseApplication.addActivity itself.
 */
package com.raldeno.jiutong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.manager.SharePreferenceManager;

/**
 * 首次启动的引导页，看过后记下 isFirst，进入系统选择
 */
public class GuideActivity extends Activity {

    private SharePreferenceManager mSharePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mSharePreference = new SharePreferenceManager(this);
        BaseApplication.getInstance().addActivity(this);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePreference.put("isFirst", true);
                startActivity(new Intent(GuideActivity.this, GuidOneActivity.class));
                finish();
            }
        });
    }
}
