/*
 * Validates the text typed into a message box and, if it passes, sends it with the name of the
 * marker-list entry at position num as the target. The checks run in order: empty, longer than 150
 * characters, then contains a sensitive word. The first check that fails shows its toast and
 * nothing is sent.
 */
package com.raldeno.jiutong;

import android.view.View;
import android.widget.EditText;

import com.github.houbb.sensitive.word.core.SensitiveWordHelper;
import com.raldeno.jiutong.bean.CarDetailData;
import com.cyrevo.framework.util.ToastUtil;

class BaiduMainActivity$18
  implements View.OnClickListener 
{
  final BaiduMainActivity activity;
  final EditText mEdit;
  final int num;

  BaiduMainActivity$18(BaiduMainActivity activity, EditText mEdit, int num)
  {
    this.activity = activity;
    this.mEdit = mEdit;
    this.num = num;
  }

  public void onClick(View view)
  {
    // Only an exactly empty string fails here, so text made of spaces goes on to the next checks.
    if ("".equals(mEdit.getText().toString())) {
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.send_hint));
    } else if (mEdit.getText().toString().length() > 150){
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.send_too_long));
    } else if (SensitiveWordHelper.contains(mEdit.getText().toString())) {
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.sensitive_word));
    } else {
    	activity.sendMsg(((CarDetailData)activity.mListMarkers.get(num)).getVName(), mEdit.getText().toString());
    }
  }
}
