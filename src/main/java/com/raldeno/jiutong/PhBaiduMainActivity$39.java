/*
 * Closes the activity's share dialog when clicked, then sets the activity field that held it to
 * null.
 */
package com.raldeno.jiutong;

import android.view.View;

class PhBaiduMainActivity$39
  implements View.OnClickListener
{
  final PhBaiduMainActivity activity;

  PhBaiduMainActivity$39(PhBaiduMainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.shareDialog.dismiss();
    activity.shareDialog = null;
  }
}
