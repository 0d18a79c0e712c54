/*
 * Plays one camera's live video inside a Fragment. A background Runnable opens a TCP socket to the
 * video server and sends a request packet built by getChar. It then asks the HTTP backend to start
 * the stream and reads the incoming bytes as ISO-8859-1 strings. processRaw, fetchData and
 * scanData split the text into packets at the TAG_1078 marker, keeping any incomplete tail in
 * cacheStr, and parseData appends each video frame payload to a file. The handler's message 4
 * starts the socket thread together with a MediaCodecThread that is given that file path and the
 * MediaCodecUtil bound to the TextureView surface. closeApp sets isFinish before closing the
 * socket so that the reader ends without reconnecting.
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
import com.cyrevo.framework.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class Second1078Fragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate; the width and height keys
     * use putInt/getInt, the rest are strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "width";
    private static final String ARG_PARAM5 = "height";
    private static final String ARG_PARAM6 = "NAME";
    /**
     * ISO-8859-1 maps every byte 0-255 to exactly one char and back, so binary packet data
     * survives the String round trip used by the parser and by save.
     */
    private static final String ENCODING_ISO_8859_1 = "ISO-8859-1";
    /**
     * Marker that starts every packet; it is matched against ISO-8859-1 decoded text, both to
     * detect the stream and to split packets.
     */
    private static final String TAG_1078 = "01cd\u0081";
    /**
     * Set in onAttach only when the host Context implements VideoClose; otherwise stop results are
     * not forwarded.
     */
    private VideoClose videoCloseInterface;
    private String videoClose = "";
    private HttpManager httpManager = null;
    // 服务器数据包传入的端口
    private int host_port = 36000;
    private String MIME_TYPE = "video/avc";
    private final int FRAME_RATE = 18;
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;
    private TextureView mTextureView;
    private MediaCodec mCodec;
    private TextView mPlayVideoTv, mStopVideoTv;
    private ProgressBar pb;
    private TextView mNameTv;
    InputStream inputStream = null;
    private Socket socket;
    private String cameraName = "";
    private String mCarNum = "";
    MediaCodecUtil mediaCodecUtil;
    private String cameraId;
    private String equipmentNum;
    byte[] rcvBytes;
    /**
     * Message 0 interrupts and drops the socket thread. Message 4 starts a new networkTask thread
     * and a new MediaCodecThread every time it arrives, and several places send it, but
     * networkTask returns at once while a socket is still open.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case 0:
                    if (thread != null) {
                        thread.interrupt();
                        thread = null;
                    }
                    break;
                case 4:
                    thread = new Thread(networkTask);
                    thread.start();//线程开启
                    new MediaCodecThread(mediaCodecUtil, sourceDataAll).start();
                    break;
            }
        }
    };
    /**
     * Request code 0 is the stop call from stopVideo and 100 is the start call from startVideo;
     * both failure callbacks do nothing.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int what) {

            switch (what) {
                case 0://停止播放视频
                    Log.e("TAG", "httpSuccessListener2: " + result);
                    videoClose = result;
                    if (videoCloseInterface != null) {
                        videoCloseInterface.sendCloseResult(2, videoClose);
                    }
                    // Only the exact result "[1]" counts as success here, and it triggers message
                    // 0 to drop the reader thread.
                    if (result.equals("[1]")) {//播放/停止播放，成功
                        handler.sendEmptyMessage(0);
                    }
                    // After a stop response httpManager is null, so later stopVideo calls skip the
                    // request.
                    if (httpManager != null) {
                        httpManager = null;
                    }
                    break;
                case 100://请求播放视频
                    // "[1]" needs no feedback, while "[2]", "[3]" and "[4]" each show a toast
                    // prefixed with the negated code and the camera name.
                    if (result.equals("[1]")) {//播放/停止播放，成功

                    } else if (result.equals("[2]")) {//播放/停止播放  不需要重复下发
                        Toast.makeText(getActivity(), "-2" + cameraName + "\u6b63\u5728\u4e0a\u4f20\u6570\u636e,\u4e0d\u9700\u91cd\u590d\u4e0b\u53d1", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("[3]")) {//播放/停止播放 失败，流量超限
                        Toast.makeText(getActivity(), "-3" + cameraName + "\u6d41\u91cf\u8d85\u9650", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("[4]")) {//播放/停止播放 失败
                        Toast.makeText(getActivity(), "-4" + cameraName + "\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String result, int what) {

        }

        @Override
        public void httpNoNetListener(int what) {
        }
    };

    /**
     * Creates a MediaCodec H.264 decoder on the TextureView surface. If configuring with a frame
     * rate throws, it retries once without KEY_FRAME_RATE. Message 4 is sent whether or not either
     * attempt succeeded.
     */
    Runnable initDecoder = new Runnable() {
        @Override
        public void run() {
            try {
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                //设置帧率
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
                // Needs the TextureView's SurfaceTexture to exist already, or the Surface
                // constructor gets null.
                mCodec.configure(mediaFormat, new Surface(mTextureView.getSurfaceTexture()), null, 0);
                mCodec.start();
            } catch (Exception e) {
                e.printStackTrace();
                // 不设置帧率再试一次
                try {
                    mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                    mCodec.configure(mediaFormat, new Surface(mTextureView.getSurfaceTexture()), null, 0);
                    mCodec.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "\u89c6\u9891\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            }
            handler.sendEmptyMessage(4);
        }
    };

    public Second1078Fragment() {

    }


    /**
     * Stores all six values in the argument Bundle so they are restored when the system recreates
     * the Fragment.
     */
    public static Second1078Fragment newInstance(String param1, String param2, String param3, int param4, int param5, String name) {
        Second1078Fragment fragment = new Second1078Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putInt(ARG_PARAM4, param4);
        args.putInt(ARG_PARAM5, param5);
        args.putString(ARG_PARAM6, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoClose) {
            videoCloseInterface = (VideoClose) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCarNum = getArguments().getString(ARG_PARAM1);
            cameraId = getArguments().getString(ARG_PARAM2);
            equipmentNum = getArguments().getString(ARG_PARAM3);
            // getInt returns 0 when a key is missing, leaving the decoder size at 0x0.
            VIDEO_WIDTH = getArguments().getInt(ARG_PARAM4);
            VIDEO_HEIGHT = getArguments().getInt(ARG_PARAM5);
            cameraName = getArguments().getString(ARG_PARAM6);
        }
        httpManager = HttpManager.getManager(getContext());
        sourceDataAll = "data/data/com.raldeno.jiutong/" + "/videoSource2.h264";
        // Deleting and recreating the file gives each Fragment creation an empty file, because
        // save only ever appends.
        File f = new File(sourceDataAll);
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_second1078, container, false);
        mTextureView = view.findViewById(R.id.second1078TextureView);
        mPlayVideoTv = view.findViewById(R.id.playVideoTv);
        // The play button starts hidden; only the stop button is visible at first.
        mPlayVideoTv.setVisibility(View.INVISIBLE);
        mPlayVideoTv.setOnClickListener(this);
        mStopVideoTv = view.findViewById(R.id.closeVideoTv);
        mStopVideoTv.setOnClickListener(this);
        pb = view.findViewById(R.id.pb_paly_video);
        mNameTv = view.findViewById(R.id.nameTv);
        mNameTv.setText(cameraName);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the surface becomes available, any previous MediaCodecUtil is stopped and
        // replaced with one bound to the new surface before streaming restarts through message 4.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The progress bar shows while waiting and is hidden in onSurfaceTextureUpdated
                // once a frame has been drawn.
                if (pb != null && pb.getVisibility() == View.INVISIBLE) {
                    pb.setVisibility(View.VISIBLE);
                }
                if (mediaCodecUtil != null) mediaCodecUtil.stopCodec();
                mediaCodecUtil = new MediaCodecUtil(new Surface(surface), VIDEO_WIDTH, VIDEO_HEIGHT);
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (pb != null && pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The listener does not fire for a surface that is already available, so streaming is
        // started here directly, unless the stop button still shows the label that onClick sets on
        // close.
        if (mTextureView.isAvailable() && mediaCodecUtil == null
                && !mStopVideoTv.getText().toString().equals("\u5df2\u5173\u95ed")) {
            mediaCodecUtil = new MediaCodecUtil(new Surface(mTextureView.getSurfaceTexture()), VIDEO_WIDTH, VIDEO_HEIGHT);
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Sends the start request with code 100, carrying the vehicle value and camera id as query
     * parameters.
     */
    private void startVideo() {
        if (getContext() != null) {
            httpManager.postMetd2(getContext(), ServerUrlConstant.STARTVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + cameraId, null, listener, 100, false, getContext().getString(R.string.logining));
        }
    }

    Thread thread;//另开的线程
    String sourceDataAll;//存放接收的视频数据文件
    /**
     * Runs on its own thread. It connects, sends the request packet, then loops on blocking reads
     * until the stream ends or fails.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // Only one connection at a time: a second thread that arrives while the socket is open
            // returns without doing anything.
            if (socket == null || socket.isClosed()) {//如果socket连接没有被创建或已关闭
                socket = new Socket();
            } else {
                return;
            }
            try {
                //建立socket连接
                socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 30000);
                socket.setTcpNoDelay(true);
                //连接后启用保活开关
                socket.setKeepAlive(true);
                //获取数据输出
                OutputStream os = socket.getOutputStream();
                PrintWriter pw = new PrintWriter(os, true);
                // 34-char request packet from getChar, written through PrintWriter's char
                // encoding.
                char[] strBuff = getChar(equipmentNum, cameraId);//发送报文
                pw.write(strBuff);
                pw.flush();
                //获取数据输入流
                inputStream = socket.getInputStream();
                // startVideo is posted to the main Looper only after the socket has sent its
                // request, so the server is ready to push data before playback is asked for.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startVideo();
                    }
                });
                // Reads up to 8192 bytes per call; packets can span or share reads, which is why
                // cacheStr exists.
                int bufferLength = 8192;
                //接收缓冲区
                byte[] buffer = new byte[bufferLength];

                isFinish = false;

                if (!socket.isClosed()) {
                    // The codec is started before the first read so decoding can follow as frames
                    // are appended to the file.
                    mediaCodecUtil.startCodec();
                    try {
                        if (!socket.isClosed()) {
                            //只要连接未关闭就循环接收后台数据
                            while ((len = inputStream.read(buffer, 0, bufferLength)) > 0) {
                                if (len > 0) {
                                    rcvBytes = new byte[len];
                                    System.arraycopy(buffer, 0, rcvBytes, 0, readLen);//验证
                                    String str = new String(buffer, 0, len, ENCODING_ISO_8859_1);
                                    // isRTP latches true at the first chunk that begins with the
                                    // marker. Earlier chunks are dropped, and nothing in this
                                    // class resets it, including after a reconnect.
                                    if (!isRTP) {
                                        if (str.startsWith(TAG_1078)) {
                                            isRTP = true;
                                        }
                                    }
                                }
                                if (len > 0) {
                                    try {
                                        //解析1078数据主流程，最后一包可能是截断的，先缓存起来
                                        if (isRTP) {
                                            rcvBytes = new byte[len];//注意
                                            System.arraycopy(buffer, 0, rcvBytes, 0, readLen);//验证
                                            String str = new String(buffer, 0, len, ENCODING_ISO_8859_1);
                                            // Each chunk's text goes to processRaw, which prepends
                                            // any tail left over from the previous chunk.
                                            processRaw(str);//重点
                                        }
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShortToast(getContext(), e.getMessage());
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        // A normal end of stream that was not caused by closeApp closes the socket
                        // and reconnects through message 4.
                        if (!isFinish) {
                            closeSocket();
                            handler.sendEmptyMessage(4);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // isFinish is set by closeApp before the socket is closed, so a user stop
                        // ends the loop without a reconnect. Any other read failure closes the
                        // socket and posts message 4, which starts a new networkTask.
                        if (!isFinish) {
                            closeSocket();
                            handler.sendEmptyMessage(4);
                            ToastUtil.showShortToast(getContext(), "\u89c6\u9891\u52a0\u8f7d\u5931\u8d25,\u6b63\u5728\u91cd\u8fde...");
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                closeSocket();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "\u670d\u52a1\u5668\u6570\u636e\u8fde\u63a5\u8d85\u65f6", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShortToast(getContext(), e.getMessage());
            }
        }
    };

    /**
     * Shared between reads of one connection and kept across reconnects.
     */
    boolean isRTP = false;

    /**
     * Packet layout is one lead char, the device number zero-padded to 20 chars, the 10-char
     * "GB2011JTTV" identifier, the channel char and two zero chars, 34 chars in all. For example,
     * "12345" and "2" give the lead char, '1' to '5', 15 zeros, the identifier, char 2, 0 and 0.
     */
    private static char[] getChar(String equipmentNum, String cameraId) {
        char[] isims = equipmentNum.toCharArray();
        // The channel is the numeric value of cameraId as a char, so "3" becomes char code 3; a
        // non-numeric id throws NumberFormatException, which networkTask's generic catch handles.
        char iLogicChannels = (char) Integer.parseInt(cameraId);
        char[] iChars = new char[20];
        int n = 0;
        while (n < 20) {
            iChars[n] = 0;
            n++;
        }
        int mims = 0;
        // A device number longer than 20 chars throws ArrayIndexOutOfBoundsException here.
        for (char isim : isims) {
            iChars[mims] = isim;
            mims++;
        }
        char[] byte1 = "\u0010".toCharArray();//包头
        char[] byte3 = "GB2011JTTV".toCharArray();//JTTV标识符
        char[] str = new StringBuffer().append(byte1)
                .append(iChars)//设备号，补足20位
                .append(byte3)//JTTV
                .append(iLogicChannels)//逻辑通道
                .append((char) 0)
                .append((char) 0).toString().toCharArray();
        return str;
    }

    /**
     * len holds the byte count of the most recent read from the socket.
     */
    int len, readLen = 0;

    /**
     * Closed by closeSocket when it is non-null.
     */
    private BufferedInputStream is = null;//创建一个数据缓冲区

    /**
     * Set by closeApp before it closes the socket; the reader checks it to tell a user stop from a
     * dropped connection.
     */
    boolean isFinish = false;

    /**
     * For example, if the last chunk ended with half a packet "X" and the new chunk is "Y",
     * fetchData receives "XY", so packets cut across reads are rebuilt.
     */
    public void processRaw(String raw) {
        String s = cacheStr;//上次未处理完的1078数据
        cacheStr = "";
        raw = s + raw;//缓存数据拼在新数据前面
        fetchData(raw);
    }

    String cacheStr = "";//缓存未处理完的1078数据

    /**
     * Text before the first marker is discarded. When there is no marker at all, nothing is
     * cached, so that data is lost.
     */
    private void fetchData(String data) {
        int index = data.indexOf(TAG_1078);//每一帧的数据头部又有一个01cd码
        if (index == -1) {
            return;
        }
        String left = data.substring(index);
        scanData(left);
    }

    /**
     * Parses complete packets one after another. RTPFrameJTTVO.getOther gives the text after the
     * current packet, and the loop only continues while that remainder starts with the marker.
     */
    private void scanData(String left) {
        RTPFrameJTTVO frame = new RTPFrameJTTVO();
        boolean b1 = frame.setRaw(left);
        while (left != null && b1 && frame.getSim() != null && frame.getData() != null) {
            // parseData parses the same text again with a fresh frame object and writes its
            // payload.
            parseData(left);
            left = frame.getOther(); /*把1078解析后剩下的数据（最常见的等于null），传给left*/
            if (left != null && left.startsWith(TAG_1078)) {/*剩余数据以01cd开头则继续解析下一包*/
                frame = new RTPFrameJTTVO();
                b1 = frame.setRaw(left);
            } else {
                b1 = false;/*跳出循环*/
            }
        }
        // Whatever is left is kept for the next read. If setRaw rejects the first packet as
        // incomplete, the loop never runs and the whole text is cached to be retried with more
        // data.
        if (left != null) {
            cacheStr = left;
        }
    }

    /**
     * Frame types below 3 are treated as video, both key and non-key, and their payload is
     * converted back to bytes and appended to the file; other types are ignored.
     */
    public void parseData(String str) {
        RTPFrameJTTVO frame = new RTPFrameJTTVO();
        frame.setRaw(str);
        frame.getSim();
        frame.getChannel();
        String data = frame.getData();
        SystemUtil.CharToHex(data).toString();//所谓data是数据体
        if (frame.getSim() != null) {
            frame.getData();
        }
        try {
            int idx = frame.getFrameType();
            if (idx < 3) {//如果是视频帧，不管是关键还是非关键，都在这里
                //保存帧数据
                save(sourceDataAll, data.getBytes(ENCODING_ISO_8859_1));
            } else {
                idx = frame.getFrameType();
            }
        } catch (Exception e) {
            System.err.println("parseData failed.....");
            ToastUtil.showShortToast(getContext(), e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Opens the file for each frame, moves to its current length and writes there, so every
     * payload is appended in arrival order.
     */
    public void save(String name, byte[] content) {

        try {
            File file = new File(name);//记录文件名的file

            RandomAccessFile raf = new RandomAccessFile(name, "rw");
            //此处的rw为权限，当RandomAccessFile的第二个参数为"rw"的时候该类可以对创建的文件进行读/写访问，也就是可以读出和写入。
            raf.seek(file.length());
            //移动文件指针到文件末尾，追加写入
            raf.write(content);
            raf.close();

        } catch (Exception e) {
            ToastUtil.showShortToast(getContext(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the stop request with code 0, whose response httpSuccessListener forwards to
     * VideoClose.
     */
    private void stopVideo() {
        if (httpManager != null) {
            httpManager.postMetd2(getContext(), ServerUrlConstant.STOPVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + cameraId, null, listener, 0, false, getContext().getString(R.string.logining));
        }
    }

    /**
     * Stops streaming whenever the Fragment stops. Nulling mediaCodecUtil lets onStart build a
     * fresh one when the surface is already available.
     */
    @Override
    public void onStop() {
        super.onStop();
        closeApp();

        // pb is cleared only when it is visible, and the surface callbacks check it for null.
        if (pb != null && pb.getVisibility() == View.VISIBLE) {
            pb = null;
        }
        if (mediaCodecUtil != null) {
            mediaCodecUtil = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playVideoTv:
                startVideo();
                mPlayVideoTv.setText("\u64ad\u653e\u4e2d");
                mStopVideoTv.setText("\u5173  \u95ed");
                break;
            case R.id.closeVideoTv:
                mPlayVideoTv.setText("\u64ad  \u653e");
                mStopVideoTv.setText("\u5df2\u5173\u95ed");
                // closeApp runs before stopVideo so isFinish is already true when the read loop
                // fails on the closed socket, preventing a reconnect.
                closeApp();
                stopVideo();
                break;
        }
    }

    /**
     * The order matters: isFinish must be set before closeSocket makes the blocked read throw, or
     * the reader thread would reconnect.
     */
    private void closeApp() {
        isFinish = true;
        closeSocket();
        if (mediaCodecUtil != null) mediaCodecUtil.stopCodec();
        try {
            if (mCodec != null) {
                mCodec.stop();
                mCodec.release();
                mCodec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the streams and socket makes a read blocked on another thread throw, which ends the
     * read loop. Setting socket to null lets the next networkTask open a new connection.
     */
    private void closeSocket() {
        try {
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

}
