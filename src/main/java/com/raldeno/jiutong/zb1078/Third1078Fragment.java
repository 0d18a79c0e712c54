/*
 * Plays a live H.264 camera stream that arrives over TCP, with HTTP requests to start and stop it.
 * Message 4 on the handler starts a networkTask thread and a MediaCodecThread. Both share
 * mediaCodecUtil, and the thread also gets the file path in sourceDataAll. networkTask connects
 * and writes the handshake from getChar, then requests the stream and reads chunks. Once a chunk
 * starts with TAG_1078, each chunk passes through processRaw, fetchData, scanData and parseData,
 * which append frame payloads to that file, while cacheStr carries an unparsed tail between reads.
 * closeApp sets isFinish so that a lost connection is not followed by another message 4.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * If the host activity implements VideoClose, it receives the result of each stop request through
 * sendCloseResult.
 */
public class Third1078Fragment extends Fragment implements View.OnClickListener {
    /**
     * param1 is the vehicle name sent as vNames, param2 the camera id sent as cameraIds and as the
     * handshake channel, and param3 the equipment number written into the handshake.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    // 入参：视频的宽高
    private static final String ARG_PARAM4 = "width";
    private static final String ARG_PARAM5 = "height";
    // 入参：摄像头名称
    private static final String ARG_PARAM6 = "NAME";

    /**
     * Packet start marker. With ISO-8859-1 decoding each byte becomes one char of the same value,
     * so this string matches the raw bytes at the start of a packet.
     */
    private static final String TAG_1078 = "01cd" + (char)0x81;
    /**
     * ISO-8859-1 maps every byte 0 to 255 to the char of the same value and back, so binary
     * payloads survive the byte to String to byte round trip in the read loop and parseData.
     */
    private static final String ENCODING_ISO_8859_1 = "ISO-8859-1";
    private String cameraId;

    /**
     * Last raw result of a stop request, forwarded to the host.
     */
    private String videoClose = "";
    private VideoClose videoCloseInterface;
    private HttpManager httpManager = null;
    private Socket socket;
    private MediaCodec mCodec;
    /**
     * TCP port on ServerUrls.BaseVideoUrl used by networkTask.
     */
    private int host_port = 36000;
    private String MIME_TYPE = "video/avc" ;
    private final int FRAME_RATE = 18;
    /**
     * Width and height come from the arguments and feed both MediaCodecUtil and the format in
     * initDecoder; they stay 0 when no arguments are set.
     */
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;
    private TextureView mTextureView;
    private TextView mPlayVideoTv, mStopVideoTv,mNameTv;
    private String equipmentNum;
    /**
     * Written by the network thread and closed by closeSocket on the main thread, which is what
     * unblocks a pending read.
     */
    InputStream inputStream = null;
    private BufferedInputStream is = null;
    private String cameraName = "";
    private ProgressBar pb;

    private String mCarNum = "";


    /**
     * The network thread most recently started by message 4; message 0 interrupts it and clears
     * the reference.
     */
    Thread thread;
    /**
     * Path of the .h264 file that receives frame payloads; onCreate recreates it empty.
     */
    String sourceDataAll;
    MediaCodecUtil mediaCodecUtil;


    /**
     * Created on the thread that builds the fragment. Message 0 comes from a successful stop
     * result. Message 4 comes from onStart, the surface listener, initDecoder and the reconnect
     * paths of networkTask.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    if (thread != null){
                        thread.interrupt();
                        thread = null;
                    }

                    break;
                case 4:
                    // Each message 4 starts a new reader thread together with a new
                    // MediaCodecThread bound to the current mediaCodecUtil.
                    thread = new Thread(networkTask);
                    thread.start();
                    new MediaCodecThread(mediaCodecUtil,sourceDataAll).start();
                    break;
            }
        }
    };

    /*use newInstance(params..) replace constructor*/
    public Third1078Fragment() {
// Required empty public constructor
    }

