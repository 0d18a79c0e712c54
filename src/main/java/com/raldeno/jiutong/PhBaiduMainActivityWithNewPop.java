/*
 * Shows a company's vehicles as markers on a Baidu map, with a bottom panel of live details for
 * the tapped vehicle. There are two data paths. For department types "27" and "3",
 * getCompangAllVehicle posts the stored credentials through OkHttp, converts each vehicle's GPS
 * fix to Baidu coordinates, works out a stop time and fills phCarList, which allVehicleMarkers
 * draws. Other users go through httpMager requests whose flag 3 and 4 replies fill mListMarkers
 * for vehicleMarkerOnMap. Each marker's Bundle carries its list index; onMarkerClick uses that
 * index to fill the panel, and the markers list keeps the overlays in the same order so the
 * previous, next and current buttons can call onMarkerClick again. Every httpMager reply arrives
 * at the one listener and is sorted by its integer flag, while a bound LocationUpdateService calls
 * back periodically to reload whichever list is in use.
 */
package com.raldeno.jiutong;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.weather.WeatherSearch;
import com.baidu.mapapi.search.weather.WeatherSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BaojingData;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.service.LocationUpdateService;
import com.raldeno.jiutong.view.VersionUpdate;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.util.ArrayList;
import java.util.List;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.raldeno.jiutong.activity.NaviGuideActivity;
import com.raldeno.jiutong.bean.VehicleStatusBean;
import com.raldeno.jiutong.bean.VersionData;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.service.LocationUpdateCallback;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.WaitingDialogControll;
import com.cyrevo.framework.util.ToastUtil;
import java.math.BigDecimal;
import java.math.RoundingMode;
import org.apache.commons.lang.StringUtils;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLngBounds;
import com.raldeno.jiutong.service.ConnectService;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import android.content.pm.PackageInfo;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.activity.HyStatisticsActivity;
import com.raldeno.jiutong.activity.MyInfoActivity;
import com.raldeno.jiutong.activity.RealTimeAlarmActivity;
import com.raldeno.jiutong.activity.SecurityDefenseActivity;
import com.raldeno.jiutong.activity.SelPhCarsActivity;
import com.raldeno.jiutong.activity.StatisticsActivity;
import com.raldeno.jiutong.activity.WeizhangActivity;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.cyrevo.framework.util.JsonUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import android.content.Context;
import com.alibaba.fastjson.JSON;
import com.raldeno.jiutong.bean.RootData;
import com.raldeno.jiutong.bean.VehicleTeam;
import com.raldeno.jiutong.utils.ServiceUtil;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.graphics.Bitmap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import android.os.Environment;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.raldeno.jiutong.utils.ExcelUtils;
import com.raldeno.jiutong.utils.OpenFileUtils;
import java.io.File;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.raldeno.jiutong.activity.CameraActivity;
import com.raldeno.jiutong.activity.ColdTrainRouteActivity;
import com.raldeno.jiutong.activity.GoodHistoryRouteActivity;
import com.raldeno.jiutong.activity.HistoryVideoActivity;
import com.raldeno.jiutong.activity.HumitureDataActivity;
import com.raldeno.jiutong.activity.OilDataActivity;
import com.raldeno.jiutong.activity.WebVideoActivity;
import com.raldeno.jiutong.dialog.CustomDialog;
import com.raldeno.jiutong.activity.BillHistoryActivity;
import com.raldeno.jiutong.zibo.ZbMulti1078Activity;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.KeyEvent;
import com.alibaba.fastjson.JSONException;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.search.base.LanguageType;
import com.baidu.mapapi.search.weather.OnGetWeatherResultListener;
import com.baidu.mapapi.search.weather.WeatherDataType;
import com.baidu.mapapi.search.weather.WeatherResult;
import com.baidu.mapapi.search.weather.WeatherSearchRealTime;
import com.baidu.mapapi.search.weather.WeatherServerType;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.ViewHolder;
import com.raldeno.jiutong.view.SendMessagePopunDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 *
 * 地图实时数据
 * Marker clicks, map clicks, view clicks and the map-loaded callback are all delivered to this one
 * activity, so the handlers share the fields below.
 */
