/*
 * Runs the main map screen: it plots the live positions of the selected vehicles on a Baidu map,
 * opens a detail window for a tapped vehicle, and launches the feature screens from the bottom
 * bar. Every server call goes through httpMager with a numeric request code, and all replies come
 * back to the single listener, whose switch on that code parses the data and redraws the map.
 * mListMarkers holds the vehicles drawn last, and each marker's bundle index points back into it,
 * so drawing, tapping and the detail window all share that order. A bound LocationUpdateService
 * calls back to re-request positions, and isTimeUpdate tells the redraw whether to keep or refit
 * the camera. The code after super.onCreate uses fields that only getExtras and findView assign,
 * so those hooks must have run by then.
 */
package com.raldeno.jiutong;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.base.LanguageType;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.weather.OnGetWeatherResultListener;
import com.baidu.mapapi.search.weather.WeatherDataType;
import com.baidu.mapapi.search.weather.WeatherResult;
import com.baidu.mapapi.search.weather.WeatherSearch;
import com.baidu.mapapi.search.weather.WeatherSearchOption;
import com.baidu.mapapi.search.weather.WeatherSearchRealTime;
import com.baidu.mapapi.search.weather.WeatherServerType;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.activity.BillHistoryActivity;
import com.raldeno.jiutong.activity.GoodHistoryRouteActivity;
import com.raldeno.jiutong.activity.HumitureDataActivity;
import com.raldeno.jiutong.activity.HyStatisticsActivity;
import com.raldeno.jiutong.activity.MyInfoActivity;
import com.raldeno.jiutong.activity.NaviGuideActivity;
import com.raldeno.jiutong.activity.RealTimeAlarmActivity;
import com.raldeno.jiutong.activity.SecurityDefenseActivity;
import com.raldeno.jiutong.activity.SelCarsActivity;
import com.raldeno.jiutong.activity.StatisticsActivity;
import com.raldeno.jiutong.activity.WebVideoActivity;
import com.raldeno.jiutong.activity.WeizhangActivity;
import com.raldeno.jiutong.activity.WorkPlatformActivity;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.bean.BaojingData;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.bean.VehicleStatusBean;
import com.raldeno.jiutong.bean.VersionData;
import com.raldeno.jiutong.dialog.CustomDialog;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.service.ConnectService;
import com.raldeno.jiutong.service.LocationUpdateCallback;
import com.raldeno.jiutong.service.LocationUpdateService;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.ExcelUtils;
import com.raldeno.jiutong.utils.OpenFileUtils;
import com.raldeno.jiutong.utils.ServiceUtil;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.ViewHolder;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.SendMessagePopunDialog;
import com.raldeno.jiutong.view.VersionUpdate;
import com.raldeno.jiutong.view.WaitingDialogControll;
import com.raldeno.jiutong.zibo.ZbMulti1078Activity;
import com.cyrevo.framework.util.JsonUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class BaiduMainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, OnClickListener, BaiduMap.OnMapLoadedCallback {

    /**
     * Bundle key for the plate number attached to each marker. The marker drawing methods write it
     * and keep it beside the index.
     */
    private final static String MAP_BUNDLE_VEHICLE = "currentMapVehicle";
    /**
     * Bundle key for the marker's position in the list it was drawn from. onMarkerClick uses it to
     * index mListMarkers, so that list must not be reordered or replaced between drawing and
     * tapping.
     */
    private final static String MAP_BUNDLE_INDEX = "currentMapIndex";
    private static final String TAG = "BaiduMainActivity";
    /**
     * Static alarm list that backs the alarm ListView adapter. Being static, it outlives any one
     * instance of this screen, and the alarm button only shows it when mActionType is 0.
     */
    public static List<BaojingData> mBaojingList = new ArrayList<>();
    /**
     * Request code passed to requestPermissions for the location permissions.
     * onRequestPermissionsResult starts location only for this code; any other code just shows the
     * "no permission" toast.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mGeoCoder;
    private LocationClient mLocationClient;
    private WeatherSearch mWeatherSearch;
    private WeatherSearchOption weatherSearchOption;

    private CoordinateConverter mBaiduConverter;

    private InfoWindow mBaiduInfoWindow;
    private LinearLayout mBackButton;
    /**
     * Plate of the vehicle whose temperature and humidity are requested. showMarkerViewContent
     * sets it just before calling getVehicleSensor, which reads it, and clears it for vehicles
     * without sensors.
     */
    private String vehicleSensorNum = "";

    private VersionUpdate mVersionUpdate;

    /**
     * Installed versionCode. Response 1 compares it with the server's apk_code to decide whether
     * to offer an update.
     */
    private int mLocalVersion;
    /**
     * Set by the first back press so that the second press exits the app instead of showing the
     * exit hint again.
     */
    private boolean mBack = false;
    /**
     * Account mode, 0 when the "isLiangke" preference is true and 1 otherwise. It picks the alarm
     * list or the alarm screen, which statistics screen opens, and whether the share, video and
     * security defense entries appear. It is also sent as actionType on the position and export
     * requests.
     */
    private int mActionType = 0;

    private ListView mBaojingLv;
    private LinearLayout mBaojingLl;
    private RadioButton mBaojingRb;
    private MyAdapter mBaojingAdapter;
    private LinearLayout activeSecurityDefense;

    private String mCompanyName;
    private TextView mExportTv;
    private TextView mSelCarsTv;
    private View mHumidityDivider;
    private ImageView ivLukuang;
    private LinearLayout luKuangLl;
    private View mTemperatureDivider;
    private LinearLayout mCommonTitle;
    private UniversalDialog excelDialog;
    private RelativeLayout mHumidityLayout;
    /**
     * True when the previous run saw a forced update (response 1 stores "isNotice"). onCreate then
     * shows the update-content dialog once and arms the maintenance notice.
     */
    private boolean isFirstLoginAfterUpdate = false;
    /**
     * Plate of a car the selector flagged as "alone". While it is non-empty, a multi-car redraw
     * zooms onto that one car instead of fitting all cars. It is cleared each time the car
     * selector is opened.
     */
    private String aloneVehicleName = "";
    /**
     * Index in the drawn list of the car named by aloneVehicleName. It is updated only while
     * drawing finds a match.
     */
    private int currentFlag = 0;
    private RelativeLayout mTemperatureLayout;
    /**
     * The phone's own position from the first location fix. It is the start node for in-app
     * navigation and stays null until a fix arrives, which blocks navigation.
     */
    private LatLng mCurrentlatLng;
    private LinearLayout mHumidityBuild;
    private LinearLayout mTemperatureBuild;
    UniversalDialog shareDialog;
    private IWXAPI api;
    private UniversalDialog updateContentDialog;
    /**
     * Info window view of the last tapped marker. When non-null, a timed refresh re-centres the
     * camera on the vehicle at clickId instead of leaving it alone. Opening the car selector
     * resets it.
     */
    private View clickView;
    UniversalDialog sendMessageDialog;
    /**
     * True until the next location fix is handled. That first fix stores mCurrentlatLng and moves
     * the camera; later fixes only update the location layer.
     */
    private boolean mFirstGetLocation = true;
    /**
     * Cars the user picked, each a CarTreeText whose text is the plate. It drives getMultiCarData
     * and whether timed service callbacks refresh anything. An empty list clears the map.
     */
    private List<CarTreeText> mSelectedCarsList = new ArrayList<>();
    private TextView billTv;
    private LinearLayout workPlatformLl;
    private UniversalDialog openExcelDialog;
    /**
     * Full path of the last exported spreadsheet. openFileManager opens this path.
     */
    private String excelFilePath;
    private Intent service;
    /**
     * Vehicles currently on the map, already filtered and converted to Baidu coordinates. Marker
     * bundle indexes, clickId and the info-window actions all index into this list.
     */
    List<CarDetailData> mListMarkers = new ArrayList<>();
    /**
     * Toggle for the address text in the info window: true means the next tap expands it to
     * several left-aligned lines.
     */
    private boolean isFirstClick = true;
    /**
     * Pixels taken from the screen width to size the info window's content.
     */
    private int padding = 100;
    private UniversalDialog videoDialog;
    /**
     * Position of the vehicle whose detail window was last filled. onMapClick re-centres on it
     * after closing the window.
     */
    private LatLng clickLatLng;
    private LinearLayout wz_ll;
    /**
     * Guard so a two-finger pinch re-centres the map only once per gesture. It is cleared when the
     * map status change finishes.
     */
    private boolean isDoubleDrag;
    private int mBaojingDealPos = 0;
    private LocationUpdateService.LocationUpdateBinder binder;
    /**
     * True when the current position request came from the service's timer, false when it came
     * from a new selection. Timer redraws keep the user's camera instead of refitting to the
     * vehicles.
     */
    private boolean isTimeUpdate = false;
    /**
     * Marker overlays added by vehicleMarkerOnMap. The list is cleared together with the map
     * before each redraw from responses 3 and 4.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * Header row of the exported sheet. Its seven columns match the seven values response 6
     * appends per vehicle: index, plate, company, status, address, position time and speed.
     */
    private static String[] columnContent = {"序号", "车牌号", "所属公司", "当前状态", "当前位置", "位置对应时间", "速度"};

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1000, 1002, 1003 and 8000 come from the route planner: started, succeeded, failed
            // and ready to guide. 12 and 40 come from parseResult's department type check.
            switch (msg.what) {
                case 1000:
                    Log.i(TAG, "算路开始");
                    break;
                case 1002:
                    Log.i(TAG, "算路成功");

                    break;
                case 1003:
                    // The waiting dialog opened by the navigation tap is closed on failure here
                    // and on readiness at 8000, so no planning result leaves it showing.
                    WaitingDialogControll.dismissWaitingDialog();
                    Toast.makeText(BaiduMainActivity.this, "导航定位失败", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "算路失败");
                    break;
                case 8000:
                    WaitingDialogControll.dismissWaitingDialog();
                    Log.i(TAG, "算路成功准备进入导航");

                    Intent intent = new Intent(BaiduMainActivity.this, NaviGuideActivity.class);
                    startActivity(intent);

                    break;
                // Posted when deptType is above 12: reveals the spreadsheet export entry.
                case 12:
                    mExportTv.setVisibility(View.VISIBLE);
                    break;
                // Posted for deptType 30 or 40: reveals the work platform entry.
                case 40:
                    workPlatformLl.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Links to LocationUpdateService. On connect it installs a callback, and each service tick
     * refreshes vehicle positions, but only while at least one car is selected.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (LocationUpdateService.LocationUpdateBinder) service;
            binder.getService().setCallback(new LocationUpdateCallback() {
                @Override
                public void locationUpdate(int index) {
                    if (mSelectedCarsList.size() > 0) {
                        // Marking the refresh as timed makes the redraw keep the current camera,
                        // or follow only the tapped vehicle, rather than refitting all vehicles.
                        isTimeUpdate = true;
                        // getMultiCarData may clear the map and starts a request, so the call is
                        // moved onto the UI thread whatever thread the service calls back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getMultiCarData();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that any view lookup done during base-class
        // setup finds this screen's views.
        setContentView(R.layout.activity_baidu_main);
        super.onCreate(savedInstanceState);
        // WeChat API handle. saveDays uses it to check that WeChat is installed, and shareToWechat
        // uses it to send the share request.
        api = WXAPIFactory.createWXAPI(BaiduMainActivity.this, "YOUR_WECHAT_APP_ID", false);
        //获取地图控件引用
        mMapView = findViewById(R.id.bdMap);
        mBaiduMap = mMapView.getMap();
        // Privacy consent is set here, ahead of the LocationClient that getCurrentLocation creates
        // later.
        LocationClient.setAgreePrivacy(true);

        // 对地图的基本控制
        UiSettings settings = mBaiduMap.getUiSettings();
        // 禁止俯视和旋转
        settings.setRotateGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        // Pinch handling: on the first kneading event of a gesture, the two finger points are
        // turned into map coordinates, and the map centre moves to the middle of their bounds.
        mBaiduMap.setOnMapGestureListener(new BaiduMap.onMapGestureListener() {

            @Override
            public boolean onMapKneading(Point point, Point point1, MapStatus mapStatus) {
                // isDoubleDrag stays true until onMapStatusChangeFinish. Without it, every
                // kneading event of one pinch would set the map status again.
                if (!isDoubleDrag) {
                    isDoubleDrag = true;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    LatLng latLng1 = mBaiduMap.getProjection().fromScreenLocation(point);
                    LatLng latLng2 = mBaiduMap.getProjection().fromScreenLocation(point1);
                    builder.include(latLng1);
                    builder.include(latLng2);
                    LatLngBounds latLngBounds = builder.build();
                    // Marker移到中心位置
                    MapStatus.Builder builder3 = new MapStatus.Builder();
                    builder3.target(latLngBounds.getCenter());
                    Point centerPoint = mBaiduMap.getProjection().toScreenLocation(latLngBounds.getCenter());
                    // The screen anchor is set to the screen point of that same centre, so the map
                    // does not jump while it re-targets.
                    builder3.targetScreen(centerPoint);
                    MapStatusUpdate mapStatusUpdateMe = MapStatusUpdateFactory.newMapStatus(builder3.build());
                    mBaiduMap.setMapStatus(mapStatusUpdateMe);
                }
                // Returning false leaves the gesture to the SDK, so the pinch zoom itself still
                // happens.
                return false;
            }


            @Override
            public boolean onMapDoubleTouch(Point point, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapTwoClick(Point point, Point point1, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapOverLooking(Point point, Point point1, MapStatus mapStatus) {
                return false;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                isDoubleDrag = false;
            }

            @Override
            public boolean onMapFling(MotionEvent motionEvent, float v, float v1, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapScroll(Point point, Point point1, MapStatus mapStatus) {
                return false;
            }
        });

        // Starts the update check (request 1). Its reply may set "isNotice" for the next launch.
        getAppVersionByPackageInfo();
        isFirstLoginAfterUpdate = mSharePreference.getBoolean("isNotice", false);
        // After a forced update was offered, this launch shows the update-content dialog once and
        // sets "isPopMaintain" so the maintenance notice is fetched below. Clearing "isNotice"
        // keeps the dialog from coming back.
        if (isFirstLoginAfterUpdate) {
            mSharePreference.put("isPopMaintain", true);
            updateContentDialog = new UniversalDialog.Builder(mContext)
                    .setContentView(R.layout.custom_dialog)
                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setFromBottom(true).create();
            updateContentDialog.findViewById(R.id.close_dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateContentDialog.dismiss();

                }
            });
            mSharePreference.put("isNotice", false);
        }


        // Single-vehicle account: the title bar is hidden, the stored plate "curNum" becomes the
        // only selection, and its position is fetched (request 3). Other accounts get the car
        // selector and no back button.
        if (Utility.getUserStatus(mSharePreference)) {
            // boss 帐号 可以使用
            mCommonTitle.setVisibility(View.GONE);
            // 初始化车辆信息
            CarTreeText carText = new CarTreeText();
            carText.setText(mSharePreference.getString("curNum", ""));
            mSelectedCarsList.add(carText);
            getCarData();// 获取车辆信息
            // The service is bound only when it is not already running, so this path does not bind
            // twice.
            if (!ServiceUtil.isServiceRunning(this, "com.raldeno.jiutong.service.LocationUpdateService")) {
                Intent intent = new Intent(this, LocationUpdateService.class);
                bindService(intent, connection, this.BIND_AUTO_CREATE);
            }
        } else {
            mSelCarsTv.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.GONE);
        }

        if (null != mBaiduMap) {
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // On the very first map load, an explanation dialog comes before the
                    // permission request. Its cancel button resets "isLocation" so the explanation
                    // appears again next time. Later loads locate straight away.
                    boolean isLocation = mSharePreference.getBoolean("isLocation", false);
                    if (!isLocation) {
                        mSharePreference.put("isLocation", true);
                        showMissingPermissionDialog("航天车联网在使用时需要申请以下权限：",
                                "1、定位权限，用于获取定位。\n" +
                                        "2、获取定位后，提供天气状况。\n",1);
                    } else {
                        // 定位获取经纬度
                        getCurrentLocation();
                    }
                }
            });
        }

        // "isPopMaintain" is set only in the post-update branch above. It triggers request 9 once
        // and is cleared straight away.
        if (mSharePreference.getBoolean("isPopMaintain", false)){
            getMaintainDialog();
            mSharePreference.put("isPopMaintain", false);
        }
    }

    /**
     * Requests whichever location permissions are missing on API 23 and above. If both are already
     * granted it starts locating at once; otherwise locating starts from
     * onRequestPermissionsResult. Below API 23 it does nothing.
     */
    private void getPermissions(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            List<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            // The request is made only if something is missing, which is why the grant check
            // follows instead of an else branch.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),SDK_PERMISSION_REQUEST);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                getCurrentLocation();

            }
        }
    }

    /**
     * Explains why a permission is needed before asking. type 1 leads to the location request,
     * type 2 to the storage export flow. Cancelling clears the matching "isLocation" or
     * "isStorage" flag so the explanation shows again next time.
     */
    private void showMissingPermissionDialog(String title, String message, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    getPermissions();
                } else if (type == 2){
                    getStoragePermissionForExecl();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    mSharePreference.put("isLocation", false);
                } else if (type == 2){
                    mSharePreference.put("isStorage", false);
                }
                dialog.dismiss();
            }
        });

        // Not cancelable, so the dialog closes only through a button and the stored flag is always
        // handled.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void getExtras() {
        service = new Intent(mContext, ConnectService.class);
        startService(service);
        if (mSharePreference.getBoolean("isLiangke", false)) {
            mActionType = 0;
        } else {
            mActionType = 1;
        }
        getDepartData();
        // Vehicle positions arrive as raw GPS coordinates. Responses 3 and 4 pass each one through
        // this converter before plotting, while the phone's own fix already comes as bd09ll.
        mBaiduConverter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
        mWeatherSearch = WeatherSearch.newInstance();
        mGeoCoder = GeoCoder.newInstance();
        weatherSearchOption = new WeatherSearchOption();
    }

    @Override
    protected void findView() {
        mSelCarsTv = findViewById(R.id.vSelCars);
        mExportTv = findViewById(R.id.exportExcel);
        mBackButton = findViewById(R.id.btnBack);
        mCommonTitle = findViewById(R.id.ly_title);
        ivLukuang = findViewById(R.id.iv_lukuang);
        // The traffic icon starts in its "off" image to match the traffic layer, which starts
        // disabled.
        ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng_on));
        luKuangLl = findViewById(R.id.ly_show_lukuang);
        mBaojingLl = findViewById(R.id.ly_baojing_list);
        mBaojingLv = findViewById(R.id.lvString);
        mBaojingRb = findViewById(R.id.btn_baojing);
        mBaojingAdapter = new MyAdapter(mContext, mBaojingList, R.layout.pop_baojing_window_item);
        mBaojingLv.setAdapter(mBaojingAdapter);
        activeSecurityDefense = findViewById(R.id.activeSecurityDefense);
        wz_ll = findViewById(R.id.wz_ll);
        workPlatformLl = findViewById(R.id.ll_work_platform);
    }

    @Override
    protected void setListener() {
        mSelCarsTv.setOnClickListener(this);
        mExportTv.setOnClickListener(this);
        luKuangLl.setOnClickListener(this);
        findViewById(R.id.btn_work_platform).setOnClickListener(this);
        findViewById(R.id.btn_tongji).setOnClickListener(this);
        findViewById(R.id.btn_baojing).setOnClickListener(this);
        findViewById(R.id.btn_weizhang).setOnClickListener(this);
        findViewById(R.id.btn_mine).setOnClickListener(this);
        findViewById(R.id.btn_activeSecurityDefense).setOnClickListener(this);
        if (mActionType == 1) {
            activeSecurityDefense.setVisibility(View.VISIBLE);
        }
        wz_ll.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // -1 is View.NO_ID; such a view gets a toast instead of an action.
        if (v.getId() != -1) {
            switch (v.getId()) {
                case R.id.btn_baojing:
                    // 实时报警
                    if (mActionType == 1) {
                        Intent intent = new Intent(mContext, RealTimeAlarmActivity.class);
                        startActivity(intent);
                    } else {
                        if (mBaojingList.size() == 0) {
                            ToastUtil.showShortToast(mContext, "暂无报警信息");
                            mBaojingRb.setBackgroundResource(R.mipmap.icon_hui_shishibaojing);
                        } else {
                            if (mBaojingLl.isShown()) {
                                mBaojingLl.setVisibility(View.GONE);
                                mBaojingRb.setBackgroundResource(R.mipmap.icon_hui_shishibaojing);

                            } else {
                                mBaojingLl.setVisibility(View.VISIBLE);
                                mBaojingRb.setBackgroundResource(R.mipmap.icon_shishibaojing);
                            }
                        }
                    }
                    break;

                case R.id.btn_work_platform:
                    Intent workIntent = new Intent(mContext, WorkPlatformActivity.class);
                    // deptNum is the static value filled by parseResult, so it is unset if the
                    // department tree has not loaded yet.
                    workIntent.putExtra("companyNum", StatisticsServerUrls.deptNum);
                    startActivity(workIntent);
                    break;

                case R.id.btn_tongji:
                    if (mActionType == 1) {
                        startActivity(new Intent(mContext, HyStatisticsActivity.class));
                    } else {
                        startActivity(new Intent(mContext, StatisticsActivity.class));
                    }
                    break;

                case R.id.btn_activeSecurityDefense:
                    Intent securityDefenseIntent = new Intent(mContext, SecurityDefenseActivity.class);
                    startActivity(securityDefenseIntent);
                    break;

                case R.id.btn_weizhang:
                    Intent weizhangIntent = new Intent(mContext, WeizhangActivity.class);
                    startActivity(weizhangIntent);
                    break;

                case R.id.btn_mine:
                    Intent mineIntent = new Intent(mContext, MyInfoActivity.class);
                    startActivity(mineIntent);
                    break;

                case R.id.vSelCars:
                    // Forgetting the last tapped vehicle stops a later timed refresh from
                    // re-centring on a marker from the old selection.
                    clickLatLng = null;
                    clickView = null;
                    if (null != mListMarkers && mListMarkers.size() > 0) {
                        if (mBaiduMap.getAllInfoWindows().size() > 0) {
                            mBaiduMap.hideInfoWindow();
                        }
                        // The screen anchor goes back to the centre first, since a marker tap
                        // moved it to three quarters of the height. Then all current vehicles are
                        // fitted with 150 px padding on each side.
                        MapStatus mapStatus = new MapStatus.Builder()
                                .targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2))
                                .build();
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                        // 根据车辆经纬度计算范围并对焦该区域
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(getAllVehicleMarker(mListMarkers),150, 150, 150, 150);
                        mBaiduMap.setMapStatus(u);
                    }
                    aloneVehicleName = "";
                    // 进入选择车辆页面
                    String selCarJsonData = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) mSelectedCarsList);
                    SharedPreferencesUtil.save(mContext, "selCarNames", selCarJsonData);
                    Intent selCarsIntent = new Intent(mContext, SelCarsActivity.class);
                    startActivityForResult(selCarsIntent, 257);
                    break;

                case R.id.exportExcel:
                    // The first export goes through the storage explanation dialog; later exports
                    // go straight to the permission check.
                    boolean isStorage = mSharePreference.getBoolean("isStorage", false);
                    if (isStorage) {
                        getStoragePermissionForExecl();
                    } else {
                        mSharePreference.put("isStorage", true);
                        showMissingPermissionDialog("航天车联网在使用时需要申请以下权限：",
                                "1、存储权限，用于存储导出的定位表格。\n" +
                                        "2、获取内存中的信息，用于上传。\n",2);
                    }
                    break;

                case R.id.ly_show_lukuang:
                    // 开启交通图
                    if (mBaiduMap.isTrafficEnabled()) {
                        mBaiduMap.setTrafficEnabled(false);
                        ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng_on));
                    } else {
                        mBaiduMap.setTrafficEnabled(true);
                        ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng));
                    }
                    break;

                default:
                    break;
            }
        } else {
            // 未获取到控件
            ToastUtil.showShortToast(mContext, "未获取到控件");
        }
    }

    /**
     * If the storage group is granted, shows the export confirmation; otherwise it asks first and
     * shows it only when every requested permission was granted. The text and button listeners are
     * set again on each call, so the company name stays current. Confirming sends request 6, whose
     * reply builds the spreadsheet.
     */
    private void getStoragePermissionForExecl() {
        if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE)) {
            if (excelDialog == null) {
                excelDialog = new UniversalDialog.Builder(mContext)
                        .setContentView(R.layout.layout_excel_notice)
                        .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setFromBottom(true)
                        .create();
            } else {
                excelDialog.show();
            }
            excelDialog.setText(R.id.exportContent, "        您将导出" + mCompanyName + "的车辆定位数据。");
            excelDialog.setOnClickListener(R.id.directExportButton, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryVehiclesLocation();
                    excelDialog.dismiss();
                }
            });
            excelDialog.setOnClickListener(R.id.cancelButton, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    excelDialog.dismiss();
                }
            });
        } else {
            XXPermissions.with(BaiduMainActivity.this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant reports all as false and nothing happens, so the
                            // user has to tap export again.
                            if (all){
                                if (excelDialog == null) {
                                    excelDialog = new UniversalDialog.Builder(mContext)
                                            .setContentView(R.layout.layout_excel_notice)
                                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                            .setFromBottom(true)
                                            .create();
                                } else {
                                    excelDialog.show();
                                }
                                excelDialog.setText(R.id.exportContent, "        您将导出" + mCompanyName + "的车辆定位数据。");
                                excelDialog.setOnClickListener(R.id.directExportButton, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        queryVehiclesLocation();
                                        excelDialog.dismiss();
                                    }
                                });
                                excelDialog.setOnClickListener(R.id.cancelButton, new OnClickListener() {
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

    /**
     * Reads the installed versionCode into mLocalVersion, then asks the server for the latest
     * package (type 1) as request 1. The VersionUpdate helper is created first because response 1
     * uses it to show the update dialog.
     */
    private void getAppVersionByPackageInfo() {
        mVersionUpdate = new VersionUpdate(mContext, true, "0");
        PackageInfo info = null;
        try {
            PackageManager manager = this.getApplicationContext().getPackageManager();
            info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // If the package lookup failed, info is still null at this point.
        mLocalVersion = info.versionCode;
        RequestParams params = new RequestParams();
        params.put("type", 1);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/app/updateApk", params, listener, 1, true, mContext
                .getString(R.string.logining), true);
    }

    /**
     * Reuses the department tree cached under "deptVnames" when there is one. Otherwise it fetches
     * it as request 2, whose handler parses the reply and caches it, so later launches skip the
     * request.
     */
    private void getDepartData() {
        String deptVnames = mSharePreference.getString("deptVnames", "");
        if (isNull(deptVnames)) {
            httpMager.getMetd(mContext, ServerUrlConstant.FINDUSERDEPTTREE.getMethod(), null, listener, 2, true, mContext
                    .getString(R.string.logining), false);
        } else {
            parseResult(deptVnames);
        }
    }

    /**
     * 获取车辆信息
     */
    private void getCarData() {
        // Single-vehicle accounts send just the stored "curNum" plate. The reply is request 3,
        // handled the same way as the multi-car request 4.
        String selVnameStr = mSharePreference.getString("curNum", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("vNames", selVnameStr);
        requestParams.put("actionType", mActionType);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/location/findCurLocsByvNames", requestParams, listener, 3, true,
                mContext.getString(R.string.logining), false);

    }

    private void getMaintainDialog() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userName", mSharePreference.getString("cur_name", ""));
        requestParams.put("actionType", mActionType);
        // Fetches the maintenance notice as request 9 with an empty deptNum. The reply creates the
        // notice dialog only when its "success" flag is true.
        requestParams.put("deptNum", "");
        httpMager.getMetd(mContext, StatisticsServerUrls.MAINTAIN_BASE_URL + "showAdvertising", requestParams, listener, 9, true,
                mContext.getString(R.string.logining), false);
    }

    /**
     * Requests the current positions of all selected cars as request 4, or clears the map when the
     * selection is empty. It also picks up the "alone" flag: if cars A (alone 0) and B (alone 1)
     * are selected, aloneVehicleName becomes "B", B's flag resets to 0, and the query sends
     * vNames=A and vNames=B.
     */
    private void getMultiCarData() {
        if (mSelectedCarsList.size() == 0) {
            mBaiduMap.clear();
            return;
        }
        RequestParams requestParams = new RequestParams();
        for (int i = 0; i < mSelectedCarsList.size(); i++) {
            if (mSelectedCarsList.get(i).getAlone() == 1) {
                aloneVehicleName = mSelectedCarsList.get(i).getText();
                // The flag is consumed at once, so later refreshes do not pick the car again.
                // aloneVehicleName keeps its value until the selector is opened.
                mSelectedCarsList.get(i).setAlone(0);
            }
            // add, unlike put, repeats the vNames key once per car instead of overwriting it.
            requestParams.add("vNames", mSelectedCarsList.get(i).getText());
        }
        requestParams.put("actionType", mActionType);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/location/findCurLocsByvNames", requestParams, listener, 4, true,
                mContext.getString(R.string.logining), false);
    }

    /**
     * 获取车辆点火状态
     *
     * @param vName 车牌号
     */
    private void getVehicleAccStatus(String vName) {
        // The plate is URL-encoded because it becomes a path segment of the status request (code
        // 33). Its reply sets the car's acc value and redraws the map.
        try {
            String encodedVName = URLEncoder.encode(vName, "UTF-8");
            httpMager.getMetd(mContext, ServerUrlConstant.FINDCURLOC.getMethod() + "/" + encodedVName, null, listener, 33, true, mContext
                    .getString(R.string.logining), false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    final void sendMsg(String signature, String msg) {
        try {
            // Only the message text is URL-encoded before it goes into the path after the vehicle
            // signature. The reply (code 5) reports success through its sendOKList.
            String url = URLEncoder.encode(msg, "UTF-8");
            httpMager.postMetd2(context, ServerUrlConstant.SENDMESSAGE.getMethod() + "/" + signature + "/" + url, null, listener, 5, true,
                    context.getString(R.string.logining));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the status of every vehicle of the current user for export (request 6). Its reply
     * is turned into rows for createExcel.
     */
    private void queryVehiclesLocation() {
        Map<String, String> maper = new HashMap<>();
        maper.put("userName", mSharePreference.getString("cur_name", ""));
        maper.put("actionType", mActionType + "");
        RequestParams params = new RequestParams(maper);
        httpMager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/appVideo/getVehicleStatus?", params, listener, 6, true,
                mContext.getString(R.string.logining));
    }

    private void getVehicleSensor() {
        try {
            // The encoded plate goes both into the query string and into the form parameters. The
            // reply (code 7) fills the temperature and humidity rows of the open info window.
            String vehicleSensorSecond = URLEncoder.encode(vehicleSensorNum, "UTF-8");
            RequestParams params2 = new RequestParams();
            params2.put("vehicleNum", vehicleSensorSecond);
            httpMager.postMetd2(mContext, StatisticsServerUrls.CODECHAIN_BASE_URL + "/foreignInterface/queryTempAndHumByVehicleNum?vehicleNum" +
                    "=" + vehicleSensorSecond, params2, listener, 7, false, mContext.getString(R.string.logining));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the department root from a tree reply and publishes its number, type and the user name
     * to static fields of StatisticsServerUrls for other screens. deptType decides which entries
     * appear: "40" posts both 12 and 40, "20" posts only 12, "5" posts neither. If invokeStatus is
     * false nothing happens at all.
     */
    private void parseResult(String result) {
        JSONObject jsonObject = JSONObject.parseObject(result);
        boolean status = jsonObject.getBoolean("invokeStatus");
        if (status) {
            JSONObject resObject = jsonObject.getJSONObject("orgTree");
            if (null != resObject) {
                mCompanyName = resObject.getString("name");
                String deptNum = resObject.getString("deptNum");
                String key = resObject.getString("key");
                String deptType = resObject.getString("deptType");
                JSONArray children = resObject.getJSONArray("children");
                StatisticsServerUrls.deptNum = deptNum;
                StatisticsServerUrls.deptType = deptType;
                StatisticsServerUrls.deptUserName = mSharePreference.getString("cur_name", "default_user");
                // deptType is parsed as an integer, so the tree must carry a numeric string here.
                if (Integer.valueOf(deptType) > 12) {
                    handler.sendEmptyMessage(12);
                }
                if (Integer.valueOf(deptType) == 40 || Integer.valueOf(deptType) == 30) {
                    handler.sendEmptyMessage(40);
                }
            } else {
                ToastUtil.showShortToast(this, "该账号暂无数据！");
            }
        }
    }

    /**
     * Draws one marker per vehicle, then picks a camera. Each marker is the marker layout rotated
     * to the heading and rendered to a bitmap: grey when the last fix is older than 15 minutes,
     * moving style when speed is above 0, red otherwise. A fix 20 minutes old (1,200,000 ms) is
     * therefore grey even at speed 60. The bundle index ties each marker back to this list.
     */
    private void vehicleMarkerOnMap(List<CarDetailData> list) {
        int count = list.size();
        LatLng position = null;
        if (count > 0) {
            // 根据经纬度显示在地图上
            for (int i = 0; i < count; i++) {
                View convertView = View.inflate(mContext, R.layout.layout_marker, null);
                ImageView iv_marker = convertView.findViewById(R.id.iv_marker);
                iv_marker.setRotation(list.get(i).getDirection());
                TextView tv_carnum = convertView.findViewById(R.id.tv_carname);
                tv_carnum.setText(list.get(i).getVName());
                long gpsTime = System.currentTimeMillis() - Utility.getTimeMillis(list.get(i).getGpsTime());//已15分钟认为离线
                // 900000 ms is 15 minutes, the offline threshold noted beside the age calculation.
                if (gpsTime > 900000) {
                    iv_marker.setImageResource(R.mipmap.icon_hui_daohang);
                    tv_carnum.setBackgroundResource(R.mipmap.icon_hui_cph);
                } else {
                    // Speed comes as a string, so a value that is not numeric stops the drawing
                    // here.
                    double speed = Double.parseDouble(list.get(i).getSpeed());
                    if (speed > 0) {
                        iv_marker.setImageResource(R.mipmap.icon_daohang);
                        tv_carnum.setBackgroundResource(R.mipmap.icon_cph);
                    } else {
                        iv_marker.setImageResource(R.mipmap.icon_hong_daohang);
                        tv_carnum.setBackgroundResource(R.mipmap.icon_hong_cph);
                    }
                }
                Bitmap convertBitmap = convertViewToBitmap(convertView);//转化为bitmap
                double latitude = list.get(i).getLat();
                double longitude = list.get(i).getLng();
                position = new LatLng(latitude, longitude);
                String vname = list.get(i).getVName();
                if (!aloneVehicleName.equals("") && aloneVehicleName.equals(vname)) {
                    currentFlag = i;
                }
                // Anchor (0.5, 0.2) pins the bitmap horizontally centred and near its top, and
                // flat keeps it lying on the map when it tilts.
                MarkerOptions option = new MarkerOptions().position(position).anchor(0.5f, 0.2f).flat(true).
                        icon(BitmapDescriptorFactory.fromBitmap(convertBitmap));
                // 将车辆信息绑定在Extra中，点击Marker显示
                Bundle bundle = new Bundle();
                bundle.putString(MAP_BUNDLE_VEHICLE, vname);
                bundle.putInt(MAP_BUNDLE_INDEX, i);
                option.extraInfo(bundle);
                Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
                markers.add(mMarker);
            }
            // Only a user-driven load moves the camera: one vehicle is centred, several are fitted
            // with 150 px padding, and an "alone" car gets zoom 20 centred on it.
            if (!isTimeUpdate) {
                if (count == 1) {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(position);
                    mBaiduMap.setMapStatus(update);
                } else {
                    if (aloneVehicleName.equals("")) {
                        // 根据车辆经纬度计算范围并对焦该区域
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(getAllVehicleMarker(list), 150, 150, 150, 150);
                        mBaiduMap.setMapStatus(u);
                    } else {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // Zoom and target are applied as two separate updates: first zoom level
                        // 20, then a move to the chosen car's position.
                        builder.zoom(20.0f);
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(list.get(currentFlag).getLat(), list.get(currentFlag)
                                .getLng()));
                        mBaiduMap.setMapStatus(u);
                    }
                }
            } else {
                // On a timed refresh the camera moves only if a marker was tapped: the info window
                // is hidden, the anchor goes back to the screen centre at the current zoom, and
                // the map follows the refreshed position of the vehicle at clickId.
                if (null != clickView) {
                    if (mBaiduMap.getAllInfoWindows().size() > 0) {
                        mBaiduMap.hideInfoWindow();
                    }
                    MapStatus mapStatus = new MapStatus.Builder()
                            .targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2))
                            .zoom(mBaiduMap.getMapStatus().zoom)
                            .build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    MapStatusUpdate updates = MapStatusUpdateFactory.newLatLng(new LatLng(list.get(clickId).getLat(), list.get(clickId).getLng()));
                    mBaiduMap.setMapStatus(updates);
                }
            }
        }
    }

    /**
     * Same drawing as vehicleMarkerOnMap, but stopped vehicles are labelled by acc: 1 adds "(静止)"
     * and anything else "(熄火)". The overlays are not kept in markers, and the camera is always
     * reset because isTimeUpdate is ignored. Response 33 calls it once per acc reply, each time
     * after clearing the map.
     */
    private void vehicleAccMarkerOnMap(List<CarDetailData> list) {
        int count = list.size();
        LatLng position = null;
        if (count > 0) {
            // 根据经纬度显示在地图上
            for (int i = 0; i < count; i++) {
                View convertView = View.inflate(mContext, R.layout.layout_marker, null);
                ImageView iv_marker = convertView.findViewById(R.id.iv_marker);
                iv_marker.setRotation(list.get(i).getDirection());
                TextView tv_carnum = convertView.findViewById(R.id.tv_carname);
                tv_carnum.setText(list.get(i).getVName());
                long gpsTime = System.currentTimeMillis() - Utility.getTimeMillis(list.get(i).getGpsTime());//已15分钟认为离线
                if (gpsTime > 900000) {
                    iv_marker.setImageResource(R.mipmap.icon_hui_daohang);
                    tv_carnum.setBackgroundResource(R.mipmap.icon_hui_cph);
                } else {
                    double speed = Double.parseDouble(list.get(i).getSpeed());
                    if (speed > 0) {
                        iv_marker.setImageResource(R.mipmap.icon_daohang);
                        tv_carnum.setBackgroundResource(R.mipmap.icon_cph);
                    } else {
                        if (list.get(i).getAcc() == 1) {
                            tv_carnum.setText(list.get(i).getVName() + "(静止)");
                        } else {
                            tv_carnum.setText(list.get(i).getVName() + "(熄火)");
                        }
                        iv_marker.setImageResource(R.mipmap.icon_hong_daohang);
                        tv_carnum.setBackgroundResource(R.mipmap.icon_hong_cph);
                    }
                }
                Bitmap convertBitmap = convertViewToBitmap(convertView);//转化为bitmap
                double latitude = list.get(i).getLat();
                double longitude = list.get(i).getLng();
                position = new LatLng(latitude, longitude);
                String vname = list.get(i).getVName();
                if (!aloneVehicleName.equals("") && aloneVehicleName.equals(vname)) {
                    currentFlag = i;
                }
                MarkerOptions option = new MarkerOptions().position(position).anchor(0.5f, 0.2f).flat(true).
                        icon(BitmapDescriptorFactory.fromBitmap(convertBitmap));
                // 将车辆信息绑定在Extra中，点击Marker显示
                Bundle bundle = new Bundle();
                bundle.putString(MAP_BUNDLE_VEHICLE, vname);
                bundle.putInt(MAP_BUNDLE_INDEX, i);
                option.extraInfo(bundle);
                mBaiduMap.addOverlay(option);
            }

            if (count == 1) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(position);
                mBaiduMap.setMapStatus(update);
            } else {
                if (aloneVehicleName.equals("")) {
                    // 根据车辆经纬度计算范围并对焦该区域
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(getAllVehicleMarker(list), 150, 150, 150, 150);
                    mBaiduMap.setMapStatus(u);
                } else {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(20.0f);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(list.get(currentFlag).getLat(), list.get(currentFlag).getLng()));
                    mBaiduMap.setMapStatus(u);
                }
            }
        }
    }

    /**
     * Renders a detached view to a bitmap. Measuring with UNSPECIFIED lets the view take its
     * natural size, and it is laid out at that size before the drawing cache is read.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View
                .MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Builds bounds around every vehicle in the list. Callers pass it to newLatLngBounds with 150
     * px padding so all markers fit on screen.
     */
    private LatLngBounds getAllVehicleMarker(List<CarDetailData> list) {
        List<LatLng> markerLatLngList = new ArrayList<LatLng>();
        for (int i = 0; i < list.size(); i++) {
            markerLatLngList.add(new LatLng(list.get(i).getLat(), list.get(i).getLng()));
        }
        return new LatLngBounds.Builder().include(markerLatLngList).build();
    }

    /**
     * Writes the export rows to an .xls file in an ExportExcel folder inside the app's external
     * Downloads directory. The name carries the current time, and a file of the same name is
     * deleted first. The header comes from columnContent. A positive written count shows a dialog
     * that can open the file; otherwise an error dialog appears. An empty row list or a missing
     * storage path only shows a toast.
     */
    private void createExcel(ArrayList<ArrayList<String>> beanList) {
        String time = ServiceUtil.getCurrentTime();
        if (getExternalStoragePath()!= null){
            excelFilePath = getExternalStoragePath() + "/ExportExcel"
                    + "/车辆上线离线报表" + time + ".xls";
            if (checkFile(excelFilePath)) {
                deleteByPath(excelFilePath);
            }
            File rootDir = new File(getExternalStoragePath() + "/ExportExcel");
            ServiceUtil.makeDir(rootDir);
            // 创建表格
            ExcelUtils.initExcel(excelFilePath, columnContent);
            // An empty result still leaves the header-only file created just above.
            if (beanList.size() > 0) {
                int count = ExcelUtils.writeObjListToExcel(beanList, excelFilePath, this, mExportTv);
                if (count > 0) {
                    if (openExcelDialog == null) {
                        openExcelDialog = new UniversalDialog.Builder(mContext)
                                .setContentView(R.layout.layout_excel_export)
                                .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setFromBottom(true)
                                .create();
                    } else {
                        openExcelDialog.show();
                    }
                    openExcelDialog.setText(R.id.exportContent, "        您导出的车辆上线离线报表已保存在文件管理中的" + rootDir.toString() + "目录下。");
                    openExcelDialog.setOnClickListener(R.id.intentFileButton, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFileManager();
                            openExcelDialog.dismiss();
                        }
                    });
                    openExcelDialog.setOnClickListener(R.id.selfQueryButton, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openExcelDialog.dismiss();
                        }
                    });
                } else {
                    // The error dialog is built fresh and replaces any earlier success dialog held
                    // in openExcelDialog.
                    openExcelDialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_export_error)
                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setFromBottom(true)
                            .create();
                    openExcelDialog.setText(R.id.exportErrorContent, ("        导出车辆上线离线报表失败！请关闭弹框，重新导出。"));
                    openExcelDialog.setOnClickListener(R.id.exportError, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openExcelDialog.dismiss();
                        }
                    });
                }
            } else {
                ToastUtil.showShortToast(this, "暂无定位数据！");
            }
        }else {
            ToastUtil.showShortToast(mContext, "找不到外部存储路径，读写手机存储权限被禁止，请在权限管理中心手动打开权限");
        }


    }


    /**
     * Returns the app-specific Downloads directory when external storage is mounted, otherwise
     * null. createExcel checks that null before building any path.
     */
    public String getExternalStoragePath() {
        String state = Environment.getExternalStorageState();
        String path = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            path = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).
                    toString();
        }
        return path;
    }

    /**
     * True only for an existing regular file, so a directory with the same name is not deleted by
     * createExcel.
     */
    private boolean checkFile(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }


    private void deleteByPath(String filePath) {
        File file = new File(filePath); //获取SD卡指定路径
        if (file.exists() && file.isFile())
            file.delete();
    }

    /**
     * Opens the last exported file. Any failure, such as no app able to open it, becomes a toast.
     */
    public void openFileManager() {
        File file = new File(excelFilePath);
        try {
            OpenFileUtils.openFile(this, file);
        } catch (Exception e) {
            ToastUtil.showShortToast(this, "无可用打开方式，请安装相关软件！");
            e.printStackTrace();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDK_PERMISSION_REQUEST) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShortToast(mContext, "没有权限不能定位");
                    return;
                }
                getCurrentLocation();
            }
        } else {
            ToastUtil.showShortToast(mContext, "没有权限不能定位");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 257) {
            if (data != null) {
                // A new selection is user-driven, so the next redraw refits the camera instead of
                // keeping it.
                isTimeUpdate = false;
                mSelectedCarsList.clear();
                mSelectedCarsList = (List<CarTreeText>) data.getSerializableExtra("cars");
                // An empty selection clears the vehicles, turns the own-location layer back on and
                // re-arms the first-fix flag so the next fix re-centres on the phone. It also
                // unbinds the update service below if it is running.
                if (mSelectedCarsList.size() == 0) {
                    mBaiduMap.clear();
                    mListMarkers.clear();
                    mFirstGetLocation = true;
                    mBaiduMap.setMyLocationEnabled(true);
                    getCurrentLocation();
                }
                if (mSelectedCarsList.size() > 0) {
                    getMultiCarData();
                    Intent intent = new Intent(this, LocationUpdateService.class);
                    // Binding again on every non-empty selection keeps the timed refresh running
                    // for the new cars.
                    bindService(intent, connection, this.BIND_AUTO_CREATE);
                } else {
                    if (ServiceUtil.isServiceRunning(this, "com.raldeno.jiutong.service.LocationUpdateService")) {
                        unbindService(connection);
                    }
                }
            }
        }
    }

    /**
     * Creates the location client once and reuses it. Each call sets GNSS on and bd09ll output,
     * registers a new MyLocationListener, and starts locating. bd09ll matches the map's
     * coordinates, so own fixes are used without conversion. Exceptions are printed and otherwise
     * ignored.
     */
    private void getCurrentLocation() {
        try {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(this);
            }
            LocationClientOption option = new LocationClientOption();
            option.setOpenGnss(true);// 可选，默认false,设置是否使用gps
            option.setCoorType("bd09ll");
            // 可选，默认gcj02，设置返回的定位结果坐标系
            mLocationClient.setLocOption(option);
            MyLocationListener mLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mLocationListener);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击Marker事件
     */
    private int clickId = 0;
    /**
     * District code returned by the last reverse geocode.
     */
    private int clickCode = 0;

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        if (null == extraInfo) {
            // A marker without a bundle is not one of the vehicle markers, so false leaves it to
            // the map's default handling.
            return false;
        }
        final int id = extraInfo.getInt(MAP_BUNDLE_INDEX);
        clickId = id;
        final View mMarkerView = LayoutInflater.from(mContext).inflate(R.layout.layout_marker_infowindow, null);
        clickView = mMarkerView;
        final TextView tv_vehicle_share = mMarkerView.findViewById(R.id.tv_vehicle_share);
        // Share appears only in mode 1, and the temperature/humidity entry only for plates
        // containing "温". The index is bounds-checked against mListMarkers first.
        if (mActionType == 1) {
            // 车辆分享
            tv_vehicle_share.setVisibility(View.VISIBLE);
        } else {
            tv_vehicle_share.setVisibility(View.GONE);
        }
        TextView tv_humiture = mMarkerView.findViewById(R.id.tv_humiture);
        if (mListMarkers.size() > id && null != mListMarkers.get(id).getVName() && mListMarkers.get(id).getVName().contains("温")) {
            tv_humiture.setVisibility(View.VISIBLE);
        } else {
            tv_humiture.setVisibility(View.GONE);
        }
        LatLng latLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        // The window sits 15 px above the marker position.
        mBaiduInfoWindow = new InfoWindow(mMarkerView, latLng, -15);
        mBaiduMap.showInfoWindow(mBaiduInfoWindow);
        // Anchoring the target at three quarters of the screen height leaves the marker low and
        // room above it for the window, at zoom 16.
        MapStatus mapStatus = new MapStatus.Builder()
                .targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 4 * 3))
                .zoom(16f)
                .build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
        mBaiduMap.animateMapStatus(u2);
        mBaiduMap.setOnMapLoadedCallback(this);
        // This listener stays in place after the tap, so any later pan or zoom also geocodes the
        // new centre and refills the last tapped window.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图状态发生变化结束
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // 获取地图中心点，通过反向地理编码获取地址
                LatLng center = status.target;
                // The reverse geocode searches within 500 m of the new map centre.
                ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption().location(center).radius(500);
                mGeoCoder.reverseGeoCode(reverseOption);
            }

            @Override
            public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });
        // The geocoder listener is replaced on each tap, so results always go to the most recent
        // window and index.
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                int districtCode = reverseGeoCodeResult.getAdcode();
                clickCode = districtCode;
                // The geocode result may arrive off the UI thread, and the content fill touches
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMarkerViewContent(mMarkerView, id, String.valueOf(districtCode));
                    }
                });
            }
        });
        // true marks the tap as handled by this method.
        return true;
    }

    /**
     * 设置车辆相关信息
     *
     * @param id 点击车辆点的id
     */
    private void showMarkerViewContent(View mMarkerView, int id, String districtCode) {
        if (null != mListMarkers && mListMarkers.size() > id) {
            clickLatLng = new LatLng(mListMarkers.get(id).getLat(),mListMarkers.get(id).getLng());
            TextView tv_comName = mMarkerView.findViewById(R.id.tv_comName);
            TextView tv_speed = mMarkerView.findViewById(R.id.tv_speed);
            TextView tv_driver = mMarkerView.findViewById(R.id.tv_driver);
            TextView tv_weather = mMarkerView.findViewById(R.id.tv_weather);
            TextView tv_time = mMarkerView.findViewById(R.id.tv_time);
            TextView tv_address = mMarkerView.findViewById(R.id.tv_address);
            // The sensor views are kept in fields because response 7 arrives later and fills them
            // in the window opened most recently.
            mTemperatureLayout = mMarkerView.findViewById(R.id.rl_temperature_content);
            mTemperatureBuild = mMarkerView.findViewById(R.id.ll_temperature_layout);
            mTemperatureDivider = mMarkerView.findViewById(R.id.view_temperature_divider);
            mHumidityLayout = mMarkerView.findViewById(R.id.rl_humidity_content);
            mHumidityBuild = mMarkerView.findViewById(R.id.ll_humidity_layout);
            mHumidityDivider = mMarkerView.findViewById(R.id.view_humidity_divider);
            tv_comName.setText(mListMarkers.get(id).getCompanyName());
            // Speed is parsed and shown with two decimals: "35.5" becomes "35.50" in the
            // speed_unit string.
            tv_speed.setText(mContext.getString(R.string.speed_unit, String.format("%.2f", Double.valueOf(mListMarkers.get(id).getSpeed()))));
            setDriverTvContent(tv_driver,id);
            setWeatherTvContent(tv_weather,districtCode);
            tv_time.setText(mListMarkers.get(id).getGpsTime());
            setAddressTvContent(mMarkerView, tv_address, id);

            String vName = mListMarkers.get(id).getVName();
            // Plates containing "温" get sensor rows and a sensor request (code 7). For other
            // vehicles the rows are hidden and the sensor plate is cleared.
            if (null != vName && vName.contains("温")) {
                mTemperatureLayout.setVisibility(View.VISIBLE);
                mTemperatureDivider.setVisibility(View.VISIBLE);
                mHumidityLayout.setVisibility(View.VISIBLE);
                mHumidityDivider.setVisibility(View.VISIBLE);
                vehicleSensorNum = mListMarkers.get(id).getVName();
                getVehicleSensor();
            } else {
                vehicleSensorNum = "";
                mTemperatureLayout.setVisibility(View.GONE);
                mTemperatureDivider.setVisibility(View.GONE);
                mHumidityLayout.setVisibility(View.GONE);
                mHumidityDivider.setVisibility(View.GONE);
            }

            // Both branches open the same history-route screen with the plate.
            mMarkerView.findViewById(R.id.tv_guiji).setOnClickListener(v -> {
                Intent guijiIntent;
                String vnameTemp = mListMarkers.get(id).getVName();
                if(vnameTemp.indexOf("温") != -1){
                    guijiIntent = new Intent(mContext, GoodHistoryRouteActivity.class);
                }else {
                    // 正常轨迹回放
                    guijiIntent = new Intent(mContext, GoodHistoryRouteActivity.class);
                }
                guijiIntent.putExtra("carNum", mListMarkers.get(id).getVName());
                mContext.startActivity(guijiIntent);
            });

            mMarkerView.findViewById(R.id.tv_jiankong).setOnClickListener(v -> {
                // The video screen gets a snapshot of the vehicle as strings: plate, time, speed,
                // address, coordinates and heading.
                Intent jiankongIntent = new Intent(mContext, WebVideoActivity.class);
                jiankongIntent.putExtra("carNum", mListMarkers.get(id).getVName());
                jiankongIntent.putExtra("time", mListMarkers.get(id).getGpsTime());
                jiankongIntent.putExtra("speed", mListMarkers.get(id).getSpeed());
                jiankongIntent.putExtra("location", mListMarkers.get(id).getLocDesc());
                jiankongIntent.putExtra("lat", String.valueOf(mListMarkers.get(id).getLat()));
                jiankongIntent.putExtra("lng", String.valueOf(mListMarkers.get(id).getLng()));
                jiankongIntent.putExtra("dire", String.valueOf(mListMarkers.get(id).getDirection()));
                startActivity(jiankongIntent);
            });

            mMarkerView.findViewById(R.id.tv_humiture).setOnClickListener(v -> {
                Intent humitureIntent = new Intent(mContext, HumitureDataActivity.class);
                humitureIntent.putExtra("carNum", mListMarkers.get(id).getVName());
                mContext.startActivity(humitureIntent);
            });

            // The message dialog is reused between taps, and only its plate label is reset. Empty
            // text is not sent. A successful reply (code 5) dismisses the dialog and nulls it, so
            // the next tap builds a new one.
            mMarkerView.findViewById(R.id.tv_msg).setOnClickListener(v -> {
                if (sendMessageDialog == null) {
                    sendMessageDialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_send_message)
                            .setFullWidth()
                            .setFromBottom(true, Gravity.BOTTOM)
                            .create();
                }
                TextView tv_carNum = sendMessageDialog.findViewById(R.id.tv_carNum);
                tv_carNum.setText(mListMarkers.get(id).getVName());
                ImageButton closeButton = sendMessageDialog.findViewById(R.id.btn_close);
                closeButton.setOnClickListener(new BaiduMainActivity$17(BaiduMainActivity.this));
                EditText contentEdit = sendMessageDialog.findViewById(R.id.edit);
                Button sendMsgButton = sendMessageDialog.findViewById(R.id.btn_send);
                sendMsgButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String msg = contentEdit.getText().toString();
                        if (!"".equals(msg) && null != msg) {
                            sendMsg(mListMarkers.get(id).getSignature(), msg);
                        }

                    }
                });
            });
            // Mode 1 and mode 0 open different statistics screens, both with this vehicle's number
            // and plate.
            mMarkerView.findViewById(R.id.tv_tongji).setOnClickListener(v -> {
                // 车辆统计
                Intent intent;
                if (mActionType == 1) {
                    // 华运车辆统计
                    intent = new Intent(mContext, HyStatisticsActivity.class);
                } else {
                    // 良客及其他统计
                    intent = new Intent(mContext, StatisticsActivity.class);
                }
                intent.putExtra("vehicleNum",mListMarkers.get(id).getVehicle_num());
                intent.putExtra("carNum",mListMarkers.get(id).getVName());
                startActivity(intent);
            });
            billTv = mMarkerView.findViewById(R.id.tv_dzyd);
            // The e-waybill entry appears only when the stored user name equals "demo_user". The
            // default "0" keeps it hidden when no name is stored.
            if (mSharePreference.getString("cur_name", "0").equals("demo_user")) {
                billTv.setVisibility(View.VISIBLE);
                billTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent 电子运单Intent = new Intent(mContext, BillHistoryActivity.class);
                        电子运单Intent.putExtra("carNum", mListMarkers.get(id).getVName());
                        startActivity(电子运单Intent);
                    }
                });
            }
            // 刷新位置
            mMarkerView.findViewById(R.id.tv_location).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMultiCarData();
                }
            });
            // 导航
            mMarkerView.findViewById(R.id.tv_vehicle_navigation).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 已经初始化过sdk
                    if (null != mCurrentlatLng && BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                        WaitingDialogControll.showWaitingDialog(BaiduMainActivity.this);
                        List<BNRoutePlanNode> list = new ArrayList<>();
                        BNRoutePlanNode beginNode = new BNRoutePlanNode.Builder().longitude(mCurrentlatLng.longitude)
                                .latitude(mCurrentlatLng.latitude).build();
                        BNRoutePlanNode endNode = new BNRoutePlanNode.Builder().longitude(mListMarkers.get(id).getLng())
                                .latitude(mListMarkers.get(id).getLat()).build();
                        list.add(beginNode);
                        list.add(endNode);
                        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, 1, null, handler);
                    } else {
                        BaiduMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showLongToast(BaiduMainActivity.this, "无法获取定位信息，请打开GPS并授权定位！");
                            }
                        });
                    }
                }
            });

            // 视频监控
            if (mActionType == 0) {
                // 显示视频监控
                mMarkerView.findViewById(R.id.tv_videos).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utility.isNetworkConnected(BaiduMainActivity.this).equals("WIFI")) {
                            Intent intent = new Intent(mContext, ZbMulti1078Activity.class);
                            intent.putExtra("carNum", mListMarkers.get(id).getVName());
                            intent.putExtra("vehicleNum", mListMarkers.get(id).getVehicle_num());
                            startActivity(intent);
                        } else if (Utility.isNetworkConnected(BaiduMainActivity.this).equals("MOBILE")) {
                            videoDialog = new UniversalDialog.Builder(mContext)
                                    .setContentView(R.layout.layout_video_notice)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setFromBottom(true)
                                    .create();
                            videoDialog.getView(R.id.openVideos).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, ZbMulti1078Activity.class);
                                    intent.putExtra("carNum", mListMarkers.get(id).getVName());
                                    intent.putExtra("vehicleNum", mListMarkers.get(id).getVehicle_num());
                                    startActivity(intent);
                                    videoDialog.dismiss();
                                }
                            });
                            videoDialog.getView(R.id.cancelButton).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoDialog.dismiss();
                                }
                            });
                        } else {
                            ToastUtil.showShortToast(BaiduMainActivity.this, "请确认网络是否连接！");
                        }
                    }
                });
            } else {
                // 不显示视频监控
                mMarkerView.findViewById(R.id.tv_videos).setVisibility(View.GONE);
            }

            // 车辆分享
            mMarkerView.findViewById(R.id.tv_vehicle_share).setOnClickListener(v -> {
                shareDialog = new UniversalDialog.Builder(mContext)
                        .setContentView(R.layout.share_dialog)
                        .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setFullWidth()
                        .setFromBottom(true, Gravity.BOTTOM)
                        .create();
                TextView tv_carNum = shareDialog.findViewById(R.id.tv_carNum);
                TextView tv_cancel = shareDialog.findViewById(R.id.tv_cancel);
                TextView tv_oneday = shareDialog.findViewById(R.id.tv_oneday);
                TextView tv_threeday = shareDialog.findViewById(R.id.tv_threeday);
                TextView tv_sevenday = shareDialog.findViewById(R.id.tv_sevenday);
                TextView tv_forever_day = shareDialog.findViewById(R.id.tv_forever_day);
                TextView tv_define_day = shareDialog.findViewById(R.id.tv_define_day);
                tv_carNum.setText(mListMarkers.get(id).getVName());
                tv_cancel.setOnClickListener(new BaiduMainActivity$23(BaiduMainActivity.this));
                tv_oneday.setOnClickListener(v1 -> {
                    saveDays(vName, 1);
                    shareDialog.dismiss();
                });
                tv_threeday.setOnClickListener(v1 -> {
                    saveDays(vName, 3);
                    shareDialog.dismiss();
                });
                tv_sevenday.setOnClickListener(v1 -> {
                    saveDays(vName, 7);
                    shareDialog.dismiss();
                });
                tv_forever_day.setOnClickListener(v1 -> {
                    saveDays(vName, 0);
                    shareDialog.dismiss();
                });
                tv_define_day.setOnClickListener(v1 -> {
                    shareDialog.dismiss();
                    View view = getLayoutInflater().inflate(R.layout.share_define_dialog, null);
                    Button share_dialog = view.findViewById(R.id.share_dialog);
                    EditText et_days = view.findViewById(R.id.et_days);
                    final CustomDialog dialog2 = new CustomDialog(BaiduMainActivity.this, 0, 0, view, R.style.CustomDialogTheme);
                    dialog2.setCancelable(true);
                    dialog2.show();
                    share_dialog.setOnClickListener(new BaiduMainActivity$24(BaiduMainActivity.this, et_days, dialog2, vName));
                });
            });
        }
    }

    /**
     * Rebuilds a sensor row from comma-split values: a numbered badge plus a value with unit for
     * each. For "3.5,4.1" with type 1 the row reads 1 3.5℃ 2 4.1℃; any other type uses "%". Old
     * children are removed first, so repeated replies do not pile up.
     */
    private void buildSensorView(LinearLayout sensorView, String[] valueArray, int sensorType) {
        if (null == sensorView) return;
        sensorView.removeAllViews();

        for (int i = 0; i < valueArray.length; i++) {
            TextView sensorNumberView = new TextView(this);
            LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            numberParams.gravity = Gravity.CENTER;
            numberParams.setMargins(Utility.dp2px(8), Utility.dp2px(1), 0, 0);
            sensorNumberView.setLayoutParams(numberParams);
            sensorNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            sensorNumberView.setTextColor(getResources().getColor(R.color.black_two));
            sensorNumberView.setBackgroundResource(R.drawable.gray_border_circle);
            sensorNumberView.setGravity(Gravity.CENTER);
            sensorNumberView.setText(String.valueOf(i + 1));

            TextView sensorValueView = new TextView(this);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            valueParams.gravity = Gravity.CENTER;
            valueParams.setMargins(Utility.dp2px(2), 0, 0, 0);
            sensorValueView.setMinWidth(Utility.dp2px(38));
            sensorValueView.setLayoutParams(valueParams);
            sensorValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            sensorValueView.setTextColor(getResources().getColor(R.color.black_two));
            if (sensorType == 1) {
                // 温度
                sensorValueView.setText(valueArray[i] + "℃");
            } else {
                // 湿度
                sensorValueView.setText(valueArray[i] + "%");
            }

            sensorView.addView(sensorNumberView);
            sensorView.addView(sensorValueView);
        }
    }

    /**
     * Shares a page link carrying the authority token to a WeChat chat. The description uses the
     * company name from the cached department tree; if that cache is missing or malformed, the
     * name is left empty.
     */
    private void shareToWechat(String token) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://203.0.113.24:8589/hyweb.mnt/view/mobile/vehicleMonitor.html?token=" + token;
        String deptVnames = mSharePreference.getString("deptVnames", "");
        String comName = "";
        if (!StringUtils.isEmpty(deptVnames)) {
            try {
                JSONObject resultJson = JSONObject.parseObject(deptVnames);
                if (resultJson != null) {
                    JSONObject orgTree = resultJson.getJSONObject("orgTree");
                    if (orgTree != null) {
                        comName = orgTree.getString("name");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "实时位置分享";
        msg.description = comName + "车辆实时信息";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_icon);
        msg.thumbData = Utility.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a single chat rather than to moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Builds a transaction id from the type followed by the current time in milliseconds; with a
     * null type it is the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Asks the server for viewing rights on a vehicle for i days, 0 meaning the "forever" choice,
     * as request 8. The vehicle and user names are URL-encoded, and nothing is sent when WeChat is
     * not installed.
     */
    final void saveDays(String vName, int i) {
        if(!api.isWXAppInstalled()){
            ToastUtil.showShortToast(this,"您还没有安装微信");
            return;
        }
        try {
            String deptUserName = mSharePreference.getString("cur_name", "");
            RequestParams requestParams2 = new RequestParams();
            requestParams2.put("vehicle_name", URLEncoder.encode(vName, "UTF-8"));
            requestParams2.put("lookday", i);// 分享天数
            requestParams2.put("username", URLEncoder.encode(deptUserName, "UTF-8"));
            httpMager.postMetd3(mContext, "http://203.0.113.24:8589/hyweb.mnt/rest/outVehicleServer/addLookVehicleAuthority", requestParams2,
                    listener, 8, true, mContext.getString(R.string.logining));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Central reply dispatcher keyed by request code: 1 update check, 2 department tree, 3 and 4
     * positions, 5 message, 6 export, 7 sensors, 8 share token, 9 maintenance notice, 33 ignition
     * status. Failures and network errors share one toast each, whatever the code.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String resultCode, int reqNum) {
            switch (reqNum) {
                case 1:
                    // Response 1: an empty reply clears "isNotice". Otherwise an update is offered
                    // only if apk_code is above the local code. For example, local 10, server 12,
                    // optional, server version "2.1": no dialog if "2.1" was refused before. A
                    // forced update sets "isNotice" and shows dialog type 2.
                    if (resultCode.equals("") || resultCode.equals("[]")) {
                        mSharePreference.put("isNotice", false);
                    } else {
                        List<VersionData> vsd = Utility.getJsonParseArray(resultCode, VersionData.class);
                        if (vsd.size() == 0)
                            return;
                        VersionData versionData = vsd.get(0);
                        if (mLocalVersion < versionData.getApk_code()) {
                            if (versionData.getApk_forcedUpdate() == 0) {
                                // 不是强制更新
                                if (!mSharePreference.getString("refuseVersionUpdate", "0").equals(versionData.getApk_version())) {
                                    // 不是被拒绝的版本
                                    mVersionUpdate.showDifferentDialog(mContext, 0, mContext.getString(R.string.updata_version, versionData.getApk_version()), mContext
                                                    .getString(R.string.updata_now), mContext.getString(R.string.cancel),
                                            StatisticsServerUrls.APP_UPDATE_URL_CDN + versionData.getApk_path());
                                }
                            } else {
                                mSharePreference.put("isNotice", true);
                                // 强制更新
                                mVersionUpdate.showDifferentDialog(mContext, 2, mContext.getString(R.string.updata_version, versionData.getApk_version()), mContext
                                                .getString(R.string.updata_now), mContext.getString(R.string.cancel),
                                        StatisticsServerUrls.APP_UPDATE_URL_CDN + versionData.getApk_path());
                            }
                        } else {
                            mSharePreference.put("isNotice", false);
                        }
                    }

                    break;

                case 9:
                    // The maintenance dialog is created only when the reply's "success" flag is
                    // true.
                    if (!resultCode.equals("") && !resultCode.equals("[]")) {
                        JSONObject jsonObject = JSONObject.parseObject(resultCode);
                        if (null != jsonObject && jsonObject.getBoolean("success")) {
                            UniversalDialog maintainContentDialog = new UniversalDialog.Builder(mContext)
                                    .setContentView(R.layout.dialog_maintain_notice)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setFromBottom(true)
                                    .create();
                            maintainContentDialog.findViewById(R.id.close_dialog).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    maintainContentDialog.dismiss();
                                }
                            });
                        }
                    }
                    break;

                case 2:
                    // The tree reply is accepted only if it contains the text "key". It is then
                    // parsed and cached, so later launches read it from preferences.
                    if (resultCode.equals("") || resultCode == null || resultCode.indexOf("key") == -1) {
                        ToastUtil.showLongToast(mContext, "网络异常!请退出应用重进!");
                    } else {
                        parseResult(resultCode);
                        mSharePreference.put("deptVnames", resultCode);
                    }
                    break;

                case 3:
                case 4:
                    // Positions: the old list is emptied first, so a reply with no usable data
                    // leaves mListMarkers empty while the map keeps its old markers. The rest
                    // keeps only entries with non-zero coordinates, stops own locating, clears the
                    // map and marker list, and converts each car to Baidu coordinates in place.
                    mListMarkers.clear();
                    List<CarDetailData> mCustomizeList = Utility.getNewJsonParseArray(resultCode, CarDetailData.class);
                    if (null != mCustomizeList && mCustomizeList.size() > 0) {
                        mListMarkers = mCustomizeList.stream()
                                .filter(item -> null != item && item.getLat() != 0.0 && item.getLng() != 0.0)
                                .collect(Collectors.toList());
                        if (null != mLocationClient) {
                            mLocationClient.stop();
                        }
                        mBaiduMap.setMyLocationEnabled(false);
                        mBaiduMap.clear();
                        if (markers!=null&&markers.size()>0){
                            markers.clear();
                        }

                        for (int i = 0; i < mListMarkers.size(); i++) {
                            CarDetailData car = mListMarkers.get(i);
                            if (null != car && car.getLat() != 0.0 && car.getLng() != 0.0) {
                                LatLng sourceLatLng = new LatLng(car.getLat(), car.getLng());
                                // The single converter is reused: coord sets the input, and
                                // convert returns that point in Baidu coordinates.
                                mBaiduConverter.coord(sourceLatLng);
                                LatLng desLatLng = mBaiduConverter.convert();
                                car.setLat(desLatLng.latitude);
                                car.setLng(desLatLng.longitude);
                            }else {
                                Log.e(TAG, "httpSuccessListener: null"+" "+0 );
                            }
                        }
                        // For this one department number, drawing waits for a per-vehicle ignition
                        // query. Each reply (code 33) redraws with acc labels. Every other
                        // department is drawn at once.
                        if ("ff8080817ee17930017ee740533f053f".equals(StatisticsServerUrls.deptNum)) {
                            for (int i = 0; i < mListMarkers.size(); i++) {
                                getVehicleAccStatus(mListMarkers.get(i).getVName());
                            }
                        } else {
                            vehicleMarkerOnMap(mListMarkers);
                        }
                    } else {
                        ToastUtil.showShortToast(BaiduMainActivity.this, "暂未获取到定位数据!");
                    }

                    break;

                // An ignition reply sets acc on the vehicle with the matching plate and redraws
                // the whole list, so N vehicles cause N full redraws as replies arrive. Replies
                // with invokeStatus false or no "row" are ignored.
                case 33:
                    JSONObject accObject = JSONObject.parseObject(resultCode);
                    boolean invokeStatus = null != accObject && accObject.getBooleanValue("invokeStatus");
                    if (!invokeStatus) {
                        return;
                    }
                    JSONObject accRow = accObject.getJSONObject("row");
                    if (null != accRow) {
                        int vAcc = accRow.getIntValue("acc");
                        String vName = accRow.getString("vehicleName");
                        for (CarDetailData accCar : mListMarkers) {
                            if (vName.equals(accCar.getVName())) {
                                accCar.setAcc(vAcc);
                                mBaiduMap.clear();
                                vehicleAccMarkerOnMap(mListMarkers);
                                break;
                            }
                        }
                    }
                    break;
                case 5:
                    JSONObject messageObject = JSONObject.parseObject(resultCode);
                    if (null == messageObject) {
                        ToastUtil.showShortToast(context, context.getString(R.string.send_fail));
                        return;
                    }
                    JSONArray array = messageObject.getJSONArray("sendOKList");
                    // A missing or empty sendOKList counts as failure, and the dialog stays open
                    // so the user can retry.
                    if (null == array || array.size() <= 0) {
                        ToastUtil.showShortToast(context, context.getString(R.string.send_fail));
                        return;
                    }
                    ToastUtil.showShortToast(context, context.getString(R.string.send_ok));
                    if (null != sendMessageDialog) {
                        sendMessageDialog.dismiss();
                    }
                    sendMessageDialog = null;
                    break;

                case 6:

                    // A positive "code" means data. Each vehicle becomes seven strings in header
                    // order, indexed from 0: for example "0", plate, company, "在线" when isonline
                    // is 1 (otherwise "离线"), address, time, speed. Parse errors are printed and
                    // end the export silently.
                    int code = JSONObject.parseObject(resultCode).getIntValue("code");
                    try {
                        if (code > 0) {

                            Gson gson = new Gson();
                            VehicleStatusBean result = gson.fromJson(resultCode, VehicleStatusBean.class);
                            ArrayList<ArrayList<String>> file = new ArrayList<>();
                            List<VehicleStatusBean.ResultBean> resultBeanList = result.getResult();
                            int size = 0;
                            if (resultBeanList != null && resultBeanList.size() > 0) {
                                size = resultBeanList.size();

                                for (int i = 0; i < size; i++) {

                                    VehicleStatusBean.ResultBean resultBean = resultBeanList.get(i);
                                    ArrayList<String> resultBeans = new ArrayList<>();
                                    resultBeans.add(i + "");
                                    resultBeans.add(resultBean.getVName());
                                    resultBeans.add(resultBean.getCompanyName());
                                    if (resultBean.getIsonline() == 1) {
                                        resultBeans.add("在线");
                                    } else {
                                        resultBeans.add("离线");
                                    }
                                    resultBeans.add(resultBean.getLocDesc());
                                    resultBeans.add(resultBean.getGpsTime());
                                    resultBeans.add(resultBean.getSpeed() + "");
                                    file.add(resultBeans);
                                }
                                createExcel(file);
                            } else {
                                ToastUtil.showShortToast(mContext, "暂无车辆定位数据!");
                            }

                        } else {
                            ToastUtil.showShortToast(mContext, "暂无车辆定位数据!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 7:
                    JSONObject sensorObject = JSONObject.parseObject(resultCode);
                    // Sensor data is used only when code is 0 and "data" is present. Temperature
                    // and humidity are each a comma-separated string, and an empty one leaves its
                    // row as it is.
                    if (null == sensorObject || sensorObject.getIntValue("code") != 0 || sensorObject.getJSONObject("data") == null) {
                        return;
                    }
                    JSONObject dataObject = sensorObject.getJSONObject("data");
                    if (null != dataObject) {
                        String temperatureStr = dataObject.getString("temperature");
                        if (null != temperatureStr && !temperatureStr.isEmpty()) {
                            mTemperatureLayout.setVisibility(View.VISIBLE);
                            mTemperatureDivider.setVisibility(View.VISIBLE);
                            String[] temperatureArray = temperatureStr.split(",");
                            buildSensorView(mTemperatureBuild, temperatureArray, 1);
                        }

                        String humidityStr = dataObject.getString("humidity");
                        if (null != humidityStr && !humidityStr.isEmpty()) {
                            mHumidityLayout.setVisibility(View.VISIBLE);
                            mHumidityDivider.setVisibility(View.VISIBLE);
                            String[] humidityArray = humidityStr.split(",");
                            buildSensorView(mHumidityBuild, humidityArray, 2);
                        }
                    }
                    break;
                case 8:
                    // A successful reply carries the token for the WeChat share. A failure shows
                    // the server's "msg", or a generic "query failed" toast.
                    if (resultCode.equals("") || resultCode.equals("[]")) {
                        ToastUtil.showShortToast(BaiduMainActivity.this, "查询失败");
                    } else {
                        JSONObject jsonObject2 = JSONObject.parseObject(resultCode);
                        if (null != jsonObject2) {
                            boolean success = jsonObject2.getBoolean("success");
                            if (success) {
                                String token = jsonObject2.getString("token");
                                shareToWechat(token);
                            } else {
                                String msg = jsonObject2.getString("msg");
                                if (!StringUtils.isEmpty(msg)) {
                                    ToastUtil.showShortToast(BaiduMainActivity.this, msg);
                                } else {
                                    ToastUtil.showShortToast(BaiduMainActivity.this, "查询失败");
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(BaiduMainActivity.this, "查询失败");
                        }
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void httpFalseListener(String resultCode, int reqNum) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int reqNum) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };

    /**
     * Shows the driver name in a short form: null gives "未查询到", a blank name three ideographic
     * spaces that keep the width, and four or more characters the first three. So "ABCDE" and
     * "ABCD" both give "ABC", and "ABC" stays as it is.
     */
    private void setDriverTvContent(TextView driverTV, int id) {
        String driverName = mListMarkers.get(id).getDriverName();
        if ((null) != driverName) {
            if (!driverName.trim().equals("")) {
                if (driverName.length() >= 4) {
                    driverTV.setText(driverName.substring(0, 3));
                } else {
                    driverTV.setText(driverName);
                }
            } else {
                driverTV.setText("\u3000\u3000\u3000");
            }
        } else {
            driverTV.setText("未查询到");
        }
    }

    /**
     * Asks for the weather of a district code on the shared option and search objects. The result
     * listener is replaced on each call, so the reply writes into the text view of the latest
     * window, on the UI thread. A null code skips the request.
     */
    private void setWeatherTvContent(final TextView weatherTv, String districtCode) {
        if (null == districtCode) return;
        // 发起天气预报请求
        weatherSearchOption
                // 天气数据类型，此处选择全部天气数据
                .weatherDataType(WeatherDataType.WEATHER_DATA_TYPE_ALL)
                // 设置区县代码请求天气信息
                .districtID(districtCode)
                // 中文
                .languageType(LanguageType.LanguageTypeChinese)
                // 默认服务器版本
                .serverType(WeatherServerType.WEATHER_SERVER_TYPE_DEFAULT);
        mWeatherSearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
            @Override
            public void onGetWeatherResultListener(WeatherResult weatherResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popupWeatherDialog(weatherResult, weatherTv);
                    }
                });

            }
        });
        // 将查询条件weatherSearchOption发送给检索实例对象，根据地区ID检索天气信息
        mWeatherSearch.request(weatherSearchOption);
    }

    /**
     * Writes the current conditions as phenomenon, two spaces, wind direction plus power, two
     * spaces, then temperature with ℃. If the result or its real-time part is null, the text is
     * left as it was.
     */
    private void popupWeatherDialog(WeatherResult weatherResult, TextView weatherTv) {
        if (null == weatherResult) return;

        // 获取实况天气信息
        WeatherSearchRealTime realTimeWeather = weatherResult.getRealTimeWeather();
        if (null == realTimeWeather) return;

        // 天气
        String weatherInfo = realTimeWeather.getPhenomenon();
        // 风向
        String windDirection = realTimeWeather.getWindDirection();
        // 风力
        String windPower = realTimeWeather.getWindPower();
        // 温度
        String temperature = realTimeWeather.getTemperature() + "℃";

        weatherTv.setText(weatherInfo + "  " + windDirection + windPower + "  " + temperature);
    }

    /**
     * Sizes the window content to the screen width minus padding and shows the vehicle address.
     * Tapping it switches between centred single-line and left-aligned multi-line text.
     * isFirstClick is reset for every new window, so the first tap always expands.
     */
    private void setAddressTvContent(View markerView, final TextView addressTv, int id) {
        RelativeLayout lyRl = markerView.findViewById(R.id.ly);
        ViewGroup.LayoutParams layoutParams = lyRl.getLayoutParams();
        layoutParams.width = WindowSizeUtil.getWidth(mContext) - padding;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lyRl.setLayoutParams(layoutParams);
        addressTv.setText(mListMarkers.get(id).getLocDesc());
        addressTv.setOnClickListener(v -> {
            if (isFirstClick) {
                addressTv.setGravity(Gravity.LEFT);
                addressTv.setSingleLine(false);
                isFirstClick = false;
            } else {
                addressTv.setGravity(Gravity.CENTER);
                addressTv.setSingleLine(true);
                isFirstClick = true;
            }
        });
        isFirstClick = true;
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // 隐藏InfoWindow
        mBaiduMap.hideInfoWindow();
        // 将地图移动到车辆位置
        if (null != clickLatLng) {
            MapStatusUpdate updates = MapStatusUpdateFactory.newLatLng(clickLatLng);
            MapStatus mapStatus = new MapStatus.Builder()
                    .targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2))
                    .zoom(mBaiduMap.getMapStatus().zoom)
                    .build();
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            mBaiduMap.setMapStatus(updates);
        }
    }

    @Override
    public void onMapPoiClick(MapPoi arg0) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!mBack) {
                ToastUtil.showShortToast(mContext, mContext.getString(R.string.exit_notice));
                mBack = true;
            } else {
                BaseApplication.getInstance().exit();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
        if (ServiceUtil.isServiceRunning(this, "com.raldeno.jiutong.service.LocationUpdateService")) {
            unbindService(connection);
        }
        stopService(new Intent(this, ConnectService.class));
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        /**
         * Each fix is pushed into the map's location layer. Only the first fix after
         * mFirstGetLocation is armed stores mCurrentlatLng for navigation. It then hides the layer
         * for single-vehicle accounts, or animates to the phone at zoom 18 for the others.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // 此处设置开发者获取到的方向信息，顺时针0-360
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            if (mFirstGetLocation) {
                mFirstGetLocation = false;
                mCurrentlatLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (Utility.getUserStatus(mSharePreference)) {
                    // boss 账号不显示本地定位图标
                    mBaiduMap.setMyLocationEnabled(false);
                } else {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(mCurrentlatLng).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }
    }

    /**
     * Binds rows of the static alarm list. Type "0" or "2" reads "超速" and "1" or "3" "疲劳驾驶"; other
     * types show as they are. Checked rows get a grey, unclickable button. Unchecked rows open a
     * message popup with the plate, time and a matching warning, e.g. type "2" appends "超速，请减速慢行".
     */
    class MyAdapter extends CommonAdapter<BaojingData> {

        Context context;

        public MyAdapter(Context context, List<BaojingData> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        @Override
        public void convert(ViewHolder holder, BaojingData data, int pos) {
            holder.setText(R.id.tv_carnum, data.getCarNum());
            holder.setText(R.id.tv_type, data.getType());
            holder.setText(R.id.tv_time, data.getGpsTime());

            // Type checks read mBaojingList by position rather than data, which match because the
            // adapter is built on that same list.
            if ("0".equals(mBaojingList.get(pos).getType()) || "2".equals(mBaojingList.get(pos).getType())) {
                holder.setText(R.id.tv_type, "超速");
            } else if ("1".equals(mBaojingList.get(pos).getType()) || "3".equals(mBaojingList.get(pos).getType())) {
                holder.setText(R.id.tv_type, "疲劳驾驶");
            } else {
                holder.setText(R.id.tv_type, data.getType());
            }
            if (data.isChecked()) {
                holder.getConverView().findViewById(R.id.btn).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_gray_dark));
                holder.getConverView().findViewById(R.id.btn).setClickable(false);
            } else {
                holder.getConverView().findViewById(R.id.btn).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_titlecolor));
                holder.getConverView().findViewById(R.id.btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which alarm the message was opened for.
                        mBaojingDealPos = pos;
                        String sharedContent = mBaojingList.get(pos).getCarNum() + "," + mBaojingList.get(pos).getGpsTime() + "你已";
                        if ("0".equals(mBaojingList.get(pos).getType()) || "2".equals(mBaojingList.get(pos).getType())) {
                            sharedContent += "超速，请减速慢行";
                        } else if ("1".equals(mBaojingList.get(pos).getType()) || "3".equals(mBaojingList.get(pos).getType())) {
                            sharedContent += "疲劳驾驶，请停车休息";
                        }
                        SendMessagePopunDialog dialog = new SendMessagePopunDialog(mContext, mBaojingList.get(pos).getCarNum(), sharedContent, true);
                        dialog.showAsDropDown(v);
                    }
                });
            }
        }
    }
}
