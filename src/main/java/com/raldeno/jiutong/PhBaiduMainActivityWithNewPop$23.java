/*
 * Validates the typed message and sends it to the name of the car at position num in the
 * activity's phCarList. The lookup happens at click time, not when the listener is built. The
 * checks run in order: empty, over 150 characters, then sensitive word. The first failure shows
 * its toast and nothing is sent.
 */
package com.raldeno.jiutong;

import android.view.View;
import android.widget.EditText;

import com.github.houbb.sensitive.word.core.SensitiveWordHelper;
import com.cyrevo.framework.util.ToastUtil;

class PhBaiduMainActivityWithNewPop$23
  implements View.OnClickListener 
{
  final PhBaiduMainActivityWithNewPop activity;
  final EditText mEdit;
  final int num;

  PhBaiduMainActivityWithNewPop$23(PhBaiduMainActivityWithNewPop activity, EditText mEdit, int num)
  {
    this.activity = activity;
    this.mEdit = mEdit;
    this.num = num;
  }

  public void onClick(View view)
  {
    // Only the exact empty string fails; text of spaces continues.
    if ("".equals(mEdit.getText().toString())) {
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.send_hint));
    } else if (mEdit.getText().toString().length() > 150){
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.send_too_long));
    } else if (SensitiveWordHelper.contains(mEdit.getText().toString())) {
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.sensitive_word));
    } else {
    	activity.sendMsg(activity.phCarList.get(num).getName(), mEdit.getText().toString());
    }
  }
}
