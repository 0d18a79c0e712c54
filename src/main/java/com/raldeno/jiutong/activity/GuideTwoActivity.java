/*
 * Second guide screen, reached when both systems were chosen. A button press stores which system
 * to use as isLiangke and always opens LoginActivity with the flag value 266. The back key depends
 * on how the screen was started: when launched with flag 266, back just finishes it; otherwise the
 * first press shows a notice and the second exits through BaseApplication.
 */
package com.raldeno.jiutong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.cyrevo.framework.util.ToastUtil;

/**
 * 类描述：第二个引导页
 */
public class GuideTwoActivity extends Activity {
	/**
	 * 配置管理类
	 */
	public SharePreferenceManager mSharePreference = null;

	private int flag = 0;
	private boolean mBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidtwo);

		mSharePreference = new SharePreferenceManager(this);

		BaseApplication.getInstance().addActivity(this);
		// Kept so that onKeyDown can tell whether GuidOneActivity started this screen with 266.
		flag = getIntent().getFlags();
	}

	public void clicked(View view) {

		switch (view.getId()) {
		case R.id.btn_beidou:
			mSharePreference.put("isLiangke", false);
			break;

		case R.id.btn_liangke:
			mSharePreference.put("isLiangke", true);
			break;

		// Any other view id leaves isLiangke unchanged but still opens LoginActivity.
		default:
			break;
		}

		Intent intent = new Intent();
		intent.setClass(GuideTwoActivity.this, LoginActivity.class);
		intent.setFlags(266);
		startActivity(intent);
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
			// 由第一个引导页启动时直接返回
			if (flag == 266) {
				finish();
			} else {
				if (mBack == false) {
					ToastUtil.showShortToast(GuideTwoActivity.this, getString(R.string.exit_notice));
					mBack = true;
				} else {
					BaseApplication.getInstance().exit();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