public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener, View.OnClickListener,
        BaiduMap.OnMapLoadedCallback {
    /**
     * Final field, assigned exactly once (127) while the object is being constructed
     * and can never change afterwards.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    // 所勾选的车辆数据
    private List<CarTreeText> mSelectedCarsList = new ArrayList<>();
    private static final String TAG = "PhBaiduMainActivityWithNewPop";
    private VersionUpdate mVersionUpdate;
    private LinearLayout mCommonTitle, mPopWindow, mDriverCheckLayout, mBackButton,
            mTemperatureBuild, mHumidityBuild;
    private TextView mSelCarsTv, mTodayKm, mOilUse, mOilSum, mDriveInterval, mAddOil;
    private RelativeLayout mOilSumLayout, mTemperatureLayout, mHumidityLayout;
    private View mOilSumDivider, mTemperatureDivider, mHumidityDivider;
    private ImageView ivVehicle, ivLukuang;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mGeoCoder;
    private CoordinateConverter mBaiduConverter;
    private InfoWindow mBaiduInfoWindow;
    /**
     * mFirstGetLocation stays true until MyLocationListener handles its first fix. That fix
     * records mCurrentlatLng and then either animates the camera or switches the location layer
     * off. onActivityResult sets it back to true when location is restarted after a new selection.
     * mBack is set by the first back press, so the second press exits through BaseApplication;
     * nothing in this class clears it again.
     */
    private boolean mFirstGetLocation = true, mBack = false;
    private WeatherSearch mWeatherSearch; // 天气服务
    private WeatherSearchOption weatherSearchOption; // 天气对象
    private LocationClient mUserLocationClient;
    private LatLng clickLatLng;
    UniversalDialog sendMessageDialog;
    UniversalDialog shareDialog;
    /**
     * 0 when the isLiangke preference is true, otherwise 1. It is sent as the actionType parameter
     * and also picks screens. 1 opens HyStatisticsActivity, RealTimeAlarmActivity and
     * WebVideoActivity, enables vehicle sharing and shows the security-defense entry. 0 opens
     * StatisticsActivity, the inline alarm list and CameraActivity, and enables the video button.
     */
    private int mActionType = 0;
    private LinearLayout activeSecurityDefense;
    private IWXAPI api;
    private boolean isFirstLoginAfterUpdate = false;
    private LocationClient mLocationClient;
    /**
     * Vehicles from the flag 3 and 4 location replies. The handler overwrites each entry's lat/lng
     * with Baidu coordinates. Markers built from this list store their position in it as
     * currentMapIndex, so on the non-27/3 path the panel code indexes this list with the clicked
     * marker's index.
     */
    List<CarDetailData> mListMarkers = new ArrayList<>();
    private Intent service;
    /**
     * Assigned only in onServiceConnected; it is the handle through which the refresh callback is
     * installed on the service.
     */
    private LocationUpdateService.LocationUpdateBinder binder;
    private TextView billTv;
    private boolean isFirstClick = true;
    /**
     * Pixels taken off the screen width when setAddressTvContent sizes the pop-up layout. On a
     * 1080 px wide screen the layout becomes 980 px wide.
     */
    private int padding = 100;
    /**
     * Header row of the exported sheet. The flag 6 handler builds each data row in the same column
     * order: serial, plate, company, online state, location text, GPS time, speed. Changing one
     * side without the other shifts every column.
     */
    private static String[] columnContent = new String[]{
            "序号", "车牌号", "所属公司", "当前状态", "当前位置", "位置对应时间", "速度"
    };
    private MyAdapter mBaojingAdapter;
    private LinearLayout mBaojingLl, wz_ll, vehicleLl, luKuangLl;
    private ListView mBaojingLv;
    /**
     * Static, so it outlives this activity instance. It backs mBaojingAdapter and the inline alarm
     * list. The alarm button treats an empty list as no alarms and does not open the list.
     */
    public static List<BaojingData> mBaojingList = new ArrayList<>();
    private RadioButton mBaojingRb;
    /**
     * Vehicle name that getVehicleSensor sends. The panel fillers set it only for names containing
     * 温 and reset it to empty otherwise, so it matches the vehicle whose sensor rows are visible.
     */
    private String vehicleSensorNum = "";
    private String mCompanyName; // 公司名称
    private float humidityVal1 = 0.0f, humidityVal2 = 0.0f, temperatureVal1 = 0.0f, temperatureVal2 = 0.0f; // 湿度显示的值/温度显示的值
    /**
     * Row of the alarm list whose send button was pressed last; MyAdapter sets it just before the
     * message pop-up opens.
     */
    private int mBaojingDealPos = 0;

    private int mLocalVersion;
    /**
     * Keys of the Bundle attached to every marker. The marker builders and the panel navigation
     * write the same literal strings, and onMarkerClick reads the index key back. Renaming these
     * constants alone would not change what is stored.
     */
    private static final String MAP_BUNDLE_VEHICLE = "currentMapVehicle";
    private static final String MAP_BUNDLE_INDEX = "currentMapIndex";
    /**
     * The phone's own position, written by both location listeners. It is the start node for
     * in-app navigation, and both navigation buttons refuse to plan a route while it is still
     * null.
     */
    private LatLng mCurrentlatLng;
    /**
     * Horizontal anchor given to every new marker: 0.055 when driver-status labels are on and 0.1
     * otherwise. onCreate and the vehicle-label button keep it in step with isVehicleDriverStatus.
     * Markers already on the map keep the anchor they were built with until the next redraw.
     */
    private float defaultAnchor = 0.1f;
    private TextView mExportTv;
    private UniversalDialog excelDialog, openExcelDialog;
    private String excelFilePath;
    private boolean isVehicleDriverStatus = false; // 是否车辆在运行状态

    private UniversalDialog updateContentDialog;
    /**
     * True from the first kneading callback of a two-finger gesture until onMapStatusChangeFinish.
     * This way the map is re-centred on the midpoint of the fingers only once per gesture and not
     * on every move event.
     */
    private boolean isDoubleDrag;
    float targetZoomLevel = 0.0f;
    /**
     * Set true by the service callback just before a periodic refresh. allVehicleMarkers then
     * keeps the current zoom and centres on the last clicked vehicle instead of fitting every
     * vehicle. onActivityResult sets it back to false after a new selection, so the next draw fits
     * the view again.
     */
    private boolean isTimeUpdate = false; // 定时更新
    /**
     * Installs the refresh callback on LocationUpdateService as soon as it binds. Each tick
     * reloads the company vehicles when phCarList holds any. Otherwise it calls getCarData, but
     * only when Utility.getUserStatus is true. Both are posted through runOnUiThread because they
     * clear and redraw the map.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (LocationUpdateService.LocationUpdateBinder) service;
            binder.getService().setCallback(new LocationUpdateCallback() {
                @Override
                public void locationUpdate(int updateStatue) {
                    if (phCarList != null && phCarList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isTimeUpdate = true;
                                getCompangAllVehicle();
                            }
                        });
                    } else {
                        if (Utility.getUserStatus(mSharePreference)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getCarData();
                                }
                            });
                        }
                    }

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Vehicle names left out of phCarList while this list is non-empty. It is replaced from the
     * selection screen's cCars extra. On the cancel path it is emptied, and the selected-names
     * filter applies instead.
     */
    private List<CarTreeText> mCancelCarsList = new ArrayList<>(); //点击取消时用来保存未经过同意操作之前的车辆
    /**
     * Single callback for every httpMager request; the flag says which request answered. 1 is the
     * version check, 2 the department tree, 3 and 4 vehicle locations, 5 message send, 6 location
     * export, 7 temperature and humidity, 8 share authorisation, 9 maintenance notice, 11 daily
     * mileage and oil, 33 ACC state. Other flags are ignored.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int flag) {
            switch (flag) {
                case 1://版本更新
                    // Version reply. An empty body or [] means there is nothing newer, so isNotice
                    // is cleared. Otherwise only the first entry counts. An apk_code above
                    // mLocalVersion triggers a dialog: local 40 against server 41 shows it, while
                    // 41 against 41 clears isNotice.
                    if (!result.equals("") && !result.equals("[]")) {
                        List<VersionData> versions = Utility.getJsonParseArray(result,
                                VersionData.class);
                        if (versions.size() == 0) {
                            return;
                        }
                        VersionData version = versions.get(0);
                        if (mLocalVersion < version.getApk_code()) {
                            // apk_forcedUpdate 0 shows the optional dialog in mode 0. It is
                            // skipped when the stored refuseVersionUpdate string equals this exact
                            // version. Any other value shows mode 2 and sets isNotice.
                            if (version.getApk_forcedUpdate() == 0) {
                                if (!mSharePreference.getString("refuseVersionUpdate", "0")
                                        .equals(version.getApk_version())) {
                                    mVersionUpdate.showDifferentDialog(mContext, 0,
                                            mContext.getString(R.string.updata_version,
                                                    version.getApk_version()),
                                            mContext.getString(R.string.updata_now),
                                            mContext.getString(R.string.cancel),
                                            StatisticsServerUrls.APP_UPDATE_URL_CDN
                                                    + version.getApk_path());
                                }
                            } else {
                                // onCreate reads isNotice on the next start, shows the
                                // update-content dialog once and then clears the flag.
                                mSharePreference.put("isNotice", true);
                                mVersionUpdate.showDifferentDialog(mContext, 2,
                                        mContext.getString(R.string.updata_version,
                                                version.getApk_version()),
                                        mContext.getString(R.string.updata_now),
                                        mContext.getString(R.string.cancel),
                                        StatisticsServerUrls.APP_UPDATE_URL_CDN
                                                + version.getApk_path());
                            }
                        } else {
                            mSharePreference.put("isNotice", false);
                        }
                    } else {
                        mSharePreference.put("isNotice", false);
                    }
                    break;
                case 2://部门车辆列表
                    // A body containing key is taken as a department tree. It is parsed and then
                    // cached under deptVnames. The cache makes getDepartData skip the request on
                    // later starts and gives shareToWechat the organisation name.
                    if (!result.equals("") && result != null && result.indexOf("key") != -1) {
                        parseResult(result);
                        mSharePreference.put("deptVnames", result);
                    } else {
                        ToastUtil.showLongToast(mContext, "网络异常!请退出应用重进!");
                    }
                    break;
                case 3:
                case 4:
                    // Flags 3 and 4 both replace the whole marker list. On a non-empty reply the
                    // own-location client is stopped, and the map and markers are cleared before
                    // redrawing, so old overlays and indexes never mix with the new list.
                    mListMarkers.clear();
                    mListMarkers = Utility.getNewJsonParseArray(result, CarDetailData.class);
                    if (mListMarkers != null && mListMarkers.size() > 0) {
                        if (mLocationClient != null) {
                            mLocationClient.stop();
                        }
                        mBaiduMap.setMyLocationEnabled(false);
                        mBaiduMap.clear();
                        markers.clear();
                        for (int i = 0; i < mListMarkers.size(); i++) {
                            CarDetailData carData = mListMarkers.get(i);
                            // A vehicle reporting 0 for latitude or longitude gets a fixed
                            // fallback point before conversion. Every entry therefore still gets a
                            // marker, and marker order stays aligned with list order.
                            LatLng sourceLatLng = new LatLng(36.0933739832, 118.5211566933);
                            if (carData.getLat() != 0 && carData.getLng() != 0) {
                                sourceLatLng = new LatLng(carData.getLat(), carData.getLng());
                            }
                            // The converted point is written back into the entry. Later reads of
                            // getLat/getLng (panel, navigation, camera) therefore already use map
                            // coordinates and must not be converted again.
                            mBaiduConverter.coord(sourceLatLng);
                            LatLng desLatLng = mBaiduConverter.convert();
                            carData.setLat(desLatLng.latitude);
                            carData.setLng(desLatLng.longitude);
                        }

                        // For this one department number the markers are not drawn here. One ACC
                        // request (flag 33) goes out per vehicle, and each reply redraws the whole
                        // set with ACC labels.
                        if ("ff8080817ee17930017ee740533f053f".equals(StatisticsServerUrls.deptNum)) {
                            for (int i = 0; i < mListMarkers.size(); i++) {
                                getVehicleAccStatus(mListMarkers.get(i).getVName());
                            }
                        } else {
                            vehicleMarkerOnMap(mListMarkers);
                        }
                    } else {
                        ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "暂未获取到定位数据!");
                    }

                    break;
                case 11://今日里程、行驶时长、油量
                    Log.i("TAG", "parse result:" + result);
                    try {
                        if (result != null && !result.equals("") && !result.equals("[]")) {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            if (jsonObject != null) {
                                String totalDayMile = jsonObject.getString("totalDayMile");
                                if (totalDayMile != null && !totalDayMile.isEmpty()) {
                                    // A BigDecimal built from the string keeps the decimal digits
                                    // exact before rounding half-up to two places, so 12.345 shows
                                    // as 12.35km.
                                    BigDecimal value = new BigDecimal(totalDayMile).setScale(2, RoundingMode.HALF_UP);
                                    mTodayKm.setText(value + "km");
                                } else {
                                    mTodayKm.setText("--");
                                }
                                String vehicleRunTime = jsonObject.getString("vehicleRunTime");
                                if (vehicleRunTime != null && !vehicleRunTime.isEmpty()) {
                                    String convertMinutes = Utility.convertMinutes(Double.parseDouble(vehicleRunTime));
                                    mDriveInterval.setText(convertMinutes);
                                } else {
                                    mDriveInterval.setText("--");
                                }

                                // A missing or malformed numeric field ends in the catch below,
                                // which only logs. Views written before the failure keep their new
                                // text; the rest keep whatever they showed before.
                                double addOilDay1 = jsonObject.getDouble("addOilDay1");
                                double addOilDay2 = jsonObject.getDouble("addOilDay2");
                                // The two fuel-add values are summed and shown with two decimals:
                                // 20.5 and 10.25 give 30.75L.
                                double addOilT = addOilDay1 + addOilDay2;
                                mAddOil.setText(String.format("%.2f", addOilT) + "L");

                                double oilCost100km = jsonObject.getDouble("oilCost100km");
                                mOilUse.setText(String.format("%.2f", oilCost100km));


                                mOilSumLayout.setVisibility(View.VISIBLE);
                                mOilSumDivider.setVisibility(View.VISIBLE);
                                double alloil1 = jsonObject.getDouble("alloil1");
                                double oilResidual1 = jsonObject.getDouble("oilResidual1");

                                double alloil2 = jsonObject.getDouble("alloil2");
                                double oilResidual2 = jsonObject.getDouble("oilResidual2");

                                // The total is the sum of the two residual readings, and each
                                // alloil value appears in parentheses after its channel. With
                                // residuals 40 and 25 and alloil values 100 and 80, the text reads
                                // 总：65.00L, then 1路:40.00L(100.00L) 2路:25.00L(80.00L).
                                double allOil = oilResidual1 + oilResidual2;
                                mOilSum.setText("总：" + String.format("%.2f", allOil) + "L\n1路:" + String.format("%.2f", oilResidual1) + "L(" + String.format("%.2f", alloil1) + "L) 2路:" + String.format("%.2f", oilResidual2) + "L(" + String.format("%.2f", alloil2) + "L)");
                            } else {
                                mOilSumLayout.setVisibility(View.GONE);
                                mOilSumDivider.setVisibility(View.GONE);
                            }
                        } else {
                            mOilSumLayout.setVisibility(View.GONE);
                            mOilSumDivider.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage());
                    }

                    break;
                case 5://发送消息
                    // A send counts as successful only when sendOKList is non-empty. The dialog is
                    // then dismissed and dropped, so the next message button builds a fresh one.
                    JSONObject jsonParse = JSONObject.parseObject(result);
                    if (jsonParse != null) {
                        JSONArray okList = jsonParse.getJSONArray("sendOKList");
                        if (okList != null && okList.size() > 0) {
                            ToastUtil.showShortToast(context, context.getString(R.string.send_ok));
                            if (sendMessageDialog != null) {
                                sendMessageDialog.dismiss();
                            }
                            sendMessageDialog = null;
                        } else {
                            ToastUtil.showShortToast(context,
                                    context.getString(R.string.send_fail));
                        }
                    } else {
                        ToastUtil.showShortToast(context, context.getString(R.string.send_fail));
                    }
                    break;
                case 33://获取车辆ACC状态
                    // ACC reply. invokeStatus must be true and row present. The entry whose name
                    // matches row.vehicleName gets the acc value, and then the whole map is
                    // cleared and redrawn. With n vehicles the markers are therefore rebuilt once
                    // per reply, n times in all.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        boolean errorCode = jsonObject.getBooleanValue("invokeStatus");
                        if (errorCode) {
                            JSONObject data = jsonObject.getJSONObject("row");
                            if (data != null) {
                                int state = data.getIntValue("acc");

                                String vName = data.getString("vehicleName");
                                // The vehicle whose name matches the ACC reply is updated and the
                                // markers are redrawn.
                                for (int i = 0; i < mListMarkers.size(); i++) {
                                    String gps_Vname = mListMarkers.get(i).getVName();
                                    if (vName.equals(gps_Vname)) {
                                        mListMarkers.get(i).setAcc(state);
                                        mBaiduMap.clear();
                                        markers.clear();
                                        vehicleAccMarkerOnMap(mListMarkers);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 7: {//车辆传感器
                    JSONObject jsonObject1 = JSONObject.parseObject(result);
                    // Sensor reply; only code 0 is used. Each comma-separated value becomes one
                    // numbered entry, so a temperature string 3.5,4.1 yields two badges. A missing
                    // or empty field leaves that row as the panel filler set it.
                    if (jsonObject1 != null && jsonObject1.getIntValue("code") == 0) {

                        JSONObject data2 = jsonObject1.getJSONObject("data");
                        if (data2 != null) {
                            String temperature = data2.getString("temperature");
                            if (temperature != null && !temperature.isEmpty()) {
                                mTemperatureLayout.setVisibility(View.VISIBLE);
                                mTemperatureDivider.setVisibility(View.VISIBLE);
                                String[] temperatureArr = temperature.split(",");
                                buildSensorView(mTemperatureBuild, temperatureArr, 1);
                            }
                            String humidity = data2.getString("humidity");
                            if (humidity != null && !humidity.isEmpty()) {
                                mHumidityLayout.setVisibility(View.VISIBLE);
                                mHumidityDivider.setVisibility(View.VISIBLE);
                                String[] humidityArr = humidity.split(",");
                                buildSensorView(mHumidityBuild, humidityArr, 2);
                            }
                        }
                    }
                }
                break;
                case 6: {//车辆定位数据导出
                    // Export reply. A code above 0 is decoded with Gson into VehicleStatusBean,
                    // and each result becomes one row in columnContent order before createExcel
                    // writes the file. Code 0 or an empty result list only shows a toast.
                    JSONObject jsonObject2 = JSONObject.parseObject(result);
                    int code2 = jsonObject2.getIntValue("code");
                    try {
                        if (code2 > 0) {
                            VehicleStatusBean bean = new Gson().fromJson(result, VehicleStatusBean.class);
                            ArrayList<List<String>> listData = new ArrayList<>();
                            List<VehicleStatusBean.ResultBean> result_data = bean.getResult();
                            if (result_data != null && result_data.size() > 0) {
                                for (int i = 0; i < result_data.size(); i++) {
                                    VehicleStatusBean.ResultBean resultBean = result_data.get(i);
                                    List<String> list = new ArrayList<>();
                                    // The serial column uses the loop index directly, so numbering
                                    // starts at 0.
                                    list.add(i + "");
                                    list.add(resultBean.getVName());
                                    list.add(resultBean.getCompanyName());
                                    String isOnLine;
                                    // Only isonline equal to 1 counts as online; every other value
                                    // is written as offline.
                                    if (resultBean.getIsonline() == 1) {
                                        isOnLine = "在线";
                                    } else {
                                        isOnLine = "离线";
                                    }
                                    list.add(isOnLine);
                                    list.add(resultBean.getLocDesc());
                                    list.add(resultBean.getGpsTime());
                                    list.add(resultBean.getSpeed() + "");
                                    listData.add(list);
                                }
                                createExcel(listData);
                            } else {
                                ToastUtil.showShortToast(mContext, "暂无车辆定位数据!");
                            }
                        } else {
                            ToastUtil.showShortToast(mContext, "暂无车辆定位数据!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 8: {//位置共享
                    // Share reply. On success the token is passed to shareToWechat, which puts it
                    // into the shared page link. On failure the server's msg is shown when
                    // present, otherwise a generic query-failed toast.
                    if (result.equals("") || result.equals("[]")) {
                        ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "查询失败");
                        return;
                    }
                    JSONObject jsonObject2 = JSONObject.parseObject(result);
                    if (jsonObject2 != null) {
                        boolean success = jsonObject2.getBoolean("success");
                        if (success) {
                            String token = jsonObject2.getString("token");
                            shareToWechat(token);
                        } else {
                            String msg = jsonObject2.getString("msg");
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, msg);
                            } else {
                                ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "查询失败");
                            }

                        }
                    } else {
                        ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "查询失败");
                    }
                }
                break;
                case 9: {//维护通知
                    // Maintenance reply. An empty body is ignored silently. When success is true,
                    // the notice dialog is built and its close button dismisses it.
                    if (result.equals("") || result.equals("[]")) {
                        return;
                    }
                    JSONObject jsonObject1 = JSONObject.parseObject(result);
                    if (jsonObject1 != null) {
                        if (jsonObject1.getBoolean("success")) {
                            UniversalDialog mContentDialog = new UniversalDialog.Builder(mContext)
                                    .setContentView(R.layout.dialog_maintain_notice)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2)
                                    .setFromBottom(true).create();

                            mContentDialog.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mContentDialog.dismiss();
                                }
                            });
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void httpFalseListener(String result, int flag) {
            // The same toast is shown for every flag, so a failed request leaves lists, markers
            // and panel unchanged.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int flag) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };
    /**
     * clickId is the index of the last marker tapped. A timed refresh in allVehicleMarkers
     * re-centres on phCarList at this index.
     */
    private int clickId = 0, clickCode = 0;
    private UniversalDialog videoDialog;
    /**
     * Every located company vehicle from the last load, whatever the current selection. The
     * select-cars button serialises it for SelPhCarsActivity as the full list to choose from.
     */
    List<PhCarDetailData> phCarDetailDataList = new ArrayList<>();
    /**
     * The subset actually drawn after the cancel and selection filters. On the 27/3 path its
     * indexes match the markers list and each marker's currentMapIndex.
     */
    List<PhCarDetailData> phCarList = new ArrayList<>(); // 车辆列表
    /**
     * Receives route-planning progress from routePlan. 8000 closes the waiting dialog and opens
     * NaviGuideActivity, 1003 closes it and shows a failure toast, and 1000 and 1002 are only
     * logged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000://算路开始
                    Log.i("PhBaiduMainActivityWithNewPop", "算路开始");
                    break;
                case 1002://算路成功
                    Log.i("PhBaiduMainActivityWithNewPop", "算路成功");
                    break;
                case 8000://算路成功，进入导航
                    WaitingDialogControll.dismissWaitingDialog();
                    Log.i("PhBaiduMainActivityWithNewPop", "算路成功准备进入导航");
                    Intent intent = new Intent(PhBaiduMainActivityWithNewPop.this, NaviGuideActivity.class);
                    startActivity(intent);
                    break;
                case 1003://算路失败
                    WaitingDialogControll.dismissWaitingDialog();
                    Toast.makeText(PhBaiduMainActivityWithNewPop.this, "导航定位失败", Toast.LENGTH_SHORT).show();
                    Log.i("PhBaiduMainActivityWithNewPop", "算路失败");
                    break;
            }
        }
    };
    /**
     * 位置点集合
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * Name of the vehicle marked alone in the selection. While it is non-empty, marker drawing
     * zooms to that vehicle instead of fitting them all. The select-cars button clears it.
     */
    private String aloneVehicleName = "";

    //当前到达位置的车辆指令
    private int currentFlag = 0;


    /**
     * Sets up the map with rotation, overlook, double-tap zoom and inertia off, and registers this
     * activity for marker and map clicks. It then starts the version check, restores the label
     * mode, and either loads the current car or shows the selector. Location start waits for the
     * map-loaded callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ivVehicle, mSelCarsTv, mCommonTitle and mBackButton are used further down in this method
        // but are only assigned in findView, so findView must have run before those lines.
        setContentView(R.layout.activity_ph_baidu_main);
        super.onCreate(savedInstanceState);
        // WeChat API handle. saveDays uses it for the install check and shareToWechat uses it to
        // send the page.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mMapView = findViewById(R.id.bdMap);
        mBaiduMap = mMapView.getMap();
        // Privacy consent for the location SDK is given here, before getCurrentLocation or
        // getOneCurrentLocation construct a LocationClient.
        LocationClient.setAgreePrivacy(true);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // 设置旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        uiSettings.setEnlargeCenterWithDoubleClickEnable(false);
        //关闭惯性效果
        uiSettings.setInertialAnimation(false);
        // The own-location layer starts on. It is switched off once vehicle markers take over the
        // map.
        mBaiduMap.setMyLocationEnabled(true);
        // 设置地图上的点击事件
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        // 设置地图手势监听器
        mBaiduMap.setOnMapGestureListener(new BaiduMap.onMapGestureListener() {
            @Override
            public boolean onMapDoubleTouch(Point point, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapFling(MotionEvent motionEvent, float v, float v1, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapKneading(Point point, Point point1, MapStatus mapStatus) {
                // On the first kneading event of a gesture, the camera target moves to the centre
                // of the box spanned by the two touch points, and that spot keeps its current
                // screen position. Returning false leaves the pinch itself to the SDK.
                if (isDoubleDrag == false) {//双指操作尚未进行中
                    isDoubleDrag = true;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    LatLng left_down = mBaiduMap.getProjection().fromScreenLocation(point);
                    LatLng right_up = mBaiduMap.getProjection().fromScreenLocation(point1);
                    builder.include(left_down);
                    builder.include(right_up);
                    final LatLngBounds bounds = builder.build();
                    MapStatus.Builder builder2 = new MapStatus.Builder();
                    //设置地图状态的目标地理中心点
                    builder2.target(bounds.getCenter());
                    //设置地图状态的目标屏幕区域中心点位置。1.确定当前地图状态的目标地理中心点在屏幕中的位置。
                    // 2.运行时调用该函数会把地图的目标地理中心点位置移动到近期设置的目标屏幕位置。默认为地图的中心点位置。
                    // 合理的坐标值：如（x=width/2，y=height/2）。
                    builder2.targetScreen(mBaiduMap.getProjection().toScreenLocation(bounds.getCenter()));
                    // Zoom level at the start of the pinch.
                    targetZoomLevel = mBaiduMap.getMapStatus().zoom;//记录当前地图放大级别
                    MapStatusUpdate mapSatusUpdate = MapStatusUpdateFactory.newMapStatus(builder2.build());
                    mBaiduMap.setMapStatus(mapSatusUpdate);

                }
                return false;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                isDoubleDrag = false;
            }

            @Override
            public boolean onMapOverLooking(Point point, Point point1, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapScroll(Point point, Point point1, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapTwoClick(Point point, Point point1, MapStatus mapStatus) {
                return false;
            }
        });
        // The flag 1 version check runs on every start; its reply decides isNotice for the next
        // start.
        getAppVersionByPackageInfo();
        // isNotice is true only when an earlier session saw a forced update. It is cleared right
        // after the dialog is built, so the update notes appear once, and isPopMaintain makes the
        // maintenance notice follow.
        isFirstLoginAfterUpdate = mSharePreference.getBoolean("isNotice", false);
        if (isFirstLoginAfterUpdate) {
            // 标记稍后弹出保养提醒
            mSharePreference.put("isPopMaintain", true);
            updateContentDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.custom_dialog)
                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, LayoutParams.WRAP_CONTENT).setFromBottom(true)
                    .create();
            updateContentDialog.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    updateContentDialog.dismiss();
                }
            });
            mSharePreference.put("isNotice", false);
        }
        // 恢复车辆显示模式
        if (mSharePreference.getBoolean("isVehicleDriverStatus", false)) {
            // The saved label mode also sets the marker anchor, because every marker builder reads
            // defaultAnchor.
            isVehicleDriverStatus = true;
            defaultAnchor = 0.055f;
            ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_on));
        } else {
            defaultAnchor = 0.1f;
            isVehicleDriverStatus = false;
        }
        // 判断是否已登录
        if (Utility.getUserStatus(mSharePreference)) {
            // Path taken when getUserStatus is true. The title bar is hidden, and the stored
            // curNum becomes the only selected car before getCarData requests its location with
            // flag 3.
            mCommonTitle.setVisibility(View.GONE);// 隐藏标题栏
            CarTreeText text = new CarTreeText();
            text.setText(mSharePreference.getString("curNum", ""));
            mSelectedCarsList.add(text);// 添加当前车辆
            getCarData();// 查询车况
        } else {
            mSelCarsTv.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.GONE);
        }
        // Location starts only after the map has loaded. On the first load ever, isLocation is
        // false, so the explanation dialog is shown instead, and location waits for its OK button.
        // Later loads go straight to locating.
        if (mBaiduMap != null) {
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // 地图加载好了，获取权限，需开启定位
                    if (!mSharePreference.getBoolean("isLocation", false)) {
                        // Set before the dialog so it is not shown twice. The dialog's cancel
                        // button sets it back to false, so the explanation returns on the next
                        // start.
                        mSharePreference.put("isLocation", true);
                        showMissingPermissionDialog("航天车联网在使用时需要申请以下权限：",
                                "1、定位权限，用于获取定位。\n" + "2、获取定位后，提供天气状况。\n", 1);
                        return;
                    }
                    // 特定部门类型只定位一次
                    if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                        // Departments 27 and 3 use the user-location client, which only updates
                        // the position dot. The others use MyLocationListener, which also acts on
                        // the first fix.
                        getOneCurrentLocation();
                    } else {
                        getCurrentLocation();
                    }
                }
            });
        }
        // Also true when an earlier session set the flag without reaching this line. The flag 9
        // request runs once and the flag is cleared.
        if (mSharePreference.getBoolean("isPopMaintain", false)) {
            getMaintainDialog();
            mSharePreference.put("isPopMaintain", false);
        }
    }

    /**
     * 获取定位权限
     */
    private void getPermissions() {
        // Below API 23 nothing is requested or started here. When a request is sent, the grant
        // check below fails, so location starts later from onRequestPermissionsResult. When both
        // permissions are already granted, it starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> lackedPermission = new ArrayList<>();

            if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (!(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            // 有权限没有通过，需要申请
            if (lackedPermission.size() > 0) {
                // Only the missing permissions are requested, with code 127, which
                // onRequestPermissionsResult checks.
                this.requestPermissions(lackedPermission.toArray(new String[lackedPermission.size()]), SDK_PERMISSION_REQUEST);
            }
            // 全部权限通过
            if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
                    && (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)){//判断权限的获取情况
                // 打开定位
                if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                    getOneCurrentLocation();
                } else {
                    getCurrentLocation();
                }
            }
        }

    }

    /**
     * Explains a permission before requesting it: type 1 is location, type 2 storage. OK runs the
     * matching request. Cancel resets the matching preference, so the explanation is shown again
     * next time.
     */
    private void showMissingPermissionDialog(String title, String msg, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PhBaiduMainActivityWithNewPop.this);
        builder.setTitle(title);
        builder.setMessage(msg);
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
        // 取消：重置标记，下次再提示
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1)
                    mSharePreference.put("isLocation", false);
                else if (type == 2)
                    mSharePreference.put("isStorage", false);
                dialog.dismiss();
            }
        });
        // 禁止返回键消失提示框
        builder.setCancelable(false);
        // Not cancelable, so the user must choose one of the two buttons and the preference flags
        // stay consistent.
        builder.show();
    }

    /**
     * Starts ConnectService, which onDestroy stops. It derives mActionType from isLiangke and asks
     * for the department tree when none is cached. It also creates the coordinate converter,
     * weather search and geocoder that the response and click handlers use.
     */
    @Override
    protected void getExtras() {
        service = new Intent(mContext, ConnectService.class);
        startService(service);
        // 根据isLiangke决定启动类型
        boolean isLiangke = mSharePreference.getBoolean("isLiangke", false);
        if (isLiangke)
            mActionType = 0;
        else
            mActionType = 1;
        getDepartData();
        // 经纬度转换
        mBaiduConverter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
        // 天气查询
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
        ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng_on));
        luKuangLl = findViewById(R.id.ly_show_lukuang);
        ivVehicle = findViewById(R.id.iv_vehicle);
        ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_off));
        vehicleLl = findViewById(R.id.ly_show_vehicle);
        mBaojingLl = findViewById(R.id.ly_baojing_list);
        mBaojingLv = findViewById(R.id.lvString);
        mBaojingRb = findViewById(R.id.btn_baojing);
        mBaojingAdapter = new MyAdapter(mContext, mBaojingList, R.layout.pop_baojing_window_item);
        mBaojingLv.setAdapter(mBaojingAdapter);
        activeSecurityDefense = findViewById(R.id.activeSecurityDefense);
        wz_ll = findViewById(R.id.wz_ll);
        mDriverCheckLayout = findViewById(R.id.driverCheck);
        // popup
        mPopWindow = findViewById(R.id.ll_pop_window);
        mTodayKm = findViewById(R.id.tv_vehicle_km_today);
        mDriveInterval = findViewById(R.id.tv_vehicle_drive_interval);
        mAddOil = findViewById(R.id.tv_vehicle_add_oil);
        mOilUse = findViewById(R.id.tv_vehicle_oil_use);
        mOilSumLayout = findViewById(R.id.rl_oil_sum);
        mOilSumDivider = findViewById(R.id.view_oil_sum_divider);
        mOilSum = findViewById(R.id.tv_oil_sum);
    }

    @Override
    protected void setListener() {
        mSelCarsTv.setOnClickListener(this);
        mExportTv.setOnClickListener(this);
        luKuangLl.setOnClickListener(this);
        vehicleLl.setOnClickListener(this);
        findViewById(R.id.btn_tongji).setOnClickListener(this);
        findViewById(R.id.btn_baojing).setOnClickListener(this);
        findViewById(R.id.btn_weizhang).setOnClickListener(this);
        findViewById(R.id.btn_mine).setOnClickListener(this);
        findViewById(R.id.btn_activeSecurityDefense).setOnClickListener(this);
        // Only action type 1 shows the security-defense entry; the violation and driver-check
        // entries are hidden for every user.
        if (mActionType == 1) {
            activeSecurityDefense.setVisibility(View.VISIBLE);
        }
        wz_ll.setVisibility(View.GONE);// 隐藏违章查询
        mDriverCheckLayout.setVisibility(View.GONE);// 隐藏驾检查询
        // 实时车况的popup
        findViewById(R.id.iv_pop_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // -1 is View.NO_ID, a view without an id.
        if (v.getId() == -1) {
            ToastUtil.showShortToast(mContext, "未获取到控件");
            return;
        }
        switch (v.getId()) {
            // Before the selector opens, the map is fitted to every drawn vehicle with 150 px on
            // each side. The current selection and the full vehicle list are then saved as JSON
            // for SelPhCarsActivity. Request code 257 equals the 0x101 handled in
            // onActivityResult.
            case R.id.vSelCars:  // 点击选择车辆
                /* 将选择的车辆进行居中显示 */
                aloneVehicleName = "";
                clickLatLng = null;
                if (mPopWindow.getVisibility() == View.VISIBLE){
                    mPopWindow.setVisibility(View.GONE);
                }

                if (phCarList != null && phCarList.size() > 0) {
                    // 屏幕中心点为目标点
                    MapStatus mapStatus = new MapStatus.Builder()
                            .targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2)).build();
                    // The screen target was first reset to the centre, because the panel code
                    // moves it to a fifth of the height. The bounds fit that follows is then
                    // applied around the middle of the screen.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(getPhAllVehicleMarker(phCarList), 150, 150, 150, 150);
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                }

                String selCars = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) mSelectedCarsList);
                SharedPreferencesUtil.save(mContext, "selCarNames", selCars);

                String PhCars = JsonUtil.ArrayToJson((ArrayList<PhCarDetailData>) phCarDetailDataList);
                SharedPreferencesUtil.save(mContext, "PhCarNames", PhCars);

                Intent intent2 = new Intent(mContext, SelPhCarsActivity.class);
                startActivityForResult(intent2, 257);
                break;

            case R.id.ly_show_lukuang:  // 点击路况图标
                // The icon shows the image for the opposite state; with traffic off it shows
                // icon_ludeng_on.
                if (mBaiduMap.isTrafficEnabled()) {
                    mBaiduMap.setTrafficEnabled(false);
                    ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng_on));
                } else {
                    mBaiduMap.setTrafficEnabled(true);
                    ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng));
                }
                break;

            case R.id.ly_show_vehicle:  // 点击车的图标
                // Switching labels also switches the anchor, and the mode is saved so onCreate
                // restores it. Only the 27/3 path redraws at once; the other path shows the new
                // labels on its next draw.
                if (isVehicleDriverStatus) {
                    isVehicleDriverStatus = false;
                    ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_off));
                    defaultAnchor = 0.1f;
                } else {
                    isVehicleDriverStatus = true;
                    ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_on));
                    defaultAnchor = 0.055f;
                }

                mSharePreference.put("isVehicleDriverStatus",isVehicleDriverStatus);

                if("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)){
                    getCompangAllVehicle();
                }

                break;

            case R.id.btn_weizhang:  // 点击违章查询
                startActivity(new Intent(mContext, WeizhangActivity.class));
                break;
            case R.id.btn_tongji:  // 点击统计
                if (mActionType == 1) {
                    startActivity(new Intent(mContext, HyStatisticsActivity.class));
                } else {
                    startActivity(new Intent(mContext, StatisticsActivity.class));
                }
                break;
            case R.id.btn_baojing:  // 点击实时报警
                // Type 1 opens the alarm screen. Type 0 toggles the inline list; an empty list
                // only shows a toast and greys the button.
                if (mActionType == 1) {
                    Intent intent = new Intent(mContext, RealTimeAlarmActivity.class);
                    startActivity(intent);
                } else {
                    if (mBaojingList.size() == 0) {
                        ToastUtil.showShortToast(mContext, "暂无报警信息");
                        mBaojingRb.setBackgroundResource(R.mipmap.icon_hui_shishibaojing);
                        return;
                    }
                    if (true == mBaojingLl.isShown()) {
                        mBaojingLl.setVisibility(View.GONE);
                        mBaojingRb.setBackgroundResource(R.mipmap.icon_hui_shishibaojing);
                    } else {
                        mBaojingLl.setVisibility(View.VISIBLE);
                        mBaojingRb.setBackgroundResource(R.mipmap.icon_shishibaojing);
                    }

                }
                break;
            case R.id.btn_mine:  // 点击我的
                startActivity(new Intent(mContext, MyInfoActivity.class));
                break;

            case R.id.btn_activeSecurityDefense:
                startActivity(new Intent(mContext, SecurityDefenseActivity.class));
                break;

            case R.id.exportExcel: //导出车辆定位表格
                // The first export shows the storage explanation and sets isStorage. Once it is
                // set, later exports go straight to the permission check.
                if (mSharePreference.getBoolean("isStorage",false)){
                    getStoragePermissionForExecl();
                }else {
                    mSharePreference.put("isStorage",true);
                    showMissingPermissionDialog("航天车联网在使用时需要申请以下权限：", "1、存储权限，用于存储导出的定位表格。\n2、获取内存中的信息，用于上传。\n", 2);
                }

                break;

            case R.id.iv_pop_close:
                if (mPopWindow.getVisibility() == View.VISIBLE ){
                    mPopWindow.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * 获取存储权限后弹出导出提示框
     */
    private void getStoragePermissionForExecl() {
        // The export dialog opens only when the whole storage group is granted. A partial grant
        // leaves the callback without action.
        if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE)) {
            showExcelDialog();
        } else {
            XXPermissions.with(this).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        showExcelDialog();
                    }
                }
            });
        }
    }

    /**
     * The first call only creates the dialog; later calls show the stored one. Text and button
     * listeners are set again on every call, so the company name stays current.
     */
    private void showExcelDialog() {
        if (excelDialog == null) {
            excelDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_excel_notice)
                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2).setFromBottom(true).create();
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

    /**
     * 1. 版本更新
     */
    private void getAppVersionByPackageInfo() {

        // mLocalVersion holds the installed versionCode that the flag 1 handler compares with the
        // server's apk_code.
        mVersionUpdate = new VersionUpdate(mContext, true, "0");
        PackageInfo packInfo = null;
        // 获取packagemanager的实例
        try {
            packInfo = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mLocalVersion = packInfo.versionCode;
        RequestParams params = new RequestParams();
        params.put("type", 1);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/app/updateApk", params, listener, 1, true, mContext.getString(R.string.logining), true);
    }

    /**
     * 3. 获取部门数据
     */
    private void getDepartData() {
        // The department tree is requested only when no cached copy exists. With a cache present
        // this method sends nothing, and parseResult is not run from here.
        String deptVnames = mSharePreference.getString("deptVnames", "");
        if (isNull(deptVnames)) {
            httpMager.getMetd(mContext, ServerUrlConstant.FINDUSERDEPTTREE.getMethod(), null, listener, 2, true, mContext.getString(R.string.logining), false);
        }
    }

    /**
     * 4. 请求gps所需车辆
     */
    private void getCarData() {
        // Flag 3 request for the stored current car. The reply takes the same marker path as flag
        // 4.
        RequestParams params = new RequestParams();
        params.put("vNames", mSharePreference.getString("curNum", ""));
        params.put("actionType", mActionType);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/location/findCurLocsByvNames", params, listener, 3, true, mContext.getString(R.string.logining), false);
    }

    /**
     * 5. 请求维护弹窗所需数据
     */
    private void getMaintainDialog() {
        // Flag 9 request for the maintenance notice, with deptNum sent empty.
        RequestParams params = new RequestParams();
        params.put("userName", mSharePreference.getString("cur_name", ""));
        params.put("actionType", mActionType);
        params.put("deptNum", "");
        httpMager.getMetd(mContext, StatisticsServerUrls.MAINTAIN_BASE_URL + "showAdvertising", params, listener, 9, true, mContext.getString(R.string.logining), false);
    }

    /**
     * 6. 多选车辆获取车gps
     */
    private void getMultiCarData() {
        // An empty selection just clears the map and sends nothing.
        if (mSelectedCarsList.size() == 0) {
            mBaiduMap.clear();
            return;
        }
        RequestParams params = new RequestParams();
        // Each selected name is added as another vNames value. A name marked alone becomes
        // aloneVehicleName, and its mark is reset to 0 so the zoom-to-vehicle happens only once.
        // If several are marked, the last one wins.
        for (int i = 0; i < mSelectedCarsList.size(); i++) {
            if (mSelectedCarsList.get(i).getAlone() == 1) {  // 单个查询
                aloneVehicleName = mSelectedCarsList.get(i).getText();
                mSelectedCarsList.get(i).setAlone(0);
            }
            params.add("vNames", mSelectedCarsList.get(i).getText());
        }
        // Flag 4 shares the flag 3 handler, so the reply replaces mListMarkers and redraws it.
        params.put("actionType", mActionType);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/location/findCurLocsByvNames", params, listener, 4, true, mContext.getString(R.string.logining), false);
    }

    // 通过车牌号查询车辆ACC状态
    private void getVehicleAccStatus(String vNames) {
        // The plate is URL-encoded in UTF-8 because it becomes a path segment. The reply comes
        // back as flag 33.
        try {
            vNames = URLEncoder.encode(vNames, "UTF-8");
            httpMager.getMetd(mContext, ServerUrlConstant.FINDCURLOC.getMethod() + "/" + vNames, null, listener, 33, true, mContext.getString(R.string.logining), false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 发送消息

    final void sendMsg(String vehiclenNum, String content) {
        // The message text is URL-encoded into the path after the vehicle number. The flag 5 reply
        // decides between the success and failure toasts.
        try {
            content = URLEncoder.encode(content, "UTF-8");
            httpMager.postMetd2(context, ServerUrlConstant.SENDMESSAGE.getMethod() + "/" + vehiclenNum + "/" + content, null, listener, 5, true, context.getString(R.string.logining));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有车辆定位数据
     */
    private void queryVehiclesLocation() {

        // Flag 6 request for the status of every vehicle under the current user; the reply becomes
        // the Excel export.
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", mSharePreference.getString("cur_name", ""));
        map.put("actionType", mActionType + "");
        RequestParams params = new RequestParams(map);
        httpMager.postMetd3(mContext,StatisticsServerUrls.NEW_BASE_URL + "/restful/appVideo/getVehicleStatus?", params, listener, 6, true, mContext.getString(R.string.logining));
    }

    // 查询车辆指数
    private void getOilIndex(String uuid, String vehicleName) {
        // Flag 11 request for the clicked vehicle's daily mileage, running time and oil figures.
        RequestParams params = new RequestParams();
        params.put("vehicleNum", uuid);
        params.put("vehicleName",vehicleName);
        httpMager.postMetd4(mContext, StatisticsServerUrls.VEHICLE_INDEX_QUERY, params, listener, 11, true, mContext.getString(R.string.logining));
    }

    // 获取车辆温湿度
    private void getVehicleSensor() {
        // The encoded name goes into the query string and is also sent as a parameter. The flag 7
        // reply fills the temperature and humidity rows.
        try {
            String encodedNum = URLEncoder.encode(vehicleSensorNum, "UTF-8");
            RequestParams params = new RequestParams();
            params.put("vehicleNum", encodedNum);
            httpMager.postMetd2(mContext, StatisticsServerUrls.CODECHAIN_BASE_URL + "/foreignInterface/queryTempAndHumByVehicleNum?vehicleNum="+encodedNum, params, listener, 7, true, mContext.getString(R.string.logining));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 信息列表解析
    private void parseResult(String resultStr) {
        // Reads orgTree and publishes deptNum, deptType and the user name into the static fields
        // of StatisticsServerUrls, which the 27/3 checks across this class read. A false
        // invokeStatus does nothing; a missing orgTree shows a no-data toast.
        JSONObject jo = JSONObject.parseObject(resultStr);
        boolean invokeStatus = jo.getBoolean("invokeStatus");

        if (invokeStatus) {
            JSONObject orgTree = jo.getJSONObject("orgTree");

            if (orgTree != null) {
                mCompanyName = orgTree.getString("name");
                String deptNum = orgTree.getString("deptNum");
                orgTree.getString("key");
                String deptType = orgTree.getString("deptType");
                orgTree.getJSONArray("children");

                StatisticsServerUrls.deptNum = deptNum;
                StatisticsServerUrls.deptType = deptType;
                StatisticsServerUrls.deptUserName = mSharePreference.getString("cur_name","htclw");

                // deptType大于12时显示导出按钮
                if (Integer.valueOf(deptType) > 12) {
                    // deptType is parsed as an integer, and values above 12 show the export
                    // button: 27 shows it, 3 does not. The view is looked up again inside the
                    // UI-thread runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mExportTv = findViewById(R.id.exportExcel);
                            if (mExportTv != null){
                                mExportTv.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                // Types 27 and 3 switch to the company-vehicle path. Every other type hides the
                // vehicle-label toggle.
                if (deptType.equals("27") || deptType.equals("3")) {
                    getCompangAllVehicle();
                } else {
                    // 关闭车辆选择框
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vehicleLl.setVisibility(View.GONE);
                        }
                    });

                }
            } else {
                ToastUtil.showShortToast(this, "该账号暂无数据！");
            }
        }
    }

	/**
	 * 本帐号企业下的所有车辆
	 */
	private void getCompangAllVehicle(){
		// The map and markers are cleared first, so marker indexes restart at 0 for the new
		// phCarList.
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		if (markers != null && markers.size() > 0) {
			markers.clear();
		}
		// A new OkHttp client is built on each call. The form posts the stored user name and the
		// MD5 of the stored password.
		OkHttpClient client = new OkHttpClient();
		FormBody body = new FormBody.Builder()
		.add("userName", mSharePreference.getString("cur_name", ""))
		.add("md5pwd", Utility.Md5(mSharePreference.getString("pasd_beidou", ""))).build();
		final Request request = new Request.Builder().url(com.raldeno.jiutong.manager.ServerUrls.rewrite(StatisticsServerUrls.ALL_VEHICLE)).post(body).build();
		// OkHttp runs both callbacks off the main thread, so every view and list change below is
		// posted through runOnUiThread.
		Callback callback = new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showShortToast(mContext, "暂无数据！");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read fully on the network thread, and only the resulting string
				// crosses to the UI thread.
				final String responseData = response.body().string();
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				// Both lists are emptied first, so each load replaces the previous one rather than
				// appending to it.
				if (phCarList != null) {
					phCarList.clear();
				}
				if (phCarDetailDataList != null) {
					phCarDetailDataList.clear();
				}
				// The body is a JSON array of roots. A root with vehicle teams contributes the
				// vehicles of every team. A root without teams contributes its own vehicles list.
				if (responseData != null && !responseData.equals("") && !responseData.equals("[]")) {
					try {
						JSONArray jsonArray = JSON.parseArray(responseData);
						if (jsonArray != null && jsonArray.size() > 0) {
							for(int j = 0; j < jsonArray.size(); j++){
								if (jsonArray.getJSONObject(j) != null) {
									RootData root = JSON.parseObject(jsonArray.getString(j), RootData.class);
									if (root != null) {
										List<VehicleTeam> vehicleTeamList = root.getVehicleteams();
										if (vehicleTeamList != null && vehicleTeamList.size() > 0) {
											for (int i = 0; i < vehicleTeamList.size(); i++) {
												List<PhCarDetailData> phCarDatalist = vehicleTeamList.get(i).getVehicles();
												if (phCarDatalist != null && phCarDatalist.size() > 0) {
													for (int a = 0; a < phCarDatalist.size(); a++) {
														PhCarDetailData phCar = phCarDatalist.get(a);
														// Vehicles at exactly 0,0 are skipped and get no
														// marker. The flag 3/4 path instead substitutes a
														// fixed point.
														if (phCar != null && !(phCar.getLat() == 0 && phCar.getLng() == 0)) {

															LatLng socurceLatLng = new LatLng(phCar.getLat(), phCar.getLng());
															mBaiduConverter.coord(socurceLatLng);
															LatLng desLat = mBaiduConverter.convert();
															phCar.setLat(desLat.latitude);
															phCar.setLng(desLat.longitude);

															// 3*5*60*1000 is 900000 ms, or 15 minutes. A vehicle
															// silent for longer gets the minutes since its last
															// report as its stop time. A last report 40 minutes
															// ago gives 40, which later shows the vehicle as
															// parked.
															if (System.currentTimeMillis() - Utility.getTimeMillis(phCar.getLasttime()) > 3*5*60*1000) {
																if (phCar.getLasttime() != null
																		&& !phCar.getLasttime().equals("")) {
																	phCar.setCalcStopTime(Utility.dateDiff(phCar.getLasttime(),
																			Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min"));
																}else{
																	phCar.setCalcStopTime(0l);
																}
															} else {
																// For a recent but stationary vehicle: acc 1 counts
																// from startStopTime and falls back to misfireTime,
																// acc 0 counts from misfireTime, and any other acc
																// value behaves like acc 1. Missing times give 0,
																// and a moving vehicle always gets 0.
																if (phCar.getSpeed() == 0.0) {
																	if (phCar.getAcc() == 1) {
																		if (phCar.getStartStopTime() != null
																				&& !phCar.getStartStopTime()
																						.equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getStartStopTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else if (phCar.getMisfireTime() != null
																				&& !phCar.getMisfireTime().equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else
																			phCar.setCalcStopTime(0l);
																	} else if (phCar.getAcc() == 0) {
																		if (phCar.getMisfireTime() != null
																				&& !phCar.getMisfireTime().equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else
																			phCar.setCalcStopTime(0l);
																	} else {
																		if (phCar.getStartStopTime() != null
																				&& !phCar.getStartStopTime().equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getStartStopTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else if (phCar.getMisfireTime() != null
																				&& !phCar.getMisfireTime().equals(""))
																			phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																					Utility.getCurTime(),
																					"yyyy-MM-dd HH:mm:ss", "min"));
																		else
																			phCar.setCalcStopTime(0l);
																	}

																} else {
																	phCar.setCalcStopTime(0l);
																}
															}

															if (phCar != null) {
																// Filter for the drawn list. A non-empty cancel list
																// removes its names. Otherwise, when isCancel is t
																// and a selection exists, only selected names are
																// kept. In every other case everything is drawn.
																// phCarDetailDataList receives the vehicle in all
																// cases.
																if (mCancelCarsList.size() > 0) {
																	boolean cancelContain = false;
																	for (int j2 = 0; j2 < mCancelCarsList.size(); j2++) {
																		if (phCar.getName().equals(mCancelCarsList.get(j2).getText())) {
																			cancelContain = true;
																			break;
																		}
																	}
																	if (!cancelContain) {
																		phCarList.add(phCar);
																	}
																} else {
																	if (SharedPreferencesUtil.get(mContext, "isCancel").equals("t") && mSelectedCarsList.size() > 0){
																		boolean contain = false;
																		for (int j2 = 0; j2 < mSelectedCarsList.size(); j2++) {
																			if (phCar.getName().equals(mSelectedCarsList.get(j2).getText())) {
																				contain = true;
																				break;
																			}
																		}
																		if (contain) {
																			phCarList.add(phCar);
																		}
																	}else{
																		phCarList.add(phCar);
																	}	
																}

																phCarDetailDataList.add(phCar);
															}
														} 
													}
												}
											}
										}else {
											// Same conversion, stop-time and filter rules as the
											// team branch, for vehicles listed directly on the
											// root.
											List<PhCarDetailData> phCarDatalist = root.getVehicles();
											if (phCarDatalist != null && phCarDatalist.size() > 0) {
												for (int a = 0; a < phCarDatalist.size(); a++) {
													PhCarDetailData phCar = phCarDatalist.get(a);
													if (phCar != null && !(phCar.getLat() == 0 && phCar.getLng() == 0)) {
														LatLng socurceLatLng = new LatLng(phCar.getLat(), phCar.getLng());
														mBaiduConverter.coord(socurceLatLng);
														LatLng desLat = mBaiduConverter.convert();
														phCar.setLat(desLat.latitude);
														phCar.setLng(desLat.longitude);

														// 5*3*60*1000 is the same 15-minute limit as in the
														// team branch.
														if (System.currentTimeMillis() - Utility.getTimeMillis(phCar.getLasttime()) > 5*3*60*1000) {
															if (phCar.getLasttime() != null
																	&& !phCar.getLasttime().equals("")) {
																phCar.setCalcStopTime(Utility.dateDiff(phCar.getLasttime(),
																		Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", "min"));
															}else{
																phCar.setCalcStopTime(0l);
															}
														} else {
															if (phCar.getSpeed() == 0.0) {
																if (phCar.getAcc() == 1) {
																	if (phCar.getStartStopTime() != null
																			&& !phCar.getStartStopTime()
																					.equals("")) {
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getStartStopTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	} else if (phCar.getMisfireTime() != null
																			&& !phCar.getMisfireTime().equals("")) {
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	} else {
																		phCar.setCalcStopTime(0l);
																	}
																} else if (phCar.getAcc() == 0) {
																	if (phCar.getMisfireTime() != null
																			&& !phCar.getMisfireTime().equals(""))
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	else
																		phCar.setCalcStopTime(0l);
																} else {
																	if (phCar.getStartStopTime() != null
																			&& !phCar.getStartStopTime().equals(""))
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getStartStopTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	else if (phCar.getMisfireTime() != null
																			&& !phCar.getMisfireTime().equals(""))
																		phCar.setCalcStopTime(Utility.dateDiff(phCar.getMisfireTime(),
																				Utility.getCurTime(),
																				"yyyy-MM-dd HH:mm:ss", "min"));
																	else
																		phCar.setCalcStopTime(0l);
																}

															} else {
																phCar.setCalcStopTime(0l);
															}
														}

														if (phCar != null) {
															if (mCancelCarsList.size() > 0) {
																boolean cancelContain = false;
																for (int j2 = 0; j2 < mCancelCarsList.size(); j2++) {
																	if (phCar.getName().equals(mCancelCarsList.get(j2).getText())) {
																		cancelContain = true;
																		break;
																	}
																}
																if (!cancelContain) {
																	phCarList.add(phCar);
																}
															} else {
																if (SharedPreferencesUtil.get(mContext, "isCancel").equals("t") && mSelectedCarsList.size() > 0){
																	boolean contain = false;
																	for (int j2 = 0; j2 < mSelectedCarsList.size(); j2++) {
																		if (phCar.getName().equals(mSelectedCarsList.get(j2).getText())) {
																			contain = true;
																			break;
																		}
																	}
																	if (contain) {
																		phCarList.add(phCar);
																	}
																}else{
																	phCarList.add(phCar);
																}	
															}

															phCarDetailDataList.add(phCar);
														}
													} 
												}
											}
										}
									} else {
										// A null root only produces a toast, and the loop
										// continues with the next root.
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
							// With vehicles to show, the markers are drawn and the update service
							// is bound if it is not already running, which starts the periodic
							// refresh. With none, the service is unbound. If the reply also holds
							// two or more roots, isMultipleEnterprises is set and
							// BaiduMainActivity takes over while this screen finishes.
							if (phCarList.size() > 0) {
								allVehicleMarkers(phCarList);
								if (!ServiceUtil.isServiceRunning(mContext,
										"com.raldeno.jiutong.service.LocationUpdateService")) {
									Intent bindIntent = new Intent(mContext,
											LocationUpdateService.class);
									bindService(bindIntent, connection,
											Context.BIND_AUTO_CREATE);
								}
							} else {
								if (ServiceUtil.isServiceRunning(mContext,
										"com.raldeno.jiutong.service.LocationUpdateService")) {
									unbindService(connection);
								}

								if (jsonArray != null && jsonArray.size() >= 2) {
									mSharePreference.put("isMultipleEnterprises", true);
									Intent intent = new Intent();
									intent.setClass(mContext, BaiduMainActivity.class);
									startActivity(intent);
									finish();
								}else {
									mSharePreference.put("isMultipleEnterprises", false);
								}
							}
						}

					} catch (Exception e) {
						// Any parse or drawing error is only printed, and the lists may be partly
						// filled at that point.
						e.printStackTrace();
					}
				}else {
					// An empty body or [] leaves both lists empty and only shows a toast.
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
		// Asynchronous: this method returns before any vehicle is loaded, so callers cannot read a
		// fresh phCarList right after calling it.
		client.newCall(request).enqueue(callback);
	}

    /**
     * Phone端
     * 所有车辆在地图上的标注
     */
    private void allVehicleMarkers(List<PhCarDetailData> list) {
        // One marker per phCarList entry; the state picks icon and label. A last report older than
        // 15 minutes means offline: grey, or red when the status contains 熄火. Speed above 0 means
        // moving. Otherwise a stop time above 30 minutes means parked (blue, unrotated), and 30 or
        // less means standing (red). Driver mode adds the driver name and state to the label.
        int num = list.size();
        if (num > 0) {
            // 展示所有车辆
            LatLng llb = null;
            for (int i = 0; i < num; i++) {
                View markerView = View.inflate(mContext, R.layout.layout_hy_marker, null);
                ImageView ivMarker = markerView.findViewById(R.id.iv_marker);
                // The arrow is turned by the reported direction; parked vehicles set it back to 0
                // further down.
                ivMarker.setRotation(list.get(i).getDire());
                TextView carName = markerView.findViewById(R.id.tv_carname);
                carName.setText(list.get(i).getName());

                //判断车辆是否离线
                //判断点的更新时间，15分钟前，为离线
                if (System.currentTimeMillis() - Utility.getTimeMillis(list.get(i).getLasttime()) > 15 * 60 * 1000) {
                    ivMarker.setImageResource(R.mipmap.icon_hui_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " 离线");
                    if (list.get(i).getStatus().contains("熄火")) {
                        ivMarker.setImageResource(R.mipmap.icon_hong_daohang);
                        if (isVehicleDriverStatus)
                            carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " 熄火");
                    }
                } else if (list.get(i).getSpeed() > 0.0d) {
                    ivMarker.setImageResource(R.mipmap.icon_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " " + String.format("%.2f", list.get(i).getSpeed()) + "km/h");
                } else {
                    // For this department number the stopped label carries the ACC state: acc 1
                    // adds 静止, anything else adds 熄火. In driver mode the stop-time branch below
                    // overwrites that text; without driver mode it stays.
                    if ("ff8080817ee17930017ee740533f053f".equals(StatisticsServerUrls.deptNum)) {//特定部门的车辆状态
                        if (list.get(i).getAcc() == 1) {//静止
                            if (isVehicleDriverStatus) {
                                carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + "(静止)");
                            } else {
                                carName.setText(list.get(i).getName() + "(静止)");
                            }
                        } else {
                            if (isVehicleDriverStatus) {
                                carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + "(熄火)");
                            } else {
                                carName.setText(list.get(i).getName() + "(熄火)");
                            }
                        }
                    }

                    // Stop time is the minute count worked out when the list was loaded. 45 gives
                    // the blue parked icon; 30 still counts as standing.
                    if (list.get(i).getCalcStopTime() > 30) {
                        ivMarker.setRotation(0);
                        ivMarker.setImageResource(R.mipmap.icon_blue);
                        if (isVehicleDriverStatus)
                            carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " 停车");
                    } else {
                        ivMarker.setImageResource(R.mipmap.icon_hong_daohang);
                        if (isVehicleDriverStatus)
                            carName.setText(list.get(i).getName() + " " + list.get(i).getDriver_name() + " 静止");
                    }
                }
                carName.setBackgroundResource(R.mipmap.icon_ph_cph);

                // Each marker gets a freshly inflated view, so each bitmap comes from that view's
                // own drawing cache.
                Bitmap bitmap = convertViewToBitmap(markerView);
                String nameString = list.get(i).getName();
                llb = new LatLng(list.get(i).getLat(), list.get(i).getLng());

                // currentFlag records the index of the alone vehicle for the camera step below. If
                // the name is not in the list, it keeps its earlier value.
                if (!aloneVehicleName.equals("")) {
                    if (aloneVehicleName.equals(nameString)) {
                        currentFlag = i;
                    }
                }

                // The Bundle index is the position in this list. onMarkerClick and the panel use
                // it to look the vehicle up again.
                Bundle bundle = new Bundle();
                bundle.putString("currentMapVehicle", nameString);
                bundle.putInt("currentMapIndex", i);

                MarkerOptions options = new MarkerOptions()
                        .position(llb)
                        .extraInfo(bundle)
                        .anchor(defaultAnchor, 0.5f)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                // The created markers are kept so the panel buttons can find them by index.
                markers.add(marker);
            }
            // Ordinary draws move the camera. One vehicle is centred, several are fitted with 150,
            // 150, 280, 150 px padding, and an alone vehicle is shown at zoom 20, placed at a
            // fifth of the screen height when the panel is open.
            if (isTimeUpdate == false) {
                if (num == 1) { // 只有一个车
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(llb);
                    mBaiduMap.setMapStatus(update);
                } else { // 超过一个车
                    if (aloneVehicleName.equals("")) {
                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(getPhAllVehicleMarker(list), 150, 150, 280, 150);
                        mBaiduMap.setMapStatus(update);
                    } else {
                        /*zoom 	地图的缩放级别

                        targetScreen 	指定经纬度在屏幕中的位置*/
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.zoom(20.0f);
                        if (mPopWindow.getVisibility() == View.VISIBLE) {
                            builder.targetScreen(new Point((int) (WindowSizeUtil.getWidth(mContext) / 2), (int) (WindowSizeUtil.getHeight(mContext) / 5)));
                        } else {
                            builder.targetScreen(new Point((int) (WindowSizeUtil.getWidth(mContext) / 2), (int) (WindowSizeUtil.getHeight(mContext) / 2)));
                        }
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(list.get(currentFlag).getLat(), list.get(currentFlag).getLng()));
                        mBaiduMap.setMapStatus(update);
                    }
                }
            } else {
                // Timed refreshes keep the user's zoom and re-centre on the vehicle at clickId,
                // placed above the panel when it is open.
                if (mPopWindow.getVisibility() == View.VISIBLE) {
                    MapStatus ms = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, (int) (WindowSizeUtil.getHeight(mContext) / 5)))
                            .zoom(mBaiduMap.getMapStatus().zoom).build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

                } else {
                    MapStatus ms = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2))
                            .zoom(mBaiduMap.getMapStatus().zoom).build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                }
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(phCarList.get(clickId).getLat(), phCarList.get(clickId).getLng()));
                mBaiduMap.setMapStatus(update);
            }
        }
    }

    /**
     * 所有车辆在地图上的标注
     */
    private void vehicleMarkerOnMap(List<CarDetailData> list) {
        // Marker builder for the CarDetailData list of the flag 3 and 4 path. Speed arrives as a
        // string and is parsed. A vehicle is offline after 15 minutes without a fix, moving above
        // 0, and standing otherwise; driver mode adds the driver name and state.
        int num = list.size();
        if (num > 0) {
            // 展示所有车辆
            LatLng llb = null;
            for (int i = 0; i < num; i++) {
                View markerView = View.inflate(mContext, R.layout.layout_hy_marker, null);
                ImageView ivMarker = markerView.findViewById(R.id.iv_marker);
                ivMarker.setRotation((float)list.get(i).getDirection());
                TextView carName = markerView.findViewById(R.id.tv_carname);
                carName.setText(list.get(i).getVName());

                //判断车辆是否离线
                //判断点的更新时间，15分钟前，为离线
                if (System.currentTimeMillis() - Utility.getTimeMillis(list.get(i).getGpsTime()) > 15 * 60 * 1000) {
                    ivMarker.setImageResource(R.mipmap.icon_hui_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " 离线");
                } else if (Double.parseDouble(list.get(i).getSpeed()) > 0.0d) {
                    ivMarker.setImageResource(R.mipmap.icon_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " " + list.get(i).getSpeed() + "km/h");

                } else {
                    ivMarker.setImageResource(R.mipmap.icon_hong_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " 静止");

                }
                carName.setBackgroundResource(R.mipmap.icon_ph_cph);

                Bitmap bitmap = convertViewToBitmap(markerView);
                llb = new LatLng(list.get(i).getLat(), list.get(i).getLng());
                String nameString = list.get(i).getVName();

                if (!aloneVehicleName.equals("")) {// 单车
                    if (aloneVehicleName.equals(nameString)) {
                        currentFlag = i;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("currentMapVehicle", nameString);
                bundle.putInt("currentMapIndex", i);

                MarkerOptions options = new MarkerOptions()
                        .position(llb)
                        .extraInfo(bundle)
                        .anchor(defaultAnchor, 0.5f)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                // The returned marker is kept in markers, in the same order as the list.
                markers.add((Marker) mBaiduMap.addOverlay(options));
            }
            // One vehicle is centred, several are fitted with 150 px padding on every side, and an
            // alone vehicle is shown at zoom 20. Unlike the company path, the screen target
            // changes only when the panel is open.
            if (num == 1) { // 只有一个车
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(llb);
                mBaiduMap.setMapStatus(update);
            } else { // 超过一个车
                if (aloneVehicleName.equals("")) {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(getAllVehicleMarker(list), 150, 150, 150, 150);
                    mBaiduMap.setMapStatus(update);
                } else {
                    /*zoom 	地图的缩放级别

                    targetScreen 	指定经纬度在屏幕中的位置*/
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(20.0f);
                    if (mPopWindow.getVisibility() == View.VISIBLE) {
                        builder.targetScreen(new Point((int) (WindowSizeUtil.getWidth(mContext) / 2), (int) (WindowSizeUtil.getHeight(mContext) / 5)));
                    }
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(list.get(currentFlag).getLat(), list.get(currentFlag).getLng()));
                    mBaiduMap.setMapStatus(update);
                }
            }
        }
    }

    /**
     * ACC variant used for one department. It uses layout_marker and colours the label background
     * by state: grey when offline, normal when moving, red when stopped. A stopped label shows 静止
     * for acc 1 and 熄火 otherwise, both with the red icon. Camera handling matches
     * vehicleMarkerOnMap.
     */
    private void vehicleAccMarkerOnMap(List<CarDetailData> list) {
        int num = list.size();
        if (num > 0) {
            // 展示所有车辆
            LatLng llb = null;
            for (int i = 0; i < num; i++) {
                View markerView = View.inflate(mContext, R.layout.layout_marker, null);
                ImageView ivMarker = markerView.findViewById(R.id.iv_marker);
                ivMarker.setRotation((float)list.get(i).getDirection());
                TextView carName = markerView.findViewById(R.id.tv_carname);
                carName.setText(list.get(i).getVName());

                //判断车辆是否离线
                //判断点的更新时间，15分钟前，为离线
                if (System.currentTimeMillis() - Utility.getTimeMillis(list.get(i).getGpsTime()) > 15 * 60 * 1000) {
                    ivMarker.setImageResource(R.mipmap.icon_hui_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " 离线");
                    carName.setBackgroundResource(R.mipmap.icon_hui_cph);
                } else if (Double.parseDouble(list.get(i).getSpeed()) > 0.0d) {
                    ivMarker.setImageResource(R.mipmap.icon_daohang);
                    if (isVehicleDriverStatus)
                        carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + " " + list.get(i).getSpeed() + "km/h");
                    carName.setBackgroundResource(R.mipmap.icon_cph);
                } else {
                    if (list.get(i).getAcc() == 1) {
                        if (isVehicleDriverStatus) {
                            carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + "(静止)");
                        } else {
                            carName.setText(list.get(i).getVName() + "(静止)");
                        }
                    } else {
                        if (isVehicleDriverStatus) {
                            carName.setText(list.get(i).getVName() + " " + list.get(i).getDriverName() + "(熄火)");
                        } else {
                            carName.setText(list.get(i).getVName() + "(熄火)");
                        }
                    }
                    ivMarker.setImageResource(R.mipmap.icon_hong_daohang);
                    carName.setBackgroundResource(R.mipmap.icon_hong_cph);
                }

                Bitmap bitmap = convertViewToBitmap(markerView);
                llb = new LatLng(list.get(i).getLat(), list.get(i).getLng());
                String nameString = list.get(i).getVName();

                if (!aloneVehicleName.equals("")) {// 单车
                    if (aloneVehicleName.equals(nameString)) {
                        currentFlag = i;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("currentMapVehicle", nameString);
                bundle.putInt("currentMapIndex", i);

                MarkerOptions options = new MarkerOptions()
                        .position(llb)
                        .extraInfo(bundle)
                        .anchor(defaultAnchor, 0.5f)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                markers.add((Marker) mBaiduMap.addOverlay(options));
            }
            if (num == 1) { // 只有一个车
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(llb);
                mBaiduMap.setMapStatus(update);
            } else { // 超过一个车
                if (aloneVehicleName.equals("")) {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(getAllVehicleMarker(list), 150, 150, 150, 150);
                    mBaiduMap.setMapStatus(update);
                } else {
                    /*zoom 	地图的缩放级别

                    targetScreen 	指定经纬度在屏幕中的位置*/
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(20.0f);
                    if (mPopWindow.getVisibility() == View.VISIBLE) {
                        builder.targetScreen(new Point((int) (WindowSizeUtil.getWidth(mContext) / 2), (int) (WindowSizeUtil.getHeight(mContext) / 5)));
                    }
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(list.get(currentFlag).getLat(), list.get(currentFlag).getLng()));
                    mBaiduMap.setMapStatus(update);
                }
            }
        }
    }

    /**
     * view转Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measured with UNSPECIFIED specs so the view takes its natural size, then laid out at
        // that size. Without measure and layout the view would have no size to draw into its
        // cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The drawing cache belongs to the view passed in. Each caller passes a newly inflated
        // view, so successive markers get separate bitmaps.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }

    /**
     * Phone端
     * 获得所有车辆的标记点
     */
    private LatLngBounds getPhAllVehicleMarker(List<PhCarDetailData> list) {
        // Bounds that contain every vehicle in the list. Every caller here passes a non-empty
        // list.
        List<LatLng> markers = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            markers.add(new LatLng(list.get(i).getLat(), list.get(i).getLng()));
        }
        return new LatLngBounds.Builder().include(markers).build();
    }

    /**
     * 获得所有车辆的标记点
     */
    private LatLngBounds getAllVehicleMarker(List<CarDetailData> list) {
        // Same bounds for the CarDetailData list; it is used only when that list has more than one
        // entry.
        List<LatLng> markers = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            markers.add(new LatLng(list.get(i).getLat(), list.get(i).getLng()));
        }
        return new LatLngBounds.Builder().include(markers).build();
    }

    /**
     * @Title createExcel
     * @Description 创建Excel,并在外部存储的下载目录中创建一个 PATH=ExportExcel
     * 的文件夹
     */
    private void createExcel(ArrayList<List<String>> arrayList) {
        // The current time string goes into the file name, so each export normally writes a new
        // file.
        String filePathString = ServiceUtil.getCurrentTime();

        // Files go under the app's own external Downloads directory, in ExportExcel. When external
        // storage is not mounted, nothing is written and a toast explains why.
        if (getExternalStoragePath() != null) {
            // 路径包含文件名
            excelFilePath = getExternalStoragePath()
                    + "/ExportExcel/车辆上线离线报表" + filePathString
                    + ".xls";

            // A file with the same name is deleted first. Then the directory is made and the
            // header row written before the data rows are added.
            if (checkFile(excelFilePath)) {
                deleteByPath(excelFilePath);
            }
            // 导出Excel的目录
            File excelDirFile = new File(getExternalStoragePath()
                    + "/ExportExcel");

            // 创建目录
            ServiceUtil.makeDir(excelDirFile);
            // 创建一个文件
            ExcelUtils.initExcel(excelFilePath, columnContent);
            if (arrayList.size() > 0) {
                // 导入数据
                int rowNum = ExcelUtils.writeObjListToExcel(arrayList, excelFilePath, this,
                        mExportTv);
                // rowNum is the count returned by the writer. Above 0 the success dialog shows the
                // folder path and a button that opens the file; otherwise an error dialog is
                // created.
                if (rowNum > 0) {
                    // As in showExcelDialog, the first success only creates the dialog, and later
                    // successes show the stored one again.
                    if (openExcelDialog == null) {
                        openExcelDialog = new UniversalDialog.Builder(mContext)
                                .setContentView(R.layout.layout_excel_export)
                                .setWidthHeight((WindowSizeUtil.getWidth(mContext) - 180), -2)
                                .setFromBottom(true).create();
                    }else{
                        openExcelDialog.show();
                    }
                    openExcelDialog.setText(R.id.exportContent,"        您导出的车辆上线离线报表已保存在文件管理中的" + excelDirFile.toString()
                            + "目录下。");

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
                            //不需要处理
                            openExcelDialog.dismiss();
                        }
                    });
                } else {
                    // The error path always builds a new dialog, replacing any stored success
                    // dialog, so the next success creates one again.
                    openExcelDialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_export_error)
                            .setWidthHeight((WindowSizeUtil.getWidth(mContext) - 180), -2)
                            .setFromBottom(true).create();
                    openExcelDialog.setText(R.id.exportErrorContent,"        导出车辆上线离线报表失败！请关闭弹框，重新导出。");

                    openExcelDialog.setOnClickListener(R.id.exportError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //不需要处理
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
     *
     * @return
     */
    public String getExternalStoragePath() {
        // 状态
        String state = Environment.getExternalStorageState();
        // Returns null unless storage is mounted; createExcel treats null as no storage.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String fileName = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
            return fileName;
        }
        return null;
    }

    /**
     * @param Path 此文件路径
     * @Title checkFile
     * @Description 检查该路径下是否有文件
     */
    private boolean checkFile(String Path) {
        // True only for an existing regular file; a directory at that path gives false.
        File f = new File(Path);
        if (!f.exists()) {
            return false;
        }
        if (f.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * @param Path 传入的文件路径
     * @Title deleteByPath
     * @Description 删除该路径下的文件
     */
    private void deleteByPath(String Path) {
        // Deletes only a regular file; a directory or a missing path is left alone.
        File f = new File(Path);
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    /**
     * 用其他应用打开导出的Excel文件
     */
    public void openFileManager() {
        // Opens the file from the latest export. Any failure, such as no app able to open it,
        // becomes a toast.
        File excelFile = new File(excelFilePath);
        try {
            OpenFileUtils.openFile(this, excelFile);
        } catch (Exception e) {
            ToastUtil.showShortToast(this, "无可用打开方式，请安装相关软件！");
            e.printStackTrace();
        }
    }

    /*判断定位权限*/
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        // Results are checked in order. The first denial shows a toast and stops. Each granted
        // entry runs the start path, so two granted location permissions start it twice. The 27/3
        // branch also refits the map to the vehicles already loaded.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only SDK_PERMISSION_REQUEST is handled here; any other code just shows the no-permission
        // toast.
        if(requestCode==SDK_PERMISSION_REQUEST){
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                    if("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                        getOneCurrentLocation();
                        if (phCarList != null && phCarList.size() > 0) {
                            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(getPhAllVehicleMarker(phCarList), 150, 150, 280, 150);
                            mBaiduMap.setMapStatus(status);
                        }
                    }else {
                        getCurrentLocation();
                    }
                }else{
                    ToastUtil.showShortToast(mContext,"没有权限不能定位");
                    return;
                }
            }
        }else{
            ToastUtil.showShortToast(mContext,"没有权限不能定位");
        }

    }

    /**
     * Only 0x101, the selector's request code, is handled, and only when data came back.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode){
            case 0x101:
                if(data!=null){//车辆选择
                    // A new selection always ends timed-refresh mode, so the next draw fits the
                    // map again.
                    isTimeUpdate=false;
                    mSelectedCarsList.clear();
                    mCancelCarsList.clear();
                        mSelectedCarsList = (List<CarTreeText>) data.getSerializableExtra("cars");
                        mCancelCarsList = (List<CarTreeText>) data.getSerializableExtra("cCars");
                        // isCancel t means a fresh selection. Both location clients are stopped
                        // and dropped, the first-fix flag is reset, the map is cleared and the
                        // update service unbound. With cars chosen, the cancel list is emptied so
                        // only the selection is drawn; with none, own location comes back. Without
                        // t the list is simply reloaded, with the cancel list filtering it.
                        if(SharedPreferencesUtil.get(mContext,"isCancel").equals("t")){//取消更新
                            if(mUserLocationClient!=null){
                                mUserLocationClient.stop();
                                mUserLocationClient=null;
                            }
                            if (mLocationClient != null) {
                                mLocationClient.stop();
                                mLocationClient=null;
                            }
                            mFirstGetLocation=true;
                            mBaiduMap.clear();
                            if(ServiceUtil.isServiceRunning(this,"com.raldeno.jiutong.service.LocationUpdateService")){
                                if(connection!=null){
                                    unbindService(connection);
                                }
                            }
                            //更新地图
                            if(mSelectedCarsList!=null&&mSelectedCarsList.size()>0){
                                mBaiduMap.setMyLocationEnabled(false);
                                //不是第一次点击就把取消列表置空
                                if (mCancelCarsList != null && mCancelCarsList.size() > 0) {
                                    mCancelCarsList.clear();
                                }
                                getCompangAllVehicle();
                            }else{
                                mBaiduMap.setMyLocationEnabled(true);
                                getCurrentLocation();//开启定位
                            }
                        }else{//不取消更新
                             getCompangAllVehicle();//后台更新地图
                        }
                }
                break;
            default:
                break;
        }

    }

    /*获取当前位置*/
    private void getCurrentLocation() {
        // The client is created once and reused. Each call sets bd09ll with GNSS on, registers a
        // new MyLocationListener and starts the client.
        try {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(this);
            }

            // 定位初始化
            LocationClientOption mOption = new LocationClientOption();
            mOption.setOpenGnss(true);
            // 设置开启gps
            mOption.setCoorType("bd09ll"); // 设置坐标类型
            mLocationClient.setLocOption(mOption); // 将LocationClientOption对象配置给LocationClient对象
            MyLocationListener listener = new MyLocationListener();
            mLocationClient.registerLocationListener(listener);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*获取用户当前位置*/
    private void getOneCurrentLocation() {
        // Same setup on the separate user-location client. Its listener only updates the dot and
        // mCurrentlatLng and never moves the camera.
        try {
            if (mUserLocationClient == null) {
                mUserLocationClient = new LocationClient(this);
            }

            // 定位初始化
            LocationClientOption mOption = new LocationClientOption();
            mOption.setOpenGnss(true);
            mOption.setCoorType("bd09ll"); // 设置坐标类型
            mUserLocationClient.setLocOption(mOption); // 将LocationClientOption对象配置给LocationClient对象
            UserLocationListener listener = new UserLocationListener();
            mUserLocationClient.registerLocationListener(listener);
            mUserLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a marker without extra info, leaving it to the SDK; every marker built
     * here has a Bundle. The index selects from phCarList for departments 27 and 3 and from
     * mListMarkers otherwise, so it must come from a marker drawn by the matching path.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle mark = marker.getExtraInfo();
        if (mark == null) {
            return false;
        }
        //点击显示信息
        int id = mark.getInt("currentMapIndex");
        // Saved for the timed refresh, which centres on this vehicle.
        clickId=id;
        mPopWindow.setVisibility(View.VISIBLE);

        if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)){//实时定位数据显示
            // The flag 11 request runs only on the company path; its reply fills mileage, time and
            // oil.
            if(phCarList.size()>id&&phCarList.get(id).getName()!=null){
                getOilIndex(phCarList.get(id).getId(),phCarList.get(id).getName());
            }
            TextView mCarName = findViewById(R.id.tv_vehicle_name);
            if (phCarList.get(id).getName() != null) {
                mCarName.setText(phCarList.get(id).getName());
            } else {
                mCarName.setText("");
            }
            TextView mLon = findViewById(R.id.tv_lng);
            TextView mLat = findViewById(R.id.tv_lat);
            // Coordinates are shown with six decimals, so 116.3974 becomes 116.397400.
            mLon.setText(String.format("%.6f",phCarList.get(id).getLng()));
            mLat.setText(String.format("%.6f",phCarList.get(id).getLat()));
        } else { //车辆调度数据显示
            TextView mCarName = findViewById(R.id.tv_vehicle_name);
            if (mListMarkers.get(id).getVName() != null) {
                mCarName.setText(mListMarkers.get(id).getVName());
            } else {
                mCarName.setText("");
            }
            TextView mLon = findViewById(R.id.tv_lng);
            TextView mLat = findViewById(R.id.tv_lat);
            mLon.setText(String.format("%.6f",mListMarkers.get(id).getLng()));
            mLat.setText(String.format("%.6f",mListMarkers.get(id).getLat()));
        }

        TextView mShare = findViewById(R.id.tv_vehicle_share);
        // Sharing is clickable only for action type 1; type 0 greys it out.
        if (mActionType == 1) {
            mShare.setClickable(true);
            mShare.setEnabled(true);
            mShare.setTextColor(getResources().getColor(R.color.deep_blue));
        } else {
            mShare.setTextColor(getResources().getColor(R.color.black_one));
            mShare.setClickable(false);
            mShare.setEnabled(false);
        }

        //温度
        TextView mHumit = findViewById(R.id.tv_humiture);
        // The humiture link is visible only for names containing 温. INVISIBLE keeps its space in
        // the layout.
        if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)){
            if(phCarList.size()>id&&phCarList.get(id).getName()!=null&&phCarList.get(id).getName().contains("温")){
                mHumit.setVisibility(View.VISIBLE);
            }else{
                mHumit.setVisibility(View.INVISIBLE);
            }
        }else{
            if(mListMarkers.size()>id&&mListMarkers.get(id).getVName()!=null&&mListMarkers.get(id).getVName().contains("温")){
                mHumit.setVisibility(View.VISIBLE);
            }else{
                mHumit.setVisibility(View.INVISIBLE);
            }
        }
        //获取marker点的经纬度信息，并将点击Marker设置为屏幕中央
        LatLng latLng = marker.getPosition();
        // Moves the clicked vehicle to a fifth of the screen height, so it stays above the panel.
        positionVehicle(latLng.latitude,latLng.longitude);
        // Replaces the loaded callback set in onCreate with this activity's empty onMapLoaded, so
        // later map-loaded events no longer start location.
        mBaiduMap.setOnMapLoadedCallback(this);//加载结束后进行地址解析
        //对地图状态进行监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
            /*移动结束后获取中心点经纬度信息并进行逆地址解析*/
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) { //地图状态改变结束。
                // After each finished camera move, the new centre is reverse-geocoded within 500
                // m.
                LatLng pointCenter = mapStatus.target;
                //创建
                ReverseGeoCodeOption mReverseGeoCodeOption = new ReverseGeoCodeOption()
                        .location(pointCenter).
                                radius(500);
                mGeoCoder.reverseGeoCode(mReverseGeoCodeOption);
            }
        });

        // The geocode listener captures this click's id. Every geocode result, including ones
        // caused by later pans after the panel closed, refills the panel for the most recently
        // clicked vehicle. Each click replaces both listeners.
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            /*获取详细地址信息*/
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // The adcode of the map centre becomes the weather district ID. The panel is
                // filled on the UI thread.
                int adcode = reverseGeoCodeResult.getAdcode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)){
                            try{
                                showMarkerPhView(id,String.valueOf(adcode));
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }else {
                            showMarkerViewContent(id, String.valueOf(adcode));
                        }
                    }
                });
            }
        });
        // Returning true consumes the click so the SDK does nothing further with it.
        return true;
    }

    /**
     * 车辆定位
     */
    private void positionVehicle(double lat, double lng) {
        // The target point moves to a fifth of the screen height while the zoom is kept; the
        // camera then animates to the vehicle, which ends up above the panel.
        MapStatus mapStatus = new MapStatus.Builder()
                .targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 5))
                .zoom(mBaiduMap.getMapStatus().zoom)//地图缩放级别
                .build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        //转换为地图支持的坐标
        LatLng llA = new LatLng(lat, lng);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(llA);
        mBaiduMap.animateMapStatus(msu);
    }

    /*用户定位监听*/
    public class UserLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Updates the own-position dot and mCurrentlatLng on every fix without moving the
            // camera.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mCurrentlatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }

    }

    /**
     * Fills the panel from phCarList at index and rebinds every panel button to that vehicle. An
     * index past the end changes nothing.
     */
    @SuppressLint({"NewApi", "SetTextI18n"})
    private void showMarkerPhView(final int index, String weather) {
        if (phCarList != null && phCarList.size() > index) {
            clickLatLng = new LatLng(phCarList.get(index).getLat(), phCarList.get(index)
                    .getLng());
            TextView comNameTv = findViewById(R.id.tv_comName);
            TextView speedTv = findViewById(R.id.tv_speed);
            TextView driverTv = findViewById(R.id.tv_driver);
            TextView weatherTv = findViewById(R.id.tv_weather);
            TextView timeTv = findViewById(R.id.tv_time);
            TextView originTv = findViewById(R.id.tv_address);

            TextView carStatus = findViewById(R.id.tv_vehicle_status);

            // The sensor views are looked up here because the flag 7 handler writes into these
            // fields.
            mTemperatureLayout = findViewById(R.id.rl_temperature_content);
            mTemperatureBuild = findViewById(R.id.ll_temperature_layout);
            mTemperatureDivider = findViewById(R.id.view_temperature_divider);
            mHumidityLayout = findViewById(R.id.rl_humidity_content);
            mHumidityDivider = findViewById(R.id.view_humidity_divider);
            mHumidityBuild = findViewById(R.id.ll_humidity_layout);
            TextView statisticsTv = findViewById(R.id.tv_oil_statistics);

            // Status rules. More than 15 minutes without a report gives 熄火 when the status text
            // contains it, otherwise 离线. A moving vehicle shows 运行. A stopped one shows 停车 above
            // 30 stop minutes (31, say) and 静止 otherwise.
            if (System.currentTimeMillis() - Utility.getTimeMillis(phCarList.get(index).getLasttime()) > 15*60*1000) {
                if (phCarList.get(index).getStatus()
                        .contains("熄火")) {
                    carStatus.setText("熄火");
                    carStatus.setTextColor(getResources().getColor(R.color.red));
                } else {
                    carStatus.setText("离线");
                    carStatus.setTextColor(getResources().getColor(R.color.black_thr));
                }
            } else {
                if (phCarList.get(index).getSpeed() > 0) {
                    carStatus.setText("运行");
                    carStatus.setTextColor(getResources().getColor(R.color.green));
                } else {
                    if (phCarList.get(index).getCalcStopTime() > 30) {
                        carStatus.setText("停车");
                        carStatus.setTextColor(getResources().getColor(R.color.deep_blue));
                    } else {
                        carStatus.setText("静止");
                        carStatus.setTextColor(getResources().getColor(R.color.red));
                    }

                }
            }
            // The door row is shown only when a door value exists.
            if (phCarList.get(index).getDoor() != null) {
                View line = findViewById(R.id.status_line);
                RelativeLayout statusRl = findViewById(R.id.status_rl);
                TextView statusTv = findViewById(R.id.tv_status);
                line.setVisibility(View.VISIBLE);
                statusRl.setVisibility(View.VISIBLE);
                statusTv.setText(phCarList.get(index).getDoor());
            }

            RelativeLayout stopRl = findViewById(R.id.stop_rl);
            View stopLine = findViewById(R.id.stop_time_line);
            TextView stopTimeTv = findViewById(R.id.tv_stop_time);
            // Stop-time source order: startStopTime first. Next comes lasttime when the status is
            // exactly 离线, then misfireTime when the status contains 熄火 or 静止. With no usable time
            // the row is hidden.
            if (phCarList.get(index).getStartStopTime() != null
                    && !phCarList.get(index).getStartStopTime().equals("")) {
                stopTimeTv.setText(Utility
                        .calcStopTime(phCarList.get(index)
                                .getStartStopTime()));
            } else {
                if (phCarList.get(index).getStatus()
                        .equals("离线")) {
                    if (phCarList.get(index).getLasttime() != null
                            && !phCarList.get(index).getLasttime().equals("")) {
                        stopTimeTv.setText(Utility
                                .calcStopTime(phCarList.get(index)
                                        .getLasttime()));
                    } else {
                        stopRl.setVisibility(View.GONE);
                        stopLine.setVisibility(View.GONE);
                    }
                } else {
                    if (phCarList.get(index).getStatus()
                            .contains("熄火") || phCarList.get(index).getStatus().contains("静止")) {
                        if (phCarList.get(index)
                                .getMisfireTime() != null
                                && !phCarList.get(index).getMisfireTime()
                                .equals("")) {
                            stopTimeTv.setText(Utility
                                    .calcStopTime(phCarList.get(index)
                                            .getMisfireTime()));
                        } else {
                            stopRl.setVisibility(View.GONE);
                            stopLine.setVisibility(View.GONE);
                        }
                    } else {
                        stopRl.setVisibility(View.GONE);
                        stopLine.setVisibility(View.GONE);
                    }
                }
            }
            // The company name comes from the department tree, not from the vehicle.
            comNameTv.setText(mCompanyName);
            speedTv.setText(mContext.getString(R.string.speed_unit,
                    String.format("%.2f", phCarList.get(index).getSpeed())));

            setDriverTvContent(driverTv, index);
            setWeatherTvContent(weatherTv, weather);

            timeTv.setText(phCarList.get(index).getLasttime());
            setAddressTvContent(originTv, index);

            // 温度传感车辆显示温湿度
            final String vehicleNum = phCarList.get(index).getName();
            // Names containing 温 show both sensor rows and request flag 7. Other names hide the
            // rows and clear vehicleSensorNum.
            if (vehicleNum != null
                    && vehicleNum.contains("温")) {
                mTemperatureLayout.setVisibility(View.VISIBLE);
                mTemperatureDivider.setVisibility(View.VISIBLE);
                mHumidityLayout.setVisibility(View.VISIBLE);
                mHumidityDivider.setVisibility(View.VISIBLE);
                vehicleSensorNum = phCarList.get(index).getName();
                getVehicleSensor();
            } else {
                vehicleSensorNum = "";
                mTemperatureLayout.setVisibility(View.GONE);
                mTemperatureDivider.setVisibility(View.GONE);
                mHumidityLayout.setVisibility(View.GONE);
                mHumidityDivider.setVisibility(View.GONE);
            }

            // Oil statistics is enabled for names containing 油 and for two specific department
            // numbers.
            if ((vehicleNum != null && vehicleNum.contains("油")) || StatisticsServerUrls.deptNum
                    .equals("fb017e8e3dfd728f013e3b8d068939c9") || StatisticsServerUrls.deptNum
                    .equals("402848f890c031cc0192e5f13ade21e3")) {
                statisticsTv.setClickable(true);
                statisticsTv.setEnabled(true);
                statisticsTv.setTextColor(getResources().getColor(R.color.deep_blue));
            } else {
                statisticsTv.setClickable(false);
                statisticsTv.setEnabled(false);
                statisticsTv.setTextColor(getResources().getColor(R.color.black_one));
            }
            // Every panel listener captures index, so all of them are rebound on each fill to
            // follow the vehicle shown.
            findViewById(R.id.iv_current_car).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs onMarkerClick again on this vehicle's marker after refreshing its extra
                    // info. markers must be in phCarList order for markers.get(index) to pick the
                    // right one.
                    if (markers != null && markers.size() != 0 && phCarList != null
                            && phCarList.size() != 0 && phCarList.size() > index) {
                        Marker marker = markers.get(index);
                        if (marker != null) {
                            String carNum = phCarList.get(index).getName();
                            Bundle phBundle = new Bundle();
                            phBundle.putString("currentMapVehicle", carNum);
                            phBundle.putInt("currentMapIndex", index);
                            marker.setExtraInfo(phBundle);
                            onMarkerClick(marker);
                        }
                    }
                }
            });

            LinearLayout preCarLl = findViewById(R.id.ll_pre_car);
            preCarLl.setOnClickListener(view -> {
                if (markers != null && markers.size() != 0 && phCarList != null && phCarList.size
                        () != 0) {
                    // The double modulo keeps the index non-negative. With 5 vehicles and index 0,
                    // -1 % 5 is -1, plus 5 is 4, so the previous car is the last one.
                    int prePosition = (((index - 1) % phCarList.size()) + phCarList.size()) %
                            phCarList.size(); // 保证是非负数
                    if (phCarList.size() > prePosition) {
                        Marker marker = markers.get(prePosition);
                        if (marker != null) {
                            String carNum = phCarList.get(prePosition).getName();
                            Bundle phBundle = new Bundle();
                            phBundle.putString("currentMapVehicle", carNum);
                            phBundle.putInt("currentMapIndex", prePosition);
                            marker.setExtraInfo(phBundle);
                            onMarkerClick(marker);
                        }
                    }
                }
            });

            findViewById(R.id.ll_next_car).setOnClickListener(view -> {
                if (markers != null && markers.size() != 0 && phCarList != null && phCarList.size
                        () != 0) {
                    // Wraps forwards: with 5 vehicles, index 4 gives 0.
                    int nextPosition = (index + 1) % phCarList.size();
                    if (phCarList.size() > nextPosition) {
                        Marker marker = markers.get(nextPosition);
                        if (marker != null) {
                            String carNum = phCarList.get(nextPosition).getName();
                            Bundle phBundle = new Bundle();
                            phBundle.putString("currentMapVehicle", carNum);
                            phBundle.putInt("currentMapIndex", nextPosition);
                            marker.setExtraInfo(phBundle);
                            onMarkerClick(marker);
                        }
                    }
                }
            });

            // A name containing 温 together with a door value opens the cold-chain route screen;
            // everything else opens the goods history route.
            findViewById(R.id.tv_guiji).setOnClickListener(view -> {
                int index1 = phCarList.get(index).getName().indexOf("温");
                Intent intent = null;
                if (index1 != -1) {
                    if (phCarList.get(index).getDoor() != null) {
                        intent = new Intent(mContext, ColdTrainRouteActivity.class);
                    } else {
                        intent = new Intent(mContext, GoodHistoryRouteActivity.class);
                    }
                } else {
                    intent = new Intent(mContext, GoodHistoryRouteActivity.class);
                }
                intent.putExtra("carNum", phCarList.get(index).getName());
                mContext.startActivity(intent);
            });

            // Type 1 opens the web video screen with the vehicle's time, speed, position,
            // direction and location. Type 0 opens the camera screen with the vehicle id.
            findViewById(R.id.tv_jiankong).setOnClickListener(view -> {
                if (mActionType == 1) {
                    Intent intent = new Intent(mContext, WebVideoActivity.class);
                    intent.putExtra("carNum", phCarList.get(index).getName());
                    intent.putExtra("time", phCarList.get(index).getLasttime());
                    intent.putExtra("speed", String.valueOf(phCarList.get(index).getSpeed()));
                    intent.putExtra("lat", String.valueOf(phCarList.get(index).getLat()));
                    intent.putExtra("lng", String.valueOf(phCarList.get(index).getLng()));
                    intent.putExtra("dire", String.valueOf(phCarList.get(index).getDire()));
                    intent.putExtra("location", phCarList.get(index).getLoc());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    intent.putExtra("carNum", phCarList.get(index).getName());
                    intent.putExtra("vehicleNum", phCarList.get(index).getId());
                    startActivity(intent);
                }
            });

            findViewById(R.id.tv_history_jk).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HistoryVideoActivity.class);
                    intent.putExtra("carNum", phCarList.get(index).getName());
                    intent.putExtra("vehicleNum", phCarList.get(index).getId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });

            findViewById(R.id.tv_humiture).setOnClickListener(view -> {
                Intent intent = new Intent(mContext, HumitureDataActivity.class);
                intent.putExtra("carNum", phCarList.get(index).getName());
                mContext.startActivity(intent);
            });

            // The message dialog is created once and reused until a successful send drops it. The
            // plate text and buttons are rebound to the current vehicle each time.
            findViewById(R.id.tv_msg).setOnClickListener(view -> {
                if (sendMessageDialog == null) {
                    sendMessageDialog = new UniversalDialog.Builder(mContext).setContentView
                            (R.layout.layout_send_message).setFullWidth()
                            .setFromBottom(true, Gravity.BOTTOM).create();
                }

                TextView carNumTv = sendMessageDialog.findViewById(R.id.tv_carNum);
                carNumTv.setText(phCarList.get(index).getName());
                ImageButton closeBtn = sendMessageDialog.findViewById(R.id.btn_close);
                closeBtn.setOnClickListener(new PhBaiduMainActivityWithNewPop$22(PhBaiduMainActivityWithNewPop.this));
                final EditText editText = sendMessageDialog.findViewById(R.id.edit);
                Button btn = sendMessageDialog.findViewById(R.id.btn_send);
                btn.setOnClickListener(new PhBaiduMainActivityWithNewPop$23(PhBaiduMainActivityWithNewPop.this, editText, index));
            });

            // The statistics screen follows the action type and receives the vehicle id and name.
            findViewById(R.id.tv_tongji).setOnClickListener(view -> {
                Intent intent = null;
                if (mActionType == 1) {
                    intent = new Intent(mContext, HyStatisticsActivity.class);
                } else {
                    intent = new Intent(mContext, StatisticsActivity.class);
                }
                intent.putExtra("vehicleNum", phCarList.get(index).getId());
                intent.putExtra("carNum", phCarList.get(index).getName());
                startActivity(intent);
            });

            statisticsTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OilDataActivity.class);
                    intent.putExtra("carNum", phCarList.get(index).getId());
                    intent.putExtra("carName", phCarList.get(index).getName());
                    mContext.startActivity(intent);
                }
            });

            // 定位当前车辆到地图中心
            findViewById(R.id.tv_location).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the company vehicles and at once centres on the last clicked
                    // position at zoom 16. The reload is asynchronous, so its marker draw later
                    // applies its own camera update.
                    getCompangAllVehicle();
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(clickLatLng);

                    MapStatus mapStatus = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext)/ 2, WindowSizeUtil.getHeight(mContext)/5)).zoom(16).build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    mBaiduMap.setMapStatus(update);
                }
            });

            // 车辆导航到当前车辆
            findViewById(R.id.tv_vehicle_navigation).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation needs the own position and an initialised navigation manager. The
                    // route runs from the user to the vehicle, and the handler reacts to the
                    // planning messages.
                    if (mCurrentlatLng != null && BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                        WaitingDialogControll.showWaitingDialog(PhBaiduMainActivityWithNewPop.this);
                        List<BNRoutePlanNode> list = new ArrayList<>();
                        BNRoutePlanNode startPoint = new BNRoutePlanNode.Builder().longitude(mCurrentlatLng.longitude).latitude(mCurrentlatLng.latitude)
                                .build();

                        BNRoutePlanNode endPoint = new BNRoutePlanNode.Builder().longitude(phCarList.get(index).getLng()).latitude(phCarList.get(index).getLat())
                                .build();
                        list.add(startPoint);
                        list.add(endPoint);
                        //开始算路
                        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, 1, null, handler);

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showLongToast(PhBaiduMainActivityWithNewPop.this, "无法获取定位信息，请打开GPS并授权定位！");
                            }
                        });
                    }

                }
            });

            // Video is always disabled on the company panel.
            TextView tvShipin = findViewById(R.id.tv_videos);
            tvShipin.setClickable(false);
            tvShipin.setEnabled(false);
            tvShipin.setTextColor(getResources().getColor(R.color.black_one));
            // The share options call saveDays with 1, 3 or 7 days, 0 for the unlimited option, or
            // a count the user types. The dialog is rebuilt on each click.
            findViewById(R.id.tv_vehicle_share).setOnClickListener(view -> {
                shareDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout
                        .share_dialog).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup
                        .LayoutParams.WRAP_CONTENT).setFullWidth().setFromBottom(true, Gravity.BOTTOM)
                        .create();

                TextView tvCarNum = shareDialog.findViewById(R.id.tv_carNum);

                TextView tvCancel, tvOneDay, tvThreeDay, tvSevenDay, tvForeverDay, tvDefineDay;
                tvCancel = shareDialog.findViewById(R.id.tv_cancel);
                tvOneDay = shareDialog.findViewById(R.id.tv_oneday);
                tvThreeDay = shareDialog.findViewById(R.id.tv_threeday);
                tvSevenDay = shareDialog.findViewById(R.id.tv_sevenday);
                tvForeverDay = shareDialog.findViewById(R.id.tv_forever_day);
                tvDefineDay = shareDialog.findViewById(R.id.tv_define_day);

                tvCarNum.setText(phCarList.get(index).getName());

                tvCancel.setOnClickListener(new PhBaiduMainActivityWithNewPop$27(PhBaiduMainActivityWithNewPop.this));
                tvOneDay.setOnClickListener(v -> {
                    saveDays(vehicleNum, 1);
                    shareDialog.dismiss();
                });
                tvThreeDay.setOnClickListener(v -> {
                    saveDays(vehicleNum, 3);
                    shareDialog.dismiss();
                });
                tvSevenDay.setOnClickListener(v -> {
                    saveDays(vehicleNum, 7);
                    shareDialog.dismiss();
                });
                tvForeverDay.setOnClickListener(v -> {
                    saveDays(vehicleNum, 0);
                    shareDialog.dismiss();
                });
                // The custom option closes the option dialog first and then opens a separate input
                // dialog.
                tvDefineDay.setOnClickListener(v -> {
                    shareDialog.dismiss();
                    //自定义分享
                    View view1 = getLayoutInflater().inflate(R.layout.share_define_dialog, null);
                    Button shareBtn = view1.findViewById(R.id.share_dialog);
                    final EditText daysEd = view1.findViewById(R.id.et_days);
                    final CustomDialog defineShareDialog = new CustomDialog(PhBaiduMainActivityWithNewPop.this, 0, 0, view1, R
                            .style.CustomDialogTheme);
                    defineShareDialog.setCancelable(true);
                    defineShareDialog.show();
                    shareBtn.setOnClickListener(new PhBaiduMainActivityWithNewPop$28(PhBaiduMainActivityWithNewPop.this, daysEd, defineShareDialog, vehicleNum));
                });
            });
        }
    }

    /**
     * Fills the panel from mListMarkers at num. An index past the end returns without changes.
     */
    private void showMarkerViewContent(final int num, final String weather) {
        if (null == mListMarkers || mListMarkers.size() <= num)
            return;
        TextView tv_comName = findViewById(R.id.tv_comName);
        TextView tv_speed = findViewById(R.id.tv_speed);
        TextView tv_driver = findViewById(R.id.tv_driver);
        TextView tv_weather = findViewById(R.id.tv_weather);
        TextView tv_time = findViewById(R.id.tv_time);
        TextView tv_address = findViewById(R.id.tv_address);
        mTemperatureLayout = findViewById(R.id.rl_temperature_content);
        mTemperatureDivider = findViewById(R.id.view_temperature_divider);
        mTemperatureBuild = findViewById(R.id.ll_temperature_layout);
        mHumidityLayout = findViewById(R.id.rl_humidity_content);
        mHumidityDivider = findViewById(R.id.view_humidity_divider);
        mHumidityBuild = findViewById(R.id.ll_humidity_layout);
        RelativeLayout stop_rl = findViewById(R.id.stop_rl);
        View stop_time_line = findViewById(R.id.stop_time_line);
        TextView tv_stop_time = findViewById(R.id.tv_stop_time);
        //车辆状态
        TextView tv_vehicle_status = findViewById(R.id.tv_vehicle_status);
        //超过15分钟未定位视为离线
        if (System.currentTimeMillis() - Utility.getTimeMillis(mListMarkers.get(num).getGpsTime()) > 15 * 60 * 1000) {
            // More than 15 minutes since the GPS time means offline. Otherwise a speed above 0
            // means running, and anything else means standing.
            tv_vehicle_status.setText("离线");
            tv_vehicle_status.setTextColor(getResources().getColor(R.color.black_thr));
        } else {
            if (Double.parseDouble(mListMarkers.get(num).getSpeed()) > 0) {
                tv_vehicle_status.setText("运行");
                tv_vehicle_status.setTextColor(getResources().getColor(R.color.green));
            } else {
                tv_vehicle_status.setText("静止");
                tv_vehicle_status.setTextColor(getResources().getColor(R.color.red));
            }
        }
        TextView tv_oil_statistics = findViewById(R.id.tv_oil_statistics);
        // The stop time is shown only when the speed is exactly the string 0, counted from the GPS
        // time. A value such as 0.0, or any moving speed, hides the row.
        if (mListMarkers.get(num).getSpeed().equals("0")) {
            tv_stop_time.setText(Utility.calcStopTime(mListMarkers.get(num).getGpsTime()));
        } else {
            stop_rl.setVisibility(View.GONE);
            stop_time_line.setVisibility(View.GONE);
        }
//                公司名称
        tv_comName.setText(mListMarkers.get(num).getCompanyName());
//                速度
        tv_speed.setText(mContext.getString(R.string.speed_unit, String.format("%.2f", Double.valueOf(mListMarkers.get(num).getSpeed()))));
//                驾驶员
        setDriverTvContent(tv_driver, num);
//                天气
        setWeatherTvContent(tv_weather, weather);
//                定位时间
        tv_time.setText(mListMarkers.get(num).getGpsTime());
//                当前位置
        setAddressTvContent(tv_address, num);
        // Names containing 温 request the flag 7 sensor data; other names hide those rows.
        String vName = mListMarkers.get(num).getVName();
        //温湿度请求参数
        if (vName != null && vName.contains("温")) {
            mTemperatureLayout.setVisibility(View.VISIBLE);
            mTemperatureDivider.setVisibility(View.VISIBLE);
            mHumidityLayout.setVisibility(View.VISIBLE);
            mHumidityDivider.setVisibility(View.VISIBLE);
            vehicleSensorNum = mListMarkers.get(num).getVName();
            getVehicleSensor();
        } else {
            vehicleSensorNum = "";
//                    温湿度内容隐藏起来
            mTemperatureLayout.setVisibility(View.GONE);
            mTemperatureDivider.setVisibility(View.GONE);
            mHumidityLayout.setVisibility(View.GONE);
            mHumidityDivider.setVisibility(View.GONE);
        }

        // Here oil statistics depends only on 油 in the name.
        if (vName != null && vName.contains("油")) {
            tv_oil_statistics.setClickable(true);
            tv_oil_statistics.setEnabled(true);
            tv_oil_statistics.setTextColor(getResources().getColor(R.color.deep_blue));
        } else {
            tv_oil_statistics.setClickable(false);
            tv_oil_statistics.setEnabled(false);
            tv_oil_statistics.setTextColor(getResources().getColor(R.color.black_one));
        }

//        返回到当前车辆
        findViewById(R.id.iv_current_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for an empty or too-short list before running onMarkerClick again on this
                // vehicle.
                if (markers == null || markers.size() == 0 || mListMarkers == null || mListMarkers.size() == 0 || mListMarkers.size() <= num)
                    return;
                Marker markerOptions = markers.get(num);
                if (markerOptions != null) {
                    String carNum = mListMarkers.get(num).getVName();
                    Bundle bundle = new Bundle();
                    bundle.putString("currentMapVehicle", carNum);
                    bundle.putInt("currentMapIndex", num);
                    markerOptions.setExtraInfo(bundle);
                    PhBaiduMainActivityWithNewPop.this.onMarkerClick(markerOptions);

                }
            }
        });

