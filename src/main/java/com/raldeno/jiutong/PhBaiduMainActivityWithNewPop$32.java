/*
 * Validates the typed message and sends it to the name of the marker-list entry at position num.
 * Only emptiness and the 150-character limit are checked here, and no sensitive-word filter runs
 * before sending.
 */
package com.raldeno.jiutong;

import android.view.View;
import android.widget.EditText;

import com.raldeno.jiutong.bean.CarDetailData;
import com.cyrevo.framework.util.ToastUtil;

class PhBaiduMainActivityWithNewPop$32
  implements View.OnClickListener 
{
  final PhBaiduMainActivityWithNewPop activity;
  final EditText mEdit;
  final int num;

  PhBaiduMainActivityWithNewPop$32(PhBaiduMainActivityWithNewPop activity, EditText mEdit, int num)
  {
    this.activity = activity;
    this.mEdit = mEdit;
    this.num = num;
  }

  public void onClick(View view)
  {
    // Only an exactly empty string fails; whitespace-only text passes.
    if ("".equals(mEdit.getText().toString())) {
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.send_hint));
    } else if (mEdit.getText().toString().length() > 150){
    	ToastUtil.showShortToast(activity.context, activity.context.getString(R.string.send_too_long));
    } else {
    	// The entry is looked up at click time, so the list's content then decides the name.
    	activity.sendMsg(((CarDetailData)activity.mListMarkers.get(num)).getVName(), mEdit.getText().toString());
    }
  }
}
