/*
 * Plays a live H.264 camera stream that arrives over a TCP socket, and runs timers that limit
 * viewing time and data use. When the TextureView's surface is ready, handler message 4 starts a
 * network thread and a MediaCodecThread. The network thread sends a binary request built by
 * getChar and tells the HTTP server to start the stream. It then splits each incoming chunk at the
 * TAG_1078 marker and appends every video payload to the sourceDataAll file. That file is handed
 * to the MediaCodecThread together with a MediaCodecUtil bound to the surface. A 60-second
 * countdown queries used flow and then continues, warns or stops; every teardown path calls
 * closeApp and then stopVideo, which retries the server stop request.
 */
package com.raldeno.jiutong.activity.videoactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.ServerUrls;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.EventBusUtil;
import com.raldeno.jiutong.utils.MediaCodecThread;
import com.raldeno.jiutong.utils.MediaCodecUtil;
import com.raldeno.jiutong.utils.SystemBarTintManager;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.cyrevo.framework.util.PermetionUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared between the main thread, which runs the handler, timers' UI callbacks and
 * teardown, and the network thread, which writes len, rcvBytes, isRTP and cacheStr and appends to
 * the stream file.
 */
public class PlayVideoTwoActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "PlayVideoTwoActivity";
    private static final String ENCODING_ISO_8859_1 = "ISO-8859-1";
    /**
     * Marker that each stream packet starts with. Chunks are compared against it after ISO-8859-1
     * decoding, which maps every byte to exactly one char, so the marker's chars match the raw
     * bytes one to one.
     */
    private static final String TAG_1078 = "01cd\u0081";
    // TCP连接服务器的端口
    private int host_port = 36000;

    // 媒体解码器属性声明
    private MediaCodec mCodec;
    /**
     * Decoder type that initDecoder requests; the same string is used for the MediaFormat.
     */
    private String MIME_TYPE = "video/avc";
    /**
     * Frame-rate hint set only on the first configure attempt in initDecoder; the retry leaves it
     * out.
     */
    private final int FRAME_RATE = 18;
    /**
     * Used by addFrame: once more than 100 frames are queued, the caller sleeps PRE_FRAME_TIME *
     * 50 = 2000 ms.
     */
    private static final int MAX_FRAME_SIZE = 100;
    private static final int PRE_FRAME_TIME = 40;
    /**
     * Replaced in getExtras by the "width" and "height" extras (320 by 240 when absent) before
     * either decoder is built.
     */
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;
    private int TIME_INTERNAL = 5;
    private int HEAD_OFFSET = 0x04;
    int mCount = 0;

    // control
    MediaCodecUtil mediaCodecUtil;
    private MediaCodecThread mediaCodecThread;

    // common values
    private Socket socket;
    InputStream inputStream = null;
    private String equipmentNum;
    private String cameraId;
    private String cameraName = "";
    private String mCarNum = "";
    /**
     * Counts stopVideo calls; the tenth call finishes the activity, and stop responses other than
     * "[1]" retry only while it is below 10.
     */
    private int closeNum = 0;
    /**
     * Path of the file that parseData appends payloads to and each MediaCodecThread reads from.
     */
    String sourceDataAll;

    private BufferedInputStream is = null;
    private ImageButton mCloseBtn;
    private TextureView mSurfaceView;
    private TextView mCameraName, mTitle;
    private TextView mTvTime;
    private RelativeLayout mLyCarnum;
    private LinearLayout lyVideo, lyKongbai;
    private RelativeLayout rlTime;
    private View view;

    private Context mContext;
    private String mVehicleNum;
    private ProgressBar pb;
    private LinearLayout video_operation_ll;
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_two);
        Log.e("TAG", "onCreate: new");
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置顶部状态栏的颜色
            tintManager.setStatusBarTintResource(R.color.title_color);
        }
        Log.e(TAG, "onCreate: " + "data/data/com.raldeno.jiutong/");
        // The file is deleted and created empty on every launch, so decoding starts only from this
        // session's data. A failure here is only logged.
        sourceDataAll = "data/data/com.raldeno.jiutong/" + "/soureceDataAll.h264";
        File file = new File(sourceDataAll);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Log.e(TAG, "onCreate: " + file.exists() + "," + file.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onCreate: 我出错了" + e.toString());
        }
        mContext = this;
        httpManager = HttpManager.getManager(this);
        frameList = new ArrayList<>();
        getExtras();
        findView();
        setListener();
        // Only when the stored "zbhxwl" preference equals this literal. The "remainTime" extra is
        // in minutes, so the default 5 becomes 300 seconds, which timerTask later counts down.
        if ("示例运输集团".equals(SharedPreferencesUtil.get(this, "zbhxwl"))) {
            int remain = (int) (getIntent()
                    .getDoubleExtra("remainTime", 5) * 60);
            remainingTime = remain;
        }
        // Starts the first 60-second wait before the data-flow query.
        otherTimeTask();

    }

    /**
     * Sets or clears only the translucent-status bit, leaving the window's other flags as they
     * are.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Seconds left until the next flow query. Message 1027 and the dialog's continue button reset
     * it to 60.
     */
    private int otherTime = 60;
    private Timer otherTimer;

    /**
     * The task fires immediately and then once per second, and each tick is moved to the UI
     * thread. Starting from 60, the 61st tick (about 60 s after the call) brings it to -1. The
     * timer is then cancelled and nulled, and message 1024 starts the flow query, whose answer
     * decides whether the countdown restarts.
     */
    public void otherTimeTask() {
        if (otherTimer == null) {
            otherTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                PlayVideoTwoActivity.this.runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        // Ticks already queued on the UI thread when the timer was cancelled see
                        // null here and do nothing.
                        if (otherTimer != null) {

                            otherTime--;
                            if (otherTime < 0) {
                                if (otherTimer != null) {
                                    otherTimer.cancel();
                                    otherTimer = null;
                                    handler.sendEmptyMessage(1024);
                                }
                            }
                        }
                    }
                });
            }
        };

        otherTimer.schedule(task, 0, 1000);
    }

    /**
     * Seconds of viewing allowed. It is 0 unless onCreate set it from the "remainTime" extra.
     */
    private int remainingTime = 0;
    private Timer timer;

    /**
     * Any running timer is cancelled and replaced, so only one countdown runs at a time. With 300
     * seconds, the 301st tick brings the value below zero, about 300 s after the call. The viewing
     * span is then reported, and the stream and decoders are torn down.
     */
    public void timerTask() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                PlayVideoTwoActivity.this.runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        if (timer != null) {

                            remainingTime--;
                            if (remainingTime < 0) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                    timeFilter();
                                    closeApp();
                                    stopVideo();
                                }
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Appends rather than overwrites by seeking to the file's current length before writing. The
     * file is opened and closed on every call, and any failure only shows its message as a toast.
     */
    public void save(String fileName, byte[] byteSource) {
        try {
            File fav = new File(fileName);
            RandomAccessFile rf = new RandomAccessFile(fileName, "rw");
            rf.seek(fav.length());
            rf.write(byteSource);
            rf.close();
        } catch (Exception e) {
            ToastUtil.showShortToast(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 自定义Handler
     */
    @SuppressLint("InlinedApi")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Decoder setup runs on a worker thread, and it sends message 4 itself when done.
                case 0:
                    new Thread(initDecoder).start();
                    break;
                // The clock re-posts itself every second until onStop removes all handler
                // messages.
                case 1:
                    mTvTime.setText(Utility.getCurTime());
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                // Hides the portrait-only header views. onClick reads view.isShown() as the
                // portrait or landscape state, so these two cases also keep that state.
                case 2:// 横
                    view.setVisibility(View.GONE);
                    mLyCarnum.setVisibility(View.GONE);
                    lyKongbai.setVisibility(View.GONE);
                    break;
                case 3:// 竖
                    view.setVisibility(View.VISIBLE);
                    mLyCarnum.setVisibility(View.VISIBLE);
                    lyKongbai.setVisibility(View.VISIBLE);
                    break;
                // Sent when the surface becomes available, after initDecoder, and on every
                // reconnect. A new MediaCodecThread starts each time, while networkTask only
                // connects when no open socket exists.
                case 4:
                    new Thread(networkTask).start();
                    mediaCodecThread = new MediaCodecThread(mediaCodecUtil, sourceDataAll);
                    mediaCodecThread.start();
                    break;
                // Sent after a successful start response, when the viewing limit applies.
                case 10:
                    timerTask();
                    break;
                case 1024:
                    vehicleFlowQuery();
                    break;
                // Flow has passed the reminder level but not the maximum. The continue button
                // restarts the 60-second countdown, and the other button tears down and finishes.
                case 1025:
                    UniversalDialog dialog = new UniversalDialog.Builder(mContext)
                            .setContentView(R.layout.layout_flow_remind_dialog)
                            .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setFromBottom(true)
                            .create();
                    dialog.setOnClickListener(R.id.continueVideo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            otherTime = 60;
                            otherTimeTask();
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnClickListener(R.id.noVideo, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            closeApp();
                            stopVideo();
                            finish();
                        }
                    });
                    break;
                // Flow has reached the maximum. Anything registered for the "stopVideo" action is
                // notified before teardown and finish.
                case 1026:
                    Intent intent = new Intent();
                    intent.setAction("stopVideo");
                    sendBroadcast(intent);
                    closeApp();
                    stopVideo();
                    finish();
                    break;
                // Flow is below the reminder level, so the next check is scheduled.
                case 1027:
                    otherTime = 60;
                    otherTimeTask();
                    break;
            }
        }
    };

    /**
     * 初始化解码器
     */
    Runnable initDecoder = new Runnable() {
        // Needs the TextureView's SurfaceTexture to exist, because the decoder renders to a new
        // Surface over it. If configuring with the frame-rate key throws, one retry is made
        // without it. Message 4 is sent whether or not either attempt worked.
        public void run() {
            try {

                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
                // 锁定h264的格式
                mCodec.configure(mediaFormat, new Surface(mSurfaceView.getSurfaceTexture()), null, 0);
                mCodec.start();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                    mCodec.configure(mediaFormat, new Surface(mSurfaceView.getSurfaceTexture()), null, 0);
                    mCodec.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showShortToast(mContext, "视频加载失败，请重试");
                }

            }

            handler.sendEmptyMessage(4);
        }

    };

    /**
     * 视频播放网络
     */
    boolean isRTP = false;

    /**
     * Number of bytes from the latest read on the network thread.
     */
    int len = 0, readLen = 0;
    Runnable networkTask = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            Log.e(TAG, "run: " + ServerUrls.BaseVideoUrl + host_port);

            // Guard so that repeated message 4s do not open a second connection while one is live.
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                PrintWriter out = null;
                try {
                    // A 30-second limit on connecting; hitting it lands in the
                    // SocketTimeoutException handler below.
                    socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 30000);
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    // 发送指令
                    out = new PrintWriter(socket.getOutputStream(), true);
                    // The 34-char request from getChar, sent before any data is read.
                    out.write(getChar(equipmentNum, cameraId));
                    out.flush();

                    inputStream = socket.getInputStream();
                    // startVideo is posted to the main Looper, because the HTTP manager's
                    // callbacks need a Looper on the calling thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startVideo();
                        }
                    });
                    byte[] bytes = new byte[8192];
                    // Cleared for this connection. closeApp sets it again, so the read loop that
                    // ends because teardown closed the socket does not reconnect.
                    isFinish = false;
                    mediaCodecUtil.startCodec();
                    try {
                        // A read of 0 or -1 ends the loop; a stream the server closed reconnects
                        // like an IOException does.
                        while ((len = inputStream.read(bytes, 0, bytes.length)) > 0) {
                            Log.e("20220509", "reciver data length = " + len);
                            if (len > 0) {
                                rcvBytes = new byte[len];
                                System.arraycopy(bytes, 0, rcvBytes, 0, readLen);
                                // ISO-8859-1 keeps one char per byte, so string offsets equal byte
                                // offsets, and getBytes with the same charset in parseData gives
                                // back the original bytes.
                                String raw = new String(bytes, 0, len, ENCODING_ISO_8859_1);

                                // Chunks that arrive before the first chunk starting with the
                                // marker are dropped.
                                if (isRTP) {
                                } else if (raw.startsWith(TAG_1078)) {
                                    isRTP = true;
                                }
                            }
                            if (len > 0) {
                                try {
                                    // The chunk that set isRTP in the block above is already
                                    // handled here in the same pass.
                                    if (isRTP) {
                                        rcvBytes = new byte[len];
                                        System.arraycopy(bytes, 0, rcvBytes, 0, readLen);
                                        String raw = new String(bytes, 0, len, ENCODING_ISO_8859_1);
                                        Log.e("20220510", "run: " + raw);
                                        // A parsing failure only shows a toast on the UI thread,
                                        // and reading continues with the next chunk.
                                        processRaw(raw);
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showShortToast(mContext, e.getMessage());
                                        }
                                    });
                                }
                            }
                        }
                        // The server closed the stream during a live session, so the socket is
                        // closed and nulled before message 4 reconnects.
                        if (!isFinish) {
                            closeSocket();
                            handler.sendEmptyMessage(4);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (!isFinish) {
                            // Nulling the socket lets the next networkTask run open a new one.
                            socket = null;
                            handler.sendEmptyMessage(4);
                            ToastUtil.showShortToast(mContext, "视频加载失败,正在重连...");
                        }
                    }

                } catch (SocketTimeoutException e1) {
                    ToastUtil.showShortToast(mContext, "服务器数据连接超时");
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showShortToast(mContext, e1.getMessage());
                }
            }
        }

    };


    int bufferLen = 10000;
    int frameLen = 30000;
    byte[] framebuffer = new byte[frameLen];
    int frameOffset = 0;
    boolean goon = true;


    /**
     * Dispatches HTTP answers by request type: 0 stop, 100 start, 1024 flow query, 1200 time
     * record.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String data, int requestType) {
            if (data != null) {
                switch (requestType) {
                    case 0:
                        // "[1]" means the stream stopped and the activity finishes. Any other
                        // answer sends the stop request again until closeNum reaches 10.
                        if (data.equals("[1]")) {

                            finish();
                        } else {
                            if (closeNum < 10) {
                                stopVideo();
                            }
                        }
                        //停止播放视频
                        break;
                    case 100:
                        //开启视频播放
                        Log.e(TAG, "httpSuccessListener: " + data);
                        // On "[1]", and only under the zbhxwl preference match, the start time is
                        // stored for timeFilter and message 10 starts the viewing countdown. "[2]"
                        // to "[4]" show already uploading, flow exceeded or failed.
                        if (data.equals("[1]")) {
                            if ("示例运输集团".equals(SharedPreferencesUtil.get(PlayVideoTwoActivity.this, "zbhxwl"))) {

                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                begin = format.format(new Date());
                                handler.sendEmptyMessage(10);
                            }
                        } else if (data.equals("[2]")) {
                            ToastUtil.showShortToast(mContext, "-2" + cameraName + "正在上传数据,不需重复下发");
                        } else if (data.equals("[3]")) {
                            ToastUtil.showShortToast(mContext, "-3" + cameraName + "流量超限");
                        } else if (data.equals("[4]")) {
                            ToastUtil.showShortToast(mContext, "-4" + cameraName + "失败");

                        }
                        break;
                    // Expects {"code": n, "flowData": [...]}, and nothing happens when code is 0
                    // or less or the array is empty. Each entry sends its own message, so several
                    // entries lead to several decisions.
                    case 1024:
                        Log.e(TAG, "httpSuccessListener: " + data);
                        try {
                            JSONObject jsonData = new JSONObject(data);
                            int code = jsonData.getInt("code");
                            if (code > 0) {
                                JSONArray array = jsonData.getJSONArray("flowData");
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject data1 = array.getJSONObject(i);
                                        String remind = data1.getString("FLOW_REMIND");
                                        String max = data1.getString("FLOW_MAX");
                                        long allFlowLong = (Long) data1.getLong("flowLength");
                                        // Converts bytes to GB. For example, 3221225472 /
                                        // 1073741824 gives 3.0.
                                        float allFlow = allFlowLong / (1024.0f * 1024 * 1024);   //已用流量(GB)
                                        // The JSON getString returns the text "null" for a JSON
                                        // null, so a missing reminder level becomes 0 GB.
                                        if (remind.equals("null")) {
                                            remind = "0";
                                        }
                                        // With no maximum, the reminder threshold itself becomes 6
                                        // GB.
                                        if (max.equals("null")) {
                                            remind = "6";
                                        }

                                        // Example: remind "2", max "5", 3.0 GB used gives 2 < 3
                                        // and 3 < 5, so 1025 warns. With 5.5 GB used, 1026 stops.
                                        // With max null and 7 GB used, the threshold is 6, so 1026
                                        // stops; with 3 GB used, 1027 waits again.
                                        if (Float.valueOf(remind) < allFlow) {
                                            if (max.equals("null")) {
                                                handler.sendEmptyMessage(1026);
                                            } else {
                                                if (allFlow < Float.valueOf(max)) {
                                                    handler.sendEmptyMessage(1025);
                                                } else {
                                                    handler.sendEmptyMessage(1026);
                                                }
                                            }
                                        } else if (Float.valueOf(remind) == allFlow) {
                                            //流量首次提示

                                            handler.sendEmptyMessage(1025);
                                        } else {
                                            handler.sendEmptyMessage(1027);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // The time-record answer is only logged.
                    case 1200:
                        Log.e(TAG, "httpSuccessListener: " + data);
                        break;
                }

            }
        }

        @Override
        public void httpFalseListener(String data, int requestType) {
            Log.e(TAG, "httpFalseListener: " + data);
        }

        @Override
        public void httpNoNetListener(int requestType) {
            ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.error_server));
        }
    };
    HttpManager httpManager;


    /**
     * Binds the views, then ties stream startup to the TextureView's surface lifecycle and starts
     * the clock.
     */
    protected void findView() {
        view = findViewById(R.id.view);
        mLyCarnum = findViewById(R.id.ly_carnum);
        mTitle = findViewById(R.id.tv_carNum);
        lyKongbai = findViewById(R.id.ly_kongbai);
        lyVideo = findViewById(R.id.ly_video);
        rlTime = findViewById(R.id.rl_time);
        mCloseBtn = findViewById(R.id.btn_close);
        mCameraName = findViewById(R.id.tv_weizhi);
        mTvTime = findViewById(R.id.tv_time);
        mSurfaceView = findViewById(R.id.surfaceView);
        pb = findViewById(R.id.pb_paly_video);
        video_operation_ll = findViewById(R.id.video_operation_ll);
        mSurfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (pb.getVisibility() == View.INVISIBLE) {
                    pb.setVisibility(View.VISIBLE);
                }
                // Any previous MediaCodecUtil is stopped before a new one is bound to the fresh
                // surface at the stream size. The 100 ms delay then starts streaming through
                // message 4.
                if (mediaCodecUtil != null) mediaCodecUtil.stopCodec();
                mediaCodecUtil = new MediaCodecUtil(new Surface(surface), VIDEO_WIDTH, VIDEO_HEIGHT);
                handler.sendEmptyMessageDelayed(4, 100);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                Log.e("20220509", "onSurfaceTextureUpdated: " + surface.getTimestamp());
                // The spinner shown while loading is hidden once a frame reaches the texture.
                if (pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.INVISIBLE);
                }
            }
        });
        mCameraName.setText(cameraName);
        mTitle.setText(mCarNum);
        // First clock tick; case 1 re-posts it every second.
        handler.sendEmptyMessage(1);
    }

    /**
     * Reads the camera, device and vehicle identifiers. A missing "cameraId" or "equipmentNum"
     * later makes getChar fail inside networkTask's try.
     */
    protected void getExtras() {
        mCarNum = getIntent().getStringExtra("carNum");
        equipmentNum = getIntent().getStringExtra("equipmentNum");
        cameraId = getIntent().getStringExtra("cameraId");
        cameraName = getIntent().getStringExtra("cameraName");
        VIDEO_WIDTH = getIntent().getIntExtra("width", 320);
        VIDEO_HEIGHT = getIntent().getIntExtra("height", 240);
        mVehicleNum = getIntent().getStringExtra("vehicleNum");
        Log.e(TAG, "getExtras: " + mVehicleNum);
    }

    protected void setListener() {
        mCloseBtn.setOnClickListener(this);
        mCameraName.setOnClickListener(this);
        findViewById(R.id.iv_zhuapai).setOnClickListener(this);
        findViewById(R.id.iv_fangda).setOnClickListener(this);
        findViewById(R.id.iv_capture).setOnClickListener(this);
        findViewById(R.id.iv_full_screen).setOnClickListener(this);
    }

    /**
     * Rounds half up. For example, 10 dp at density 2.75 gives 27.5 + 0.5, cast down to 28 px.
     */
    public int getDpAsPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Request code 4 matches the code passed to PermetionUtil in onClick. Only the first
        // permission and result are checked.
        if (requestCode == 4){
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED){
                captureView();
            }else {
                ToastUtil.showShortToast(mContext,"没有此权限不能截图");
            }
        }
    }

    /**
     * The video frame is taken straight from the TextureView with getBitmap, and the header views
     * come from their drawing caches. The parts are then put together into one image that is saved
     * to the gallery.
     */
    private void captureView() {
        Bitmap surBit = mSurfaceView.getBitmap();
        lyVideo.setDrawingCacheEnabled(true);
        lyVideo.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(lyVideo.getDrawingCache(),
                0, 0, lyVideo.getMeasuredWidth(), lyVideo.getMeasuredHeight());
        lyVideo.destroyDrawingCache();
        //获取带关闭按钮那一块
        lyKongbai.setDrawingCacheEnabled(true);
        lyKongbai.buildDrawingCache();
        Bitmap bitmap1 = Bitmap.createBitmap(lyKongbai.getDrawingCache(),
                0, 0, lyKongbai.getMeasuredWidth(), lyKongbai.getMeasuredHeight());
        lyKongbai.destroyDrawingCache();
        // The output is as wide as the video frame and as tall as lyVideo, in RGB_565.
        Bitmap captureBitmap = Bitmap.createBitmap(surBit.getWidth(), lyVideo.getHeight(), Bitmap.Config.RGB_565);
        Canvas cas = new Canvas(captureBitmap);
        // Portrait: the full header goes at the top, the close-button strip below the car-number
        // bar, and the video frame below both.
        if (view.isShown()) {
            cas.drawBitmap(bitmap, 0, 0, new Paint());
            int i = ((RelativeLayout) findViewById(R.id.ly_carnum)).getMeasuredHeight();
            cas.drawBitmap(surBit, 0, (i + lyKongbai.getMeasuredHeight()), new Paint());
            cas.drawBitmap(bitmap1, 0, i, new Paint());
        } else {
            cas.drawBitmap(surBit, 0, 0, new Paint());
            cas.drawBitmap(bitmap1, 0, 0, new Paint());
        }

        cas.save();
        cas.restore();
        MediaStore.Images.Media.insertImage(getContentResolver(), captureBitmap, "title", "description");
        ToastUtil.showShortToast(PlayVideoTwoActivity.this, mContext.getString(R.string.suc_capture));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button stops both countdowns and reports the viewing span when that
            // applies. Finishing is left to the stop response or to the tenth stopVideo call.
            case R.id.btn_close:
                if (this.timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (otherTimer != null) {
                    otherTimer.cancel();
                    otherTimer = null;
                }
                if ("示例运输集团".equals(SharedPreferencesUtil.get(this, "zbhxwl"))) {
                    timeFilter();

                }
                // Stops onPause from running the teardown and stop request a second time when the
                // activity then goes away.
                isClickButton = true;
                closeApp();
                stopVideo();
                break;
            // In portrait this label tears down the stream; in landscape it returns to portrait.
            case R.id.tv_weizhi:// 竖屏
                if (view.isShown()) {
                    closeApp();
                    stopVideo();

                } else {
                    handler.sendEmptyMessage(3);// 竖
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // 设置竖屏
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                }
                break;
            // Both capture buttons ask for storage access with request code 4. When it is not yet
            // granted, the capture happens in onRequestPermissionsResult.
            case R.id.iv_zhuapai:
                if (PermetionUtil.hasedPermetion(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4)) {
                    captureView();
                }

                break;
            case R.id.iv_capture:
                if (PermetionUtil.hasedPermetion(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4)) {
                    captureView();
                }
                break;
            // Toggles orientation and hides the operation bar. iv_full_screen does the same toggle
            // but shows the bar.
            case R.id.iv_fangda:
                video_operation_ll.setVisibility(View.GONE);
                if (view.isShown()) {
                    handler.sendEmptyMessage(2);// 横
                    if (Build.VERSION.SDK_INT >= 19) {
                        setTranslucentStatus(true);
                        tintManager.setStatusBarTintEnabled(false);
                        tintManager.setStatusBarTintResource(R.color.transparent);
                    }
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        ToastUtil.showShortToast(this, "系统不支持屏幕旋转");
                    }
                } else {
                    handler.sendEmptyMessage(3);// 竖
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // 设置竖屏
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        ToastUtil.showShortToast(this, "系统不支持屏幕旋转");
                    }
                }
                break;
            case R.id.iv_full_screen:
                video_operation_ll.setVisibility(View.VISIBLE);
                if (view.isShown()) {
                    handler.sendEmptyMessage(2);// 横
                    if (Build.VERSION.SDK_INT >= 19) {
                        setTranslucentStatus(true);
                        tintManager.setStatusBarTintEnabled(false);
                        tintManager.setStatusBarTintResource(R.color.transparent);
                    }
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        ToastUtil.showShortToast(this, "系统不支持屏幕旋转");
                    }
                } else {
                    handler.sendEmptyMessage(3);// 竖
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // 设置竖屏
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        ToastUtil.showShortToast(this, "系统不支持屏幕旋转");
                    }
                }
                break;


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same teardown as the close button but leaves the flow countdown running.
        // Returning true consumes the key, so finishing is left to the stop response.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.timer != null) {
                timer.cancel();
                timer = null;
            }
            if ("示例运输集团".equals(SharedPreferencesUtil.get(this, "zbhxwl"))) {
                timeFilter();
            }
            closeApp();
            stopVideo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    boolean isClickButton = false;

    @Override
    protected void onPause() {
        super.onPause();
        if (!isClickButton) {
            closeApp();
            stopVideo();
        }
        isClickButton = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaCodecThread != null) {
            mediaCodecThread.stopThread();
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new EventBusUtil(278));
    }

    @Override
    protected void onDestroy() {
        if (otherTimer != null) {
            otherTimer.cancel();
            otherTimer = null;
        }
        super.onDestroy();
    }

    /**
     * socket 功能码，指令参数
     */
    @SuppressWarnings("all")
    private static char[] getChar(String equipmentNum, String cameraId) {

        char[] simArray = equipmentNum.toCharArray();
        // A non-numeric cameraId throws NumberFormatException.
        char channel = (char) (Integer.parseInt(cameraId));
        char[] cameraName = "GB2011JTTV".toCharArray();
        char[] vedio = new char[20];
        for (int i = 0; i < 20; i++) {
            vedio[i] = 0;
        }

        int len = simArray.length;
        // An equipment number longer than 20 chars makes arraycopy throw, and a null one throws on
        // toCharArray.
        System.arraycopy(simArray, 0, vedio, 0, len);
        StringBuffer buffer = new StringBuffer();
        char functionNum = 0x10;
        buffer.append(functionNum);
        buffer.append(vedio);
        buffer.append(cameraName);
        buffer.append(channel);
        char num = 0;
        buffer.append(num);
        buffer.append(num);
        String content = buffer.toString();
        char[] hexContent = content.toCharArray();
        return hexContent;
    }

    /**
     * 进行toast提醒
     */
    private void toastText(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }

    /**
     * 捕获异常
     */
    @SuppressWarnings("all")
    public void handleException(Exception e, String str) {

        e.printStackTrace();
        toastText(str + e.toString());
    }

    /**
     * 关闭socket连接
     */
    private void closeSocket() {
        try {
            if (socket != null) {
                inputStream.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 开启视频播放
     */
    private void startVideo() {

        httpManager.postMetd2(mContext,
                ServerUrlConstant.STARTVIDEO.getMethod()
                        + "?vNames=" + mCarNum + "&cameraIds=" + cameraId,
                null, listener, 100, true,
                mContext.getString(R.string.logining));
        Log.e(TAG, "startVideo: " + ServerUrlConstant.STARTVIDEO.getMethod()
                + "?vNames=" + mCarNum + "&cameraIds=" + cameraId);
    }

    /**
     * Request type 1024. Unlike start and stop, this uses the "vehicleNum" extra, sent as a form
     * parameter.
     */
    private void vehicleFlowQuery() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vehicleNum", mVehicleNum);
        RequestParams par = new RequestParams(params);
        httpManager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/appVideo/queryFlow?",
                par, listener, 1024, true,
                mContext.getString(R.string.logining));
    }


    /**
     * 停止视频播放，返回[1]时关闭本界面，否则重试
     */
    private void stopVideo() {
        closeNum++;
        if (closeNum == 10) finish();
        // 停用视频发送指令
        httpManager.postMetd2(mContext, ServerUrlConstant.STOPVIDEO.getMethod()
                        + "?vNames=" + mCarNum + "&cameraIds=" + cameraId,
                null, listener, 0, true,
                mContext.getString(R.string.logining));

    }

    /**
     * Start time of the current viewing. It stays empty unless a start response "[1]" came under
     * the preference match.
     */
    private String begin = "";

    /**
     * Reports the span from begin to now, both as yyyy-MM-dd HH:mm:ss, for the carNum vehicle.
     * Without a start time it only logs.
     */
    public void timeFilter() {
        if (begin != null
                && !begin.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String end = format.format(new Date());

            HashMap<String, String> params = new HashMap<>();
            params.put("begin_time", begin);
            params.put("end_time", end);
            params.put("vehicleNum", mCarNum);
            RequestParams par = new RequestParams(params);
            httpManager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/app/getVideoTimeRecord?",
                    par, listener, 1200, true,
                    mContext.getString(R.string.logining));
        } else {
            Log.e(TAG, "timeFilter: 调用失败");
        }
    }

    /**
     * 关闭socket和停止解码
     */
    private void closeApp() {
        goon = false;
        isFinish = true;
        closeSocket();
        if (mediaCodecUtil != null) mediaCodecUtil.stopCodec();
        try {
            // mCodec is null when initDecoder failed or teardown already ran; the resulting
            // exception is caught.
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled only by addFrame.
     */
    private ArrayList<byte[]> frameList;

    private final PipedInputStream pipedInputStream = new PipedInputStream();
    private PipedOutputStream pipedOutputStream = null;
    private boolean isFinish = false;

    /**
     * Text left over from the previous chunk (a partial packet) is put in front, so packets split
     * across reads are joined before parsing.
     */
    public void processRaw(String raw) {
        raw = cacheStr + raw;
        cacheStr = "";
        fetchData(raw);
    }

    /**
     * A packet counts as valid when it starts with the marker, has at least 21 chars, and parses
     * into a non-null sim and payload.
     */
    private boolean isValid(String data) {
        boolean res = true;
        if (!data.startsWith(TAG_1078)) return false;
        if (data.length() < 21) return false;
        RTPFrameJTTVO frame = new RTPFrameJTTVO();
        frame.setRaw(data);
        if (frame.getSim() == null) res = false;
        if (frame.getData() == null) res = false;
        System.err.println("res:" + res);
        return res;
    }

    /**
     * Unparsed tail of the previous chunk, written by scanData and consumed by processRaw.
     */
    String cacheStr = "";

    /**
     * Text before the first marker is dropped. Because right is always null, the loop runs
     * scanData once on the rest.
     */
    private void fetchData(String raw) {

        int firstIndex = raw.indexOf(TAG_1078);
        // With no marker, the whole text is dropped, and the cache was already cleared by
        // processRaw.
        if (firstIndex == -1) return;
        String left = raw.substring(firstIndex);
        String right = null;

        while (firstIndex >= 0) {
            scanData(left);
            left = right;
            right = null;
            if (left == null) break;
        }
    }

    /**
     * Walks packets back to back. Each one that parses with a sim and payload is handed to
     * parseData, and parsing continues from the remainder the frame reports, as long as that
     * remainder starts with the marker.
     */
    private void scanData(String value) {
        RTPFrameJTTVO frame = new RTPFrameJTTVO();
        boolean isValid = frame.setRaw(value);

        while (value != null && isValid && frame.getSim() != null && frame.getData() != null) {
            parseData(value);
            //split value
            value = frame.getOther();
            if (value != null && value.startsWith(TAG_1078)) {
                frame = new RTPFrameJTTVO();
                isValid = frame.setRaw(value);
            } else {
                isValid = false;
            }
        }
        // Whatever could not be parsed, such as a packet cut off at the end of a read, is kept for
        // the next chunk.
        if (value != null) {
            cacheStr = value;
        }
    }

    /**
     * Throttles the producer. Beyond 100 queued frames, each further add sleeps 2 s.
     */
    private void addFrame(byte[] frame) throws InterruptedException {
        frameList.add(frame);
        if (frameList.size() > MAX_FRAME_SIZE) {
            Thread.sleep(PRE_FRAME_TIME * 50);
        }
    }

    byte[] rcvBytes;

    /**
     * Parses the packet again. Payloads with frame type 0, 1 or 2 are turned back into bytes and
     * appended to the stream file, while type 3 is only logged. A failure shows a toast.
     */
    public void parseData(String rcvValue) {

        String rtpRaw = rcvValue;
        RTPFrameJTTVO frame = new RTPFrameJTTVO();
        frame.setRaw(rtpRaw);

        String sim = frame.getSim();
        int channel = frame.getChannel();
        String data = frame.getData();
        SystemUtil.CharToHex(data).toString();
        // Identifies the source as sim@channel in the log lines.
        String key = sim + "@" + channel;
        if (frame.getSim() != null && frame.getData() != null) {
            Log.d("RTPPkgParser", "parseData: [VedioDataParseSucess]channel<" + key + ">pkgNo<" + frame.getPkgNo() + ">{" + frame.getFrameType() + "}{" + frame.getPT() + "}......");
        } else {
            Log.d("RTPPkgParser", "parseData: [VedioDataParseFail]channel<" + key + ">pkgNo<" + frame.getPkgNo() + ">{" + frame.getFrameType() + "}......");
        }
        try {
            if (frame.getFrameType() < 3) {
                save(sourceDataAll, data.getBytes(ENCODING_ISO_8859_1));
            } else if (frame.getFrameType() == 0x03) {
                Log.e(TAG, "parseData: " + data.getBytes(ENCODING_ISO_8859_1));
            }


        } catch (Exception e) {
            System.err.println("parseData failed.....");
            ToastUtil.showShortToast(mContext, e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Pipe ends held only for the accessors below.
     */
    private PipedInputStream audioPin = new PipedInputStream();
    private PipedOutputStream audioPos = null;
    private PipedInputStream vedioPin = new PipedInputStream();
    private PipedOutputStream vedioPos = null;

    public PipedInputStream getAudioPin() {
        return audioPin;
    }

    public void setAudioPin(PipedInputStream audioPin) {
        this.audioPin = audioPin;
    }

    public PipedOutputStream getAudioPos() {
        return audioPos;
    }

    public void setAudioPos(PipedOutputStream audioPos) {
        this.audioPos = audioPos;
    }

    public PipedInputStream getVedioPin() {
        return vedioPin;
    }

    public void setVedioPin(PipedInputStream vedioPin) {
        this.vedioPin = vedioPin;
    }

    public PipedOutputStream getVedioPos() {
        return vedioPos;
    }

    public void setVedioPos(PipedOutputStream vedioPos) {
        this.vedioPos = vedioPos;
    }


}
