/*
 * Runs the main vehicle-monitoring map screen. It loads vehicle positions over HTTP, converts them
 * from GPS to Baidu map coordinates, draws one bitmap marker per vehicle, and fills an info window
 * with weather, sensor, oil and action buttons when a marker is tapped. Accounts whose deptType is
 * "27" or "3" load the whole fleet through getCompangAllVehicle into phCarList. Other accounts
 * load selected vehicles into mListMarkers through the shared listener, which switches on a
 * request type. A bound LocationUpdateService triggers periodic reloads. The fields
 * searchVehicleDriverList, aloneVehicleName, isTimeUpdate and clickId decide what each redraw
 * shows and where the camera goes.
 */
package com.raldeno.jiutong;

import android.Manifest;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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
import com.raldeno.jiutong.activity.CameraActivity;
import com.raldeno.jiutong.activity.ColdTrainRouteActivity;
import com.raldeno.jiutong.activity.DriverCheckActivity;
import com.raldeno.jiutong.activity.GoodHistoryRouteActivity;
import com.raldeno.jiutong.activity.HistoryVideoActivity;
import com.raldeno.jiutong.activity.HumitureDataActivity;
import com.raldeno.jiutong.activity.HyStatisticsActivity;
import com.raldeno.jiutong.activity.MyInfoActivity;
import com.raldeno.jiutong.activity.NaviGuideActivity;
import com.raldeno.jiutong.activity.OilDataActivity;
import com.raldeno.jiutong.activity.RealTimeAlarmActivity;
import com.raldeno.jiutong.activity.SecurityDefenseActivity;
import com.raldeno.jiutong.activity.SelPhCarsActivity;
import com.raldeno.jiutong.activity.StatisticsActivity;
import com.raldeno.jiutong.activity.WebVideoActivity;
import com.raldeno.jiutong.activity.WeizhangActivity;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.bean.BaojingData;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.bean.RootData;
import com.raldeno.jiutong.bean.VehicleStatusBean;
import com.raldeno.jiutong.bean.VehicleTeam;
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
import com.raldeno.jiutong.utils.SearchResultAdapter;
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
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;

public class PhBaiduMainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {
    private static final String TAG = "PhBaiduMainActivity";
    /**
     * Header row handed to ExcelUtils.initExcel in createExcel. Its seven entries must stay in
     * step with the seven cells built per row in listener case 6: index, plate, company, online
     * text, location, GPS time and speed. Adding a cell in one place without the other shifts
     * every later column.
     */
    private static String[] columnContent = new String[]{"序号", "车牌号", "所属公司", "当前状态", "当前位置", "位置对应时间", "速度"};

    /**
     * Bundle keys written into every marker's extraInfo. onMarkerClick reads MAP_BUNDLE_INDEX back
     * and uses it as a position in whichever list drew the markers, so the index only means
     * something against that same list.
     */
    private static final String MAP_BUNDLE_VEHICLE = "currentMapVehicle";
    private static final String MAP_BUNDLE_INDEX = "currentMapIndex";
    /**
     * Request code passed to requestPermissions for the two location permissions.
     * onRequestPermissionsResult starts locating only when this exact code comes back and shows a
     * toast for any other code.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * mLocationClient serves getCurrentLocation with MyLocationListener, which recenters the
     * camera on the first fix. mUserLocationClient serves getOneCurrentLocation with
     * UserLocationListener, which only records the position. onActivityResult may stop both and
     * set them to null, and onDestroy stops whichever still exist.
     */
    private LocationClient mLocationClient, mUserLocationClient;
    /**
     * Created once in getExtras with GPS as its source. Every conversion first sets the point with
     * coord() and then reads it with convert(). Because the converter is shared, those two calls
     * must stay adjacent and run on one thread, or one vehicle could receive another's converted
     * position.
     */
    private CoordinateConverter mBaiduConverter;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private VersionUpdate mVersionUpdate;
    /**
     * Set by the first back press, which only shows the exit notice. The next back press then
     * exits through BaseApplication. Nothing in this class sets it back to false.
     */
    private boolean mBack = false;
    /**
     * 0 when the "isLiangke" preference is true, otherwise 1. It picks the statistics and alarm
     * screens, whether security defense and share controls appear, and which video screen opens.
     * It is also sent to the server as the actionType parameter.
     */
    private int mActionType = 0;
    /**
     * Filled from PackageInfo.versionCode before the update request is sent. Listener case 1
     * compares it with the server's apk_code.
     */
    private int mLocalVersion;
    private boolean isFirstLoginAfterUpdate = false;  // 是否登录第一次更新版本

    private LinearLayout mCommonTitle;
    private TextView mExportTv; // 导出按钮
    private TextView mSelCarsTv; // 车辆选择按钮
    private String mCompanyName; //公司名称
    private LinearLayout luKuangLl;
    private ImageView ivLukuang;
    private LinearLayout vehicleLl;
    private ImageView ivVehicle;
    private LinearLayout searchLl;
    private View searchLlDivider;
    private ImageView ivSearch;
    private LinearLayout searchFrame;
    private TextView searchDriverTv, clearDriverTv;
    private EditText searchDriverEdit;

    /**
     * When non-empty, the marker-drawing methods store this vehicle's list index in currentFlag
     * and zoom to it at level 20 instead of fitting all markers. The empty string means "fit
     * everything". It is always compared with equals, so it must never be null.
     */
    private String aloneVehicleName = "";
    /**
     * Index of aloneVehicleName in the list drawn last. If that name is not found during a redraw,
     * the previous value stays and is still used to pick the camera target.
     */
    private int currentFlag = 0;

    /**
     * mCurrentlatLng holds the user's own position from the location listeners and is the start
     * node for navigation. clickLatLng is the position of the vehicle whose info window was filled
     * last. onMapClick and the fleet "locate" button recenter on it.
     */
    private LatLng mCurrentlatLng, clickLatLng;
    /**
     * While true, the next fix in MyLocationListener is treated as the first one: it stores the
     * position and either recenters the camera or turns off the location layer. onActivityResult
     * sets it back to true when the selection is reset.
     */
    private boolean mFirstGetLocation = true;

    //报警集合
    public static List<BaojingData> mBaojingList = new ArrayList<BaojingData>();
    /**
     * Alarm panel views. mBaojingList is a public static list shared by every instance of this
     * class. MyAdapter reads it by position, and the alarm button only toggles this panel when the
     * list is non-empty.
     */
    private LinearLayout mBaojingLl;
    private ListView mBaojingLv;
    private RadioButton mBaojingRb;
    private MyAdapter mBaojingAdapter;
    /**
     * Row position of the last alarm whose send button was pressed, set inside MyAdapter's click
     * listener.
     */
    private int mBaojingDealPos = 0;
    /**
     * Both lists are replaced with the extras returned by SelPhCarsActivity. getCompangAllVehicle
     * uses them to filter which vehicles reach phCarList. A non-empty mCancelCarsList always takes
     * priority over the selection.
     */
    private List<CarTreeText> mSelectedCarsList = new ArrayList<CarTreeText>(); // 车辆树已选择的车辆数据
    private List<CarTreeText> mCancelCarsList = new ArrayList<CarTreeText>();//取消勾选
    /**
     * Filled by listener cases 3 and 4 and converted to Baidu coordinates in place. The markers
     * drawn from it use the list position as MAP_BUNDLE_INDEX, and showMarkerViewContent indexes
     * it with that same number.
     */
    List<CarDetailData> mListMarkers = new ArrayList<CarDetailData>();
    /**
     * A non-empty list means search mode. In that mode periodic updates are skipped,
     * getCompangAllVehicle draws this list instead of phCarList, and onMarkerClick resolves
     * indexes against it first. dismissSearchDialog clears it.
     */
    private List<PhCarDetailData> searchVehicleDriverList = new ArrayList<>();//搜索车辆司机集合
    /**
     * Toggles the address text between a centered single line and a left-aligned multi-line view.
     * setAddressTvContent resets it to true each time a window is filled, so the first tap always
     * expands.
     */
    private boolean isFirstClick = true;
    /**
     * Subtracted from the screen width to size the info window. For example, a 1080 px wide screen
     * gives a 980 px window.
     */
    private int padding = 100;

    /**
     * vehicleSensorNum and vehicleOilNum hold the vehicle key for the next sensor or oil request
     * and are set just before that request is sent.
     */
    private String vehicleSensorNum = "";
    private String vehicleOilNum = "";
    /**
     * -1 means no oil reading. Listener case 10 writes the text only when the value is zero or
     * more.
     */
    private double oilCount = -1;

    //获取天气
    private WeatherSearch mWeatherSearch;
    /**
     * One option object is reused for every weather request. setWeatherTvContent overwrites its
     * district and replaces the search listener each time, so only the most recently filled window
     * receives the weather text.
     */
    private WeatherSearchOption weatherSearchOption;

    /**
     * These sensor views are rebound to the current info window every time one is filled. Listener
     * case 7 therefore writes temperature and humidity into whichever window was bound last.
     */
    private RelativeLayout mTemperatureLayout, mHumidityLayout;
    private LinearLayout mTemperatureBuild, mHumidityBuild;
    private View mTemperatureDivider, mHumidityDivider;
    private float humidityVal1 = 0, humidityVal2 = 0; //湿度
    private float temperatureVal1 = 0, temperatureVal2 = 0;//温度
    /**
     * Reverse-geocodes the camera target after a marker click. The adcode it returns feeds the
     * weather lookup and triggers filling the info window.
     */
    private GeoCoder mGeoCoder;
    //判断弹窗是否存在
    private View clickView;
    /**
     * Dialogs are cached so repeated exports reuse one instance. openExcelDialog is rebuilt with
     * the error layout when writing fails.
     */
    private UniversalDialog excelDialog;
    private String excelFilePath;
    private UniversalDialog openExcelDialog;
    private UniversalDialog videoDialog;
    /**
     * Index taken from the last clicked marker's bundle. allVehicleMarkers uses it during periodic
     * refreshes to recenter on that vehicle.
     */
    private int clickId;

    // 安全防御
    private LinearLayout activeSecurityDefense;

    private LinearLayout wz_ll;

    //场站核查
    private LinearLayout mDriverCheckLayout;
    /**
     * Department numbers for which parseResult reveals the station-check entry, matched exactly
     * against the deptNum in the parsed organisation tree.
     */
    private String[] driverCheckCompanyNum = new String[]{"402848f8931f657b01948c822b683329", "402848f8931f657b01955b2a417351f2"};
    private LinearLayout mBackButton;
    /**
     * Adcode from the most recent reverse-geocode result. The methods that fill the info window
     * receive their own clickCode parameter instead of reading this field.
     */
    private int clickCode;

    // 车辆司机状态显示
    private boolean isVehicleDriverStatus = false;
    /**
     * Horizontal anchor fraction used for every marker. It is 0.1 normally and 0.055 while
     * driver/status labels are on, and onCreate restores it from the saved "isVehicleDriverStatus"
     * preference.
     */
    private float defaultAnchor = 0.1f;
    /**
     * Zoom level recorded when a pinch starts in the gesture listener set up in onCreate.
     */
    float targetZoomLevel = 0;

    /**
     * Intent used to start ConnectService in getExtras. onDestroy stops the service with a fresh
     * intent for the same class.
     */
    private Intent service;
    /**
     * Binder from LocationUpdateService, kept from onServiceConnected. It is used only to register
     * the periodic update callback.
     */
    private LocationUpdateService.LocationUpdateBinder binder;

