/*
 * Reads a custom day count for vehicleNum from a dialog's text field and passes it to the
 * activity's saveDays. Empty or unparsable text shows the same prompt toast and leaves the dialog
 * open.
 */
package com.raldeno.jiutong;

import android.view.View;
import android.widget.EditText;

import com.raldeno.jiutong.dialog.CustomDialog;
import com.cyrevo.framework.util.ToastUtil;

import org.apache.commons.lang.StringUtils;

class PhBaiduMainActivityWithNewPop$39
  implements View.OnClickListener
{
  final PhBaiduMainActivityWithNewPop activity;
  final EditText etDays;
  final CustomDialog dayDialog;
  final String vehicleNum;

  PhBaiduMainActivityWithNewPop$39(PhBaiduMainActivityWithNewPop activity, EditText etDays, CustomDialog dayDialog, String vehicleNum)
  {
    this.activity = activity;
    this.etDays = etDays;
    this.dayDialog = dayDialog;
    this.vehicleNum = vehicleNum;
  }

  public void onClick(View view)
  {
    String days = etDays.getText().toString();
    if (StringUtils.isEmpty(days)) {
		ToastUtil.showShortToast(activity, "请输入自定义天数");
    } else {
    	int dayCount;
    	try {
    		// parseInt takes an optional sign, so "12" gives 12 and "-12" gives -12. Fractions,
    		// letters or values above 2147483647 throw.
    		dayCount = Integer.parseInt(days);
    	} catch (NumberFormatException e) {
    		ToastUtil.showShortToast(activity, "请输入自定义天数");
    		// The early return means neither dismiss nor saveDays runs for bad input.
    		return;
    	}
    	// The dialog is closed after the value is parsed and before it is saved.
    	dayDialog.dismiss();
		activity.saveDays(vehicleNum, dayCount);
    }
  }
}