//        选择上一辆车
        findViewById(R.id.ll_pre_car).setOnClickListener(v -> {
            int preIndex;
            if (markers == null || markers.size() == 0 || mListMarkers == null || mListMarkers.size() == 0)
                return;
            // Wraps backwards: with 3 vehicles, num 0 gives (0 - 1 + 3) % 3 = 2. onMarkerClick
            // reads the index stored on the marker when it was drawn, which equals preIndex.
            preIndex = (num - 1 + mListMarkers.size()) % mListMarkers.size();
            if (mListMarkers.size() <= preIndex)
                return;
            Marker markerOptions = markers.get(preIndex);
            if (markerOptions != null) {
                String carNum = mListMarkers.get(preIndex).getVName();
                Bundle bundle = new Bundle();
                bundle.putString("currentMapVehicle", carNum);
                bundle.putInt("currentMapIndex", preIndex);
                onMarkerClick(markerOptions);
            }
        });

//        选择下一辆车
        findViewById(R.id.ll_next_car).setOnClickListener(v -> {
            int nextIndex;
            if (markers == null || markers.size() == 0 || mListMarkers == null || mListMarkers.size() == 0)
                return;
            // Wraps forwards: with 3 vehicles, num 2 gives 0.
            nextIndex = (num + 1) % mListMarkers.size();
            if (mListMarkers.size() <= nextIndex)
                return;
            Marker markerOptions = markers.get(nextIndex);
            if (markerOptions != null) {
                String carNum = mListMarkers.get(nextIndex).getVName();
                Bundle bundle = new Bundle();
                bundle.putString("currentMapVehicle", carNum);
                bundle.putInt("currentMapIndex", nextIndex);
                onMarkerClick(markerOptions);
            }
        });