    /**
     * Works only on API 23 and above; on older versions nothing happens. It asks for any location
     * permission not yet held. If both are already granted, it starts locating: deptType "27" or
     * "3" uses the listener that only records the position, and every other account uses the one
     * that recenters the camera.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);//定位权限
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // requestPermissions returns before the user answers. On a first request the check
            // below therefore still sees the permissions as missing, and locating starts from
            // onRequestPermissionsResult instead.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                    getOneCurrentLocation();
                } else {
                    getCurrentLocation();
                }
            }
        }
    }

    /**
     * 权限说明弹窗
     *
     * @param type 1:定位权限 2:存储权限
     */
    private void showMissingPermissionDialog(String title, String message, int type) {
        // Non-cancelable rationale dialog. Confirming goes on to the real request: type 1 is
        // location, type 2 is storage. Callers show this dialog only while the matching
        // "isLocation" or "isStorage" flag is false, and they set the flag to true first.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    getPermissions();
                } else if (type == 2) {
                    getStoragePermissionForExecl();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling writes the flag back to false, so the rationale appears again on the
                // next map load (type 1) or the next export tap (type 2).
                if (type == 1) {
                    mSharePreference.put("isLocation", false);
                } else if (type == 2) {
                    mSharePreference.put("isStorage", false);
                }
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    //百度导航
    private Handler handler = new Handler() {
        // Receives route-planning progress from routePlan. 1000 and 1002 are only logged. 1003
        // closes the waiting dialog shown before planning and reports failure. 8000 closes the
        // dialog and opens NaviGuideActivity. Any other code is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: //  算路开始
                    Log.i(TAG, "算路开始");
                    break;
                case 1002: //  算路成功
                    Log.i(TAG, "算路成功");
                    break;
                case 1003:    // 算路失败
                    WaitingDialogControll.dismissWaitingDialog();
                    Toast.makeText(PhBaiduMainActivity.this, "导航定位失败", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "算路失败");
                    break;
                case 8000: //  算路成功获取所有路线
                    WaitingDialogControll.dismissWaitingDialog();
                    Log.i(TAG, "算路成功准备进入导航");
                    Intent intent = new Intent(PhBaiduMainActivity.this, NaviGuideActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True only while a reload comes from the LocationUpdateService tick. In that case
     * allVehicleMarkers leaves the user's camera alone and only recenters on an open info window.
     * Searches and selection results set it to false so the camera fits the new markers again.
     */
    private boolean isTimeUpdate = false;

    // 定时刷新车辆位置
    private ServiceConnection connection = new ServiceConnection() {
        // On binding, registers a callback with the service. Each tick is ignored while search
        // results are shown. Otherwise it reloads the fleet when phCarList is non-empty, or
        // reloads the single tracked vehicle in user-status mode. The work is posted to the UI
        // thread because the redraw touches the map and its views.
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            binder = (LocationUpdateService.LocationUpdateBinder) iBinder;
            binder.getService().setCallback(new LocationUpdateCallback() {
                @Override
                public void locationUpdate(int i) {
                    // Returning here keeps the filtered search markers on screen instead of
                    // letting a periodic reload replace them with the whole fleet.
                    if (searchVehicleDriverList != null && searchVehicleDriverList.size() > 0) {
                        return;
                    }
                    if (phCarList != null && phCarList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Must be set before getCompangAllVehicle runs so that
                                // allVehicleMarkers treats this as a background refresh and does
                                // not refit the camera.
                                isTimeUpdate = true;
                                getCompangAllVehicle();
                            }
                        });
                    } else if (Utility.getUserStatus(mSharePreference)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getCarData();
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

    /**
     * Shared callback for every httpMager request. The int type is the code each caller passes: 1
     * version, 2 department tree, 3 and 4 locations, 5 message send, 6 export, 7 sensors, 8 share
     * token, 9 notice, 10 oil, 33 ACC status. Both failure callbacks only show a toast, whatever
     * the type.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int type) {
            switch (type) {
                case 1:
                    //版本更新
                    if (!result.equals("") && !result.equals("[]")) {
                        // Only the first element of the parsed array is used. An empty array
                        // returns early without touching the "isNotice" flag.
                        List versionList = Utility.getJsonParseArray(result, VersionData.class);
                        if (versionList.size() == 0) {
                            return;
                        }
                        VersionData versionData = (VersionData) versionList.get(0);
                        // An update is offered only when the server's code is higher, for example
                        // local 41 against server 42. An optional update (apk_forcedUpdate 0) is
                        // not shown again once "refuseVersionUpdate" equals this exact version
                        // string. A forced update sets "isNotice", so the next onCreate shows the
                        // update-notes dialog once.
                        if (mLocalVersion < versionData.getApk_code()) {
                            if (versionData.getApk_forcedUpdate() == 0) {
                                if (!mSharePreference.getString("refuseVersionUpdate", "0").equals(versionData.getApk_version())) {
                                    mVersionUpdate.showDifferentDialog(mContext, 0,
                                            mContext.getString(R.string.updata_version, versionData.getApk_version()),
                                            mContext.getString(R.string.updata_now),
                                            mContext.getString(R.string.cancel),
                                            StatisticsServerUrls.APP_UPDATE_URL_CDN + versionData.getApk_path());
                                }
                            } else {
                                mSharePreference.put("isNotice", true);
                                mVersionUpdate.showDifferentDialog(mContext, 2,
                                        mContext.getString(R.string.updata_version, versionData.getApk_version()),
                                        mContext.getString(R.string.updata_now),
                                        mContext.getString(R.string.cancel),
                                        StatisticsServerUrls.APP_UPDATE_URL_CDN + versionData.getApk_path());
                            }
                        } else {
                            mSharePreference.put("isNotice", false);
                        }
                    } else {
                        mSharePreference.put("isNotice", false);
                    }
                    break;
                case 2:
                    // The response must contain the text "key" before it is parsed. The raw string
                    // is cached as "deptVnames", which lets getDepartData skip the request later
                    // and gives shareToWechat the company name.
                    if (!result.equals("") && result != null && result.indexOf("key") != -1) {
                        parseResult(result);
                        mSharePreference.put("deptVnames", result);
                    } else {
                        ToastUtil.showLongToast(mContext, "网络异常!请退出应用重进!");
                    }
                    break;
                case 3:
                case 4:
                    // Each response replaces the whole list. Location updates are stopped and the
                    // user-location layer is turned off so that only vehicles are drawn, then each
                    // position is converted in place before drawing.
                    mListMarkers.clear();
                    mListMarkers = Utility.getNewJsonParseArray(result, CarDetailData.class);
                    if (mListMarkers != null && mListMarkers.size() > 0) {
                        if (mLocationClient != null) {
                            mLocationClient.stop();
                        }
                        mBaiduMap.setMyLocationEnabled(false);
                        mBaiduMap.clear();
                        for (int i = 0; i < mListMarkers.size(); i++) {
                            CarDetailData carDetailData = mListMarkers.get(i);
                            LatLng sourceLatLng;
                            // A vehicle with either coordinate at 0 is placed at a fixed fallback
                            // coordinate. It still gets a marker instead of being dropped, unlike
                            // the (0,0) skip in getCompangAllVehicle.
                            if (carDetailData.getLat() != 0 && carDetailData.getLng() != 0) {
                                sourceLatLng = new LatLng(carDetailData.getLat(), carDetailData.getLng());
                            } else {
                                sourceLatLng = new LatLng(36.0933739832, 118.5211566933);
                            }
                            // coord() must come before convert() on the shared converter. The
                            // converted values overwrite the original GPS values, so later reads
                            // of this list already hold Baidu coordinates.
                            mBaiduConverter.coord(sourceLatLng);
                            LatLng baiduLatLng = mBaiduConverter.convert();
                            carDetailData.setLat(baiduLatLng.latitude);
                            carDetailData.setLng(baiduLatLng.longitude);
                        }
                        // For this department number, drawing waits for one ACC request (type 33)
                        // per vehicle. With N vehicles there are N requests, and each answer
                        // clears and redraws all markers. Vehicles whose answer has not arrived
                        // yet are drawn with the acc value they already had.
                        if ("ff8080817ee17930017ee740533f053f".equals(StatisticsServerUrls.deptNum)) {
                            for (int i = 0; i < mListMarkers.size(); i++) {
                                getVehicleAccStatus(mListMarkers.get(i).getVName());
                            }
                        } else {
                            vehicleMarkerOnMap(mListMarkers);
                        }
                    } else {
                        ToastUtil.showShortToast(PhBaiduMainActivity.this, "暂未获取到定位数据!");
                    }
                    break;
                case 5:
                    //发送信息
                    JSONObject sendObject = JSONObject.parseObject(result);
                    if (sendObject != null) {
                        // A send counts as successful only when sendOKList has at least one entry.
                        // The dialog is then dismissed and set to null, so the next "send message"
                        // tap builds a fresh one.
                        JSONArray sendOKList = sendObject.getJSONArray("sendOKList");
                        if (sendOKList != null && sendOKList.size() > 0) {
                            ToastUtil.showShortToast(context, context.getString(R.string.send_ok));
                            if (sendMessageDialog != null) {
                                sendMessageDialog.dismiss();
                            }
                            sendMessageDialog = null;
                        } else {
                            ToastUtil.showShortToast(context, context.getString(R.string.send_fail));
                        }
                    } else {
                        ToastUtil.showShortToast(context, context.getString(R.string.send_fail));
                    }
                    break;
                case 6:
                    //导出车辆定位
                    int code = JSONObject.parseObject(result).getIntValue("code");
                    // A code above 0 means rows are present. Each row gets a zero-based index, so
                    // the first vehicle is numbered "0". isonline 1 becomes online text and any
                    // other value offline text. The speed is turned into a string as-is.
                    try {
                        if (code > 0) {
                            VehicleStatusBean vehicleStatusBean = new Gson().fromJson(result, VehicleStatusBean.class);
                            ArrayList<ArrayList<String>> rows = new ArrayList<>();
                            List<VehicleStatusBean.ResultBean> resultBeans = vehicleStatusBean.getResult();
                            if (resultBeans != null && resultBeans.size() > 0) {
                                for (int i = 0; i < resultBeans.size(); i++) {
                                    VehicleStatusBean.ResultBean resultBean = resultBeans.get(i);
                                    ArrayList<String> row = new ArrayList<>();
                                    row.add("" + i);
                                    row.add(resultBean.getVName());
                                    row.add(resultBean.getCompanyName());
                                    row.add(resultBean.getIsonline() == 1 ? "在线" : "离线");
                                    row.add(resultBean.getLocDesc());
                                    row.add(resultBean.getGpsTime());
                                    row.add("" + resultBean.getSpeed());
                                    rows.add(row);
                                }
                                createExcel(rows);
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
                    //温湿度传感器
                    JSONObject sensorObject = JSONObject.parseObject(result);
                    // temperature and humidity hold comma-separated readings, one per probe. For
                    // example, "4.5,5.1" becomes two entries, numbered 1 and 2, in
                    // buildSensorView. A missing or empty field leaves that row as the info window
                    // setup left it.
                    if (sensorObject != null && sensorObject.getIntValue("code") == 0 && sensorObject.getJSONObject("data") != null) {
                        JSONObject data = sensorObject.getJSONObject("data");
                        if (data != null) {
                            String temperature = data.getString("temperature");
                            if (temperature != null && !temperature.isEmpty()) {
                                mTemperatureLayout.setVisibility(View.VISIBLE);
                                mTemperatureDivider.setVisibility(View.VISIBLE);
                                String[] temperatures = temperature.split(",");
                                buildSensorView(mTemperatureBuild, temperatures, 1);
                            }
                            String humidity = data.getString("humidity");
                            if (humidity != null && !humidity.isEmpty()) {
                                mHumidityLayout.setVisibility(View.VISIBLE);
                                mHumidityDivider.setVisibility(View.VISIBLE);
                                String[] humidities = humidity.split(",");
                                buildSensorView(mHumidityBuild, humidities, 2);
                            }
                        }
                    }
                    break;
                case 8:
                    //车辆分享
                    if (!result.equals("") && !result.equals("[]")) {
                        // A successful share request returns a token, which shareToWechat puts
                        // into the shared page link. On failure the server's msg is shown when
                        // present, otherwise a generic query-failed toast.
                        JSONObject shareObject = JSONObject.parseObject(result);
                        if (shareObject != null) {
                            if (shareObject.getBoolean("success")) {
                                String token = shareObject.getString("token");
                                shareToWechat(token);
                            } else {
                                String msg = shareObject.getString("msg");
                                if (!StringUtils.isEmpty(msg)) {
                                    ToastUtil.showShortToast(PhBaiduMainActivity.this, msg);
                                } else {
                                    ToastUtil.showShortToast(PhBaiduMainActivity.this, "查询失败");
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(PhBaiduMainActivity.this, "查询失败");
                        }
                    } else {
                        ToastUtil.showShortToast(PhBaiduMainActivity.this, "查询失败");
                    }
                    break;
                case 9:
                    //功能弹窗
                    if (!result.equals("") && !result.equals("[]")) {
                        // The notice dialog is built only when success is true. Its close button
                        // dismisses it, and nothing else is read from the response.
                        JSONObject maintainObject = JSONObject.parseObject(result);
                        if (maintainObject != null && maintainObject.getBoolean("success")) {
                            UniversalDialog maintainDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.dialog_maintain_notice)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2)
                                    .setFromBottom(true).create();
                            maintainDialog.findViewById(R.id.close_dialog).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    maintainDialog.dismiss();
                                }
                            });
                        }
                    }
                    break;
                case 10:
                    //油量
                    if (result != null) {
                        // oil_surplus becomes oilCount, and a null body or object gives -1. The
                        // reading goes into the tv_oil text of the most recently opened info
                        // window with two decimals, so 37.456 shows as "37.46" inside the oil_unit
                        // string.
                        JSONObject oilObject = JSONObject.parseObject(result);
                        if (oilObject != null) {
                            oilCount = oilObject.getDouble("oil_surplus");
                        } else {
                            oilCount = -1;
                        }
                    } else {
                        oilCount = -1;
                    }
                    if (clickView != null && oilCount >= 0) {
                        TextView oilText = clickView.findViewById(R.id.tv_oil);
                        if (oilText != null) {
                            oilText.setText(mContext.getString(R.string.oil_unit, String.format("%.2f", oilCount)));
                        }
                    }
                    break;
                case 33:
                    //车辆ACC状态
                    JSONObject accObject = JSONObject.parseObject(result);
                    // invokeStatus must be true. The answer identifies its vehicle by vehicleName,
                    // not by request order, because the requests run concurrently.
                    boolean invokeStatus = accObject != null && accObject.getBooleanValue("invokeStatus");
                    if (invokeStatus) {
                        JSONObject row = accObject.getJSONObject("row");
                        if (row != null) {
                            int acc = row.getIntValue("acc");
                            String vehicleName = row.getString("vehicleName");
                            // Only the first vehicle with a matching name is updated. The whole
                            // map is then cleared and every marker redrawn through
                            // vehicleAccMarkerOnMap.
                            for (int i = 0; i < mListMarkers.size(); i++) {
                                if (vehicleName.equals(mListMarkers.get(i).getVName())) {
                                    mListMarkers.get(i).setAcc(acc);
                                    mBaiduMap.clear();
                                    vehicleAccMarkerOnMap(mListMarkers);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Server-side errors and network loss both end in a generic toast. No state is changed, so
        // lists and markers keep their previous contents.
        @Override
        public void httpFalseListener(String result, int type) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int type) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };

    /**
     * The layout is set before super.onCreate. The views used below, such as ivVehicle,
     * mCommonTitle, mSelCarsTv and searchLl, are looked up in findView, so the base class must
     * have run it by the time super returns. The method then configures the map, checks the
     * version, restores display flags, and picks single-vehicle or fleet mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ph_baidu_main);
        super.onCreate(savedInstanceState);
        // The API handle is needed later by saveDays, which checks that the app is installed, and
        // by shareToWechat, which sends the message.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mMapView = findViewById(R.id.bdMap);
        mBaiduMap = mMapView.getMap();
        // Privacy consent is declared before any LocationClient is created. Location clients are
        // only built later, from the map-loaded callback or the permission flow.
        LocationClient.setAgreePrivacy(true);
        UiSettings locationMarketSettings = mBaiduMap.getUiSettings();
        //设置地图不能旋转
        locationMarketSettings.setRotateGesturesEnabled(false);
        //设置地图不能倾斜
        locationMarketSettings.setOverlookingGesturesEnabled(false);
        //设置双击不能放大地图
        locationMarketSettings.setEnlargeCenterWithDoubleClickEnable(false);
        //关闭地图惯性
        locationMarketSettings.setInertialAnimation(false);
        mBaiduMap.setMyLocationEnabled(true);
        //设置marker点击监听
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);

        // On the first pinch event of a gesture, the map's operation center moves to the midpoint
        // between the two fingers, so zooming happens around them. isDoubleDrag blocks repeats
        // while the same gesture continues. onMapStatusChangeFinish clears it for the next pinch.
        // All handlers return false, so default gesture handling still runs.
        mBaiduMap.setOnMapGestureListener(new BaiduMap.onMapGestureListener() {
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                isDoubleDrag = false;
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
            public boolean onMapKneading(Point point, Point point1, MapStatus mapStatus) {
                if (!isDoubleDrag) {
                    isDoubleDrag = true;
                    // 两个控制点创建区域
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Each finger's screen point is converted to a map coordinate. The bounds
                    // built from those two points give their midpoint as getCenter().
                    LatLng latLng1 = mBaiduMap.getProjection().fromScreenLocation(point);//双指第一落点
                    LatLng latLng2 = mBaiduMap.getProjection().fromScreenLocation(point1);//双指滑动的终点
                    builder.include(latLng1);
                    builder.include(latLng2);
                    LatLngBounds bounds = builder.build();
                    MapStatus.Builder mapstatusbuilder = new MapStatus.Builder();
                    // 设置新的操作中心屏幕位置
                    mapstatusbuilder.target(bounds.getCenter());
                    // targetScreen is set to the midpoint's current screen position, so the map
                    // does not jump. Only the pivot used by the following zoom changes.
                    mapstatusbuilder.targetScreen(mBaiduMap.getProjection().toScreenLocation(bounds.getCenter()));
                    // 获取当前地图缩放级别
                    targetZoomLevel = mBaiduMap.getMapStatus().zoom;
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapstatusbuilder.build());
                    // 设置地图状态
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                }
                return false;
            }

            @Override
            public boolean onMapFling(MotionEvent motionEvent, float v, float v1, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapOverLooking(Point point, Point point1, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapScroll(Point point, Point point1, MapStatus mapStatus) {
                return false;
            }
        });

        // Runs before the "isNotice" check below. The request it sends can set that flag again for
        // the next launch, but its answer arrives asynchronously, after this method has already
        // read the flag.
        getAppVersionByPackageInfo();
        // A forced update sets this flag. On the next launch the update-notes dialog appears once,
        // "isPopMaintain" is set so the notice request below also runs, and the flag is cleared.
        isFirstLoginAfterUpdate = mSharePreference.getBoolean("isNotice", false);
        if (isFirstLoginAfterUpdate) {
            mSharePreference.put("isPopMaintain", true);
            updateContentDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.custom_dialog)
                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2)
                    .setFromBottom(true).create();
            updateContentDialog.findViewById(R.id.close_dialog).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateContentDialog.dismiss();
                }
            });
            mSharePreference.put("isNotice", false);
        }
        //记录是否车辆上线离线
        isVehicleDriverStatus = mSharePreference.getBoolean("isVehicleDriverStatus", false);
        // Restores the saved label mode together with its matching anchor and toggle icon, so
        // markers look the same as in the last session.
        if (isVehicleDriverStatus) {
            isVehicleDriverStatus = true;
            defaultAnchor = 0.055f;
            ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_on));
        } else {
            defaultAnchor = 0.1f;
            isVehicleDriverStatus = false;
        }
        // User-status mode follows one vehicle: the title bar is hidden, the stored "curNum"
        // becomes the only selected car, its location is requested as type 3, periodic refresh is
        // bound unless already running, and search is hidden.
        if (Utility.getUserStatus(mSharePreference)) {
            mCommonTitle.setVisibility(View.GONE);
            CarTreeText itemData = new CarTreeText();
            itemData.setText(mSharePreference.getString("curNum", ""));
            mSelectedCarsList.add(itemData);
            getCarData();
            // The service is found by its full class name as a string. The string must be updated
            // if LocationUpdateService is renamed or moved.
            boolean servicWork = ServiceUtil.isServiceRunning(PhBaiduMainActivity.this, "com.raldeno.jiutong.service.LocationUpdateService");
            if (!servicWork) {
                Intent bindIntent = new Intent(PhBaiduMainActivity.this, LocationUpdateService.class);
                bindService(bindIntent, connection, BIND_AUTO_CREATE);
            }
            searchLl.setVisibility(View.GONE);
            searchLlDivider.setVisibility(View.GONE);
        } else {
            mSelCarsTv.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.GONE);
        }

        if (mBaiduMap != null) {
            //设置地图加载完成的回调
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // Locating starts only after the map has loaded. The first time, "isLocation"
                    // is false, so the rationale dialog is shown and the flag set. Later loads
                    // start locating directly, choosing the listener by deptType.
                    if (!mSharePreference.getBoolean("isLocation", false)) {
                        mSharePreference.put("isLocation", true);
                        showMissingPermissionDialog("航天车联网在使用时需要申请以下权限：", "1、定位权限，用于获取定位。" + "\n" + "2、获取定位后，提供天气状况。" + "\n", 1);
                    } else {
                        if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                            getOneCurrentLocation();
                        } else {
                            getCurrentLocation();
                        }
                    }
                }
            });
        }
        //功能弹窗提示
        if (mSharePreference.getBoolean("isPopMaintain", false)) {
            // Sends the notice request (type 9) once and clears the flag, so the notice is not
            // requested again on later launches until a forced update sets the chain again.
            getMaintainDialog();
            mSharePreference.put("isPopMaintain", false);
        }
    }

    /**
     * Starts ConnectService, picks mActionType, requests the department tree if it is not cached,
     * and creates the converter, weather search and geocoder. When "deptVnames" is already cached
     * no request is sent, so parseResult and the fleet load it starts do not run from here.
     */
    @Override
    protected void getExtras() {
        service = new Intent(mContext, ConnectService.class);
        startService(service);

        // mActionType is decided here, before setListener runs, because setListener reads it to
        // show the security defense entry.
        if (mSharePreference.getBoolean("isLiangke", false)) {
            mActionType = 0;
        } else {
            mActionType = 1;
        }

        getDepartData();
        // The converter is created after the department request is sent. That is in time because
        // the answer, and the fleet load that uses the converter, arrive asynchronously later.
        mBaiduConverter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
        mWeatherSearch = WeatherSearch.newInstance();
        mGeoCoder = GeoCoder.newInstance();
        weatherSearchOption = new WeatherSearchOption();

    }

    /**
     * Looks up the toolbar, search, alarm and entry views and sets the starting icons. The search
     * result list gets a vertical LinearLayoutManager and its close button, and the alarm list is
     * bound to the static mBaojingList.
     */
    @Override
    protected void findView() {
        mSelCarsTv = findViewById(R.id.vSelCars);
        mExportTv = findViewById(R.id.exportExcel);

        mBackButton = findViewById(R.id.btnBack);
        mCommonTitle = findViewById(R.id.ly_title);
        ivLukuang = findViewById(R.id.iv_lukuang);
        // The "on" icon is shown while traffic is off. The traffic click handler swaps the two
        // icons each time it toggles the layer.
        ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng_on));
        luKuangLl = findViewById(R.id.ly_show_lukuang);//路况路灯
        searchLl = findViewById(R.id.ly_show_search);//搜索构架
        searchLlDivider = findViewById(R.id.ly_show_search_divider);
        searchFrame = findViewById(R.id.ll_search_frame);
        ivVehicle = findViewById(R.id.iv_vehicle);
        ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_off));
        vehicleLl = findViewById(R.id.ly_show_vehicle);//车辆上线离线

        ivSearch = findViewById(R.id.iv_search);
        ivSearch.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_driver_search_off));
        searchDriverEdit = findViewById(R.id.et_search_driver);
        searchDriverTv = findViewById(R.id.text_search_driver);
        clearDriverTv = findViewById(R.id.text_clear_driver);

