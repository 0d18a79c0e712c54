/*
 * Shows the cameras of one vehicle as a grid and opens a live video player for the camera the user
 * taps. Startup runs in a chain: the intent extras give the plate numbers, the camera list request
 * comes back with service ID 10, and that reply posts handler message 2, which starts the data
 * flow query (ID 1024). The flow reply sets the isRemind and isClose flags that every tile click
 * reads. For one organization value stored under the preference key zbhxwl, each resume also
 * fetches the day's played video time (ID 1200), which caps playback in playVideo. A "stopVideo"
 * broadcast opens the max-flow dialog through the same handler.
 */
package com.raldeno.jiutong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.videoactivity.PlayVideoTwoActivity;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CameraData;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.EventBusUtil;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.ViewHolder;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看车辆所有视频可观看的摄像头列表
 *
 * */
public class CameraActivity extends BaseActivity {

    private TextView mTitle;
    private ImageButton mCloseBtn;
    /**
     * One list backs the grid: it is handed to the adapter in findView and later refilled in place
     * with clear and addAll rather than replaced, and the default response branch indexes it by
     * service ID.
     */
    private List<CameraData> mCamerasList = new ArrayList<>();
    private GridView mGridView;
    private CameraAdapter myAdapter;
    /**
     * Plate number used for the camera list, start-video and play-time requests and passed to the
     * player; mVehicleNum below is used only for the flow query and as a player extra.
     */
    private String mCarNum = "";
    private String mVehicleNum = "";
    //视频播放总时长
    private double videoTimeTotal = 0.00;
    //流量达到提醒值、最大值的标志
    private boolean isRemind = false;
    /**
     * Set together with isRemind by the flow reply: (false,false) plays directly, (true,false)
     * asks first, and (false,true) blocks playback with the max-flow dialog.
     */
    private boolean isClose = false;
    private TextView mTvTishi;
    private RelativeLayout mLyLoading;
    private static final String TAG = "CameraActivity";


