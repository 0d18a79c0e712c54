/*
 * Closes the activity's send-message dialog when clicked, then sets the activity field that held
 * it to null.
 */
package com.raldeno.jiutong;

import android.view.View;

class PhBaiduMainActivity$24
  implements View.OnClickListener 
{
  final PhBaiduMainActivity activity;

  PhBaiduMainActivity$24(PhBaiduMainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.sendMessageDialog.dismiss();
    activity.sendMessageDialog=null;
  }
}
