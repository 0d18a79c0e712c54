/*
 * Shows a paged, filterable list of driver-safety alarms. Tapping an alarm opens a dialog with
 * that alarm's pictures, videos and vehicle details. The filters (time range, alarm type and
 * plate) are held in fields. Click handlers, the date-picker Handler and two input dialogs update
 * those fields, and getSecurityDefense reads them when it builds the list query. All three
 * requests share one response listener, which tells them apart by request ID: 1 fills the list, 2
 * opens the media dialog for the row held in currentBean, and 3 fills the type and scope views
 * inside that dialog. Request 3 is sent from the handler for reply 2, after the views it writes to
 * have been looked up.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.AlarmTypeBean;
import com.raldeno.jiutong.bean.AlarmVideoImageBean;
import com.raldeno.jiutong.bean.SecurityDefenseBean;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.AlarmTypeAdapter;
import com.raldeno.jiutong.utils.SecurityDefenseAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.HeaderOrFooterRecyclerView;
import com.raldeno.jiutong.view.WheelViewDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cyrevo.framework.util.ToastUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.ui.ControlPanel;

/**
 * The page counter and the filter fields are changed by the UI callbacks and read by each query.
 * The accumulated rows live in oldList, which the list adapter displays.
 */
public class SecurityDefenseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    /**
     * These labels show the chosen times. onClick reads their text back as the initial value of
     * the date picker.
     */
    private TextView mStartTime;
    private TextView mEndTime;
    //默认开始时间
    private String startTime = "2023-07-26 00:00:00";
    //默认结束时间
    private String endTime = "2023-07-26 23:59:59";
    //部门编号
    private String companyNum = StatisticsServerUrls.deptNum;
    //车牌号
    private String carName = "";
    //车队编号
    private String vehicleTeamNum = "";
    //页数和每页的数量
    private int page = 1;
    /**
     * Every assignment in this class sets rows to 10, so each request asks for ten rows per page.
     */
    private int rows = 10;
    /**
     * Set from the type of the chosen AlarmTypeBean. An empty value comes from the first entry in
     * the type list. The value is appended to the query as it is.
     */
    private String alarmType = "";

    /**
     * Set when a list row is tapped, before request 2 is sent. The reply 2 handler reads it to
     * fill the dialog and to choose the vehicle for request 3.
     */
    private SecurityDefenseBean.SecurityDetailBean currentBean;

    /**
     * Created on the first non-empty reply. Later replies give this same adapter the updated list
     * instead of creating a new one.
     */
    private SecurityDefenseAdapter securityDefenseAdapter;

    private SmartRefreshLayout securitySr;
    private HeaderOrFooterRecyclerView securityRv;
    /**
     * Holds the rows of the latest list reply. When a reply is empty and rows were loaded earlier,
     * it becomes a copy of oldList. Display always goes through oldList.
     */
    private List<SecurityDefenseBean.SecurityDetailBean> securityDetailBeanList;
    //刷新加载使用，保存已加载的数据
    private List<SecurityDefenseBean.SecurityDetailBean> oldList = new ArrayList<>();

    /**
     * Built on the first tap of the alarm-type label and kept for later taps, which show it again.
     */
    UniversalDialog alarmTypeDialog;
    private TextView chooseAlarmTv;
    private TextView alarmVehicleTv;
    UniversalDialog alarmVehicleDialog;
    //许可证的车辆类型和范围更新
    TextView alarmVehicleType;
    TextView alarmVehicleScope;
    /**
     * Set back to null when the dialog is closed, so the next reply 2 builds a fresh dialog whose
     * flipper starts empty.
     */
    UniversalDialog alarmFileDialog;
    /**
     * Position in this list is the position in the type dialog, and onTypeClick maps the tapped
     * position back to an entry here.
     */
    private List<AlarmTypeBean> alarmTypeBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate runs, so views from this layout already
        // exist during that call.
        setContentView(R.layout.activity_security_defense);
        super.onCreate(savedInstanceState);

        // The order of these entries fixes their order on screen. The first entry carries an empty
        // type, so choosing it sends an empty alarmType.
        alarmTypeBeanList.add(new AlarmTypeBean("", "全部"));
        alarmTypeBeanList.add(new AlarmTypeBean("吸烟", "吸烟"));
        alarmTypeBeanList.add(new AlarmTypeBean("打电话", "打电话"));
        alarmTypeBeanList.add(new AlarmTypeBean("1", "疲劳驾驶"));
        alarmTypeBeanList.add(new AlarmTypeBean("异常报警", "异常报警"));
        alarmTypeBeanList.add(new AlarmTypeBean("3", "前碰撞"));
        alarmTypeBeanList.add(new AlarmTypeBean("4", "行人碰撞"));
        alarmTypeBeanList.add(new AlarmTypeBean("5", "车距过近"));
        alarmTypeBeanList.add(new AlarmTypeBean("6", "车道偏移"));
        alarmTypeBeanList.add(new AlarmTypeBean("7", "注意力分散"));
        alarmTypeBeanList.add(new AlarmTypeBean("2", "不良驾驶行为"));
        alarmTypeBeanList.add(new AlarmTypeBean("8", "盲区监测"));

    }

    /**
     * This screen reads no intent extras.
     */
    @Override
    protected void getExtras() {

    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.vTitle);
        tvTitle.setText(mContext.getResources().getString(R.string.security));
        tvTitle.setVisibility(View.VISIBLE);

        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);

        // Both fields are replaced before any request is sent. The start becomes the date from
        // Utility.getCurTimeZero at midnight, and the end becomes Utility.getCurTime.
        startTime = Utility.getCurTimeZero() + " 00:00:00";
        mStartTime.setText(startTime);

        endTime = Utility.getCurTime();
        mEndTime.setText(endTime);

        securitySr = findViewById(R.id.securitySr);

        //刷新组件初始化
        securitySr.setRefreshHeader(new ClassicsHeader(this));
        // The header drives pull-to-refresh and the footer drives pull-up load-more. Their
        // listeners are attached in setListener.
        securitySr.setRefreshFooter(new ClassicsFooter(this));

        securityRv = findViewById(R.id.securityRv);
        // Vertical and not reversed, so the first row returned by the server is at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        securityRv.setLayoutManager(linearLayoutManager);

        alarmVehicleTv = findViewById(R.id.alarmVehicleTv);

        chooseAlarmTv = findViewById(R.id.chooseAlarmTv);
    }

    @Override
    protected void setListener() {
        // Both time rows, the search button and both filter labels send their clicks to this
        // activity's onClick.
        findViewById(R.id.ly_start_time).setOnClickListener(this);
        findViewById(R.id.ly_end_time).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);

        chooseAlarmTv.setOnClickListener(this);
        alarmVehicleTv.setOnClickListener(this);

        securitySr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 1 makes the reply handler clear oldList before adding rows,
                // so the list is replaced instead of extended.
                page = 1;
                rows = 10;
                getSecurityDefense(page, rows, carName);
                // The refresh animation ends after 2000 ms whether or not the reply has arrived
                // yet.
                securitySr.finishRefresh(2000);
            }
        });

        //上拉加载
        securitySr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Each load-more advances the page and keeps rows at 10. Starting from page 1 /
                // rows 10, two pulls give page 3 / rows 10.
                page++;
                rows = 10;
                getSecurityDefense(page, rows, carName);
                // The footer animation likewise ends after a fixed 2000 ms, independent of the
                // reply.
                securitySr.finishLoadMore(2000);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page with the current plate each time the screen returns to the
        // foreground, so pages already appended by load-more are not appended again.
        page = 1;
        getSecurityDefense(page, rows, carName);
    }

    /**
     * 根据时间等信息，获取主动防御数据
     *
     * @param page 页数
     * @param rows 显示的行数，即每页数据的数量
     */
    private void getSecurityDefense(int page, int rows, String vehiclePlateNum) {
        // The single-argument URLEncoder.encode uses the platform default charset. It turns spaces
        // into '+' and colons into %3A, so 2023-07-26 00:00:00 becomes 2023-07-26+00%3A00%3A00.
        String startTimeStr = URLEncoder.encode(startTime);
        String endTimeStr = URLEncoder.encode(endTime);
        // Request ID 1 sends the reply to the list branch of the listener. Empty filters still
        // appear as empty parameters; for example, an empty carName adds "&carName=&".
        httpMager.postMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/getSafeAlarmList?" +
                "dataTime=" + startTimeStr + "&alarmType=" + alarmType +
                "&dataTimeEnd=" + endTimeStr + "&carName=" + vehiclePlateNum + "&companyNum=" + companyNum + "&vehicleTeamNum=" +
                vehicleTeamNum + "&page=" + page + "&rows=" + rows, null, listener, 1, true,
                mContext.getString(R.string.logining));
    }

    /**
     * 根据车辆车牌，相关时间等信息，获取主动防御详细信息
     */
    private void getSecurityDefenseView(String vehicleNum, String alarmTagHex, String alarmTime) {
        // Only the alarm time is URL-encoded. The vehicle number and the tag are appended as they
        // are, and Type is fixed to jpg. The reply arrives as request ID 2.
        String alarmTimeStr = URLEncoder.encode(alarmTime);
        httpMager.postMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/getAllMedia?" +
                "vehicleNum=" + vehicleNum + "&AlarmTagHex=" + alarmTagHex + "&AlarmTime=" +
                alarmTimeStr + "&Type=jpg", null, listener, 2, true,
                mContext.getString(R.string.logining));
    }

    /**
     * 获取车辆的许可证信息，范围类型等
     */
    private void getVehicleTypeScope(String vehicleName) {
        // This is called only from the reply 2 handler, after alarmVehicleType and
        // alarmVehicleScope point into the open dialog. The reply arrives as request ID 3.
        httpMager.postMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/" +
                "getVehicleYZInfo?vehicleName=" + vehicleName, null, listener, 3, true,
                mContext.getString(R.string.logining));
    }

    /**
     * Receives the picker's result under the key "time". what 258 stores the start time and 259
     * stores the end time. Only the field and its label change; the list is not reloaded until a
     * search, a refresh or onResume.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 258://开始时间
                    startTime = data.getString("time");
                    mStartTime.setText(startTime);
                    break;
                case 259://结束时间
                    endTime = data.getString("time");
                    mEndTime.setText(endTime);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_start_time://开始时间
                // An empty label falls back to today at midnight. Passing 258 tells the Handler to
                // store the picked value as the start time.
                String startTimeStr = mStartTime.getText().toString();
                if (startTimeStr == null || startTimeStr.isEmpty()) {
                    startTimeStr = Utility.getCurTimeZero() + " 00:00:00";
                }
                WheelViewDialog.dataDialog(this, myHandler, 258, 6, startTimeStr);
                break;
            case R.id.ly_end_time://结束时间
                // An empty label falls back to the current time. 259 routes the picked value to
                // the end time.
                String endTimeStr = mEndTime.getText().toString();
                if (endTimeStr == null || endTimeStr.isEmpty()) {
                    endTimeStr = Utility.getCurTime();
                }
                WheelViewDialog.dataDialog(this, myHandler, 259, 6, endTimeStr);
                break;
            case R.id.btn_search:
                // Resetting the page to 1 makes the new query replace the list rather than append
                // to it.
                page = 1;
                rows = 10;
                getSecurityDefense(page, rows, carName);
                break;
            case R.id.alarmVehicleTv:
                //输入车牌号，点击确定按钮，车牌号在下面显示
                if (alarmVehicleDialog == null) {
                    alarmVehicleDialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_alarm_vehicle_et)
                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 300, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setFromBottom(true)
                            .create();
                } else {
                    alarmVehicleDialog.show();
                }
                EditText vehicleDialogEt = alarmVehicleDialog.findViewById(R.id.vehicleDialogEt);
                TextView alarm_cancel_tv = alarmVehicleDialog.findViewById(R.id.alarm_cancel_tv);
                TextView alarm_sure_tv = alarmVehicleDialog.findViewById(R.id.alarm_sure_tv);
                alarm_cancel_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel clears the plate filter as well as closing the dialog, so later
                        // queries cover all vehicles.
                        carName = "";
                        alarmVehicleTv.setText("请点击输入");
                        alarmVehicleDialog.dismiss();
                    }
                });
                alarm_sure_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String vehiclePlate = vehicleDialogEt.getText().toString();
                        // A plate shorter than 7 characters shows a toast and keeps the dialog
                        // open; for example, 6 characters is rejected while 7 is accepted. An
                        // empty entry clears the filter the same way Cancel does. The new plate is
                        // used from the next query on.
                        if (!vehiclePlate.equals("")) {
                            int length = vehiclePlate.length();
                            if (length >= 7) {
                                carName = vehiclePlate;
                                alarmVehicleTv.setText(carName);
                                alarmVehicleDialog.dismiss();
                            } else {
                                ToastUtil.showShortToast(mContext, "请输入完整车牌号！");
                            }
                        } else {
                            carName = "";
                            alarmVehicleTv.setText("请点击输入");
                            alarmVehicleDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.chooseAlarmTv:
                // Built lazily like the vehicle dialog. Each tap creates a new adapter over the
                // same alarmTypeBeanList.
                if (alarmTypeDialog == null) {
                    alarmTypeDialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_alarm_type_choose)
                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setFromBottom(true)
                            .create();
                } else {
                    alarmTypeDialog.show();
                }
                //RecyclerView初始化
                RecyclerView alarmTypeRv = alarmTypeDialog.findViewById(R.id.alarmTypeRv);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                alarmTypeRv.setLayoutManager(linearLayoutManager);
                AlarmTypeAdapter alarmTypeAdapter = new AlarmTypeAdapter(alarmTypeBeanList);
                alarmTypeRv.setAdapter(alarmTypeAdapter);
                //点击事件监听
                alarmTypeAdapter.setListener(new AlarmTypeAdapter.OnTypeClickListener() {
                    @Override
                    public void onTypeClick(int position) {
                        //设置alarmType
                        alarmType = alarmTypeBeanList.get(position).getType();
                        chooseAlarmTv.setText(alarmTypeBeanList.get(position).getAlarmContent());
                        alarmTypeDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * This listener is shared by all three requests, and requestID selects the branch. The
     * branches run through the HttpManager callback and touch the views directly.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int requestID) {
            // A null reply, an empty reply or a bare [] is dropped without a toast. For a list
            // request, the list keeps what it already shows.
            if (result == null || result.equals("[]")
                    || result.equals("")) {
                return;
            }
            Gson gson = new Gson();
            switch (requestID) {
                case 1:
                    try {
                        // Any exception while parsing or binding is printed and swallowed, which
                        // leaves the list unchanged.
                        SecurityDefenseBean securityDefenseBean = gson.fromJson(result, SecurityDefenseBean.class);
                        if (securityDefenseBean != null) {
                            //针对结果的判别，有些rows的数据为空，有不为空的
                            securityDetailBeanList = securityDefenseBean.getRows();
                            if (securityDetailBeanList != null && securityDetailBeanList.size() > 0) {
                                //同oldList，完成刷新加载功能
                                if (page == 1) {
                                    oldList.clear();
                                }
                                oldList.addAll(securityDetailBeanList);
                                if (securityDefenseAdapter == null) {
                                    securityDefenseAdapter = new SecurityDefenseAdapter(oldList);
                                    securityRv.setAdapter(securityDefenseAdapter);
                                } else {
                                    securityDefenseAdapter.setSecurityDetailBeanList(oldList);
                                    securityDefenseAdapter.notifyDataSetChanged();
                                }
                                // The listener reads oldList when the row is tapped, so the
                                // position indexes the list the adapter shows.
                                securityDefenseAdapter.setSecurityClickListener(new SecurityDefenseAdapter.OnSecurityClickListener() {
                                    @Override
                                    public void onSecurityClick(int position) {
                                        // The position comes from the adapter showing oldList. The
                                        // row is stored in currentBean before request 2 is sent,
                                        // so the reply can find it.
                                        if (oldList != null && oldList.size() > 0) {
                                            currentBean = oldList.get(position);
                                            //对话框显示查看内容
                                            getSecurityDefenseView(currentBean.getCarNum(), currentBean.getAlarmTagHex(),
                                                    currentBean.getAlarmTime());
                                        }
                                    }
                                });
                            } else {
                                //提示无数据
                                ToastUtil.showShortToast(mContext, "暂无主动预防数据!");
                                // An empty page leaves oldList and the adapter untouched, so the
                                // rows on screen stay as they were.
                                if (oldList != null && oldList.size() > 0) {
                                    securityDetailBeanList = new ArrayList<>();
                                    securityDetailBeanList.addAll(oldList);
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(mContext, "暂无主动预防数据!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Removing every backslash unescapes JSON that was embedded as a string. The
                    // text from the first '[' through the first ']' is then kept. For example,
                    // {"d":"[{\"type\":\"image\"}]"} becomes [{"type":"image"}].
                    String tempResultStr = result.replaceAll("\\\\", "");
                    int startIndex = tempResultStr.indexOf("[");
                    int endIndex = tempResultStr.indexOf("]");
                    // If there is no '[' at all, or the first ']' comes before the first '[', a
                    // format-error toast is shown and no dialog opens.
                    if (startIndex < 0 || endIndex < startIndex) {
                        ToastUtil.showShortToast(mContext, "数据格式错误！");
                        break;
                    }
                    String resultStr = tempResultStr.substring(startIndex, endIndex + 1);
                    int isCollection = resultStr.indexOf("[");
                    if (isCollection == 0) {
                        // TypeToken supplies the generic List type that Gson needs in order to
                        // build AlarmVideoImageBean elements.
                        Type type = new TypeToken<List<AlarmVideoImageBean>>() {
                        }.getType();
                        alarmVideoImageBeanList = gson.fromJson(resultStr, type);
                        //dialog显示，视频，图片获取
                        if (alarmFileDialog == null) {
                            // The dialog takes the screen width minus 60 and its content height,
                            // and it opens from the bottom.
                            alarmFileDialog = new UniversalDialog.Builder(mContext)
                                    .setContentView(R.layout.layout_alarm_file_view)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 60, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setFromBottom(true)
                                    .create();
                            // Closed with the back key or an outside tap, it is dropped as the close button drops it.
                            alarmFileDialog.setOnCancelListener(dialog -> alarmFileDialog = null);
                        } else {
                            alarmFileDialog.show();
                        }
                        if (alarmFileDialog != null) {
                            TextView tvAlarmType = alarmFileDialog.findViewById(R.id.alarmTypeName);
                            TextView alarmVehicleName = alarmFileDialog.findViewById(R.id.alarmVehicleName);
                            TextView alarmV_team_name = alarmFileDialog.findViewById(R.id.alarmVehicleTeamName);
                            TextView alarmDriverName = alarmFileDialog.findViewById(R.id.alarmDriverName);
                            TextView alarmTime = alarmFileDialog.findViewById(R.id.alarmTime);
                            TextView alarmSpeed = alarmFileDialog.findViewById(R.id.alarmSpeed);
                            //车辆类型和范围
                            alarmVehicleType = alarmFileDialog.findViewById(R.id.alarmVehicleType);
                            alarmVehicleScope = alarmFileDialog.findViewById(R.id.alarmVehicleScope);
                            //获取车辆类型和范围（对话框建好后再查，回复才有地方显示）
                            getVehicleTypeScope(currentBean.getCarName());

                            TextView alarmLocationDetail = alarmFileDialog.findViewById(R.id.alarmLocationDetail);
                            ViewFlipper alarmViewFlipper = alarmFileDialog.findViewById(R.id.alarmViewFlipper);
                            ImageView leftIv = alarmFileDialog.findViewById(R.id.iv_arrow_left);
                            ImageView rightIv = alarmFileDialog.findViewById(R.id.iv_arrow_right);
                            ImageView noPvIv = alarmFileDialog.findViewById(R.id.noPvIv);
                            TextView closeAlarmDialog = alarmFileDialog.findViewById(R.id.closeAlarmDialog);
                            //视频或者是图片进行获取
                            if (alarmVideoImageBeanList != null && alarmVideoImageBeanList.size() > 0) {
                                for (int i = 0; i < alarmVideoImageBeanList.size(); i++) {
                                    AlarmVideoImageBean bean = alarmVideoImageBeanList.get(i);
                                    if (bean.getType().equals("image") && !bean.getMediaPath().equals("")) {
                                        ImageView iv = new ImageView(mContext);
                                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                                , Utility.getDpAsPx(mContext, R.dimen.margin_100dp));
                                        ImageLoader.getInstance().displayImage(bean.getMediaPath(), iv);
                                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                        iv.setLayoutParams(layoutParams);
                                        alarmViewFlipper.addView(iv);
                                    } else if (bean.getType().equals("mp4") && !bean.getMediaPath().equals("")) {
                                        VideoView iv = new VideoView(mContext);
                                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                                , ViewGroup.LayoutParams.MATCH_PARENT);
                                        iv.setUp(bean.getMediaPath());
                                        //控制面板
                                        ControlPanel controlPanel = new ControlPanel(mContext);
                                        //去除全屏
                                        controlPanel.findViewById(R.id.ivRight).setVisibility(View.GONE);
                                        iv.setControlPanel(controlPanel);
                                        iv.start();
                                        iv.setLayoutParams(layoutParams);
                                        alarmViewFlipper.addView(iv);
                                    }
                                }
                            } else {
                                //隐藏视频，方便显示无视频
                                noPvIv.setVisibility(View.VISIBLE);
                                alarmViewFlipper.setVisibility(View.GONE);
                            }
                            // ViewFlipper wraps around, so stepping back from the first child
                            // shows the last one and stepping forward from the last shows the
                            // first.
                            leftIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //显示上一页
                                    alarmViewFlipper.showPrevious();
                                }
                            });
                            rightIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //显示下一页
                                    alarmViewFlipper.showNext();
                                }
                            });
                            closeAlarmDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clearing the field makes the next tapped alarm build a new
                                    // dialog instead of adding media to this one.
                                    alarmFileDialog.dismiss();
                                    alarmFileDialog = null;
                                }
                            });
                            //赋值
                            tvAlarmType.setText(currentBean.getAlarmName());
                            alarmVehicleName.setText(currentBean.getCarName());
                            alarmV_team_name.setText(currentBean.getVehicleTeamName());
                            alarmDriverName.setText(currentBean.getDriverName());
                            alarmTime.setText(currentBean.getAlarmTime());
                            alarmSpeed.setText(currentBean.getSpeed() + "KM/H");
                            alarmLocationDetail.setText(currentBean.getAddr());
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, "数据格式错误！");
                    }
                    break;
                case 3:
                    // The reply is expected to be one quoted JSON string. Backslashes are removed,
                    // then the first and last characters are dropped. For example,
                    // "{\"vehicle_type\":\"A\"}" becomes {"vehicle_type":"A"}.
                    String tempResult = result.replaceAll("\\\\", "");
                    String jsonStr = tempResult.substring(1, tempResult.length() - 1);
                    try {
                        // getString throws JSONException when either key is missing. The exception
                        // is caught, and both views keep their earlier text.
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        //车辆类型
                        String vehicleType = jsonObject.getString("vehicle_type");
                        //获取范围
                        String business_range = jsonObject.getString("business_range");
                        // These views belong to the media dialog that was open when request 3 was
                        // sent.
                        alarmVehicleType.setText(vehicleType);
                        alarmVehicleScope.setText(business_range);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void httpFalseListener(String result, int requestID) {
            // A failed request is logged and shown as a toast and is not retried. A running
            // refresh animation still ends on its own fixed delay.
            Log.e("TAG", "httpFalseListener: " + result + "," + requestID);
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int requestID) {
            // With no network, only a toast is shown, and every field stays as it was.
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };
    /**
     * Replaced by each parsed reply 2 and read right away to fill the flipper.
     */
    private List<AlarmVideoImageBean> alarmVideoImageBeanList = new ArrayList<>();
}
