/*
 * Shows a centred two-button alert from the dialog_alert layout, built through the static show
 * methods. These set title, content and button labels, show the dialog, and then attach the button
 * listeners. Each button click clears the shared flag, calls back into SMAleartDialogClick and
 * dismisses. One static isShowing flag is shared by every instance and returned by the overridden
 * isShowing(), so it reports whether any dialog opened through these methods is still open rather
 * than the state of one window.
 */
package com.raldeno.jiutong.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.jiutong.R;

public class SMAleartDialog extends Dialog {
	private Context context;
	private LinearLayout linMid;
	private LinearLayout linAll;
	private TextView vTitle;
	private TextView vContent;
	private Button btnSure;
	private Button btnCancel;
	/**
	 * Set true by each show method and cleared by button clicks, cancel() and
	 * dismiss(SMAleartDialog).
	 */
	public static boolean isShowing;

	/**
	 * rightClick is bound to the sure button and leftClick to the cancel button.
	 */
	public interface SMAleartDialogClick {
		void rightClick();

		void leftClick();
	}

	public SMAleartDialog(Context context) {
		super(context,
				android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		// A transparent window background lets the layout's own shape show without the theme's
		// frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_alert);
		setCancelable(true);
		getWindow().setGravity(Gravity.CENTER);
		linAll = findViewById(R.id.linAll);
		vTitle = findViewById(R.id.vTitle);
		vContent = findViewById(R.id.vContent);
		btnSure = findViewById(R.id.btnSure);
		btnCancel = findViewById(R.id.btnCancel);
		linMid = findViewById(R.id.linMid);
		this.context = context;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Sizes the root layout to 90 percent of the display width, so a 1080-pixel-wide screen
		// gives 972 pixels.
		linAll.getLayoutParams().width = (int) (width * 0.9);

	}

	private void setCustomContent(View view) {
		vContent.setVisibility(View.GONE);
		linMid.addView(view);
	}

	private void setBtnSure(String text) {
		btnSure.setText(text);

	}

	private void setBtnCancel(String text) {
		btnCancel.setText(text);

	}

	private void setMBDialogTitle(String title) {
		vTitle.setText(title);

	}

	private void setMBDialogContent(String content) {
		vContent.setText(content);
	}

	private Button getSureButton() {
		return btnSure;
	}

	private Button getCancelButton() {
		return btnCancel;
	}

	/**
	 * The listeners are set after show(), so the buttons are live once the dialog is visible.
	 * Dismissing by back key or cancel also clears isShowing.
	 */
	public static void showSMAleartDialog(Context con, String title,
			String content, String sureString, String cancleString,
			final SMAleartDialogClick clickListener) {
		isShowing = true;
		final SMAleartDialog dialog = new SMAleartDialog(con);
		dialog.setMBDialogTitle(title);
		dialog.setBtnCancel(cancleString);
		dialog.setBtnSure(sureString);
		dialog.setMBDialogContent(content);
		dialog.show();
		dialog.getSureButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before the callback runs, so the callback already sees no
				// dialog showing.
				isShowing = false;
				clickListener.rightClick();
				dialog.dismiss();
			}
		});
		dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowing = false;
				clickListener.leftClick();
				dialog.dismiss();
			}
		});
	}

	public static void showSMAleartDialogWithNoCancelBtn(Context con,
			String title, String content, String sureString,
			String cancleString, final SMAleartDialogClick clickListener) {
		isShowing = true;
		final SMAleartDialog dialog = new SMAleartDialog(con);
		dialog.setMBDialogTitle(title);
		dialog.setBtnCancel(cancleString);
		dialog.setBtnSure(sureString);
		dialog.setMBDialogContent(content);
		dialog.show();
		dialog.getSureButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowing = false;
				clickListener.rightClick();
				dialog.dismiss();
			}
		});
		// With the cancel button hidden, the sure button and cancelling the dialog are the only
		// ways out, so leftClick is never called from this variant.
		dialog.getCancelButton().setVisibility(View.GONE);
	}

	@Override
	public boolean isShowing() {
		// Returns the static flag, not whether this window is on screen.
		return isShowing;
	}

	@Override
	public void cancel() {
		isShowing = false;
		super.cancel();
	}

	public void dismiss(SMAleartDialog dialog) {
		// Dismisses the dialog passed in, which need not be this one, then clears the shared flag.
		dialog.dismiss();
		isShowing = false;
	}

}