//        轨迹
        findViewById(R.id.tv_guiji).setOnClickListener(v -> {
            Intent intent;
            // Both branches open the goods history route screen.
            int index = mListMarkers.get(num).getVName().indexOf("温");
            if (index != -1)
                intent = new Intent(mContext, GoodHistoryRouteActivity.class);
            else
                intent = new Intent(mContext, GoodHistoryRouteActivity.class);
            intent.putExtra("carNum", mListMarkers.get(num).getVName());
            mContext.startActivity(intent);
        });
//        监控
        findViewById(R.id.tv_jiankong).setOnClickListener(v -> {
            // Type 1 passes the string speed and the location description to the web video screen.
            // Type 0 opens the camera screen with the vehicle number.
            if (mActionType == 1) {
                Intent intent = new Intent(mContext, WebVideoActivity.class);
                intent.putExtra("carNum", mListMarkers.get(num).getVName());
                intent.putExtra("time", mListMarkers.get(num).getGpsTime());
                intent.putExtra("speed", mListMarkers.get(num).getSpeed());
                intent.putExtra("location", mListMarkers.get(num).getLocDesc());
                intent.putExtra("lat", String.valueOf(mListMarkers.get(num).getLat()));
                intent.putExtra("lng", String.valueOf(mListMarkers.get(num).getLng()));
                intent.putExtra("dire", String.valueOf(mListMarkers.get(num).getDirection()));
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, CameraActivity.class);
                intent.putExtra("carNum", mListMarkers.get(num).getVName());
                intent.putExtra("vehicleNum", mListMarkers.get(num).getVehicle_num());
                startActivity(intent);
            }
        });
