/*
 * Plays a live H.264 camera stream inside a fragment. Once the TextureView's surface exists, a
 * MediaCodecUtil is bound to it, and handler message 4 starts networkTask on a new thread together
 * with a MediaCodecThread that is given the path of a local .h264 file. networkTask opens a TCP
 * socket, sends the binary request built by getChar, asks the server over HTTP to start the video,
 * and then reads the socket in 8 KB chunks. Each chunk passes as an ISO-8859-1 string through
 * processRaw, fetchData, scanData and parseData, which split it into frames at TAG_1078 and append
 * qualifying payloads to that file, while cacheStr carries an incomplete frame between chunks.
 * closeApp and closeSocket tear the stream down, and isFinish tells the reader thread whether a
 * dropped connection should be retried with message 4.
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

/**
 * The fragment handles clicks on its own play and close labels through onClick.
 */
public class Forth1078Fragment extends Fragment implements View.OnClickListener {

    /**
     * newInstance and onCreate must use the same keys: param1, param2 and param3 carry the car
     * number, the camera id and the equipment number, in that order.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "width";
    private static final String ARG_PARAM5 = "height";
    private static final String ARG_PARAM6 = "NAME";

    private String mCarNum;//车牌号码
    private String equipmentNum;
    private String cameraId;
    /**
     * Set in onAttach only when the host activity implements VideoClose. Otherwise it stays null
     * and the stop result is not reported to the host.
     */
    private VideoClose videoCloseInterface;
    private String cameraName;
    /**
     * Holds the raw response of the most recent stop request.
     */
    private String videoClose = "";

    private HttpManager httpManager = null;
    private TextureView mTextureView;
    private TextView mPlayVideoTv;//播放
    private TextView mStopVideoTv;//关闭
    private TextView mNameTv;
    private MediaCodec mCodec;
    private String MIME_TYPE = "video/avc";    // H.264 Advanced Video
    private final int FRAME_RATE = 18;
    /**
     * Decoder dimensions read from the arguments; they stay 0 when the fragment was created
     * without arguments.
     */
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;

    private ProgressBar pb;
    /**
     * closeApp sets this to true before it closes the socket. The reader thread uses it to tell a
     * deliberate shutdown from a dropped connection, and it reconnects only in the second case.
     */
    private boolean isFinish;
    private Socket socket;
    private int host_port = 36000;
    MediaCodecUtil mediaCodecUtil;
    /**
     * Path of the .h264 file that parseData appends frame payloads to and that each
     * MediaCodecThread is handed.
     */
    String sourceDataAll;

    public Forth1078Fragment() {
        // Required empty public constructor
    }

