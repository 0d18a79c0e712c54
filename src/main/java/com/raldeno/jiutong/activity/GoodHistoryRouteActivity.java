/*
 * Shows one vehicle's recorded positions for a chosen time span on a Baidu map and replays them
 * with a rotating arrow marker. Loading starts in getHistoryRoute. Its HTTP reply reaches listener
 * as request type 2, which stores mList and sends what 1 or -1 to mHandler. drawRouteByLatLng then
 * converts the GPS points and draws start and end markers, the polyline, the total distance and
 * the stop points on the main thread. Replay runs moveLooper on a single background thread that
 * walks mLatLngList from currentI and posts marker, info-window and progress updates back through
 * mHandler, steered by the shared flags isReverseRoute and isStop. Other paths share the route to
 * WeChat through a server token (type 1), fetch stop-point addresses (type 3), open a download
 * screen and write mList to an .xls file.
 */
package com.raldeno.jiutong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MultiPoint;
import com.baidu.mapapi.map.MultiPointItem;
import com.baidu.mapapi.map.MultiPointOption;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BaseBean;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.StopPointBean;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.utils.ExcelUtils;
import com.raldeno.jiutong.utils.OpenFileUtils;
import com.raldeno.jiutong.utils.ServiceUtil;
import com.raldeno.jiutong.utils.StopPointAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.HeaderOrFooterRecyclerView;
import com.raldeno.jiutong.view.WheelViewDialog;
import com.cyrevo.framework.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

/**
 * 货运历史轨迹
 */
