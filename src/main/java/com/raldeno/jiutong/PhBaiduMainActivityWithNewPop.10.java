package com.raldeno.jiutong;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.base.LanguageType;
import com.baidu.mapapi.search.weather.OnGetWeatherResultListener;
import com.baidu.mapapi.search.weather.WeatherDataType;
import com.baidu.mapapi.search.weather.WeatherResult;
import com.baidu.mapapi.search.weather.WeatherSearch;
import com.baidu.mapapi.search.weather.WeatherSearchOption;
import com.baidu.mapapi.search.weather.WeatherSearchRealTime;
import com.baidu.mapapi.search.weather.WeatherServerType;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.bean.BaojingData;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.service.ConnectService;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.ServiceUtil;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.ViewHolder;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.SendMessagePopunDialog;
import com.cyrevo.framework.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {
	
	private LatLng clickLatLng;

	private LocationClient mLocationClient;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	
	private LinearLayout mPopWindow;

	private boolean mBack = false;
	private LatLng mCurrentlatLng;
	private boolean mFirstGetLocation;
	
	/**
	 * Static, so the alarm list outlives this activity instance and is shared with any other code
	 * that reads it.
	 */
	public static List<BaojingData> mBaojingList = new ArrayList<BaojingData>();
	
	private WeatherSearch mWeatherSearch;
	private WeatherSearchOption weatherSearchOption;
	
	private int mBaojingDealPos;
	
	List<PhCarDetailData> phCarList;
	List<CarDetailData> mListMarkers;
	
	
	// Fills the layout with numbered badges followed by each sensor value (type 1: temperature, otherwise humidity)
	private void buildSensorView(LinearLayout layout, String[] sensorArray, int type) {
		TextView textView;
		TextView valueText;
		if(layout != null) {
			layout.removeAllViews();
			for(int i = 0; i < sensorArray.length; i++) {
				textView = new TextView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.setMargins(Utility.dp2px(8f), Utility.dp2px(1f), 0, 0);
				textView.setLayoutParams(layoutParams);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
				textView.setTextColor(getResources().getColor(R.color.black_two));
				textView.setBackgroundResource(R.drawable.gray_border_circle);
				textView.setGravity(Gravity.CENTER);
				textView.setText(String.valueOf(i + 1));
				valueText = new TextView(this);
				LinearLayout.LayoutParams valLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				valLayoutParams.gravity = Gravity.CENTER;
				valLayoutParams.setMargins(Utility.dp2px(2f), 0, 0, 0);
				valueText.setMinWidth(Utility.dp2px(38f));
				valueText.setLayoutParams(valLayoutParams);
				valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
				valueText.setTextColor(getResources().getColor(R.color.black_two));
				if(type == 1) {
					valueText.setText(sensorArray[i] + "℃");
				} else {
					valueText.setText(sensorArray[i] + "%");
				}
				layout.addView(textView);
				layout.addView(valueText);
			}
		}
	}


	private IWXAPI api;
	private void shareToWechat(String token) {
		String url = "http://203.0.113.10:8589/hyweb.mnt/view/mobile/vehicleMonitor.html?token="+ token;

		String user_org = "";
		String deptVname = mSharePreference.getString("deptVnames", "");
		// The organisation name is taken from orgTree.name in the stored JSON. If it is missing or
		// fails to parse, the description starts with no name.
		if(!StringUtils.isEmpty(deptVname)){
			try {
				JSONObject deptJson = JSONObject.parseObject(deptVname);
				if(deptJson != null){

					JSONObject org_tree = deptJson.getJSONObject("orgTree");
					if(org_tree != null){
						user_org = org_tree.getString("name");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "实时位置分享";
		msg.description = user_org+ "车辆实时信息";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_icon);
		// Converts the app icon to bytes for the share thumbnail. The true flag is passed along
		// with the bitmap.
		msg.thumbData = Utility.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds, so "webpage" becomes "webpage" followed by
		// that number. A null type gives just the timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 保存分享天数
	 */
	final void saveDays(String vehicle_name, int days){
		// The install check comes first, so without WeChat no request is posted and no share
		// record is created.
		if(!api.isWXAppInstalled()){
			ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "您还没有安装微信");
			return ;
		}
		try {

			String cur_name = mSharePreference.getString("cur_name", "");

			RequestParams params = new RequestParams();
			// The vehicle name and user name are URL-encoded before being handed to RequestParams.
			// Any failure, including encoding, is only printed, so the user gets no feedback.
			params.put("vehicle_name", URLEncoder.encode(vehicle_name, "UTF-8"));
			params.put("lookday", days);
			params.put("username", URLEncoder.encode(cur_name, "UTF-8"));
			httpMager.postMetd3(mContext,
					"http://203.0.113.10:8589/hyweb.mnt/rest/outVehicleServer/addLookVehicleAuthority",
					params, listener, 8, true,
					mContext.getString(R.string.logining));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ServiceConnection connection;
	private HttpManager.HttpResponseListener listener;
	private int padding;
	private LocationClient mUserLocationClient;

	private void setDriverTvContent(TextView textView, int position) {
		String driver_name = "";
		// Department types "27" and "3" read from phCarList, and every other type reads from
		// mListMarkers. The position must be valid for whichever list is chosen.
		if("27".equals(StatisticsServerUrls.deptType) ||
				"3".equals(StatisticsServerUrls.deptType)){
			driver_name = phCarList.get(position).getDriver_name();
		}else{
			driver_name = mListMarkers.get(position).getDriverName();
		}
		if(driver_name != null) {
			if(!driver_name.trim().equals("")) {
				// Names of four or more characters are cut to their first three, so "ABCD" shows
				// as "ABC". A three-character name is shown whole.
				if(driver_name.length() >= 4) {
					textView.setText(driver_name.substring(0, 3));
				} else {
					textView.setText(driver_name);
				}
			} else {
				// A blank name gets three full-width spaces, which keeps the label about three
				// characters wide like a real name. Only a null name shows the "not found" text.
				textView.setText("　　　");
			}
		} else {
			textView.setText("未查询到");
		}
	}
	
	private void setWeatherTvContent(final TextView textView, String districtId) {
		
		// A null district id sends no request, and the label keeps whatever text it already had.
		if(districtId != null) {
			weatherSearchOption
			.weatherDataType(WeatherDataType.WEATHER_DATA_TYPE_ALL)
			.districtID(districtId)
			.languageType(LanguageType.LanguageTypeChinese)
			.serverType(WeatherServerType.WEATHER_SERVER_TYPE_DEFAULT);
			// Replaces any earlier listener on the shared WeatherSearch, so only the most recent
			// request's TextView gets updated.
			mWeatherSearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
				@Override
				public void onGetWeatherResultListener(final WeatherResult weatherResult) {
					// The result is posted to the UI thread because popupWeatherDialog writes to a
					// TextView.
					PhBaiduMainActivityWithNewPop.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							popupWeatherDialog(weatherResult, textView);
						}
					});
					
				}
			});
			mWeatherSearch.request(weatherSearchOption);
		}
	}
	
	/**
	 * If the result or its real-time part is null, nothing happens and the label is left
	 * unchanged.
	 */
	private void popupWeatherDialog(WeatherResult weatherResult, TextView textView) {
		if(weatherResult == null)
			return;
		WeatherSearchRealTime weather = weatherResult.getRealTimeWeather();
		if(weather == null)
			return;
		String weatherText = weather.getPhenomenon();
		String windText = weather.getWindDirection();
		String windLevelText = weather.getWindPower();
		String temText = weather.getTemperature() + "℃";
		textView.setText(weatherText + "  " + windText + windLevelText +  "  " + temText);
	}
	
	private void setAddressTvContent(TextView textView, int position) {

		// Resizes the popup to the window width minus padding on every call, before the address is
		// filled in.
		RelativeLayout popLayout = (RelativeLayout) findViewById(R.id.ly);
		ViewGroup.LayoutParams layoutParams = popLayout.getLayoutParams();
		layoutParams.width = WindowSizeUtil.getWidth(mContext) - padding;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		popLayout.setLayoutParams(layoutParams);

		String fullAddr = "";
		// Uses the same department-type split as the driver label, so position indexes phCarList
		// for types "27" and "3" and mListMarkers otherwise.
		if("27".equals(StatisticsServerUrls.deptType)
				|| "3".equals(StatisticsServerUrls.deptType)) {
			fullAddr = phCarList.get(position).getLoc();
		}else{
			fullAddr = mListMarkers.get(position).getLocDesc();
		}

		textView.setText(fullAddr);
		
	
	}
	

	@Override
	public void onMapClick(LatLng latLng) {
		mPopWindow.setVisibility(View.GONE);

		if(clickLatLng != null) {
			// Built from clickLatLng before the status changes, then applied last so the map ends
			// up centred on that point.
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(clickLatLng);
			// First anchors the map target at the screen centre while keeping the current zoom.
			// The later update then moves the target to clickLatLng.
			MapStatus mapStatus = new MapStatus.Builder()
				.targetScreen(new Point(WindowSizeUtil.getWidth(mContext)/2, 
						WindowSizeUtil.getHeight(mContext)/2))
				.zoom(mBaiduMap.getMapStatus().zoom).build();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
			mBaiduMap.setMapStatus(update);
		}
	}
	
	
	class MyAdapter extends CommonAdapter<BaojingData>{

		Context context;
		public MyAdapter(Context mContext, List<BaojingData> mDatas,
				int layoutId) {
			super(mContext, mDatas, layoutId);
			this.context = mContext;
		}

		@Override
		public void convert(ViewHolder viewHolder, BaojingData bean, final int pos) {
			viewHolder.setText(R.id.tv_carnum, bean.getCarNum());
			viewHolder.setText(R.id.tv_type, bean.getType());
			viewHolder.setText(R.id.tv_time, bean.getGpsTime());

			// Types "0" and "2" are shown as speeding, and "1" and "3" as fatigue driving. Any
			// other type code is shown unchanged.
			if("0".equals(mBaojingList.get(pos).getType()) || "2".equals(mBaojingList.get(pos).getType())) {
				viewHolder.setText(R.id.tv_type, "超速");
			} else if("1".equals(mBaojingList.get(pos).getType()) || "3".equals(mBaojingList.get(pos).getType())){
				viewHolder.setText(R.id.tv_type, "疲劳驾驶");
			} else {
				viewHolder.setText(R.id.tv_type, bean.getType());
			}
			
			if(bean.isChecked()) {
				// A checked alarm has its button greyed out and made non-clickable. No listener is
				// attached in that branch.
				viewHolder.getConverView().findViewById(R.id.btn).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_gray_dark));
				viewHolder.getConverView().findViewById(R.id.btn).setClickable(false);
			} else {
				viewHolder.getConverView().findViewById(R.id.btn).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_titlecolor));
				viewHolder.getConverView().findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Remembers which alarm row is being handled, so later code can mark that
						// entry in mBaojingList.
						mBaojingDealPos = pos;
						// For any type other than 0 to 3, the message ends after the prefix with
						// no warning text added.
						String msg = mBaojingList.get(pos).getCarNum() + "," + mBaojingList.get(pos).getGpsTime() + "你已";
						if("0".equals(mBaojingList.get(pos).getType()) || "2".equals(mBaojingList.get(pos).getType())) {
							msg += "超速，请减速慢行";
						} else if("1".equals(mBaojingList.get(pos).getType()) || "3".equals(mBaojingList.get(pos).getType())){
							msg += "疲劳驾驶，请停车休息";
						}
						new SendMessagePopunDialog(PhBaiduMainActivityWithNewPop.this.mContext, mBaojingList.get(pos).getCarNum(), msg, true).showAsDropDown(view);
					}
				});
			}
		
		}
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press only shows a notice and sets mBack. A later press exits the whole
		// application. mBack is never reset here.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(!mBack) {
				ToastUtil.showShortToast(mContext, mContext.getString(R.string.exit_notice));
				mBack = true;
			} else {
				BaseApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	

	@Override
	protected void onDestroy() {
		if(mLocationClient != null)
			mLocationClient.stop();

		if(mUserLocationClient != null)
			mUserLocationClient.stop();

		// Unbinds only while the location update service is running, because unbinding a
		// connection that is not bound throws.
		if(ServiceUtil.isServiceRunning(PhBaiduMainActivityWithNewPop.this, "com.raldeno.jiutong.service.LocationUpdateService")) {
			unbindService(connection);
		}

        stopService(new Intent(this, ConnectService.class));
		// The map view is destroyed and then cleared, and the location listeners check it for null
		// before touching the map.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onMapPoiClick(MapPoi poi) {

	}

	public class MyLocationListener extends BDAbstractLocationListener {
		 @Override
		 public void onReceiveLocation(final BDLocation location) {
			 		if (location == null || mMapView == null) {
			 			return;
			 		}
			 		MyLocationData locData = new MyLocationData.Builder()
			 		.accuracy(location.getRadius())
			 		.direction(location.getDirection())
					// 此处设置开发者获取到的方向信息，顺时针0-360
			 		.latitude(location.getLatitude())
			 		.longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					// Only the first fix after mFirstGetLocation is set moves the camera to zoom
					// 18. Later fixes just update the location dot.
					if(mFirstGetLocation) {
						mFirstGetLocation = false;
			 			mCurrentlatLng = new LatLng(location.getLatitude(), location.getLongitude());

			 			if(!Utility.getUserStatus(mSharePreference)) {
			 				MapStatus.Builder builder = new MapStatus.Builder();
			 				builder.target(mCurrentlatLng).zoom(18.0f);
			 				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			 			} else {
			 				// When the user status check is true, the location layer is turned off
			 				// instead of centring on the user.
			 				mBaiduMap.setMyLocationEnabled(false);
			 			}

			 		}
		 }
	 }

	public class UserLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(location.getDirection())
							// 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Unlike MyLocationListener, every fix overwrites mCurrentlatLng without moving the
			// camera.
			mCurrentlatLng = new LatLng(location.getLatitude(), location.getLongitude());
		}
	}
	
	
}
