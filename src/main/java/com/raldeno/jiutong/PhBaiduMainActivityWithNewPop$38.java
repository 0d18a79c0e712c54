/*
 * Closes the activity's share dialog on click, then nulls the activity field that referenced it,
 * so it no longer holds the closed dialog.
 */
package com.raldeno.jiutong;

import android.view.View;

class PhBaiduMainActivityWithNewPop$38
  implements View.OnClickListener
{
  final PhBaiduMainActivityWithNewPop activity;

  PhBaiduMainActivityWithNewPop$38(PhBaiduMainActivityWithNewPop activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.shareDialog.dismiss();
    activity.shareDialog = null;
  }
}
