package com.raldeno.jiutong;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.ExcelUtils;
import com.raldeno.jiutong.utils.OpenFileUtils;
import com.raldeno.jiutong.utils.ServiceUtil;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {
    private LocationClient mLocationClient; // 声明一个LocationClient类对象
    private LocationClient mUserLocationClient;
    private boolean mFirstGetLocation;
    private int mActionType;
    private BaiduMap mBaiduMap;
    private  boolean isTimeUpdate;
    private ServiceConnection connection;
    private GeoCoder mGeoCoder;
    private UniversalDialog openExcelDialog;
    private LinearLayout mPopWindow;
    List<CarDetailData> mListMarkers;

    List<PhCarDetailData> phCarList;
    private TextView mExportTv;  //导出excel报表
    private int clickId;  //Marker标记点击事件id

    private HttpManager.HttpResponseListener listener;


    /**
     * @Title createExcel
     * @Description 创建Excel,并在外部存储的下载目录中创建一个 PATH=ExportExcel
     * 的文件夹
     */
    private void createExcel(ArrayList<ArrayList<String>> arrayList) {
        // The current time goes into the file name, so each export gets its own file unless two
        // exports happen within the same time value.
        String filePathString = ServiceUtil.getCurrentTime();

        if (getExternalStoragePath() != null) {
            // 路径包含文件名
            excelFilePath = getExternalStoragePath()
                    + "/ExportExcel/车辆上线离线报表" + filePathString
                    + ".xls";

            // An existing file at the exact path is deleted first, so initExcel always starts from
            // an empty workbook.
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
            // With an empty list only the header file is created and no dialog is shown.
            if (arrayList.size() > 0) {
                // 导入数据
                int rowNum = ExcelUtils.writeObjListToExcel(arrayList, excelFilePath, this,
                        mExportTv);
                // A row count of zero or less is treated as a failed write, and the error dialog
                // is shown instead.
                if (rowNum > 0) {
                    // The success dialog is created once and then reused. The first creation does
                    // not call show, so that first export relies on create to display it.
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
                    // The error dialog replaces openExcelDialog. After a failure, the next success
                    // reuses the error layout's dialog, because the null check no longer builds a
                    // new one.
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
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Files go in the app-specific Downloads folder, not the shared public one.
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
        File f = new File(Path);
        if (!f.exists()) {
            return false;
        }
        if (f.isFile()) {
            // Only a regular file counts; a directory at the same path returns false and is left
            // alone.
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
        File f = new File(Path);
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }


    /**
     * 用其他应用打开导出的Excel文件
     */
    private String excelFilePath;
    public void openFileManager() {
        // excelFilePath is only set by createExcel. This must run after an export has happened.
        File excelFile = new File(excelFilePath);
        try {
            OpenFileUtils.openFile(this, excelFile);
        } catch (Exception e) {
            ToastUtil.showShortToast(this, "无可用打开方式，请安装相关软件！");
            e.printStackTrace();
        }
    }


    private List<CarTreeText> mSelectedCarsList;
    private List<CarTreeText> mCancelCarsList;

    /*判断定位权限*/
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only request code 0x7F is handled here; any other code just shows the no-permission
        // toast.
        if(requestCode==0x7F){
            // Each entry in grantResults is checked in order, and the first denied entry stops the
            // loop at once with a toast. Granted entries are each acted on, so several grants
            // start location once per grant.
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                    // deptType "27" or "3" selects the real-time vehicle mode, which uses
                    // phCarList and mUserLocationClient. Every other value uses the dispatch mode
                    // with mListMarkers and mLocationClient. The same test decides the branch in
                    // onMarkerClick and in the reverse-geocode callback.
                    if("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)) {
                        getOneCurrentLocation();
                        if (phCarList != null && phCarList.size() > 0) {
                            // The map is only refit to all vehicles when phCarList already holds
                            // entries. The padding is 150 left, 150 top, 280 right and 150 bottom,
                            // in that order.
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

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode){
            case 0x101:
                if(data!=null){//车辆选择
                    isTimeUpdate=false;
                    // Both lists are cleared before they are replaced by the returned extras, so
                    // mSelectedCarsList and mCancelCarsList must already be non-null when result
                    // 0x101 arrives.
                    mSelectedCarsList.clear();
                    mCancelCarsList.clear();
                        mSelectedCarsList = (List<CarTreeText>) data.getSerializableExtra("cars");
                        mCancelCarsList = (List<CarTreeText>) data.getSerializableExtra("cCars");
                        // When "isCancel" is "t", both location clients are stopped and dropped,
                        // the map is cleared, and mFirstGetLocation is reset before the map is
                        // redrawn. Any other value keeps the running clients and only refreshes
                        // the vehicles.
                        if(SharedPreferencesUtil.get(mContext,"isCancel").equals("t")){//取消更新
                            if(mUserLocationClient!=null){
                                mUserLocationClient.stop();
                                // The client is set to null after stop so the next
                                // getOneCurrentLocation or getCurrentLocation builds a new
                                // LocationClient instead of reusing the stopped one.
                                mUserLocationClient=null;
                            }
                            if (mLocationClient != null) {
                                mLocationClient.stop();
                                mLocationClient=null;
                            }
                            mFirstGetLocation=true;
                            mBaiduMap.clear();
                            // The service is only unbound when it is both running and a connection
                            // is held.
                            if(ServiceUtil.isServiceRunning(this,"com.raldeno.jiutong.service.LocationUpdateService")){
                                if(connection!=null){
                                    unbindService(connection);
                                }
                            }
                            //更新地图
                            if(mSelectedCarsList!=null&&mSelectedCarsList.size()>0){
                                // When cars are selected, the user's own location layer is turned
                                // off and only the vehicles are drawn. When no cars are selected,
                                // the location layer comes back and the device location is
                                // started.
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
        try {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(this);
            }

            // 定位初始化
            LocationClientOption mOption = new LocationClientOption();
            mOption.setOpenGnss(true);
            // 设置开启gps
            mOption.setCoorType("bd09ll"); // 设置坐标类型
            // The options are set on every call, and a new listener is registered on every call.
            // Calling this again without nulling mLocationClient adds another MyLocationListener
            // to the same client.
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
        try {
            if (mUserLocationClient == null) {
                mUserLocationClient = new LocationClient(this);
            }

            // 定位初始化
            LocationClientOption mOption = new LocationClientOption();
            mOption.setOpenGnss(true);
            mOption.setCoorType("bd09ll"); // 设置坐标类型
            // As in getCurrentLocation, each call registers one more UserLocationListener on
            // mUserLocationClient unless the client was stopped and set to null first.
            mUserLocationClient.setLocOption(mOption); // 将LocationClientOption对象配置给LocationClient对象
            UserLocationListener listener = new UserLocationListener();
            mUserLocationClient.registerLocationListener(listener);
            mUserLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle mark = marker.getExtraInfo();
        // Markers without extra info are not handled here. Returning false lets the map apply its
        // default marker handling.
        if (mark == null) {
            return false;
        }
        //点击显示信息
        int id = mark.getInt("currentMapIndex");
        clickId=id;
        mPopWindow.setVisibility(View.VISIBLE);

        if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)){//实时定位数据显示
            // The size check guards only the oil request. The lines below index phCarList.get(id)
            // without that check.
            if(phCarList.size()>id&&phCarList.get(id).getName()!=null){
                getOilIndex(phCarList.get(id).getId(),phCarList.get(id).getName());
            }
            TextView mCarName = (TextView) findViewById(R.id.tv_vehicle_name);
            if (phCarList.get(id).getName() != null) {
                mCarName.setText(phCarList.get(id).getName());
            } else {
                mCarName.setText("");
            }
            TextView mLon = (TextView) findViewById(R.id.tv_lng);
            TextView mLat = (TextView) findViewById(R.id.tv_lat);
            // Coordinates are shown with six decimals. For example, 116.4 becomes "116.400000".
            mLon.setText(String.format("%.6f",phCarList.get(id).getLng()));
            mLat.setText(String.format("%.6f",phCarList.get(id).getLat()));
        } else { //车辆调度数据显示
            TextView mCarName = (TextView) findViewById(R.id.tv_vehicle_name);
            if (mListMarkers.get(id).getVName() != null) {
                mCarName.setText(mListMarkers.get(id).getVName());
            } else {
                mCarName.setText("");
            }
            TextView mLon = (TextView) findViewById(R.id.tv_lng);
            TextView mLat = (TextView) findViewById(R.id.tv_lat);
            mLon.setText(String.format("%.6f",mListMarkers.get(id).getLng()));
            mLat.setText(String.format("%.6f",mListMarkers.get(id).getLat()));
        }

        TextView mShare = (TextView) findViewById(R.id.tv_vehicle_share);
        // Sharing is only enabled when mActionType is 1. Otherwise the label is greyed out and
        // does not take clicks.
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
        TextView mHumit = (TextView) findViewById(R.id.tv_humiture);
        if ("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)){
            // The humiture view is shown only for names containing "温". INVISIBLE rather than GONE
            // keeps its space in the pop layout.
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
        // The map is centred on the marker. The pop's address is filled in later, from the reverse
        // geocode that runs when the map finishes moving.
        positionVehicle(latLng.latitude,latLng.longitude);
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
                LatLng pointCenter = mapStatus.target;
                //创建
                ReverseGeoCodeOption mReverseGeoCodeOption = new ReverseGeoCodeOption()
                        .location(pointCenter).
                                radius(500);
                mGeoCoder.reverseGeoCode(mReverseGeoCodeOption);
            }
        });

        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            /*获取详细地址信息*/
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Only the adcode of the result is passed on. It is turned into a string for
                // showMarkerPhView and showMarkerViewContent.
                int adcode = reverseGeoCodeResult.getAdcode();
                // The pop views are updated on the UI thread, because this callback can arrive off
                // it.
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
        return true;
    }


    /**
     * 车辆定位
     */
    private void positionVehicle(double lat, double lng) {
        MapStatus mapStatus = new MapStatus.Builder()
                .targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 5))
                .zoom(mBaiduMap.getMapStatus().zoom)//地图缩放级别
                .build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        //转换为地图支持的坐标
        LatLng llA = new LatLng(lat, lng);
        // The first setMapStatus moves the anchor point without animation. This animation then
        // slides the vehicle's coordinates to that point.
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
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // mCurrentlatLng keeps the latest user position for other code in the class to read.
            mCurrentlatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }

    }

}
