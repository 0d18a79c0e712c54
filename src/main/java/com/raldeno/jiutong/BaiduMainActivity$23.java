/*
 * Closes the activity's share dialog on click, then clears the activity field that pointed to it.
 */
package com.raldeno.jiutong;

import android.view.View;

class BaiduMainActivity$23
  implements View.OnClickListener
{
  final BaiduMainActivity activity;

  BaiduMainActivity$23(BaiduMainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.shareDialog.dismiss();
    activity.shareDialog = null;
  }
}