        searchResultRl = findViewById(R.id.search_result_rl);
        searchResultRv = findViewById(R.id.search_result_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        searchResultRv.setLayoutManager(linearLayoutManager);
        searchRvClose = findViewById(R.id.search_rv_close);
        // Closing only hides the result list. The filtered markers and search mode stay until
        // dismissSearchDialog clears searchVehicleDriverList.
        searchRvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchResultRl.setVisibility(View.GONE);
            }
        });

        mBaojingLl = findViewById(R.id.ly_baojing_list);
        // 得到listview
        mBaojingLv = findViewById(R.id.lvString);
        mBaojingRb = findViewById(R.id.btn_baojing);
        // The adapter wraps the static list itself, so entries added to mBaojingList elsewhere
        // appear after the adapter is notified.
        mBaojingAdapter = new MyAdapter(mContext, mBaojingList,
                R.layout.pop_baojing_window_item);
        mBaojingLv.setAdapter(mBaojingAdapter);

        // 安全防御
        activeSecurityDefense = findViewById(R.id.activeSecurityDefense);
        wz_ll = findViewById(R.id.wz_ll);

        // 场站核查
        mDriverCheckLayout = findViewById(R.id.driverCheck);
    }

    /**
     * Registers this activity as the click handler for the toolbar and bottom buttons. The
     * security defense entry is shown only when mActionType is 1, and the wz_ll section is always
     * hidden.
     */
    @Override
    protected void setListener() {
        mSelCarsTv.setOnClickListener(this);
        mExportTv.setOnClickListener(this);
        luKuangLl.setOnClickListener(this);
        vehicleLl.setOnClickListener(this);
        searchLl.setOnClickListener(this);
        searchDriverTv.setOnClickListener(this);
        clearDriverTv.setOnClickListener(this);
        findViewById(R.id.btn_tongji).setOnClickListener(this);
        findViewById(R.id.btn_baojing).setOnClickListener(this);
        findViewById(R.id.btn_weizhang).setOnClickListener(this);
        findViewById(R.id.btn_mine).setOnClickListener(this);
        // 安全防御
        findViewById(R.id.btn_activeSecurityDefense).setOnClickListener(this);
        findViewById(R.id.btn_driverCheck).setOnClickListener(this);

        // Relies on getExtras having set mActionType before this runs.
        if (mActionType == 1) {
            activeSecurityDefense.setVisibility(View.VISIBLE);
        }
        // 隐藏
        wz_ll.setVisibility(View.GONE);
    }

    /**
     * Routes clicks by view id: statistics, alarms, violations, profile, export, the traffic,
     * search and label toggles, the driver search, vehicle selection, security defense and station
     * check.
     */
    @Override
    public void onClick(View view) {
        Intent mIntent;
        // View.NO_ID is -1, so a view without an id only gets a toast.
        if (view.getId() != -1) {
            switch (view.getId()) {
                // 统计分析
                case R.id.btn_tongji:
                    if (mActionType == 1) {
                        mIntent = new Intent(mContext, HyStatisticsActivity.class);
                    } else {
                        mIntent = new Intent(mContext, StatisticsActivity.class);
                    }
                    startActivity(mIntent);
                    break;
                case R.id.btn_baojing:
                    //报警
                    if (mActionType == 1) {
                        // With mActionType 1 this opens the real-time alarm screen. Otherwise the
                        // local panel is toggled, its icon follows visibility, and an empty list
                        // shows a toast and forces the grey icon.
                        mIntent = new Intent(mContext, RealTimeAlarmActivity.class);
                        startActivity(mIntent);
                    } else {
                        if (mBaojingList.size() == 0) {
                            ToastUtil.showShortToast(mContext, "暂无报警信息");
                            mBaojingRb.setBackgroundResource(R.mipmap.icon_hui_shishibaojing);
                            return;
                        }
                        if (mBaojingLl.isShown()) {
                            mBaojingLl.setVisibility(View.GONE);
                            mBaojingRb.setBackgroundResource(R.mipmap.icon_hui_shishibaojing);
                        } else {
                            mBaojingLl.setVisibility(View.VISIBLE);
                            mBaojingRb.setBackgroundResource(R.mipmap.icon_shishibaojing);
                        }
                    }
                    break;
                case R.id.btn_weizhang:
                    mIntent = new Intent(mContext, WeizhangActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.btn_mine:
                    mIntent = new Intent(mContext, MyInfoActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.exportExcel:
                    // The first tap shows the storage rationale and sets "isStorage". Later taps
                    // go straight to the permission check and export dialog, unless the rationale
                    // was cancelled and reset the flag.
                    if (mSharePreference.getBoolean("isStorage", false)) {
                        getStoragePermissionForExecl();
                    } else {
                        mSharePreference.put("isStorage", true);
                        showMissingPermissionDialog("航天车联网在使用时需要申请以下权限：", "1、存储权限，用于存储导出的定位表格。" + "\n" + "2、获取内存中的信息，用于上传。" + "\n", 2);
                    }
                    break;
                case R.id.ly_show_lukuang:
                    // Toggles the traffic layer from its current state instead of a local flag, so
                    // the icon always follows the map.
                    if (mBaiduMap.isTrafficEnabled()) {
                        mBaiduMap.setTrafficEnabled(false);
                        ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng_on));
                    } else {
                        mBaiduMap.setTrafficEnabled(true);
                        ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng));
                    }
                    break;
                case R.id.ly_show_search:
                    if (searchFrame.getVisibility() == View.VISIBLE) {
                        dismissSearchDialog();
                    } else {
                        searchFrame.setVisibility(View.VISIBLE);
                        ivSearch.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_driver_search_on));
                    }
                    break;
                case R.id.ly_show_vehicle:
                    dismissSearchDialog();
                    // Clears any search, flips label mode and anchor, and saves the choice. Only
                    // deptType "27" or "3" reloads the fleet at once; other markers keep their old
                    // labels until the next load.
                    if (isVehicleDriverStatus) {
                        isVehicleDriverStatus = false;
                        ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_off));
                        defaultAnchor = 0.1f;
                    } else {
                        isVehicleDriverStatus = true;
                        ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_on));
                        defaultAnchor = 0.055f;
                    }
                    // The saved value is read back in onCreate, so the label mode survives
                    // restarts.
                    mSharePreference.put("isVehicleDriverStatus", isVehicleDriverStatus);
                    if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                        getCompangAllVehicle();
                    }
                    break;
                case R.id.text_search_driver:
                    aloneVehicleName = "";
                    // Requires non-empty text. It acts only when the fleet list is loaded;
                    // otherwise the tap does nothing beyond clearing aloneVehicleName.
                    String searchContent = searchDriverEdit.getText().toString();
                    if (searchContent == null || searchContent.isEmpty()) {
                        ToastUtil.showShortToast(context, "请输入车牌号驾驶员姓名");
                        searchResultRl.setVisibility(View.GONE);
                        return;
                    }
                    if (phCarList != null && phCarList.size() > 0) {
                        // Matches a driver name containing the text, or a plate containing the
                        // upper-cased text. For example, input "ab" matches the plate "XAB123".
                        // distinct() removes duplicates using PhCarDetailData's own equals.
                        searchVehicleDriverList = phCarList.stream().filter(x -> (x.getDriver_name() != null && x.getDriver_name().contains(searchContent)) || (x.getName() != null && x.getName().contains(searchContent.toUpperCase()))).distinct().collect(Collectors.toList());
                        if (searchVehicleDriverList != null && searchVehicleDriverList.size() > 0) {
                            // Results are shown as a user-driven draw: isTimeUpdate false makes
                            // allVehicleMarkers fit the camera to them, and the old markers and
                            // Marker handles are cleared first.
                            isTimeUpdate = false;
                            mBaiduMap.setMyLocationEnabled(false);
                            mBaiduMap.clear();
                            if (markers != null && markers.size() > 0) {
                                markers.clear();
                            }
                            allVehicleMarkers(searchVehicleDriverList);
                            searchResultRl.setVisibility(View.VISIBLE);
                            if (searchResultAdapter == null) {
                                searchResultAdapter = new SearchResultAdapter(searchVehicleDriverList);
                                searchResultRv.setAdapter(searchResultAdapter);
                            } else {
                                searchResultAdapter.setSearchResultData(searchVehicleDriverList);
                            }
                            // Tapping a result sets aloneVehicleName and redraws the same results,
                            // so allVehicleMarkers zooms to level 20 on that vehicle's index.
                            searchResultAdapter.setSearchClickListener(new SearchResultAdapter.OnSearchClickListener() {
                                @Override
                                public void onSearchClick(PhCarDetailData phCarDetailData, int postion) {
                                    aloneVehicleName = phCarDetailData.getName();
                                    allVehicleMarkers(searchVehicleDriverList);
                                    searchResultRl.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            if (searchResultAdapter != null) {
                                searchResultAdapter.setSearchResultData(searchVehicleDriverList);
                            }
                            searchResultRl.setVisibility(View.GONE);
                            ToastUtil.showShortToast(context, "暂无搜索结果");
                        }
                    }
                    break;
                case R.id.text_clear_driver:
                    dismissSearchDialog();
                    break;
                case R.id.vSelCars:
                    dismissSearchDialog();
                    aloneVehicleName = "";
                    clickLatLng = null;
                    clickView = null;
                    // Before selection, an open info window is closed and the camera is reset to
                    // fit the whole fleet, with 150 px padding on each side.
                    if (phCarList != null && phCarList.size() > 0) {
                        if (mBaiduMap.getAllInfoWindows().size() > 0) {
                            mBaiduMap.hideInfoWindow();
                        }
                        MapStatus newMapStatus;
                        // Moving targetScreen back to the screen center undoes the lowered center
                        // (three quarters of the height) set by onMarkerClick. Without it the
                        // bounds fit would be off-center.
                        newMapStatus = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2)).build();
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
                        MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLngBounds(getPhAllVehicleMarker(phCarList), 150, 150, 150, 150);
                        mBaiduMap.setMapStatus(msuNews);
                    }
                    // The current selection and the full positioned fleet are stored as JSON under
                    // "selCarNames" and "PhCarNames" for SelPhCarsActivity to read. Its result
                    // comes back through onActivityResult with request code 257.
                    String Jstr = JsonUtil.ArrayToJson((ArrayList) mSelectedCarsList);
                    SharedPreferencesUtil.save(mContext, "selCarNames", Jstr);
                    String JTreeStr = JsonUtil.ArrayToJson((ArrayList) phCarDetailDataList);
                    SharedPreferencesUtil.save(mContext, "PhCarNames", JTreeStr);
                    startActivityForResult(new Intent(mContext, SelPhCarsActivity.class),
                            257);
                    break;
                // 安全防御
                case R.id.btn_activeSecurityDefense:
                    mIntent = new Intent(mContext, SecurityDefenseActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.btn_driverCheck:
                    mIntent = new Intent(mContext, DriverCheckActivity.class);
                    startActivity(mIntent);
                default:
                    break;
            }
        } else {
            ToastUtil.showShortToast(mContext, "未获取到控件");
        }
    }

    private SearchResultAdapter searchResultAdapter;
    private RelativeLayout searchResultRl;
    private RecyclerView searchResultRv;
    private TextView searchRvClose;

    /**
     * Leaves search mode. When results were active, the list is cleared before the fleet reload,
     * so getCompangAllVehicle sees an empty search list and draws phCarList again. Text, frame,
     * result list, the single-vehicle focus and the icon are always reset.
     */
    private void dismissSearchDialog() {
        // With no active search the map is not reloaded, so closing an unused search box costs no
        // request.
        if (searchVehicleDriverList != null && searchVehicleDriverList.size() > 0) {
            searchVehicleDriverList.clear();
            if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                getCompangAllVehicle();
            }
        }
        searchDriverEdit.setText("");
        searchFrame.setVisibility(View.GONE);//搜索构架
        searchResultRl.setVisibility(View.GONE);
        aloneVehicleName = "";
        ivSearch.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_driver_search_off));
    }

    /**
     * 导出Excel
     */
    private void getStoragePermissionForExecl() {
        // With the storage group granted, it shows the export dialog; otherwise it requests the
        // group and shows the dialog only if every permission is granted. The dialog is created
        // once and reused through show() afterwards. Both buttons get new listeners each time, and
        // confirming sends the type 6 export request.
        if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE)) {
            if (excelDialog == null) {
                excelDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_excel_notice).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2).setFromBottom(true).create();
            } else {
                excelDialog.show();
            }
            // mCompanyName is set in parseResult. If the department tree was not parsed this
            // session, string concatenation puts the text "null" into the message.
            excelDialog.setText(R.id.exportContent, "        您将导出" + mCompanyName + "的车辆定位数据。");
            excelDialog.setOnClickListener(R.id.directExportButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    queryVehiclesLocation();
                    excelDialog.dismiss();
                }
            });
            excelDialog.setOnClickListener(R.id.cancelButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    excelDialog.dismiss();
                }
            });
        } else {
            // A partial grant leaves allGranted false, and nothing further happens.
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            if (allGranted) {
                                if (excelDialog == null) {
                                    excelDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_excel_notice).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2).setFromBottom(true).create();
                                } else {
                                    excelDialog.show();
                                }
                                excelDialog.setText(R.id.exportContent, "        您将导出" + mCompanyName + "的车辆定位数据。");
                                excelDialog.setOnClickListener(R.id.directExportButton, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        queryVehiclesLocation();
                                        excelDialog.dismiss();
                                    }
                                });
                                excelDialog.setOnClickListener(R.id.cancelButton, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        excelDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * 版本更新
     */
    private UniversalDialog updateContentDialog;

    /**
     * Creates the VersionUpdate helper first, because listener case 1 uses it to show the dialog.
     * It then reads the installed versionCode and requests the newest package record with type=1,
     * answered as listener type 1.
     */
    private void getAppVersionByPackageInfo() {
        mVersionUpdate = new VersionUpdate(mContext, true, "0");
        PackageInfo packageInfo = null;
        try {
            packageInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // packageInfo stays null if the lookup throws, so this read depends on the package-name
        // lookup succeeding.
        mLocalVersion = packageInfo.versionCode;
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", 1);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL
                + "/rest/app/updateApk", requestParams, listener, 1, true,
                mContext.getString(R.string.logining), true);
    }

    UniversalDialog shareDialog;
    UniversalDialog sendMessageDialog;
    /**
     * Asks for the user's department tree only when no cached copy exists. The answer is handled
     * by listener case 2, which caches it and calls parseResult.
     */
    private void getDepartData() {
        if (isNull(mSharePreference.getString("deptVnames", ""))) {
            httpMager.getMetd(mContext, ServerUrlConstant.FINDUSERDEPTTREE
                            .getMethod(), null, listener, 2, true,
                    mContext.getString(R.string.logining), false);
        }
    }

    /**
     * User-status mode: requests the current location of the single "curNum" vehicle. The answer
     * is handled as type 3 and drawn through vehicleMarkerOnMap.
     */
    private void getCarData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("vNames", mSharePreference.getString("curNum", ""));
        requestParams.put("actionType", mActionType);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL
                + "/rest/location/findCurLocsByvNames", requestParams, listener, 3,
                true, mContext.getString(R.string.logining), false);
    }

    /**
     * Requests the notice for the current user with an empty deptNum. Listener case 9 builds the
     * dialog only on success.
     */
    private void getMaintainDialog() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userName", mSharePreference.getString("cur_name", ""));
        requestParams.put("actionType", mActionType);
        requestParams.put("deptNum", "");
        httpMager.getMetd(mContext, StatisticsServerUrls.MAINTAIN_BASE_URL
                        + "showAdvertising", requestParams, listener, 9, true,
                mContext.getString(R.string.logining), false);
    }

    /**
     * An empty selection clears the map and sends nothing. Otherwise every selected plate is added
     * as a repeated vNames parameter, and the answer is handled as type 4.
     */
    private void getMultiCarData() {
        if (mSelectedCarsList.size() == 0) {
            mBaiduMap.clear();
            return;
        }
        RequestParams requestParams = new RequestParams();
        for (int i = 0; i < mSelectedCarsList.size(); i++) {
            // A car flagged alone becomes aloneVehicleName, and its flag is reset to 0, so the
            // zoom-to-one happens on this load only. If several are flagged, the last one in the
            // list wins.
            if (mSelectedCarsList.get(i).getAlone() == 1) {
                //只查看选定的车辆
                aloneVehicleName = mSelectedCarsList.get(i).getText();
                mSelectedCarsList.get(i).setAlone(0);
            }
            requestParams.add("vNames", mSelectedCarsList.get(i).getText());
        }
        requestParams.put("actionType", mActionType);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL
                + "/rest/location/findCurLocsByvNames", requestParams, listener, 4,
                true, mContext.getString(R.string.logining), false);
    }

    /**
     * The vehicle name is URL-encoded into the path, so names with non-ASCII characters reach the
     * server intact. The answer is handled as type 33.
     */
    private void getVehicleAccStatus(String vehicleName) {
        try {
            httpMager.getMetd(mContext, ServerUrlConstant.FINDCURLOC
                            .getMethod() + "/" + URLEncoder.encode(vehicleName, "UTF-8"),
                    null, listener, 33, true, mContext.getString(R.string.logining), false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a text to a vehicle. carNum is put into the path as-is and the content is URL-encoded,
     * and listener case 5 reports the outcome.
     */
    final void sendMsg(String carNum, String content) {
        try {
            httpMager.postMetd2(
                    context,
                    ServerUrlConstant.SENDMESSAGE.getMethod()
                            + "/"
                            + carNum
                            + "/"
                            + URLEncoder.encode(content, "UTF-8"),
                    null,
                    listener, 5, true, context.getString(R.string.logining));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the status of every vehicle under the current user for the spreadsheet. Listener
     * case 6 turns the result into rows and calls createExcel.
     */
    private void queryVehiclesLocation() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", mSharePreference.getString("cur_name", ""));
        params.put("actionType", mActionType + "");
        RequestParams requestParams = new RequestParams(params);
        httpMager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL +
                        "/restful/appVideo/getVehicleStatus?", requestParams, listener, 6, true,
                mContext.getString(R.string.logining));
    }

    /**
     * vehicleSensorNum must be set before this call. The encoded name is sent both in the query
     * string and as a parameter, without a loading dialog, and listener case 7 fills the
     * temperature and humidity rows.
     */
    private void getVehicleSensor() {
        try {
            String vehicleNum = URLEncoder.encode(vehicleSensorNum, "UTF-8");
            RequestParams requestParams = new RequestParams();
            requestParams.put("vehicleNum", vehicleNum);
            httpMager.postMetd2(mContext, StatisticsServerUrls.CODECHAIN_BASE_URL + "/foreignInterface/queryTempAndHumByVehicleNum?vehicleNum=" + vehicleNum, requestParams, listener, 7, false,
                    mContext.getString(R.string.logining));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取车辆油量
     */
    private void getVehicleOil() {
        // vehicleOilNum must be set before this call. No loading dialog is shown, and listener
        // case 10 writes the reading into the open window.
        RequestParams requestParams = new RequestParams();
        requestParams.put("vehicle_num", vehicleOilNum);
        httpMager.postMetd(mContext, StatisticsServerUrls.OIL_QUERY, requestParams, listener, 10, false,
                mContext.getString(R.string.logining));
    }

    /**
     * Reads the organisation tree and stores deptNum, deptType and the user name in
     * StatisticsServerUrls, where other code reads them. The same data decides which toolbar
     * entries appear and whether the fleet load starts. If invokeStatus is false, nothing happens.
     */
    private void parseResult(String result) {
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (jsonObject.getBoolean("invokeStatus")) {
            JSONObject orgTree = jsonObject.getJSONObject("orgTree");
            if (orgTree != null) {
                mCompanyName = orgTree.getString("name");
                String deptNum = orgTree.getString("deptNum");
                orgTree.getString("key");
                String deptType = orgTree.getString("deptType");
                orgTree.getJSONArray("children");
                // These static values survive this activity. The many deptType "27"/"3" checks
                // elsewhere depend on this assignment having run.
                StatisticsServerUrls.deptNum = deptNum;
                StatisticsServerUrls.deptType = deptType;
                StatisticsServerUrls.deptUserName = mSharePreference.getString("cur_name", "default_account");
                // deptType is parsed as an integer, so a non-numeric value throws here. A value
                // above 12 reveals the export button.
                if (Integer.valueOf(deptType) > 12) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mExportTv = findViewById(R.id.exportExcel);
                            if (mExportTv != null) {
                                mExportTv.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                // Only these two department types get the search toggle and the fleet load. All
                // others hide the label toggle and search, and rely on the type 3 and type 4
                // location requests.
                if ("27".equals(deptType) || "3".equals(deptType)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchLl.setVisibility(View.VISIBLE);
                            searchLlDivider.setVisibility(View.VISIBLE);
                        }
                    });
                    getCompangAllVehicle();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vehicleLl.setVisibility(View.GONE);
                            searchLl.setVisibility(View.GONE);
                            searchLlDivider.setVisibility(View.GONE);
                        }
                    });

                }
                // The station-check entry is shown only for department numbers in
                // driverCheckCompanyNum.
                if (Arrays.asList(driverCheckCompanyNum).contains(deptNum)) {
                    mDriverCheckLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtil.showShortToast(this, "该账号暂无数据！");
            }
        }
    }

    /**
     * phCarDetailDataList gets every vehicle with a position and is what the selection screen
     * receives. phCarList is the filtered subset actually drawn and refreshed.
     */
    List<PhCarDetailData> phCarDetailDataList = new ArrayList<>();
    List<PhCarDetailData> phCarList = new ArrayList<>();

    /**
     * Clears the map and stored Marker handles, then posts the user name and an MD5 of the stored
     * password to the fleet endpoint. The answer is parsed on the UI thread into the two lists,
     * and the markers are then drawn.
     */
    private void getCompangAllVehicle() {
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        if (markers != null && markers.size() > 0) {
            markers.clear();
        }
        // A new OkHttpClient is built per call, and the request is queued asynchronously with
        // enqueue below.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The form carries the MD5 of the stored password, not the raw text.
        FormBody formBody = new FormBody.Builder()
                .add("userName", mSharePreference.getString("cur_name", ""))
                .add("md5pwd", Utility.Md5(mSharePreference.getString("cur_pasd", ""))).build();
        Request request = new Request.Builder()
                .url(com.raldeno.jiutong.manager.ServerUrls.rewrite(StatisticsServerUrls.ALL_VEHICLE))
                .post(formBody)
                .build();
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast(mContext, "暂无数据！");
                    }
                });

            }

            // Runs on OkHttp's worker thread. A failed request only shows a toast and leaves the
            // previous lists and the cleared map as they are.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the UI thread, because string() blocks on the
                // network. Only the finished string is passed into the UI runnable.
                String results = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // Both lists are emptied before parsing. A parse that fails part way leaves them
                // with only the vehicles handled so far.
                if (phCarList != null) {
                    phCarList.clear();
                }
                if (phCarDetailDataList != null) {
                    phCarDetailDataList.clear();
                }
                if (results != null && !results.equals("") && !results.equals("[]")) {
                    try {
                        // The answer is an array of roots. Each root holds vehicleteams with
                        // vehicles, or vehicles directly when it has no teams. Both branches below
                        // apply the same conversion, stop-time and filter steps to every vehicle.
                        JSONArray jsonArray = JSON.parseArray(results);
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                if (jsonArray.getJSONObject(i) != null) {
                                    RootData rootData = JSON.parseObject(jsonArray.getString(i), RootData.class);
                                    if (rootData != null) {
                                        // The teams branch is taken only when the list of teams is
                                        // non-empty. Otherwise the root's own vehicles list is
                                        // read in the else branch.
                                        List<VehicleTeam> vehicleTeams = rootData.getVehicleteams();
                                        if (vehicleTeams != null && vehicleTeams.size() > 0) {
                                            for (int s = 0; s < vehicleTeams.size(); s++) {
                                                List<PhCarDetailData> cars = vehicleTeams.get(s).getVehicles();
                                                if (cars != null && cars.size() > 0) {
                                                    for (int k = 0; k < cars.size(); k++) {
                                                        PhCarDetailData phCarDetailData = cars.get(k);
                                                        if (phCarDetailData != null) {
                                                            // A vehicle at exactly (0,0) is skipped completely.
                                                            // It reaches neither list and gets no marker.
                                                            if (phCarDetailData.getLat() == 0 && phCarDetailData.getLng() == 0) {
                                                                continue;
                                                            }
                                                            LatLng sourceLatLng = new LatLng(phCarDetailData.getLat(), phCarDetailData.getLng());
                                                            // 设置需要进行转换坐标点数据
                                                            mBaiduConverter.coord(sourceLatLng);
                                                            //执行转换操作
                                                            LatLng baiduLatLng = mBaiduConverter.convert();
                                                            phCarDetailData.setLat(baiduLatLng.latitude);
                                                            phCarDetailData.setLng(baiduLatLng.longitude);
                                                            // A last report more than 900,000 ms (1000×60×15,
                                                            // fifteen minutes) old counts as offline. For
                                                            // example, a lasttime 20 minutes ago makes
                                                            // calcStopTime 20, the minutes since that report.
                                                            long timeLa = System.currentTimeMillis() - Utility.getTimeMillis(phCarDetailData.getLasttime());
                                                            if (timeLa > 1000 * 60 * 15) {
                                                                //离线
                                                                if (phCarDetailData.getLasttime() != null
                                                                        && !phCarDetailData.getLasttime().equals("")) {
                                                                    long mins = Utility.dateDiff(phCarDetailData.getLasttime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                    phCarDetailData.setCalcStopTime(mins);
                                                                } else {
                                                                    phCarDetailData.setCalcStopTime(0);
                                                                }
                                                            } else {
                                                                // Online and not moving: acc 1 and any unrecognized
                                                                // acc value count minutes since startStopTime,
                                                                // falling back to misfireTime, while acc 0 uses
                                                                // misfireTime only. A moving vehicle gets 0.
                                                                // allVehicleMarkers treats more than 30 minutes as
                                                                // parked.
                                                                if (phCarDetailData.getSpeed() == 0) {
                                                                    if (phCarDetailData.getAcc() == 1) {
                                                                        if (phCarDetailData.getStartStopTime() != null
                                                                                && !phCarDetailData.getStartStopTime().equals("")) {
                                                                            long mins = Utility.dateDiff(phCarDetailData.getStartStopTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                            phCarDetailData.setCalcStopTime(mins);
                                                                        } else if (phCarDetailData.getMisfireTime() != null
                                                                                && !phCarDetailData.getMisfireTime().equals("")) {
                                                                            long mins = Utility.dateDiff(phCarDetailData.getMisfireTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                            phCarDetailData.setCalcStopTime(mins);
                                                                        } else {
                                                                            phCarDetailData.setCalcStopTime(0);
                                                                        }
                                                                    } else if (phCarDetailData.getAcc() == 0) {
                                                                        if (phCarDetailData.getMisfireTime() != null
                                                                                && !phCarDetailData.getMisfireTime().equals("")) {
                                                                            long mins = Utility.dateDiff(phCarDetailData.getMisfireTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                            phCarDetailData.setCalcStopTime(mins);
                                                                        } else {
                                                                            phCarDetailData.setCalcStopTime(0);
                                                                        }
                                                                    } else {
                                                                        //静止
                                                                        if (phCarDetailData.getStartStopTime() != null
                                                                                && !phCarDetailData.getStartStopTime().equals("")) {
                                                                            long mins = Utility.dateDiff(phCarDetailData.getStartStopTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                            phCarDetailData.setCalcStopTime(mins);
                                                                        } else if (phCarDetailData.getMisfireTime() != null
                                                                                && !phCarDetailData.getMisfireTime().equals("")) {
                                                                            long mins = Utility.dateDiff(phCarDetailData.getMisfireTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                            phCarDetailData.setCalcStopTime(mins);
                                                                        } else {
                                                                            phCarDetailData.setCalcStopTime(0);
                                                                        }
                                                                    }
                                                                } else {
                                                                    // 行驶中
                                                                    phCarDetailData.setCalcStopTime(0);
                                                                }
                                                            }
                                                            // Filter order: a non-empty cancel list keeps every
                                                            // vehicle not named in it. Otherwise, when
                                                            // "isCancel" is "t" and there is a selection, only
                                                            // selected names are kept. Otherwise every vehicle
                                                            // is kept.
                                                            if (phCarDetailData != null) {
                                                                if (mCancelCarsList.size() > 0) {
                                                                    boolean isExist = false;
                                                                    for (int size = 0; size < mCancelCarsList.size(); size++) {
                                                                        if (phCarDetailData.getName().equals(mCancelCarsList.get(size).getText())) {
                                                                            isExist = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                    if (!isExist) {
                                                                        phCarList.add(phCarDetailData);
                                                                    }
                                                                } else {
                                                                    // The "isCancel" preference must hold a String here,
                                                                    // because the cast and equals are applied without a
                                                                    // null check.
                                                                    String isCancelStr = (String) SharedPreferencesUtil.get(mContext, "isCancel");
                                                                    if (isCancelStr.equals("t") && mSelectedCarsList.size() > 0) {
                                                                        boolean isCancelStatus = false;
                                                                        for (int j = 0; j < mSelectedCarsList.size(); j++) {
                                                                            if (phCarDetailData.getName().equals(mSelectedCarsList.get(j).getText())) {
                                                                                isCancelStatus = true;
                                                                                break;
                                                                            }
                                                                        }
                                                                        if (isCancelStatus) {
                                                                            phCarList.add(phCarDetailData);
                                                                        }
                                                                    } else {
                                                                        phCarList.add(phCarDetailData);
                                                                    }
                                                                }
                                                                // Added whatever the filter decided, so the
                                                                // selection screen always receives the full
                                                                // positioned fleet.
                                                                phCarDetailDataList.add(phCarDetailData);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Same handling as the teams branch, applied to a root
                                            // that lists its vehicles directly.
                                            List<PhCarDetailData> cars = rootData.getVehicles();
                                            if (cars != null && cars.size() > 0) {
                                                for (int k = 0; k < cars.size(); k++) {
                                                    PhCarDetailData phCarDetailData = cars.get(k);
                                                    if (phCarDetailData != null) {
                                                        if (phCarDetailData.getLat() == 0 && phCarDetailData.getLng() == 0) {
                                                            continue;
                                                        }
                                                        LatLng sourceLatLng = new LatLng(phCarDetailData.getLat(), phCarDetailData.getLng());
                                                        // 设置需要进行转换坐标点数据
                                                        mBaiduConverter.coord(sourceLatLng);
                                                        //执行转换操作
                                                        LatLng baiduLatLng = mBaiduConverter.convert();
                                                        phCarDetailData.setLat(baiduLatLng.latitude);
                                                        phCarDetailData.setLng(baiduLatLng.longitude);
                                                        long timeLa = System.currentTimeMillis() - Utility.getTimeMillis(phCarDetailData.getLasttime());
                                                        if (timeLa > 1000 * 60 * 15) {
                                                            //离线
                                                            if (phCarDetailData.getLasttime() != null
                                                                    && !phCarDetailData.getLasttime().equals("")) {
                                                                long mins = Utility.dateDiff(phCarDetailData.getLasttime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                phCarDetailData.setCalcStopTime(mins);
                                                            } else {
                                                                phCarDetailData.setCalcStopTime(0);
                                                            }
                                                        } else {
                                                            if (phCarDetailData.getSpeed() == 0) {
                                                                if (phCarDetailData.getAcc() == 1) {
                                                                    if (phCarDetailData.getStartStopTime() != null
                                                                            && !phCarDetailData.getStartStopTime().equals("")) {
                                                                        long mins = Utility.dateDiff(phCarDetailData.getStartStopTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                        phCarDetailData.setCalcStopTime(mins);
                                                                    } else if (phCarDetailData.getMisfireTime() != null
                                                                            && !phCarDetailData.getMisfireTime().equals("")) {
                                                                        long mins = Utility.dateDiff(phCarDetailData.getMisfireTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                        phCarDetailData.setCalcStopTime(mins);
                                                                    } else {
                                                                        phCarDetailData.setCalcStopTime(0);
                                                                    }
                                                                } else if (phCarDetailData.getAcc() == 0) {
                                                                    if (phCarDetailData.getMisfireTime() != null
                                                                            && !phCarDetailData.getMisfireTime().equals("")) {
                                                                        long mins = Utility.dateDiff(phCarDetailData.getMisfireTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                        phCarDetailData.setCalcStopTime(mins);
                                                                    } else {
                                                                        phCarDetailData.setCalcStopTime(0);
                                                                    }
                                                                } else {
                                                                    //静止
                                                                    if (phCarDetailData.getStartStopTime() != null
                                                                            && !phCarDetailData.getStartStopTime().equals("")) {
                                                                        long mins = Utility.dateDiff(phCarDetailData.getStartStopTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                        phCarDetailData.setCalcStopTime(mins);
                                                                    } else if (phCarDetailData.getMisfireTime() != null
                                                                            && !phCarDetailData.getMisfireTime().equals("")) {
                                                                        long mins = Utility.dateDiff(phCarDetailData.getMisfireTime(), Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min");
                                                                        phCarDetailData.setCalcStopTime(mins);
                                                                    } else {
                                                                        phCarDetailData.setCalcStopTime(0);
                                                                    }
                                                                }
                                                            } else {
                                                                // 行驶中
                                                                phCarDetailData.setCalcStopTime(0);
                                                            }
                                                        }
                                                        if (phCarDetailData != null) {
                                                            if (mCancelCarsList.size() > 0) {
                                                                boolean isExist = false;
                                                                for (int size = 0; size < mCancelCarsList.size(); size++) {
                                                                    if (phCarDetailData.getName().equals(mCancelCarsList.get(size).getText())) {
                                                                        isExist = true;
                                                                        break;
                                                                    }
                                                                }
                                                                if (!isExist) {
                                                                    phCarList.add(phCarDetailData);
                                                                }
                                                            } else {
                                                                String isCancelStr = (String) SharedPreferencesUtil.get(mContext, "isCancel");
                                                                if (isCancelStr.equals("t") && mSelectedCarsList.size() > 0) {
                                                                    boolean isCancelStatus = false;
                                                                    for (int j = 0; j < mSelectedCarsList.size(); j++) {
                                                                        if (phCarDetailData.getName().equals(mSelectedCarsList.get(j).getText())) {
                                                                            isCancelStatus = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                    if (isCancelStatus) {
                                                                        phCarList.add(phCarDetailData);
                                                                    }
                                                                } else {
                                                                    phCarList.add(phCarDetailData);
                                                                }
                                                            }
                                                            phCarDetailDataList.add(phCarDetailData);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShortToast(mContext, "暂无数据！");
                                            }
                                        });
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showShortToast(mContext, "暂无数据！");
                                        }
                                    });
                                }
                            }
                            // 选中车辆
                            if (searchVehicleDriverList.size() > 0) {
                                // Search mode wins: a reload during a search redraws only the
                                // results. Otherwise a non-empty fleet is drawn and periodic
                                // refresh is bound if the service is not running yet.
                                allVehicleMarkers(searchVehicleDriverList);
                            } else if (phCarList.size() > 0) {
                                allVehicleMarkers(phCarList);
                                // 定位服务
                                boolean servicWork = ServiceUtil.isServiceRunning(mContext, "com.raldeno.jiutong.service.LocationUpdateService");
                                // Binding only when the service is not running keeps refresh from
                                // being bound twice.
                                if (!servicWork) {
                                    Intent bindIntent = new Intent(mContext, LocationUpdateService.class);
                                    bindService(bindIntent, connection, BIND_AUTO_CREATE);
                                }
                            } else {
                                // 停止定位服务
                                boolean servicWork1 = ServiceUtil.isServiceRunning(mContext, "com.raldeno.jiutong.service.LocationUpdateService");
                                // With nothing to draw, periodic refresh is unbound, so empty
                                // reloads do not keep repeating.
                                if (servicWork1) {
                                    unbindService(connection);
                                }
                                //多企业时跳转到企业地图
                                if (jsonArray != null && jsonArray.size() >= 2) {
                                    // When the answer had two or more roots but no drawable
                                    // vehicle, the screen switches to BaiduMainActivity and
                                    // finishes. The preference records which screen is used.
                                    mSharePreference.put("isMultipleEnterprises", true);
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, BaiduMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    mSharePreference.put("isMultipleEnterprises", false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions during parsing are only logged. The map stays cleared and the
                        // lists hold whatever was added before the failure.
                        e.printStackTrace();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToast(mContext, "暂无数据！");
                        }
                    });
                }
                    }
                });
            }
        };
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 车辆上下线显示
     */
    private void allVehicleMarkers(List<PhCarDetailData> detailDataList) {
        // Draws one marker per vehicle by inflating layout_hy_marker, setting icon, rotation and
        // label, turning the view into a bitmap, and adding it as an overlay kept in markers. Each
        // bundle stores index i, which onMarkerClick looks up in searchVehicleDriverList or
        // phCarList, so only those two lists should be passed in.
        int size = detailDataList.size();
        if (size > 0) {
            LatLng markLatLng = null;
            for (int i = 0; i < size; i++) {
                // A fresh view is inflated per vehicle because each one becomes its own bitmap.
                // Sharing one view would share one drawing cache.
                View BaiduView = View.inflate(mContext, R.layout.layout_hy_marker, null);
                ImageView carIcon = BaiduView.findViewById(R.id.iv_marker);
                //方向
                carIcon.setRotation(detailDataList.get(i).getDire());
                TextView carName = BaiduView.findViewById(R.id.tv_carname);
                carName.setText(detailDataList.get(i).getName());
                //判断在线离线
                long timeLa = System.currentTimeMillis() - Utility.getTimeMillis(detailDataList.get(i).getLasttime());
                // The same fifteen-minute limit as in getCompangAllVehicle marks offline with a
                // grey icon. An offline status containing "熄火" switches to the red icon and its
                // own label.
                if (timeLa > 1000 * 60 * 15) {
                    //离线
                    carIcon.setImageResource(R.mipmap.icon_hui_daohang);
                    if (isVehicleDriverStatus) {
                        carName.setText(detailDataList.get(i).getName() + " " + detailDataList.get(i).getDriver_name() + " " + "离线");
                    }
                    // getStatus() is used without a null check, so offline vehicles must carry a
                    // status string.
                    if (detailDataList.get(i).getStatus().contains("熄火")) {
                        carIcon.setImageResource(R.mipmap.icon_hong_daohang);
                        if (isVehicleDriverStatus) {
                            carName.setText(detailDataList.get(i).getName() + " " + detailDataList.get(i).getDriver_name() + " " + "熄火");
                        }
                    }
                } else {
                    // Any positive speed draws the moving icon. With labels on, the speed is shown
                    // with two decimals, so 45.5 becomes "45.50km/h".
                    if (detailDataList.get(i).getSpeed() > 0.0) {
                        carIcon.setImageResource(R.mipmap.icon_daohang);
                        if (isVehicleDriverStatus) {
                            carName.setText(detailDataList.get(i).getName() + " " + detailDataList.get(i).getDriver_name() + " " + String.format("%.2f", detailDataList.get(i).getSpeed()) + "km/h");
                        }
                    } else {
                        // For this department number, stopped vehicles get an ACC suffix. The
                        // parked and still branches below overwrite the label only when driver
                        // labels are on, so with labels off the suffix stays.
                        if ("ff8080817ee17930017ee740533f053f".equals(StatisticsServerUrls.deptNum)) {
                            if (detailDataList.get(i).getAcc() == 1) {
                                if (isVehicleDriverStatus) {
                                    carName.setText(detailDataList.get(i).getName() + " " + detailDataList.get(i).getDriver_name() + "(静止)");
                                } else {
                                    carName.setText(detailDataList.get(i).getName() + "(静止)");
                                }
                            } else {
                                if (isVehicleDriverStatus) {
                                    carName.setText(detailDataList.get(i).getName() + " " + detailDataList.get(i).getDriver_name() + "(熄火)");
                                } else {
                                    carName.setText(detailDataList.get(i).getName() + "(熄火)");
                                }
                            }
                        }
                        // More than 30 minutes stopped counts as parked: blue icon, and rotation
                        // reset to 0 so the icon points up. For example, calcStopTime 45 gives
                        // blue, while 10 gives the red still icon.
                        if (detailDataList.get(i).getCalcStopTime() > 30) {
                            carIcon.setRotation(0);
                            carIcon.setImageResource(R.mipmap.icon_blue);
                            if (isVehicleDriverStatus) {
                                carName.setText(detailDataList.get(i).getName() + " " + detailDataList.get(i).getDriver_name() + " " + "停车");
                            }
                        } else {
                            carIcon.setImageResource(R.mipmap.icon_hong_daohang);
                            if (isVehicleDriverStatus) {
                                carName.setText(detailDataList.get(i).getName() + " " + detailDataList.get(i).getDriver_name() + " " + "静止");
                            }
                        }
                    }
                }
                carName.setBackgroundResource(R.mipmap.icon_ph_cph);
                // Must come after every text and image change, since the bitmap captures the view
                // as it is at this moment.
                Bitmap bitmap = convertViewToBitmap(BaiduView);
                String vecType = detailDataList.get(i).getName();
                double latitude = detailDataList.get(i).getLat();
                double longitude = detailDataList.get(i).getLng();
                markLatLng = new LatLng(latitude, longitude);
                // Keeps the index of the focused vehicle for the camera step below. If the name
                // appears more than once, the last match wins.
                if (!aloneVehicleName.equals("")) {
                    if (aloneVehicleName.equals(vecType)) {
                        currentFlag = i;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString(MAP_BUNDLE_VEHICLE, vecType);
                bundle.putInt(MAP_BUNDLE_INDEX, i);
                // flat(true) lays the marker on the map plane. The anchor uses defaultAnchor
                // across and 0.5 down, so the label mode shifts where the bitmap sits relative to
                // the point.
                MarkerOptions option = new MarkerOptions().position(markLatLng).extraInfo(bundle).anchor(defaultAnchor, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                Marker m = (Marker) mBaiduMap.addOverlay(option);
                // The handles are kept so the redraws in search and fleet reloads can clear the
                // list alongside mBaiduMap.clear().
                markers.add(m);
            }
            // User-driven draws move the camera. One vehicle is centered. Several are fitted to
            // padded bounds, or zoomed to level 20 on currentFlag when a single vehicle is
            // focused.
            if (!isTimeUpdate) {
                if (size == 1) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(markLatLng);
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                } else {
                    if (aloneVehicleName.equals("")) {
                        MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLngZoom(getPhAllVehicleMarker(detailDataList), 150, 150, 280, 150);
                        mBaiduMap.setMapStatus(msuNews);
                    } else {
                        // The zoom is applied in its own update first, so the following newLatLng
                        // keeps level 20 while centering.
                        MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
                        mapStatusBuilder.zoom(20.0f);
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
                        MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLng(new LatLng(detailDataList.get(currentFlag).getLat(), detailDataList.get(currentFlag).getLng()));
                        mBaiduMap.setMapStatus(msuNews);
                    }
                }
            } else {
                // Periodic refreshes move the camera only when an info window was opened. The
                // window is hidden and the clicked vehicle re-centered at the current zoom, so a
                // user who has panned away stays put otherwise.
                if (clickView != null) {
                    if (mBaiduMap.getAllInfoWindows().size() > 0) {
                        mBaiduMap.hideInfoWindow();
                    }
                    MapStatus newMapStatus;
                    // Resets the operation center to the screen middle, undoing the lowered center
                    // from onMarkerClick before recentering.
                    newMapStatus = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2)).zoom(mBaiduMap.getMapStatus().zoom).build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
                    // The list is chosen the same way onMarkerClick chose it: the search list when
                    // clickId fits in it, otherwise phCarList.
                    if (searchVehicleDriverList.size() > clickId) {
                        MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLng(new LatLng(searchVehicleDriverList.get(clickId).getLat(), searchVehicleDriverList.get(clickId).getLng()));
                        mBaiduMap.setMapStatus(msuNews);
                    } else {
                        MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLng(new LatLng(phCarList.get(clickId).getLat(), phCarList.get(clickId).getLng()));
                        mBaiduMap.setMapStatus(msuNews);
                    }
                }
            }
        }
    }

    /**
     * Marker drawing for mListMarkers entries. The states are simpler: offline grey, moving, or
     * stopped red. Speed is a string parsed with Double.parseDouble, so a non-numeric value
     * throws. The camera always moves here; there is no isTimeUpdate check.
     */
    private void vehicleMarkerOnMap(List<CarDetailData> phCarDetailDataList) {
        int size = phCarDetailDataList.size();
        if (size > 0) {
            LatLng markLatLng = null;
            for (int i = 0; i < size; i++) {
                View BaiduView = View.inflate(mContext, R.layout.layout_hy_marker, null);
                ImageView carIcon = BaiduView.findViewById(R.id.iv_marker);
                //方向
                carIcon.setRotation(phCarDetailDataList.get(i).getDirection());
                TextView carName = BaiduView.findViewById(R.id.tv_carname);
                carName.setText(phCarDetailDataList.get(i).getVName());
                //判断在线离线
                long timeLa = System.currentTimeMillis() - Utility.getTimeMillis(phCarDetailDataList.get(i).getGpsTime());
                // Uses gpsTime with the same 900,000 ms offline limit as the fleet markers.
                if (timeLa > 1000 * 60 * 15) {
                    //离线
                    carIcon.setImageResource(R.mipmap.icon_hui_daohang);
                    if (isVehicleDriverStatus) {
                        carName.setText(phCarDetailDataList.get(i).getVName() + " " + phCarDetailDataList.get(i).getDriverName() + " " + "离线");
                    }
                } else {
                    // A speed of "0" or "0.0" parses to 0.0 and counts as stopped.
                    if (Double.parseDouble(phCarDetailDataList.get(i).getSpeed()) > 0.0) {
                        carIcon.setImageResource(R.mipmap.icon_daohang);
                        if (isVehicleDriverStatus) {
                            carName.setText(phCarDetailDataList.get(i).getVName() + " " + phCarDetailDataList.get(i).getDriverName() + " " + phCarDetailDataList.get(i).getSpeed() + "km/h");
                        }
                    } else {
                        carIcon.setImageResource(R.mipmap.icon_hong_daohang);
                        if (isVehicleDriverStatus) {
                            carName.setText(phCarDetailDataList.get(i).getVName() + " " + phCarDetailDataList.get(i).getDriverName() + " " + "静止");
                        }
                    }
                }
                carName.setBackgroundResource(R.mipmap.icon_ph_cph);
                Bitmap bitmap = convertViewToBitmap(BaiduView);
                double latitude = phCarDetailDataList.get(i).getLat();
                double longitude = phCarDetailDataList.get(i).getLng();
                markLatLng = new LatLng(latitude, longitude);
                String vecType = phCarDetailDataList.get(i).getVName();
                if (!aloneVehicleName.equals("")) {
                    if (aloneVehicleName.equals(vecType)) {
                        currentFlag = i;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString(MAP_BUNDLE_VEHICLE, vecType);
                bundle.putInt(MAP_BUNDLE_INDEX, i);
                MarkerOptions option = new MarkerOptions().position(markLatLng).extraInfo(bundle).anchor(defaultAnchor, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                // The Marker handle is not stored, so these overlays are removed only through
                // mBaiduMap.clear().
                mBaiduMap.addOverlay(option);
            }
            // With a single vehicle the camera just centers on it. Several are fitted with 150 px
            // padding on every side, or zoomed to level 20 on the focused vehicle.
            if (size == 1) {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(markLatLng);
                mBaiduMap.setMapStatus(mapStatusUpdate);
            } else {
                if (aloneVehicleName.equals("")) {
                    MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLngBounds(getAllVehicleMarker(phCarDetailDataList), 150, 150, 150, 150);
                    mBaiduMap.setMapStatus(msuNews);
                } else {
                    MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
                    mapStatusBuilder.zoom(20.0f);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
                    MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLng(new LatLng(phCarDetailDataList.get(currentFlag).getLat(), phCarDetailDataList.get(currentFlag).getLng()));
                    mBaiduMap.setMapStatus(msuNews);
                }
            }
        }
    }

    /**
     * Used after each ACC answer. It inflates layout_marker and colors the plate background by
     * state: grey offline, normal moving, red stopped. A stopped vehicle is labelled still when
     * acc is 1 and ignition-off for any other value.
     */
    private void vehicleAccMarkerOnMap(List<CarDetailData> PhCarDetailDataList) {
        int size = PhCarDetailDataList.size();
        if (size > 0) {
            LatLng markLatLng = null;
            for (int i = 0; i < size; i++) {
                View BaiduView = View.inflate(mContext, R.layout.layout_marker, null);
                ImageView carIcon = BaiduView.findViewById(R.id.iv_marker);
                //方向
                carIcon.setRotation(PhCarDetailDataList.get(i).getDirection());
                TextView carName = BaiduView.findViewById(R.id.tv_carname);
                carName.setText(PhCarDetailDataList.get(i).getVName());
                //判断在线离线
                long timeLa = System.currentTimeMillis() - Utility.getTimeMillis(PhCarDetailDataList.get(i).getGpsTime());
                if (timeLa > 1000 * 60 * 15) {
                    //离线
                    carIcon.setImageResource(R.mipmap.icon_hui_daohang);
                    if (isVehicleDriverStatus) {
                        carName.setText(PhCarDetailDataList.get(i).getVName() + " " + PhCarDetailDataList.get(i).getDriverName() + " " + "离线");
                    }
                    // Unlike the other two drawing methods, the plate background is chosen per
                    // state here instead of one fixed background.
                    carName.setBackgroundResource(R.mipmap.icon_hui_cph);
                } else {
                    if (Double.parseDouble(PhCarDetailDataList.get(i).getSpeed()) > 0.0) {
                        carIcon.setImageResource(R.mipmap.icon_daohang);
                        if (isVehicleDriverStatus) {
                            carName.setText(PhCarDetailDataList.get(i).getVName() + " " + PhCarDetailDataList.get(i).getDriverName() + " " + PhCarDetailDataList.get(i).getSpeed() + "km/h");
                        }
                        carName.setBackgroundResource(R.mipmap.icon_cph);
                    } else {
                        // Both stopped labels use the same red icon and plate. Only the text
                        // suffix shows the ACC value.
                        if (PhCarDetailDataList.get(i).getAcc() == 1) {
                            if (isVehicleDriverStatus) {
                                carName.setText(PhCarDetailDataList.get(i).getVName() + " " + PhCarDetailDataList.get(i).getDriverName() + "(静止)");
                            } else {
                                carName.setText(PhCarDetailDataList.get(i).getVName() + "(静止)");
                            }
                        } else {
                            if (isVehicleDriverStatus) {
                                carName.setText(PhCarDetailDataList.get(i).getVName() + " " + PhCarDetailDataList.get(i).getDriverName() + "(熄火)");
                            } else {
                                carName.setText(PhCarDetailDataList.get(i).getVName() + "(熄火)");
                            }

                        }
                        carIcon.setImageResource(R.mipmap.icon_hong_daohang);
                        carName.setBackgroundResource(R.mipmap.icon_hong_cph);
                    }
                }
                Bitmap bitmap = convertViewToBitmap(BaiduView);
                double latitude = PhCarDetailDataList.get(i).getLat();
                double longitude = PhCarDetailDataList.get(i).getLng();
                markLatLng = new LatLng(latitude, longitude);
                String vecType = PhCarDetailDataList.get(i).getVName();
                if (!aloneVehicleName.equals("")) {
                    if (aloneVehicleName.equals(vecType)) {
                        currentFlag = i;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString(MAP_BUNDLE_VEHICLE, vecType);
                bundle.putInt(MAP_BUNDLE_INDEX, i);
                MarkerOptions option = new MarkerOptions().position(markLatLng).extraInfo(bundle).anchor(defaultAnchor, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                // Called once per ACC answer after a full clear, so each answer redraws every
                // marker, not just the one that changed.
                mBaiduMap.addOverlay(option);
            }
            if (size == 1) {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(markLatLng);
                mBaiduMap.setMapStatus(mapStatusUpdate);
            } else {
                if (aloneVehicleName.equals("")) {
                    MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLngBounds(getAllVehicleMarker(PhCarDetailDataList), 150, 150, 150, 150);
                    mBaiduMap.setMapStatus(msuNews);
                } else {
                    MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
                    mapStatusBuilder.zoom(20.0f);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
                    MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLng(new LatLng(PhCarDetailDataList.get(currentFlag).getLat(), PhCarDetailDataList.get(currentFlag).getLng()));
                    mBaiduMap.setMapStatus(msuNews);
                }
            }
        }
    }

    /**
     * Renders a view that is not attached to any window. Measuring with UNSPECIFIED lets it take
     * its natural size, layout gives it those bounds, and the drawing cache then supplies the
     * bitmap. The returned bitmap is the view's own cache object.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Without measure and layout the detached view would have zero size, and the cache would
        // hold no usable image.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // buildDrawingCache must come after layout, because it draws at the laid-out size.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 获取所有Marker的范围
     */
    private LatLngBounds getPhAllVehicleMarker(List<PhCarDetailData> phCarDetailDataList) {
        // Builds a bounding box around every vehicle position in the list. Every caller passes a
        // non-empty list: vSelCars and the permission handler check the size first, and
        // allVehicleMarkers uses it only for more than one vehicle.
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (int i = 0; i < phCarDetailDataList.size(); i++) {
            latLngs.add(new LatLng(phCarDetailDataList.get(i).getLat(), phCarDetailDataList.get(i).getLng()));
        }
        LatLngBounds bounds = new LatLngBounds.Builder().include(latLngs).build();
        return bounds;
    }

    /**
     * Same bounds calculation for CarDetailData lists, used by the two ACC and basic drawing
     * methods only when more than one vehicle is drawn.
     */
    private LatLngBounds getAllVehicleMarker(List<CarDetailData> phCarDetailDataList) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (int i = 0; i < phCarDetailDataList.size(); i++) {
            latLngs.add(new LatLng(phCarDetailDataList.get(i).getLat(), phCarDetailDataList.get(i).getLng()));
        }
        LatLngBounds bounds = new LatLngBounds.Builder().include(latLngs).build();
        return bounds;
    }

    /**
     * Writes the export to the app's external downloads folder under ExportExcel, named with the
     * current time. An existing file of the same name is removed first. Header then rows are
     * written, and a dialog offers to open the result. A write result of 0 or less shows the error
     * dialog.
     */
    private void createExcel(ArrayList<ArrayList<String>> data) {
        String finalCurrentTime = ServiceUtil.getCurrentTime();
        if (getExternalStoragePath() != null) {
            // Because the name includes the current time, exports made at different moments keep
            // separate files. The existence check only removes a file with the very same name.
            excelFilePath = getExternalStoragePath() + "/ExportExcel/车辆上线离线报表" + finalCurrentTime + ".xls";
            boolean fileExists = checkFile(excelFilePath);
            if (fileExists) {
                deleteByPath(excelFilePath);
            }
            File catalog = new File(getExternalStoragePath() + "/ExportExcel");
            ServiceUtil.makeDir(catalog);
            // The header from columnContent must be written before writeObjListToExcel adds rows
            // to the same path.
            ExcelUtils.initExcel(excelFilePath, columnContent);
            if (data.size() > 0) {
                // mExportTv is passed to the writer together with the activity, and a positive
                // return counts as success.
                int suc = ExcelUtils.writeObjListToExcel(data, excelFilePath, this, mExportTv);
                if (suc > 0) {
                    if (openExcelDialog == null) {
                        openExcelDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_excel_export).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2).setFromBottom(true).create();
                    } else {
                        openExcelDialog.show();
                    }
                    openExcelDialog.setText(R.id.exportContent, "        您导出的车辆上线离线报表已保存在文件管理中的" + catalog.toString() + "目录下。");
                    openExcelDialog.setOnClickListener(R.id.intentFileButton, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openFileManager();
                            openExcelDialog.dismiss();
                        }
                    });
                    openExcelDialog.setOnClickListener(R.id.selfQueryButton, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openExcelDialog.dismiss();
                        }
                    });
                } else {
                    // A new dialog is built on failure, replacing any cached success dialog. The
                    // next success then finds it non-null and calls show() on the error layout.
                    openExcelDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_export_error).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2).setFromBottom(true).create();
                    openExcelDialog.setText(R.id.exportErrorContent, "        导出车辆上线离线报表失败！请关闭弹框，重新导出。");
                    openExcelDialog.setOnClickListener(R.id.exportError, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openExcelDialog.dismiss();
                        }
                    });
                }
            } else {
                ToastUtil.showShortToast(this, "暂无定位数据！");
            }
        } else {
            ToastUtil.showShortToast(mContext, "找不到外部存储路径，读写手机存储权限被禁止，请在权限管理中心手动打开权限");
        }
    }

    /**
     * 获取外部存储路径
     */
    public String getExternalStoragePath() {
        // Returns the app's external downloads folder when external storage is mounted, otherwise
        // null. createExcel checks for null and shows a permission toast.
        String path = null;
        // Compares the state with MEDIA_MOUNTED, so read-only media also counts as unavailable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
        }
        return path;
    }

    /**
     * True only for an existing regular file; a directory with the same name gives false.
     */
    private boolean checkFile(String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 删除文件
     */
    private void deleteByPath(String file) {
        // Deletes only regular files, and the boolean result of delete() is ignored.
        File f = new File(file);
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    /**
     * 打开文件管理器
     */
    public void openFileManager() {
        // Opens the file written by the last export. Any exception, including no app that can open
        // it, shows a toast instead of crashing.
        File file = new File(excelFilePath);
        try {
            OpenFileUtils.openFile(this, file);
        } catch (Exception e) {
            ToastUtil.showShortToast(this, "无可用打开方式，请安装相关软件！");
            e.printStackTrace();
        }
    }

    /**
     * Only SDK_PERMISSION_REQUEST is handled; any other code shows the no-location toast. The loop
     * stops at the first denied entry. The start branch runs for every granted entry in order, and
     * for deptType "27" or "3" it also refits the camera to the fleet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDK_PERMISSION_REQUEST) {
            // An empty result array skips the loop entirely, so nothing starts and no toast
            // appears.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShortToast(mContext, "没有权限不能定位");
                    return;
                } else {
                    if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                        getOneCurrentLocation();
                        if (phCarList != null && phCarList.size() > 0) {
                            // Refits the view to the loaded fleet with padded bounds, so the
                            // user's own location layer does not take over the camera.
                            MapStatusUpdate msuNews = MapStatusUpdateFactory.newLatLngZoom(getPhAllVehicleMarker(phCarList), 150, 150, 280, 150);
                            mBaiduMap.setMapStatus(msuNews);
                        }
                    } else {
                        getCurrentLocation();
                    }
                }
            }
        } else {
            ToastUtil.showShortToast(mContext, "没有权限不能定位");
        }
    }

    /**
     * Handles the result of SelPhCarsActivity (257) and replaces both lists with the returned
     * extras. When "isCancel" is "t", location is stopped, the map cleared and refresh unbound,
     * then either the fleet is reloaded or the user's own location is shown. Otherwise the fleet
     * is simply reloaded with the new filters.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection returns null data, which leaves the current lists and markers
        // unchanged.
        if (requestCode == 257 && data != null) {
            isTimeUpdate = false;
            mSelectedCarsList.clear();
            mCancelCarsList.clear();
            mSelectedCarsList = (List<CarTreeText>) data.getSerializableExtra("cars");
            mCancelCarsList = (List<CarTreeText>) data.getSerializableExtra("cCars");
            String isCancelStr = (String) SharedPreferencesUtil.get(mContext, "isCancel");
            // The "isCancel" preference must exist as a String here. The cast and equals have no
            // null check.
            if (isCancelStr.equals("t")) {
                if (mUserLocationClient != null) {
                    mUserLocationClient.stop();
                    mUserLocationClient = null;
                }
                if (mLocationClient != null) {
                    mLocationClient.stop();
                    mLocationClient = null;
                }
                mFirstGetLocation = true;
                mBaiduMap.clear();
                // The refresh binding is dropped before redrawing. getCompangAllVehicle binds it
                // again if the new list is non-empty.
                boolean servicWork = ServiceUtil.isServiceRunning(this, "com.raldeno.jiutong.service.LocationUpdateService");
                if (servicWork) {
                    if (connection != null) {
                        unbindService(connection);
                    }
                }
                if (mSelectedCarsList != null && mSelectedCarsList.size() > 0) {
                    mBaiduMap.setMyLocationEnabled(false);
                    if (mCancelCarsList != null && mCancelCarsList.size() > 0) {
                        // Emptying the cancel list makes the filter in getCompangAllVehicle use
                        // the selection branch, so only the chosen vehicles are drawn.
                        mCancelCarsList.clear();
                    }
                    //消除marker集合
                    getCompangAllVehicle();
                } else {
                    // With nothing selected, the user's own position is shown instead.
                    // mFirstGetLocation was reset above, so the camera recenters on the first fix.
                    mBaiduMap.setMyLocationEnabled(true);
                    getCurrentLocation();
                }
            } else {
                // Without the cancel flag, the reload applies the returned cancel list, dropping
                // unticked vehicles from the drawn list.
                getCompangAllVehicle();
            }
        }
    }

    /**
     * Starts continuous location with MyLocationListener. The client is created once and reused.
     * Each call registers another listener instance on the same client, and the bd09ll type
     * matches the map's coordinates so no conversion is needed.
     */
    private void getCurrentLocation() {
        try {
            // Reuse keeps a single client, and onDestroy can stop it through this field.
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(this);
            }
            LocationClientOption option = new LocationClientOption();
            option.setOpenGnss(true);
            // Asking for bd09ll directly means the fix can be shown on the Baidu map with no
            // conversion step.
            option.setCoorType("bd09ll");
            mLocationClient.setLocOption(option);
            MyLocationListener myListener = new MyLocationListener();
            mLocationClient.registerLocationListener(myListener);
            mLocationClient.start();//myListener是BDListener监听类
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as getCurrentLocation on a separate client, but with UserLocationListener. For
     * deptType "27" or "3" the fleet camera is not moved by the user's own position.
     */
    private void getOneCurrentLocation() {
        try {
            if (mUserLocationClient == null) {
                mUserLocationClient = new LocationClient(this);
            }
            LocationClientOption option = new LocationClientOption();
            option.setOpenGnss(true);
            option.setCoorType("bd09ll");
            mUserLocationClient.setLocOption(option);
            UserLocationListener myListener = new UserLocationListener();
            mUserLocationClient.registerLocationListener(myListener);
            mUserLocationClient.start();//myListener是BDListener监听类
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        /**
         * Feeds every fix to the map's location layer. Only the first fix after mFirstGetLocation
         * is set stores mCurrentlatLng and acts on the camera, so the navigation start stays at
         * that first fix for this listener.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is set to null in onDestroy, so late fixes after destruction return here
            // before touching the map.
            if (location == null || null == mMapView) {
                return;
            }
            //数据封装
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(data);
            // The flag is cleared before acting, so a second fix arriving right after does not
            // animate again.
            if (mFirstGetLocation) {
                mFirstGetLocation = false;
                mCurrentlatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // User-status mode hides the location layer once the position is known. Other
                // modes animate to the user at zoom 18.
                if (Utility.getUserStatus(mSharePreference)) {
                    mBaiduMap.setMyLocationEnabled(false);
                } else {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(mCurrentlatLng).zoom(18);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }
    }

    /**
     * Feeds every fix to the location layer and keeps mCurrentlatLng current without moving the
     * camera, so a fleet view stays where the user left it.
     */
    public class UserLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || null == mMapView) {
                return;
            }
            //数据封装
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(data);
            // Updated on every fix, so navigation from a fleet marker starts at the latest known
            // position.
            mCurrentlatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    private InfoWindow mBaiduInfoWindow;
    /**
     * Holds the Marker objects added by allVehicleMarkers. Reloads clear it together with the map,
     * so it never holds overlays that are no longer shown.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    private TextView billTv;
    /**
     * Set on the first pinch event and cleared when the map status change finishes, so the pivot
     * is moved only once per gesture.
     */
    private boolean isDoubleDrag = false;//双指缩放标识

    /**
     * 点击车辆marker事件
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // A marker without extraInfo returns false so the map handles it by default. Otherwise the
        // info window is shown, the camera pans the marker toward the lower quarter of the screen,
        // and the content fills in only after the camera stops and reverse geocoding returns.
        // Returning true consumes the click.
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo == null) {
            return false;
        } else {
            // id is kept unchanged for the callbacks below, while clickId is the shared copy that
            // allVehicleMarkers reads during refreshes.
            int id = clickId = extraInfo.getInt(MAP_BUNDLE_INDEX);
            View mMarkerView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_marker_hy_infowindow, null);
            clickView = mMarkerView;
            TextView vehicle_share = mMarkerView.findViewById(R.id.tv_vehicle_share);
            if (mActionType == 1) {
                vehicle_share.setVisibility(View.VISIBLE);
            } else {
                vehicle_share.setVisibility(View.GONE);
            }
            // The window is anchored at the marker's position with a y offset of -36.
            mBaiduInfoWindow = new InfoWindow(mMarkerView, new LatLng(marker.getPosition().latitude,
                    marker.getPosition().longitude), -36);
            mBaiduMap.showInfoWindow(mBaiduInfoWindow);
            // The operation center sits at half the width and three quarters of the height, so on
            // a 1080×1920 screen it is (540, 1440). This leaves the upper part of the screen free
            // for the window.
            final MapStatus newMapStatus = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 4 * 3)).zoom(mBaiduMap.getMapStatus().zoom).build();
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
            final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            // Replaces the map-loaded callback installed in onCreate with this activity's empty
            // one, so the permission and location flow is not repeated on later loads.
            mBaiduMap.setOnMapLoadedCallback(this);
            //按照每次地图发生变化的结果就改变逆地编码结果
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                // Runs after every camera stop from now on, including user pans and zooms. Each
                // stop geocodes the new center and refills the last window.
                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    LatLng changeLatlng = mapStatus.target;
                    // The 500 m radius limits how far the reverse lookup searches around the
                    // center.
                    ReverseGeoCodeOption option = new ReverseGeoCodeOption()
                            .location(changeLatlng).radius(500);
                    mGeoCoder.reverseGeoCode(option);
                }
            });
            mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                //逆地理编码回调
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
                    // The adcode is turned into text and used as the district for the weather
                    // request. The geocoder answer does not arrive on the UI thread for certain,
                    // so the filling is posted to it.
                    int adCode = reverseResult.getAdcode();
                    clickCode = adCode;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PhCarDetailData phCarDetailData = null;
                            if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                                try {
                                    // Same list choice as allVehicleMarkers: the search list when
                                    // the index fits, otherwise phCarList. An index out of range
                                    // for both leaves the window empty.
                                    if (searchVehicleDriverList != null && searchVehicleDriverList.size() > id) {
                                        phCarDetailData = searchVehicleDriverList.get(id);
                                    } else if (phCarList != null && phCarList.size() > id) {
                                        phCarDetailData = phCarList.get(id);
                                    }
                                    if (phCarDetailData != null) {
                                        showMarkerPhView(mMarkerView, phCarDetailData, String.valueOf(adCode));
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Accounts outside deptType "27" and "3" drew their markers from
                                // mListMarkers, so the index is resolved there.
                                showMarkerViewContent(mMarkerView, id, String.valueOf(adCode));
                            }
                        }
                    });
                }
            });
        }
        return true;
    }

    /**
     * Fills the info window for a fleet vehicle. It records clickLatLng, rebinds the shared sensor
     * views, and sets humidity, door, stop-time, speed, driver, weather, time and address rows. It
     * then starts the sensor request where relevant, shows oil values, and wires every action
     * button to this vehicle.
     */
    private void showMarkerPhView(View markerView, PhCarDetailData phCarDetailData, String clickCode) {
        clickLatLng = new LatLng(phCarDetailData.getLat(), phCarDetailData.getLng());

        TextView comName = markerView.findViewById(R.id.tv_comName);
        TextView speed = markerView.findViewById(R.id.tv_speed);
        TextView driver = markerView.findViewById(R.id.tv_driver);
        TextView weather = markerView.findViewById(R.id.tv_weather);
        TextView addrTime = markerView.findViewById(R.id.tv_time);
        TextView addr = markerView.findViewById(R.id.tv_address);

        //判定是否有温湿度车辆出现
        mTemperatureLayout = markerView.findViewById(R.id.rl_temperature_content);
        mTemperatureBuild = markerView.findViewById(R.id.ll_temperature_layout);
        mTemperatureDivider = markerView.findViewById(R.id.view_temperature_divider);
        mHumidityLayout = markerView.findViewById(R.id.rl_humidity_content);
        mHumidityBuild = markerView.findViewById(R.id.ll_humidity_layout);
        mHumidityDivider = markerView.findViewById(R.id.view_humidity_divider);

        //停车时长
        RelativeLayout stopTimeLayout = markerView.findViewById(R.id.stop_rl);
        View stopTimeLayoutDivider = markerView.findViewById(R.id.stop_time_line);
        TextView stopTimeTv = markerView.findViewById(R.id.tv_stop_time);

        //油耗
        RelativeLayout oilLayout = markerView.findViewById(R.id.rl_oil_content);
        TextView oilOneText = markerView.findViewById(R.id.tv_oil);
        TextView oilTwoText = markerView.findViewById(R.id.tv_oil2);
        View oilDivider = markerView.findViewById(R.id.view_oil_divider);
        TextView oilData = markerView.findViewById(R.id.tv_oil_statistics);

        TextView Humiture = markerView.findViewById(R.id.tv_humiture);

        // Category 71642 or a name containing "温" shows the temperature-and-humidity entry. The
        // same test later decides whether the sensor request is sent.
        if (phCarDetailData != null && phCarDetailData.getChildcat_num() == 71642) {
            Humiture.setVisibility(View.VISIBLE);
        } else {
            if (phCarDetailData.getName() != null && phCarDetailData.getName().contains("温")) {
                Humiture.setVisibility(View.VISIBLE);
            } else {
                Humiture.setVisibility(View.GONE);
            }
        }

        //车辆状态
        if (phCarDetailData.getDoor() != null) {
            // The status row is revealed only when door data exists. It stays hidden otherwise, as
            // the layout defines it.
            View statusContent = markerView.findViewById(R.id.status_line);
            RelativeLayout statusLayout = markerView.findViewById(R.id.status_rl);
            TextView statusText = markerView.findViewById(R.id.tv_status);
            statusContent.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setText(phCarDetailData.getDoor());
        }

        // Stop time prefers startStopTime. Without it, an offline vehicle uses lasttime, and an
        // ignition-off or still vehicle uses misfireTime. In every other case the row and its
        // divider are hidden.
        if (phCarDetailData.getStartStopTime() != null && !phCarDetailData.getStartStopTime().equals("")) {
            stopTimeTv.setText(Utility.calcStopTime(phCarDetailData.getStartStopTime()));
        } else {
            if (phCarDetailData.getStatus().equals("离线")) {
                if (phCarDetailData.getLasttime() != null && !phCarDetailData.getLasttime().equals("")) {
                    stopTimeTv.setText(Utility.calcStopTime(phCarDetailData.getLasttime()));
                } else {
                    stopTimeLayout.setVisibility(View.GONE);
                    stopTimeLayoutDivider.setVisibility(View.GONE);
                }
            } else {
                if (phCarDetailData.getStatus().contains("熄火") || phCarDetailData.getStatus().contains("静止")) {
                    if (phCarDetailData.getMisfireTime() != null && !phCarDetailData.getMisfireTime().equals("")) {
                        stopTimeTv.setText(Utility.calcStopTime(phCarDetailData.getMisfireTime()));
                    } else {
                        stopTimeLayout.setVisibility(View.GONE);
                        stopTimeLayoutDivider.setVisibility(View.GONE);
                    }
                } else {
                    stopTimeLayout.setVisibility(View.GONE);
                    stopTimeLayoutDivider.setVisibility(View.GONE);
                }
            }
        }

        comName.setText(mCompanyName);
        // Speed is shown with two decimals inside speed_unit, so 12.3 becomes "12.30".
        speed.setText(mContext.getString(R.string.speed_unit, String.format("%.2f", phCarDetailData.getSpeed())));
        // Driver, weather and address each have a helper that also handles null or missing values.
        setDriverTvContent(driver, phCarDetailData.getDriver_name());
        setWeatherTvContent(weather, clickCode);
        addrTime.setText(phCarDetailData.getLasttime());
        setAddressTvContent(markerView, addr, phCarDetailData.getLoc());

        //1.温湿度车辆需要额外出现温湿度
        String tname = phCarDetailData.getName();
        // Sensor vehicles reveal the temperature and humidity rows at once. The values are filled
        // later by listener case 7, which writes into the views bound above.
        if (phCarDetailData != null && phCarDetailData.getChildcat_num() == 71642) {
            mTemperatureLayout.setVisibility(View.VISIBLE);
            mHumidityLayout.setVisibility(View.VISIBLE);
            mTemperatureDivider.setVisibility(View.VISIBLE);
            mHumidityDivider.setVisibility(View.VISIBLE);
            vehicleSensorNum = phCarDetailData.getName();
            getVehicleSensor();
        } else if (tname != null && tname.contains("温")) {
            mTemperatureLayout.setVisibility(View.VISIBLE);
            mHumidityLayout.setVisibility(View.VISIBLE);
            mTemperatureDivider.setVisibility(View.VISIBLE);
            mHumidityDivider.setVisibility(View.VISIBLE);
            vehicleSensorNum = phCarDetailData.getName();
            getVehicleSensor();
        } else {
            vehicleSensorNum = "";
            mTemperatureLayout.setVisibility(View.GONE);
            mHumidityLayout.setVisibility(View.GONE);
            mTemperatureDivider.setVisibility(View.GONE);
            mHumidityDivider.setVisibility(View.GONE);
        }
        //2.车辆油耗显示
        double oil1 = phCarDetailData.getOil1();
        // Oil values come from the vehicle record here, not from a request as in the other info
        // window.
        double oil2 = phCarDetailData.getOil2();
        // The section is shown when either tank reads above 0, and an empty side shows "- -". For
        // example, oil1 52.5 and oil2 0 show "52.50" and "- -".
        if (!(oil1 > 0) && !(oil2 > 0)) {
            oilLayout.setVisibility(View.GONE);
            oilDivider.setVisibility(View.GONE);
            oilData.setVisibility(View.GONE);
        } else {
            oilLayout.setVisibility(View.VISIBLE);
            oilDivider.setVisibility(View.VISIBLE);
            oilData.setVisibility(View.VISIBLE);
            if (oil1 > 0) {
                oilOneText.setText(mContext.getString(R.string.oil_unit, String.format("%.2f", oil1)));
            } else {
                oilOneText.setText("- -");
            }
            if (oil2 > 0) {
                oilTwoText.setText(mContext.getString(R.string.oil_unit, String.format("%.2f", oil2)));
            } else {
                oilTwoText.setText("- -");
            }
        }

        //事件处理
        //轨迹
        markerView.findViewById(R.id.tv_guiji).setOnClickListener(v -> {
            Intent mIntent;
            // Sensor vehicles with door data open the cold-chain route screen. All others open the
            // general route screen.
            if (phCarDetailData.getChildcat_num() == 71642 || phCarDetailData.getName().indexOf("温") != -1) {
                if (phCarDetailData.getDoor() != null) {
                    mIntent = new Intent(mContext, ColdTrainRouteActivity.class);
                } else {
                    mIntent = new Intent(mContext, GoodHistoryRouteActivity.class);
                }
            } else {
                mIntent = new Intent(mContext, GoodHistoryRouteActivity.class);
            }
            mIntent.putExtra("carNum", phCarDetailData.getName());
            mContext.startActivity(mIntent);
        });
        //监控
        markerView.findViewById(R.id.tv_jiankong).setOnClickListener(v -> {
            // With mActionType 1, live video opens in a web view with the vehicle's last position,
            // speed and direction. Otherwise the camera screen opens with the vehicle id.
            if (mActionType == 1) {
                Intent intent = new Intent(mContext, WebVideoActivity.class);
                intent.putExtra("carNum", phCarDetailData.getName());
                intent.putExtra("time", phCarDetailData.getLasttime());
                intent.putExtra("speed", String.valueOf(phCarDetailData.getSpeed()));
                intent.putExtra("lat", String.valueOf(phCarDetailData.getLat()));
                intent.putExtra("lng", String.valueOf(phCarDetailData.getLng()));
                intent.putExtra("dire", String.valueOf(phCarDetailData.getDire()));
                intent.putExtra("location", phCarDetailData.getLoc());
                startActivity(intent);
            } else {
                Intent intent1 = new Intent(mContext, CameraActivity.class);
                intent1.putExtra("carNum", phCarDetailData.getName());
                intent1.putExtra("vehicleNum", phCarDetailData.getId());
                startActivity(intent1);
            }

        });
        //历史监控
        markerView.findViewById(R.id.tv_history_jk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens stored video for this vehicle with type 1 and its id as vehicleNum.
                Intent intent = new Intent(mContext, HistoryVideoActivity.class);
                intent.putExtra("carNum", phCarDetailData.getName());
                intent.putExtra("vehicleNum", phCarDetailData.getId());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        //温湿度数据
        markerView.findViewById(R.id.tv_humiture).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, HumitureDataActivity.class);
            intent.putExtra("carNum", phCarDetailData.getName());
            mContext.startActivity(intent);
        });
        //发布信息
        markerView.findViewById(R.id.tv_msg).setOnClickListener(v -> {
            // The message dialog is reused while it exists. Its send listener is replaced on every
            // open, so it always targets the vehicle of the current window.
            if (sendMessageDialog == null) {
                sendMessageDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_send_message).setFullWidth().setFromBottom(true, Gravity.BOTTOM).create();
            }
            TextView carNum = sendMessageDialog.findViewById(R.id.tv_carNum);
            carNum.setText(phCarDetailData.getName());
            ImageButton btn_close = sendMessageDialog.findViewById(
                    R.id.btn_close);
            btn_close.setOnClickListener(new PhBaiduMainActivity$24(PhBaiduMainActivity.this));
            final EditText edit = (EditText) sendMessageDialog
                    .findViewById(R.id.edit);
            Button btn_send = sendMessageDialog.findViewById(R.id.btn_send);
            btn_send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = edit.getText().toString();
                    // An empty text is refused with a toast. Otherwise the vehicle id is sent as
                    // carNum, and listener case 5 closes the dialog on success.
                    if (content.length() <= 0) {
                        ToastUtil.showShortToast(context, "请输入信息内容");
                        return;
                    }
                    sendMsg(String.valueOf(phCarDetailData.getId()), content);
                }
            });
        });
        //统计
        markerView.findViewById(R.id.tv_tongji).setOnClickListener(v -> {
            Intent mIntent;
            if (mActionType == 1) {
                mIntent = new Intent(mContext, HyStatisticsActivity.class);
            } else {
                mIntent = new Intent(mContext, StatisticsActivity.class);
            }
            mIntent.putExtra("vehicleNum", phCarDetailData.getId());
            mIntent.putExtra("carNum", phCarDetailData.getName());
            startActivity(mIntent);
        });
        //油量统计
        oilData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, OilDataActivity.class);
                mIntent.putExtra("carNum", phCarDetailData.getId());
                mIntent.putExtra("carName", phCarDetailData.getName());
                mContext.startActivity(mIntent);
            }
        });
        //定位
        markerView.findViewById(R.id.tv_location).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the fleet and then centers the clicked vehicle at zoom 16 in the middle
                // of the screen. The camera moves before the asynchronous reload arrives, using
                // the stored clickLatLng.
                getCompangAllVehicle();
                final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(clickLatLng);
                MapStatus newMapStatus;
                // The operation center goes back to the screen middle, undoing the lowered center
                // from onMarkerClick.
                newMapStatus = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2)).zoom(16).build();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
                mBaiduMap.setMapStatus(mapStatusUpdate);
            }
        });
        //车辆导航
        markerView.findViewById(R.id.tv_vehicle_navigation).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs the user's position and an initialized navigation SDK. The
                // route runs from the user to this vehicle, and progress comes back through the
                // handler, which closes the waiting dialog.
                if (mCurrentlatLng != null && BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                    WaitingDialogControll.showWaitingDialog(PhBaiduMainActivity.this);
                    //起点
                    List<BNRoutePlanNode> mList = new ArrayList<>();
                    BNRoutePlanNode startNode = new BNRoutePlanNode.Builder()
                            .longitude(mCurrentlatLng.longitude)
                            .latitude(mCurrentlatLng.latitude)
                            .build();
                    //终点
                    BNRoutePlanNode endNode = new BNRoutePlanNode.Builder()
                            .longitude(phCarDetailData.getLng())
                            .latitude(phCarDetailData.getLat())
                            .build();
                    mList.add(startNode);
                    mList.add(endNode);
                    // The handler receives the route-planning status codes. Code 8000 opens the
                    // guidance screen.
                    BaiduNaviManagerFactory.getRoutePlanManager().routePlan(mList, 1, null, handler);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLongToast(PhBaiduMainActivity.this, "无法获取定位信息，请打开GPS并授权定位！");
                        }
                    });
                }
            }
        });
        // Fleet windows never offer the combined video entry. Only showMarkerViewContent can wire
        // it.
        markerView.findViewById(R.id.tv_videos).setVisibility(View.GONE);

        //车辆分享
        markerView.findViewById(R.id.tv_vehicle_share).setOnClickListener(v -> {
            // Share offers 1, 3 or 7 days, the forever option (sent as 0) or a custom count.
            // saveDays posts the permission, and listener case 8 turns the returned token into a
            // WeChat link share. tname is the vehicle name.
            shareDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.share_dialog).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2).setFullWidth().setFromBottom(true, Gravity.BOTTOM).create();
            TextView tv_carNum = shareDialog.findViewById(R.id.tv_carNum);
            TextView tv_cancel = shareDialog.findViewById(R.id.tv_cancel);
            TextView tv_oneday = shareDialog.findViewById(R.id.tv_oneday);
            TextView tv_threeday = shareDialog.findViewById(R.id.tv_threeday);
            TextView tv_sevenday = shareDialog.findViewById(R.id.tv_sevenday);
            TextView tv_forever_day = shareDialog.findViewById(R.id.tv_forever_day);
            TextView tv_define_day = shareDialog.findViewById(R.id.tv_define_day);
            tv_carNum.setText(phCarDetailData.getName());
            tv_cancel.setOnClickListener(new PhBaiduMainActivity$29(PhBaiduMainActivity.this));
            tv_oneday.setOnClickListener(d -> {
                saveDays(tname, 1);
                shareDialog.dismiss();
            });
            tv_threeday.setOnClickListener(d -> {
                saveDays(tname, 3);
                shareDialog.dismiss();
            });
            tv_sevenday.setOnClickListener(d -> {
                saveDays(tname, 7);
                shareDialog.dismiss();
            });
            tv_forever_day.setOnClickListener(d -> {
                // 0 is the days value this code sends for the forever choice.
                saveDays(tname, 0);
                shareDialog.dismiss();
            });
            tv_define_day.setOnClickListener(d -> {
                shareDialog.dismiss();
                View share_view = getLayoutInflater().inflate(R.layout.share_define_dialog, null);
                Button share_dialog = share_view.findViewById(R.id.share_dialog);
                final EditText et_share_days = share_view.findViewById(R.id.et_days);
                final CustomDialog mCustomDialog = new CustomDialog(this, 0, 0, share_view, R.style.CustomDialogTheme);
                mCustomDialog.setCancelable(true);
                mCustomDialog.show();
                share_dialog.setOnClickListener(view -> {
                    String days = et_share_days.getText().toString();
                    if (days.isEmpty()) {
                        ToastUtil.showShortToast(this, "请输入有效天数");
                        return;
                    }
                    // A custom count must parse as an int and be above 0. Empty text and zero or
                    // negative counts get a toast and keep the dialog open.
                    int intDays = Integer.parseInt(days);
                    if (intDays <= 0) {
                        ToastUtil.showShortToast(this, "请输入大于0的天数");
                        return;
                    }
                    saveDays(tname, intDays);
                    mCustomDialog.dismiss();
                });
            });
        });
    }


    /**
     * Fills the info window for an mListMarkers entry. An index outside the list leaves the window
     * empty. Oil comes from a type 10 request for names containing "油", stop time only appears at
     * speed "0", and a combined video entry is added when mActionType is 0.
     */
    private void showMarkerViewContent(View markerView, int id, String clickCode) {
        // The index from the marker bundle must still fit the list, since a reload may have
        // replaced mListMarkers with a shorter one.
        if (mListMarkers != null && mListMarkers.size() > id) {
            TextView comName = markerView.findViewById(R.id.tv_comName);
            TextView speed = markerView.findViewById(R.id.tv_speed);
            TextView driver = markerView.findViewById(R.id.tv_driver);
            TextView weather = markerView.findViewById(R.id.tv_weather);
            TextView addrTime = markerView.findViewById(R.id.tv_time);
            TextView addr = markerView.findViewById(R.id.tv_address);
            //判定是否有温湿度车辆出现
            mTemperatureLayout = markerView.findViewById(R.id.rl_temperature_content);
            mTemperatureBuild = markerView.findViewById(R.id.ll_temperature_layout);
            mTemperatureDivider = markerView.findViewById(R.id.view_temperature_divider);
            mHumidityLayout = markerView.findViewById(R.id.rl_humidity_content);
            mHumidityBuild = markerView.findViewById(R.id.ll_humidity_layout);
            mHumidityDivider = markerView.findViewById(R.id.view_humidity_divider);

            //停车时长
            RelativeLayout stopTimeLayout = markerView.findViewById(R.id.stop_rl);
            View stopTimeLayoutDivider = markerView.findViewById(R.id.stop_time_line);
            TextView stopTimeTv = markerView.findViewById(R.id.tv_stop_time);

            //油耗
            RelativeLayout oilLayout = markerView.findViewById(R.id.rl_oil_content);
            TextView oilOneText = markerView.findViewById(R.id.tv_oil);
            TextView oilTwoText = markerView.findViewById(R.id.tv_oil2);
            View oilDivider = markerView.findViewById(R.id.view_oil_divider);
            TextView oilData = markerView.findViewById(R.id.tv_oil_statistics);

            TextView Humiture = markerView.findViewById(R.id.tv_humiture);

            // Here only a name containing "温" shows the temperature-and-humidity entry; there is
            // no category check as in the fleet window.
            if (mListMarkers.get(id).getVName() != null && mListMarkers.get(id).getVName().contains("温")) {
                Humiture.setVisibility(View.VISIBLE);
            } else {
                Humiture.setVisibility(View.GONE);
            }

            // The speed string is compared with "0" exactly, so a value like "0.0" counts as
            // moving and hides the stop-time row.
            if (mListMarkers.get(id).getSpeed().equals("0")) {
                stopTimeTv.setText(Utility.calcStopTime(mListMarkers.get(id).getGpsTime()));
            } else {
                stopTimeLayout.setVisibility(View.GONE);
                stopTimeLayoutDivider.setVisibility(View.GONE);
            }

            comName.setText(mListMarkers.get(id).getCompanyName());
            // Speed is parsed and shown with two decimals, so "8" becomes "8.00". A non-numeric
            // speed throws here.
            speed.setText(mContext.getString(R.string.speed_unit, String.format("%.2f", Double.parseDouble(mListMarkers.get(id).getSpeed()))));
            setDriverTvContent(driver, mListMarkers.get(id).getDriverName());
            setWeatherTvContent(weather, clickCode);
            addrTime.setText(mListMarkers.get(id).getGpsTime());
            setAddressTvContent(markerView, addr, mListMarkers.get(id).getLocDesc());

            //1.温湿度车辆需要额外出现温湿度
            String tname = mListMarkers.get(id).getVName();
            if (tname != null && tname.contains("温")) {
                mTemperatureLayout.setVisibility(View.VISIBLE);
                mHumidityLayout.setVisibility(View.VISIBLE);
                mTemperatureDivider.setVisibility(View.VISIBLE);
                mHumidityDivider.setVisibility(View.VISIBLE);
                vehicleSensorNum = mListMarkers.get(id).getVName();
                getVehicleSensor();
            } else {
                vehicleSensorNum = "";
                mTemperatureLayout.setVisibility(View.GONE);
                mHumidityLayout.setVisibility(View.GONE);
                mTemperatureDivider.setVisibility(View.GONE);
                mHumidityDivider.setVisibility(View.GONE);
            }

            //2.车辆油耗显示
            if (tname != null && tname.contains("油")) {
                // The oil rows show "- -" until listener case 10 writes the reading into tv_oil.
                // The second tank keeps "- -".
                oilLayout.setVisibility(View.VISIBLE);
                oilOneText.setVisibility(View.VISIBLE);
                oilDivider.setVisibility(View.VISIBLE);
                oilOneText.setText("- -");
                oilTwoText.setText("- -");
                oilData.setVisibility(View.VISIBLE);
                // vehicleOilNum must be set before getVehicleOil, which reads the field when
                // building the request.
                vehicleOilNum = mListMarkers.get(id).getVehicle_num();
                getVehicleOil();
            } else {
                vehicleOilNum = "";
                oilLayout.setVisibility(View.GONE);
                oilOneText.setVisibility(View.GONE);
                oilDivider.setVisibility(View.GONE);
                oilData.setVisibility(View.GONE);
            }

            //事件处理
            //轨迹
            markerView.findViewById(R.id.tv_guiji).setOnClickListener(v -> {
                Intent mIntent;
                // Both branches open the same route screen, so sensor vehicles get the general
                // track view here.
                if (mListMarkers.get(id).getVName().indexOf("温") != -1) {
                    mIntent = new Intent(mContext, GoodHistoryRouteActivity.class);
                } else {
                    mIntent = new Intent(mContext, GoodHistoryRouteActivity.class);
                }
                mIntent.putExtra("carNum", mListMarkers.get(id).getVName());
                mContext.startActivity(mIntent);
            });


            //监控
            markerView.findViewById(R.id.tv_jiankong).setOnClickListener(v -> {
                // Same live-video split as the fleet window, but speed is passed as the original
                // string and the vehicle number comes from getVehicle_num.
                if (mActionType == 1) {
                    Intent intent = new Intent(mContext, WebVideoActivity.class);
                    intent.putExtra("carNum", mListMarkers.get(id).getVName());
                    intent.putExtra("time", mListMarkers.get(id).getGpsTime());
                    intent.putExtra("speed", mListMarkers.get(id).getSpeed());
                    intent.putExtra("location", mListMarkers.get(id).getLocDesc());
                    intent.putExtra("lat", String.valueOf(mListMarkers.get(id).getLat()));
                    intent.putExtra("lng", String.valueOf(mListMarkers.get(id).getLng()));
                    intent.putExtra("dire", String.valueOf(mListMarkers.get(id).getDirection()));

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra("carNum", mListMarkers.get(id).getVName());
                    intent.putExtra("vehicleNum", mListMarkers.get(id).getVehicle_num());
                    startActivity(intent);
                }

            });

            //历史监控
            markerView.findViewById(R.id.tv_history_jk).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HistoryVideoActivity.class);
                    intent.putExtra("carNum", mListMarkers.get(id).getVName());
                    intent.putExtra("vehicleNum", mListMarkers.get(id).getVehicle_num());
                    startActivity(intent);
                }
            });

            //温湿度数据
            markerView.findViewById(R.id.tv_humiture).setOnClickListener(v -> {
                Intent intent = new Intent(mContext, HumitureDataActivity.class);
                intent.putExtra("carNum", mListMarkers.get(id).getVName());
                mContext.startActivity(intent);
            });

            //发布信息
            markerView.findViewById(R.id.tv_msg).setOnClickListener(v -> {
                if (sendMessageDialog == null) {
                    sendMessageDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_send_message).setFullWidth().setFromBottom(true, Gravity.BOTTOM).create();
                }
                TextView carNum = sendMessageDialog.findViewById(R.id.tv_carNum);
                carNum.setText(mListMarkers.get(id).getVName());
                ImageButton btn_close = sendMessageDialog.findViewById(
                        R.id.btn_close);
                btn_close.setOnClickListener(new PhBaiduMainActivity$32(PhBaiduMainActivity.this));
                final EditText edit = (EditText) sendMessageDialog
                        .findViewById(R.id.edit);
                Button btn_send = sendMessageDialog.findViewById(R.id.btn_send);
                btn_send.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = edit.getText().toString();
                        // A negative index closes the dialog instead of sending.
                        if (id < 0) {
                            sendMessageDialog.dismiss();
                            return;
                        }
                        if (content.length() <= 0) {
                            ToastUtil.showShortToast(context, "请输入信息内容");
                            return;
                        }
                        sendMsg(mListMarkers.get(id).getVehicle_num(), content);
                    }
                });
            });

            //统计
            markerView.findViewById(R.id.tv_tongji).setOnClickListener(v -> {
                Intent mIntent;
                if (mActionType == 1) {
                    mIntent = new Intent(mContext, HyStatisticsActivity.class);
                } else {
                    mIntent = new Intent(mContext, StatisticsActivity.class);
                }
                mIntent.putExtra("vehicleNum", mListMarkers.get(id).getVehicle_num());
                mIntent.putExtra("carNum", mListMarkers.get(id).getVName());
                startActivity(mIntent);
            });

            //单据历史
            billTv = markerView.findViewById(R.id.tv_dzyd);
            // Bill history appears only for one specific stored account name. For every other
            // account the view keeps its layout visibility.
            if (mSharePreference.getString("cur_name", "0").equals("demo_account")) {
                billTv.setVisibility(View.VISIBLE);
                billTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BillHistoryActivity.class);
                        intent.putExtra("carNum", mListMarkers.get(id).getVName());
                        startActivity(intent);
                    }
                });
            }

            //定位
            markerView.findViewById(R.id.tv_location).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locate reloads the selected vehicles through getMultiCarData, and the redraw
                    // recenters or refits the camera.
                    getMultiCarData();
                }
            });

            oilData.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext, OilDataActivity.class);
                    mIntent.putExtra("carNum", mListMarkers.get(id).getVehicle_num());
                    mIntent.putExtra("carName", mListMarkers.get(id).getVName());
                    mContext.startActivity(mIntent);
                }
            });

            //车辆导航
            markerView.findViewById(R.id.tv_vehicle_navigation).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same navigation check as the fleet window, with this vehicle's converted
                    // position as the end node.
                    if (mCurrentlatLng != null && BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                        WaitingDialogControll.showWaitingDialog(PhBaiduMainActivity.this);
                        //起点
                        List<BNRoutePlanNode> mList = new ArrayList<>();
                        BNRoutePlanNode startNode = new BNRoutePlanNode
                                .Builder()
                                .longitude(mCurrentlatLng.longitude)
                                .latitude(mCurrentlatLng.latitude)
                                .build();
                        //终点
                        BNRoutePlanNode endNode = new BNRoutePlanNode
                                .Builder()
                                .longitude(mListMarkers.get(id).getLng())
                                .latitude(mListMarkers.get(id).getLat())
                                .build();
                        mList.add(startNode);
                        mList.add(endNode);
                        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(mList, 1, null, handler);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showLongToast(PhBaiduMainActivity.this, "无法获取定位信息，请打开GPS并授权定位！");
                            }
                        });
                    }
                }
            });

            //统一视频
            if (mActionType == 0) {
                // With mActionType 0, the combined video opens directly on Wi-Fi and after a
                // confirmation dialog on mobile data. With no connection a toast is shown. Other
                // action types hide the entry.
                markerView.findViewById(R.id.tv_videos).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isNetworkConnected returns a text label, compared here with "WIFI" and
                        // then "MOBILE".
                        if (Utility.isNetworkConnected(PhBaiduMainActivity.this).equals("WIFI")) {
                            //监控
                            Intent intent = new Intent(mContext, ZbMulti1078Activity.class);
                            intent.putExtra("carNum", mListMarkers.get(id).getVName());
                            intent.putExtra("vehicleNum", mListMarkers.get(id).getVehicle_num());
                            startActivity(intent);
                        } else if (Utility.isNetworkConnected(PhBaiduMainActivity.this).equals("MOBILE")) {
                            videoDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_video_notice).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2).setFromBottom(true).create();
                            videoDialog.getView(R.id.openVideos).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //监控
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
                            ToastUtil.showShortToast(PhBaiduMainActivity.this, "请确认网络是否连接！");
                        }
                    }
                });
            } else {
                markerView.findViewById(R.id.tv_videos).setVisibility(View.GONE);
            }

            //车辆分享
            markerView.findViewById(R.id.tv_vehicle_share).setOnClickListener(v -> {
                // Same share flow as the fleet window, using tname from this entry's vehicle name.
                shareDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.share_dialog).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2).setFullWidth().setFromBottom(true, Gravity.BOTTOM).create();
                TextView tv_carNum = shareDialog.findViewById(R.id.tv_carNum);
                TextView tv_cancel = shareDialog.findViewById(R.id.tv_cancel);
                TextView tv_oneday = shareDialog.findViewById(R.id.tv_oneday);
                TextView tv_threeday = shareDialog.findViewById(R.id.tv_threeday);
                TextView tv_sevenday = shareDialog.findViewById(R.id.tv_sevenday);
                TextView tv_forever_day = shareDialog.findViewById(R.id.tv_forever_day);
                TextView tv_define_day = shareDialog.findViewById(R.id.tv_define_day);
                tv_carNum.setText(mListMarkers.get(id).getVName());
                tv_cancel.setOnClickListener(new PhBaiduMainActivity$39(PhBaiduMainActivity.this));
                tv_oneday.setOnClickListener(d -> {
                    saveDays(tname, 1);
                    shareDialog.dismiss();
                });
                tv_threeday.setOnClickListener(d -> {
                    saveDays(tname, 3);
                    shareDialog.dismiss();
                });
                tv_sevenday.setOnClickListener(d -> {
                    saveDays(tname, 7);
                    shareDialog.dismiss();
                });
                tv_forever_day.setOnClickListener(d -> {
                    saveDays(tname, 0);
                    shareDialog.dismiss();
                });
                tv_define_day.setOnClickListener(d -> {
                    shareDialog.dismiss();
                    View share_view = getLayoutInflater().inflate(R.layout.share_define_dialog, null);
                    Button share_dialog = share_view.findViewById(R.id.share_dialog);
                    final EditText et_share_days = share_view.findViewById(R.id.et_days);
                    final CustomDialog mCustomDialog = new CustomDialog(this, 0, 0, share_view, R.style.CustomDialogTheme);
                    mCustomDialog.setCancelable(true);
                    mCustomDialog.show();
                    share_dialog.setOnClickListener(view -> {
                        String days = et_share_days.getText().toString();
                        if (days.isEmpty()) {
                            ToastUtil.showShortToast(this, "请输入有效天数");
                            return;
                        }
                        int d2 = Integer.parseInt(days);
                        if (d2 <= 0) {
                            ToastUtil.showShortToast(this, "请输入大于0的天数");
                            return;
                        }
                        saveDays(tname, d2);
                        mCustomDialog.dismiss();
                    });
                });
            });
        }
    }

    /**
     * 车辆marker传感器展示
     *
     * @param actionType 1:温度 其他:湿度
     */
    private void buildSensorView(LinearLayout buildLayout, String[] sensor, int actionType) {
        // Rebuilds one sensor row. For each value it adds a circled 1-based number, then the value
        // with ℃ for type 1 or % otherwise. For example, ["4.5","5.1"] with type 1 shows 1 4.5℃ 2
        // 5.1℃. A null layout does nothing.
        if (buildLayout != null) {
            // Removing the old children first keeps repeated sensor answers from stacking
            // duplicate entries.
            buildLayout.removeAllViews();
            for (int i = 0; i < sensor.length; i++) {
                TextView sensorNum = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.setMargins(Utility.dp2px(8), Utility.dp2px(1), 0, 0);
                sensorNum.setLayoutParams(params);
                sensorNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);//设置字体大小
                sensorNum.setTextColor(getResources().getColor(R.color.black_two));
                sensorNum.setBackgroundResource(R.drawable.gray_border_circle);
                sensorNum.setGravity(Gravity.CENTER);
                // Numbers start at 1 for display even though the array index starts at 0.
                sensorNum.setText(String.valueOf(i + 1));

                TextView sensorVal = new TextView(this);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.gravity = Gravity.CENTER;
                params1.setMargins(Utility.dp2px(2), 0, 0, 0);
                sensorVal.setMinWidth(Utility.dp2px(38));
                sensorVal.setLayoutParams(params1);
                sensorVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//设置字体大小
                sensorVal.setTextColor(getResources().getColor(R.color.black_two));
                // The unit is simply appended to the reading text, so readings that already carry
                // a unit will show it twice.
                if (actionType == 1) {
                    sensorVal.setText(sensor[i] + "℃");
                } else {
                    sensorVal.setText(sensor[i] + "%");
                }
                buildLayout.addView(sensorNum);
                buildLayout.addView(sensorVal);
            }
        }
    }

    /**
     * Created in onCreate and shared by shareToWechat and saveDays.
     */
    private IWXAPI api;

    /**
     * 车辆分享至微信
     */
    private void shareToWechat(String token) {
        // Builds a WeChat webpage message whose link carries the share token. It takes the company
        // name from the cached department tree, adds a thumbnail from the app icon resource, and
        // sends to a chat session.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "http://203.0.113.1:8589/hyweb.mnt/view/mobile/vehicleMonitor.html?token=" + token;
        // A missing or unparsable cache leaves the company name empty, so the description starts
        // directly with the fixed suffix.
        String deptVnames = mSharePreference.getString("deptVnames", "");
        String compangName = "";
        if (!StringUtils.isEmpty(deptVnames)) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(deptVnames);
                if (jsonObject != null) {
                    JSONObject orgTree = jsonObject.getJSONObject("orgTree");
                    if (orgTree != null) {
                        compangName = orgTree.getString("name");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "实时位置分享";
        msg.description = compangName + "车辆实时信息";

        // The thumbnail is compressed to bytes by Utility.bmpToByteArray, and the true argument is
        // passed along with the bitmap.
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_icon);
        msg.thumbData = Utility.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession targets a single chat instead of moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Makes a unique transaction id from the type and the current milliseconds, so "webpage"
     * becomes "webpage" followed by the millisecond count. A null type gives the milliseconds
     * alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Checks that WeChat is installed before doing anything, because the returned token is only
     * useful for a WeChat share. It then posts the URL-encoded vehicle and user names with
     * lookday, answered as listener type 8.
     */
    final void saveDays(String carNum, int days) {
        // Without the app only a toast is shown, and no share permission is created on the server.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShortToast(this, "您还没有安装微信");
            return;
        }
        try {
            String userName = mSharePreference.getString("cur_name", "");
            RequestParams requestParams = new RequestParams();
            // The name is URL-encoded before being placed in the parameters, so the server
            // receives the encoded form.
            requestParams.put("vehicle_name", URLEncoder.encode(carNum, "UTF-8"));
            requestParams.put("lookday", days);
            requestParams.put("username", URLEncoder.encode(userName, "UTF-8"));
            httpMager.postMetd3(mContext,
                    "http://203.0.113.1:8589/hyweb.mnt/rest/outVehicleServer/addLookVehicleAuthority",
                    requestParams, listener, 8, true, mContext.getString(R.string.logining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置司机姓名内容（排除空、未查询到情况）
     */
    private void setDriverTvContent(TextView driverTv, String loc) {
        // null shows "未查询到". Blank text shows three full-width spaces so the row keeps its width.
        // Names of four or more characters are cut to the first three, so "ABCD" becomes "ABC",
        // while a three-character name is shown whole.
        if (loc != null) {
            if (!loc.trim().equals("")) {
                // The cut applies from four characters up, so a four-character name loses its last
                // character.
                if (loc.length() >= 4) {
                    driverTv.setText(loc.substring(0, 3));
                } else {
                    driverTv.setText(loc);
                }
            } else {
                // Full-width spaces keep the same width as a three-character name, so the layout
                // does not shift.
                driverTv.setText("　　　");
            }
        } else {
            driverTv.setText("未查询到");
        }
    }

    /**
     * 设置天气信息
     */
    private void setWeatherTvContent(TextView weatherTv, String clickCode) {
        // Sends a full weather request for the given district code. The answer is delivered to
        // popupWeatherDialog on the UI thread for this window's TextView. The listener replaces
        // any earlier one, so only the latest window is updated.
        if (clickCode != null) {
            weatherSearchOption.weatherDataType(WeatherDataType.WEATHER_DATA_TYPE_ALL)
                    .districtID(clickCode)
                    .languageType(LanguageType.LanguageTypeChinese)
                    .serverType(WeatherServerType.WEATHER_SERVER_TYPE_DEFAULT);
            // Setting the listener before request keeps an early answer from arriving with no
            // listener attached.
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
            // The callers always pass String.valueOf of an int, so the null guard above never
            // blocks the request in this class.
            mWeatherSearch.request(weatherSearchOption);
        }
    }

    /**
     * Shows the real-time weather as phenomenon, wind direction and power, then temperature in ℃.
     * A missing result or real-time part leaves the text unchanged.
     */
    private void popupWeatherDialog(WeatherResult weatherResult, TextView weatherTv) {
        // An empty result can come back when the district has no weather data, and the window then
        // keeps its layout default.
        if (weatherResult == null) {
            return;
        }
        WeatherSearchRealTime realtime = weatherResult.getRealTimeWeather();
        if (realtime == null) {
            return;
        }
        String weather = realtime.getPhenomenon();
        String windDirect = realtime.getWindDirection();
        String windPower = realtime.getWindPower();
        String temperature = realtime.getTemperature() + "℃";
        // Two spaces separate the three parts, and wind direction and power are joined with no
        // space between them.
        weatherTv.setText(weather + "  " + windDirect + windPower + "  " + temperature);
    }

    /**
     * 设置地址内容
     */
    private void setAddressTvContent(View marketView, TextView addressTv, String loc) {
        // Sets the window width to the screen width minus padding, fills the address, and makes a
        // tap toggle between a single centered line and a wrapped left-aligned text.
        final RelativeLayout relativeLayout = marketView.findViewById(R.id.ly);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // For example, a 1080 px screen gives 980 px, with the height following the content.
        layoutParams.width = WindowSizeUtil.getWidth(mContext) - padding;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relativeLayout.setLayoutParams(layoutParams);

        addressTv.setText(loc);
        // The toggle state is the shared isFirstClick field, not per window, so it always follows
        // the most recently filled window.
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
        // Reset after wiring, so every new window starts collapsed and the first tap expands it.
        isFirstClick = true;
    }

    /**
     * 消除弹窗
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Hides any info window. When a vehicle was opened before, the operation center goes back
        // to the screen middle at the current zoom and the camera recenters on that vehicle.
        mBaiduMap.hideInfoWindow();
        // clickLatLng is cleared only by vehicle selection, so later taps keep returning to the
        // last vehicle until then.
        if (clickLatLng != null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(clickLatLng);
            MapStatus newMapStatus = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2)).zoom(mBaiduMap.getMapStatus().zoom).build();
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Back needs two presses: the first only shows the notice, the second exits the whole
     * application through BaseApplication. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // mBack stays true once set, so any later back press exits, however much time has
            // passed.
            if (!mBack) {
                ToastUtil.showShortToast(mContext, mContext.getString(R.string.exit_notice));
                mBack = true;
            } else {
                BaseApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The MapView must get the activity's resume event, or the map stops drawing after returning
     * to this screen.
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Forwards the pause event so the map can stop rendering while the screen is hidden.
     */
    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Stops both location clients, unbinds refresh if the service is running, stops ConnectService
     * and turns off the location layer. It then destroys the map view before the base class tears
     * the activity down.
     */
    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mUserLocationClient != null) {
            mUserLocationClient.stop();
        }
        if (ServiceUtil.isServiceRunning(this, "com.raldeno.jiutong.service.LocationUpdateService")) {
            unbindService(connection);
        }
        stopService(new Intent(this, ConnectService.class));
        // The location layer is turned off before the view is destroyed, so no more location data
        // is pushed to the map.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Setting the field to null makes the location listeners' null checks return early for
        // fixes that arrive after destruction.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 设置地图加载完毕
     */
    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    /**
     * Adapter for the alarm list. Type codes "0" and "2" show as speeding and "1" and "3" as
     * fatigue driving, and any other code shows as sent. Handled rows get a grey, unclickable
     * button. Open rows get a button that opens a message popup addressed to that vehicle.
     */
    class MyAdapter extends CommonAdapter<BaojingData> {
        Context context;

        public MyAdapter(Context context, List<BaojingData> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        /**
         * Fills one row. Type text is set twice, first raw and then mapped, so unknown codes end
         * up with their raw value.
         */
        @Override
        public void convert(ViewHolder holder, final BaojingData t, final int pos) {
            holder.setText(R.id.tv_carnum, t.getCarNum());
            holder.setText(R.id.tv_type, t.getType());
            holder.setText(R.id.tv_time, t.getGpsTime());
            // Rows are read from the static mBaojingList by position, so the list must stay in
            // step with what the adapter was given.
            if ("0".equals(mBaojingList.get(pos).getType())
                    || "2".equals(mBaojingList.get(pos).getType())) {
                holder.setText(R.id.tv_type, "超速");
            } else if ("1".equals(mBaojingList.get(pos).getType())
                    || "3".equals(mBaojingList.get(pos).getType())) {
                holder.setText(R.id.tv_type, "疲劳驾驶");
            } else {
                holder.setText(R.id.tv_type, t.getType());
            }
            // A checked alarm counts as handled. Its button is greyed and made unclickable, so no
            // second message can be sent from that row.
            if (t.isChecked()) {
                holder.getConverView().findViewById(R.id.btn)
                        .setBackground(context.getResources()
                                .getDrawable(R.drawable.yuanjiao_gray_dark));
                holder.getConverView().findViewById(R.id.btn).setClickable(false);
            } else {
                holder.getConverView().findViewById(R.id.btn)
                        .setBackground(context.getResources()
                                .getDrawable(R.drawable.yuanjiao_titlecolor));
                // The listener is built per row and keeps pos. Pressing it records mBaojingDealPos
                // and composes the warning text.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaojingDealPos = pos;
                        // The message is plate, comma, GPS time, then the warning text. For
                        // example, plate P, time T and type "0" give "P,T你已超速，请减速慢行". Unknown
                        // types get no warning suffix.
                        String content = mBaojingList.get(pos).getCarNum()
                                + ","
                                + mBaojingList.get(pos).getGpsTime() + "你已";
                        if ("0".equals(mBaojingList.get(pos).getType())
                                || "2".equals(mBaojingList.get(pos).getType())) {
                            content += "超速，请减速慢行";
                        } else if ("1".equals(mBaojingList.get(pos).getType())
                                || "3".equals(mBaojingList.get(pos).getType())) {
                            content += "疲劳驾驶，请停车休息";
                        }
                        // The popup is anchored below the pressed button and starts with the
                        // composed text, the plate as recipient, and true as its last argument.
                        SendMessagePopunDialog pop = new SendMessagePopunDialog(
                                PhBaiduMainActivity.this.mContext, mBaojingList.get(pos).getCarNum(),
                                content, true);
                        pop.showAsDropDown(v);
                    }
                };
                holder.getConverView().findViewById(R.id.btn).setOnClickListener(listener);
            }
        }
    }
}
