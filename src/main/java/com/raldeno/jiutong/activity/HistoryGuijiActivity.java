/*
 * Shows one vehicle's past route on an AMap map for a chosen time window. The two time text views
 * hold the window, and they serve as both the request path segments and the start and end marker
 * labels. Time pickers report back through myHandler with codes 258 and 259. The search button
 * validates the window in checkSearchTime and then calls getCarData. The response listener either
 * draws the polyline and the two markers, or, when no points come back, clears the map and sets
 * isError so the next location fix shows the device's own position.
 */
package com.raldeno.jiutong.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BaseBean;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.WheelViewDialog;
import com.cyrevo.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/* @Title:HistoryGuijiActivity
* @Description: 查询历史轨迹
*/
public class HistoryGuijiActivity extends BaseActivity implements View.OnClickListener , LocationSource, AMapLocationListener {

	/**
	 * Needs the activity's lifecycle forwarded to it: onCreate here, and onResume, onPause and
	 * onDestroy below.
	 */
	private MapView mapView;

	/**
	 * Filled from the "carNum" intent extra and used both as the title and as a request path
	 * segment.
	 */
	private String mCarNum = "";
	private AMap aMap;

	/**
	 * Shown whenever a time picker returns a value, and hidden again on every successful response,
	 * even an empty one.
	 */
	private LinearLayout mLySearch;

	/**
	 * Both hold "date time" text; addMarkersOnMap splits it on a space and reads index 1, so the
	 * text must contain a space.
	 */
	private TextView mStartTime, mEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the map view found and created before super.onCreate, so the view
		// exists by the time the base class setup runs.
		setContentView(R.layout.activity_history_guiji);
		mapView = findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用

