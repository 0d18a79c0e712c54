/*
 * Shows a full-screen popup where the user types a message for one car number and sends it to the
 * server. The constructor builds the popup and wires its buttons, and showAsDropDown displays it.
 * The send button validates the text and calls sendMsg, whose HTTP reply reaches the listener
 * field. A successful reply reveals the success panel, and in deal mode the first success also
 * relabels the back button and posts an event; dismissing posts a different event only outside
 * deal mode.
 */
package com.raldeno.jiutong.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.utils.EventBusUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

public class SendMessagePopunDialog {

	private PopupWindow popupWindow;
	private View view = null;
	private LayoutInflater inflater;
	private Context context;
	private TextView mTitle;
	public HttpManager httpMager = null;
	public SharePreferenceManager mSharePreference = null;
	private String mCarNum;
	private Button mSendBtn;
	private ImageButton mCloseBtn;
	private EditText mEdit;
	private String sendInfo;
	private Button mBackCarInfoBtn;
	private Button mSendAgainBtn;
	private LinearLayout mSendAgainLy;
	/**
	 * True when the popup was opened with deal set; it switches which EventBus events are posted.
	 */
	private boolean dealBaojing = false;
	/**
	 * Set by the send-again button, so later successes in deal mode skip the relabel and the
	 * event.
	 */
	private boolean sendAgain = false;

	public SendMessagePopunDialog(Context context, String carNum, String info,
			boolean deal) {
		this.httpMager = HttpManager.getManager(context);
		this.mSharePreference = new SharePreferenceManager(context);
		this.context = context;
		this.mCarNum = carNum;
		this.sendInfo = info;
		this.dealBaojing = deal;
		initViews();
		mTitle.setText(mCarNum);
	}

	private void initViews() {
		// The popup is still null on the only call, from the constructor, so the views are built
		// here.
		if (popupWindow == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_send_message, null);
			mTitle = view.findViewById(R.id.tv_carNum);
			mCloseBtn = view.findViewById(R.id.btn_close);
			mEdit = view.findViewById(R.id.edit);
			// info must not be null or this equals call throws; a non-empty value pre-fills the
			// message box.
			if (!sendInfo.equals(""))
				mEdit.setText(sendInfo);
			mSendBtn = view.findViewById(R.id.btn_send);
			mBackCarInfoBtn = view.findViewById(R.id.btn_back_car_info);
			mSendAgainBtn = view.findViewById(R.id.btn_send_again);
			mSendAgainLy = view.findViewById(R.id.ly_send_suc);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// PopupWindow needs a background drawable on older platform versions for the back key
			// and outside touches to dismiss it.
			ColorDrawable dw = new ColorDrawable(context.getResources()
					.getColor(R.color.transparent));
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (!dealBaojing)
						EventBus.getDefault().post(new EventBusUtil(260));
				}
			});
		}
		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text shows the send_hint toast and more than 150 characters shows
				// send_too_long, so 150 characters are sent and 151 are refused.
				if ("".equals(mEdit.getText().toString())) {
					ToastUtil.showShortToast(context,
							context.getString(R.string.send_hint));

				} else if (mEdit.getText().toString().length() > 150) {
					ToastUtil.showShortToast(context,
							context.getString(R.string.send_too_long));
				} else {
					sendMsg();
				}
			}
		});
		mBackCarInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mSendAgainBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the success panel so the user can edit and send again; the popup stays
				// open.
				mSendAgainLy.setVisibility(View.GONE);
				sendAgain = true;
			}
		});
	}

	public void showAsDropDown(View parent) {

		if (popupWindow != null) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT,
					context.getResources().getDimensionPixelSize(
							R.dimen.popmenu_xoff), context.getResources()
							.getDimensionPixelSize(R.dimen.popmenu_yoff));
			// These flags change after showing, so update() is needed to apply them to the window
			// already on screen.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		}
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		// path is parsed as the JSON reply; a non-empty sendOKList array counts as delivered,
		// anything else shows send_fail, and a null path does nothing.
		public void httpSuccessListener(String path, int statusCode) {
			if (path != null) {
				JSONObject o = JSONObject.parseObject(path);
				JSONArray array = o.getJSONArray("sendOKList");
				if (array != null && array.size() > 0) {
					mSendAgainLy.setVisibility(View.VISIBLE);
					// Only a success in deal mode before any send-again relabels the back button
					// and posts the event carrying 277.
					if (dealBaojing && !sendAgain) {
						mBackCarInfoBtn.setText(context
								.getString(R.string.back));
						EventBus.getDefault().post(
								new EventBusUtil(277));
					}
				} else {
					ToastUtil.showShortToast(context,
							context.getString(R.string.send_fail));
				}
			}
		}

		public void httpFalseListener(String path, int statusCode) {
			ToastUtil.showShortToast(context, context.getResources().getString(
					R.string.error_data));
		}

		public void httpNoNetListener(int statusCode) {
			ToastUtil.showShortToast(context, context.getResources().getString(
					R.string.error_server));
		}
	};

	private void sendMsg() {
		try {
			// The message travels in the URL path after the method and car number, URL-encoded as
			// UTF-8 so spaces and slashes cannot break the path; "a b" becomes "a+b".
			httpMager.postMetd2(
					context,
					ServerUrlConstant.SENDMESSAGE.getMethod() + "/" + mCarNum
							+ "/"
							+ URLEncoder.encode(mEdit.getText().toString(),"UTF-8"),
					null, listener, 10, true,
					context.getString(R.string.logining));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch only satisfies
			// the checked exception.
			e.printStackTrace();
		}

	}
}