//        历史监控
        findViewById(R.id.tv_history_jk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HistoryVideoActivity.class);
                intent.putExtra("carNum", mListMarkers.get(num).getVName());
                intent.putExtra("vehicleNum", mListMarkers.get(num).getVehicle_num());
                startActivity(intent);
            }
        });
//        温湿度数据
        findViewById(R.id.tv_humiture).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, HumitureDataActivity.class);
            intent.putExtra("carNum", mListMarkers.get(num).getVName());
            mContext.startActivity(intent);
        });
//        发送信息
        findViewById(R.id.tv_msg).setOnClickListener(v -> {
            if (sendMessageDialog == null) {
                sendMessageDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_send_message).
                        setFullWidth().setFromBottom(true, Gravity.BOTTOM).create();
            }
            ((TextView) sendMessageDialog.findViewById(R.id.tv_carNum)).setText(mListMarkers.get(num).getVName());
            ((ImageButton) sendMessageDialog.findViewById(R.id.btn_close)).setOnClickListener(new PhBaiduMainActivityWithNewPop$31(PhBaiduMainActivityWithNewPop.this));
            final EditText editText = sendMessageDialog.findViewById(R.id.edit);
            Button okButton = sendMessageDialog.findViewById(R.id.btn_send);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editText != null) {
                        // Text that is blank after trimming is refused. On send, the field is
                        // cleared and the dialog closed right after the flag 5 request is issued.
                        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                            ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "请输入发送信息！");
                        } else {
                            sendMsg(mListMarkers.get(num).getVName(), editText.getText().toString().trim());
                            editText.setText("");
                            sendMessageDialog.dismiss();
                        }
                    }
                }
            });
        });
