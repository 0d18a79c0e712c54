/*
 * Plays one camera's live H.264 stream inside a fragment. A worker thread opens a TCP socket to
 * the video server, sends a fixed header built by getChar, asks the HTTP API to start the camera,
 * and then reads the socket. Incoming bytes become ISO-8859-1 strings, are split into frames at
 * TAG_1078 with any unfinished tail kept in cacheStr, and each accepted frame's payload is
 * appended to a per-type .h264 file. A MediaCodecThread started alongside the network thread is
 * given that file path and the MediaCodecUtil bound to the TextureView surface. The main-thread
 * Handler turns HTTP replies into button labels, which double as the play state, and onDestroy
 * closes the socket and codecs.
 */
package com.raldeno.jiutong.zb1078;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.videoactivity.RTPFrameJTTVO;
import com.raldeno.jiutong.activity.videoactivity.SystemUtil;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.ServerUrls;
import com.raldeno.jiutong.utils.MediaCodecThread;
import com.raldeno.jiutong.utils.MediaCodecUtil;
import com.raldeno.jiutong.zibo.VideoClose;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

/**
 * Implements OnClickListener so taps on the play and close labels are routed to onClick.
 */
public class First1078Fragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys for the values newInstance writes and onCreate reads back: param0 holds the
     * type, param1 the car number, param2 the camera id and param3 the SIM number.
     */
    private static final String ARG_PARAM0 = "param0";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * 摄像头id
     */
    private String cameraId;
    //SIM卡号
    private String equipmentNum;
    /**
     * 关闭视频、通知服务器
     */
    private String videoClose = "";
    /**
     * Set in onAttach only when the host context implements VideoClose; if it stays null, stop
     * results are not reported to the host.
     */
    private VideoClose videoCloseInterface;

    /**
     * Slot number from the arguments; it names the .h264 file and is passed back through
     * VideoClose so the host can tell players apart.
     */
    private int mType;

    private HttpManager httpManager = null;
    /**
     * TCP通讯
     */
    private Socket socket;
    /**
     * TCP port of the video server; the host comes from ServerUrls.BaseVideoUrl.
     */
    private int host_port = 36000;

    /**
     * Decoder wrapper bound to the TextureView surface; a new one is built each time a surface
     * becomes available, and closeApp stops it.
     */
    MediaCodecUtil mediaCodecUtil;


    private static final String ARG_PARAM4 = "width";
    private static final String ARG_PARAM5 = "height";
    private static final String ARG_PARAM6 = "NAME";

    private ProgressBar pb;
    private TextureView mTextureView;
    private TextView mPlayVideoTv;
    private TextView mStopVideoTv;
    private TextView mNameTv;

    private MediaCodec mCodec;	//维护需要的MediaCodec
    private String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Used only by initDecoder's first attempt; the fallback attempt configures the decoder
     * without a frame rate.
     */
    private final int FRAME_RATE = 18;				//帧率
    /**
     * Filled from the arguments in onCreate; without arguments both stay 0 and are passed as is to
     * MediaCodecUtil and to the media format.
     */
    private int VIDEO_WIDTH = 0;					//视频宽度（默认）
    private int VIDEO_HEIGHT = 0;					//视频高度（默认）
    private static final String ENCODING_ISO_8859_1 = "ISO-8859-1";
    /**
     * Marks where a frame begins; it is used to detect the first frame in the stream, to find the
     * first frame in a buffer, and to decide whether a leftover tail starts a new frame.
     */
    private static final String TAG_1078 = "01cd\u0081";
    InputStream inputStream = null;

    private BufferedInputStream is = null;
    /**
     * Path of the .h264 file that parseData appends payloads to and that MediaCodecThread is
     * given; set in onCreate.
     */
    String sourceDataAll;
    private String cameraName = "";
    private String mCarNum = "";

    public First1078Fragment() {
        // Required empty public constructor
    }

    /**
     * Puts every value into the argument Bundle rather than into fields, so the values survive the
     * framework recreating the fragment; onCreate reads them back.
     */
    public static First1078Fragment newInstance(int type, String carNum, String cameraId,
                                                String SIMNumber, int width, int height, String cameraName) {
        First1078Fragment fragment = new First1078Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM0, type);
        args.putString(ARG_PARAM1, carNum);
        args.putString(ARG_PARAM2, cameraId);
        args.putString(ARG_PARAM3, SIMNumber);
        args.putInt(ARG_PARAM4, width);
        args.putInt(ARG_PARAM5, height);
        args.putString(ARG_PARAM6, cameraName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //判断context是否实现了VideoClose接口
        if (context instanceof VideoClose) {
            videoCloseInterface = (VideoClose) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_PARAM0);
            mCarNum = getArguments().getString(ARG_PARAM1);
            cameraId = getArguments().getString(ARG_PARAM2);
            equipmentNum = getArguments().getString(ARG_PARAM3);
            VIDEO_WIDTH = getArguments().getInt(ARG_PARAM4);
            VIDEO_HEIGHT = getArguments().getInt(ARG_PARAM5);
            cameraName = getArguments().getString(ARG_PARAM6);
        }
        httpManager = HttpManager.getManager(getContext());

        // Example: mType 2 gives data/data/com.raldeno.jiutong//videoSource2.h264, so each type
        // writes its own file.
        sourceDataAll = "data/data/com.raldeno.jiutong/" + "/videoSource" + mType + ".h264";
        File f = new File(sourceDataAll);

        // The old file is deleted and an empty one created, so a new session never appends to
        // frames from an earlier run; failures are only logged.
        try {
            //先判断文件是否存在，如果存在则删除旧文件
            if (f.exists()) {
                f.delete();
            }
            boolean newFile = f.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first1078, container, false);
        mTextureView = view.findViewById(R.id.first1078TextureView);
        mPlayVideoTv = view.findViewById(R.id.playVideoTv);
        mPlayVideoTv.setOnClickListener(this);
        mStopVideoTv = view.findViewById(R.id.closeVideoTv);
        mStopVideoTv.setOnClickListener(this);
        pb = view.findViewById(R.id.pb_paly_video);
        mNameTv = view.findViewById(R.id.nameTv);

        mNameTv.setText(cameraName);
        // Startup is driven by the surface: neither the socket nor the decoder exists until the
        // TextureView has a SurfaceTexture.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Only an INVISIBLE spinner is shown again; a spinner that is already GONE stays
                // hidden.
                if (pb != null && pb.getVisibility() == View.INVISIBLE) {
                    pb.setVisibility(View.VISIBLE);
                }
                // Any codec built on an earlier surface is stopped before a new one is built on
                // this surface.
                if (mediaCodecUtil != null) mediaCodecUtil.stopCodec();
                mediaCodecUtil = new MediaCodecUtil(new Surface(surface), VIDEO_WIDTH, VIDEO_HEIGHT);
                // Message 4 starts the network thread and the MediaCodecThread.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself when
                // it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // The first frame drawn to the surface hides the spinner.
                if (pb != null && pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the start request; the reply arrives in listener as type 100.
     */
    private void startVideo() {
        if (getContext() == null) {
            return;
        }
        //拼接连接字符串
        String method = ServerUrlConstant.STARTVIDEO.getMethod();
        // Example: car number A1 and camera 3 give method?vNames=A1&cameraIds=3.
        method = method + "?vNames=" + mCarNum + "&cameraIds=" + cameraId;
        httpManager.postMetd2(getContext(), method, null, listener, 100, false, "登录中");
    }

    /**
     * Handles both HTTP calls, told apart by the type passed to postMetd2: 0 for stop and 100 for
     * start. Replies are ignored once the activity is finishing or destroyed.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int type) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                switch (type) {
                    case 0:
                        Log.e("TAG", "httpSuccessListener12: " + result);
                        videoClose = result;
                        // Only "[1]" counts as a successful stop; it is reported to the host, and
                        // message 0 resets the labels and drops the network thread. Other replies
                        // are stored in videoClose but change nothing.
                        if (videoClose.equals("[1]")) {
                            if (videoCloseInterface != null) {
                                videoCloseInterface.sendCloseResult(mType, videoClose);
                            }
                            handler.sendEmptyMessage(0);
                        }
                        break;
                    case 100:
                        Log.e("TAG", "httpSuccessListener2: " + result);
                        // "[1]" switches the labels to playing via message 1, and "[2]" to "[4]"
                        // reset them via message 2 with a toast naming the camera. Any other reply
                        // leaves the UI unchanged, spinner included.
                        if (result.equals("[1]")) {
                            handler.sendEmptyMessage(1);
                        } else if (result.equals("[2]")) {
                            handler.sendEmptyMessage(2);
                            Toast.makeText(getActivity(), "-2" + cameraName + "正在上传数据,不需重复下发", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("[3]")) {
                            handler.sendEmptyMessage(2);
                            Toast.makeText(getActivity(), "-3" + cameraName + "流量超限", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("[4]")) {
                            handler.sendEmptyMessage(2);
                            Toast.makeText(getActivity(), "-4" + cameraName + "失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }

        @Override
        public void httpFalseListener(String result, int type) {
        }

        @Override
        public void httpNoNetListener(int type) {
        }
    };


    /**
     * Builds the 34-char header sent right after connecting: char 0x10, the SIM number in a
     * 20-char field padded with zero chars, the 10 chars of GB2011JTTV, the channel id as one
     * char, and then two zero chars.
     */
    private static char[] getChar(String simString, String channelId) {
        char[] _simCode = simString.toCharArray();
        // The channel id must be a decimal integer or parseInt throws; for example, "3" becomes
        // the single char with code 3.
        char _channelId = (char) Integer.parseInt(channelId);
        char[] _simCode_2 = new char[20];
        for (int i = 0; i < 20; i++) {
            _simCode_2[i] = 0;
        }
        int _simLen = _simCode.length;
        // The SIM number must be at most 20 chars long; a longer one throws
        // ArrayIndexOutOfBoundsException in this copy.
        for (int i = 0; i < _simLen; i++) {
            _simCode_2[i] = _simCode[i];
        }

        StringBuffer _sb = new StringBuffer();
        char ch = 0x10;
        _sb.append(ch).append(_simCode_2);
        char[] _GB2011 = "GB2011JTTV".toCharArray();

        _sb.append(_GB2011);
        _sb.append(_channelId); // chanel id
        ch = 0;
        _sb.append(ch); // I frame
        _sb.append(ch); // frame part
        return _sb.toString().toCharArray();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * every case touches views, so the fragment must be built on the main thread. Messages: 0
     * means stopped, 1 playing, 2 start refused, and 4 starts the network and decoding threads.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (pb != null && pb.getVisibility() == View.VISIBLE) {
                        pb.setVisibility(View.GONE);
                    }
                    // The label text is also the play state: onClick and onStop compare against
                    // it.
                    mPlayVideoTv.setText("播  放");
                    mStopVideoTv.setVisibility(View.GONE);
                    // The reference is cleared so the next message 4 creates a fresh thread.
                    if (thread != null) {
                        thread.interrupt();
                        thread = null;
                    }
                    break;
                case 1:
                    if (pb != null && pb.getVisibility() == View.VISIBLE) {
                        pb.setVisibility(View.GONE);
                    }
                    mPlayVideoTv.setText("播放中");
                    mStopVideoTv.setVisibility(View.VISIBLE);
                    mStopVideoTv.setText("关  闭");
                    break;
                case 2:
                    if (pb != null && pb.getVisibility() == View.VISIBLE) {
                        pb.setVisibility(View.GONE);
                    }
                    mPlayVideoTv.setText("播  放");
                    mStopVideoTv.setVisibility(View.GONE);
                    break;
                case 4:
                    // The two threads run independently: the network thread fills the file at
                    // sourceDataAll while MediaCodecThread is given the same path and the current
                    // mediaCodecUtil.
                    thread = new Thread(networkTask);
                    thread.start();
                    MediaCodecThread mt = new MediaCodecThread(mediaCodecUtil, sourceDataAll);
                    mt.start();
                    break;
            }
        }

    };
    Thread thread;

    /**
     * Called from the network thread for every chunk once the first marker has been seen; a frame
     * split across two reads is rejoined by prepending the cached tail before scanning.
     */
    public void processRaw(String rawData) {
        String tempStr = this.cacheStr;
        this.cacheStr = "";
        fetchData(tempStr + rawData);
    }

    /**
     * Unparsed tail of the previous chunk; processRaw clears it and scanData sets it again.
     */
    String cacheStr = "";

    /**
     * Becomes true at the first chunk that starts with TAG_1078 and never goes back to false;
     * chunks read before that one are discarded.
     */
    boolean isRTP = false;

    /**
     * Drops everything before the first marker. If the combined text has no marker at all, it is
     * dropped whole, because processRaw has already cleared the cache.
     */
    private void fetchData(String rawData) {
        int pos = 0;

        if ((pos = rawData.indexOf(TAG_1078)) == -1) {
            return;
        }
        String tag = rawData.substring(pos);
        // The loop body runs exactly once, because pos is set to -1 inside it.
        while (pos >= 0) {
            scanData(tag);
            tag = null;
            // 就一次，用goto即可
            pos = -1;
        }

    }


    int len = 0;

    int readLen = 0;
    /**
     * closeApp sets this before closing the socket, so the read error that the close causes does
     * not trigger a reconnect.
     */
    private boolean isFinish = false;
    byte[] rcvBytes;


    /**
     * Parses as many complete frames as the text holds. RTPFrameJTTVO.setRaw reports whether a
     * package was found, and getOther returns what follows it; parsing continues while that
     * remainder starts with the marker. Example: two whole frames and half of a third give two
     * parseData calls, and the half frame becomes cacheStr.
     */
    private void scanData(String rawData) {
        // 未能解析出完整包时，原数据留作缓存
        String tempStr = rawData;
        boolean hasPkg = false;

        RTPFrameJTTVO jt = new RTPFrameJTTVO();
        hasPkg = jt.setRaw(rawData);
        while (rawData != null && hasPkg && jt.getSim() != null && jt.getData() != null) {
            parseData(rawData);
            tempStr = jt.getOther();
            if (tempStr != null && tempStr.startsWith(TAG_1078)) {
                rawData = tempStr;
                jt = new RTPFrameJTTVO();
                hasPkg = jt.setRaw(rawData);
            } else {
                hasPkg = false;
            }
        }
        // If the first package is incomplete, tempStr is still the whole input and all of it is
        // cached. When getOther returns null, cacheStr stays empty, as processRaw left it.
        if (tempStr != null) {
            // 还有残余的
            this.cacheStr = tempStr;
        }

    }

    /**
     * Parses the frame again with a fresh RTPFrameJTTVO, then appends its payload to the file.
     */
    public void parseData(String rawData) {

        RTPFrameJTTVO pp = new RTPFrameJTTVO();
        pp.setRaw(rawData);
        String sim = pp.getSim();
        int channel = pp.getChannel();
        String _data = pp.getData();
        String reString = SystemUtil.CharToHex(_data).toString();
        if (pp.getSim() != null) {

            String data = pp.getData();
        }
        try {
            int frameType = pp.getFrameType();
            // Only frame types below 3 are written; types 3 and above are dropped.
            if (frameType < 3) {
                // ISO-8859-1 maps each char from 0 to 255 back to the same byte, undoing the
                // conversion made when the socket was read.
                byte[] bytes = _data.getBytes("ISO-8859-1");
                save(sourceDataAll, bytes);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Appends by seeking to the file's current length; the file is opened and closed on every
     * call, so no handle is held between frames.
     */
    public void save(String fileName, byte[] data) {
        try {
            File myFile = new File(fileName);
            RandomAccessFile raFile = new RandomAccessFile(fileName, "rw");
            long len = myFile.length();
            raFile.seek(len);
            raFile.write(data);
            raFile.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    /**
     * Creates an H.264 decoder that draws to the TextureView's surface at the argument size and 18
     * fps. If that fails, it tries once more without the frame-rate key and shows a toast if the
     * retry also fails. In every case it then sends message 4.
     */
    Runnable initDecoder = new Runnable() {
        @Override
        public void run() {
            try {
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
                mCodec.configure(mediaFormat, new Surface(mTextureView.getSurfaceTexture()), null, 0);
                mCodec.start();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                    mCodec.configure(mediaFormat, new Surface(mTextureView.getSurfaceTexture()), null, 0);
                    mCodec.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(getActivity(), "视频加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * 请求网络 获取数据线程
     */
    Runnable networkTask = new Runnable() {

        // Runs on its own thread and connects only when there is no open socket, so a second start
        // while connected returns at once.
        @Override
        public void run() {
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                try {
                    SocketAddress socketAddress = new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port);
                    // The connect waits at most 30 seconds; a timeout lands in the
                    // SocketTimeoutException handler below.
                    socket.connect(socketAddress, 30 * 1000);
                    // Disabling Nagle's algorithm sends the short header at once; keep-alive suits
                    // the long-lived stream.
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    OutputStream output = socket.getOutputStream();

                    // The header from getChar is written and flushed before startVideo is posted,
                    // so it reaches the socket ahead of the HTTP start request.
                    PrintWriter pw = new PrintWriter(output, true);
                    pw.write(getChar(equipmentNum, cameraId));
                    pw.flush();
                    inputStream = socket.getInputStream();
                    // startVideo is posted to the main Looper. The HTTP helper
                    // and any Toast it shows then have a Looper to post to.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startVideo();
                        }
                    });
                    // Reads up to 8192 bytes at a time; a read that returns -1 or 0 ends the loop.
                    byte[] buf = new byte[8192];
                    isFinish = false;

                    if (!socket.isClosed()) {
                        // The codec wrapper is started before the first read.
                        mediaCodecUtil.startCodec();
                        // 使用mediacodec 播放
                        try {
                            if (!socket.isClosed()) {

                                while ((len = inputStream.read(buf, 0, 8192)) > 0) {
                                    if (len > 0) {
                                        rcvBytes = new byte[len];
                                        System.arraycopy(buf, 0, rcvBytes, 0, readLen);
                                        // ISO-8859-1 keeps each byte as exactly one char, so
                                        // binary frame data survives the String round trip and the
                                        // marker search.
                                        String tmp = new String(buf, 0, len, ENCODING_ISO_8859_1);
                                        if (!isRTP) {
                                            if (tmp.startsWith(TAG_1078)) {
                                                isRTP = true;
                                            }
                                        }
                                    }
                                    if (len > 0) {
                                        try {
                                            if (isRTP) {
                                                rcvBytes = new byte[len];
                                                System.arraycopy(buf, 0, rcvBytes, 0, readLen);
                                                String tmp = new String(buf, 0, len, ENCODING_ISO_8859_1);
                                                processRaw(tmp);
                                            }
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    }

                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A read error that is not part of shutdown drops the socket reference
                            // and sends message 4, which starts a new network thread and a new
                            // MediaCodecThread to reconnect.
                            if (!isFinish) {
                                socket = null;
                                handler.sendEmptyMessage(4);
                                Toast.makeText(getActivity(), "视频加载失败,正在重连...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // This runs on a worker thread, so the Toast is posted to the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "服务器数据连接超时", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    e.printStackTrace();
                    // Unlike a read error, a connect timeout or any other failure closes the
                    // socket without retrying.
                    closeSocket();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeSocket();
                }

            }
        }
    };

    /**
     * Sends the stop request; the reply arrives in listener as type 0, and only "[1]" resets the
     * UI.
     */
    private void stopVideo() {
        if (httpManager != null) {
            String stop = ServerUrlConstant.STOPVIDEO.getMethod();
            stop = stop + "?vNames=" + mCarNum + "&cameraIds=" + cameraId;
            httpManager.postMetd2(getContext(), stop, null, listener, 0, false, "登录中");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playVideoTv:
                // Start is skipped while the label already reads playing; the spinner stays up
                // until a reply message or the first drawn frame hides it.
                if (!mPlayVideoTv.getText().toString().equals("播放中")) {
                    if (pb != null) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    startVideo();

                }
                break;
            case R.id.closeVideoTv:
                // Stop is sent unless the close label reads closed; the labels change only when
                // the reply arrives.
                if (!mStopVideoTv.getText().toString().equals("已关闭")) {
                    stopVideo();

                }
                break;
        }

    }

    /**
     * Leaving the screen stops the stream on the server and resets the labels at once, without
     * waiting for the stop reply; the socket stays open until onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("TAG", "onStop");

        if (!mStopVideoTv.getText().toString().equals("已关闭")) {

            mPlayVideoTv.setText("播  放");
            mStopVideoTv.setVisibility(View.GONE);
            stopVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "onDestroy");
        closeApp();
    }

    private void closeApp() {
        // The order matters: isFinish is set first so the read loop treats the coming socket error
        // as a shutdown.
        isFinish = true;
        closeSocket();
        if (mediaCodecUtil != null) mediaCodecUtil.stopCodec();
        try {
            // mCodec is created only by initDecoder, so it may be null here.
            if (mCodec != null) {
                mCodec.stop();
                mCodec.release();
                mCodec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("onStop", "closeApp e: " + e.getMessage());
        }

    }

    /**
     * Streams and socket are closed in separate try blocks, so a failure closing a stream still
     * closes the socket; closing the socket makes a blocked read in networkTask throw.
     */
    private void closeSocket() {
        try {
            //关闭socket链接
            if (socket != null) {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("onStop", "closeSocket e: " + e.getMessage());
        }
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("onStop", "IOException e: " + e.getMessage());
        }
    }
}
