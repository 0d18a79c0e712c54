/*
 * First guide screen, where the user picks one of two systems with a pair of checkboxes and then
 * continues. The choice is written to SharePreferenceManager under isLiangke, twoSystemOk and
 * selnull, either when the continue view calls clicked or on a confirmed back press. A single
 * choice opens LoginActivity, both boxes open GuideTwoActivity, and no choice only shows a toast.
 * Both next screens are started with the flag value 266, which GuideTwoActivity reads back. The
 * activity registers itself with BaseApplication so that the application-wide exit can close it.
 */
package com.raldeno.jiutong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.cyrevo.framework.util.ToastUtil;

/**
 * 类描述：第一个引导页
 */
public class GuidOneActivity extends Activity {
    private CheckBox mCheckboxLiangke, mCheckbocBeidou;
    /**
     * 配置管理类
     */
    public SharePreferenceManager mSharePreference = null;
    /**
     * Set by the first back press and never cleared, so every later back press saves the selection
     * and exits.
     */
    private boolean mBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidone);
        mSharePreference = new SharePreferenceManager(this);
        findView();
        BaseApplication.getInstance().addActivity(this);

    }

    protected void findView() {
        mCheckboxLiangke = findViewById(R.id.checkbox_laingke);
        mCheckbocBeidou = findViewById(R.id.checkbox_beidou);
        // Each listener clears the other box only when its own box becomes checked, so tapping one
        // system deselects the other. Unchecking a box leaves the other box as it is.
        mCheckboxLiangke.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCheckbocBeidou.setChecked(false);
                }
            }
        });
        mCheckbocBeidou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    mCheckboxLiangke.setChecked(false);
                }
            }
        });
    }

    public void clicked(View view) {

        Intent intent = new Intent();
        // Both keys are written before the branches below, so they are already false when the
        // single-choice branch opens LoginActivity.
        if (mCheckbocBeidou.isChecked() && !mCheckboxLiangke.isChecked() || (mCheckboxLiangke.isChecked() && !mCheckbocBeidou.isChecked())) {// 判断是否只选择了一个系统

            mSharePreference.put("twoSystemOk", false);// 保存为false只有一个系统选中
            mSharePreference.put("selnull", false);

        }
        // With both boxes checked, twoSystemOk is stored as true after GuideTwoActivity is
        // started. isLiangke is left for that screen to set.
        if (mCheckbocBeidou.isChecked() && mCheckboxLiangke.isChecked()) {// 如果选择两个系统

            intent.setClass(GuidOneActivity.this, GuideTwoActivity.class);
            // GuideTwoActivity compares its launch flags with 266 to tell that it was started from
            // here.
            intent.setFlags(266);
            startActivity(intent);
            mSharePreference.put("twoSystemOk", true);

        } else if (!mCheckbocBeidou.isChecked() && !mCheckboxLiangke.isChecked()) {

            ToastUtil.showShortToast(GuidOneActivity.this, "请选择一个系统");

        } else {

            // isLiangke records which single box is checked: true for mCheckboxLiangke, false for
            // mCheckbocBeidou.
            if (mCheckboxLiangke.isChecked()) {
                mSharePreference.put("isLiangke", true);

            } else {
                mSharePreference.put("isLiangke", false);

            }

            intent.setClass(GuidOneActivity.this, LoginActivity.class);

            intent.setFlags(266);
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press only shows the exit notice.
            if (mBack == false) {
                ToastUtil.showShortToast(GuidOneActivity.this, getString(R.string.exit_notice));
                mBack = true;
            } else {

                // Exactly one box is checked, so the same values that clicked stores for a single
                // choice are saved before exiting.
                if ((mCheckbocBeidou.isChecked() || mCheckboxLiangke.isChecked()) && !(mCheckbocBeidou.isChecked() && mCheckboxLiangke.isChecked())) {
                    mSharePreference.put("twoSystemOk", false);
                    mSharePreference.put("selnull", false);
                    if (mCheckboxLiangke.isChecked()) {
                        mSharePreference.put("isLiangke", true);
                    } else if (mCheckbocBeidou.isChecked()) {
                        mSharePreference.put("isLiangke", false);
                    }
                } else if (mCheckbocBeidou.isChecked() && mCheckboxLiangke.isChecked()) {
                    mSharePreference.put("twoSystemOk", true);
                    mSharePreference.put("selnull", false);

                } else if (!mCheckbocBeidou.isChecked() && !mCheckboxLiangke.isChecked()) {
                    // selnull is true only when no box is checked at exit. twoSystemOk and
                    // isLiangke then keep whatever was stored before.
                    mSharePreference.put("selnull", true);

                }

                // The exit goes through BaseApplication only after the current selection has been
                // saved.
                BaseApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