//        统计
        findViewById(R.id.tv_tongji).setOnClickListener(v -> {
            Intent intent;
            if (mActionType == 1)
                intent = new Intent(mContext, HyStatisticsActivity.class);
            else
                intent = new Intent(mContext, StatisticsActivity.class);
            intent.putExtra("vehicleNum", mListMarkers.get(num).getVehicle_num());
            intent.putExtra("carNum", mListMarkers.get(num).getVName());
            startActivity(intent);
        });
//        电子运单
        billTv = findViewById(R.id.tv_dzyd);
        // The waybill entry is enabled for one stored account name only; for every other account
        // it keeps its layout defaults.
        if (mSharePreference.getString("cur_name", "0").equals("hkcs")) {
            billTv.setClickable(true);
            billTv.setEnabled(true);
            billTv.setTextColor(getResources().getColor(R.color.deep_blue));
            billTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BillHistoryActivity.class);
                    intent.putExtra("carNum", mListMarkers.get(num).getVName());
                    startActivity(intent);
                }
            });
        }
        // Reloads the selected vehicles through getMultiCarData rather than the company list.
        findViewById(R.id.tv_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMultiCarData();
            }
        });
//        油耗统计
        tv_oil_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OilDataActivity.class);
                intent.putExtra("carNum", mListMarkers.get(num).getVehicle_num());
                intent.putExtra("carName", mListMarkers.get(num).getVName());
                mContext.startActivity(intent);
            }
        });
