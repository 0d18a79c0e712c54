package com.raldeno.jiutong;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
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
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BaojingData;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.VersionUpdate;
import com.cyrevo.framework.util.JsonUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {
    private LatLng clickLatLng;

    private BaiduMap mBaiduMap;

    private int mActionType;
    private String aloneVehicleName;
    private String vehicleSensorNum;

    private ImageView ivVehicle;
    private LinearLayout vehicleLl;
    private LinearLayout mPopWindow;
    private ImageView ivLukuang;

    private String mCompanyName;
    private float defaultAnchor;

    private boolean isVehicleDriverStatus;
    private TextView mExportTv;

    private VersionUpdate mVersionUpdate;
    private int mLocalVersion;

    private List<CarTreeText> mSelectedCarsList;
    List<PhCarDetailData> phCarDetailDataList;
    public static List<BaojingData> mBaojingList = new ArrayList<>();
    private HttpManager.HttpResponseListener listener;

    /* 显示选定的车辆位置 */
    List<PhCarDetailData> phCarList;
    private RadioButton mBaojingRb;
    private LinearLayout mBaojingLl;

    private UniversalDialog excelDialog;

    @Override
    public void onClick(View v) {
        // -1 is View.NO_ID, which no case below can match, so the click is only reported to the
        // user.
        if (v.getId() == -1) {
            ToastUtil.showShortToast(mContext, "未获取到控件");
            return;
        }
        switch (v.getId()) {
            case R.id.vSelCars:  // 点击选择车辆
                /* 将选择的车辆进行居中显示 */
                aloneVehicleName = "";
                clickLatLng = null;
                if (mPopWindow.getVisibility() == View.VISIBLE){
                    mPopWindow.setVisibility(View.GONE);
                }

                // With no vehicles loaded, the camera is left where it is and only the selection
                // screen opens.
                if (phCarList != null && phCarList.size() > 0) {
                    // 屏幕中心点为目标点
                    MapStatus mapStatus = new MapStatus.Builder()
                            .targetScreen(new Point(WindowSizeUtil.getWidth(mContext) / 2, WindowSizeUtil.getHeight(mContext) / 2)).build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    // Fit every selected vehicle's marker into view with 150 px padding on each
                    // side. This runs after the previous call has set the screen centre as the
                    // target point, so the fitted bounds end up centred on screen.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(getPhAllVehicleMarker(phCarList), 150, 150, 150, 150);
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                }


                // The current selection is passed to SelPhCarsActivity through shared preferences,
                // and its result comes back under request code 257.
                String selCars = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) mSelectedCarsList);
                SharedPreferencesUtil.save(mContext, "selCarNames", selCars);

                String PhCars = JsonUtil.ArrayToJson((ArrayList<PhCarDetailData>) phCarDetailDataList);
                SharedPreferencesUtil.save(mContext, "PhCarNames", PhCars);

                Intent intent2 = new Intent(mContext, SelPhCarsActivity.class);
                startActivityForResult(intent2, 257);
                break;

            case R.id.ly_show_lukuang:  // 点击路况图标
                // The traffic icon swaps to the opposite state image each time traffic is toggled.
                if (mBaiduMap.isTrafficEnabled()) {
                    mBaiduMap.setTrafficEnabled(false);
                    ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng_on));
                } else {
                    mBaiduMap.setTrafficEnabled(true);
                    ivLukuang.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_ludeng));
                }
                break;

            case R.id.ly_show_vehicle:  // 点击车的图标
                if (isVehicleDriverStatus) {
                    isVehicleDriverStatus = false;
                    ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_off));
                    // The anchor value is paired with the icon state: 0.1 when driver status is
                    // hidden, 0.055 when it is shown.
                    defaultAnchor = 0.1f;
                } else {
                    isVehicleDriverStatus = true;
                    ivVehicle.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vds_on));
                    defaultAnchor = 0.055f;
                }

                // Persisted so the chosen marker style survives restarts.
                mSharePreference.put("isVehicleDriverStatus",isVehicleDriverStatus);

                // Only dept types "27" and "3" load the whole company fleet. Reloading redraws the
                // markers with the new driver-status setting and anchor.
                if("27".equals(StatisticsServerUrls.deptType) || "3".equals(StatisticsServerUrls.deptType)){
                    getCompangAllVehicle();
                }

                break;

            case R.id.btn_weizhang:  // 点击违章查询
                startActivity(new Intent(mContext, WeizhangActivity.class));
                break;
            case R.id.btn_tongji:  // 点击统计
                // Action type 1 uses its own statistics and alarm screens; every other type uses
                // the defaults.
                if (mActionType == 1) {
                    startActivity(new Intent(mContext, HyStatisticsActivity.class));
                } else {
                    startActivity(new Intent(mContext, StatisticsActivity.class));
                }
                break;
            case R.id.btn_baojing:  // 点击实时报警
                if (mActionType == 1) {
                    Intent intent = new Intent(mContext, RealTimeAlarmActivity.class);
                    startActivity(intent);
                } else {
                    // With no alarms, only a toast is shown and the icon is greyed. The panel is
                    // not opened.
                    if (mBaojingList.size() == 0) {
                        ToastUtil.showShortToast(mContext, "暂无报警信息");
                        mBaojingRb.setBackgroundResource(R.mipmap.icon_hui_shishibaojing);
                        return;
                    }
                    // Toggles the alarm panel, with a coloured icon while it is open and a grey
                    // icon while it is closed.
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
                // On the first tap, the explanation dialog is shown and the flag is set. Every
                // later tap goes straight to the permission check.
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
        if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE)) {
            showExcelDialog();
        } else {
            XXPermissions.with(this).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // The export notice opens only if every permission in the storage group was
                    // granted. A partial grant does nothing.
                    if (all) {
                        showExcelDialog();
                    }
                }
            });
        }
    }

    private void showExcelDialog() {
        // The dialog is built once and reused. The text and button listeners are set again on
        // every call, so the text always shows the current company name.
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
                // The location request is sent before the dialog closes. Its result arrives
                // through the shared listener under code 6.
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

        mVersionUpdate = new VersionUpdate(mContext, true, "0");
        PackageInfo packInfo = null;
        // 获取packagemanager的实例
        try {
            packInfo = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The local version code is kept so the server's update response can be compared against
        // it.
        mLocalVersion = packInfo.versionCode;
        RequestParams params = new RequestParams();
        params.put("type", 1);
        // The number after the listener (1 here) is the request code the shared listener uses to
        // tell responses apart. Other codes in this class are 2, 3, 4, 5, 6, 7, 9, 11 and 33.
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/app/updateApk", params, listener, 1, true, mContext.getString(R.string.logining), true);
    }



    /**
     * 3. 获取部门数据
     */
    private void getDepartData() {
        String deptVnames = mSharePreference.getString("deptVnames", "");
        // The department tree is requested only when no department vehicle names are cached.
        if (isNull(deptVnames)) {
            httpMager.getMetd(mContext, ServerUrlConstant.FINDUSERDEPTTREE.getMethod(), null, listener, 2, true, mContext.getString(R.string.logining), false);
        }
    }

    /**
     * 4. 请求gps所需车辆
     */
    private void getCarData() {
        RequestParams params = new RequestParams();
        // The vehicle names are sent as one stored string under "curNum"; an empty string is sent
        // if nothing is stored.
        params.put("vNames", mSharePreference.getString("curNum", ""));
        params.put("actionType", mActionType);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/location/findCurLocsByvNames", params, listener, 3, true, mContext.getString(R.string.logining), false);
    }

    /**
     * 5. 请求维护弹窗所需数据
     */
    private void getMaintainDialog() {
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
        // An empty selection clears all markers and sends no request.
        if (mSelectedCarsList.size() == 0) {
            mBaiduMap.clear();
            return;
        }
        RequestParams params = new RequestParams();
        for (int i = 0; i < mSelectedCarsList.size(); i++) {
            // A vehicle flagged alone == 1 was picked singly. Its name is remembered for focusing,
            // and the flag is reset to 0 so later multi-car queries do not treat it as single
            // again.
            if (mSelectedCarsList.get(i).getAlone() == 1) {  // 单个查询
                aloneVehicleName = mSelectedCarsList.get(i).getText();
                mSelectedCarsList.get(i).setAlone(0);
            }
            // add rather than put, so each selected vehicle becomes a repeated vNames entry in one
            // request.
            params.add("vNames", mSelectedCarsList.get(i).getText());
        }
        params.put("actionType", mActionType);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/location/findCurLocsByvNames", params, listener, 4, true, mContext.getString(R.string.logining), false);
    }

    // 通过车牌号查询车辆ACC状态
    private void getVehicleAccStatus(String vNames) {
        try {
            // The plate name goes into the URL path, so it is percent-encoded first; plate names
            // can contain non-ASCII characters. If encoding throws, no request is sent.
            vNames = URLEncoder.encode(vNames, "UTF-8");
            httpMager.getMetd(mContext, ServerUrlConstant.FINDCURLOC.getMethod() + "/" + vNames, null, listener, 33, true, mContext.getString(R.string.logining), false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 发送消息

    final void sendMsg(String vehiclenNum, String content) {
        try {
            // The message text is placed in the URL path, so it is encoded for the same reason.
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

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", mSharePreference.getString("cur_name", ""));
        map.put("actionType", mActionType + "");
        RequestParams params = new RequestParams(map);
        httpMager.postMetd3(mContext,StatisticsServerUrls.NEW_BASE_URL + "/restful/appVideo/getVehicleStatus?", params, listener, 6, true, mContext.getString(R.string.logining));
    }


    // 查询车辆指数
    private void getOilIndex(String uuid, String vehicleName) {
        RequestParams params = new RequestParams();
        params.put("vehicleNum", uuid);
        params.put("vehicleName",vehicleName);
        httpMager.postMetd4(mContext, StatisticsServerUrls.VEHICLE_INDEX_QUERY, params, listener, 11, true, mContext.getString(R.string.logining));
    }

    // 获取车辆温湿度
    private void getVehicleSensor() {
        try {
            // The same encoded number is used both in the query string and as a parameter.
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
        JSONObject jo = JSONObject.parseObject(resultStr);
        // The rest of the parsing happens only when the server reports invokeStatus true;
        // otherwise the response is ignored silently.
        boolean invokeStatus = jo.getBoolean("invokeStatus");

        if (invokeStatus) {
            JSONObject orgTree = jo.getJSONObject("orgTree");

            if (orgTree != null) {
                mCompanyName = orgTree.getString("name");
                String deptNum = orgTree.getString("deptNum");
                orgTree.getString("key");
                String deptType = orgTree.getString("deptType");
                orgTree.getJSONArray("children");

                // These static fields hold the user's department for other screens. deptType is
                // also read by the vehicle-icon click handler.
                StatisticsServerUrls.deptNum = deptNum;
                StatisticsServerUrls.deptType = deptType;
                StatisticsServerUrls.deptUserName = mSharePreference.getString("cur_name","htclw");

                // deptType大于12时显示导出按钮
                if (Integer.valueOf(deptType) > 12) {
                    // parseResult may run off the main thread, so view changes are posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mExportTv = (TextView) findViewById(R.id.exportExcel);
                            if (mExportTv != null){
                                mExportTv.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                // Department types other than "27" and "3" get no fleet list, so the vehicle
                // selector is hidden.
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
                // A successful call without an org tree means the account has no data.
                ToastUtil.showShortToast(this, "该账号暂无数据！");
            }
        }
    }
}