    /**
     * Called for each EventBusUtil posted while this activity is registered, which is from
     * findView until onStop.
     */
    @Subscribe
    public void onEvent(EventBusUtil ev) {
        ev.getMsgWhat();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed before super.onCreate, so it is already in place for any setup
        // the base class runs.
        setContentView(R.layout.activity_camera);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void findView() {

        // Paired with the unregister in onStop.
        EventBus.getDefault().register(this);

        this.mTitle = findViewById(R.id.tv_carNum);
        this.mCloseBtn = findViewById(R.id.btn_close);

        this.mGridView = findViewById(R.id.gridView);
        mTvTishi = findViewById(R.id.tv_tishi);

        // The grid uses CameraAdapter with the new item layout; MyAdapter is not used here.
        myAdapter = new CameraAdapter(mContext, mCamerasList, R.layout.layout_camera_item_new);
        mGridView.setAdapter(myAdapter);
        mLyLoading = findViewById(R.id.ly_loading);
        // Shows only whatever value mCarNum holds at this point; it starts as an empty string and
        // is assigned in getExtras.
        mTitle.setText(mCarNum);


    }

    @Override
    protected void getExtras() {

        mCarNum = getIntent().getStringExtra("carNum");
        mVehicleNum = getIntent().getStringExtra("vehicleNum");
        // Starts the request chain once both plate numbers are known; the flow query comes later,
        // from the camera list reply.
        getCamerasTask();
    }

    @Override
    protected void setListener() {

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the loading overlay that playVideo shows before it launches a player, so returning
        // from the player clears it.
        if (mLyLoading.isShown()) {
            mLyLoading.setVisibility(View.GONE);
        }

        // Only for the configured organization value; re-fetching on every resume keeps
        // videoTimeTotal current after the user comes back from a player.
        if ("示范运输集团".equals(SharedPreferencesUtil.get(this, "zbhxwl"))) {
            getVehicleVideoPlayTime();
        }


        //创建过滤器
        IntentFilter filter = new IntentFilter("stopVideo");
        //动态注册广播接收器
        if (myReceiver == null){
            myReceiver=new MyReceiver();
        }
        // From API 33 on, dynamically registered receivers must declare whether they are exported;
        // RECEIVER_NOT_EXPORTED limits this one to broadcasts from the app itself. The same
        // MyReceiver instance is reused across resumes.
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(myReceiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(myReceiver,filter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // EventBus delivers posts synchronously on the posting thread by default, so subscribers,
        // this activity's onEvent included, receive code 260 before the unregister below runs.
        EventBus.getDefault().post(new EventBusUtil(260));
        EventBus.getDefault().unregister(this);


    }

    private void getCamerasTask() {
        // Service ID 10 routes the reply to the camera list branch of the listener.
        httpMager.getMetd(mContext, ServerUrlConstant.FINDCAMERAS.getMethod() + mCarNum, null, listener, 10, true, mContext.getString(R.string.logining), false);
    }

    //开启终端上相关所有摄像头
    private void startVideo() {

        for (int i = 0; i < mCamerasList.size(); i++) {

            // The loop index is used as the service ID, so the listener's default branch can map
            // each "[n]" reply back to mCamerasList.get(index).
            httpMager.postMetd2(mContext, ServerUrlConstant.STARTVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + mCamerasList.get(i).getCameraId(), null, listener, i, true, mContext.getString(R.string.logining));

        }
    }

    //获取车辆当天视频已播放时长
    private void getVehicleVideoPlayTime() {
        Map<String, String> params = new HashMap<>();
        params.put("vehicleNum", mCarNum);
        RequestParams requestParams = new RequestParams(params);

        // Service ID 1200 routes the reply to the branch that stores videoTimeTotal.
        httpMager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/app/getVehicleDayVideoPlayRecord?", requestParams, listener, 1200, true, mContext.getString(R.string.logining));

    }

    //车辆流量查询
    private void vehicleFlowQuery() {

        Map<String, String> params = new HashMap<>();
        params.put("vehicleNum", mVehicleNum);
        RequestParams requestParams = new RequestParams(params);

        // Service ID 1024 routes the reply to the branch that sets isRemind and isClose.
        httpMager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/appVideo/queryFlow?", requestParams, listener, 1024, true, mContext.getString(R.string.logining));
    }


    /**
     * Single listener for every request here; httpSuccessListener dispatches on the service ID,
     * where 10, 1024 and 1200 are fixed requests and any other value is a camera index from
     * startVideo.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int servlceID) {
            if (result != null) {
                switch (servlceID) {
                    case 10:
                        //查询终端上相关摄像头列表
                        Log.e(TAG, "httpSuccessListener: "+result );

                        // Sent before the list is parsed, so the flow query starts whether or not
                        // any cameras came back.
                        handler.sendEmptyMessage(2);
                        List<CameraData> temp = Utility.getJsonParseArray(result, CameraData.class);
                        // A null or empty parse result leaves the previous list untouched and
                        // shows the hint text instead.
                        if (temp != null && 0 != temp.size()) {
                            mTvTishi.setVisibility(View.GONE);
                            mCamerasList.clear();
                            mCamerasList.addAll(temp);
                            for (int i = 0; i < mCamerasList.size(); i++) {

                                // Either branch marks the camera playable, so every listed camera
                                // gets a clickable tile; playVideo applies the same
                                // equipment-number and terminal-type test when it picks the
                                // player.
                                if (   mCamerasList.get(i).getEquipmentNum().length() > 5 && mCamerasList.get(i).getTermType().equals("GB2011JTTV")){
                                    mCamerasList.get(i).setCanPlay(true);
                                    myAdapter.notifyDataSetChanged();
                                }else {
                                    Log.e("TAG", "httpSuccessListener: "+i );

                                    mCamerasList.get(i).setCanPlay(true);
                                    myAdapter.notifyDataSetChanged();

                                }

                            }
                        }else {
                            mTvTishi.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 1024:

                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            // Only a positive code is read; otherwise the flags keep their current
                            // values.
                            if (code > 0) {
                                JSONArray jn = json.getJSONArray("flowData");
                                if (jn.length() > 0) {
                                    // Each element overwrites both flags, so the last element of
                                    // flowData decides the final state.
                                    for (int i = 0; i < jn.length(); i++) {
                                        JSONObject jd = jn.getJSONObject(i);
                                        //提醒流量
                                        String flow_remind = jd.getString("FLOW_REMIND");
                                        //最大流量
                                        String flow_max = jd.getString("FLOW_MAX");
                                        //已使用流量
                                        Long flow = Long.valueOf(jd.getLong("flowLength"));
                                        // flowLength is divided by 1024 three times, turning bytes
                                        // into GiB, e.g. 8589934592 / 1024 / 1024 / 1024 = 8.0.
                                        float flow_length = flow / 1024f / 1024f / 1024f;

                                        // getString returns the text "null" for a JSON null, and
                                        // that text is replaced by the defaults: 10 for the remind
                                        // value and 6 for the max value.
                                        if (flow_remind.equals("null")) {
                                            flow_remind = "10";
                                        }

                                        if (flow_max.equals("null")) {
                                            flow_max = "6";
                                        }


                                        //提醒流量10GB
                                        if (Float.valueOf(flow_remind) < flow_length) {
                                            // Example with the defaults remind 10 and max 6: 12.0
                                            // used is above 10 but not below 6, so isClose is set;
                                            // 8.0 used falls through to the last branch and clears
                                            // both flags.
                                            if (flow_length < Float.valueOf(flow_max)) {
                                                //提示继续观看视频
                                                isRemind = true;
                                                isClose = false;
                                            } else {
                                                //到达最大流量,提示不能播放视频了

                                                isRemind = false;
                                                isClose = true;
                                            }

                                        } else if (Float.valueOf(flow_remind) == flow_length) {
                                            // Usage exactly equal to the remind value counts as a
                                            // reminder, the same as usage between remind and max.
                                            isRemind = true;
                                            isClose = false;
                                        } else {
                                            //继续播放视频
                                            isRemind = false;
                                            isClose = false;
                                        }


                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;

                    case 1200:
                        try {
                            JSONObject json = new JSONObject(result);
                            // A "null" totalTime means nothing has been played yet, so the total
                            // goes back to 0.00 and not a stale value from the previous resume.
                            if (!(json.getString("totalTime").equals("null"))) {
                                videoTimeTotal = Double.valueOf(json.getString("totalTime"));
                            } else {
                                videoTimeTotal = 0.00;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:

                        // Start-video replies: "[1]" marks the camera playable, while "[2]", "[3]"
                        // and "[4]" mark it not playable and show a toast; any other text changes
                        // nothing.
                        if (result.equals("[1]")) {
                            //开启视频成功
                            mCamerasList.get(servlceID).setCanPlay(true);
                            myAdapter.notifyDataSetChanged();
                        } else if (result.equals("[2]")) {
                            // The int is concatenated in front of the name, so a camera named DSM
                            // gives the toast text "-2DSM…".
                            mCamerasList.get(servlceID).setCanPlay(false);
                            myAdapter.notifyDataSetChanged();
                            //视频已开启,不需要重复下发请求
                            ToastUtil.showShortToast(mContext, -2 + mCamerasList.get(servlceID).getName() + "正在上传数据,不需重复下发");
                        } else if (result.equals("[3]")) {
                            mCamerasList.get(servlceID).setCanPlay(false);
                            myAdapter.notifyDataSetChanged();
                            //开启视频失败
                            ToastUtil.showShortToast(mContext, -3 + mCamerasList.get(servlceID).getName() + "失败");
                        } else if (result.equals("[4]")) {
                            mCamerasList.get(servlceID).setCanPlay(false);
                            myAdapter.notifyDataSetChanged();
                            //流量超限
                            ToastUtil.showShortToast(mContext, -4 + mCamerasList.get(servlceID).getName() + "流量超限");
                        }
                        break;
                }

            }


        }


        @Override
        public void httpFalseListener(String errorMsg, int servlceID) {
            Log.e(TAG, "httpFalseListener: "+errorMsg );
        }

        @Override
        public void httpNoNetListener(int servlceID) {
            // The request does not reach the server, so only a generic error toast is shown; the
            // service ID is ignored.
            ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.error_server));
        }
    };

    /**
     * Grid adapter that draws each camera as an icon chosen by its name; only playable cameras get
     * a click handler.
     */
    class CameraAdapter extends CommonAdapter<CameraData> {
        public CameraAdapter(Context context, List<CameraData> datas, int layoutId) {
            super(context, datas, layoutId);//初始化对象，然后将入口参数赋值给对象的参数
        }

        //复写模板方法中的方法，为的是给控件赋值
        @Override
        public void convert(ViewHolder helper, final CameraData _T, int i) {
            // Views are looked up from the recycled item view on every bind, so each child must
            // exist in layout_camera_item_new.
            FrameLayout camera_layout = (FrameLayout) helper.getConverView().findViewById(R.id.fl_camera_layout);
            LinearLayout ly_loading = (LinearLayout) helper.getConverView().findViewById(R.id.ly_loading);
            TextView camera_name = (TextView) helper.getConverView().findViewById(R.id.tv_camera_name);
            ImageView itemImage = (ImageView) helper.getConverView().findViewById(R.id.video_camera_ic);

            if (null != _T.getName()) {
                camera_name.setText(_T.getName());
            } else {
                camera_name.setText("");
            }
            // The per-item loading view is always hidden here.
            ly_loading.setVisibility(View.GONE);

            if (_T.isCanPlay()) {
                //按摄像头名称显示对应图标
                switch (_T.getName()) {
                    // Exact, case-sensitive match on the camera name; several names share one
                    // icon, and any unmatched name falls to the default icon.
                    case "360环视":
                        itemImage.setImageResource(R.mipmap.video_tsz);
                        break;
                    case "ADAS":
                        itemImage.setImageResource(R.mipmap.video_adas);
                        break;
                    case "DSM":
                        itemImage.setImageResource(R.mipmap.video_dsm);
                        break;

                    case "车后":
                        itemImage.setImageResource(R.mipmap.video_vehicle_after);
                        break;
                    case "车门":
                    case "车前":
                        itemImage.setImageResource(R.mipmap.video_vehicle_before);
                        break;

                    case "车右":
                    case "罐右侧":
                        itemImage.setImageResource(R.mipmap.video_vehicle_right);
                        break;
                    case "车左":
                    case "罐左侧":
                        itemImage.setImageResource(R.mipmap.video_vehicle_left);
                        break;

                    case "司机":
                        itemImage.setImageResource(R.mipmap.video_vehicle_driver);
                        break;

                    case "通道":
                    case "通道2":
                        itemImage.setImageResource(R.mipmap.video_vehicle_access);
                        break;

                    case "车厢":
                    case "储物箱":
                        itemImage.setImageResource(R.mipmap.video_box);
                        break;
                    case "灌顶":
                        itemImage.setImageResource(R.mipmap.video_vehicle_top);
                        break;
                    case "其它":
                        itemImage.setImageResource(R.mipmap.video_other);
                        break;
                    default:
                        itemImage.setImageResource(R.mipmap.video_other);
                        break;

                }

                // The listener captures this binding's CameraData, so a tap plays the camera the
                // tile currently shows.
                camera_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The flow reply never sets both flags to true, so these three branches
                        // cover every state it produces.
                        if (!isClose && !isRemind) {
                            //继续观看视频
                            playVideo(_T);
                        } else if (isRemind && !isClose) {
                            // The dialog width is the screen width from WindowSizeUtil minus 180,
                            // with the height wrapping its content.
                            final UniversalDialog dialog = new UniversalDialog.Builder(mContext)
                                    .setContentView(R.layout.layout_flow_remind_dialog)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setFromBottom(true).create();
                            // "continueVideo" plays the camera and then closes the dialog;
                            // "noVideo" only closes it.
                            dialog.setOnClickListener(R.id.continueVideo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(_T);
                                    dialog.dismiss();
                                }
                            });

                            dialog.setOnClickListener(R.id.noVideo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                        } else if (isClose && !isRemind) {
                            // The max-flow dialog offers only a close button, so playback is not
                            // possible from this state.
                            final UniversalDialog dialog = new UniversalDialog.Builder(mContext)
                                    .setContentView(R.layout.layout_flow_max_dialog)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setFromBottom(true).create();

                            dialog.setOnClickListener(R.id.noVideo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
            } else {
                // Cameras that are not playable get the generic icon.
                itemImage.setImageResource(R.mipmap.video_other);
            }


        }

    }

    /**
     * Alternative adapter that colors each tile by its position instead of using icons; its click
     * rules match CameraAdapter.
     */
    class MyAdapter extends CommonAdapter<CameraData> {
        public MyAdapter(Context context, List<CameraData> datas, int layoutId) {
            super(context, datas, layoutId);//初始化对象，然后将入口参数赋值给对象的参数
        }

        //复写模板方法中的方法，为的是给控件赋值
        @Override
        public void convert(ViewHolder helper, final CameraData _T, int i) {

            final LinearLayout ll_camera_layout = (LinearLayout) helper.getConverView().findViewById(R.id.ll_camera_layout);
            final LinearLayout ly_loading = (LinearLayout) helper.getConverView().findViewById(R.id.ly_loading);
            TextView camera_name = (TextView) helper.getConverView().findViewById(R.id.tv_camera_name);

            if (null != _T.getName()) {
                camera_name.setText(_T.getName());
            } else {
                camera_name.setText("");
            }

            ly_loading.setVisibility(View.GONE);

            if (_T.isCanPlay()) {
                //按位置轮换背景色
                switch (i % 5) {
                    // Colors cycle every five positions, e.g. position 7 gives 7 % 5 = 2 and uses
                    // the third color.
                    case 0:
                        ll_camera_layout.setBackgroundColor(Color.parseColor("#A849DF"));
                        break;
                    case 1:
                        ll_camera_layout.setBackgroundColor(Color.parseColor("#1094F0"));
                        break;
                    case 2:
                        ll_camera_layout.setBackgroundColor(Color.parseColor("#F39800"));
                        break;
                    case 3:
                        ll_camera_layout.setBackgroundColor(Color.parseColor("#35CE72"));
                        break;
                    case 4:
                        ll_camera_layout.setBackgroundColor(Color.parseColor("#0CC3BD"));
                        break;
                }


                ll_camera_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (!isClose && !isRemind) {
                            //继续观看视频
                            playVideo(_T);
                        } else if (isRemind && !isClose) {
                            final UniversalDialog dialog = new UniversalDialog.Builder(mContext)
                                    .setContentView(R.layout.layout_flow_remind_dialog)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setFromBottom(true).create();
                            dialog.setOnClickListener(R.id.continueVideo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(_T);
                                    dialog.dismiss();
                                }
                            });

                            dialog.setOnClickListener(R.id.noVideo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                        } else if (isClose && !isRemind) {
                            final UniversalDialog dialog = new UniversalDialog.Builder(mContext)
                                    .setContentView(R.layout.layout_flow_max_dialog)
                                    .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setFromBottom(true).create();

                            dialog.setOnClickListener(R.id.noVideo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
            } else {
                // Cameras that are not playable get a gray background and no click handler.
                ll_camera_layout.setBackgroundColor(Color.parseColor("#808080"));
            }
        }

    }


    /**
     * Launches PlayVideoTwoActivity for cameras whose equipment number is longer than 5 characters
     * and whose terminal type is "GB2011JTTV", and PlayVideoActivity for all others. Both players
     * get the same identifying and resolution extras.
     */
    private void playVideo(CameraData cData) {
        // The daily time cap applies only to the configured organization value; other users play
        // without a remainTime extra.
        if ("示范运输集团".equals(SharedPreferencesUtil.get(CameraActivity.this, "zbhxwl"))) {

            //播放时长小于2小时
            if (videoTimeTotal < 2.00) {
                // Shows the loading overlay; onResume hides it when the user returns.
                handler.sendEmptyMessage(0);

                // Remaining allowance out of 2.00, e.g. a total of 0.5 gives remainTime 1.5, which
                // the player receives as a double extra.
                double remainTime = 2.00 - videoTimeTotal;
                if (cData.getEquipmentNum().length() > 5 && cData.getTermType().equals("GB2011JTTV")) {

                    Intent intent = new Intent(context, PlayVideoTwoActivity.class);
                    intent.putExtra("equipmentNum", cData.getEquipmentNum());
                    intent.putExtra("cameraId", cData.getCameraId());
                    intent.putExtra("cameraName", cData.getName());
                    intent.putExtra("carNum", mCarNum);//车牌号无颜色
                    intent.putExtra("vehicleNum", mVehicleNum);//车牌号有颜色
                    intent.putExtra("width", cData.getResWidth());
                    intent.putExtra("height", cData.getResHeight());
                    intent.putExtra("remainTime", remainTime);

                    context.startActivity(intent);


                } else {

                    Intent intent = new Intent(context, PlayVideoActivity.class);
                    intent.putExtra("equipmentNum", cData.getEquipmentNum());
                    intent.putExtra("cameraId", cData.getCameraId());
                    intent.putExtra("cameraName", cData.getName());
                    intent.putExtra("carNum", mCarNum);//车牌号无颜色
                    intent.putExtra("vehicleNum", mVehicleNum);//车牌号有颜色
                    intent.putExtra("width", cData.getResWidth());
                    intent.putExtra("height", cData.getResHeight());
                    intent.putExtra("remainTime", remainTime);
                    context.startActivity(intent);

                }
            } else {
                // A total of 2.00 or more launches nothing and only shows the daily-limit toast.
                handler.sendEmptyMessage(1);
            }
        } else {
            if (cData.getEquipmentNum().length() > 5 && cData.getTermType().equals("GB2011JTTV")) {

                Intent intent = new Intent(context, PlayVideoTwoActivity.class);
                intent.putExtra("equipmentNum", cData.getEquipmentNum());
                intent.putExtra("cameraId", cData.getCameraId());
                intent.putExtra("cameraName", cData.getName());
                intent.putExtra("carNum", mCarNum);//车牌号无颜色
                intent.putExtra("vehicleNum", mVehicleNum);//车牌号有颜色
                intent.putExtra("width", cData.getResWidth());
                intent.putExtra("height", cData.getResHeight());
                context.startActivity(intent);

            } else {

                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("equipmentNum", cData.getEquipmentNum());
                intent.putExtra("cameraId", cData.getCameraId());
                intent.putExtra("cameraName", cData.getName());
                intent.putExtra("carNum", mCarNum);//车牌号无颜色
                intent.putExtra("vehicleNum", mVehicleNum);//车牌号有颜色
                intent.putExtra("width", cData.getResWidth());
                intent.putExtra("height", cData.getResHeight());
                context.startActivity(intent);

            }
        }

    }


    /**
     * Created in onResume the first time and kept for reuse.
     */
    private MyReceiver myReceiver;

    @Override
    protected void onDestroy() {
        // Matches the registration made in onResume.
        super.onDestroy();
        //注销广播
        unregisterReceiver(myReceiver);
    }

    /**
     *
     * 广播接收器
     */
    public class MyReceiver  extends BroadcastReceiver {
        /**
         * Hands the event to the handler, which shows the max-flow dialog on the main thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("stopVideo")){
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it, which
     * for this field initializer is the thread that constructs the activity, so UI work runs
     * there. Codes: 0 shows loading, 1 shows the limit toast, 2 starts the flow query, 3 shows the
     * max-flow dialog.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    mLyLoading.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    ToastUtil.showShortToast(mContext, "该车当天观看视频时间已达到上限");
                    break;
                case 2:
                    //车辆流量查询
                    vehicleFlowQuery();
                    break;

                case 3:
                    //流量弹窗
                    final UniversalDialog dialog=new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_flow_max_dialog)
                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setFromBottom(true).create();


                    // Closing re-runs the flow query, so the flags reflect usage after the stopped
                    // playback.
                    dialog.setOnClickListener(R.id.noVideo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           //重新查询流量并关闭弹窗
                            vehicleFlowQuery();
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    };

}