    /**
     * All six values go into the arguments Bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static Third1078Fragment newInstance(String param1, String param2, String param3, int width, int height, String name) {
        Third1078Fragment fragment = new Third1078Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putInt(ARG_PARAM4, width);
        args.putInt(ARG_PARAM5, height);
        args.putString(ARG_PARAM6, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof VideoClose) {
            videoCloseInterface = (VideoClose) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the strings keep their defaults, cameraId and equipmentNum stay null,
        // and the size stays 0 by 0.
        if (getArguments() != null) {
            mCarNum = getArguments().getString(ARG_PARAM1);
            cameraId = getArguments().getString(ARG_PARAM2);
            equipmentNum = getArguments().getString(ARG_PARAM3);
            VIDEO_WIDTH = getArguments().getInt(ARG_PARAM4);
            VIDEO_HEIGHT = getArguments().getInt(ARG_PARAM5);
            cameraName = getArguments().getString(ARG_PARAM6);
        }
        httpManager = HttpManager.getManager(getContext());
        // The file is deleted and recreated so each fragment instance starts appending to an empty
        // file; any failure here is only printed.
        sourceDataAll = "data/data/com.raldeno.jiutong/" + "/videoSource3"
                + ".h264";
        File file = new File(sourceDataAll);
        try {
            if (file.exists()){
                file.delete();
            }

            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_third1078, container, false);
        mTextureView = rootView.findViewById(R.id.third1078TextureView);
        mPlayVideoTv = rootView.findViewById(R.id.playVideoTv);
        // The play label starts hidden; clicks on both labels go to onClick.
        mPlayVideoTv.setVisibility(View.INVISIBLE);
        mPlayVideoTv.setOnClickListener(this);
        mStopVideoTv = rootView.findViewById(R.id.closeVideoTv);
        mStopVideoTv.setOnClickListener(this);
        pb = rootView.findViewById(R.id.pb_paly_video);
        mNameTv = rootView.findViewById(R.id.nameTv);
        mNameTv.setText(cameraName);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts at once only when the surface already exists, for example after onStop cleared
        // mediaCodecUtil, and the close label has not been set by a close click. Otherwise the
        // listener below starts playback when the surface appears.
        if (mediaCodecUtil == null && mTextureView.isAvailable()
                && !mStopVideoTv.getText().toString().equals("已关闭")) {
            isFinish = false;
            mediaCodecUtil = new MediaCodecUtil(new Surface(mTextureView.getSurfaceTexture()),VIDEO_WIDTH,VIDEO_HEIGHT);
            handler.sendEmptyMessage(4);
        }
        {
            // The listener is set again on every onStart, replacing the previous one.
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                    // The progress bar shows while waiting for a frame; onSurfaceTextureUpdated
                    // hides it once the surface receives one.
                    if (pb != null) {
                        if (pb.getVisibility() == View.INVISIBLE) {
                            pb.setVisibility(View.VISIBLE);
                        }
                    }
                    // The old codec wrapper is stopped before a new one is bound to the fresh
                    // surface.
                    if (mediaCodecUtil != null) mediaCodecUtil.stopCodec();
                    mediaCodecUtil = new MediaCodecUtil(new Surface(surface),VIDEO_WIDTH,VIDEO_HEIGHT);
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                    // Returning false tells TextureView not to release the SurfaceTexture itself.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                    // pb may have been set to null by onStop.
                    if (pb != null) {
                        if (pb.getVisibility() == View.VISIBLE) {
                            pb.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void startVideo() {
        // Request code 100 routes the reply to the start branch of listener.
        String str = ServerUrlConstant.STARTVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + cameraId;
        if (getContext() != null) {
            httpManager.postMetd2(getContext(), str, null,
                    listener, 100, false, getContext().getString(R.string.logining));
        }
    }

    /**
     * Shared by the start request (code 100) and the stop request (code 0); failure and no-network
     * callbacks do nothing.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int code) {
            switch (code) {
                case 100:
                    // "[1]" shows nothing, "[2]" to "[4]" show a toast with the camera name, and
                    // any other result is ignored.
                    if (result.equals("[1]")) {
                    } else if (result.equals("[2]")) {
                        Toast.makeText(getActivity(), "-2" + cameraName + "正在上传数据,不需重复下发", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("[3]")) {
                        Toast.makeText(getActivity(), "-3" + cameraName + "流量超限", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("[4]")) {
                        Toast.makeText(getActivity(), "-4" + cameraName + "失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A stop result always goes to the host with index 3, but only "[1]" stops the
                // reader thread. After that httpManager is null, so later stopVideo calls send
                // nothing.
                case 0:
                    Log.e("TAG", "httpSuccessListener3: " + result);
                    videoClose = result;
                    if (videoCloseInterface != null) {
                        videoCloseInterface.sendCloseResult(3, videoClose);
                    }
                    if (result.equals("[1]")) {
                        handler.sendEmptyMessage(0);
                    }
                    if (httpManager != null) {
                        httpManager = null;
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String string, int code) {

        }

        @Override
        public void httpNoNetListener(int code) {

        }
    };

    byte[] rcvBytes;//接收的字节数据
    /**
     * Configures mCodec directly on the TextureView surface at FRAME_RATE. On failure it retries
     * once without the frame-rate key, then shows a toast; message 4 is sent either way.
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
                    ToastUtil.showShortToast(getContext(), "视频加载失败，请重试");
                }
            }
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * isRTP is set by the first chunk that begins with the marker and is never reset, so after a
     * reconnect every chunk is processed from the start.
     */
    boolean isRTP = false;
    int len = 0;
    int readLen = 0;
    /**
     * Builds the handshake as one 0x10 char, the SIM padded with zero chars to 20, the fixed
     * ten-char text, the channel number as one char, and two zero chars. That makes 34 chars; for
     * channel "2" the channel char is 2.
     */
    private static char[] getChar(String sim, String channel){
        char[] sims = sim.toCharArray();
        char[] auth = {0x10};
        char[] auth2 = new char[20];
        for (int i = 0;i < auth2.length; i++){
            auth2[i] = 0;
        }
        int len = sims.length;
        // A SIM longer than 20 chars throws ArrayIndexOutOfBoundsException here.
        for (int i = 0;i < len; i++){
            auth2[i] = sims[i];
        }
        // A non-numeric channel throws NumberFormatException, which networkTask catches in its
        // general handler and shows as a toast.
        char ch = (char) Integer.parseInt(channel);
        char[] other = "GB2011JTTV".toCharArray();
        StringBuffer sb = new StringBuffer();
        sb.append(auth).append(auth2).append(other).append(ch).append((char)0x00).append((char)0x00);
        char[] charss = sb.toString().toCharArray();
        return charss;
    }