//        车辆导航
        findViewById(R.id.tv_vehicle_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentlatLng != null && BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                    WaitingDialogControll.showWaitingDialog(PhBaiduMainActivityWithNewPop.this);
                    List<BNRoutePlanNode> list = new ArrayList<>();
                    //起点位置
                    BNRoutePlanNode startNode = new BNRoutePlanNode.Builder().longitude(mCurrentlatLng.longitude).latitude(mCurrentlatLng.latitude).build();
                    //终点位置
                    BNRoutePlanNode endNode = new BNRoutePlanNode.Builder().longitude(mListMarkers.get(num).getLng()).latitude(mListMarkers.get(num).getLat()).build();

                    list.add(startNode);
                    list.add(endNode);
                    BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, 1, null, handler);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLongToast(PhBaiduMainActivityWithNewPop.this, "无法获取定位信息，请打开GPS并授权定位！");
                        }
                    });
                }
            }
        });
//        调用1078视频
        if (mActionType == 0)
            findViewById(R.id.tv_videos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video opens directly on Wi-Fi and asks for confirmation on mobile data.
                    // Without either, the user is asked to check the network.
                    if (Utility.isNetworkConnected(PhBaiduMainActivityWithNewPop.this).equals("WIFI")) {
                        Intent intent = new Intent(mContext, ZbMulti1078Activity.class);
                        intent.putExtra("carNum", mListMarkers.get(num).getVName());
                        intent.putExtra("vehicleNum", mListMarkers.get(num).getVehicle_num());
                        PhBaiduMainActivityWithNewPop.this.startActivity(intent);
                    } else if (Utility.isNetworkConnected(PhBaiduMainActivityWithNewPop.this).equals("MOBILE")) {
                        videoDialog = new UniversalDialog.Builder(mContext).
                                setContentView(R.layout.layout_video_notice).
                                setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT).
                                setFromBottom(true).create();
                        videoDialog.getView(R.id.openVideos).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ZbMulti1078Activity.class);
                                intent.putExtra("carNum", mListMarkers.get(num).getVName());
                                intent.putExtra("vehicleNum", mListMarkers.get(num).getVehicle_num());
                                PhBaiduMainActivityWithNewPop.this.startActivity(intent);
                                videoDialog.dismiss();
                            }
                        });
                        videoDialog.getView(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                videoDialog.dismiss();
                            }
                        });
                    } else
                        ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "请确认网络是否连接！");
                }
            });
        else {
            // Action type 1 greys out video in this panel.
            TextView tv_videos = findViewById(R.id.tv_videos);
            tv_videos.setClickable(false);
            tv_videos.setEnabled(false);
            tv_videos.setTextColor(getResources().getColor(R.color.black_one));
        }

