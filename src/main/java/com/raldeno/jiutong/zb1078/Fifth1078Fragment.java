package com.raldeno.jiutong.zb1078;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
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
import java.net.SocketTimeoutException;

/**
 * Use the {@link Fifth1078Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fifth1078Fragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM6 = "NAME";
    private static final String ENCODING_ISO_8859_1="ISO-8859-1";
    private static final String TAG_1078 = "01cd\u0081";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "width";
    private static final String ARG_PARAM5 = "height";
    private String videoClose = "";
    private VideoClose videoCloseInterface;
    private HttpManager httpManager = null;
    MediaCodecUtil mediaCodecUtil;
    private int host_port = 36000;
    private ProgressBar pb;
    private MediaCodec mCodec;
    private String MIME_TYPE = "video/avc";
    private final int FRAME_RATE =18;
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;
    private TextureView mTextureView;
    private String mCarNum = "";
    private String cameraId;
    private String equipmentNum;
    private String cameraName = "";
    private Socket socket;
    InputStream inputStream = null;
    private BufferedInputStream is = null;
    private TextView mPlayVideoTv;
    private TextView mStopVideoTv;
    private TextView mNameTv;

    String sourceDataAll;

    byte[] rcvBytes;
    Thread thread;
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(thread!=null) {
                        thread.interrupt();
                        thread= null;
                    }
                    break;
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

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String msg_jiexi, int flag) {
            switch (flag) {
                case 0:
                    Log.e("TAG", "httpSuccessListener5: "+msg_jiexi );
                    videoClose = msg_jiexi;
                    if (videoCloseInterface != null) {
                        videoCloseInterface.sendCloseResult(5, videoClose);
                    }
                    if(msg_jiexi.equals("[1]")){
                        handler.sendEmptyMessage(0);
                    }
                    if (httpManager != null)
                        httpManager = null;
                    break;
                case 100:
                    if (!msg_jiexi.equals("[1]")) {
                        if (msg_jiexi.equals("[2]")) {
                            Toast.makeText(getActivity(), "-2"+cameraName + "正在上传数据,不需重复下发", Toast.LENGTH_SHORT).show();
                        } else if (msg_jiexi.equals("[3]")) {
                            Toast.makeText(getActivity(), "-3"+cameraName + "流量超限", Toast.LENGTH_SHORT).show();
                        } else if (msg_jiexi.equals("[4]")) {
                            Toast.makeText(getActivity(), "-4"+cameraName + "失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String msg_jiexi, int flag) {
        }

        @Override
        public void httpNoNetListener(int flag) {
        }
    };
    Runnable initDecoder = new Runnable() {
        @Override
        public void run() {
            try {
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                format.setInteger(MediaFormat.KEY_FRAME_RATE,FRAME_RATE);

                mCodec.configure(format, new Surface(mTextureView.getSurfaceTexture()),null, 0);
                mCodec.start();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);

                    mCodec.configure(format, new Surface(mTextureView.getSurfaceTexture()),null, 0);
                    mCodec.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(getActivity(), "视频加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
            handler.sendEmptyMessage(4);

        }
    };


    boolean isRTP=false;
    int len = 0;
    int readLen = 0;
    private boolean isFinish;
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 30000);   //设置连接超时
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    OutputStream outputStream = socket.getOutputStream();
                    PrintWriter pw = new PrintWriter(outputStream, true);
                    pw.write(getChar(equipmentNum, cameraId));
                    pw.flush();
                    inputStream = socket.getInputStream();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startVideo();
                        }
                    });

                    byte[] buffer = new byte[8192];
                    isFinish = false;
                    if (!socket.isClosed()) {
                        mediaCodecUtil.startCodec();
                        try {
                            if (!socket.isClosed()) {
                                while ((len = (inputStream.read(buffer, 0, buffer.length))) > 0) {
                                    if (len > 0) {
                                        rcvBytes = new byte[len];
                                        System.arraycopy(buffer, 0, rcvBytes, 0, readLen);
                                        String raw = new String(buffer, 0, len, "ISO-8859-1");
                                        if(isRTP==false&&raw.startsWith("01cd\u0081")){
                                            isRTP=true;
                                        }
                                    }
                                    if (len > 0) {
                                        try {
                                            if (isRTP) {
                                                rcvBytes = new byte[len];
                                                System.arraycopy(buffer, 0, rcvBytes, 0, readLen);
                                                String raw = new String(buffer, 0, len, "ISO-8859-1");
                                                processRaw(raw);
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
                                if (!isFinish) {
                                    closeSocket();
                                    handler.sendEmptyMessage(4);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (!isFinish) {
                                socket = null;
                                handler.sendEmptyMessage(4);
                                Toast.makeText(getActivity(), "视频加载失败,正在重连...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "服务器数据连接超时", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    e.printStackTrace();
                    closeSocket();
                    if (!isFinish) {
                        handler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeSocket();
                }
            }
        }
    };

    public Fifth1078Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment Fifth1078Fragment.
     */
    public static Fifth1078Fragment newInstance(String param1, String param2, String param3, int param4, int param5, String param6) {
        Fifth1078Fragment fragment = new Fifth1078Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putInt(ARG_PARAM4, param4);
        args.putInt(ARG_PARAM5, param5);
        args.putString(ARG_PARAM6, param6);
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
        httpManager=HttpManager.getManager(getContext());
        sourceDataAll =  "data/data/com.raldeno.jiutong/"  + "/videoSource5.h264";
        File fa = new File(sourceDataAll);
        try {
            if (fa.exists()) {
                fa.delete();
            }
            fa.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fifth1078, container, false);

        mTextureView = rootView.findViewById(R.id.fifth1078TextureView);
        mPlayVideoTv = rootView.findViewById(R.id.playVideoTv);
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
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (pb != null&&pb.getVisibility()==View.INVISIBLE) {
                    pb.setVisibility(View.VISIBLE);
                }
                if(mediaCodecUtil!=null) mediaCodecUtil.stopCodec();
                mediaCodecUtil=new MediaCodecUtil(new Surface(surface),VIDEO_WIDTH,VIDEO_HEIGHT);
                handler.sendEmptyMessage(4);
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

                if (pb != null && pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.INVISIBLE);
                }
            }
        });
        if (mTextureView.isAvailable() && mediaCodecUtil == null
                && !mStopVideoTv.getText().toString().equals("已关闭")) {
            mediaCodecUtil = new MediaCodecUtil(new Surface(mTextureView.getSurfaceTexture()), VIDEO_WIDTH, VIDEO_HEIGHT);
            handler.sendEmptyMessage(4);
        }
    }

    private void startVideo(){
        if (getContext() != null) {
            httpManager.postMetd2(getContext(), ServerUrlConstant.STARTVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + cameraId, null, listener, 100, false, "登录中");
        }
    }

    private static char[] getChar(String equipmentNum, String cameraId) {
        char[] buffer0 = equipmentNum.toCharArray();
        char channel = (char) Integer.parseInt(cameraId);
        char[] buffer12 = new char[20];
        int i = 0;
        while (i < 20) {
            buffer12[i] = '\u0000';
            i++;
        }
        int length = buffer0.length;
        for (int j = 0; j < length; j++) {
            buffer12[j] = buffer0[j];
        }
        char[] buffer13 = new char[1];
        buffer13[0] = '\u0010';
        char[] buffer14 = new char[1];
        buffer14[0] = channel;
        // two trailing zero chars
        char[] buffer15 = new char[2];
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buffer13);
        stringBuffer.append(buffer12);
        stringBuffer.append("GB2011JTTV".toCharArray());
        stringBuffer.append(buffer14);
        stringBuffer.append(buffer15);
        String result = stringBuffer.toString();
        return result.toCharArray();
    }
    public void processRaw(String raw) {
        String buff = cacheStr;
        cacheStr = "";
        fetchData(buff + raw);
    }

    String cacheStr="";
    private void fetchData(String raw) {
        String remainRaw = null;
        int raw_pos = raw.indexOf(TAG_1078);
        if (raw_pos != -1) {
            remainRaw = raw.substring(raw_pos);	//从标记开始的数据
        }
        while (raw_pos >= 0) {
            scanData(remainRaw);
            remainRaw = null;	//仅第一次有剩余数据
            raw_pos = -1;
        }
    }

    private void scanData(String raw) {

        boolean offed = true;
        RTPFrameJTTVO rtp = new RTPFrameJTTVO();
        offed = rtp.setRaw(raw);
        while (raw != null && offed && rtp.getSim() != null && rtp.getData() != null) {
            parseData(raw);
            raw = rtp.getOther();
            if(raw != null && raw.startsWith(TAG_1078)){
                rtp = new RTPFrameJTTVO();
                offed = rtp.setRaw(raw);
            }else{
                offed = false;
            }

        }
        if (raw != null) {
            this.cacheStr = raw;
        }
    }


    public void parseData(String raw) {
        RTPFrameJTTVO rtp = new RTPFrameJTTVO();
        rtp.setRaw(raw);
        rtp.getSim();
        int index = rtp.getChannel();
        String data = rtp.getData();
        String toHex = SystemUtil.CharToHex(data).toString();

        if(rtp.getSim()!=null){
            String cameraNum = rtp.getData();
        }

        try {
            if (rtp.getFrameType() < 3) {
                save(sourceDataAll, data.getBytes(ENCODING_ISO_8859_1));
            } else {
                rtp.getFrameType();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    public void save(String path, byte[] buffer) {
        try {
            File file = new File(path);
            RandomAccessFile raf = new RandomAccessFile(path, "rw");
            raf.seek(file.length());
            raf.write(buffer);
            raf.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    private void stopVideo(){
        if (httpManager != null) {
            httpManager.postMetd2(getContext(), ServerUrlConstant.STOPVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + cameraId, null, listener, 0, false, "登录中");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pb != null && pb.getVisibility() == View.VISIBLE) {
            pb = null;
        }
        closeApp();
        if (mediaCodecUtil != null) {
            mediaCodecUtil = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.playVideoTv:
                startVideo();
                mPlayVideoTv.setText("播放中");
                mStopVideoTv.setText("关  闭");
                break;
            case R.id.closeVideoTv:
                //点击后则切换
                mPlayVideoTv.setText("播  放");
                mStopVideoTv.setText("已关闭");
                closeApp();
                stopVideo();
                break;
        }
    }

    private void closeApp(){
        isFinish=true;
        closeSocket();
        if(mediaCodecUtil!=null) mediaCodecUtil.stopCodec();
        try {
            if(mCodec!=null){
                mCodec.stop();
                mCodec.release();
                mCodec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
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
                socket=null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
