/*
 * Closes the activity's send-message dialog on click, then nulls the activity field that
 * referenced it, so it no longer holds the closed dialog.
 */
package com.raldeno.jiutong;

import android.view.View;

class PhBaiduMainActivityWithNewPop$22
  implements View.OnClickListener 
{
  final PhBaiduMainActivityWithNewPop activity;

  PhBaiduMainActivityWithNewPop$22(PhBaiduMainActivityWithNewPop activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.sendMessageDialog.dismiss();
    activity.sendMessageDialog=null;
  }
}
