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

/**
 * Marker clicks, map clicks, view clicks and the map-loaded callback are all delivered to this one
 * activity, so the handlers share the fields below.
 */
public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener, View.OnClickListener,
        BaiduMap.OnMapLoadedCallback {
    /**
     * Blank final field, so it must be assigned exactly once while the object is being constructed
     * and can never change afterwards.
     */
    private final int SDK_PERMISSION_REQUEST;
    private List<CarTreeText> mSelectedCarsList;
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
    private boolean mFirstGetLocation, mBack;
    private WeatherSearch mWeatherSearch; // 天气服务
    private WeatherSearchOption weatherSearchOption; // 天气对象
    private LocationClient mUserLocationClient;
    private LatLng clickLatLng;
    UniversalDialog sendMessageDialog;
    UniversalDialog shareDialog;
    private int mActionType;
    private LinearLayout activeSecurityDefense;
    private IWXAPI api;
    private boolean isFirstLoginAfterUpdate;
    private LocationClient mLocationClient;
    List<CarDetailData> mListMarkers;
    private Intent service;
    private LocationUpdateService.LocationUpdateBinder binder;
    private TextView billTv;
    private boolean isFirstClick;
    private int padding;
    /**
     * Static array holding seven column headings, shared by all instances. Only the reference is
     * fixed by being static; the elements can still be reassigned, and any change is seen
     * everywhere.
     */
    private static String[] columnContent = new String[]{
            "序号", "车牌号", "所属公司", "当前状态", "当前位置", "位置对应时间", "速度"
    };
    private MyAdapter mBaojingAdapter;
    private LinearLayout mBaojingLl, wz_ll, vehicleLl, luKuangLl;
    private ListView mBaojingLv;
    /**
     * Static and public, so this list is shared by every instance and by any other class, and it
     * outlives this activity for as long as the process runs. Its contents are not cleared when
     * the activity is recreated.
     */
    public static List<BaojingData> mBaojingList = new ArrayList<>();
    private RadioButton mBaojingRb;
    private String vehicleSensorNum;
    private String mCompanyName; // 公司名称
    private float humidityVal1, humidityVal2, temperatureVal1, temperatureVal2; // 湿度显示的值/温度显示的值
    private int mBaojingDealPos;

    private int mLocalVersion;
    private static final String MAP_BUNDLE_VEHICLE = "currentMapVehicle";
    private static final String MAP_BUNDLE_INDEX = "currentMapIndex";
    private LatLng mCurrentlatLng;
    private float defaultAnchor;
    private TextView mExportTv;
    private UniversalDialog excelDialog, openExcelDialog;
    private String excelFilePath;
    private boolean isVehicleDriverStatus; // 是否车辆在运行状态

    private UniversalDialog updateContentDialog;
    private boolean isDoubleDrag;
    /**
     * Package-private and not final, unlike most fields here, so other classes in this package can
     * read or change it.
     */
    float targetZoomLevel;
    private boolean isTimeUpdate; // 定时更新
    private ServiceConnection connection;
    private List<CarTreeText> mCancelCarsList; //点击取消时用来保存未经过同意操作之前的车辆
    private HttpManager.HttpResponseListener listener;
    private int clickId, clickCode;
    private UniversalDialog videoDialog;
    List<PhCarDetailData> phCarDetailDataList;
    List<PhCarDetailData> phCarList; // 车辆列表
    private Handler handler;
    /**
     * 位置点集合
     */
    private List<Marker> markers;

    private String aloneVehicleName;

    //当前到达位置的车辆指令
    private int currentFlag;

}
