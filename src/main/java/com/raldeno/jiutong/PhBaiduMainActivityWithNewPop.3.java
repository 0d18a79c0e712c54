package com.raldeno.jiutong;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.weather.WeatherSearch;
import com.baidu.mapapi.search.weather.WeatherSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BaojingData;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.service.ConnectService;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;

public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UniversalDialog updateContentDialog;
    private LinearLayout mCommonTitle, mBaojingLl, vehicleLl, luKuangLl;
    private ImageView ivLukuang, ivVehicle;
    private ListView mBaojingLv;
    private WeatherSearch mWeatherSearch;
    private WeatherSearchOption weatherSearchOption;
    private boolean isFirstLoginAfterUpdate;
    private TextView mSelCarsTv, mExportTv;
    private LinearLayout mBackButton;
    private MyAdapter mBaojingAdapter;// 报警消息所用的适配器
    public static List<BaojingData> mBaojingList = new ArrayList<BaojingData>();
    // 所勾选的车辆数据
    private List<CarTreeText> mSelectedCarsList;
    private CoordinateConverter mBaiduConverter;
    private GeoCoder mGeoCoder;
    private RadioButton mBaojingRb;
    private boolean isVehicleDriverStatus;
    private float defaultAnchor;// 车辆图片的默认坐标
    private int mActionType;// 为1时显示主动防御入口
    // 实时车况的popupWindow显示
    private LinearLayout mPopWindow;// popupWindow
    private TextView mTodayKm;
    private TextView mDriveInterval;
    private TextView mAddOil;
    private TextView mOilUse;
    private RelativeLayout mOilSumLayout;
    private View mOilSumDivider;
    private TextView mOilSum;
    private LinearLayout activeSecurityDefense;// 主动防御
    private LinearLayout wz_ll;// 违章
    private LinearLayout mDriverCheckLayout;// 驾检查询
    private Intent service;
    private boolean isDoubleDrag;
    private IWXAPI api;
    float targetZoomLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lines after super.onCreate use views from this layout (ivVehicle, mSelCarsTv,
        // mCommonTitle), so the layout is set before the base class runs its setup.
        setContentView(R.layout.activity_ph_baidu_main);
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mMapView = (MapView) findViewById(R.id.bdMap);
        mBaiduMap = mMapView.getMap();
        LocationClient.setAgreePrivacy(true);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // 设置旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);


        uiSettings.setEnlargeCenterWithDoubleClickEnable(false);
        //关闭惯性效果
        uiSettings.setInertialAnimation(false);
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
                // A pinch fires this callback many times. The flag makes the map recenter only
                // once per gesture, and onMapStatusChangeFinish clears it for the next pinch.
                if (isDoubleDrag == false) {//双指操作尚未进行中
                    isDoubleDrag = true;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // The two finger points become the corners of a bounds, so the new map center
                    // is the geographic midpoint between the fingers.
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
                    // This stores the zoom level from before the recentering status is applied.
                    targetZoomLevel = mBaiduMap.getMapStatus().zoom;//记录当前地图放大级别
                    MapStatusUpdate mapSatusUpdate = MapStatusUpdateFactory.newMapStatus(builder2.build());
                    mBaiduMap.setMapStatus(mapSatusUpdate);

                }
                return false;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Any finished status change re-arms the pinch recentering, including the change
                // this listener triggers itself.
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
        getAppVersionByPackageInfo();
        // "isNotice" is read once and cleared below. The notice dialog is built only on the first
        // start after it was set.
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
            isVehicleDriverStatus = true;
            defaultAnchor = 0.055f;
            ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_on));
        } else {
            defaultAnchor = 0.1f;
            isVehicleDriverStatus = false;
        }
        // 判断是否已登录
        if (Utility.getUserStatus(mSharePreference)) {
            mCommonTitle.setVisibility(View.GONE);// 隐藏标题栏
            CarTreeText text = new CarTreeText();
            text.setText(mSharePreference.getString("curNum", ""));
            mSelectedCarsList.add(text);// 添加当前车辆
            getCarData();// 查询车况
        } else {
            mSelCarsTv.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.GONE);
        }
        if (mBaiduMap != null) {
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // 地图加载好了，获取权限，需开启定位
                    if (!mSharePreference.getBoolean("isLocation", false)) {
                        mSharePreference.put("isLocation", true);
                        showMissingPermissionDialog("航天车联网在使用时需要申请以下权限：",
                                "1、定位权限，用于获取定位。\n" + "2、获取定位后，提供天气状况。\n", 1);
                        return;
                    }
                    // 特定部门类型只定位一次
                    if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                        getOneCurrentLocation();
                    } else {
                        getCurrentLocation();
                    }
                }
            });
        }
        // The flag is cleared right after the dialog is requested, so the maintenance dialog
        // appears once per flag set.
        if (mSharePreference.getBoolean("isPopMaintain", false)) {
            getMaintainDialog();
            mSharePreference.put("isPopMaintain", false);
        }
    }

    /**
     * 获取定位权限
     */
    private void getPermissions() {
        // Below API 23 this does nothing, so location is not started from this path.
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
                int requestCode = 127;
                // requestPermissions returns at once. The check below therefore succeeds only when
                // both permissions were already granted, and a grant made in the system dialog
                // does not start location here.
                this.requestPermissions(lackedPermission.toArray(new String[lackedPermission.size()]), requestCode);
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
     * type 1 is the location prompt and type 2 is the storage prompt for export. Any other value
     * only closes the dialog.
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
                // Cancelling clears the matching "asked" flag so the prompt is shown again later.
                if (type == 1)
                    mSharePreference.put("isLocation", false);
                else if (type == 2)
                    mSharePreference.put("isStorage", false);
                dialog.dismiss();
            }
        });
        // 禁止返回键消失提示框
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void getExtras() {
        // The connection service is started each time extras are read. The Intent is kept in a
        // field.
        service = new Intent(mContext, ConnectService.class);
        startService(service);
        // 根据isLiangke决定启动类型
        boolean isLiangke = mSharePreference.getBoolean("isLiangke", false);
        // mActionType is 1 unless "isLiangke" is set. setListener reads it to decide whether the
        // active defense entry is shown, so it must be set before setListener runs.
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
        mSelCarsTv = (TextView) findViewById(R.id.vSelCars);
        mExportTv = (TextView) findViewById(R.id.exportExcel);
        mBackButton = (LinearLayout) findViewById(R.id.btnBack);
        mCommonTitle = (LinearLayout) findViewById(R.id.ly_title);
        ivLukuang = (ImageView) findViewById(R.id.iv_lukuang);
        // The traffic icon starts in the "on" state and the vehicle icon in the "off" state.
        // onCreate switches the vehicle icon when the saved mode is on.
        ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng_on));
        luKuangLl = (LinearLayout) findViewById(R.id.ly_show_lukuang);
        ivVehicle = (ImageView) findViewById(R.id.iv_vehicle);
        ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_off));
        vehicleLl = (LinearLayout) findViewById(R.id.ly_show_vehicle);
        mBaojingLl = (LinearLayout) findViewById(R.id.ly_baojing_list);
        mBaojingLv = (ListView) findViewById(R.id.lvString);
        mBaojingRb = (RadioButton) findViewById(R.id.btn_baojing);
        // The adapter wraps the static shared alert list. Changes to mBaojingList made anywhere
        // show up here once the adapter is notified.
        mBaojingAdapter = new MyAdapter(mContext, mBaojingList, R.layout.pop_baojing_window_item);
        mBaojingLv.setAdapter(mBaojingAdapter);
        activeSecurityDefense = (LinearLayout) findViewById(R.id.activeSecurityDefense);
        wz_ll = (LinearLayout) findViewById(R.id.wz_ll);
        mDriverCheckLayout = (LinearLayout) findViewById(R.id.driverCheck);
        // popup
        mPopWindow = (LinearLayout) findViewById(R.id.ll_pop_window);
        mTodayKm = (TextView) findViewById(R.id.tv_vehicle_km_today);
        mDriveInterval = (TextView) findViewById(R.id.tv_vehicle_drive_interval);
        mAddOil = (TextView) findViewById(R.id.tv_vehicle_add_oil);
        mOilUse = (TextView) findViewById(R.id.tv_vehicle_oil_use);
        mOilSumLayout = (RelativeLayout) findViewById(R.id.rl_oil_sum);
        mOilSumDivider = findViewById(R.id.view_oil_sum_divider);
        mOilSum = (TextView) findViewById(R.id.tv_oil_sum);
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
        // The entry is only ever made visible here, never hidden, so its default state comes from
        // the layout.
        if (mActionType == 1) {
            activeSecurityDefense.setVisibility(View.VISIBLE);
        }
        // These two entries are hidden whatever the login state or action type.
        wz_ll.setVisibility(View.GONE);// 隐藏违章查询
        mDriverCheckLayout.setVisibility(View.GONE);// 隐藏驾检查询
        // 实时车况的popup
        findViewById(R.id.iv_pop_close).setOnClickListener(this);
    }
}
