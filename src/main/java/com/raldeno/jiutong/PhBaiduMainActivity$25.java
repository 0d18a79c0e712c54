/*
 * Validates the typed message and, if it passes, sends it to the name of the car record captured
 * when the listener was built. That record is fixed at construction rather than looked up by index
 * at click time. The checks go in order: empty, over 150 characters, then sensitive word. The
 * first failure toasts and stops.
 */
package com.raldeno.jiutong;

import android.view.View;
import android.widget.EditText;

import com.github.houbb.sensitive.word.core.SensitiveWordHelper;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.cyrevo.framework.util.ToastUtil;

class PhBaiduMainActivity$25
  implements View.OnClickListener 
{
  final PhBaiduMainActivity activity;
  final EditText mEdit;
  final PhCarDetailData phCarData;

  PhBaiduMainActivity$25(PhBaiduMainActivity activity, EditText mEdit, PhCarDetailData phCarData)
  {
    this.activity = activity;
    this.mEdit = mEdit;
    this.phCarData = phCarData;
  }

  public void onClick(View view)
  {
    // Exact empty string only; whitespace-only text passes this check.
    if ("".equals(mEdit.getText().toString())) {
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.send_hint));
    } else if (mEdit.getText().toString().length() > 150){
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.send_too_long));
    } else if (SensitiveWordHelper.contains(mEdit.getText().toString())) {
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.sensitive_word));
    } else {
    	activity.sendMsg(phCarData.getName(), mEdit.getText().toString());
    }
  }
}
