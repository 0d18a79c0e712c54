/*
 * Gives fragment activities shared title-bar helpers that find btnBack, vTitle and vRight in the
 * current layout, so they only take effect after the content view is set.
 */
package com.raldeno.jiutong.demo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.cyrevo.framework.RaldenoFragmentActivity;

/**
 * 基础Activity
 * 
 */
public abstract class DemoFragmentActivity extends RaldenoFragmentActivity {

	/**
	 * 设置返回按钮
	 */
	protected void setBackButton() {
		LinearLayout leftLayout = findViewById(R.id.btnBack);
		// The null checks let layouts without a back button or right-hand text call these helpers
		// without effect.
		if (leftLayout != null) {
			leftLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 隐藏返回按钮
	 */
	protected void hideBackButton() {
		LinearLayout leftLayout = findViewById(R.id.btnBack);
		if (leftLayout != null) {
			leftLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题
	 * @param text
	 */
	protected void setTitleText(String text) {
		TextView titleText = findViewById(R.id.vTitle);
		// Unlike the other helpers, this one expects vTitle to be present in the layout.
		titleText.setText(text);
	}

	/**
	 * 设置标题右侧文字
	 * @param text
	 */
	protected void setTitleOther(String text) {
		TextView otherText = findViewById(R.id.vRight);
		if (otherText != null) {
			otherText.setText(text);
		}
	}

	/**
	 * 设置标题右侧点击事件
	 * @param listener
	 */
	protected void setOtherClick(View.OnClickListener listener) {
		TextView otherText = findViewById(R.id.vRight);
		if (otherText != null) {
			otherText.setOnClickListener(listener);
		}
	}

	/**
	 * 重写方法
	 * 
	 * @return boolean true为拦截按键事件
	 */
	@Override
	protected boolean onKeyMenu() {
		// Both key hooks return false on every call, so subclasses keep this non-intercepting
		// behaviour unless they override them.
		return false;
	}

	/**
	 * 重写方法
	 * 
	 * @return boolean true为拦截按键事件
	 */
	@Override
	protected boolean onKeyBack() {
		return false;
	}
}
