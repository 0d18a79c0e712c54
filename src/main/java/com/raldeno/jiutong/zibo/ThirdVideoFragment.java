/*
 * Plays one camera's live H.264 stream in a TextureView, reading it from a raw TCP connection.
 * onStart starts networkTask, which connects to the video server, writes a fixed-layout request
 * built by getChar, asks the HTTP API to start the stream and hands the socket's input to readFile
 * on another thread. Separately, once the texture surface exists, a message on mHandler starts
 * initDecoder, which sets up mCodec on that surface. readFile appends incoming bytes to
 * framebuffer, splits them at Annex-B start codes found by findHead and checkHead, and passes each
 * complete unit to onFrame, which queues it into mCodec and renders any ready output. The goon
 * flag, the socket and mCodec are shared across these threads, and onStop asks the server to stop,
 * clears goon, closes the socket and releases the codec.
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
import java.nio.ByteBuffer;

public class ThirdVideoFragment extends Fragment {

    /**
     * Vehicle name, sent as vNames to the HTTP API and shown in toasts; mParam2 is the camera id
     * as a decimal string, and mParam3 is the name written into the socket request.
     */
    private String mParam1;
    private String mParam2;
    private String mParam3;

    private TextureView mTextureView;

    public HttpManager httpManager = null;
    /**
     * Volatile because it is assigned on the initDecoder thread, read on the readFile thread in
     * onFrame, and released in onStop on the main thread.
     */
    private volatile MediaCodec mCodec;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * The arguments go into the Bundle so they survive re-creation of the fragment; onCreate reads
     * them back.
     */
    public static ThirdVideoFragment newInstance(String param1, String param2, String param3) {
        ThirdVideoFragment fragment = new ThirdVideoFragment();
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
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third, container, false);
        mTextureView = view.findViewById(R.id.thirdTv);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG", "onCreate: third = "+mParam1+","+mParam2+","+mParam3 );
        // 初始化
        httpManager = HttpManager.getManager(getActivity());
        // goon must be set again here because onStop clears it, and a restarted fragment's read
        // loop would otherwise exit at once.
        goon = true;
        // Connecting blocks for up to five seconds, so network setup runs off the main thread.
        new Thread(networkTask).start();
        // The decoder waits for the texture surface because initDecoder builds its Surface from
        // mTextureView's SurfaceTexture; message 2 is handled by mHandler.
        TextureSurfaces.whenAvailable(mTextureView, () -> mHandler.sendEmptyMessage(2));
    }

    private Socket socket;
    /**
     * Created without a Looper, so it binds to the thread that constructs the fragment; it starts
     * initDecoder and runs startVideo for networkTask.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    new Thread(initDecoder).start();
                    break;
            }
        }
    };

    private void startVideo(int cameraId) {
        // Request type 3 routes the reply to the open branch of listener; the query carries the
        // vehicle name and the numeric camera id.
        httpManager.postMetd2(getContext(), ServerUrlConstant.STARTVIDEO.getMethod() + "?vNames=" + mParam1
                + "&cameraIds=" + cameraId, null, listener, 3, false, getContext().getString(R.string.logining));
    }

    private void stopVideo(int cameraId) {
        // Request type 0 routes the reply to the close branch, which only logs it.
        httpManager.postMetd2(getContext(), ServerUrlConstant.STOPVIDEO.getMethod() + "?vNames=" + mParam1
                + "&cameraIds=" + cameraId, null, listener, 0, false, getContext().getString(R.string.logining));
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String value, int type) {
            switch (type) {
                case 0: // 关 close
                    Log.e("TAG", "httpSuccessListener: Third close" + value);
                    break;
                case 3: // 开 open
                    Log.e("TAG", "httpSuccessListener: Third open" + value);
                    // Reply "[1]" needs no message, "[2]" to "[4]" each show their toast, and any
                    // other reply is only logged.
                    if (value.equals("[1]")) {

                    } else if (value.equals("[2]")) {
                        ToastUtil.showShortToast(getActivity(), "-2,正在上传数据,不需重复下发");
                    } else if (value.equals("[3]")) {
                        ToastUtil.showShortToast(getActivity(), "-3,流量超限");
                    } else if (value.equals("[4]")) {
                        ToastUtil.showShortToast(getActivity(), "-4,失败");
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String errorMsg, int type) {
            Log.e("TAG", "httpFalseListener: " + errorMsg);
        }

        @Override
        public void httpNoNetListener(int type) {

        }

    };

    // 连接视频服务器，并开始读取视频帧
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // 启动连接
            if (socket == null || socket.isClosed()) {
                // A fresh Socket is made each time because a closed Java socket cannot connect
                // again.
                socket = new Socket();
                try {
                    // 打开Socket并连接到远程。
                    socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 5000);
                    // Nagle's algorithm is off so the short request is sent at once, and
                    // keep-alive probes the idle link.
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    // 获取Socket输出流。
                    OutputStream out = socket.getOutputStream();
                    // PrintWriter encodes the chars from getChar with the platform default
                    // charset.
                    PrintWriter output = new PrintWriter(out, true);
                    // 写入请求数据。
                    output.write(getChar(mParam3, mParam2));
                    // 刷新。
                    output.flush();

                    // The HTTP start request is posted to mHandler's thread and is only sent after
                    // the socket request has been flushed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 开启视频
                            startVideo(Integer.valueOf(mParam2));
                        }
                    });

                    // readFile picks up the stream through this shared field, so the field is set
                    // before its thread starts.
                    inputStream = socket.getInputStream();
                    new Thread(readFile).start();
                } catch (SocketTimeoutException sto) {
                    ToastUtil.showShortToast(getActivity(), mParam1+"服务器数据连接超时" + mParam2);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Closing the failed socket lets the next onStart build a new one through
                        // the null-or-closed check.
                        socket.close();
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                }
            }

        }
    };

    private String MIME_TYPE = "video/avc";
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;
    /**
     * Pause in milliseconds when too little data is waiting.
     */
    private int TIME_INTERNAL = 25;

    private int host_port = 36000;

    InputStream inputStream = null;
    BufferedInputStream is = null;

    /**
     * Where findHead starts searching: a start code at index 0 is the current unit's own header,
     * so the next one is sought from index 4.
     */
    private int HEAD_OFFSET = 4;
    /**
     * Counter passed to the codec as each input's presentation time, one step per queued unit.
     */
    int mCount = 0;

    /**
     * Largest chunk a single read takes; for example, 15000 waiting bytes are read as 10000 now
     * and 5000 on a later pass.
     */
    int bufferLen = 10000;
    /**
     * Capacity of framebuffer; it grows when a chunk would overflow, and every replacement array
     * keeps the grown size.
     */
    int frameLen = 30000;
    byte[] framebuffer = new byte[frameLen];
    /**
     * Number of valid bytes at the front of framebuffer.
     */
    int frameOffset = 0;
    boolean goon = true;

    Runnable readFile = new Runnable() {
        public void run() {
            byte[] buffer = null;
            is = new BufferedInputStream(inputStream);
            // goon is cleared only by onStop, so this loop runs until the fragment stops.
            while (goon) {
                // 读到数据不足时休眠一次，再重新读取
                boolean sleep = false;
                while (true) {
                    // The sleep flag is set when too little data is waiting or a read fails. After one pause
                    // of TIME_INTERNAL ms the inner loop ends and the outer loop starts it again.
                    if (Thread.interrupted() || sleep) {
                        try {
                            Thread.sleep(TIME_INTERNAL);
                            break;
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    try {
                        // available() counts the bytes readable without blocking, so read is only
                        // called once more than four bytes are waiting.
                        int length = is.available();
                        if (length > HEAD_OFFSET) {
                            if (length >= bufferLen) {
                                buffer = new byte[bufferLen];
                            } else {
                                buffer = new byte[length];
                            }
                            // length becomes the number of bytes actually read, which can be fewer
                            // than the array size.
                            length = is.read(buffer);
                            // If the chunk does not fit in the frame buffer, the buffer grows and
                            // keeps the partial data, so a unit larger than frameLen stays intact.
                            if ((frameOffset + length) <= frameLen) {
                                System.arraycopy(buffer, 0, framebuffer, frameOffset, length);
                                frameOffset += length;
                            } else {
                                // Example: frameLen 30000, frameOffset 25000 and a 10000-byte
                                // chunk give max(60000, 35000) = 60000.
                                frameLen = Math.max(frameLen * 2, frameOffset + length);
                                byte[] grown = new byte[frameLen];
                                System.arraycopy(framebuffer, 0, grown, 0, frameOffset);
                                framebuffer = grown;
                                System.arraycopy(buffer, 0, framebuffer, frameOffset, length);
                                frameOffset += length;
                            }
                            // offset is the index of the next start code found from index 4 on, or
                            // 0 when none has arrived yet.
                            int offset = findHead(framebuffer, frameOffset);
                            // When the data neither starts with a start code nor contains one,
                            // none of it can be placed in a unit, so the whole buffer is dropped.
                            if ((false == checkHead(framebuffer, 0)) && (offset == 0)) {
                                framebuffer = new byte[frameLen];
                                frameOffset = 0;
                            }
                            // Each pass removes the bytes before offset and searches again; the
                            // last, possibly incomplete, unit stays at the front to wait for more
                            // data.
                            while (offset > 0) {

                                // A start code at index 4 leaves only four bytes before it, and
                                // they are dropped without being decoded.
                                if (offset == HEAD_OFFSET) {
                                    byte[] tmp = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(tmp, offset, framebuffer, 0, frameOffset - offset);
                                    frameOffset -= offset;
                                    offset = findHead(framebuffer, frameOffset);
                                } else if (checkHead(framebuffer, 0)) {
                                    // Example: a unit starting with 00 00 00 01, the next start
                                    // code at 1200 and frameOffset 3000; bytes 0 to 1199 go to the
                                    // decoder, the other 1800 move to the front, and frameOffset
                                    // becomes 1800.
                                    onFrame(framebuffer, 0, offset);
                                    byte[] tmp = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(tmp, offset, framebuffer, 0, frameOffset - offset);
                                    frameOffset -= offset;
                                    offset = findHead(framebuffer, frameOffset);
                                } else {
                                    // Bytes before the first start code are not a whole unit, so
                                    // they are discarded and the buffer then begins at that start
                                    // code.
                                    byte[] tmp = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(tmp, offset, framebuffer, 0, frameOffset - offset);
                                    frameOffset -= offset;
                                    offset = findHead(framebuffer, frameOffset);
                                }
                            }
                        } else {
                            sleep = true;
                        }
                    } catch (IllegalStateException ie) {
                        ie.getMessage();
                        ie.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sleep = true;
                    }
                }

            }
        }
    };

    /**
     * 初始化解码器
     */
    Runnable initDecoder = new Runnable() {
        @Override
        public void run() {
            try {
                // Output goes to a Surface wrapping the TextureView's SurfaceTexture, which lets
                // onFrame render with releaseOutputBuffer(index, true).
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                final MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);//h264
                mCodec.configure(mediaFormat, new Surface(mTextureView.getSurfaceTexture()), null, 0);
                mCodec.start();
            }catch (Exception e){
                // A first failure gets one identical retry; only a second failure tells the user
                // and asks the server to stop this camera.
                try {
                    mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    final MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);//h264
                    mCodec.configure(mediaFormat, new Surface(mTextureView.getSurfaceTexture()), null, 0);
                    mCodec.start();
                }catch (Exception e1){
                    Log.e("TAG", "run: "+e1.toString() );
                    e1.printStackTrace();
                    ToastUtil.showShortToast(getActivity(), mParam1+"视频加载失败，请重试"+ mParam2);
                    stopVideo(Integer.valueOf(mParam2));
                }

            }

        }
    };


    /**
     * Builds the 34-char socket request: the char 0x10, vName padded with zero chars to 20, a
     * fixed 10-char tag, the camera number as one char, then two zero chars. vName must have at
     * most 20 chars and second must parse as an int; for second "2" the camera char has value 2,
     * not the digit '2'.
     */
    private static char[] getChar(String vName, String second) {
        char[] vName_char = vName.toCharArray();
        int num_int = Integer.parseInt(second);
        char num = (char) num_int;

        char[] vName_char2 = new char[20];
        for (int i = 0; i < 20; i++) {
            vName_char2[i] = 0;
        }
        for (int i = 0; i < vName_char.length; i++) {
            vName_char2[i] = vName_char[i];
        }
        StringBuffer sb = new StringBuffer();
        sb.append((char) 0x10);
        sb.append(vName_char2);
        sb.append("GB2011CHJV".toCharArray());
        sb.append(num);
        sb.append((char) 0);
        sb.append((char) 0);
        String aa = sb.toString();
        return aa.toCharArray();
    }

    /**
     * Returns the index of the first start code from HEAD_OFFSET up to len, or 0 when there is
     * none; 0 can mean not found because index 0 is never searched.
     */
    int findHead(byte[] buffer, int len) {
        int i = HEAD_OFFSET;
        for (; i < len; i++) {
            if (checkHead(buffer, i))
                break;
        }
        if (i == len)
            return 0;
        if (i == HEAD_OFFSET)
            return HEAD_OFFSET;
        return i;
    }

    /**
     * True when buffer holds 00 00 00 01 or 00 00 01 at offset; it reads up to offset+3, so the
     * array needs four bytes from offset.
     */
    static boolean checkHead(byte[] buffer, int offset) {
        // 00 00 00 01
        if (buffer[offset] == 0x00 && buffer[offset + 1] == 0x00
                && buffer[offset + 2] == 0x00
                && buffer[offset + 3] == 0x01) {
            return true;
        }
        // 00 00 01
        if (buffer[offset] == 0x00 && buffer[offset + 1] == 0x00
                && buffer[offset + 2] == 0x01) {
            return true;
        }
        return false;
    }

    public boolean onFrame(byte[] buf, int offset, int length) {
        // Get input buffer index
        int inputBufferIndex = mCodec.dequeueInputBuffer(0);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer;
            // getInputBuffer exists from API 21; older versions index into the input buffer array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = mCodec.getInputBuffer(inputBufferIndex);
            } else {
                inputBuffer = mCodec.getInputBuffers()[inputBufferIndex];
            }

            inputBuffer.limit(length);
            // put then writes from position 0, matching the offset 0 and size length given to
            // queueInputBuffer.
            inputBuffer.clear();
            inputBuffer.put(buf, offset, length);
            mCodec.queueInputBuffer(inputBufferIndex, 0, length, mCount, 0);
            mCount++;
        }

        // Get output buffer index
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputBufferIndex >= 0) {
            // true renders the frame to the Surface set in initDecoder before the buffer goes back
            // to the codec.
            mCodec.releaseOutputBuffer(outputBufferIndex, true);
            outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
        // Ready outputs are released even when no input buffer was free, so the codec can free one.
        return inputBufferIndex >= 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Order: ask the server to stop, let the read loop exit, close the socket, then stop and
        // release the codec that onFrame uses.
        stopVideo(Integer.valueOf(mParam2));
        goon = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stop may throw if the codec is not running; release and clearing the field still run
        // afterwards.
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mCodec.release();
            mCodec = null;
        }
    }
}