    /**
     * TCP连接
     */
    Runnable networkTask = new Runnable() {
        // Does nothing while an open socket exists, so only one connection is made at a time.
        @Override
        public void run() {
            //若socket为空或者已断开,则新建连接
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                try {
                    //连接超时
                    socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 30 * 1000);
                    //设置是否立刻发送数据
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    //获取socket输出流
                    PrintWriter printWriter = new PrintWriter(socket.getOutputStream(), true);
                    char[] str = getChar(equipmentNum, cameraId);
                    //将数据输出
                    printWriter.write(str);
                    printWriter.flush();//最后需要刷新一下
                    //获取socket输入流
                    inputStream = socket.getInputStream();
                    // The start request is posted to the main Looper because it needs a Looper. It
                    // is sent only after the handshake has been written, so the server already
                    // knows this channel.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startVideo();
                        }
                    });
                    // 8 KiB per read. A packet split across reads is rejoined through cacheStr.
                    byte[] buffer = new byte[1024 * 8];
                    isFinish = false;
                    if (!socket.isClosed()) {
                        // The codec is started before the first read so that frames written to the
                        // file can be consumed.
                        mediaCodecUtil.startCodec();
                        try {
                            if (!socket.isClosed()){
                                // read returns -1 when the server closes the stream, which ends
                                // the loop.
                                while ((len = inputStream.read(buffer,0,buffer.length)) > 0){
                                    if (len > 0) {
                                        rcvBytes = new byte[len];
                                        System.arraycopy(buffer, 0, rcvBytes, 0, readLen);
                                        String sourceData = new String(buffer, 0, len, ENCODING_ISO_8859_1);
                                        // Chunks that arrive before the first marked chunk are
                                        // dropped.
                                        if (isRTP == false && sourceData.startsWith(TAG_1078)) {
                                            isRTP = true;
                                        }
                                    }
                                    if (len > 0) {
                                        try {
                                            if (isRTP) {
                                                rcvBytes = new byte[len];
                                                System.arraycopy(buffer, 0, rcvBytes, 0, readLen);
                                                String sourceData = new String(buffer, 0, len, ENCODING_ISO_8859_1);
                                                // 处理链接过来的数据
                                                processRaw(sourceData);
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
                                // The server ended the stream without a user stop, so the socket
                                // is closed and message 4 starts a fresh connection on a new
                                // thread.
                                if (isFinish == false) {
                                    closeSocket();
                                    handler.sendEmptyMessage(4);
                                }
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            if (isFinish == false) {
                                socket = null;
                                handler.sendEmptyMessage(4);
                                ToastUtil.showShortToast(getContext(), "视频加载失败,正在重连...");
                            }
                        }
                    }

                } catch (final SocketTimeoutException e) {
                    // The Toast is posted to the handler so it is shown on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                android.widget.Toast.makeText(getActivity(), "服务器数据连接超时", android.widget.Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    e.printStackTrace();
                    // After a connect timeout the socket is closed, and a retry follows unless
                    // playback was stopped.
                    closeSocket();
                    if (isFinish == false) {
                        handler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), e.getMessage());
                }

            }
        }
    };

    /**
     * Unparsed text left over from the previous chunk, to be prepended to the next one.
     */
    String cacheStr = "";
    /**
     * The cache is consumed and cleared first. For example, a cache of "AB" and a chunk of "CD"
     * become fetchData("ABCD"), and scanData may refill the cache.
     */
    public void processRaw(String sourceData) {
        String bufferString = cacheStr;
        cacheStr = "";
        bufferString = bufferString + sourceData;
        fetchData(bufferString);

    }

    /**
     * Text before the first marker is discarded. A buffer with no marker is dropped whole and
     * leaves the cache empty.
     */
    private void fetchData(String buffer){
        int index = buffer.indexOf("01cd"+(char)0x81);
        if (index == -1) {
            return;
        }
        String rightData = buffer.substring(index);

            // The loop body runs exactly once, because index is set to -1 inside it.
            while (index>=0) {
                scanData(rightData);
                index = -1;
                rightData = null;
            }

    }



    /**
     * Parses packets back to back while each remainder from getOther starts with the marker.
     * Whatever remains is stored in cacheStr, including a packet for which setRaw returned false
     * or whose SIM or data is null.
     */
    private void scanData(String rightData) {
        RTPFrameJTTVO rtpVO = new RTPFrameJTTVO();
        boolean flag = rtpVO.setRaw(rightData);
        sourceData:  while ((rightData!=null)&& flag) {

            if ((rtpVO.getSim()==null)||(rtpVO.getData()==null)) {
                break sourceData;
            }

            // parseData parses the same text again on its own, so the rtpVO above is used only to
            // test and split it.
            parseData(rightData);

            rightData = rtpVO.getOther();
            if (rightData!=null&&rightData.startsWith("01cd"+(char)0x81)) {
                rtpVO = new RTPFrameJTTVO();
                flag = rtpVO.setRaw(rightData);
                continue sourceData;
            }
            flag = false;
        }

        if (rightData!=null) {
            cacheStr = rightData;
        }
    }



    /**
     *
     * @param otherData 剩余数据
     */
    public void parseData(String otherData) {
        // Only packets whose frame type is below 3 have their data appended to the stream file;
        // other types are ignored.
        RTPFrameJTTVO rtpVO = new RTPFrameJTTVO();
        rtpVO.setRaw(otherData);
        rtpVO.getSim();
        rtpVO.getChannel();
        String data = rtpVO.getData();
        SystemUtil.CharToHex(data).toString();
        if (rtpVO.getSim() != null) {
            rtpVO.getData();
        }
        try {
            int dataType = rtpVO.getFrameType();
            boolean pframe = dataType < 3;
            //存储原始视频数据
            if (pframe) {
                // ISO-8859-1 turns the chars back into the original bytes.
                byte[] sourceBytes = data.getBytes(ENCODING_ISO_8859_1);
                save(sourceDataAll,sourceBytes);
            } else {
                rtpVO.getFrameType();
            }

        } catch (Exception e) {
            ToastUtil.showShortToast(getContext(),e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Opens the file on each call, seeks to its current length and appends, so writes accumulate
     * in arrival order; errors only show a toast.
     */
    public void save(String fileNamePath, byte[] b){
        try {
            File file = new File(fileNamePath);
            RandomAccessFile randomAccessFile = new RandomAccessFile(fileNamePath, "rw");
            randomAccessFile.seek(file.length());
            randomAccessFile.write(b);
            randomAccessFile.close();
        } catch (Exception e) {
            ToastUtil.showShortToast(getContext(),e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Request code 0 routes the reply to the stop branch of listener.
     */
    private void stopVideo() {
        if (httpManager != null) {
            String str = ServerUrlConstant.STOPVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + cameraId;
            httpManager.postMetd2(getContext(), str, null, listener,
                    0, false, getContext().getString(R.string.logining));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // pb is dropped only while it is visible, so surface callbacks after this skip it.
        if (pb != null) {
            if (pb.getVisibility() == View.VISIBLE) {
                pb = null;
            }
        }
        // The socket is closed first so the network thread stops reading before the reference is dropped.
        closeApp();
        if (mediaCodecUtil != null){
            // Clearing mediaCodecUtil lets the next onStart build a new wrapper and restart
            // playback.
            mediaCodecUtil = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close stops locally first and then asks the server to stop. The close label it sets
            // also keeps onStart from restarting playback.
            case R.id.closeVideoTv:
                mPlayVideoTv.setText("播  放");
                mStopVideoTv.setText("已关闭");
                closeApp();
                stopVideo();
                break;
            case R.id.playVideoTv:
                // Play only sends the start request and updates the labels; it opens no socket
                // itself.
                startVideo();
                mPlayVideoTv.setText("播放中");
                mStopVideoTv.setText("关  闭");
                break;
        }
    }

    /**
     * 关闭socket和解码器
     */
    private void closeApp() {
        // isFinish is set before the socket closes so that the reader thread's end-of-stream and
        // IOException paths do not reconnect.
        isFinish = true;
        closeSocket();
        if (mediaCodecUtil != null) mediaCodecUtil.stopCodec();
        try {
            // mCodec is set only by initDecoder; any failure while stopping it is only printed.
            if (mCodec != null) {
                mCodec.stop();
                mCodec.release();
                mCodec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeSocket() {
        // 关闭流
        try {
            // The streams are closed only when a socket exists. Each close step catches its own
            // failure so that the socket close still runs.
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
            // 关闭socket
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Written on the main thread by closeApp and onStart, and read and written by the network
     * thread.
     */
    private boolean isFinish = false;

}
