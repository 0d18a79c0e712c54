/*
 * Plays a live H.264 stream from a camera channel in a TextureView and manages the session's time
 * and data-use limits. onCreate reads the intent extras and starts networkTask, which opens a TCP
 * socket, sends a request packet from getChar, asks the server to start the video, and starts
 * readFile. readFile splits the incoming bytes at Annex-B start codes and hands each unit to
 * onFrame. onFrame feeds the MediaCodec decoder that initDecoder configured on the TextureView's
 * surface. Two timers drive a session quota and a 60-second data-use check, and every exit path
 * goes through closeApp and then stopVideo.
 */
package com.raldeno.jiutong.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import com.raldeno.jiutong.utils.SystemBarTintManager;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.cyrevo.framework.util.PermetionUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UI thread, the socket thread, the reader thread and the timer threads all share mCodec,
 * socket, the frame-buffer fields and the countdown fields. The timers hand their work back
 * through runOnUiThread or handler.
 */
public class PlayVideoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PlayVideoActivity";

    /**
     * 端口
     */
    private int host_port = 36000;
    /**
     * Its SurfaceTexture is wrapped in the Surface that the decoder renders into, so decoding
     * cannot start until isAvailable() is true.
     */
    private TextureView mSurfaceView;
    private String equipmentNum; //目标视频号

    private String
            MIME_TYPE = "video/avc"; // H.264 Advanced Video

    private MediaCodec mCodec;
    /**
     * Replaced in getExtras by the width and height extras, defaulting to 1280x720, and used only
     * to build the decoder's MediaFormat.
     */
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;
    /**
     * Milliseconds readFile sleeps when no more than HEAD_OFFSET bytes are waiting on the socket.
     */
    private int TIME_INTERNAL = 25;
    /**
     * readFile waits for more than this many bytes, and findHead starts its search at this index
     * so that a start code at index 0 is never reported as a split point.
     */
    private int HEAD_OFFSET = 4;
    /**
     * Counts queued input units and serves as each unit's presentation timestamp, so units are
     * stamped 0, 1, 2, and so on.
     */
    int mCount = 0;
    /**
     * The socket's raw stream, set by networkTask, wrapped by readFile and closed in closeSocket.
     */
    InputStream inputStream = null;
    private String cameraId;//通道号
    private Context mContext;
    private Socket socket;

    private RelativeLayout mLyCarnum;
    private TextView mTitle;
    private LinearLayout lyKongbai;  //控制顶部空白
    private LinearLayout lyVideo;
    private RelativeLayout rlTime;
    private ImageButton mCloseBtn;
    private TextView mCameraName;
    private TextView mTvTime;
    private String mCarNum = "";
    private String cameraName = "";
    /**
     * Counts stopVideo calls: the stop request is retried while this is below 10, and the tenth
     * call also finishes the activity.
     */
    private int closeNum = 0;
    private ProgressBar progressBar;
    private View view;
    /**
     * 定义请求服务对象
     */
    HttpManager httpManager;

    private SystemBarTintManager tintManager;
    /**
     * Set only when the organisation preference check in getExtras passes; timeFilter sends
     * nothing while it is empty.
     */
    private String begin = ""; //记录开始时间,从开启到关闭

    private Timer timer;
    /**
     * Session quota in seconds. A remainTime extra of 2.5 minutes gives 150.
     */
    private int remainingTime = 0; // 剩余时间/秒

    private Timer otherTimer;
    /**
     * Seconds until the next data-use query; reset to 60 whenever the countdown restarts.
     */
    private int otherTime = 60;    //倒计时/秒，结束后查询流量

    /**
     * Created during construction on the main thread, so every message below runs on the UI thread
     * and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 0 starts the decoder, 1 ticks the clock, 2 and 3 hide and show the title
            // area, 1024 queries data use, 1025 builds the reminder dialog, 1026 stops for
            // exceeding the limit, and 1027 restarts the countdown.
            switch (msg.what) {
                case 0:
                    // MediaCodec setup runs off the UI thread; onCreate posts this 100 ms after
                    // start, and it is posted again every 100 ms until the surface is available.
                    if (!mSurfaceView.isAvailable()) {
                        handler.sendEmptyMessageDelayed(0, 100);
                        break;
                    }
                    new Thread(initDecoder).start();
                    break;

                case 1:
                    // Reposts itself every second; onStop's removeCallbacksAndMessages ends this
                    // loop.
                    mTvTime.setText(Utility.getCurTime());
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    view.setVisibility(View.GONE);
                    mLyCarnum.setVisibility(View.GONE);
                    lyKongbai.setVisibility(View.GONE);
                    break;
                case 3:
                    view.setVisibility(View.VISIBLE);
                    mLyCarnum.setVisibility(View.VISIBLE);
                    lyKongbai.setVisibility(View.VISIBLE);
                    break;
                case 1024:
                    vehicleFlowQuery();
                    break;
                case 1025:
                    // The dialog is as wide as the screen minus 180 pixels and slides in from the
                    // bottom; its two buttons decide whether the session continues.
                    final UniversalDialog dialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.layout_flow_remind_dialog).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT).setFromBottom(true).create();
                    dialog.setOnClickListener(R.id.continueVideo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Continuing resets the countdown to 60 seconds, so the data-use query
                            // runs again about a minute later.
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
                case 1026:
                    // Reached when data use is at or above FLOW_MAX. The "stopVideo" action is
                    // broadcast before the teardown so that receivers elsewhere learn of the
                    // forced stop.
                    final Intent intent = new Intent();
                    intent.setAction("stopVideo");
                    sendBroadcast(intent);
                    closeApp();
                    stopVideo();
                    finish();
                    break;
                case 1027:
                    // Data use is below the reminder level, so the check simply runs again after
                    // another 60 seconds.
                    otherTime = 60;
                    otherTimeTask();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_play);
        Log.e("TAG", "onCreate: old");
        // On KitKat and later, the status bar is made translucent and tinted with the title
        // colour; tintManager stays null on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_color);
        }
        mContext = this;
        httpManager = HttpManager.getManager(this);
        getExtras();
        new Thread(networkTask).start();
        findView();
        handler.sendEmptyMessageDelayed(0, 100);
        setListener();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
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
     * Reuses a live otherTimer if one exists. The task fires immediately and then every second, so
     * starting from 60 it reaches -1 on the 61st tick, about 60 seconds later, then cancels itself
     * and sends message 1024.
     */
    public void otherTimeTask() {
        if (otherTimer == null) {
            otherTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                PlayVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null check catches a posted tick that arrives after onClick,
                        // onKeyDown or onDestroy has already cancelled and nulled the timer.
                        if (otherTimer != null) {
                            otherTime--;
                            if (otherTime < 0 && otherTimer != null) {
                                otherTimer.cancel();
                                otherTimer = null;
                                handler.sendEmptyMessage(1024);
                            }
                        }
                    }
                });
            }
        };
        otherTimer.schedule(task, 0, 1000);
    }

    /**
     * Counts remainingTime down once a second. With 300 seconds it passes below zero about 300
     * seconds later, sends the watched-time record through timeFilter, then tears the stream down.
     */
    public void timerTask() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                PlayVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timer != null) {
                            remainingTime--;
                            if (remainingTime < 0 && timer != null) {
                                timer.cancel();
                                timer = null;
                                timeFilter();
                                closeApp();
                                stopVideo();
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Also wires the progress bar: it appears when the surface becomes available and hides on the
     * first decoded frame update. It then starts the once-a-second clock.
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
        progressBar = findViewById(R.id.pb_paly_video);
        mSurfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (progressBar.getVisibility() == View.INVISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells the TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        mCameraName.setText(cameraName);
        mTitle.setText(mCarNum);
        handler.sendEmptyMessage(1);
    }

    /**
     * Reads the extras this screen needs. For the organisation checked against the zbhxwl
     * preference, it also records the start time and starts the quota timer. The data-use
     * countdown starts in every case.
     */
    protected void getExtras() {
        mCarNum = getIntent().getStringExtra("carNum");
        equipmentNum = getIntent().getStringExtra("equipmentNum");
        cameraId = getIntent().getStringExtra("cameraId");
        cameraName = getIntent().getStringExtra("cameraName");
        VIDEO_WIDTH = getIntent().getIntExtra("width", 1280);
        VIDEO_HEIGHT = getIntent().getIntExtra("height", 720);
        mVehicleNum = getIntent().getStringExtra("vehicleNum");
        if ("示范运输集团".equals(SharedPreferencesUtil.get(this, "zbhxwl"))) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            begin = sdf1.format(new Date());
            remainingTime = (int) (getIntent().getDoubleExtra("remainTime", 5.0) * 60);
            timerTask();
        }
        otherTimeTask();
    }

    protected void setListener() {
        mCloseBtn.setOnClickListener(this);
        mCameraName.setOnClickListener(this);
        findViewById(R.id.iv_zhuapai).setOnClickListener(this);
        findViewById(R.id.iv_fangda).setOnClickListener(this);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public int getDpAsPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 4 is the one passed to PermetionUtil in onClick for the screenshot button;
        // only the first permission and result are checked.
        if (requestCode == 4) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureView();
            } else {
                ToastUtil.showShortToast(mContext, "没有此权限不能截图");
            }
        }
    }

    /**
     * Builds a screenshot the size of the decoded frame. When the title area is shown, the
     * snapshot of lyVideo goes at the top and the video frame and time overlay go below it, offset
     * by the title bar's height. In full screen, both go at 0,0. Anything past the frame's size is
     * clipped, and the result is saved to the MediaStore image collection.
     */
    private void captureView() {
        Bitmap videoBitmap = mSurfaceView.getBitmap();
        lyVideo.setDrawingCacheEnabled(true);
        lyVideo.buildDrawingCache();
        //获取Bitmap对象
        Bitmap videoControlbar = Bitmap.createBitmap(lyVideo.getDrawingCache(), 0, 0, lyVideo.getMeasuredWidth(), lyVideo.getMeasuredHeight());
        lyVideo.destroyDrawingCache();
        rlTime.setDrawingCacheEnabled(true);
        rlTime.buildDrawingCache();
        //获取Bitmap对象
        Bitmap timeBitmap = Bitmap.createBitmap(rlTime.getDrawingCache(), 0, 0, rlTime.getMeasuredWidth(), rlTime.getMeasuredHeight());
        rlTime.destroyDrawingCache();
        Bitmap finallyBitmap = Bitmap.createBitmap(videoBitmap.getWidth(),
                videoBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(finallyBitmap);
        if (view.isShown()) {
            canvas.drawBitmap(videoControlbar, 0, 0, new Paint());
            RelativeLayout rl = findViewById(R.id.ly_carnum);
            float titleHigh = rl.getMeasuredHeight();
            canvas.drawBitmap(videoBitmap, 0, titleHigh, new Paint());
            canvas.drawBitmap(timeBitmap, 0, titleHigh, new Paint());
        } else {
            canvas.drawBitmap(videoBitmap, 0, 0, new Paint());
            canvas.drawBitmap(timeBitmap, 0, 0, new Paint());
        }
        canvas.save();
        canvas.restore();
        MediaStore.Images.Media.insertImage(getContentResolver(), finallyBitmap, "title", "description");
        ToastUtil.showShortToast(this, mContext.getString(R.string.suc_capture));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancels both timers so they cannot fire after the teardown. isClickButton is set
            // before closing so that onPause skips a second closeApp and stopVideo.
            case R.id.btn_close:
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (otherTimer != null) {
                    otherTimer.cancel();
                    otherTimer = null;
                }
                if ("示范运输集团".equals(SharedPreferencesUtil.get(this, "zbhxwl"))) {
                    timeFilter();
                }
                isClickButton = true;
                closeApp();
                stopVideo();
                break;
            case R.id.tv_weizhi:
                // In normal layout this label closes the stream; in full screen it restores the
                // portrait layout instead.
                if (view.isShown()) {
                    closeApp();
                    stopVideo();
                } else {
                    handler.sendEmptyMessage(3);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;

            case R.id.iv_zhuapai:
                // Captures immediately when the permission check passes; otherwise the capture
                // waits for onRequestPermissionsResult with the same code 4.
                if (PermetionUtil.hasedPermetion(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4)) {
                    captureView();
                }
                break;
            case R.id.iv_fangda:
                // Toggles between full-screen landscape and portrait. On API 26 exactly, the
                // orientation is left alone and a toast is shown instead.
                if (view.isShown()) {
                    handler.sendEmptyMessage(2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        setTranslucentStatus(true);
                        // Same KitKat guard as in onCreate, which is the only place tintManager is
                        // created.
                        tintManager.setStatusBarTintEnabled(false);
                        tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
                    }
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        ToastUtil.showShortToast(this, "系统不支持屏幕旋转");
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        ToastUtil.showShortToast(this, "系统不支持屏幕旋转");
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (otherTimer != null) {
                otherTimer.cancel();
                otherTimer = null;
            }
            if ("示范运输集团".equals(SharedPreferencesUtil.get(this, "zbhxwl"))) {
                timeFilter();
            }
            closeApp();
            stopVideo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set only by the close button and cleared at the end of each onPause.
     */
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

    private void startVideo() {
        // Index 100 routes the server's reply to case 100 of listener. networkTask calls this on
        // the main thread once the request packet is written.
        httpManager.postMetd2(mContext, ServerUrlConstant.STARTVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + cameraId, null, listener, 100, true, mContext.getString(R.string.logining));
    }

    /**
     * Runs on its own thread. It creates an H.264 decoder for VIDEO_WIDTH x VIDEO_HEIGHT whose
     * output goes to the TextureView surface. Any exception leads to one identical retry before
     * the failure toast and stop request. onFrame on the reader thread uses mCodec.
     */
    Runnable initDecoder = new Runnable() {

        @Override
        public void run() {
            try {
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                MediaFormat mediaformat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                mCodec.configure(mediaformat, new Surface(mSurfaceView.getSurfaceTexture()), null, 0);
                mCodec.start();
            } catch (Exception e) {
                try {
                    mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    MediaFormat mediaformat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                    mCodec.configure(mediaformat, new Surface(mSurfaceView.getSurfaceTexture()), null, 0);
                    mCodec.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showShortToast(mContext, "视频加载失败，请重试");
                    stopVideo();
                }
            }
        }
    };


    /**
     * Connects only when there is no open socket, with a 5-second connect timeout and Nagle's
     * algorithm off. It writes the request packet, asks the server to start streaming, then starts
     * readFile on the socket's input. A non-numeric cameraId makes getChar throw, and the general
     * catch only logs it.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 5000);
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    OutputStream out = socket.getOutputStream();
                    PrintWriter output = new PrintWriter(out, true);
                    output.write(getChar(equipmentNum, cameraId));
                    output.flush();
                    // startVideo is posted to the main Looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startVideo();
                        }
                    });
                    inputStream = socket.getInputStream();
                    Log.d(TAG, "run: " + inputStream.toString());
                    new Thread(readFile).start();
                } catch (SocketTimeoutException e) {
                    ToastUtil.showShortToast(mContext, "服务器数据连接超时");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    //组装视频流请求报文
    private static char[] getChar(String d, String channel) {
        // Builds a 34-char packet: 0x10, the device number zero-padded to 20 chars, the 10-char
        // tag, the channel number as one char (for example "3" becomes char 3), then two zero
        // chars. A device number longer than 20 chars overflows name and throws.
        char[] dev = d.toCharArray();
        char c = (char) Integer.parseInt(channel);
        char[] name = new char[20];
        for (int i = 0; i < 20; i++) {
            name[i] = 0;
        }
        int i = 0;
        for (char cha : dev) {
            name[i++] = cha;
        }
        StringBuffer sb = new StringBuffer();
        //10
        sb.append((char) 0x10);
        //dev name[20]
        sb.append(name);
        //GB2011CHJV
        sb.append("GB2011CHJV".toCharArray());
        //channel
        sb.append(c);
        sb.append((char) 0);
        sb.append((char) 0);
        return sb.toString().toCharArray();
    }

    /**
     * Upper bound on bytes taken from the socket per read.
     */
    int bufferLen = 10000;
    /**
     * Current capacity of framebuffer; it only grows, and every replacement array uses it.
     */
    int frameLen = 30000;
    byte[] framebuffer = new byte[frameLen];
    /**
     * Number of valid bytes at the start of framebuffer, which always begins at the earliest
     * unconsumed byte.
     */
    int frameOffset = 0;
    /**
     * Cleared by closeApp to end readFile's outer loop.
     */
    boolean goon = true;

    /**
     * Sends one complete unit to the decoder without blocking (timeout 0). When no input buffer is
     * free, the unit is dropped, and readFile ignores the returned value.
     */
    public boolean onFrame(byte[] buf, int offset, int length) {
        // Get input buffer index
        int inputBufferIndex = mCodec.dequeueInputBuffer(0);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = mCodec.getInputBuffer(inputBufferIndex);
            } else {
                inputBuffer = mCodec.getInputBuffers()[inputBufferIndex];
            }

            inputBuffer.limit(length);
            // clear() resets the position to 0 and the limit to capacity before the copy; a unit
            // larger than the buffer's capacity throws BufferOverflowException out of put.
            inputBuffer.clear();
            inputBuffer.put(buf, offset, length);
            // Each unit is queued whole with no flags, using the running counter as its timestamp.
            mCodec.queueInputBuffer(inputBufferIndex, 0, length, mCount, 0);
            mCount++;
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
        // Drains every output that is ready and renders each one to the surface (render flag true)
        // before returning.
        while (outputBufferIndex >= 0) {
            mCodec.releaseOutputBuffer(outputBufferIndex, true);
            outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
        // Ready outputs are released even when no input buffer was free, so the codec can free one.
        return inputBufferIndex >= 0;
    }

    /**
     * Wrapper around inputStream created by readFile and closed in closeSocket.
     */
    private BufferedInputStream is = null;
    Runnable readFile = new Runnable() {

        @Override
        public void run() {
            is = new BufferedInputStream(inputStream);

            // Each outer pass reads as long as more than HEAD_OFFSET bytes are waiting, then
            // sleeps TIME_INTERNAL ms and rechecks goon.
            while (goon) {
                byte[] buffer = null;
                // keep reading without pause while data is available
                boolean reading = true;
                while (true) {
                    // Thread.interrupted() also clears the thread's interrupt status.
                    if (!Thread.interrupted() && reading) {
                        try {
                            // available() counts bytes readable without blocking. With 15000
                            // waiting, one pass reads 10000, and the next read takes the remaining
                            // 5000.
                            int len = is.available();
                            if (len > HEAD_OFFSET) {
                                if (len >= bufferLen) {
                                    buffer = new byte[bufferLen];
                                } else {
                                    buffer = new byte[len];
                                }

                                // read may return fewer bytes than the buffer holds, so only l
                                // bytes are appended below.
                                int l = is.read(buffer);


                                // Data that would go past frameLen makes the buffer grow, keeping
                                // the partial frame, so a unit larger than frameLen stays intact.
                                if ((frameOffset + l) <= frameLen) {
                                    System.arraycopy(buffer, 0, framebuffer, frameOffset, l);
                                    frameOffset += l;
                                } else {
                                    // With frameLen 30000, frameOffset 25000 and l 10000, capacity
                                    // becomes max(60000, 35000) = 60000.
                                    frameLen = Math.max(frameLen * 2, frameOffset + l);
                                    byte[] grown = new byte[frameLen];
                                    System.arraycopy(framebuffer, 0, grown, 0, frameOffset);
                                    framebuffer = grown;
                                    System.arraycopy(buffer, 0, framebuffer, frameOffset, l);
                                    frameOffset += l;
                                }
                                // Index of the first start code at or after HEAD_OFFSET, or 0 when
                                // none is buffered yet.
                                int flag = findHead(framebuffer, frameOffset);

                                //not a frame header, abandon it.
                                if (!checkHead(framebuffer, 0) && flag == 0) {
                                    framebuffer = new byte[frameLen];
                                    frameOffset = 0;
                                    continue;
                                }
                                // A unit is complete only once the next start code has arrived.
                                // Each pass cuts the buffer at flag, handles bytes [0, flag), and
                                // copies the rest to index 0 of a fresh array. The last,
                                // still-open unit waits for more data.
                                while (flag > 0) {
                                    // A start code at index 4 leaves a 4-byte piece that is
                                    // dropped rather than decoded, for example a bare 00 00 00 01
                                    // directly followed by another start code.
                                    if (flag == HEAD_OFFSET) {
                                        byte[] tmp = framebuffer;
                                        framebuffer = new byte[frameLen];
                                        System.arraycopy(tmp, flag, framebuffer, 0, frameOffset - flag);
                                        frameOffset -= flag;
                                        flag = findHead(framebuffer, frameOffset);
                                        continue;
                                    }

                                    // For example, a buffer starting 00 00 00 01 with the next
                                    // start code at 1200 decodes bytes 0 to 1199 and keeps the
                                    // rest.
                                    if (checkHead(framebuffer, 0)) {
                                        onFrame(framebuffer, 0, flag);
                                        byte[] tmp = framebuffer;
                                        framebuffer = new byte[frameLen];
                                        System.arraycopy(tmp, flag, framebuffer, 0, frameOffset - flag);
                                        frameOffset -= flag;
                                    } else {
                                        //not a frame header, abandon it.
                                        byte[] tmp = framebuffer;
                                        framebuffer = new byte[frameLen];
                                        System.arraycopy(tmp, flag, framebuffer, 0, frameOffset - flag);
                                        frameOffset -= flag;
                                    }

                                    flag = findHead(framebuffer, frameOffset);
                                }
                                // Goes back to check available() again without sleeping.
                                continue;
                            }
                            // Only HEAD_OFFSET bytes or fewer are waiting, so this pass ends in
                            // the sleep below.
                            reading = false;
                            continue;
                        } catch (IllegalStateException e) {
                            e.getMessage();
                            e.printStackTrace();
                            continue;
                        } catch (Exception e) {
                            e.printStackTrace();
                            reading = false;
                            continue;
                        }
                    }
                    // Both a completed sleep and an interrupt return to the outer while.
                    try {
                        Thread.sleep(TIME_INTERNAL);
                        break;
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
    };


    /**
     * 查询帧头
     */
    int findHead(byte[] buffer, int len) {
        // Starting at HEAD_OFFSET matters because a 4-byte start code at 0 also matches the 3-byte
        // pattern at index 1 (bytes 00 00 01). Returning 0 can mean "none" because 0 is never
        // searched.
        int i;
        for (i = HEAD_OFFSET; i < len; i++) {
            if (checkHead(buffer, i))
                break;
        }
        if (i == len)
            return 0;
        return i;
    }

    /**
     * Matches 00 00 00 01 or 00 00 01 at offset. It reads up to four bytes from offset, so offset
     * + 3 must lie inside the array.
     */
    static boolean checkHead(byte[] buffer, int offset) {
        // 00 00 00 01
        if (buffer[offset] == 0x00 && buffer[offset + 1] == 0x00 && buffer[offset + 2] == 0x00 && buffer[offset + 3] == 0x01)
            return true;
        // 00 00 01
        if (buffer[offset] == 0x00 && buffer[offset + 1] == 0x00 && buffer[offset + 2] == 0x01)
            return true;
        return false;
    }

    private void toastText(String ex) {
        // Long toast on mContext.
        Toast.makeText(mContext, ex, Toast.LENGTH_LONG).show();
    }

    public void handleException(Exception e, String tip) {
        // Prints the stack trace and shows tip followed by the exception's text.
        e.printStackTrace();
        String info = tip + e.toString();
        toastText(info);
    }

    private void closeSocket() {
        // Closes the raw stream, its buffered wrapper and the socket. Nulling the socket makes
        // this a no-op on later calls and lets networkTask connect again.
        try {
            if (socket != null) {
                inputStream.close();
                is.close();
                socket.close();
                socket = null;
            }
        } catch (Exception ex) {
            handleException(ex, "close exception: ");
        }
    }

    private void stopVideo() {
        // Each call is one attempt. Failed replies call back here until closeNum reaches 10, and
        // the tenth call finishes the activity while still sending its request.
        closeNum++;
        if (closeNum == 10) {
            finish();
        }
        httpManager.postMetd2(mContext, ServerUrlConstant.STOPVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + cameraId, null, listener, 0, true, mContext.getString(R.string.logining));
    }

    /**
     * Replies are told apart by index: 100 start, 0 stop, 1024 data-use query. Index 1200 from
     * timeFilter matches no case.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String data, int index) {
            if (null != data) {
                switch (index) {
                    case 100:
                        // "[1]" means started and needs no message; codes 2, 3 and 4 are shown
                        // with the camera name, and "[-1]" is only logged.
                        if (data.equals("[1]")) {

                        } else if (data.equals("[2]")) {
                            ToastUtil.showShortToast(mContext, "-2" + cameraName + "正在上传数据,不需重复下发");
                        } else if (data.equals("[3]")) {
                            ToastUtil.showShortToast(mContext, "-3" + cameraName + "流量超限");
                        } else if (data.equals("[4]")) {
                            ToastUtil.showShortToast(mContext, "-4" + cameraName + "失败");
                        } else if (data.equals("[-1]")) {
                            Log.e(TAG, "httpSuccessListener: " + data);
                        }
                        break;
                    case 0:
                        // Any reply other than "[1]" triggers another stop attempt until ten have
                        // been made.
                        if (data.equals("[1]")) {
                            finish();
                        } else if (closeNum < 10) {
                            stopVideo();
                        }
                        break;
                    case 1024:
                        try {
                            // Each flowData entry compares bytes used, converted to GB, with
                            // FLOW_REMIND and FLOW_MAX. 2147483648 bytes is 2.0 GB: with a
                            // reminder of 1.5 and a maximum of 3, the reminder dialog (1025) is
                            // chosen. At 3.0 or more, playback stops (1026); below 1.5, the
                            // countdown restarts (1027).
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.getInt("code");
                            if (code > 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("flowData");
                                if (jsonArray.length() > 0) {  //流量阈值存在时才会弹出提醒对话框或者停止视频
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String flowRemind = jsonObject1.getString("FLOW_REMIND");
                                        String flowMax = jsonObject1.getString("FLOW_MAX");
                                        Long flowLength = jsonObject1.getLong("flowLength");  //上传流量大小
                                        float flowRemindInt = Float.valueOf(flowRemind);   //提醒流量
                                        float flowLengthFloat = Float.valueOf(flowLength);
                                        // 1024*1024*1024 is 1073741824, which still fits in an
                                        // int, and dividing the float by it gives gigabytes.
                                        float flowLengthInt = flowLengthFloat / (1024 * 1024 * 1024); //单位转换成GB
                                        Log.e(TAG, "httpSuccessListener: " + flowLengthInt);
                                        if (flowRemindInt < flowLengthInt) {
                                            if (flowLengthInt < Float.valueOf(flowMax)) {
                                                handler.sendEmptyMessage(1025);
                                            } else {
                                                handler.sendEmptyMessage(1026);
                                            }
                                        } else if (Float.valueOf(flowRemind) == flowLengthInt) {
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
                }
            }
        }

        @Override
        public void httpFalseListener(String data, int index) {
            // Only failed stop requests are retried; failures of other requests are ignored.
            if (index != 0) {
                return;
            }
            if (closeNum < 10) {
                stopVideo();
            } else {
                // After the tenth failure the activity finishes anyway, with a toast unless the
                // body is an HTML page.
                if (!data.startsWith("<html>")) {
                    ToastUtil.showShortToast(mContext, "关闭失败");
                }
                finish();
            }

        }

        @Override
        public void httpNoNetListener(int index) {
            // Shown for every request index, including repeated stop attempts.
            ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.error_server));
        }
    };

    /**
     * Sends the start time from getExtras and the current time with mCarNum under index 1200; it
     * logs instead when no start time was recorded.
     */
    public void timeFilter() {
        if (begin != null && !begin.equals("")) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String end = sdf2.format(new Date());
            Map<String, String> param = new HashMap<>();
            param.put("begin_time", begin);
            param.put("end_time", end);
            param.put("vehicleNum", mCarNum);
            RequestParams requestParams = new RequestParams(param);
            httpManager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/app/getVideoTimeRecord?", requestParams, listener, 1200, true, mContext.getString(R.string.logining));
        } else {
            Log.e(TAG, "timeFilter: 木有调用成功");
        }
    }

    /**
     * 根据车牌号查询该车辆流量数据
     */
    private void vehicleFlowQuery() {
        // Uses the vehicleNum extra, not mCarNum, and index 1024 so the reply reaches the flow
        // branch of listener.
        Map<String, String> map = new HashMap<>();
        map.put("vehicleNum", mVehicleNum);
        RequestParams params = new RequestParams(map);
        httpManager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/appVideo/queryFlow?", params, listener, 1024, true, mContext.getString(R.string.logining));
    }

    /**
     * From the vehicleNum intent extra; used only by vehicleFlowQuery.
     */
    private String mVehicleNum;

    private void closeApp() {
        // Clearing goon first ensures that, once the socket closes and the reader's next read
        // fails, readFile ends instead of starting another pass.
        goon = false;
        closeSocket();
        // Exceptions here are only logged; a second call, after mCodec was nulled, throws
        // NullPointerException and ends up here.
        try {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
