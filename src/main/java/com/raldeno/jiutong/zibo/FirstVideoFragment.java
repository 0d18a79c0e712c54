/*
 * Shows one live H.264 camera stream: it opens a TCP connection to the video server, sends a
 * fixed-layout request naming the device and camera, and decodes the bytes that come back onto a
 * TextureView. onStart starts two things in parallel. A network thread connects, writes the
 * request, asks the HTTP API to start the camera and then spawns a reader thread. A handler
 * message builds a MediaCodec decoder once the view's surface is ready. The reader splits the byte
 * stream into units at Annex B start codes and feeds each complete unit to the decoder, which
 * renders straight to the surface; onStop asks the API to stop the camera, closes the socket and
 * releases the codec and surface.
 */
package com.raldeno.jiutong.zibo;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.ServerUrls;
import com.cyrevo.framework.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 第一路视频监控
 */
public class FirstVideoFragment extends Fragment {
    /**
     * Bundle keys for newInstance; mParam1 goes into the vNames query and toasts, mParam2 must
     * parse as an integer camera id, and mParam3 is the name packed into the socket request by
     * getChar.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";//详细的位置,用于socket

    private String mParam1;
    private String mParam2;
    private String mParam3;

    private TextureView mTextureView;
    public HttpManager httpManager = null;
    InputStream inputStream = null;
    BufferedInputStream is = null;
    /**
     * Counts units queued to the decoder and doubles as their presentation timestamp, so
     * timestamps run 0, 1, 2 rather than real microseconds.
     */
    int mCount = 0;

    private Socket socket;
    private int host_port = 36000;
    /**
     * Volatile because the decoder-setup thread and onStop write it while the reader thread reads
     * it in onFrame.
     */
    private volatile MediaCodec mCodec;//视频解码器
    private Surface mSurface;
    private String MIME_TYPE = "video/avc";//主要编码器类型
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;

    /**
     * Length of the longest start code, 00 00 00 01; readFile reads only when more bytes than this
     * are pending, and findHead starts its scan at this index.
     */
    private int HEAD_OFFSET = 4;

