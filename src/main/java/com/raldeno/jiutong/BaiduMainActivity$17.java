/*
 * Closes the activity's send-message dialog on click, then clears the activity field that held it.
 */
package com.raldeno.jiutong;

import android.view.View;

class BaiduMainActivity$17
  implements View.OnClickListener 
{
  final BaiduMainActivity activity;

  BaiduMainActivity$17(BaiduMainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.sendMessageDialog.dismiss();
    activity.sendMessageDialog=null;
  }
}