		super.onCreate(savedInstanceState);
		// Requests the default window right away, using whatever the time fields and mCarNum hold
		// at this point.
		getCarData();
	}

	@Override
	protected void findView() {
		// Keeps a single AMap instance if findView runs more than once.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		mLySearch = findViewById(R.id.ly_search);
		mStartTime = findViewById(R.id.tv_start_time);
		mEndTime = findViewById(R.id.tv_end_time);
		mEndTime.setText(Utility.getCurTime());
		// The start time is derived from the end time's text, so this pattern has to match the
		// format Utility.getCurTime produces.
		mStartTime.setText(Utility.getDaysAgoTime(mEndTime.getText().toString(),"yyyy-MM-dd HH:mm:ss",1));

	}

	@Override
	protected void getExras() {
		mCarNum = mContext.getIntent().getStringExtra("carNum");
		setTitleText(mCarNum);
	}

	@Override
	protected void setListener() {

		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.ly_start_time).setOnClickListener(this);
		findViewById(R.id.ly_end_time).setOnClickListener(this);

	}



	@Override
	public void onClick(View v) {
		// The codes 258 and 259 passed to the dialog come back as msg.what in myHandler, which
		// picks the start or end field by them.
		switch (v.getId()) {
		case R.id.ly_start_time:
			WheelViewDialog.dataDialog(this, myHandler,
					258, 6);
			break;
		case R.id.ly_end_time:
			WheelViewDialog.dataDialog(this, myHandler,
					259, 6);
			break;
		case R.id.btn_search:// 根据时间查询轨迹
			checkSearchTime();
			break;

		default:
			break;
		}
	}
	
	/**
	 * @Title:checkSearchTime
	 * @Description: 根据时间查询轨迹，检查条件
	 * @param 
	 * @return void
	 */
	private void checkSearchTime(){
		// All three times go through Utility.getTimeMillis, so each check below is a plain
		// millisecond comparison.
		long nowTime=Utility.getTimeMillis(Utility.getCurTime());
		long endTime=Utility.getTimeMillis(mEndTime.getText().toString());
		long startTime=Utility.getTimeMillis(mStartTime.getText().toString());
		// First rule: an end time later than the current time is rejected.
		if(endTime>Utility.getTimeMillis(Utility.getCurTime())){
			ToastUtil.showShortToast(mContext, "请选择过去的时间查询");
		}else if(nowTime - startTime > 172800000){
			ToastUtil.showShortToast(mContext, "请选择最近两天以内的时间查询");
		}else if(startTime >= endTime){
			ToastUtil.showShortToast(mContext, "结束时间不得早于开始时间");
		}else{
			getCarData();
		}
		
	}

	/**
	 * Created as a field during construction on the UI thread, so handleMessage runs there and can
	 * touch the views directly; it reads the picked value from the "time" key of the message
	 * bundle.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			 mLySearch.setVisibility(View.VISIBLE);
			Bundle bundle = msg.getData();

			switch (msg.what) {

			case 258:
				mStartTime.setText(bundle.getString("time")); // 开始时间
				break;
			case 259:
				mEndTime.setText(bundle.getString("time")); // 结束时间
				break;
			default:
				break;

			}
		}
	};

	/**
	 * @Title:getCarData
	 * @Description: 获取某车的历史轨迹基本信息
	 * @param 
	 * @return void
	 */
	private void getCarData() {
		// Builds a path of the form method/carNum/start/end, with the raw time text, including its
		// space and colons, inserted as segments.
		String param = ServerUrlConstant.FINDHISLOC.getMethod()+"/"+mCarNum+"/"+mStartTime.getText().toString()+"/" + mEndTime.getText().toString();
		// Passes type 0 back to the listener, which does not branch on it.
		httpMager.getMetd(mContext, param, null, listener,0,
				true, mContext.getString(R.string.logining), false);
	}

	/*
	 * 将自定义View转化为Bitmap
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// The inflated view is never attached to a window, so it is measured UNSPECIFIED to take
		// its natural size and laid out at that size; without this its size is zero and the
		// drawing cache has nothing to hold.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		// The bitmap is the view's own drawing cache; it is returned directly, not copied.
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// 自定义系统定位小蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// A transparent border and fill with zero stroke width hide the accuracy circle, leaving
		// only the location dot.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		// Registers this activity as the location source, so the map calls activate and deactivate
		// below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		// Turning the location layer on is what makes the map call activate and start the location
		// client.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		 // 设置定位的类型为定位模式
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}


	/**
	 * @Title:addMarkersOnMap
	 * @Description: 标记起终点
	 * @param data
	 * @return void
	 */
	private void addMarkersOnMap(List<CarDetailData> data) {
		// 设置起点图标
		View viewStart = View.inflate(mContext, R.layout.layout_marker_line,
				null);
		// Both markers inflate the same layout and differ only in icon and time text.
		viewStart.findViewById(R.id.iv_marker).setBackgroundResource(
				R.mipmap.icon_start);

		(((TextView) viewStart.findViewById(R.id.tv_time_data)))
				.setText(mStartTime.getText().toString().split(" ")[0]);
		(((TextView) viewStart.findViewById(R.id.tv_time_hour)))
				.setText(mStartTime.getText().toString().split(" ")[1]);

		// Renders the filled-in marker layout to a bitmap so it can serve as a marker icon.
		Bitmap bitmapStart = convertViewToBitmap(viewStart);

		// 设置marker

		MarkerOptions markerStart = new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromBitmap(bitmapStart))
				.position(
						new LatLng(data.get(0).getLat(), data.get(0).getLng()))
				.anchor(0.5f, 0.3f).draggable(true);
		// The start marker sits on the first point of the list and the end marker on the last, so
		// the list must be non-empty; the listener only calls this after checking that.
		aMap.addMarker(markerStart);

		// 设置终点图标
		View viewEnd = View.inflate(mContext, R.layout.layout_marker_line,
				null);
		viewEnd.findViewById(R.id.iv_marker).setBackgroundResource(
				R.mipmap.icon_end);

		(((TextView) viewEnd.findViewById(R.id.tv_time_data)))
				.setText(mEndTime.getText().toString().split(" ")[0]);
		(((TextView) viewEnd.findViewById(R.id.tv_time_hour)))
				.setText(mEndTime.getText().toString().split(" ")[1]);

		Bitmap bitmapEnd = convertViewToBitmap(viewEnd);

		// 设置marker

		MarkerOptions markerEnd = new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromBitmap(bitmapEnd))
				.position(
						new LatLng(data.get(data.size()-1).getLat(),
								data.get(data.size()-1).getLng()))
				.anchor(0.5f, 0.3f).draggable(true);
		aMap.addMarker(markerEnd);
		

	}

	/**
	 * @Title:markPointsOnMap
	 * @Description: 画线
	 * @param list
	 * @return void
	 */
	private void markPointsOnMap(List<CarDetailData> list) {
		// Removes the previous search's line and markers; it runs before addMarkersOnMap, so the
		// new markers survive.
		aMap.clear();
		// Every point is added to the bounds so the camera can frame the whole track, not just its
		// ends.
		LatLngBounds.Builder boundsBuilder=LatLngBounds.builder();
		 List<LatLng> latLngs = new ArrayList<LatLng>();  
		for (int i = 0; i < list.size(); i++) {
			latLngs.add(new LatLng(		
					list.get(i).getLat(),
					list.get(i).getLng()));
			boundsBuilder.include(new LatLng(		
					list.get(i).getLat(),
					list.get(i).getLng()));
		}
		//绘制轨迹线
        aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(15)  
                .color(mContext.getResources().getColor(R.color.title_color_light))).setVisible(true);
        // Padding is one seventh of the window width; for example, a 1080 px wide window gives 154
        // px of padding on each side.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), WindowSizeUtil.getWidth(mContext)/7));
	}
	
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String result, int type) {
			 // The search panel is hidden before the empty-result check, so it closes even when
			 // nothing is drawn.
			 mLySearch.setVisibility(View.GONE);
			if (result == null || result.equals("")) {
				return;
			}

			// The parsed BaseBean is read through getDatas as a list of CarDetailData points.
			BaseBean mTempData = (BaseBean) Utility
					.getJsonParseObject(result, BaseBean.class);

			List<CarDetailData> mList = mTempData.getDatas();

			if (mList != null && mList.size() > 0) {

				// Order matters here: markPointsOnMap clears the map first, then the markers are
				// added on top.
				markPointsOnMap(mList);
				addMarkersOnMap(mList);

			} else {
				// With no points, the map is cleared and isError is set, and setUpMap enables the
				// location layer so the next fix is forwarded as the blue dot.
				aMap.clear();
				isError = true;
				setUpMap();
			}
		}

		@Override
		public void httpFalseListener(String resutl, int type) {
			 // Failures only show a toast; the map keeps whatever it last showed.
			 ToastUtil.showShortToast(HistoryGuijiActivity.this.mContext, HistoryGuijiActivity.this.getString(R.string.error_data));
		}

		@Override
		public void httpNoNetListener(int type) {
			ToastUtil.showShortToast(HistoryGuijiActivity.this.mContext, HistoryGuijiActivity.this.getString(R.string.error_server));
		}
	};


	/**
	 * Given by the map in activate and cleared in deactivate; onLocationChanged forwards fixes to
	 * it.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		
		// Forwards only one fix per empty search: isError is reset right after, while the client
		// keeps running in the background.
		if (isError) {
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			isError = false;
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is replaced on each call, but the client is only built on the first call,
		// or after deactivate has nulled it.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(
					mContext.getApplicationContext());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// Starts the high-accuracy client whose callbacks arrive in onLocationChanged.
			mlocationClient.startLocation(); // 启动定位
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Stops and destroys the client and nulls it, so a later activate builds a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * Set only in the empty-result branch and cleared after one location fix is forwarded.
	 */
	private boolean isError = false;

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client before the map view is destroyed; the null check means
		// nothing happens to the client if activate never ran.
		deactivate();
		mapView.onDestroy();
	}
	
}
