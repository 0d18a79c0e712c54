package com.raldeno.jiutong;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.raldeno.jiutong.activity.NaviGuideActivity;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.bean.VehicleStatusBean;
import com.raldeno.jiutong.bean.VersionData;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.service.LocationUpdateCallback;
import com.raldeno.jiutong.service.LocationUpdateService;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.VersionUpdate;
import com.raldeno.jiutong.view.WaitingDialogControll;
import com.cyrevo.framework.util.ToastUtil;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 *
 * 地图实时数据
 */
public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    UniversalDialog sendMessageDialog;


    private CoordinateConverter mBaiduConverter;
    private boolean mBack = false;
    private RelativeLayout mTemperatureLayout, mHumidityLayout, mOilSumLayout;//温度
    private View mTemperatureDivider, mHumidityDivider, mOilSumDivider;
    private LinearLayout mTemperatureBuild, mHumidityBuild;

    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;

    private VersionUpdate mVersionUpdate;
    private int mLocalVersion;


    private TextView mTodayKm, mAddOil, mDriveInterval, mOilUse, mOilSum;

    private int mActionType = 0;
    private boolean isFirstLoginAfterUpdate = false;

    private LocationUpdateService.LocationUpdateBinder binder;
    private String aloneVehicleName = "";

    private int currentFlag = 0;


    private boolean mFirstGetLocation = true;

    private List<CarTreeText> mSelectedCarsList = new ArrayList<>();
    private List<CarTreeText> mCancelCarsList = new ArrayList<>();

    private int padding = 100;

    private String vehicleSensorNum = "";
    private float humidityVal1 = 0.0f, humidityVal2 = 0.0f;
    private float temperatureVal1 = 0.0f, temperatureVal2 = 0.0f;


    private int mBaojingDealPos = 0;
    private float defaultAnchor = 0.1f;

    private boolean isVehicleDriverStatus = false;

    /**
     * Dispatches route-planning progress messages; only 8000 (success) and 1003 (failure) touch
     * the UI, the other codes are logged only.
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
                    // The waiting dialog is closed before leaving for the guidance screen so it is
                    // not left over this activity when the user returns.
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


    private boolean isTimeUpdate = false;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is kept so the service callback can be registered on it; nothing here
            // ever clears it on disconnect.
            binder = (LocationUpdateService.LocationUpdateBinder) service;
            // The callback arrives from the service, so every UI-touching reaction is posted with
            // runOnUiThread.
            binder.getService().setCallback(new LocationUpdateCallback() {
                @Override
                public void locationUpdate(int updateStatue) {
                    // With vehicles already listed, a location tick refreshes the whole company
                    // fleet; otherwise it falls back to loading car data, but only when the stored
                    // user status allows it.
                    if (phCarList != null && phCarList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is set before the refresh so the fleet request can tell
                                // a timed update apart from a user-started load.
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


    float targetZoomLevel = 0.0f;

    /**
     * One listener serves every request made here; the integer flag passed with each request
     * selects the branch that parses its reply.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int flag) {
            switch (flag) {
                case 1://版本更新
                    // An empty body or an empty JSON array means no version record, which clears
                    // the notice flag the same as being up to date.
                    if (!result.equals("") && !result.equals("[]")) {
                        List<VersionData> versions = Utility.getJsonParseArray(result,
                                VersionData.class);
                        if (versions.size() == 0) {
                            return;
                        }
                        VersionData version = versions.get(0);
                        // Only a server code strictly greater than the local code prompts; equal
                        // codes count as current.
                        if (mLocalVersion < version.getApk_code()) {
                            if (version.getApk_forcedUpdate() == 0) {
                                // An optional update is skipped when the user earlier refused this
                                // exact version string; the default "0" means nothing was refused
                                // yet.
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
                                // A forced update sets the notice flag and shows dialog type 2
                                // instead of the optional type 0.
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
                    // The reply must contain "key" to be treated as a department tree; it is
                    // parsed first and then cached under "deptVnames".
                    if (!result.equals("") && result != null && result.indexOf("key") != -1) {
                        parseResult(result);
                        mSharePreference.put("deptVnames", result);
                    } else {
                        ToastUtil.showLongToast(mContext, "网络异常!请退出应用重进!");
                    }
                    break;
                case 3:
                case 4:
                    // The old list is cleared before being replaced, so a failed parse leaves no
                    // stale markers behind.
                    mListMarkers.clear();
                    mListMarkers = Utility.getNewJsonParseArray(result, CarDetailData.class);
                    if (mListMarkers != null && mListMarkers.size() > 0) {
                        // Once vehicle positions exist, the device's own location is stopped and
                        // hidden so only vehicles are drawn.
                        if (mLocationClient != null) {
                            mLocationClient.stop();
                        }
                        mBaiduMap.setMyLocationEnabled(false);
                        mBaiduMap.clear();
                        for (int i = 0; i < mListMarkers.size(); i++) {
                            CarDetailData carData = mListMarkers.get(i);
                            // A vehicle with a zero latitude or longitude is placed at this fixed
                            // fallback point instead of being skipped.
                            LatLng sourceLatLng = new LatLng(36.0933739832, 118.5211566933);
                            if (carData.getLat() != 0 && carData.getLng() != 0) {
                                sourceLatLng = new LatLng(carData.getLat(), carData.getLng());
                            }
                            // Every point goes through the converter and is written back into the
                            // same object, so the list holds converted coordinates from here on;
                            // converting it again would shift it twice.
                            mBaiduConverter.coord(sourceLatLng);
                            LatLng desLatLng = mBaiduConverter.convert();
                            carData.setLat(desLatLng.latitude);
                            carData.setLng(desLatLng.longitude);
                        }

                        // For this one department the markers are drawn only after each vehicle's
                        // ACC state has been fetched, one request per vehicle; other departments
                        // are drawn at once.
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
                                    // Mileage is rounded half-up to two decimals, for example
                                    // "12.345" shows as "12.35km".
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

                                // Both channels' added oil are summed for display, for example
                                // 10.5 and 4.25 show as "14.75L".
                                double addOilDay1 = jsonObject.getDouble("addOilDay1");
                                double addOilDay2 = jsonObject.getDouble("addOilDay2");
                                double addOilT = addOilDay1 + addOilDay2;
                                mAddOil.setText(String.format("%.2f", addOilT) + "L");

                                double oilCost100km = jsonObject.getDouble("oilCost100km");
                                mOilUse.setText(String.format("%.2f", oilCost100km));


                                mOilSumLayout.setVisibility(View.VISIBLE);
                                mOilSumDivider.setVisibility(View.VISIBLE);
                                // Each tank shows its residual followed by its capacity in
                                // brackets, and the total is the sum of the two residuals only.
                                double alloil1 = jsonObject.getDouble("alloil1");
                                double oilResidual1 = jsonObject.getDouble("oilResidual1");

                                double alloil2 = jsonObject.getDouble("alloil2");
                                double oilResidual2 = jsonObject.getDouble("oilResidual2");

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
                    JSONObject jsonParse = JSONObject.parseObject(result);
                    if (jsonParse != null) {
                        JSONArray okList = jsonParse.getJSONArray("sendOKList");
                        // Success needs a non-empty "sendOKList"; only then is the send dialog
                        // closed and released, otherwise it stays open for another try.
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
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        boolean errorCode = jsonObject.getBoolean("invokeStatus");
                        if (errorCode) {
                            JSONObject data = jsonObject.getJSONObject("row");
                            if (data != null) {
                                int state = data.getIntValue("acc");

                                String vName = data.getString("vehicleName");
                                // Only the first vehicle in the list is compared, so an ACC reply
                                // for any other vehicle leaves the markers unchanged.
                                if (mListMarkers.size() > 0) {
                                    String gps_Vname = mListMarkers.get(0).getVName();
                                    if (vName.equals(gps_Vname)) {
                                        mListMarkers.get(0).setAcc(state);
                                        vehicleAccMarkerOnMap(mListMarkers);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 7: {//车辆传感器
                    JSONObject jsonObject1 = JSONObject.parseObject(result);
                    // A sensor reply counts only with code 0; each sensor kind is shown only when
                    // its comma-separated value string is non-empty.
                    if (jsonObject1 != null && jsonObject1.getIntValue("code") == 0) {

                        JSONObject data2 = jsonObject1.getJSONObject("data");
                        if (data2 != null) {
                            String temperature = data2.getString("temperature");
                            if (temperature != null && !temperature.isEmpty()) {
                                mTemperatureLayout.setVisibility(View.VISIBLE);
                                mTemperatureDivider.setVisibility(View.VISIBLE);
                                // Values are split on commas, one entry per sensor, for example
                                // "20.5,21.0" gives two temperature readings.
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
                    JSONObject jsonObject2 = JSONObject.parseObject(result);
                    // The export goes ahead only for a positive code; zero or a negative code
                    // shows the no-data message.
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
                                    // The first column is the zero-based row index, so the first
                                    // vehicle is numbered 0.
                                    list.add(i + "");
                                    list.add(resultBean.getVName());
                                    list.add(resultBean.getCompanyName());
                                    String isOnLine;
                                    // Any online value other than 1 is shown as offline.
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
                                // Each row holds seven columns in fixed order: index, vehicle
                                // name, company, online state, location, GPS time, speed.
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
                    // An empty body or empty array ends the share request with a failure message
                    // before any JSON parsing.
                    if (result.equals("") || result.equals("[]")) {
                        ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "查询失败");
                        return;
                    }
                    JSONObject jsonObject2 = JSONObject.parseObject(result);
                    if (jsonObject2 != null) {
                        boolean success = jsonObject2.getBoolean("success");
                        if (success) {
                            // Only a successful reply provides the token handed to the WeChat
                            // share; on failure the server message is shown when present.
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
                    // With no maintenance notice the branch returns quietly, showing nothing.
                    if (result.equals("") || result.equals("[]")) {
                        return;
                    }
                    JSONObject jsonObject1 = JSONObject.parseObject(result);
                    if (jsonObject1 != null) {
                        if (jsonObject1.getBoolean("success")) {
                            // The dialog is built 180 pixels narrower than the window, with
                            // wrap-content height, and slides in from the bottom.
                            UniversalDialog mContentDialog = new UniversalDialog.Builder(mContext)
                                    .setContentView(R.layout.dialog_maintain_notice)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2)
                                    .setFromBottom(true).create();

                            // The close button dismisses the dialog it was attached to.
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
            // Any failed reply, whatever its flag, shows the same generic data-error toast.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int flag) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };


    List<CarDetailData> mListMarkers = new ArrayList<>();


    private boolean isFirstClick = true;


    List<PhCarDetailData> phCarDetailDataList = new ArrayList<>();

    List<PhCarDetailData> phCarList = new ArrayList<>();
    private List<Marker> markers = new ArrayList<>();
    private int clickId = 0;
    private int clickCode = 0;


    private final int SDK_PERMISSION_REQUEST = 127;
}