    /**
     * Packs the car number, camera id, equipment number, frame size and display name into the
     * arguments Bundle, so onCreate can read them back and they survive the fragment being
     * re-created.
     */
    public static Forth1078Fragment newInstance(String param1, String param2, String param3, int width, int height, String NAME) {
        Forth1078Fragment fragment = new Forth1078Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putInt(ARG_PARAM4, width);
        args.putInt(ARG_PARAM5, height);
        args.putString(ARG_PARAM6, NAME);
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
            VIDEO_WIDTH = getArguments().getInt(ARG_PARAM4);
            VIDEO_HEIGHT = getArguments().getInt(ARG_PARAM5);
            cameraName = getArguments().getString(ARG_PARAM6);
        }
        httpManager = HttpManager.getManager(getContext());
        // The file is deleted and recreated empty on every onCreate, so payloads from an earlier
        // session start from nothing. Any failure here is only logged.
        sourceDataAll = "data/data/com.raldeno.jiutong/" + "/videoSource" + 4 + ".h264";
        File file = new File(sourceDataAll);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forth1078, container, false);
        mTextureView = view.findViewById(R.id.forth1078TextureView);
        mPlayVideoTv = view.findViewById(R.id.playVideoTv);
        // Playback starts on its own when the surface becomes ready, so the play label stays
        // hidden here.
        mPlayVideoTv.setVisibility(View.INVISIBLE);//播放按钮隐藏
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
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (pb != null && pb.getVisibility() == View.INVISIBLE) {
                    pb.setVisibility(View.VISIBLE);
                }
                // An existing wrapper is stopped before it is replaced, because the surface can
                // become available again after the view is re-created.
                if (mediaCodecUtil != null) mediaCodecUtil.stopCodec();
                mediaCodecUtil = new MediaCodecUtil(new Surface(surface), VIDEO_WIDTH, VIDEO_HEIGHT);
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false means the TextureView does not release the SurfaceTexture
                // itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // The first drawn frame hides the progress bar that was shown when the surface
                // became available.
                if (pb != null && pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.INVISIBLE);
                }
            }
        });
        // onSurfaceTextureAvailable does not fire for a surface that already exists, for example
        // when the fragment restarts with the same view, so this branch starts playback in that
        // case. It is skipped if the user closed the video, which is detected by the close label
        // reading 已关闭. onStop nulls mediaCodecUtil so that this check passes again.
        if (mTextureView.isAvailable() && mediaCodecUtil == null
                && !mStopVideoTv.getText().toString().equals("已关闭")) {
            mediaCodecUtil = new MediaCodecUtil(new Surface(mTextureView.getSurfaceTexture()), VIDEO_WIDTH, VIDEO_HEIGHT);
            handler.sendEmptyMessage(4);
        }
    }

    private void startVideo() {
        // getContext is null once the fragment is detached, and the request is then skipped. The
        // server's answer arrives in listener with what = 100.
        if (null != getContext()) {
            String url = ServerUrlConstant.STARTVIDEO.getMethod();
            httpManager.postMetd2(getContext(), url + "?vNames=" + mCarNum + "&cameraIds=" + cameraId, null, listener, 100, false, getContext().getString(R.string.logining));
        }
    }

    /**
     * Builds a 34-char request: the byte 0x10, then clientId padded with zeros to 20 chars, then
     * the 10-char factory code, then the channel, then two zero chars. A clientId longer than 20
     * chars overflows tempChar and throws. The channel is written as a single char, so cameraId
     * "3" becomes char 3. A non-numeric tvStreamId throws NumberFormatException.
     */
    private static char[] getChar(String clientId, String tvStreamId) { //生成立即播放协议请求数据
        char[] chars = clientId.toCharArray();
        char stracnum = 0x00;
        int channelid = Integer.parseInt(tvStreamId);
        char Factory_Code_tr[] = {'G', 'B', '2', '0', '1', '1', 'J', 'T', 'T', 'V'};
        char tempChar[] = new char[20];
        for (int k = 0; k < 20; k++)
            tempChar[k] = 0x00;
        for (int i = 0; i < chars.length; i++)
            tempChar[i] = chars[i];
        StringBuffer fianlpdu = new StringBuffer();
        fianlpdu.append((char) 0x10).append(tempChar)
                .append(Factory_Code_tr).append((char) channelid)
                .append((char) stracnum).append((char) 0x00);
        return fianlpdu.toString().toCharArray();
    }

    /**
     * Byte count of the latest socket read; it is written by the reader thread.
     */
    int len = 0;
    int readLen = 0;
    /**
     * Tail of a frame that was incomplete at the end of one read, kept so it can be prepended to
     * the next read.
     */
    String cacheStr = "";
    private static final String ENCODING_ISO_8859_1 = "ISO-8859-1";
    private BufferedInputStream is = null;

    /**
     * new Handler() binds to the Looper of the thread that creates the fragment, so messages and
     * posted runnables run there and not on the socket thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent after a successful stop response. It interrupts the reader thread and drops
                // the reference to it.
                case 0:
                    if (thread != null) {
                        thread.interrupt();
                        thread = null;
                    }
                    break;
                // Each message 4 starts both a new network thread and a new MediaCodecThread. The
                // reconnect paths in networkTask send this message again after a connection drops.
                case 4:
                    thread = new Thread(networkTask);
                    thread.start();
                    new MediaCodecThread(mediaCodecUtil, sourceDataAll).start();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The what value sent with each request routes its response: 100 for the start request from
     * startVideo and 0 for the stop request from stopVideo. A response of "[1]" means success.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int what) {
            switch (what) {
                case 100:
                    if (response.equals("[1]")) {//成功
                    } else if (response.equals("[2]")) {//-2：数据正在上传,不需重复下发
                        Toast.makeText(getActivity(), "-2" + cameraName + "正在上传数据,不需重复下发", Toast.LENGTH_SHORT).show();
                    } else if (response.equals("[3]")) {//-3：流量超限
                        Toast.makeText(getActivity(), "-3" + cameraName + "流量超限", Toast.LENGTH_SHORT).show();
                    } else if (response.equals("[4]")) {//-4：失败
                        Toast.makeText(getActivity(), "-4" + cameraName + "失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The stop result is passed to the host under the number 4. Only "[1]" ends the
                // reader thread.
                case 0:
                    Log.e("TAG", "httpSuccessListener4: " + response);
                    videoClose = response;
                    if (videoCloseInterface != null) {
                        videoCloseInterface.sendCloseResult(4, videoClose);
                    }
                    if (response.equals("[1]")) {//成功
                        handler.sendEmptyMessage(0);
                    }
                    // After this, stopVideo does nothing, because it first checks that httpManager
                    // is not null.
                    if (httpManager != null) {
                        httpManager = null;
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String response, int what) {

        }

        @Override
        public void httpNoNetListener(int what) {

        }
    };
    /**
     * Configures a MediaCodec H.264 decoder directly onto the TextureView surface. If configuring
     * with the frame rate throws, it retries once with a format without KEY_FRAME_RATE and shows a
     * toast only if that retry also fails. Message 4 is sent either way.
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
                    MediaFormat media = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                    mCodec.configure(media, new Surface(mTextureView.getSurfaceTexture()), null, 0);
                    mCodec.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "视频加载失败，请重试");
                }
            }
            handler.sendEmptyMessage(4);
        }
    };
    InputStream inputStream = null;
    /**
     * Chunks are dropped until one starts with TAG_1078. After that this flag stays true, since
     * nothing in the shown code clears it.
     */
    boolean isRTP = false;
    Thread thread;
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // While the socket is still open, a new run leaves it alone and returns straight away,
            // so an extra message 4 during a live connection starts no second reader.
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                try {
                    // The connect timeout is 30000 ms. Exceeding it lands in the
                    // SocketTimeoutException handler below.
                    socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 30000);
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    OutputStream outputStream = socket.getOutputStream();
                    PrintWriter writer = new PrintWriter(outputStream, true);
                    // A non-numeric cameraId makes getChar throw here. The generic handler at the
                    // end then closes the socket without reconnecting.
                    writer.write(getChar(equipmentNum, cameraId));
                    writer.flush();
                    inputStream = socket.getInputStream();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // startVideo is posted to the main Looper so that the HTTP call and
                            // any toasts have a Looper to post to.
                            startVideo();
                        }
                    });
                    byte[] vedio = new byte[8192];
                    isFinish = false;
                    Log.e("TAG", "run: " + socket.isClosed());
                    if (!socket.isClosed()) {
                        mediaCodecUtil.startCodec();
                        // 接收数据，01cd=RTP标识
                        try {
                            if (!socket.isClosed()) {
                                // The loop ends when read returns -1 at the end of the stream. If
                                // read throws, control goes to the IOException handler instead.
                                while ((len = inputStream.read(vedio, 0, 8 * 1024)) > 0) {
                                    if (len > 0) {
                                        rcvBytes = new byte[len];
                                        System.arraycopy(vedio, 0, rcvBytes, 0, readLen);
                                        // ISO-8859-1 maps every byte from 0 to 255 to exactly one
                                        // char and back. This lets the data be split by character
                                        // index and lets parseData turn it back into identical
                                        // bytes.
                                        String recvStr = new String(vedio, 0, len, ENCODING_ISO_8859_1);
                                        if (!isRTP && recvStr.startsWith(TAG_1078)) {//以rtp head 开头
                                            isRTP = true;
                                        }
                                    }
                                    if (len > 0) {
                                        try {
                                            if (isRTP) {
                                                rcvBytes = new byte[len];
                                                System.arraycopy(vedio, 0, rcvBytes, 0, readLen);
                                                String recvStr = new String(vedio, 0, len, ENCODING_ISO_8859_1);
                                                // Errors in parsing a single chunk are shown as a
                                                // toast and do not stop the read loop.
                                                processRaw(recvStr);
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
                                // Reaching here means the server ended the stream. Unless closeApp
                                // caused it, the socket is closed and message 4 opens a new
                                // connection.
                                if (!isFinish) {
                                    closeSocket();
                                    handler.sendEmptyMessage(4);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // If reading fails while the fragment is still active, the socket
                            // reference is dropped and message 4 starts a fresh connection thread.
                            if (!isFinish) {
                                socket = null;
                                handler.sendEmptyMessage(4);
                                ToastUtil.showShortToast(getContext(), "视频加载失败,正在重连...");
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // The worker thread has no Looper of its own, so the toast is posted to the
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may already be detached by the time this runs on the
                            // handler's thread.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "服务器数据连接超时", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    e.printStackTrace();
                    closeSocket();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeSocket();
                    ToastUtil.showShortToast(getContext(), e.getMessage());
                }
            }
        }
    };

    byte[] rcvBytes;

    /**
     * 处理通过socket得到的数据
     *
     * @param recvStr
     */
    public void processRaw(String recvStr) {
        // 处理上次遗留下来的数据
        String lastStr = cacheStr;
        // The cache is emptied before parsing because scanData refills it only when part of a
        // frame is left over. For example, if a read ends 10 chars into a frame, those 10 chars
        // are cached and the next read is appended to them, so the frame can be parsed whole.
        cacheStr = "";
        String str = lastStr + recvStr;
        fetchData(str);
    }

    /**
     * 校验并获取RTP帧数据
     *
     * @param str
     */
    private void fetchData(String str) {
        // 根据帧头标识获取下标位置
        int index = str.indexOf(TAG_1078);
        // When there is no marker at all, the whole string is discarded, including anything that
        // came from cacheStr.
        if (index == -1) {
            return;
        }
        // Chars before the first marker are discarded. The loop below runs its body exactly once,
        // because it sets index to -1.
        String s = str.substring(index);
        while (index >= 0) {
            scanData(s);
            s = null;
            index = -1;
        }
    }

    /**
     * 校验并获取RTP帧数据
     *
     * @param str
     */
    private void scanData(String str) {
        // Parses frames one after another. A frame is accepted only if setRaw succeeds and both
        // its SIM and its data are present. getOther gives the remainder after the frame, and
        // parsing continues only while that remainder starts with TAG_1078. Whatever remains when
        // the loop stops is cached, including the whole input if even the first frame could not be
        // parsed.
        RTPFrameJTTVO frame = new RTPFrameJTTVO();
        boolean flag = frame.setRaw(str);
        while (str != null && flag && frame.getSim() != null && frame.getData() != null) {
            parseData(str);
            str = frame.getOther();
            if (str != null && str.startsWith(TAG_1078)) {
                frame = new RTPFrameJTTVO();
                flag = frame.setRaw(str);
            } else {
                flag = false;
            }
        }
        if (str != null) {
            // 有不完整的帧
            cacheStr = str;
        }
    }

    /**
     * 处理视频数据
     *
     * @param str 获取分包帧结数据对象
     */
    public void parseData(String str) {
        // Parses the head frame of str again on its own object instead of reusing the frame
        // scanData already built.
        RTPFrameJTTVO frame = new RTPFrameJTTVO();
        frame.setRaw(str);
        String simNumber = frame.getSim();
        int chanNumber = frame.getChannel();

        String originalData = frame.getData();

        String hexData = SystemUtil.CharToHex(originalData).toString();
        //说明是音视频数据
        if (frame.getSim() != null) {
            String dataFrame = frame.getData();
        }
        //说明是图像帧
        try {
            // Only frames whose type is below 3 have their payload appended to the file. Frames of
            // other types are parsed but not stored.
            if (frame.getFrameType() < 3) {
                // The payload is converted back with ISO-8859-1, so the file receives the same
                // bytes that came off the socket.
                save(sourceDataAll, originalData.getBytes(ENCODING_ISO_8859_1));
            } else {
                int frameType = frame.getFrameType();
            }
        } catch (Exception e) {
            ToastUtil.showShortToast(getContext(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each call opens the file, seeks to its current length and writes, so data is always
     * appended, and the file is closed after every write. Failures show a toast and are not
     * rethrown.
     */
    public void save(String filepath, byte[] bytes) { // 追加写入文件
        try {
            File file = new File(filepath);
            RandomAccessFile rf = new RandomAccessFile(filepath, "rw");
            rf.seek(file.length());
            rf.write(bytes);
            rf.close();
        } catch (Exception e) {
            ToastUtil.showShortToast(getContext(), e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 关闭视频，服务器
     */
    private void stopVideo() {
        if (httpManager != null) {
            String url = ServerUrlConstant.STOPVIDEO.getMethod();
            // The server's answer is routed to listener with what = 0.
            httpManager.postMetd2(getContext(), url + "?vNames=" + mCarNum + "&cameraIds=" + cameraId, null, listener, 0, false, getContext().getString(R.string.logining));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pb != null && pb.getVisibility() == View.VISIBLE) {
            pb = null;
        }
        // Stopping also shuts down the socket and the codec, and isFinish keeps the reader thread
        // from reconnecting while the fragment is not visible.
        closeApp();
        if (null != mediaCodecUtil) {
            // Cleared so that onStart builds a new wrapper for the surface when the fragment
            // starts again.
            mediaCodecUtil = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playVideoTv:
                startVideo();
                mPlayVideoTv.setText("播放中");
                mStopVideoTv.setText("关  闭");
                break;
            // closeApp runs before stopVideo, so isFinish is already true when the socket drops
            // and the reader thread does not reconnect.
            case R.id.closeVideoTv:
                mPlayVideoTv.setText("播  放");
                mStopVideoTv.setText("已关闭");
                closeApp();
                stopVideo();
                break;
        }
    }

    private void closeApp() {//关闭连接、释放资源
        // Must be set before closeSocket, because closing the socket wakes the reader thread,
        // which checks this flag.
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
     * Marker at the start of each frame in the stream. Detection and splitting compare against it
     * as ISO-8859-1 chars.
     */
    private static final String TAG_1078 = "01cd\u0081";

    /**
     * The streams and the socket are closed in separate try blocks, so a failure on a stream still
     * lets the socket close. Setting socket to null makes the next networkTask run open a new
     * connection.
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