//        车辆分享
        findViewById(R.id.tv_vehicle_share).setOnClickListener(v -> {
            //create sharedialog
            shareDialog = new UniversalDialog.Builder(mContext)
                    .setContentView(R.layout.share_dialog)
                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setFullWidth()
                    .setFromBottom(true, Gravity.BOTTOM)
                    .create();
            // The share dialog is rebuilt each time. Its options map to saveDays with 1, 3, 7 or 0
            // days, and 自定义 asks for a positive number.
            TextView tv_carNum = shareDialog.findViewById(R.id.tv_carNum);
            TextView tv_cancel = shareDialog.findViewById(R.id.tv_cancel);
            TextView tv_oneday = shareDialog.findViewById(R.id.tv_oneday);
            TextView tv_threeday = shareDialog.findViewById(R.id.tv_threeday);
            TextView tv_sevenday = shareDialog.findViewById(R.id.tv_sevenday);
            TextView tv_forever_day = shareDialog.findViewById(R.id.tv_forever_day);
            TextView tv_define_day = shareDialog.findViewById(R.id.tv_define_day);

            tv_carNum.setText(mListMarkers.get(num).getVName());

            tv_cancel.setOnClickListener(new PhBaiduMainActivityWithNewPop$38(PhBaiduMainActivityWithNewPop.this));
//            一天
            tv_oneday.setOnClickListener(d -> {
                saveDays(vName, 1);
                shareDialog.dismiss();
            });
//            三天
            tv_threeday.setOnClickListener(d -> {
                saveDays(vName, 3);
                shareDialog.dismiss();
            });
//            七天
            tv_sevenday.setOnClickListener(d -> {
                saveDays(vName, 7);
                shareDialog.dismiss();
            });
//            永久
            tv_forever_day.setOnClickListener(d -> {
                saveDays(vName, 0);
                shareDialog.dismiss();
            });

//            自定义
            tv_define_day.setOnClickListener(d -> {
                shareDialog.dismiss();
                View linearlayout = getLayoutInflater().inflate(R.layout.share_define_dialog, null);
                Button share_dialog = linearlayout.findViewById(R.id.share_dialog);
                EditText et_days = linearlayout.findViewById(R.id.et_days);
                CustomDialog customDialog = new CustomDialog(this, 0, 0, linearlayout, R.style.CustomDialogTheme);
                customDialog.setCancelable(true);
                customDialog.show();
                share_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input, or a value of 0 or less, gets a toast and keeps the dialog
                        // open. A positive count is saved and the dialog closed.
                        if (!et_days.getText().toString().equals("")) {
                            if (Integer.parseInt(et_days.getText().toString()) > 0) {
                                saveDays(vName, Integer.parseInt(et_days.getText().toString()));
                                customDialog.dismiss();
                            } else {
                                ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "请输入大于0的天数！");
                            }

                        } else {
                            ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "请输入天数！");
                        }
                    }
                });
            });

        });

    }

	// Fills the layout with numbered badges followed by each sensor value (type 1: temperature, otherwise humidity)
	private void buildSensorView(LinearLayout layout, String[] sensorArray, int type) {
		// Removes the old badges, then adds a numbered badge and a value for each entry. With type
		// 1 and 3.5, 4.1 the row reads 1, 3.5℃, 2, 4.1℃; any other type appends % instead.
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

	/**
	 * Shares a web page to a WeChat chat, with the token from the flag 8 reply in its link. The
	 * description starts with the organisation name from the cached department tree; when that is
	 * missing or cannot be parsed, the prefix is empty.
	 */
	private void shareToWechat(String token) {
		String url = "http://203.0.113.10:8589/hyweb.mnt/view/mobile/vehicleMonitor.html?token="+ token;

		String user_org = "";
		String deptVname = mSharePreference.getString("deptVnames", "");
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
		msg.thumbData = Utility.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession sends the page to a single chat rather than to moments or favourites.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Returns the type followed by the current milliseconds, such as webpage and a 13-digit
		// count, so each request gets its own transaction.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 保存分享天数
	 */
	final void saveDays(String vehicle_name, int days){
		// Without WeChat installed nothing is requested, because the flag 8 reply would lead to a
		// share with no target.
		if(!api.isWXAppInstalled()){
			ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "您还没有安装微信");
			return ;
		}
		try {

			String cur_name = mSharePreference.getString("cur_name", "");

			RequestParams params = new RequestParams();
			// Vehicle and user names are URL-encoded before being added. lookday carries the day
			// count, with 0 for the unlimited option.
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

	/**
	 * Picks the driver name from phCarList for departments 27 and 3 and from mListMarkers
	 * otherwise. Names of four or more characters are cut to the first three, so a four-character
	 * name shows three and a three-character name shows in full. A blank name shows full-width
	 * spaces, and null shows 未查询到.
	 */
	private void setDriverTvContent(TextView textView, int position) {
		String driver_name = "";
		if("27".equals(StatisticsServerUrls.deptType) ||
				"3".equals(StatisticsServerUrls.deptType)){
			driver_name = phCarList.get(position).getDriver_name();
		}else{
			driver_name = mListMarkers.get(position).getDriverName();
		}
		if(driver_name != null) {
			if(!driver_name.trim().equals("")) {
				if(driver_name.length() >= 4) {
					textView.setText(driver_name.substring(0, 3));
				} else {
					textView.setText(driver_name);
				}
			} else {
				textView.setText("　　　");
			}
		} else {
			textView.setText("未查询到");
		}
	}

	/**
	 * A null district ID skips the request. Each call replaces the result listener, and the result
	 * is written on the UI thread.
	 */
	private void setWeatherTvContent(final TextView textView, String districtId) {

		if(districtId != null) {
			weatherSearchOption
			.weatherDataType(WeatherDataType.WEATHER_DATA_TYPE_ALL)
			.districtID(districtId)
			.languageType(LanguageType.LanguageTypeChinese)
			.serverType(WeatherServerType.WEATHER_SERVER_TYPE_DEFAULT);
			mWeatherSearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
				@Override
				public void onGetWeatherResultListener(final WeatherResult weatherResult) {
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
	 * Nothing changes without a real-time block. With phenomenon 晴, wind 东风, power 3级 and
	 * temperature 25, the text reads 晴  东风3级  25℃.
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

		// Each fill also resizes the pop-up to the screen width minus padding, with wrap-content
		// height.
		RelativeLayout popLayout = findViewById(R.id.ly);
		ViewGroup.LayoutParams layoutParams = popLayout.getLayoutParams();
		layoutParams.width = WindowSizeUtil.getWidth(mContext) - padding;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		popLayout.setLayoutParams(layoutParams);

		// The address text comes from loc on the 27/3 path and from locDesc otherwise.
		String fullAddr = "";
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
		// Any map tap hides the panel. When a vehicle was shown, it is re-centred in the middle of
		// the screen at the current zoom.
		mPopWindow.setVisibility(View.GONE);

		if(clickLatLng != null) {
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(clickLatLng);
			MapStatus mapStatus = new MapStatus.Builder()
				.targetScreen(new Point(WindowSizeUtil.getWidth(mContext)/2, 
						WindowSizeUtil.getHeight(mContext)/2))
				.zoom(mBaiduMap.getMapStatus().zoom).build();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
			mBaiduMap.setMapStatus(update);
		}
	}

	/**
	 * Rows of the inline alarm list. Types 0 and 2 read 超速, types 1 and 3 read 疲劳驾驶, and any other
	 * type shows the raw value. Handled rows get a grey, unclickable button. Other rows open a
	 * message pop-up with a warning text already filled in.
	 */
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

			// The type is read from mBaojingList at pos, which is the adapter's own data list, so
			// it agrees with bean.
			if("0".equals(mBaojingList.get(pos).getType()) || "2".equals(mBaojingList.get(pos).getType())) {
				viewHolder.setText(R.id.tv_type, "超速");
			} else if("1".equals(mBaojingList.get(pos).getType()) || "3".equals(mBaojingList.get(pos).getType())){
				viewHolder.setText(R.id.tv_type, "疲劳驾驶");
			} else {
				viewHolder.setText(R.id.tv_type, bean.getType());
			}

			if(bean.isChecked()) {
				viewHolder.getConverView().findViewById(R.id.btn).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_gray_dark));
				viewHolder.getConverView().findViewById(R.id.btn).setClickable(false);
			} else {
				viewHolder.getConverView().findViewById(R.id.btn).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_titlecolor));
				viewHolder.getConverView().findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mBaojingDealPos = pos;
						// The message is the plate, the GPS time and 你已, followed by the advice
						// for the type. Other types get no advice text.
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
		// The first back press shows a toast and sets mBack; every later press exits the whole
		// application.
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
		// The map view is resumed and paused together with the activity.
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

		if(ServiceUtil.isServiceRunning(PhBaiduMainActivityWithNewPop.this, "com.raldeno.jiutong.service.LocationUpdateService")) {
			unbindService(connection);
		}

        stopService(new Intent(this, ConnectService.class));
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * onMarkerClick installs this empty callback in place of the one that starts location.
	 */
	@Override
	public void onMapLoaded() {

	}

	/**
	 * POI taps are ignored.
	 */
	@Override
	public void onMapPoiClick(MapPoi poi) {

	}

	/**
	 * Updates the dot on every fix; the first fix also records mCurrentlatLng. When getUserStatus
	 * is false, the camera animates there at zoom 18. Otherwise the location layer is switched
	 * off, so vehicle markers own the map.
	 */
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
					if(mFirstGetLocation) {
						mFirstGetLocation = false;
			 			mCurrentlatLng = new LatLng(location.getLatitude(), location.getLongitude());

			 			if(!Utility.getUserStatus(mSharePreference)) {
			 				MapStatus.Builder builder = new MapStatus.Builder();
			 				builder.target(mCurrentlatLng).zoom(18.0f);
			 				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			 			} else {
			 				mBaiduMap.setMyLocationEnabled(false);
			 			}

			 		}
		 }
	 }
}
