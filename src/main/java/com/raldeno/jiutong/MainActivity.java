/*
 * Runs the main map screen: it draws vehicle positions as rotated, status-coloured markers on an
 * AMap map, follows the device location, and shows an info window with weather and actions for a
 * tapped marker. Every server reply arrives through the single listener, which branches on the
 * integer type passed with each request (0 and 1 car locations, 2 weather, 3 department tree, 4
 * version check, 5 login). Weather results reach the info-window views through the handler's
 * message codes, while EventBus events re-show the info window and keep the alarm badge in step
 * with the static alarm list. mListMarkers is shared state: marker titles are read as indexes into
 * it, so a new location reply must redraw the markers before the old titles are used again.
 */
package com.raldeno.jiutong;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.activity.CameraActivity;
import com.raldeno.jiutong.activity.HistoryGuijiActivity;
import com.raldeno.jiutong.activity.MyInfoActivity;
import com.raldeno.jiutong.activity.SelCarsActivity;
import com.raldeno.jiutong.activity.StatisticsActivity;
import com.raldeno.jiutong.activity.WeizhangActivity;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.bean.BaojingData;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.bean.MyPoiOverlay;
import com.raldeno.jiutong.bean.VersionData;
import com.raldeno.jiutong.bean.WeatherData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.ServerUrls;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.service.ConnectService;
import com.raldeno.jiutong.service.StatisticsConnectService;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.EventBusUtil;
import com.raldeno.jiutong.utils.IgUtility;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.ViewHolder;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.NestRadioGroup;
import com.raldeno.jiutong.view.SendMessagePopunDialog;
import com.raldeno.jiutong.view.StringPopWindow;
import com.raldeno.jiutong.view.VersionUpdate;
import com.cyrevo.framework.util.PermetionUtil;
import com.cyrevo.framework.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One object serves as the map's location source, location callback, click listeners and
 * info-window adapter, so all of these callbacks read and write the same fields.
 */
