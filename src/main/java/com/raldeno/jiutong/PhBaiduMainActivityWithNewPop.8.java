package com.raldeno.jiutong;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.raldeno.jiutong.activity.CameraActivity;
import com.raldeno.jiutong.activity.ColdTrainRouteActivity;
import com.raldeno.jiutong.activity.GoodHistoryRouteActivity;
import com.raldeno.jiutong.activity.HistoryRouteActivity;
import com.raldeno.jiutong.activity.HistoryVideoActivity;
import com.raldeno.jiutong.activity.HumitureDataActivity;
import com.raldeno.jiutong.activity.HyStatisticsActivity;
import com.raldeno.jiutong.activity.OilDataActivity;
import com.raldeno.jiutong.activity.StatisticsActivity;
import com.raldeno.jiutong.activity.WebVideoActivity;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.PhCarDetailData;
import com.raldeno.jiutong.dialog.CustomDialog;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.WaitingDialogControll;
import com.cyrevo.framework.util.ToastUtil;
import java.util.ArrayList;
import java.util.List;

public class PhBaiduMainActivityWithNewPop extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    private BaiduMap mBaiduMap;

    private int mActionType;

    UniversalDialog sendMessageDialog;
    UniversalDialog shareDialog;
    private String mCompanyName;

    List<PhCarDetailData> phCarList;
    private LatLng clickLatLng;
    private List<Marker> markers;

    private LinearLayout mTemperatureBuild;
    private RelativeLayout mTemperatureLayout;
    private View mTemperatureDivider;
    private RelativeLayout mHumidityLayout;
    private View mHumidityDivider;
    private LinearLayout mHumidityBuild;
    private String vehicleSensorNum;

    private Handler handler;
    private LatLng mCurrentlatLng;

    /**
     * Fills the bottom info panel for the vehicle at index in phCarList and rebinds every panel
     * button to that vehicle. The weather text is passed in rather than read from the list. Call
     * it again whenever the selected vehicle changes, because each listener captures the index.
     */
    @SuppressLint({"NewApi", "SetTextI18n"})
    private void showMarkerPhView(final int index, String weather) {
        // An index outside phCarList leaves the panel untouched. Each later phCarList.get(index)
        // relies on this check.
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

            mTemperatureLayout = findViewById(R.id.rl_temperature_content);
            mTemperatureBuild = findViewById(R.id.ll_temperature_layout);
            mTemperatureDivider = findViewById(R.id.view_temperature_divider);
            mHumidityLayout = findViewById(R.id.rl_humidity_content);
            mHumidityDivider = findViewById(R.id.view_humidity_divider);
            mHumidityBuild = findViewById(R.id.ll_humidity_layout);
            TextView statisticsTv = findViewById(R.id.tv_oil_statistics);

            // A last report older than 15*60*1000 = 900000 ms (15 minutes) counts as stale. A
            // stale vehicle whose status text contains "熄火" shows "熄火" in red. Any other stale
            // vehicle shows "离线".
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
                // With a fresh report, any positive speed means running. At zero speed, a
                // calcStopTime above 30 shows "停车", and 30 or less shows "静止".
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
            // The stop-time row takes its start time from the first usable field. It tries
            // startStopTime first. When the status is "离线" it then tries lasttime. When the status
            // contains "熄火" or "静止" it tries misfireTime. In every other case, or when the chosen
            // field is null or empty, the row and its divider are hidden.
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
            comNameTv.setText(mCompanyName);
            // The speed is formatted to two decimals, so 45.678 becomes "45.68", and inserted into
            // the speed_unit string.
            speedTv.setText(mContext.getString(R.string.speed_unit,
                    String.format("%.2f", phCarList.get(index).getSpeed())));

            setDriverTvContent(driverTv, index);
            setWeatherTvContent(weatherTv, weather);

            timeTv.setText(phCarList.get(index).getLasttime());
            setAddressTvContent(originTv, index);


            // 温度传感车辆显示温湿度
            final String vehicleNum = phCarList.get(index).getName();
            // A vehicle name containing "温" marks a temperature-sensor vehicle, and only then are
            // the temperature and humidity rows shown.
            if (vehicleNum != null
                    && vehicleNum.contains("温")) {
                mTemperatureLayout.setVisibility(View.VISIBLE);
                mTemperatureDivider.setVisibility(View.VISIBLE);
                mHumidityLayout.setVisibility(View.VISIBLE);
                mHumidityDivider.setVisibility(View.VISIBLE);
                // vehicleSensorNum is set before getVehicleSensor() runs, so the sensor request
                // uses this vehicle's name.
                vehicleSensorNum = phCarList.get(index).getName();
                getVehicleSensor();
            } else {
                // Clearing the name means a vehicle without sensors does not keep the previous
                // vehicle's sensor name.
                vehicleSensorNum = "";
                mTemperatureLayout.setVisibility(View.GONE);
                mTemperatureDivider.setVisibility(View.GONE);
                mHumidityLayout.setVisibility(View.GONE);
                mHumidityDivider.setVisibility(View.GONE);
            }

            // The oil statistics entry is enabled for names containing "油", or when the current
            // dept number equals one of the two listed values. In all other cases it is greyed out
            // and not clickable.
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
            findViewById(R.id.iv_current_car).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markers != null && markers.size() != 0 && phCarList != null
                            && phCarList.size() != 0 && phCarList.size() > index) {
                        // markers is read with the same index as phCarList, so both lists are
                        // expected to hold the same vehicles in the same order.
                        Marker marker = markers.get(index);
                        if (marker != null) {
                            String carNum = phCarList.get(index).getName();
                            Bundle phBundle = new Bundle();
                            phBundle.putString("currentMapVehicle", carNum);
                            phBundle.putInt("currentMapIndex", index);
                            // The bundle carries the vehicle name and list position, and
                            // onMarkerClick reads these from the marker. Going through
                            // onMarkerClick makes this button behave exactly like tapping the
                            // marker on the map.
                            marker.setExtraInfo(phBundle);
                            onMarkerClick(marker);
                        }
                    }
                }
            });

            LinearLayout preCarLl = (LinearLayout) findViewById(R.id.ll_pre_car);
            preCarLl.setOnClickListener(view -> {
                if (markers != null && markers.size() != 0 && phCarList != null && phCarList.size
                        () != 0) {
                    // Java's % keeps the sign of the left operand. Adding size and taking % again
                    // makes the result wrap instead of going negative. For example, with index 0
                    // and 5 vehicles: -1 % 5 = -1, -1 + 5 = 4, and 4 % 5 = 4, which is the last
                    // vehicle.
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
                    // The last vehicle wraps to the first. For example, with index 4 and 5
                    // vehicles, (4 + 1) % 5 = 0.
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

            findViewById(R.id.tv_guiji).setOnClickListener(view -> {
                // The history route screen depends on the vehicle. A "温" vehicle that has door
                // data opens the cold-chain route. Any other "温" vehicle opens the goods route.
                // All remaining vehicles open the plain history route.
                int index1 = phCarList.get(index).getName().indexOf("温");
                Intent intent = null;
                if (index1 != -1) {
                    if (phCarList.get(index).getDoor() != null) {
                        intent = new Intent(mContext, ColdTrainRouteActivity.class);
                    } else {
                        intent = new Intent(mContext, GoodHistoryRouteActivity.class);
                    }
                } else {
                    intent = new Intent(mContext, HistoryRouteActivity.class);
                }
                intent.putExtra("carNum", phCarList.get(index).getName());
                mContext.startActivity(intent);
            });

            findViewById(R.id.tv_jiankong).setOnClickListener(view -> {
                // When mActionType is 1, the web video screen opens and receives the full position
                // snapshot as strings. Any other value opens the camera screen, which receives
                // only the name and id.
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

            findViewById(R.id.tv_msg).setOnClickListener(view -> {
                // The send-message dialog is built once and then reused. Its text and listeners
                // are reassigned on every open, so they always refer to the vehicle shown now.
                if (sendMessageDialog == null) {
                    sendMessageDialog = new UniversalDialog.Builder(mContext).setContentView
                            (R.layout.layout_send_message).setFullWidth()
                            .setFromBottom(true, Gravity.BOTTOM).create();
                }

                TextView carNumTv = sendMessageDialog.findViewById(R.id.tv_carNum);
                carNumTv.setText(phCarList.get(index).getName());
                ImageButton closeBtn = sendMessageDialog.findViewById(R.id.btn_close);
                closeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessageDialog.dismiss();
                    }
                });
                final EditText editText = sendMessageDialog.findViewById(R.id.edit);
                Button btn = sendMessageDialog.findViewById(R.id.btn_send);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = editText.getText().toString();
                        // An empty message shows a toast and leaves the dialog open. A non-empty
                        // one just closes it.
                        if (TextUtils.isEmpty(message)) {
                            ToastUtil.showLongToast(PhBaiduMainActivityWithNewPop.this, "消息不能为空");
                            return;
                        }
                        sendMessageDialog.dismiss();
                    }
                });
            });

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
                    // Note that the "carNum" extra here carries the vehicle id, while the name
                    // goes in "carName".
                    intent.putExtra("carNum", phCarList.get(index).getId());
                    intent.putExtra("carName", phCarList.get(index).getName());
                    mContext.startActivity(intent);
                }
            });

            // 定位当前车辆到地图中心
            findViewById(R.id.tv_location).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCompangAllVehicle();
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(clickLatLng);


                    // The map status is set first, with zoom 16 and the target at the horizontal
                    // centre, one fifth of the way down the screen. On a 1080x1920 screen that
                    // point is (540, 384). The newLatLng update that follows then moves
                    // clickLatLng into that spot, above the info panel. Swapping the two calls
                    // would change where the vehicle ends up.
                    MapStatus mapStatus = new MapStatus.Builder().targetScreen(new Point(WindowSizeUtil.getWidth(mContext)/ 2, WindowSizeUtil.getHeight(mContext)/5)).zoom(16).build();
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    mBaiduMap.setMapStatus(update);
                }
            });

            // 车辆导航到当前车辆
            findViewById(R.id.tv_vehicle_navigation).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A route can be planned only when the user's own position is known and the
                    // navigation SDK has finished initialising. The route runs from the user's
                    // position to the vehicle.
                    if (mCurrentlatLng != null && BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                        // The waiting dialog is shown before planning starts. The route result
                        // comes back through handler.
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
                        // The toast is posted through runOnUiThread so it is shown on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showLongToast(PhBaiduMainActivityWithNewPop.this, "无法获取定位信息，请打开GPS并授权定位！");
                            }
                        });
                    }

                }
            });

            // The video entry is always disabled here, whatever the vehicle.
            TextView tvShipin = (TextView) findViewById(R.id.tv_videos);
            tvShipin.setClickable(false);
            tvShipin.setEnabled(false);
            tvShipin.setTextColor(getResources().getColor(R.color.black_one));
            findViewById(R.id.tv_vehicle_share).setOnClickListener(view -> {
                // Unlike the message dialog, the share dialog is rebuilt on every tap. It asks for
                // a width of screen width minus 180 px.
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

                tvCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                    }
                });
                tvOneDay.setOnClickListener(v -> {
                    // The fixed choices pass 1, 3 or 7 days to saveDays for the vehicle name
                    // captured when the panel was filled.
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
                    // The "forever" choice passes 0 days.
                    saveDays(vehicleNum, 0);
                    shareDialog.dismiss();
                });
                tvDefineDay.setOnClickListener(v -> {
                    // The preset dialog is closed before the custom-days dialog opens, so only one
                    // of them is ever on screen.
                    shareDialog.dismiss();
                    //自定义分享
                    View view1 = getLayoutInflater().inflate(R.layout.share_define_dialog, null);
                    Button shareBtn = view1.findViewById(R.id.share_dialog);
                    final EditText daysEd = view1.findViewById(R.id.et_days);
                    final CustomDialog defineShareDialog = new CustomDialog(PhBaiduMainActivityWithNewPop.this, 0, 0, view1, R
                            .style.CustomDialogTheme);
                    defineShareDialog.setCancelable(true);
                    defineShareDialog.show();
                    shareBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An empty entry shows a toast and keeps the custom dialog open.
                            // Otherwise the text is parsed as an int before the dialog is
                            // dismissed and saveDays is called.
                            if (daysEd.getText() == null || daysEd.getText().toString().equals("")) {
                                ToastUtil.showLongToast(PhBaiduMainActivityWithNewPop.this, "天数不能为空！");
                                return;
                            }
                            int days = Integer.parseInt(daysEd.getText()
                                    .toString());
                            defineShareDialog.dismiss();
                            saveDays(vehicleNum, days);
                        }
                    });
                });
            });
        }
    }
}
