package com.raldeno.jiutong;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.raldeno.jiutong.activity.BillHistoryActivity;
import com.raldeno.jiutong.activity.CameraActivity;
import com.raldeno.jiutong.activity.GoodHistoryRouteActivity;
import com.raldeno.jiutong.activity.HistoryRouteActivity;
import com.raldeno.jiutong.activity.HistoryVideoActivity;
import com.raldeno.jiutong.activity.HumitureDataActivity;
import com.raldeno.jiutong.activity.HyStatisticsActivity;
import com.raldeno.jiutong.activity.OilDataActivity;
import com.raldeno.jiutong.activity.StatisticsActivity;
import com.raldeno.jiutong.activity.WebVideoActivity;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.dialog.CustomDialog;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.WaitingDialogControll;
import com.raldeno.jiutong.zibo.ZbMulti1078Activity;
import com.cyrevo.framework.util.ToastUtil;
import java.util.ArrayList;
import java.util.List;

public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    private TextView billTv;
    UniversalDialog sendMessageDialog;
    UniversalDialog shareDialog;
    private UniversalDialog videoDialog;
    private int mActionType;
    List<CarDetailData> mListMarkers;
    private String vehicleSensorNum;
    private Handler handler;
    private List<Marker> markers;
    private RelativeLayout mTemperatureLayout, mHumidityLayout;
    private LinearLayout mTemperatureBuild, mHumidityBuild;
    private View mTemperatureDivider, mHumidityDivider;
    private LatLng mCurrentlatLng;

    /**
     * Fills the bottom info panel for the vehicle at index num. It then rebinds every action
     * button so that each click acts on that vehicle. Each call replaces the listeners left by the
     * previous call. An index outside the list returns at once and leaves the panel unchanged.
     */
    private void showMarkerViewContent(final int num, final String weather) {
        if (null == mListMarkers || mListMarkers.size() <= num)
            return;
        TextView tv_comName = (TextView) findViewById(R.id.tv_comName);
        TextView tv_speed = (TextView) findViewById(R.id.tv_speed);
        TextView tv_driver = (TextView) findViewById(R.id.tv_driver);
        TextView tv_weather = (TextView) findViewById(R.id.tv_weather);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        mTemperatureLayout = (RelativeLayout) findViewById(R.id.rl_temperature_content);
        mTemperatureDivider = (View) findViewById(R.id.view_temperature_divider);
        mTemperatureBuild = (LinearLayout) findViewById(R.id.ll_temperature_layout);
        mHumidityLayout = (RelativeLayout) findViewById(R.id.rl_humidity_content);
        mHumidityDivider = (View) findViewById(R.id.view_humidity_divider);
        mHumidityBuild = (LinearLayout) findViewById(R.id.ll_humidity_layout);
        RelativeLayout stop_rl = (RelativeLayout) findViewById(R.id.stop_rl);
        View stop_time_line = findViewById(R.id.stop_time_line);
        TextView tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
        //车辆状态
        TextView tv_vehicle_status = (TextView) findViewById(R.id.tv_vehicle_status);
        //超过15分钟未定位视为离线
        if (System.currentTimeMillis() - Utility.getTimeMillis(mListMarkers.get(num).getGpsTime()) > 15 * 60 * 1000) {
            tv_vehicle_status.setText("离线");
            tv_vehicle_status.setTextColor(getResources().getColor(R.color.black_thr));
        } else {
            // Speed is parsed as a double here, so a value such as "0.0" shows as stationary. The
            // stop-time branch below compares the raw string with "0", so "0.0" skips the stop
            // time.
            if (Double.parseDouble(mListMarkers.get(num).getSpeed()) > 0) {
                tv_vehicle_status.setText("运行");
                tv_vehicle_status.setTextColor(getResources().getColor(R.color.green));
            } else {
                tv_vehicle_status.setText("静止");
                tv_vehicle_status.setTextColor(getResources().getColor(R.color.red));
            }
        }
        TextView tv_oil_statistics = (TextView) findViewById(R.id.tv_oil_statistics);
        // Only an exact "0" speed string fills in the stop time. Any other value hides the
        // stop-time row and its divider. Nothing in this method makes them visible again.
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
        // The vehicle name decides which features appear. A name containing "温" shows the
        // temperature and humidity rows and loads sensor data. A name containing "油" turns on oil
        // statistics.
        String vName = mListMarkers.get(num).getVName();
        //温湿度请求参数
        if (vName != null && vName.contains("温")) {
            mTemperatureLayout.setVisibility(View.VISIBLE);
            mTemperatureDivider.setVisibility(View.VISIBLE);
            mHumidityLayout.setVisibility(View.VISIBLE);
            mHumidityDivider.setVisibility(View.VISIBLE);
            // The sensor number is stored before getVehicleSensor runs, because that request reads
            // it from this field. The else branch clears it to an empty string so that a later
            // request does not use the previous vehicle.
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
                // The index is checked again at click time because both lists may have been
                // reloaded since this panel was filled in.
                if (markers == null || markers.size() == 0 || mListMarkers == null || mListMarkers.size() == 0 || mListMarkers.size() <= num)
                    return;
                Marker markerOptions = markers.get(num);
                if (markerOptions != null) {
                    String carNum = mListMarkers.get(num).getVName();
                    Bundle bundle = new Bundle();
                    bundle.putString("currentMapVehicle", carNum);
                    bundle.putInt("currentMapIndex", num);
                    // Before the click is forwarded, the vehicle name and index are put on the
                    // marker itself, so onMarkerClick can tell which vehicle was chosen.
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
            // Adding the list size before taking the modulo keeps the index from going negative.
            // For example, with num = 0 and 5 vehicles, (0 - 1 + 5) % 5 = 4, which wraps to the
            // last vehicle.
            preIndex = (num - 1 + mListMarkers.size()) % mListMarkers.size();
            // After the modulo the index is always below the list size, so this return cannot
            // fire. It stays as a guard that matches the other handlers.
            if (mListMarkers.size() <= preIndex)
                return;
            // The index is taken from mListMarkers but used on markers. Both lists must stay the
            // same length and in the same order, or the wrong marker is selected.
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
            // Wraps past the last vehicle back to the first. For example, with num = 4 and 5
            // vehicles, (4 + 1) % 5 = 0.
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
            // The history route screen is also chosen by whether the name contains "温". This
            // matches the sensor rule above.
            int index = mListMarkers.get(num).getVName().indexOf("温");
            if (index != -1)
                intent = new Intent(mContext, GoodHistoryRouteActivity.class);
            else
                intent = new Intent(mContext, HistoryRouteActivity.class);
            intent.putExtra("carNum", mListMarkers.get(num).getVName());
            mContext.startActivity(intent);
        });
//        监控
        findViewById(R.id.tv_jiankong).setOnClickListener(v -> {
            // Action type 1 opens the web video screen, which needs the full location snapshot.
            // Any other value opens the camera screen, which needs only the name and vehicle
            // number.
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
            // The send-message dialog is created once and then reused. Its close and send
            // listeners are rebound on every tap so they refer to the current vehicle.
            if (sendMessageDialog == null) {
                sendMessageDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_send_message).
                        setFullWidth().setFromBottom(true, Gravity.BOTTOM).create();
            }
            ((TextView) sendMessageDialog.findViewById(R.id.tv_carNum)).setText(mListMarkers.get(num).getVName());
            ((ImageButton) sendMessageDialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessageDialog.dismiss();
                }
            });
            final EditText editText = (EditText) sendMessageDialog.findViewById(R.id.edit);
            Button okButton = (Button) sendMessageDialog.findViewById(R.id.btn_send);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editText != null) {
                        // Text that is empty after trimming is rejected with a toast. Otherwise
                        // the trimmed text is sent and the field is cleared before the dialog
                        // closes.
                        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                            ToastUtil.showShortToast(PhBaiduMainActivityWithNewPop.this, "请输入发送信息！");
                        } else {
                            dispatchMessage(editText.getText().toString().trim(), num);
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
        billTv = (TextView) findViewById(R.id.tv_dzyd);
        // Electronic waybills are only enabled when the stored "cur_name" is "hkcs". If the key is
        // missing it defaults to "0". This branch never disables the button, so its state from an
        // earlier call carries over.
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
                // Navigation needs both a known current position and an initialised navigation
                // manager. The waiting dialog is shown first, and handler receives the route-plan
                // result.
                if (mCurrentlatLng != null && BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                    WaitingDialogControll.showWaitingDialog(PhBaiduMainActivityWithNewPop.this);
                    List<BNRoutePlanNode> list = new ArrayList<>();
                    //起点位置
                    BNRoutePlanNode startNode = new BNRoutePlanNode.Builder().longitude(mCurrentlatLng.longitude).latitude(mCurrentlatLng.latitude).build();
                    //终点位置
                    BNRoutePlanNode endNode = new BNRoutePlanNode.Builder().longitude(mListMarkers.get(num).getLng()).latitude(mListMarkers.get(num).getLat()).build();

                    list.add(startNode);
                    list.add(endNode);
                    // The start node must be added before the end node, because routePlan reads
                    // the list in that order.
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
                    // Network type is checked on every tap. Wi-Fi opens the video screen directly,
                    // a mobile connection asks the user to confirm first, and any other state
                    // shows a toast.
                    if (Utility.isNetworkConnected(PhBaiduMainActivityWithNewPop.this).equals("WIFI")) {
                        Intent intent = new Intent(mContext, ZbMulti1078Activity.class);
                        intent.putExtra("carNum", mListMarkers.get(num).getVName());
                        intent.putExtra("vehicleNum", mListMarkers.get(num).getVehicle_num());
                        PhBaiduMainActivityWithNewPop.this.startActivity(intent);
                    } else if (Utility.isNetworkConnected(PhBaiduMainActivityWithNewPop.this).equals("MOBILE")) {
                        // A new notice dialog is built on each mobile-network tap, and it is 180
                        // px narrower than the screen.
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
            TextView tv_videos = (TextView) findViewById(R.id.tv_videos);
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
            TextView tv_carNum = (TextView) shareDialog.findViewById(R.id.tv_carNum);
            TextView tv_cancel = (TextView) shareDialog.findViewById(R.id.tv_cancel);
            TextView tv_oneday = (TextView) shareDialog.findViewById(R.id.tv_oneday);
            TextView tv_threeday = (TextView) shareDialog.findViewById(R.id.tv_threeday);
            TextView tv_sevenday = (TextView) shareDialog.findViewById(R.id.tv_sevenday);
            TextView tv_forever_day = (TextView) shareDialog.findViewById(R.id.tv_forever_day);
            TextView tv_define_day = (TextView) shareDialog.findViewById(R.id.tv_define_day);

            tv_carNum.setText(mListMarkers.get(num).getVName());

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });
//            一天
            tv_oneday.setOnClickListener(d -> {
                // vName is captured when the panel is filled in, not when the button is clicked,
                // so a share always refers to this panel's vehicle.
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
                // A day count of 0 stands for a permanent share. For this reason the custom entry
                // below accepts only values above zero.
                saveDays(vName, 0);
                shareDialog.dismiss();
            });

//            自定义
            tv_define_day.setOnClickListener(d -> {
                // The share dialog is closed before the custom-days dialog opens, so the two are
                // never shown together.
                shareDialog.dismiss();
                View linearlayout = getLayoutInflater().inflate(R.layout.share_define_dialog, null);
                Button share_dialog = (Button) linearlayout.findViewById(R.id.share_dialog);
                EditText et_days = (EditText) linearlayout.findViewById(R.id.et_days);
                CustomDialog customDialog = new CustomDialog(this, 0, 0, linearlayout, R.style.CustomDialogTheme);
                customDialog.setCancelable(true);
                customDialog.show();
                share_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty entry and a value of zero or less are rejected with separate
                        // toasts. Text that Integer.parseInt cannot read throws
                        // NumberFormatException.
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

}