    /**
     * Message 2 is sent from onStart. It starts the decoder setup on a separate thread once the
     * TextureView's surface is available, in parallel with the socket connection.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                TextureSurfaces.whenAvailable(mTextureView, () -> new Thread(initDecoder).start());
            }
        }
    };

    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // 建立视频数据的socket连接
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 5000);

                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    OutputStream os = socket.getOutputStream();
                    PrintWriter writerRes = new PrintWriter(os, true);
                    writerRes.write(getChar(mParam3, mParam2));
                    // PrintWriter's autoflush fires only on println, printf and format, so the
                    // chars written above would stay buffered without this explicit flush.
                    writerRes.flush();

                    //开启视频
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted only after connect and request succeeded, so no HTTP start
                            // call goes out for a failed connection; Integer.valueOf throws if
                            // mParam2 is not numeric.
                            startVideo(Integer.valueOf(mParam2));
                        }
                    });

                    // The reader thread reads this field, so it must be assigned before the thread
                    // starts.
                    inputStream = socket.getInputStream();
                    new Thread(readFile).start();

                } catch (SocketTimeoutException aa) {
                    // Only a timeout shows a toast; any other failure is just printed and no
                    // reader thread is started.
                    ToastUtil.showShortToast(getActivity(), mParam1 + "服务器数据连接超时" + mParam2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * bufferLen caps one read at 10000 bytes; frameLen is the starting capacity of framebuffer and
     * only ever grows.
     */
    int bufferLen = 10000;
    int frameLen = 30000;
    byte[] framebuffer = new byte[frameLen];
    /**
     * Number of valid bytes at the front of framebuffer; these fields outlive a single connection.
     */
    int frameOffset = 0;
    boolean goon = true;
    Runnable readFile = new Runnable() {

        @Override
        public void run() {
            // Captures this connection's socket so the loop stops when that socket closes, even if
            // networkTask later replaces the field.
            final Socket readSocket = socket;
            is = new BufferedInputStream(inputStream);
            // The loop ends when goon becomes false or its socket is closed. Nothing in this class
            // sets goon to false.
            while (goon && !readSocket.isClosed()) {
                boolean sleep = true;
                // 持续读取直到没有足够的数据，然后休眠一次
                while (!Thread.interrupted() && sleep && !readSocket.isClosed()) {
                    try {
                        byte[] buffer;
                        // available() lets the loop poll without blocking; with 4 or fewer bytes
                        // pending nothing is read and the thread sleeps TIME_INTERNAL before
                        // checking again.
                        int len = is.available();
                        if (len > HEAD_OFFSET) {
                            if (len >= bufferLen) buffer = new byte[bufferLen];
                            else buffer = new byte[len];
                            len = is.read(buffer);

                            // A chunk that would overflow the frame buffer makes it grow, keeping
                            // the partial data, so a unit larger than frameLen stays intact.
                            if (frameOffset + len <= frameLen) {
                                System.arraycopy(buffer, 0, framebuffer, frameOffset, len);
                                frameOffset += len;
                            } else {
                                // Example: with 25000 bytes held and a 10000-byte chunk, frameLen
                                // becomes max(60000, 35000) = 60000, and later allocations keep
                                // that size.
                                frameLen = Math.max(frameLen * 2, frameOffset + len);
                                byte[] grown = new byte[frameLen];
                                System.arraycopy(framebuffer, 0, grown, 0, frameOffset);
                                framebuffer = grown;
                                System.arraycopy(buffer, 0, framebuffer, frameOffset, len);
                                frameOffset += len;
                            }

                            int headPos;
                            // Position of the first start code at index 4 or later, or 0 when none
                            // was found.
                            headPos = findHead(framebuffer, frameOffset);
                            if (checkHead(framebuffer, 0) == false) {
                                // A buffer that neither begins with a start code nor contains a
                                // later one is dropped whole; one that begins with a code and has
                                // no later one is kept until the rest of its unit arrives.
                                if (headPos == 0) {
                                    framebuffer = new byte[frameLen];
                                    frameOffset = 0;
                                }
                            }

                            // Each pass cuts the bytes before headPos off the front and rescans,
                            // so a unit is decoded only after the next unit's start code has
                            // arrived and the newest unit always waits in the buffer.
                            while (headPos > 0) {
                                // A 4-byte prefix is dropped without decoding, for example 00 00
                                // 00 01 followed directly by another start code, or four stray
                                // bytes before the first code.
                                if (headPos == HEAD_OFFSET) {
                                    byte[] temp = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(temp, headPos, framebuffer, 0, frameOffset - headPos);
                                    frameOffset -= headPos;
                                    headPos = findHead(framebuffer, frameOffset);
                                    continue;
                                }
                                if (checkHead(framebuffer, 0) == true) {
                                    // Sends the unit with its own start code, from offset 0 up to
                                    // the next code; the result is ignored, so a unit that finds
                                    // no free input buffer is lost.
                                    onFrame(framebuffer, 0, headPos);
                                    byte[] temp = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(temp, headPos, framebuffer, 0, frameOffset - headPos);
                                    frameOffset -= headPos;
                                    headPos = findHead(framebuffer, frameOffset);
                                } else {
                                    // The buffer does not start with a start code, so the bytes
                                    // before the first one are discarded undecoded.
                                    byte[] temp = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(temp, headPos, framebuffer, 0, frameOffset - headPos);
                                    frameOffset -= headPos;
                                    headPos = findHead(framebuffer, frameOffset);
                                }
                            }
                        } else {
                            sleep = false;
                        }
                    } catch (IllegalStateException e) {
                        e.getMessage();
                        e.printStackTrace();
                        // A codec IllegalStateException retries at once without sleeping, while
                        // any other exception ends the inner loop and leads to the 25 ms sleep.
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                        sleep = false;
                    }
                }
                try {
                    Thread.sleep(TIME_INTERNAL);
                } catch (InterruptedException e) {
                }
            }
        }

    };


    // 查找帧头位置，未找到时返回0
    int findHead(byte[] data, int len) {

        int i;
        // Starting at 4 skips the 3-byte pattern inside a 4-byte code at 0: 00 00 00 01 holds 00
        // 00 01 at index 1. Example: 00 00 00 01 65 AA BB CC DD EE 00 00 01 41 returns 10.
        for (i = HEAD_OFFSET; i < len; i++) {
            if (checkHead(data, i)) break;
        }

        // When len is below HEAD_OFFSET the loop never runs and i stays 4, so the result is 4
        // rather than 0.
        if (i == len) i = 0;
        return i;
    }

    static boolean checkHead(byte[] data, int offset) {
        // Matches the 4-byte form 00 00 00 01 or the 3-byte form 00 00 01; it may read data[offset
        // + 3], so the array must reach four bytes past offset.
        if (data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 1)
            return true;
        else if (data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 1)
            return true;
        return false;
    }

    public boolean onFrame(byte[] buf, int offset, int length) {
        // Get input buffer index
        int inputBufferIndex = mCodec.dequeueInputBuffer(0);

        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = null;
            // getInputBuffer(int) exists from API 21; older versions index the array from
            // getInputBuffers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = mCodec.getInputBuffer(inputBufferIndex);
            } else {
                inputBuffer = mCodec.getInputBuffers()[inputBufferIndex];
            }
            ((Buffer) inputBuffer).limit(length);
            ((Buffer) inputBuffer).clear();
            inputBuffer.put(buf, offset, length);
            mCodec.queueInputBuffer(inputBufferIndex, 0, length, mCount, 0);
            mCount++;
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
        // Drains every ready output; render=true draws each decoded frame to mSurface, and the 0
        // timeout keeps the reader thread from blocking.
        while (outputBufferIndex >= 0) {
            mCodec.releaseOutputBuffer(outputBufferIndex, true);
            outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
        // Ready outputs are released even when no input buffer was free, so the codec can free one.
        return inputBufferIndex >= 0;
    }

    private int TIME_INTERNAL = 25;