public class MainActivity extends BaseActivity implements LocationSource,
		AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
		View.OnClickListener, AMap.InfoWindowAdapter {
	private AMap aMap;
	private MapView mapView;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged passes fixes to the map only
	 * while this is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	private TextView mSelCarsTv;
	private ImageView ivLukuang;
	/**
	 * Vehicle names sent as vNames in location requests; an empty list makes getMultiCarData clear
	 * the map instead of sending a request.
	 */
	private List<CarTreeText> mSelectedCarsList = new ArrayList<CarTreeText>();

	/**
	 * Holds the first valid fix taken after each onResume.
	 */
	private LatLng latLng;

	private NestRadioGroup mGroup;

	/**
	 * Subtracted from the screen width to size the info window, e.g. a 1080 px wide screen gives a
	 * 980 px window.
	 */
	private int padding = 100;

	/**
	 * Both weather views belong to the most recently inflated info window; getInfoView replaces
	 * them each time the map asks for a window.
	 */
	private ImageView mWeatherIv;
	private TextView mWeatherTv;

	/**
	 * Parsed weather for the current marker; null means the next 261 message must request it, and
	 * onMarkerClick resets it for every newly opened window.
	 */
	private WeatherData mTempWeatherDSata = null;

	private Intent service;
	private TextView mBaojiNumTv;
	private int msgNum = 0;
	private LinearLayout mBaojingListView;
	private int mBaojingDealPos = 0;

	StringPopWindow menu;

	/**
	 * Created while the activity is being built, so the handler runs on the main thread and can
	 * change views even though the weather reply is handed to it from the HTTP callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Fills the window from the cache when there is one, and otherwise starts a request
			// whose reply comes back as 262 or 263.
			case 261:
				if (null != mTempWeatherDSata) {
					mWeatherTv
							.setText(mTempWeatherDSata.getWeather()
									+ "  "
									+ Utility.getWeatherTemp(mTempWeatherDSata
											.getDate()) + "  "
									+ mTempWeatherDSata.getWind());
					iu.showImage(mTempWeatherDSata.getDayPictureUrl(),
							mWeatherIv);
				} else {
					httpRequestWeather();
				}
				break;
			// Carries the first weather entry from the listener; the result is cached so a window
			// rebuilt through event 260 is refilled without another request.
			case 262:
				JSONObject object = (JSONObject) msg.obj;
				if (mWeatherIv != null) {
					mTempWeatherDSata = Utility.getJsonParseObject(
							object.toJSONString(), WeatherData.class);
					mWeatherTv
							.setText(mTempWeatherDSata.getWeather()
									+ "  "
									+ Utility.getWeatherTemp(mTempWeatherDSata
											.getDate()) + "  "
									+ mTempWeatherDSata.getWind());
					iu.showImage(mTempWeatherDSata.getDayPictureUrl(),
							mWeatherIv);
				}
				break;
			// Sent on bad status, JSON errors, empty replies and HTTP failures of the weather
			// request.
			case 263:
				mWeatherTv.setText("天气信息获取失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static, and the adapter is built on this same list, so entries added to it show in the alarm
	 * list once notifyDataSetChanged runs.
	 */
	public static List<BaojingData> mBaojingList = new ArrayList<BaojingData>();

	/**
	 * EventBus delivers these after findView registers the activity and until onDestroy
	 * unregisters it.
	 */
	@Subscribe
	public void onEvent(EventBusUtil event) {
		int msg = event.getMsgWhat();

		switch (msg) {
		// showInfoWindow rebuilds the window through getInfoWindow, which swaps in new weather
		// views; the 100 ms delay lets that happen before 261 fills them.
		case 260:
			if (showMarker != null) {
				showMarker.showInfoWindow();
				handler.sendEmptyMessageDelayed(261, 100);
			}
			break;
		// Counts one more unhandled alarm on the badge, and only once findView has created the
		// adapter.
		case 276:
			if (adapter != null) {

				msgNum += 1;
				mBaojiNumTv.setVisibility(View.VISIBLE);
				mBaojiNumTv.setText(String.valueOf(msgNum));
				adapter.notifyDataSetChanged();
			}

			break;
		// Marks the alarm whose button was last tapped as handled, then lowers the badge and hides
		// it at zero; e.g. a badge of 1 goes to 0 and disappears.
		case 277:
			mBaojingList.get(mBaojingDealPos).setIsChecked(true);
			msgNum -= 1;
			if (msgNum == 0) {
				mBaojiNumTv.setVisibility(View.GONE);
			} else {

				mBaojiNumTv.setVisibility(View.VISIBLE);
				mBaojiNumTv.setText(String.valueOf(msgNum));
			}

			adapter.notifyDataSetChanged();

			break;
		default:
			break;
		}

	}

	/**
	 * 获取sha1
	 * 
	 * @param context
	 * @return
	 */
	public static String sHA1(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md.digest(cert);
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				String appendString = Integer.toHexString(0xFF & publicKey[i])
						.toUpperCase(Locale.US);
				if (appendString.length() == 1)
					hexString.append("0");
				hexString.append(appendString);
				hexString.append(":");
			}
			String result = hexString.toString();
			return result.substring(0, result.length() - 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// mapView must be assigned and created before findView runs, because findView calls
		// mapView.getMap().
		setContentView(R.layout.activity_main);
		mapView = findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		super.onCreate(savedInstanceState);
		
		// If the version lookup fails, localVersion stays 0, so any server version code above 0
		// will bring up the update prompt.
		upDate = new VersionUpdate(mContext, true, "0");
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		getVersionInfo();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap(boolean isDanche) {

		// When isDanche is false, the accuracy circle is drawn fully transparent with zero stroke,
		// leaving only the location marker visible.
		if (!isDanche) {
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
			myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
			myLocationStyle.strokeWidth(0f);
			aMap.setMyLocationStyle(myLocationStyle); // 设置定位蓝点的Style
		}

		aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		// Registers this class as the map's location source, so the map calls activate and
		// deactivate to start and stop the location client.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 不显示定位图标
		aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
		aMap.setMyLocationType(1);// 定位模式
	}

	@Override
	protected void findView() {
		mBaojingListView = findViewById(R.id.ly_baojing_list);
		lvString = findViewById(R.id.lvString);
		// The adapter shares the static alarm list, so events 276 and 277 only need to refresh it.
		adapter = new MyAdapter(mContext, mBaojingList,
				R.layout.pop_baojing_window_item);
		lvString.setAdapter(adapter);

		// Registration happens here and is undone in onDestroy; events posted before this point
		// never reach onEvent.
		EventBus.getDefault().register(this);

		mGroup = findViewById(R.id.group);
		mBaojiNumTv = findViewById(R.id.tv_message_baojing);
		ivLukuang = findViewById(R.id.iv_lukuang);
		ivLukuang.setImageDrawable(mContext.getResources().getDrawable(
				R.mipmap.icon_ludeng_on));
		mSelCarsTv = findViewById(R.id.vSelCars);
		// The map is set up once, and the branch is chosen by Utility.getUserStatus.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.setOnMapClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			// In this branch the title bar is hidden, the stored "curNum" becomes the only
			// selected vehicle, and its position is requested at once with type 0.
			if (Utility.getUserStatus(mSharePreference)) {

				findViewById(R.id.ly_title).setVisibility(View.GONE);

				CarTreeText carTreeText = new CarTreeText();
				carTreeText.setText(mSharePreference.getString("curNum", ""));
				mSelectedCarsList.add(carTreeText);

				// When the permission check returns false, map setup waits for
				// onRequestPermissionsResult with request code 0.
				if (!PermetionUtil
						.hasedPermetion(
								this,
								new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
								0)) {
				} else {
					setUpMap(true);
				}

				getCarData();
			} else {

				// In this branch the vehicle selector is shown, and markers appear only after a
				// selection returns to onActivityResult.
				if (!PermetionUtil
						.hasedPermetion(
								this,
								new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
								0)) {
				} else {
					setUpMap(false);
				}

				mSelCarsTv.setVisibility(View.VISIBLE);
				findViewById(R.id.btnBack).setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Sent with every location request: 0 when the "isLiangke" preference is true, 1 otherwise.
	 */
	int actionType = 0;

	@Override
	protected void getExras() {
		// Kept in a field so onStop and onRestart can stop and restart the same service.
		service = new Intent(mContext, ConnectService.class);
		startService(service);
		if (mSharePreference.getBoolean("isLiangke", false)) {
			actionType = 0;
		} else {
			actionType = 1;
		}
		getDepartData();
	}

	@Override
	protected void setListener() {

		mSelCarsTv.setOnClickListener(this);
		findViewById(R.id.ly_show_lukuang).setOnClickListener(this);
		findViewById(R.id.btn_tongji).setOnClickListener(this);
		findViewById(R.id.btn_baojing).setOnClickListener(this);
		findViewById(R.id.btn_weizhang).setOnClickListener(this);
		findViewById(R.id.btn_mine).setOnClickListener(this);
	}

	private void getVersionInfo() {
		RequestParams paramsRg = new RequestParams();
		paramsRg.put("type", 1);
		// The reply arrives as type 4 and is compared with localVersion in the listener.
		httpMager.getMetd(mContext,
				"http://203.0.113.10:9998/appwx/rest/app/updateApk",
				paramsRg, listener, 4, true,
				mContext.getString(R.string.logining), true);

	}

	private void getDepartData() {
		// The department tree is cached in preferences; only an empty cache triggers a type 3
		// request, whose reply is parsed and then stored under this same key.
		String re = mSharePreference.getString("deptVnames", "");
		if (isNull(re)) {
			httpMager.getMetd(mContext,
					ServerUrlConstant.FINDUSERDEPTTREE.getMethod(), null,
					listener, 3, true, mContext.getString(R.string.logining),
					false);

		} else {
			parseResult(re);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 0) {

			// Only the first permission entry is checked, and a grant result of 0 means the
			// permission was granted.
			if (permissions[0]
					.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
					&& grantResults[0] == 0) {
				// Chooses the same setUpMap variant that findView would have used for this user
				// status.
				if (Utility.getUserStatus(mSharePreference)) {
					setUpMap(true);
				} else {
					setUpMap(false);
				}
			} else {
				ToastUtil.showShortToast(mContext, "没有此权限不能定位");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Turns traffic on or off and changes the icon to match the new state.
		case R.id.ly_show_lukuang:
			if (aMap.isTrafficEnabled()) {
				aMap.setTrafficEnabled(false);
				ivLukuang.setImageDrawable(mContext.getResources().getDrawable(
						R.mipmap.icon_ludeng_on));
			} else {
				aMap.setTrafficEnabled(true);
				ivLukuang.setImageDrawable(mContext.getResources().getDrawable(
						R.mipmap.icon_ludeng));
			}
			break;
		case R.id.btn_tongji:
			startActivity(new Intent(mContext, StatisticsActivity.class));

			break;
		case R.id.btn_baojing:
			// Opening the alarm panel is refused while the list is empty; otherwise the panel and
			// the button background are toggled together.
			if (mBaojingList.size() == 0) {
				ToastUtil.showShortToast(mContext, "暂无报警信息");
			} else

			{
				if (mBaojingListView.isShown()) {
					mBaojingListView.setVisibility(View.GONE);
					((RadioButton) findViewById(R.id.btn_baojing))
							.setBackgroundResource(R.mipmap.icon_hui_shishibaojing);

				} else {
					mBaojingListView.setVisibility(View.VISIBLE);
					((RadioButton) findViewById(R.id.btn_baojing))
							.setBackgroundResource(R.mipmap.icon_shishibaojing);
				}
			}

			break;
		case R.id.btn_weizhang:
			Intent intentWZ = new Intent(mContext, WeizhangActivity.class);
			startActivity(intentWZ);
			break;
		case R.id.btn_mine:
			Intent intentInfo = new Intent(mContext, MyInfoActivity.class);
			startActivity(intentInfo);
			break;
		case R.id.vSelCars:
			Intent intent = new Intent(mContext, SelCarsActivity.class);
			// Request code 257 matches the check in onActivityResult.
			startActivityForResult(intent, 257);
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// service is assigned in getExras, so it is started again only after that setup has run.
		if (service != null) {
			startService(service);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopService(service);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering and deactivate stop event and location callbacks before the map view is
		// destroyed.
		EventBus.getDefault().unregister(this);
		stopService(new Intent(this, StatisticsConnectService.class));
		deactivate();
		mapView.onDestroy();
	}

	/**
	 * Replaced by each location reply; info windows and their buttons read vehicles from it by
	 * marker index.
	 */
	List<CarDetailData> mListMarkers = new ArrayList<CarDetailData>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new selection comes only from request 257 with data; any other result keeps the old
		// list, and getMultiCarData still refreshes it.
		if (requestCode == 257 && data != null) {
			mSelectedCarsList.clear();
			mSelectedCarsList = (List<CarTreeText>) data
					.getSerializableExtra("cars");

		}
		getMultiCarData();
	}

	private void getCarData() {

		RequestParams paramsRg = new RequestParams();
		// Requests the single vehicle stored in "curNum"; the reply arrives as type 0.
		paramsRg.put("vNames", mSharePreference.getString("curNum", ""));
		paramsRg.put("actionType", actionType);
		httpMager.getMetd(mContext,
				"http://203.0.113.20:96/finance_jboss/rest/mobilepayfor/findCurLocs",
				paramsRg, listener, 0, true,
				mContext.getString(R.string.logining), false);
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String result, int type) {
			// Empty or null replies are ignored, apart from weather (type 2), where they show the
			// failure text.
			if (null != result && !result.equals("")) {
				switch (type) {
				case 0:
				case 1:
					// Moves the map's centre point back to the middle of the screen, undoing the
					// lower centre set by onMarkerClick.
					aMap.setPointToCenter(WindowSizeUtil.getWidth(mContext) / 2,
							WindowSizeUtil.getHeight(mContext) / 2);

					// Device location updates stop once vehicle positions arrive, so later fixes
					// do not keep coming.
					if (mlocationClient != null) {
						mlocationClient.stopLocation();
					}

					// The list is replaced before the markers are drawn, so marker indexes and
					// info windows point at the same data.
					mListMarkers.clear();
					mListMarkers = Utility.getJsonParseArray(result,
							CarDetailData.class);

					markCarsOnMap(mListMarkers, false);

					break;
				case 2:
					JSONObject object = JSONObject.parseObject(result);
					try {
						// A reply counts as success only when "error" is 0 and "status" is
						// "success"; the first entry of the first result's weather_data is then
						// passed to the handler.
						int code = object.getInteger("error");
						String states = object.getString("status");
						if (code == 0 && states.equals("success")) {
							JSONArray weatherArray = object.getJSONArray(
									"results").getJSONObject(0)
									.getJSONArray("weather_data");
							JSONObject weatherObj = weatherArray
									.getJSONObject(0);
							Message msg = new Message();
							msg.what = 262;
							msg.obj = weatherObj;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(263);
						}

					} catch (JSONException e) {
						handler.sendEmptyMessage(263);
					}
					break;
				case 3:

					// The tree is parsed before it is cached, so a reply that fails to parse is
					// still stored and will be parsed again next time from preferences.
					parseResult(result);
					mSharePreference.put("deptVnames", result);
					break;
				case 4:
					List<VersionData> list = Utility.getJsonParseArray(result,
							VersionData.class);
					// Only the first version entry is used; the prompt appears when its apk code
					// is greater than the installed version code.
					if (list.size() != 0) {

						VersionData mVersionData = list.get(0);
						if (localVersion < mVersionData.getApk_code()) {

							upDate.showDifferentDialog(
									mContext,
									0,
									mContext.getString(
											R.string.updata_version,
											mVersionData.getApk_version()),
									mContext.getString(R.string.updata_now),
									mContext.getString(R.string.cancel),
									"http://203.0.113.10:9998/appwx"
											+ mVersionData.getApk_path());
						}
					}

					break;
				case 5:
					Log.e("LOGin", result);
					break;
				default:
					break;
				}
			} else {
				if (type == 2) {
					handler.sendEmptyMessage(263);
				}
			}

		}

		@Override
		public void httpFalseListener(String resutl, int type) {
			// Weather failures show up inside the info window, and every other request type shows
			// a toast.
			if (type == 2) {
				handler.sendEmptyMessage(263);
			} else {

				ToastUtil.showShortToast(mContext,
						getString(R.string.error_data));
			}

		}

		@Override
		public void httpNoNetListener(int type) {
			ToastUtil.showShortToast(mContext, getString(R.string.error_server));
		}
	};
	private int localVersion;
	VersionUpdate upDate;

	private void getMultiCarData() {

		// Each selected vehicle is added as another vNames value, e.g. two cars send vNames twice;
		// the reply arrives as type 1.
		if (mSelectedCarsList.size() == 0) {
			aMap.clear();
		} else {
			RequestParams paramsRg = new RequestParams();
			for (int i = 0; i < mSelectedCarsList.size(); i++) {
				paramsRg.add("vNames", mSelectedCarsList.get(i).getText());
			}
			paramsRg.put("actionType", actionType);
			httpMager.getMetd(mContext, ServerUrls.FormalUrl
					+ "/finance_jboss/rest/mobilepayfor/findCurLocs",
					paramsRg, listener, 1, true,
					mContext.getString(R.string.logining), false);
		}
	}

	private void markCarsOnMap(List<CarDetailData> list, boolean showLocal) {
		// Clears all map overlays, including earlier markers, before the overlay draws one icon
		// per vehicle in list order.
		aMap.clear();
		List<BitmapDescriptor> b = getBitmap(list);
		MyPoiOverlay poiOverlay = new MyPoiOverlay(aMap, list, b,
				WindowSizeUtil.getWidth(mContext) / 8);
		poiOverlay.removeFromMap();
		poiOverlay.addToMap();
		// Moves the camera so that every marker fits on screen.
		poiOverlay.zoomToSpan();
	}

	/**
	 * 根据车辆状态生成地图标记图片
	 */
	private List<BitmapDescriptor> getBitmap(List<CarDetailData> data) {
		List<BitmapDescriptor> mList = new ArrayList<BitmapDescriptor>();
		for (int i = 0; i < data.size(); i++) {
			View view = View.inflate(mContext, R.layout.layout_marker, null);
			ImageView iv = view.findViewById(R.id.iv_marker);
			iv.setRotation(data.get(i).getDirection());
			TextView tv_carname = (TextView) view
					.findViewById(R.id.tv_carname);
			tv_carname.setText(data.get(i).getVName());
			// 超过15分钟未上报位置
			if (System.currentTimeMillis()
					- Utility.getTimeMillis(data.get(i).getGpsTime()) > 900000L) {
				iv.setImageResource(R.mipmap.icon_hui_daohang);
				tv_carname.setBackgroundResource(R.mipmap.icon_hui_cph);
			} else if (Double.parseDouble(data.get(i).getSpeed()) > 0.0) {
				iv.setImageResource(R.mipmap.icon_daohang);
				tv_carname.setBackgroundResource(R.mipmap.icon_cph);
			} else {
				iv.setImageResource(R.mipmap.icon_hong_daohang);
				tv_carname.setBackgroundResource(R.mipmap.icon_hong_cph);
			}
			Bitmap bitmap = convertViewToBitmap(view);
			mList.add(BitmapDescriptorFactory.fromBitmap(bitmap));
		}
		return mList;
	}

	public static Bitmap convertViewToBitmap(View view) {
		// A measure spec of 0 is UNSPECIFIED, so the inflated view takes its natural size before
		// it is laid out and drawn into its drawing cache.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
				View.MeasureSpec.makeMeasureSpec(0, 0));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	private void parseResult(String result) {
		try {
			JSONObject object = JSONObject.parseObject(result);
			JSONObject orgTree = object.getJSONObject("orgTree");
			String deptNum = orgTree.getString("deptNum");
			String id = orgTree.getString("key");
			JSONArray children = orgTree.getJSONArray("children");
			// The department number is written to a static field that other classes can read.
			StatisticsServerUrls.deptNum = deptNum;
			// Only when Utility.getUserStatus is false does this log in (reply type 5) and set
			// push aliases.
			if (!Utility.getUserStatus(mSharePreference)) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("mac", Utility.getDeviceId(mContext));
				hashMap.put("companyNum", deptNum);
				hashMap.put("registrationId", "暂无");
				RequestParams paramsRg = new RequestParams(hashMap);
				httpMager.postMetd3(mContext,
						"http://203.0.113.10:9998/appwx/rest/app/login",
						paramsRg, listener, 5, true,
						mContext.getString(R.string.logining));
				List<CarTreeText> list = IgUtility.parseJsonArray2(id, 1,
						children);
				// A head office gets an alias for every department in the tree, with duplicates
				// dropped by the set; any other office gets only its own number.
				boolean isHeadOffice = IgUtility.isHeadOffice(list);
				// 总公司使用所有下属部门编号作为别名
				if (isHeadOffice) {
					Set<String> set = new HashSet<String>();
					for (int i = 0; i < list.size(); i++) {
						CarTreeText carTreeText = list.get(i);
						set.add(carTreeText.getDeptNum());
					}
					BaseApplication instance = BaseApplication.getInstance();
					instance.setAlias(set);
				} else {
					BaseApplication application = BaseApplication
							.getInstance();
					Set<String> set = new HashSet<String>();
					set.add(deptNum);
					application.setAlias(set);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reset in onResume, so the first fix after each resume is handled again.
	 */
	private boolean isFirstLocal = true;

	/**
	 * Needs showMarker to be set; the coordinates go in longitude first, e.g. "116.4,39.9", and
	 * the reply arrives as type 2.
	 */
	private void httpRequestWeather() {
		StringBuffer url = new StringBuffer();
		url.append(getString(R.string.url_weather));

		url.append(showMarker.getPosition().longitude + ","
				+ showMarker.getPosition().latitude);
		url.append("&output=json&ak=");
		url.append(getString(R.string.baidu_server_key));

		httpMager.getMetd(mContext, url.toString(), null, listener, 2, true,
				mContext.getString(R.string.logining), false);
	}

	ListView lvString;
	private MyAdapter adapter;

	class MyAdapter extends CommonAdapter<BaojingData> {
		Context c;

		public MyAdapter(Context context, List<BaojingData> datas,
				int itemLayoutId) {
			super(context, datas, itemLayoutId);
			c = context;
		}

		@Override
		public void convert(ViewHolder help, BaojingData item, final int pos) {
			help.setText(R.id.tv_carnum, item.getCarNum());
			help.setText(R.id.tv_type, item.getType());
			help.setText(R.id.tv_time, item.getGpsTime());

			if ("0".equals(mBaojingList.get(pos).getType())) {
				help.setText(R.id.tv_type, "超速");
			} else if ("1".equals(mBaojingList.get(pos).getType())) {
				help.setText(R.id.tv_type, "疲劳驾驶");
			} else {
				help.setText(R.id.tv_type, item.getType());
			}

			// A handled alarm gets a grey button that cannot be clicked; an unhandled one opens
			// the send-message dialog.
			if (item.isChecked()) {
				help.getConverView()
						.findViewById(R.id.btn)
						.setBackground(
								c.getResources().getDrawable(
										R.drawable.yuanjiao_gray_dark));
				help.getConverView().findViewById(R.id.btn).setClickable(false);
			} else {
				help.getConverView()
						.findViewById(R.id.btn)
						.setBackground(
								c.getResources().getDrawable(
										R.drawable.yuanjiao_titlecolor));
				help.getConverView()
						.findViewById(R.id.btn)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Remembered so that event 277 marks this entry as handled.
								mBaojingDealPos = pos;

								// The message text holds the plate, the GPS time and a fixed
								// phrase: one for type "0" and another for every other type.
								String sendInfo = "";
								sendInfo += mBaojingList.get(pos).getCarNum()
										+ ","
										+ mBaojingList.get(pos).getGpsTime()
										+ "你已";
								if ("0".equals(mBaojingList.get(pos).getType())) {
									sendInfo += "超速，请减速慢行";
								} else {
									sendInfo += "疲劳驾驶，请停车休息";
								}

								SendMessagePopunDialog menu = new SendMessagePopunDialog(
										mContext, mBaojingList.get(pos)
												.getCarNum(), sendInfo, true);
								menu.showAsDropDown(v);
							}
						});
			}

		}
	}

	@Override
	protected void onResume() {
		// Set before super.onResume, so the first fix after returning to the screen is treated as
		// new.
		isFirstLocal = true;
		super.onResume();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (mListener != null && aMapLocation != null) {
			// Only fixes with error code 0 are passed to the map's location layer.
			if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
				// Only the first fix after resume is stored; the camera moves to it only when
				// getUserStatus is false, because in the other mode the vehicle markers set the
				// view.
				if (isFirstLocal) {
					if (Utility.getUserStatus(mSharePreference)) {
						latLng = new LatLng(aMapLocation.getLatitude(),
								aMapLocation.getLongitude());
						isFirstLocal = false;
					} else {
						latLng = new LatLng(aMapLocation.getLatitude(),
								aMapLocation.getLongitude());
						aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
						isFirstLocal = false;
					}

				}

			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The client is created and started only once per activation; deactivate sets it to null,
		// so the next activate builds a new one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(
					mContext.getApplicationContext());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Stops and destroys the client; it is also called from onDestroy.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onMapClick(LatLng latLng) {

		// A tap on an empty part of the map closes the open info window and the alarm panel.
		if (showMarker != null) {
			if (showMarker.isInfoWindowShown()) {
				showMarker.hideInfoWindow();
			}
		}
		if (mBaojingListView.isShown()) {
			mBaojingListView.setVisibility(View.GONE);
			((RadioButton) findViewById(R.id.btn_baojing))
					.setBackgroundResource(R.mipmap.icon_hui_shishibaojing);

		}

	}

	private Marker showMarker = null;

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Places the map's centre point three quarters of the way down, e.g. y = 1440 on a 1920 px
		// screen, leaving room for the info window above the marker.
		aMap.setPointToCenter(WindowSizeUtil.getWidth(mContext) / 2,
				WindowSizeUtil.getHeight(mContext) / 4 * 3);
		showMarker = marker;
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
			// Clearing the cache makes the 261 message request fresh weather for this marker.
			mTempWeatherDSata = null;
			handler.sendEmptyMessage(261);
		}
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(marker
				.getPosition().latitude, marker.getPosition().longitude)));
		// Returning true consumes the click, so only the behaviour coded here runs.
		return true;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The marker title must be the vehicle's index in mListMarkers as a decimal string.
		int pos = Integer.valueOf(marker.getTitle());
		return getInfoView(pos);

	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a full view, so this content hook is not used.
		return null;
	}

	private View getInfoView(final int num) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_marker_infowindow, null);
		((TextView) view.findViewById(R.id.tv_carNum)).setText(mListMarkers
				.get(num).getVName());
		((TextView) view.findViewById(R.id.tv_speed)).setText(mContext
				.getString(R.string.speed_unit, mListMarkers.get(num).getSpeed()));
		((TextView) view.findViewById(R.id.tv_time)).setText(mListMarkers
				.get(num).getGpsTime());
		((TextView) view.findViewById(R.id.tv_address)).setText(mListMarkers
				.get(num).getLocDesc());
		mWeatherTv = view.findViewById(R.id.tv_weather);
		mWeatherIv = view.findViewById(R.id.iv_weather);
		RelativeLayout ry = view.findViewById(R.id.ly);

		ViewGroup.LayoutParams params = ry.getLayoutParams();
		params.width = WindowSizeUtil.getWidth(mContext) - padding;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ry.setLayoutParams(params);

		// Opens the history screen for this vehicle's name.
		view.findViewById(R.id.tv_guiji).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								HistoryGuijiActivity.class);
						intent.putExtra("carNum", mListMarkers.get(num)
								.getVName());
						mContext.startActivity(intent);
					}
				});
		// Each action closes the info window first, through showMarker, which onMarkerClick set.
		view.findViewById(R.id.tv_jiankong).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showMarker.hideInfoWindow();
						Intent intent = new Intent(mContext,
								CameraActivity.class);
						intent.putExtra("carNum", mListMarkers.get(num)
								.getVName());
						startActivity(intent);
					}
				});

		view.findViewById(R.id.tv_msg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showMarker.hideInfoWindow();
						SendMessagePopunDialog menu = new SendMessagePopunDialog(
								mContext, mListMarkers.get(num).getVName(), "",
								false);
						menu.showAsDropDown(v);
					}
				});

		view.findViewById(R.id.tv_loc).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showMarker.hideInfoWindow();
						// Redraws all selected vehicles with fresh positions, which also replaces
						// mListMarkers.
						getMultiCarData();
					}
				});

		view.findViewById(R.id.tv_tongji).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								StatisticsActivity.class);
						// Statistics is opened with the vehicle number, while the other actions
						// pass the vehicle name.
						intent.putExtra("carNum", mListMarkers.get(num)
								.getVehicle_num());
						startActivity(intent);
					}
				});
		return view;
	}

	private boolean mBack = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press only shows a hint and sets mBack, which nothing shown here
			// clears, so every later back press exits through BaseApplication.
			if (!mBack) {
				ToastUtil.showShortToast(mContext,
						mContext.getString(R.string.exit_tishi));
				mBack = true;
			} else {
				BaseApplication.getInstance().exit();
			}
		} else {
			// All other keys keep their default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