public class GoodHistoryRouteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plate number read from the "carNum" extra. It is a path segment of the history URL and also
     * appears in the title, the info windows, the share request and the export file name.
     */
    private String mCarNum = "";
    private TextView mStartTime;
    private TextView mEndTime;
    private LinearLayout ly_start_time;
    private LinearLayout ly_end_time;
    private LinearLayout mLySearch;
    private TabLayout mDatetimeTab;
    /**
     * onTabSelected relies on this order. Positions 0, 1 and 2 load today, the last three days and
     * the last week; position 3 only reveals the custom range inputs.
     */
    private String[] mDateTimeArray = {"今天", "近三天", "近一周", "自定义"};
    private Button mSearchBtn;
    /**
     * 轨迹回放是否进行中
     */
    private boolean isReverseRoute = false;
    /**
     * Records of the last non-empty history reply. addStartEndPoint adds one converted point per
     * record to mLatLngList in the same order, so during replay mList.get(i) supplies the speed
     * and time for point i.
     */
    private List<CarDetailData> mList;
    /**
     * Baidu coordinates, rebuilt on each draw. The polyline is built from this list, and
     * moveLooper and the seek handlers index into it.
     */
    private List<LatLng> mLatLngList;
    /**
     * Stop points found in addStartEndPoint. Entry i matches entry i of lngList and latList
     * because all three are appended together.
     */
    private List<StopPointBean> mStopPointList;
    private List<MultiPointItem> multiPointItems;
    /**
     * Raw GPS longitudes (latitudes go in latList) of the first moving record after each stop.
     * They are used only to build the address query sent when stopCountTv is tapped.
     */
    private List<Double> lngList;
    private List<Double> latList;
    /**
     * Replay marker. It is created by the start button or a seek drag, and removed by stop,
     * search, tabs 0 to 2 and the end of a replay run.
     */
    private Marker mMoveMarker;
    private InfoWindow mBaiduInfoWindow;
    /**
     * Polyline of the current route. getAngle(int) reads its points, so drawRouteByLatLng must
     * have run before a replay starts.
     */
    private Polyline mPolyline;
    /**
     * Set to a GPS source in getExtras. Each conversion first passes the point to coord and then
     * calls convert, so the two calls must stay paired.
     */
    private CoordinateConverter mBaiduConverter;
    private MapView mMapView;
    private BaiduMap mBaiDuMap;
    /**
     * 地址查询对象
     */
    private GeoCoder mCoder;
    /**
     * Reverse-geocode callback, rebuilt on each stop-point tap so that it captures the tapped
     * StopPointBean.
     */
    private OnGetGeoCoderResultListener geoCoderListener;
    /**
     * 分段样式纹理
     */
    private BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromResource(R.mipmap.custtexture);
    /**
     * 停车点图标，多点覆盖物不能改变颜色
     */
    private BitmapDescriptor mStopBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_tishixinxi);
    private CheckBox stopCheckBox;
    private TextView stopCountTv;
    private HeaderOrFooterRecyclerView stopPointRv;
    private StopPointAdapter stopPointAdapter;
    /**
     * Bottom sheet listing the stop points. Each type 3 reply builds a new one, and both close
     * controls dismiss it and set the field to null.
     */
    private UniversalDialog stopCountDialog;
    private UniversalDialog openExcelDialog; //导出表格完成弹窗
    private UniversalDialog excelDialog; //是否导出表格弹窗
    private String excelFilePath;
    /**
     * Ten column headers, matching in order the ten values routeExcelExport adds to every row.
     */
    private static String[] columnContent = {"序号", "车牌号", "定位时间", "纬度", "经度", "温度", "湿度", "速度", "位置", "方向"};
    /**
     * Overlay holding all the stop icons. addStopPoints replaces it; it is removed when the
     * checkbox is unchecked and on destroy.
     */
    private MultiPoint mMultiPoint;

    /**
     * Arrow icon of the replay marker; getAngle supplies its rotation.
     */
    private BitmapDescriptor mBitmapCar = BitmapDescriptorFactory.fromResource(R.mipmap.direct);
    /**
     * View shown as the replay info window. The runnables posted by moveLooper rewrite its text,
     * so the start button or the seek handler must create it before moveLooper runs.
     */
    Button timeButton;

    /**
     * Scan state for a run of zero-speed records in addStartEndPoint: the run's start and end
     * times, its length, and the converted position of its first record.
     */
    private String speed0BeginTime = "";
    private String speed0EndTime = "";
    private int speed0Count = 0;
    private double long0Data = 0.0;
    private double lat0Data = 0.0;
    /**
     * While addStartEndPoint scans, holds the description of the latest zero-speed record. After a
     * stop-point tap, holds the address from the last reverse-geocode.
     */
    private String locDesc = ""; //详细地址
    /**
     * Last requested range, passed to FileDownloadActivity as beginTime and endTime.
     */
    private String chooseStartTime; // 当前选择的自定义开始时间
    private String chooseEndTime; // 当前选择的自定义结束时间
    private LinearLayout custom_ll;
    private TextView allDistance;
    /**
     * Also set by getHistoryRoute on every request. saveDays sends these as beginDay and endDay,
     * and createExcel puts them in the file name. findView seeds both with
     * Utility.getCurTimeZero().
     */
    private String startTime; // 开始时间
    private String endTime; // 结束时间

    /**
     * 轨迹回放View
     */
    private IndicatorSeekBar mSeekBar;
    /**
     * Replay position bar. Its max is set to mList.size(), and its progress is used directly as an
     * index into mLatLngList.
     */
    private IndicatorSeekBar mRouteSeekBar;
    private ImageView ivRight;
    private Button startButton;
    private Button stopButton;
    private Button pauseButton;
    private Button continueButton;
    private UniversalDialog bottomDialog;
    private IWXAPI api;
    /**
     * Runs moveLooper tasks one at a time. A task submitted while another is still looping waits
     * in the queue until the first one returns.
     */
    private ExecutorService singleThreadExecutor;
    //回放开始的坐标点下标
    int currentI = 0;
    /**
     * Rows of cell text for the export. routeExcelExport appends one row per record and
     * createExcel writes them.
     */
    ArrayList<ArrayList<String>> recordList = new ArrayList<>();

    /**
     * The layout, mMapView and mBaiDuMap are set up before super.onCreate; findView, getExtras and
     * setListener in this class read those references.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_good_history_route);

        mMapView = findViewById(R.id.map);
        mBaiDuMap = mMapView.getMap();
        UiSettings ui = mBaiDuMap.getUiSettings();
        ui.setRotateGesturesEnabled(false);  //禁止顺时针和逆时针旋转
        ui.setOverlookingGesturesEnabled(false);  //禁止俯仰角

        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // Created once per activity and shut down in onDestroy; every replay run goes through it.
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 初始化组件
     */
    @Override
    protected void findView() {
        // Binds views and seeds the custom range labels. The start label gets
        // Utility.getCurTimeZero() plus " 00:00:00" and the end label gets the current time, the
        // same range getExtras loads first.
        custom_ll = findViewById(R.id.custom_ll);
        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);
        mStartTime.setText(Utility.getCurTimeZero() + " 00:00:00");
        mEndTime.setText(Utility.getCurTime());
        ly_start_time = findViewById(R.id.ly_start_time);
        ly_end_time = findViewById(R.id.ly_end_time);
        mLySearch = findViewById(R.id.ly_search);
        mSearchBtn = findViewById(R.id.btn_search);
        ivRight = findViewById(R.id.ivRight);
        ivRight.setImageResource(R.mipmap.san_dian);
        // The overflow icon is made visible only when the "isLiangke" preference is false or
        // absent; otherwise it keeps the layout's visibility.
        if (!mSharePreference.getBoolean("isLiangke", false)) {
            ivRight.setVisibility(View.VISIBLE);
        }
        mDatetimeTab = findViewById(R.id.mDatetimeTab);
        for (int i = 0; i < mDateTimeArray.length; i++) {
            mDatetimeTab.addTab(mDatetimeTab.newTab().setText(mDateTimeArray[i]));
        }

        mSeekBar = findViewById(R.id.move_seek_bar);
        mRouteSeekBar = findViewById(R.id.route_seek_bar);
        startButton = findViewById(R.id.startMove);
        stopButton = findViewById(R.id.stopMove);
        pauseButton = findViewById(R.id.pauseMove);
        continueButton = findViewById(R.id.continueMove);
        allDistance = findViewById(R.id.allDistance);
        stopCheckBox = findViewById(R.id.stopCheckBox);
        // Checked before setListener attaches its listener, so no change callback fires here. Stop
        // points first appear through drawRouteByLatLng.
        stopCheckBox.setChecked(true);
        stopCountTv = findViewById(R.id.stopCountTv);
        stopCountTv.setTextColor(Color.parseColor("#4ccfff"));
        // Initial values only. getExtras calls getHistoryRoute, which overwrites both with the
        // range it requests.
        startTime = Utility.getCurTimeZero();
        endTime = Utility.getCurTimeZero();
    }

    /**
     * 读取车牌号，初始化地图并加载今天的轨迹
     */
    @Override
    protected void getExtras() {

        //获取车牌号码
        Intent intent = mContext.getIntent();
        mCarNum = intent.getStringExtra("carNum");
        setTitleText(mCarNum);

        /**
         * 初始化地图
         */
        //得到地图上面的缩放比例按钮
        View mapInPut = mMapView.getChildAt(1);
        // The map view's child at index 1 is hidden only when it is an ImageView or ZoomControls;
        // any other child at that index is left alone.
        if (mapInPut != null && (mapInPut instanceof ImageView || mapInPut instanceof ZoomControls)) {
            //隐藏地图上面默认的两个按钮
            mapInPut.setVisibility(View.INVISIBLE);

        }
        //不显示比例尺
        mMapView.showScaleControl(false);
        //不显示缩放按钮
        mMapView.showZoomControls(false);

        /**
         * 初始化经纬度转换工具
         */
        mBaiduConverter = new CoordinateConverter()
                .from(CoordinateConverter.CoordType.GPS);

        /**
         * 实例化地址请求条件查询对象
         */
        mCoder = GeoCoder.newInstance();


        //默认获取今天轨迹回放
        getHistoryRoute(Utility.getCurTimeZero() + " 00:00:00", Utility.getCurTime());
    }

    /**
     * Wires the tabs, the two seek bars, the replay buttons, the stop-point checkbox, and the
     * map's multi-point and plain click handlers. All of these run on the main thread and share
     * the replay flags with moveLooper.
     */
    @Override
    protected void setListener() {
        // Both the method reference and plain this send the tap to onClick, where R.id.ivRight
        // opens the bottom menu.
        ivRight.setOnClickListener(this::onClick);
        ly_start_time.setOnClickListener(this);
        ly_end_time.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        stopCountTv.setOnClickListener(this);
        // 选项卡点击监听
        mDatetimeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs 0 to 2 end an active replay before reloading. Clearing isReverseRoute lets
                // the worker leave at its next segment, currentI is zeroed, isStop makes the
                // worker zero it again when it breaks, and the marker is removed. Tab 3 keeps the
                // replay because it only reveals inputs.
                if (tab.getPosition() != 3 && mMoveMarker != null) {
                    isReverseRoute = false;
                    mMoveMarker.remove();
                    mMoveMarker.hideInfoWindow();
                    currentI = 0;
                    isStop = true;
                }
                switch (tab.getPosition()) {
                    case 0:
                        custom_ll.setVisibility(View.GONE);
                        mLySearch.setVisibility(View.GONE);
                        // clear drops every overlay, including the polyline, the stop icons and
                        // the start and end markers, so the new reply draws on an empty map.
                        mBaiDuMap.clear();
                        getHistoryRoute(getStartTime(0), Utility.getCurTime());
                        break;
                    case 1:
                        custom_ll.setVisibility(View.GONE);
                        mLySearch.setVisibility(View.GONE);
                        mBaiDuMap.clear();
                        getHistoryRoute(getStartTime(3), Utility.getCurTime());
                        break;
                    case 2:
                        custom_ll.setVisibility(View.GONE);
                        mLySearch.setVisibility(View.GONE);
                        mBaiDuMap.clear();
                        getHistoryRoute(getStartTime(7), Utility.getCurTime());
                        break;
                    case 3:
                        // The custom tab loads nothing itself; the search button fetches the
                        // chosen range.
                        custom_ll.setVisibility(View.VISIBLE);
                        mLySearch.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Maps the speed slider to step timing with integer division. Progress 1 gives 80
                // ms and a step of 5, progress 3 gives 26 ms and 15, progress 4 gives 20 ms and
                // 20. Higher progress means shorter sleeps and longer steps.
                TIME_INTERVAL = 80 / seekParams.progress;
                DISTANCE = seekParams.progress * 5;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        mRouteSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // Clearing the flag makes moveLooper break at its next segment. isStop keeps its
                // value, so the worker does not zero currentI while isStop is false.
                isReverseRoute = false;
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Runs 500 ms later on the main thread through mHandler and takes the dropped
                // position as the new replay start index.
                mHandler.postDelayed(() -> {
                    currentI = seekBar.getProgress();
                    // With no route there is nothing to place, but currentI already holds the new
                    // progress.
                    if (mLatLngList == null || mLatLngList.isEmpty()) {
                        return;
                    }

                    // The old marker and its window are removed before a new marker is built at
                    // the chosen point.
                    if (mMoveMarker != null) {
                        mMoveMarker.hideInfoWindow();
                        mMoveMarker.remove();
                    }

                    //进度条拖到最后几个坐标点时停止回放并归零
                    if (currentI >= mLatLngList.size() - 3) {
                        Log.e("TAG", "mRouteSeekBar onStopTrackingTouch: currentI >= mLatLngList.size()");
                        // A drop on one of the last three positions ends replay: with 100 points,
                        // progress 97 to 100 resets the bar to 0. This also keeps
                        // getAngle(currentI), which needs point currentI + 1, inside the list.
                        isStop = true;
                        isReverseRoute = false;

                        mRouteSeekBar.setProgress(0);
                        return;
                    }

                    // 添加图标
                    MarkerOptions optionArrowRight = new MarkerOptions()
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .icon(mBitmapCar)
                            .position(mLatLngList.get(currentI));
                    //图片旋转角度（车辆方向）
                    optionArrowRight = optionArrowRight.rotate((float) getAngle(currentI));
                    // The marker is rotated to point from the chosen point toward the next one.
                    mMoveMarker = (Marker) mBaiDuMap.addOverlay(optionArrowRight);

                    // A new button replaces timeButton, so later updates from moveLooper write
                    // into this one.
                    timeButton = new Button(getApplicationContext());
                    timeButton.setBackgroundResource(com.raldeno.jiutong.R.mipmap.infowindow_bg);
                    timeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    timeButton.setText(mList.get(currentI).getSpeed() + "km/h\n" + mList.get(currentI).getGpsTime());

                    mMoveMarker.showSmoothMoveInfoWindow(new InfoWindow(timeButton, mLatLngList.get(currentI), -47));

                    // isReverseRoute was cleared when the drag began, so this branch runs only if
                    // start or continue set it again during the 500 ms; then only the bar is
                    // synced to currentI.
                    if (isReverseRoute && !isStop) {
                        Log.e("TAG", "if onStopTrackingTouch: " + currentI);
                        mRouteSeekBar.setProgress(currentI);
                    } else {
                        //如果选择的坐标不是首位点
                        if (currentI != 0) {
                            // A non-zero position restarts replay from there. Position 0 removes
                            // the marker just added and leaves replay idle until start is pressed.
                            isReverseRoute = true;
                            isStop = false;
                            moveLooper();
                        }
                        else {
                            if (mMoveMarker != null) {
                                mMoveMarker.hideInfoWindow();
                                mMoveMarker.remove();
                            }
                        }
                    }

                }, 500);
            }
        });

        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        //是否需要在地图上添加停靠点图层
        stopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking adds the stop overlay again through addStopPoints. Unchecking removes
                // the current MultiPoint and leaves mStopPointList untouched.
                if (isChecked) {
                    addStopPoints();
                } else {
                    if (mMultiPoint != null) {
                        mMultiPoint.remove();
                    }
                }
            }
        });

        // Tapping a stop icon finds its StopPointBean, reverse-geocodes it, and shows an info
        // window with the plate, time span, duration and address.
        mBaiDuMap.setOnMultiPointClickListener(new BaiduMap.OnMultiPointClickListener() {
            @Override
            public boolean onMultiPointClick(MultiPoint multiPoint, MultiPointItem multiPointItem) {
                //按坐标匹配被点击的停车点
                for (int i = 0; i < mStopPointList.size(); i++) {
                    // Exact double comparison works because each MultiPointItem was built from the
                    // same getLat and getLng values of the bean. Each matching bean starts its own
                    // geocode request.
                    if (multiPointItem.getPoint().latitude == mStopPointList.get(i).getLat() && multiPointItem.getPoint().longitude == mStopPointList.get(i).getLng()) {
                        StopPointBean mBean = mStopPointList.get(i);

                        // Set on mCoder before reverseGeoCode, so the reply for this tap updates
                        // this bean and builds its window.
                        geoCoderListener = new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                    ReverseGeoCodeResult.AddressComponent detail = reverseGeoCodeResult.getAddressDetail();
                                    // The address is the province, city, district, town and street
                                    // components joined without separators. It is stored on the
                                    // bean for the window.
                                    locDesc = detail.province + detail.city + detail.district + detail.town + detail.street;
                                    mBean.setLocDesc(locDesc);

                                    //停车点信息覆盖物
                                    View stopPointMarkerInfo = LayoutInflater.from(mContext).inflate(R.layout.layout_marker_stop_point, null);
                                    //信息窗口中关闭
                                    TextView closeInfoIv = stopPointMarkerInfo.findViewById(R.id.closeInfoIv);
                                    // Closing re-centres the map: the focus goes to mid-width at a
                                    // third of the screen height with zoom 16, then the map
                                    // animates to the stop point and hides the window.
                                    closeInfoIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MapStatus.Builder builder;
                                            //重新设置当前地图状态，不然关闭弹窗后就会居中中心界面上方
                                            builder = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 3)).zoom(16);
                                            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(mBean.getLat(), mBean.getLng()));
                                            //moveToPoi
                                            mBaiDuMap.animateMapStatus(u);

                                            mBaiDuMap.hideInfoWindow();
                                        }
                                    });
                                    TextView alarm = stopPointMarkerInfo.findViewById(R.id.tv_vehicle);
                                    alarm.setText(mCarNum);
                                    TextView speed = stopPointMarkerInfo.findViewById(R.id.tv_speed);
                                    // Always shows 0 km/h, since a stop point comes from a run of
                                    // zero-speed records.
                                    speed.setText("0km/h");

                                    TextView time = stopPointMarkerInfo.findViewById(R.id.tv_time);
                                    time.setText(mBean.getGpsTime());
                                    TextView endTime = stopPointMarkerInfo.findViewById(R.id.tv_end_time);
                                    endTime.setText(mBean.getGpsEndTime());

                                    TextView longTime = stopPointMarkerInfo.findViewById(R.id.tv_long_time);
                                    // Duration in minutes between the first and last zero-speed
                                    // times, from Utility.dateDiff with the "yyyy-MM-dd HH:mm:ss"
                                    // pattern.
                                    longTime.setText(Utility.dateDiff(mBean.getGpsTime(), mBean.getGpsEndTime(), "yyyy-MM-dd HH:mm:ss", "min") + "分钟");

                                    RelativeLayout ly = stopPointMarkerInfo.findViewById(R.id.ly);
                                    ViewGroup.LayoutParams layoutParam = ly.getLayoutParams();
                                    // Window width is the screen width minus 100; height wraps the
                                    // content.
                                    layoutParam.width = WindowSizeUtil.getWidth(mContext) - 100;
                                    layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    ly.setLayoutParams(layoutParam);

                                    TextView address = stopPointMarkerInfo.findViewById(R.id.tv_address);
                                    address.setText(mBean.getLocDesc());

                                    //实例化自定义Window
                                    mBaiduInfoWindow = new InfoWindow(stopPointMarkerInfo, new LatLng(mBean.getLat(), mBean.getLng()), -15);
                                    mBaiDuMap.showInfoWindow(mBaiduInfoWindow);

                                    //定位到窗口上方
                                    MapStatus.Builder builder = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 3 * 2));
                                    //设置缩放级别
                                    builder.zoom(16);
                                    // targetScreen puts the map focus at two thirds of the screen
                                    // height, so after the map animates to the stop point the
                                    // window drawn above it stays in view.
                                    mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                    //按照单点坐标移动移动定位到覆盖物坐标
                                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(mBean.getLat(), mBean.getLng()));
                                    //moveToPoi
                                    mBaiDuMap.animateMapStatus(u);

                                    // Opens the history video screen for this vehicle with type 2,
                                    // limited to the stop's start and end times.
                                    stopPointMarkerInfo.findViewById(R.id.tv_history_jk).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent1 = new Intent(mContext, HistoryVideoActivity.class);
                                            intent1.putExtra("carNum", mCarNum);
                                            intent1.putExtra("type", 2);
                                            intent1.putExtra("startTime", mBean.getGpsTime());
                                            intent1.putExtra("endTime", mBean.getGpsEndTime());
                                            startActivity(intent1);
                                        }
                                    });

                                } else {
                                    // On failure no window is shown and the bean keeps its earlier
                                    // description.
                                    locDesc = "没有查到详细地址";
                                }
                            }
                        };
                        mCoder.setOnGetGeoCodeResultListener(geoCoderListener);
                        // Reverse-geocodes around the stop within a 500 m radius; the reply
                        // arrives at geoCoderListener.
                        mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(new LatLng(mBean.getLat(), mBean.getLng()))
                                .newVersion(1)
                                .radius(500));

                    }
                }

                // Returning false leaves the click unconsumed for the map SDK.
                return false;
            }
        });

        // Any plain map tap hides an open info window, such as a stop-point window.
        mBaiDuMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //如果点击其他地方隐藏弹窗
                mBaiDuMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivRight:
                // Bottom menu with download, share and cancel. A new dialog is built on every tap
                // of the overflow icon.
                bottomDialog = new UniversalDialog.Builder(mContext)
                        .setContentView(R.layout.route_operate_dialog)
                        .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 120, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setFromBottom(true, Gravity.BOTTOM).create();
                bottomDialog.findViewById(R.id.downloadTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first download tap only records consent and shows
                        // showMissingPermissionDialog. Once "isStorage" is true, later taps open
                        // FileDownloadActivity directly with reportType 2 and the last requested
                        // range.
                        if (mSharePreference.getBoolean("isStorage", false)) {
                            Intent intent = new Intent(mContext, FileDownloadActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("carNum", mCarNum);
                            bundle.putString("beginTime", chooseStartTime);
                            bundle.putString("endTime", chooseEndTime);
                            bundle.putInt("reportType", 2);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else {
                            mSharePreference.put("isStorage", true);
                            showMissingPermissionDialog("航天车联网在使用时需要申请以下权限：", "1、存储权限，用于存储导出的表格。\n");
                        }
                    }
                });
                bottomDialog.findViewById(R.id.shareTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the range of the last request; the reply comes back to listener
                        // as type 1.
                        saveDays(mCarNum, startTime, endTime);
                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        bottomDialog = null;
                    }
                });
                break;
            case R.id.btn_search:
                //点击查询的时候
                mBaiDuMap.clear();

                // A new search stops a running replay the same way tabs 0 to 2 do.
                if (mMoveMarker != null) {
                    isReverseRoute = false;
                    mMoveMarker.remove();
                    mMoveMarker.hideInfoWindow();
                    currentI = 0;
                    isStop = true;
                }

                // Uses the label texts as given; they come from the wheel picker or the findView
                // defaults.
                getHistoryRoute(mStartTime.getText().toString(), mEndTime.getText().toString());
                break;
            case R.id.ly_end_time:
                // The picker opens at the label's value, or at the current time if the label is
                // empty. The chosen time returns to mHandler as what 259 (258 for the start
                // label), with the text under "time".
                String endTime = mEndTime.getText().toString();
                if (endTime == null || endTime.isEmpty()) {
                    endTime = Utility.getCurTime();
                }
                WheelViewDialog.dataDialog(this, this.mHandler, 259, 6, endTime);
                break;
            case R.id.ly_start_time:
                String startTime = mStartTime.getText().toString();
                if (startTime == null || startTime.isEmpty()) {
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                }
                WheelViewDialog.dataDialog(this, this.mHandler, 258, 6, startTime);
                break;
            case R.id.stopCountTv:
                // Builds a query with one lngs and lats pair per stop. For example, two stops give
                // "lngs=a&lats=b&lngs=c&lats=d" once the trailing '&' is cut. The raw GPS values
                // from lngList and latList are sent, not the converted stop positions.
                if (mStopPointList != null && mStopPointList.size() > 0) {
                    RequestParams params = new RequestParams();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < lngList.size(); i++) {
                        sb.append("lngs=" + String.valueOf(lngList.get(i)) + "&" + "lats=" + String.valueOf(latList.get(i)) + "&");
                    }
                    String result = sb.toString().substring(0, sb.toString().length() - 1);
                    // The params object stays empty: the coordinates travel in the URL, and the
                    // reply is handled as request type 3.
                    httpMager.postMetd(mContext, ServerUrlConstant.FINDLOCDESC.getMethod() + "?" + result, params,
                            listener, 3, true, mContext.getString(R.string.logining));
                } else {
                    ToastUtil.showShortToast(mContext, "暂无停车点!");
                }
                break;

            case R.id.startMove:
                // Prevents a second marker and a second queued replay loop while one is active.
                if (isReverseRoute) {
                    ToastUtil.showShortToast(mContext, "不要重复点击开始!");
                    break;
                }

                // At least two points are needed because getAngle(0) reads points 0 and 1.
                if (mLatLngList == null || mLatLngList.size() < 2) {
                    break;
                }

                // 添加图标
                MarkerOptions optionArrowRight = new MarkerOptions()
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .icon(mBitmapCar)
                        .position(mLatLngList.get(0));
                //图片旋转角度（车辆方向）
                optionArrowRight = optionArrowRight.rotate((float) getAngle(0));
                mMoveMarker = (Marker) mBaiDuMap.addOverlay(optionArrowRight);

                timeButton = new Button(getApplicationContext());
                timeButton.setBackgroundResource(com.raldeno.jiutong.R.mipmap.infowindow_bg);
                timeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // Shows only the first speed; the worker's first posted update replaces it with
                // speed plus time.
                timeButton.setText(mList.get(0).getSpeed());

                mMoveMarker.showSmoothMoveInfoWindow(new InfoWindow(timeButton, mLatLngList.get(0), -47));

                isReverseRoute = true;
                isStop = false;
                // Starts from currentI, which is 0 after stop, search, tabs 0 to 2 or the natural
                // end of a run.
                moveLooper();
                break;

            case R.id.stopMove:
                //停止回放并回到第一个坐标点
                if (mMoveMarker != null) {
                    // Stop resets the slider and timing to their defaults, the same values
                    // onSeeking gives at progress 1 (80 / 1 = 80 ms, 1 * 5 = 5).
                    isStop = true;
                    isReverseRoute = false;
                    mMoveMarker.remove();
                    mMoveMarker.hideInfoWindow();
                    currentI = 0;
                    mRouteSeekBar.setProgress(currentI);
                    TIME_INTERVAL = 80;
                    DISTANCE = 5;
                    mSeekBar.setProgress(1);
                }
                break;

            case R.id.pauseMove:
                // Pause only clears isReverseRoute, so the worker leaves at the next segment.
                // isStop stays false, so currentI keeps the value the run started with.
                isReverseRoute = false;
                isStop = false;
                break;
            case R.id.continueMove:
                if (mMoveMarker != null && mLatLngList != null) {
                    // Continue queues a new run starting at currentI; it needs an existing marker
                    // and point list.
                    isReverseRoute = true;
                    isStop = false;
                    moveLooper();
                }

                break;
        }
    }

    //回放移动的时间间隔和步长
    private int TIME_INTERVAL = 80;
    /**
     * Replay timing. TIME_INTERVAL is the sleep in milliseconds between steps. DISTANCE is the
     * step length, in the same units as latitude and longitude, because moveLooper subtracts the
     * step parts from them. The UI writes both and the worker reads them.
     */
    private double DISTANCE = 5;
    //记录当前的进度条
    private int currentVar;
    /**
     * When true, a worker that breaks out of its loop resets currentI to 0. Stop, search and tabs
     * 0 to 2 set it.
     */
    boolean isStop = false;

    /**
     * Asks the server for a share token for this vehicle and range, but only if WeChat is
     * installed. The reply goes to listener as request type 1, which calls shareToWechat.
     */
    private void saveDays(String vehicleName, String beginDay, String endDay) {

        if (!api.isWXAppInstalled()) {
            ToastUtil.showShortToast(this, "您还没有安装微信");
            return;
        }

        try {
            String userName = mSharePreference.getString("cur_name", "");
            String url = "http://203.0.113.10:8589/hyweb.mnt/rest/outVehicleServer/addLookVehicleTrajectory";

            RequestParams params = new RequestParams();
            // The vehicle and user names are URL-encoded as UTF-8 here; the day strings go in
            // unchanged.
            params.put("vehicle_name", URLEncoder.encode(vehicleName, "UTF-8"));
            params.put("beginDay", beginDay);
            params.put("endDay", endDay);
            params.put("username", URLEncoder.encode(userName, "UTF-8"));

            // Any exception thrown while building the params skips this call and is only printed.
            httpMager.postMetd3(mContext, url, params, listener, 1, true, mContext.getString(R.string.logining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务端获取历史轨迹
     */
    private void getHistoryRoute(String startTime, String endTime) {
        //记录选择的自定义时间
        chooseStartTime = startTime;
        // Saves the range for downloads, the share request and the export file name before
        // requesting.
        chooseEndTime = endTime;
        try {
            this.startTime = startTime;
            this.endTime = endTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // URLEncoder form-encodes each time so it fits one path segment: the space becomes "+" and
        // each ":" becomes "%3A".
        String newsTartTime = URLEncoder.encode(startTime);
        String newEndTime = URLEncoder.encode(endTime);
        /* url组装 */
        String url = ServerUrlConstant.FINDHISLOC.getMethod() + "/" + mCarNum + "/" + newsTartTime + "/" + newEndTime;
        // Request type 2. The reply is handled in listener, which hands the drawing to mHandler.
        httpMager.getMetd(mContext, url, null, listener, 2, true, mContext.getString(R.string.logining), false);
    }

    //微信分享
    private void shareToWechat(String token) {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // The server token from the type 1 reply is appended as the page's query parameter.
        webpage.webpageUrl = "http://203.0.113.10:8589/hyweb.mnt/view/mobile/vehicleHistoryRoute.html?token=" + token;

        String deptName = "";
        // The department name comes from orgTree.name in the stored "deptVnames" JSON. It stays
        // empty when the preference is empty, when orgTree is absent, or when parsing throws
        // JSONException.
        String deptVnames = mSharePreference.getString("deptVnames", "");
        if (!StringUtils.isEmpty(deptVnames)) {
            JSONObject deptVnamesObj = null;
            try {
                deptVnamesObj = JSONObject.parseObject(deptVnames);
                if (deptVnamesObj != null) {
                    JSONObject orgTree = deptVnamesObj.getJSONObject("orgTree");
                    if (orgTree != null) {
                        deptName = orgTree.getString("name");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "轨迹分享";
        msg.description = deptName + "车辆轨迹";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_icon);
        // The thumbnail is the app icon, turned into bytes by Utility.bmpToByteArray.
        msg.thumbData = Utility.bmpToByteArray(thumb, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A transaction tag of "webpage" followed by the current milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the page to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Returns the prefix plus the current milliseconds; a null type yields the milliseconds
        // alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Handles replies by request type: 1 is the share token, 2 the route records, 3 the stop
     * addresses. The failure and no-network callbacks are empty, so those cases show nothing.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String jsonData, int requestType) {

            switch (requestType) {
                case 1: //保存轨迹数据
                    Log.e("TAG", "httpSuccessListener: " + jsonData);
                    // An empty body or "[]" counts as failure. Otherwise "success" decides between
                    // sharing with the token and showing the server's "msg" or a fallback toast.
                    if (jsonData.equals("") || jsonData.equals("[]")) {
                        ToastUtil.showShortToast(GoodHistoryRouteActivity.this, "查询失败");
                    } else {
                        JSONObject jsonObect = JSONObject.parseObject(jsonData);
                        if (jsonObect != null) {
                            if (jsonObect.getBoolean("success")) {
                                String token = jsonObect.getString("token");
                                shareToWechat(token);
                            } else {
                                String serverInfo = jsonObect.getString("msg");
                                if (!StringUtils.isEmpty(serverInfo)) {
                                    ToastUtil.showShortToast(GoodHistoryRouteActivity.this, serverInfo);
                                } else {
                                    ToastUtil.showShortToast(GoodHistoryRouteActivity.this, "查询失败");

                                }
                            }
                        } else {
                            ToastUtil.showShortToast(GoodHistoryRouteActivity.this, "查询失败");
                        }
                    }
                    break;
                case 2: //获取轨迹数据
                    // Parses the body into BaseBean and keeps its data list in mList. Drawing is
                    // handed to mHandler with what 1 when the list is non-empty and what -1 in
                    // every other case.
                    if (null != jsonData && !jsonData.equals("")) {
                        BaseBean shipTracks = Utility.getJsonParseObject(jsonData, BaseBean.class);
                        if (null != shipTracks) {
                            mList = shipTracks.getDatas();
                            if (mList != null && mList.size() > 0) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(-1);
                            }
                        } else {
                            mHandler.sendEmptyMessage(-1);
                        }
                    } else {
                        mHandler.sendEmptyMessage(-1);
                    }

                    break;
                case 3: //获取停车点列表
                    if (null != jsonData && !jsonData.equals("") && !jsonData.equals("[]")) {
                        // Address strings from the reply, handed together with mStopPointList to
                        // StopPointAdapter.
                        String[] strings = JSON.parseArray(jsonData).toArray(new String[0]);

                        stopCountDialog = new UniversalDialog.Builder(mContext)
                                .setContentView(R.layout.layout_stop_point_list)
                                .setFullWidth()
                                .setFromBottom(true, Gravity.BOTTOM).create();
                        // Back and outside taps do not close it; cancel_view and btn_close both
                        // dismiss it and drop the reference.
                        stopCountDialog.setCancelable(false);
                        stopCountDialog.findViewById(R.id.cancel_view).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopCountDialog.dismiss();
                                stopCountDialog = null;
                            }
                        });
                        ((TextView) stopCountDialog.findViewById(R.id.tv_carNum)).setText("停车点列表");
                        ((ImageButton) stopCountDialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                stopCountDialog.dismiss();
                                stopCountDialog = null;
                            }
                        });

                        stopPointRv = stopCountDialog.findViewById(R.id.stop_point_rv);
                        LinearLayoutManager manager = new LinearLayoutManager(mContext);
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        //给recycleview添加布局管理器
                        stopPointRv.setLayoutManager(manager);
                        stopPointAdapter = new StopPointAdapter(mStopPointList, strings);
                        stopPointRv.setAdapter(stopPointAdapter);
                    } else {
                        ToastUtil.showShortToast(mContext, "暂无车辆轨迹数据!");
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String jsonData, int requestType) {

        }

        @Override
        public void httpNoNetListener(int requestType) {

        }
    };

    /**
     * 绘制轨迹
     */
    private void drawRouteByLatLng() {
        // Order matters. The lists are reset first, then addStartEndPoint fills mLatLngList and
        // mStopPointList, the polyline and camera use the filled list, and the stop icons and
        // count come last.
        listInitOrClear();
        addStartEndPoint();
        addRoutePolyline();
        setMapCenterByLatLng();

        //计算轨迹总公里数
        double allDistances = 0;
        // Sums straight-line distances between neighbouring converted points and writes the label
        // only on the last pair. Legs of 1200 m and 850 m give 2050 / 1000 = 2.05, shown as
        // "总里程:2.05 KM". With a single point the loop does not run and the label keeps its old
        // text.
        for (int i = 0; i < mLatLngList.size() - 1; i++) {
            allDistances += DistanceUtil.getDistance(mLatLngList.get(i), mLatLngList.get(i + 1));
            if (i >= mLatLngList.size() - 2) {
                allDistance.setText("总里程:" + getDistanceDecimal(allDistances / 1000) + " KM");
            }
        }

        addStopPoints();
        // The stop count is shown underlined; tapping it fetches the stop list.
        stopCountTv.setText(Html.fromHtml("<u>" + mStopPointList.size() + "</u>"));
    }

    /**
     * Creates the three lists on first use and clears them afterwards, so each draw starts empty.
     */
    private void listInitOrClear() {
        if (mLatLngList == null) {
            mLatLngList = new ArrayList<>();
        } else {
            mLatLngList.clear();
        }

        if (mStopPointList == null) {
            mStopPointList = new ArrayList<>();
        } else {
            mStopPointList.clear();
        }

        if (multiPointItems == null) {
            multiPointItems = new ArrayList<>();
        } else {
            multiPointItems.clear();
        }
    }

    /**
     * 添加起点和结束图标
     */
    private void addStartEndPoint() {
        //大头钉坐标list
        lngList = new ArrayList<>();
        // The coordinate lists for the address query are recreated on each draw, and the
        // zero-speed run counter restarts.
        latList = new ArrayList<>();
        speed0Count = 0;


        // One pass converts every record, detects stops, and adds the start and end markers.
        for (int i = 0; i < mList.size(); i++) {
            //遍历坐标转换成百度坐标
            LatLng sourceLatLng = new LatLng(mList.get(i).getLat(), mList.get(i).getLng());
            // Record coordinates are GPS; the map and DistanceUtil get the Baidu coordinate
            // returned by convert.
            mBaiduConverter.coord(sourceLatLng);
            LatLng convertLatLng = mBaiduConverter.convert();
            mLatLngList.add(convertLatLng);

            //存储0速度的经纬度方便日后地址描述呈现
            if (mList.get(i).getSpeed().equals("0.0")) {
                // Speed is compared as the text "0.0", so only that exact string counts as
                // stationary. The first record of a run supplies the position and begin time; each
                // later record moves the end time and address forward.
                if (speed0Count == 0) {
                    long0Data = mLatLngList.get(i).longitude;
                    lat0Data = mLatLngList.get(i).latitude;
                    speed0BeginTime = mList.get(i).getGpsTime();
                }
                speed0EndTime = mList.get(i).getGpsTime();
                locDesc = mList.get(i).getLocDesc();
                speed0Count++;
            } else {
                // A run becomes a stop only when a moving record ends it and it has at least three
                // records. Speeds 5, 0.0, 0.0, 0.0, 8 give one stop at record 1, spanning record
                // 1's time to record 3's, and record 4's raw coordinates go into latList and
                // lngList. A run still open at the last record adds no stop.
                if (speed0Count >= 3) {
                    latList.add(mList.get(i).getLat());
                    lngList.add(mList.get(i).getLng());
                    //加入停车点列表
                    StopPointBean mBean = new StopPointBean(long0Data, lat0Data, speed0BeginTime, speed0EndTime, locDesc);
                    mStopPointList.add(mBean);
                }
                // Any moving record resets the run state, so runs shorter than three records are
                // dropped.
                long0Data = 0.0;
                lat0Data = 0.0;
                speed0BeginTime = "";
                speed0EndTime = "";
                speed0Count = 0;
            }

            // The first record gets a start marker and the last gets an end marker; a single
            // record gets only the start marker.
            if (i == 0) {
                //添加初始点
                View startBitmapIcon = View.inflate(mContext, R.layout.layout_marker_line, null);
                startBitmapIcon.findViewById(R.id.iv_marker).setBackgroundResource(R.mipmap.icon_start);
                TextView tv_time_data = startBitmapIcon.findViewById(R.id.tv_time_data);
                TextView tv_time_hour = startBitmapIcon.findViewById(R.id.tv_time_hour);
                // Requires gpsTime to contain a space: part 0 goes to the date line and part 1 to
                // the time line.
                tv_time_data.setText(mList.get(0).getGpsTime().split(" ")[0]);
                tv_time_hour.setText(mList.get(0).getGpsTime().split(" ")[1]);

                // The inflated view becomes the marker bitmap through convertViewToBitmap.
                Bitmap bitmap = convertViewToBitmap(startBitmapIcon);
                MarkerOptions startOption = new MarkerOptions()
                        .position(convertLatLng)
                        .anchor(0.5f, 0.5f)
                        .alpha(0.6f)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                mBaiDuMap.addOverlay(startOption);
            } else if (i == mList.size() - 1) {

                //添加结束点
                View endBitmapIcon = View.inflate(mContext, R.layout.layout_marker_line, null);
                endBitmapIcon.findViewById(R.id.iv_marker).setBackgroundResource(R.mipmap.icon_end);
                TextView tv_time_data = endBitmapIcon.findViewById(R.id.tv_time_data);
                TextView tv_time_hour = endBitmapIcon.findViewById(R.id.tv_time_hour);
                tv_time_data.setText(mList.get(i).getGpsTime().split(" ")[0]);
                tv_time_hour.setText(mList.get(i).getGpsTime().split(" ")[1]);

                Bitmap bitmap = convertViewToBitmap(endBitmapIcon);
                MarkerOptions endOption = new MarkerOptions()
                        .position(convertLatLng)
                        .anchor(0.5f, 0.5f)
                        .alpha(0.6f)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                mBaiDuMap.addOverlay(endOption);
            }
        }
    }

    /**
     * Rounds to two decimals by formatting and parsing back: 12.3456 gives "12.35" and then 12.35;
     * 0.004 gives ".00" and then 0.0.
     */
    private double getDistanceDecimal(double distance) {

        DecimalFormat df = new DecimalFormat("#.00");
        return Double.valueOf(df.format(distance));
    }

    /**
     * 显示轨迹
     */
    private void addRoutePolyline() {
        // Polyline of width 10 with the blue texture over all converted points, kept in mPolyline
        // for getAngle.
        PolylineOptions polylineOptions = new PolylineOptions().points(mLatLngList).width(10).customTexture(mBlueTexture);
        mPolyline = (Polyline) mBaiDuMap.addOverlay(polylineOptions);
    }

    /**
     * view转化为bitmap
     */
    private Bitmap convertViewToBitmap(View view) {
        // Measures with UNSPECIFIED so the view takes its natural size, lays it out at that size,
        // and returns its drawing cache as the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 显示停车点
     */
    private void addStopPoints() {
        // Builds one clickable MultiPoint from mStopPointList with a shared icon, a centred anchor
        // and a 28 by 28 size. Nothing is added when the list is null or empty.
        if (mStopPointList != null && mStopPointList.size() > 0) {
            // 构造多点覆盖物选项
            for (int i = 0; i < mStopPointList.size(); i++) {
                // 构造多点覆盖物选项中的每一个点信息
                MultiPointItem option = new MultiPointItem(new LatLng(mStopPointList.get(i).getLat(), mStopPointList.get(i).getLng()));
                // Items are appended to multiPointItems, which listInitOrClear empties before each
                // draw.
                multiPointItems.add(option);
            }
            MultiPointOption multiPointOption = new MultiPointOption();
            // 设置多点覆盖物所有点信息
            multiPointOption.setMultiPointItems(multiPointItems);
            // 设置图标
            multiPointOption.setIcon(mStopBitmap);
            // 设置多点覆盖物是否可被点击
            multiPointOption.setClickable(true);
            // 设置多点覆盖物所有点的共用锚点
            multiPointOption.setAnchor(0.5f, 0.5f);

            multiPointOption.setPointSize(28, 28);
            // 添加多点覆盖物到百度地图上
            mMultiPoint = (MultiPoint) mBaiDuMap.addOverlay(multiPointOption);

            mMultiPoint.setClickable(true);
        }
    }


    /**
     * 根据点集来确定地图中心缩放比例
     */
    private void setMapCenterByLatLng() {
        // Fits the camera to all record positions, with paddings of 140, 140, 140 and 400.
        LatLngBounds bounds = getAllVehicleMarker(mList);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds, 140, 140, 140, 400);

        mBaiDuMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Converts each record again and builds the bounds once the last record is added. An empty
     * list returns null; drawRouteByLatLng only runs with a non-empty mList.
     */
    private LatLngBounds getAllVehicleMarker(List<CarDetailData> mVehicleStatusList) {

        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < mVehicleStatusList.size(); i++) {
            LatLng sourceLatLng = new LatLng(mVehicleStatusList.get(i).getLat(), mVehicleStatusList.get(i).getLng());
            mBaiduConverter.coord(sourceLatLng);
            LatLng convertLatLng = mBaiduConverter.convert();
            points.add(convertLatLng);
            if (i == mVehicleStatusList.size() - 1) {
                LatLngBounds bounds = new LatLngBounds.Builder()
                        .include(points)
                        .build();
                return bounds;
            }
        }
        // 列表为空时返回null
        LatLngBounds Nobounds = null;
        return Nobounds;
    }

    /**
     * 根据斜率计算移动距离
     */
    private double getXMoveDistance(double slope) {
        // Returns the longitude part of a step, DISTANCE / √(1 + slope²), so that with the
        // latitude part x² + y² = DISTANCE². For slope 1 and DISTANCE 5 each part is 5 / √2 ≈
        // 3.54. Vertical (MAX_VALUE) and flat (0) segments get the full DISTANCE on the one axis
        // that moves.
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }

        return Math.abs((DISTANCE * 1 / slope) / Math.sqrt(1 + 1 / (slope * slope)));
    }

    private double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }

        // Equals DISTANCE · |slope| / √(1 + slope²). Slope 2 with DISTANCE 5 gives 10 / √5 ≈ 4.47,
        // and the longitude part is ≈ 2.24.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + (slope * slope)));
    }

    private double getAngle(int startIndex) {
        // Needs a following point on the polyline; an index at or beyond the last point throws
        // RuntimeException. With 10 points, the valid indices are 0 to 8.
        if ((startIndex + 1) >= mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }

        LatLng startPoint = mPolyline.getPoints().get(startIndex);
        LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(LatLng startPoint, LatLng endPoint) {
        // Returns the marker rotation in degrees, with north as 0 and east as -90. A segment
        // rising 1 in both latitude and longitude has slope 1, factor 0 and atan 45°, giving 45 -
        // 90 = -45. The reverse direction gets factor 180, giving 180 + 45 - 90 = 135.
        double slope = getSlope(startPoint, endPoint);
        //翻转角度
        double rotate = 0;
        if (slope == Double.MAX_VALUE) {//90度方向
            if (endPoint.latitude > startPoint.latitude) {
                rotate = 0;
            } else {
                rotate = 180;
            }
            return rotate;
        }
        if (slope == 0.0) {
            if (endPoint.longitude > startPoint.longitude) {
                rotate = -90;
            } else {
                rotate = 90;
            }
            return rotate;
        }
        // The product equals the latitude change squared divided by the longitude change, so it is
        // negative exactly when the segment heads toward lower longitude; those segments get the
        // extra 180°.
        float factor = (float) ((endPoint.latitude - startPoint.latitude) * slope < 0 ? 180 : 0);
        rotate = Math.atan(slope) / Math.PI * 180;//弧度值转换成角度值

        rotate = factor + rotate - 90;
        return rotate;
    }

    /**
     * 根据点和斜率算出截距
     */
    private double getInterception(double slope, LatLng point) {

        // Intercept b of latitude = slope · longitude + b. moveLooper inverts it to get the
        // longitude (latitude - b) / slope for each latitude step.
        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    /**
     * 计算斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Equal longitudes return Double.MAX_VALUE to mark a vertical segment, which getAngle, the
        // step helpers and moveLooper test with ==.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }

    /**
     * 改变移动点的位置
     */
    private void moveLooper() {
        // On the worker thread, moves the marker along mLatLngList one segment at a time, starting
        // at currentI, while isReverseRoute stays true. currentVar holds the segment index so that
        // the runnables posted to mHandler show its speed, time and progress.
        singleThreadExecutor.execute(new Runnable() {
            public void run() {
                while (isReverseRoute) {
                    // The flag is checked only at the start of a segment, so pause, stop or a drag
                    // take effect after the current segment's steps finish.
                    for (int i = currentI; i < mLatLngList.size() - 1; i++) {
                        Log.e("TAG", "run===: " + i);

                        currentVar = i;
                        if (!isReverseRoute) {
                            isReverseRoute = false;
                            // Only stop-style actions (isStop true) zero currentI; a pause leaves
                            // it at the index this run started from.
                            if (isStop) {
                                currentI = 0;
                            }
                            Log.e("TAG", "break===: " + i + "currentI" + currentI);
                            break;
                        }

                        // Reaching the second-to-last point ends the run. The flags and speed
                        // reset, currentI goes to 0, and on the main thread the marker captured
                        // here is removed with its window while the speed slider returns to 1.
                        if (i == mLatLngList.size() - 2) {
                            isReverseRoute = false;
                            isStop = false;
                            // Captured in a local so the posted removal acts on this marker even
                            // if mMoveMarker is replaced before it runs.
                            final Marker endMarker = mMoveMarker;
                            currentI = 0;
                            TIME_INTERVAL = 80;
                            DISTANCE = 5;
                            mHandler.post(() -> {
                                endMarker.remove();
                                endMarker.hideInfoWindow();
                                mSeekBar.setProgress(1);
                            });
                            break;
                        }

                        final LatLng startPoint = mLatLngList.get(i);
                        final LatLng endPoint = mLatLngList.get(i + 1);

                        // Snaps the marker to the segment start; this call is made directly from
                        // the worker thread.
                        mMoveMarker.setPosition(startPoint);

                        // Progress and rotation for this segment are applied on the main thread,
                        // and skipped if mMapView is null.
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (mMapView == null) {
                                    return;
                                }

                                mRouteSeekBar.setProgress(currentVar);
                                mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));
                            }
                        });
                        double slope = getSlope(startPoint, endPoint);
                        // 是正向的斜率还是负向的
                        boolean isYInverted = startPoint.latitude > endPoint.latitude;
                        // The direction flags choose the step signs, so each step moves toward the
                        // segment's end point.
                        boolean isXInverted = startPoint.longitude > endPoint.longitude;

                        double intercept = getInterception(slope, startPoint);
                        // yMoveDistance is positive when heading south, and the loop subtracts it,
                        // so j falls; heading north it is negative and j rises. The same rule
                        // applies to xMoveDistance and k.
                        double xMoveDistance = isXInverted ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
                        double yMoveDistance = isYInverted ? getYMoveDistance(slope) : -1 * getYMoveDistance(slope);

                        // j walks the latitude. k stays at the start longitude except on flat
                        // segments, where k walks instead.
                        double j = startPoint.latitude;
                        double k = startPoint.longitude;
                        // Continues while j has not passed the end latitude in the direction of
                        // travel (j <= end heading north, j > end heading south), with the same
                        // test on k. Heading due north from 30.0 to 30.001 with DISTANCE 5, the
                        // first point is placed at 30.0, j becomes 35.0 and the loop stops, so
                        // that segment gets a single step at its start.
                        while (!((j > endPoint.latitude) ^ isYInverted) && !((k > endPoint.longitude) ^ isXInverted)) {
                            LatLng latLng;
                            // Vertical segments keep the longitude and step the latitude. Flat
                            // segments step the longitude before building the point. All others
                            // step the latitude and take the longitude from the line through the
                            // start point.
                            if (slope == Double.MAX_VALUE) {
                                latLng = new LatLng(j, k);
                                j = j - yMoveDistance;
                            } else if (slope == 0.0) {
                                k = k - xMoveDistance;
                                latLng = new LatLng(j, k);
                            } else {
                                latLng = new LatLng(j, (j - intercept) / slope);
                                j = j - yMoveDistance;
                            }

                            final LatLng finalLatLng = latLng;

                            // A computed (0, 0) point is skipped, and so is the sleep for that
                            // step.
                            if (latLng.latitude == 0.0 && latLng.longitude == 0.0) {
                                continue;
                            }
                            // Each step posts its position with the current segment's speed and
                            // time; the window moves with the marker.
                            mHandler.post(new Runnable() {
                                public void run() {

                                    if (mMapView == null) {
                                        return;
                                    }

                                    timeButton.setText(mList.get(currentVar).getSpeed() + "KM/H\n"
                                            + mList.get(currentVar).getGpsTime());

                                    mMoveMarker.setPosition(finalLatLng);
                                    mMoveMarker.setPositionWithInfoWindow(finalLatLng);
                                }
                            });

                            try {
                                // Paces the steps. TIME_INTERVAL is read again at every step, so
                                // slider changes apply at once.
                                Thread.sleep(TIME_INTERVAL);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据当前时间和选择的天数计算出开始时间
     */
    private String getStartTime(int days) {
        // Start of the range for the preset tabs. 0 days keeps getCurTimeZero() at 00:00:00; 3 and
        // 7 go back that many days through Utility.getDaysAgoTime with the same pattern; any other
        // value returns an empty string.
        String startTime = Utility.getCurTimeZero() + " 00:00:00";
        switch (days) {
            case 0:
                break;
            case 3:
                startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 3);
                break;
            case 7:
                startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 7);
                break;
            default:
                startTime = "";
                break;
        }
        return startTime;
    }

    /**
     * Handler:更新UI界面
     */
    private Handler mHandler = new Handler() {
        // Main-thread dispatch. -1 shows the no-data toast; 1 draws the route stored in mList; 258
        // and 259 put the picked time from the "time" key into the start or end label and reveal
        // the search row.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {

                case -1:
                    updateEmptyView();
                    break;
                // The search row is hidden once data arrives, and the route bar's max is set to
                // the record count before drawing.
                case 1:
                    // 默认隐藏搜索按钮
                    mLySearch.setVisibility(View.GONE);
                    //初始化rotueseekbar
                    mRouteSeekBar.setMax(mList.size());
                    drawRouteByLatLng();
                    break;
                case 258:
                    // 设置开始时间
                    if (mLySearch.getVisibility() != View.VISIBLE) {
                        mLySearch.setVisibility(View.VISIBLE);
                    }
                    mStartTime.setText(data.getString("time"));
                    break;
                case 259:
                    // 设置结束时间
                    if (mLySearch.getVisibility() != View.VISIBLE) {
                        mLySearch.setVisibility(View.VISIBLE);
                    }
                    mEndTime.setText(data.getString("time"));
                    break;
            }
        }
    };

    /**
     * 提示该时间段无轨迹
     */
    private void updateEmptyView() {
        // Shown for an empty reply, a parse failure or an empty data list.
        ToastUtil.showShortToast(mContext, "此时间段内，该车无轨迹信息。");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's resume and pause are forwarded from the activity's own.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flags make a running worker leave at its next segment start. Queued messages and
        // runnables are dropped so none of them touch views after the map is destroyed.
        isStop = true;
        isReverseRoute = false;
        mHandler.removeCallbacksAndMessages(null);
        // The textures are recycled here, so this activity cannot draw routes or stop icons
        // afterwards.
        mBlueTexture.recycle();
        mStopBitmap.recycle();
        if (mMultiPoint != null) {
            mMultiPoint.remove();
        }

        mBaiDuMap.clear();
        mCoder.destroy();
        mMapView.onDestroy();
        if (singleThreadExecutor != null) {
            // shutdown lets a running task finish and accepts no new ones.
            singleThreadExecutor.shutdown();
        }
    }

    /**
     * Explains the storage use. Confirm stores "isStorage" as true and opens FileDownloadActivity
     * with the last range and reportType 2. Cancel stores false, so the next download tap shows
     * this dialog again. The dialog cannot be closed with back or an outside tap.
     */
    private void showMissingPermissionDialog(String msg1, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msg1);
        builder.setMessage(content);

        // 确定：进入文件下载页面
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSharePreference.put("isStorage", true);
                        Intent intent = new Intent(mContext, FileDownloadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("carNum", mCarNum);
                        bundle.putString("beginTime", chooseStartTime);
                        bundle.putString("endTime", chooseEndTime);
                        bundle.putInt("reportType", 2);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSharePreference.put("isStorage", false);
                        dialog.dismiss();
                    }

                });

        builder.setCancelable(false);
        builder.show();
    }

    private void getStoragePermissionForExcel() {
        //判断是否申请过存储权限
        if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE)) {
            // With storage already granted, the export notice is built on the first call and shown
            // again on later ones. Otherwise the storage group is requested, and the same dialog
            // setup runs only when every requested permission was granted.
            if (excelDialog == null) {
                excelDialog = new UniversalDialog.Builder(mContext)
                        .setContentView(R.layout.layout_excel_notice)
                        .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setFromBottom(true).create();
            } else {
                excelDialog.show();
            }
            // The text and click handlers are set on every call, replacing the earlier ones; the
            // buttons start routeExcelExport or just dismiss.
            excelDialog.setText(R.id.exportContent, "        您将导出车辆" + mCarNum + "的轨迹数据。");
            excelDialog.setOnClickListener(R.id.directExportButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    routeExcelExport();
                    excelDialog.dismiss();
                }
            });

            excelDialog.setOnClickListener(R.id.cancelButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    excelDialog.dismiss();
                }
            });
        } else {
            XXPermissions.with(GoodHistoryRouteActivity.this)
                    // 申请存储权限组
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                if (excelDialog == null) {
                                    excelDialog = new UniversalDialog.Builder(mContext)
                                            .setContentView(R.layout.layout_excel_notice)
                                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                            .setFromBottom(true).create();
                                } else {
                                    excelDialog.show();
                                }
                                excelDialog.setText(R.id.exportContent, "        您将导出车辆" + mCarNum + "的轨迹数据。");
                                excelDialog.setOnClickListener(R.id.directExportButton, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        routeExcelExport();
                                        excelDialog.dismiss();
                                    }
                                });

                                excelDialog.setOnClickListener(R.id.cancelButton, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        excelDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    private void routeExcelExport() {
        // One row per record, in columnContent order: index, plate, time, latitude, longitude, a
        // fixed 0℃ temperature and 0RH humidity, speed, address and direction. The raw GPS values
        // are written, not the converted ones.
        if (mList != null && mList.size() > 0) {
            for (int j = 0; j < mList.size(); j++) {
                ArrayList<String> beanList = new ArrayList<String>();
                CarDetailData mBean = mList.get(j);
                beanList.add(j + "");
                beanList.add(mCarNum);
                beanList.add(mBean.getGpsTime());
                beanList.add(mBean.getLat() + "");
                beanList.add(mBean.getLng() + "");
                beanList.add(0 + "℃");
                beanList.add(0 + "RH");
                beanList.add(mBean.getSpeed());
                beanList.add(mBean.getLocDesc());
                beanList.add(mBean.getDirection() + "");
                // Rows are appended to the field recordList and then written together.
                recordList.add(beanList);
            }
            createExcel(recordList);
        } else {
            ToastUtil.showShortToast(mContext, "暂无车辆轨迹数据!");
        }
    }

    private void createExcel(ArrayList<ArrayList<String>> recordList) {
        // Builds the path under the app's external downloads folder and deletes an existing file
        // of that name. It then creates the folder, writes the header and rows, and reports
        // success or failure in a dialog.
        if (getExternalStoragePath() != null) {
            // The file name is the plate, a fixed label, startTime and endTime joined by '-', plus
            // .xls; the time strings go into the name as they are.
            excelFilePath = getExternalStoragePath() + "/ExportExcel/" + mCarNum + "车辆轨迹报表" + startTime + "-" + endTime + ".xls";
            if (checkFile(excelFilePath)) {
                deleteByPath(excelFilePath);
            }

            File file = new File(getExternalStoragePath() + "/ExportExcel");
            ServiceUtil.makeDir(file);

            ExcelUtils.initExcelCustom(excelFilePath, columnContent, mCarNum + "轨迹点");
            if (recordList.size() > 0) {
                int flag = ExcelUtils.writeObjListToExcel(recordList, excelFilePath, this, null);
                // A positive return from writeObjListToExcel counts as success. The success dialog
                // offers to open the file or to close.
                if (flag > 0) {
                    if (openExcelDialog == null) {
                        openExcelDialog = new UniversalDialog.Builder(mContext)
                                .setContentView(R.layout.layout_excel_export)
                                .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setFromBottom(true).create();
                    } else {
                        openExcelDialog.show();
                    }
                    openExcelDialog.setText(R.id.exportContent, "        您导出的车辆轨迹报表已保存在文件管理中的" + file.toString() + "目录下。");

                    openExcelDialog.setOnClickListener(R.id.intentFileButton, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFileManager();

                            openExcelDialog.dismiss();
                        }
                    });
                    openExcelDialog.setOnClickListener(R.id.selfQueryButton, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openExcelDialog.dismiss();
                        }
                    });

                } else {
                    // The failure dialog is built anew with the error layout each time.
                    openExcelDialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_export_error)
                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setFromBottom(true).create();
                    openExcelDialog.setText(R.id.exportErrorContent, "        导出车辆轨迹报表失败！请关闭弹框，重新导出。");

                    openExcelDialog.setOnClickListener(R.id.exportError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openExcelDialog.dismiss();
                        }
                    });
                }
            } else {
                ToastUtil.showShortToast(this, "暂无轨迹数据！");
            }
        } else {
            // Reached when external storage is not mounted.
            ToastUtil.showShortToast(mContext, "找不到外部存储路径，读写手机存储权限被禁止，请在权限管理中心手动打开权限");
        }
    }

    public String getExternalStoragePath() {
        // Returns the app-specific Downloads directory when external storage is mounted, otherwise
        // null; createExcel treats null as unavailable storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
        }
        return null;
    }

    /**
     * 检测文件是否存在
     */
    private boolean checkFile(String str) {
        // True only for an existing regular file, not a directory.
        File fthr = new File(str);
        return fthr.exists() && fthr.isFile();
    }


    /**
     * 删除文件
     */
    private void deleteByPath(String str) {
        // Removes only a regular file; the result of delete is ignored.
        File f = new File(str);
        if (f.exists() && f.isFile())
            f.delete();
    }

    /**
     * 打开文件
     */
    public void openFileManager() {
        // Opens the last exported file through OpenFileUtils. Any exception shows a toast asking
        // the user to install an app that can open it.
        File mFile = new File(excelFilePath);
        try {
            OpenFileUtils.openFile(this, mFile);
        } catch (Exception e) {
            ToastUtil.showShortToast(this, "无可用打开方式，请安装相关软件！");
            e.printStackTrace();
        }
    }
}