    Runnable initDecoder = new Runnable() {
        @Override
        public void run() {
            //根据参数，初始化解码器
            try {
                // Runs on its own thread once the surface exists; the codec renders into a Surface
                // wrapping the TextureView's SurfaceTexture, and any failure in these steps
                // repeats the whole setup once below.
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                mSurface = new Surface(mTextureView.getSurfaceTexture());
                mCodec.configure(mediaFormat, mSurface, null, 0);
                mCodec.start();
            } catch (Exception e) {
                try {
                    mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                    mSurface = new Surface(mTextureView.getSurfaceTexture());
                    mCodec.configure(mediaFormat, mSurface, null, 0);
                    mCodec.start();
                } catch (Exception ee) {
                    Log.e("TAG", "run: " + ee.toString());
                    ee.printStackTrace();

                    // After the second failure the user sees a toast and the server gets a stop
                    // request.
                    ToastUtil.showShortToast(getActivity(), mParam1 + "视频加载失败，请重试" + mParam2);
                    stopVideo(1);
                }
            }
        }
    };

    public FirstVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @return A new instance of fragment FirstVideoFragment.
     */
    public static FirstVideoFragment newInstance(String param1, String param2, String param3) {
        FirstVideoFragment fragment = new FirstVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_first_video, container, false);
        // Must be set before onStart's message triggers decoder setup, which reads this view's
        // SurfaceTexture.
        mTextureView = view.findViewById(R.id.firstTv);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.e("TAG", "onCreate: First = " + mParam1 + "," + mParam2 + "," + mParam3);
        // httpManager is assigned before the network thread starts because that thread posts
        // startVideo, which uses it.
        httpManager = HttpManager.getManager(getActivity());
        new Thread(networkTask).start();
        mHandler.sendEmptyMessage(2);
    }

    //开启视频
    private void startVideo(int position) {
        // Tag 1 routes the reply to the listener's start branch.
        httpManager.postMetd2(getContext(), ServerUrlConstant.STARTVIDEO.getMethod() + "?vNames=" + mParam1 + "&cameraIds=" + position, null, listener, 1, false, getContext().getString(R.string.logining));
    }

    //关闭视频
    private void stopVideo(int position) {
        // Tag 0 routes the reply to the listener's stop branch.
        httpManager.postMetd2(getContext(), ServerUrlConstant.STOPVIDEO.getMethod() + "?vNames=" + mParam1 + "&cameraIds=" + position, null, listener, 0, false, getContext().getString(R.string.logining));
    }

    private static char[] getChar(String name, String id) {
        // The camera id becomes one char whose code is the number, for example "3" becomes the
        // char with code 3.
        id = "" + (char) Integer.parseInt(id);
        char[] id_name = (name).toCharArray();
        // The name is padded with NULs to 20 chars; a longer name throws
        // ArrayIndexOutOfBoundsException in the copy loop.
        char[] buffer = new char[20];
        for (int ii = 0; ii < 20; ii++) {
            buffer[ii] = (char) 0;
        }
        for (int ii = 0; ii < id_name.length; ii++) {
            buffer[ii] = id_name[ii];
        }
        StringBuffer strBuff = new StringBuffer();
        // Layout is char 16, the 20-char name, the 10-char literal, the id char and two NULs: 34
        // chars in all.
        strBuff.append((char) (16)).append(buffer).append("GB2011CHJV".toCharArray()).append(id).append((char) (0)).append((char) (0));
        return strBuff.toString().toCharArray();
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int tag) {
            switch (tag) {
                case 0://关闭
                    Log.e("TAG", "httpSuccessListener: First close" + result);
                    break;
                case 1://开启
                    Log.e("TAG", "httpSuccessListener: First open" + result);
                    // "[1]" needs no action, "[2]" to "[4]" show toasts, and any other reply is
                    // only logged.
                    if (result.equals("[1]")) {
                        //连接成功的操作
                    } else if (result.equals("[2]")) {
                        ToastUtil.showShortToast(getActivity(), "-2,正在上传数据,不需重复下发");
                    } else if (result.equals("[3]")) {
                        ToastUtil.showShortToast(getActivity(), "-3,流量超限");
                    } else if (result.equals("[4]")) {
                        //失败的操作
                        ToastUtil.showShortToast(getActivity(), "-4,失败");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void httpFalseListener(String result, int tag) {
            // Failure and no-network callbacks ignore both tags.
            switch (tag) {
                case 0://关闭
                    break;
                case 1://开启
                    break;
                default:
                    break;
            }
        }

        @Override
        public void httpNoNetListener(int tag) {
            switch (tag) {
                case 0://关闭
                    break;
                case 1://开启
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        //停止视频
        stopVideo(Integer.valueOf(mParam2));
        try {
            // Closing the socket ends the read loop at its next isClosed check and lets the next
            // onStart reconnect.
            if (socket != null) socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCodec != null) {
            try {
                // MediaCodec.stop throws IllegalStateException when the codec is not running, so
                // it is caught and release still runs.
                mCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCodec.release();
            mCodec = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
