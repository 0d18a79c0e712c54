/*
 * Lets the user pick a payment method for a batch of fee items passed in the launching intent,
 * then pays them through Alipay. getExtras joins the items' reminder ids, vehicle names and
 * vehicle numbers into comma-separated strings. getAlipaySign posts those strings with the total
 * fee to create an order. On a successful response, the listener hands the returned pay info to
 * aliPay, which runs the SDK call on a worker thread and posts the raw result to mHandler. The
 * handler then either closes the screen or shows a toast. Choosing UnionPay or WeChat only shows a
 * "not opened" toast.
 */
package com.raldeno.jiutong.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.AliPayBean;
import com.raldeno.jiutong.bean.JiaofeiData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrls;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.utils.Utility;
import com.cyrevo.framework.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener {

	private View parentView;
	private SharePreferenceManager spm;
	private double mReChangeCash = 0.00;
	// 默认1银联，2支付宝，3微信支付
	private int payType = 3;
	private final String mMode = "01";
	/**
	 * Set by the handler from the Alipay result. It is true only for status 9000; both the pending
	 * status and failures set it to false.
	 */
	private boolean paySuccess;
	private List<JiaofeiData> jiaofeiDatas;
	private String reminderIds;
	private String vehicleNames;
	private String vehicleNums;
	private String totalFee;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		parentView = getLayoutInflater().inflate(R.layout.activity_sel_chong,null);
		setContentView(parentView);
		super.onCreate(savedInstanceState);
		// Needed by getAlipaySign, which reads "cur_name" from it for the order.
		spm=new SharePreferenceManager(mContext);
	}
	@Override
	protected void findView() {
		setTitleText(mContext.getString(R.string.sel_pay_type));


	}
	@Override
	protected void getExtras() {
		// A missing extra makes size() throw. Two items with ids 5 and 7 produce reminderIds
		// "5,7", and the same pattern applies to names and numbers.
		jiaofeiDatas = (List<JiaofeiData>) getIntent().getSerializableExtra("jiaofeidata");
		StringBuilder stringBuilder1=new StringBuilder();
		StringBuilder stringBuilder2=new StringBuilder();
		StringBuilder stringBuilder3=new StringBuilder();
		for (int i=0;i<jiaofeiDatas.size();i++){
			JiaofeiData jiaofeiData=jiaofeiDatas.get(i);
			// The last item is appended without a comma, so the joined strings never end with a
			// trailing separator.
			if (i==jiaofeiDatas.size()-1){
				stringBuilder1.append(jiaofeiData.getReminderId());
				stringBuilder2.append(jiaofeiData.getVehicleName());
				stringBuilder3.append(jiaofeiData.getVehicleNum());
			}else {
				stringBuilder1.append(jiaofeiData.getReminderId()+",");
				stringBuilder2.append(jiaofeiData.getVehicleName()+",");
				stringBuilder3.append(jiaofeiData.getVehicleNum()+",");
			}
		}
		reminderIds=stringBuilder1.toString();
		vehicleNames=stringBuilder2.toString();
		vehicleNums=stringBuilder3.toString();
		totalFee=getIntent().getStringExtra("totalFee");
	}

	@Override
	protected void setListener() {
		((RadioButton) findViewById(R.id.btn_zhifubao)).setOnClickListener(this);
		((RadioButton) findViewById(R.id.btn_weixin)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one rather than the
		// one that first started the activity.
		setIntent(intent);
	}


	private void openSucActivity() {
		ToastUtil.showShortToast(mContext, "支付成功");
		finish();
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * builds the activity. Results posted from the payment thread are therefore handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Wraps the raw SDK result string; only its status code is used below.
					PayResult payResult = new PayResult((String) msg.obj);

					String resultStatus = payResult.getResultStatus();
					// resultStatus 为"9000"则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
							paySuccess=true;
							openSucActivity();
					} else {
						// "8000"表示支付结果确认中，其他值按支付失败处理
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(WXPayEntryActivity.this, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(WXPayEntryActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();

						}
						paySuccess=false;
					}

					break;
				}
				// Never sent by the shown code, so it is ignored.
				case SDK_CHECK_FLAG: {
					break;
				}
				default:
					break;
			}
		}
	};

	public void aliPay(String payInfo) {
		final String orderInfo = payInfo;

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user finishes paying, which is why it runs on a
				// separate thread. Passing true asks the SDK to show its loading indicator.
				PayTask alipay = new PayTask(WXPayEntryActivity.this);
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		new Thread(payRunnable).start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// The radio buttons only record the choice. Because payType starts at 3, confirming
			// without a selection takes the WeChat branch.
			case R.id.btn_zhifubao:// 支付宝支付
				payType = 2;
				break;
			case R.id.btn_weixin:// 微信支付
				payType = 3;
				break;
			case R.id.btn_confirm:// 确认支付
				if (payType == 1) {
					getUnionTN();
				} else if (payType == 2) {
					getAlipaySign();
				} else {
					getWXpaySign();
				}
				break;

			default:
				break;
		}
	}


	private void getUnionTN() {
		ToastUtil.showShortToast(mContext, "银联支付未开通");
	}

	private void getAlipaySign() {
		// Creates the order on the server. The response is routed by request code 0 to the
		// listener, which starts the Alipay payment.
		String url= ServerUrls.FormalUrl+"/finance_jboss/rest/mobilepayfor/appSaveOrder/json";
		HashMap<String,String> map=new HashMap<>();
		map.put("reminderIds",reminderIds);
		map.put("vehicleNums",vehicleNums);
		map.put("vehicleNames",vehicleNames);
		map.put("paymentType","1");
		map.put("commitDate",getDate());
		// commitUser and openid both come from "cur_name" and fall back to an empty string when it
		// is not stored.
		map.put("commitUser",spm.getString("cur_name",""));
		map.put("payforStatus","N");
		map.put("recStatus","N");
		map.put("payforType","1");
		map.put("totalFee",totalFee);
		map.put("openid",spm.getString("cur_name",""));
		map.put("commitType","1");
		// The request code 0 passed here must match the rec check in httpSuccessListener;
		// otherwise the returned pay info is never used.
		httpMager.postMetd4(mContext,url,map,listener,0,true,mContext.getString(R.string.logining));


	}

	private void getWXpaySign() {
		ToastUtil.showShortToast(mContext, "微信支付未开通");

	}
	//获取时间
	private String getDate(){
		Date date = new Date();
		// Formats the current local time with a 24-hour clock and second precision.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dataStr = sdf.format(date);
		return dataStr;
	}
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String response, int rec) {
			if (rec == 0) {
				AliPayBean aliPayBean = Utility.getJsonParseObject(response,AliPayBean.class);
				// If the body cannot be parsed or reports failure, nothing happens and the user
				// gets no message.
				if (aliPayBean!=null&&aliPayBean.isSuccess()) {
					String orderInfo = aliPayBean.getPayInfo();
					aliPay(orderInfo);
				}
			}
		}

		@Override
		public void httpFalseListener(String response, int rec) {
			Log.e("1", "httpFalseListener: "+response );
			ToastUtil.showShortToast(mContext,getString(R.string.error_data));
		}

		@Override
		public void httpNoNetListener(int rec) {
			ToastUtil.showShortToast(mContext,getString(R.string.error_server));

		}
	};
}
