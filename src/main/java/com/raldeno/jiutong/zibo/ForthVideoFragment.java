/*
 * Streams H.264 ("video/avc") video from a TCP server and decodes it onto a TextureView. onStart
 * does two things at once: it runs networkTask on a worker thread and sends handler message 2 to
 * build the decoder. networkTask connects and writes the request built by getChar. It then posts
 * startVideo to the handler and starts readFile on another thread. readFile gathers socket bytes
 * in framebuffer, cuts them at start codes found by findHead and checkHead, and passes each unit
 * to onFrame, which feeds mCodec and renders its output. onStop sends the stop request, closes the
 * socket so readFile's loop exits, then stops and releases the codec.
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

public class ForthVideoFragment extends Fragment {
    /**
     * Bundle keys for newInstance; mParam1 goes into the vNames query and toasts, mParam2 is
     * parsed as the channel number, and mParam3 is written into the socket request by getChar.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    public HttpManager httpManager = null;
    InputStream inputStream = null;
    BufferedInputStream bufferedStream = null;
    int mCount = 0;
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private TextureView mTextureView;
    private Socket socket;
    private volatile MediaCodec mCodec;
    private int host_port = 36000;
    private String MIME_TYPE = "video/avc";
    /**
     * Zero width and height are passed to createVideoFormat as they stand; the decoder is given no
     * real frame size here.
     */
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;
    /**
     * Milliseconds readFile sleeps once fewer than five bytes are waiting.
     */
    private int TIME_INTERNAL = 25;
    /**
     * Length of a four-byte start code; findHead starts scanning at this index, so the code
     * already at position 0 is not found again.
     */
    private int HEAD_OFFSET = 4;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * startVideo and the decoder hand-off run there rather than on the socket threads.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 2){
                // The texture view and a task that starts initDecoder on a new thread are handed
                // to TextureSurfaces.whenAvailable.
                TextureSurfaces.whenAvailable(mTextureView, () -> new Thread(initDecoder).start());
            }
        }
    };
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // Connects only when there is no open socket; onStop closes it, so each onStart
            // connects again.
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                try {
                    // Waits at most 5000 ms to connect; a timeout is caught below and shows a
                    // toast built from mParam1 and mParam2.
                    socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 5000);
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    OutputStream outputStream = socket.getOutputStream();
                    PrintWriter writer = new PrintWriter(outputStream, true);
                    // PrintWriter turns getChar's 34 chars into bytes with the platform default
                    // charset before flushing.
                    writer.write(getChar(mParam3, mParam2));
                    writer.flush();
                    // Posted to mHandler because startVideo calls HttpManager with the fragment's
                    // context, away from this socket thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startVideo(Integer.valueOf(mParam2));
                        }
                    });
                    inputStream = socket.getInputStream();
                    new Thread(readFile).start();
                } catch (SocketTimeoutException ste) {
                    ToastUtil.showShortToast(getActivity(), mParam1 + "服务器数据连接超时" + mParam2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * bufferLen caps each read at 10000 bytes; frameLen is the size framebuffer is reset to after
     * each cut. frameOffset counts valid bytes in framebuffer.
     */
    int bufferLen = 10000;
    int frameLen = 30000;
    byte[] framebuffer = new byte[frameLen];
    int frameOffset = 0;
    boolean goon = true;
    Runnable readFile = new Runnable() {

        @Override
        public void run() {
            // Keeps the socket that existed when reading began, so the loop ends when onStop
            // closes that socket, even if networkTask later replaces the field.
            final Socket readSocket = socket;
            bufferedStream = new BufferedInputStream(inputStream);
            while (goon && !readSocket.isClosed()) {
                boolean sleep = true;
                while (!Thread.currentThread().interrupted() && sleep) {
                    try {
                        // Reads only when more than HEAD_OFFSET bytes are waiting, so at least
                        // five; otherwise sleep becomes false and the outer loop waits
                        // TIME_INTERNAL ms.
                        int iavailable = bufferedStream.available();
                        if (iavailable > HEAD_OFFSET) {
                            byte[] buffer;
                            if (iavailable >= bufferLen) {
                                buffer = new byte[bufferLen];
                            } else {
                                buffer = new byte[iavailable];
                            }
                            int bufferDatalen = bufferedStream.read(buffer);
                            // Grows the buffer to the larger of double its size or the size
                            // needed; with 30000 bytes, frameOffset 25000 and a 10000-byte read,
                            // it grows to max(60000, 35000) = 60000.
                            if (frameOffset + bufferDatalen <= framebuffer.length) {
                                System.arraycopy(buffer, 0, framebuffer, frameOffset, bufferDatalen);
                                frameOffset += bufferDatalen;
                            } else {//超出大小则扩大缓冲区
                                byte[] old = framebuffer;
                                framebuffer = new byte[Math.max(old.length * 2, frameOffset + bufferDatalen)];
                                System.arraycopy(old, 0, framebuffer, 0, frameOffset);
                                System.arraycopy(buffer, 0, framebuffer, frameOffset, bufferDatalen);
                                frameOffset += bufferDatalen;
                            }
                            // i is the index of the next start code after position 0, or 0 when
                            // there is none.
                            int i = findHead(framebuffer, frameOffset);
                            // When the data neither starts with a start code nor contains one,
                            // everything gathered so far is dropped.
                            if (!checkHead(framebuffer, 0) && i == 0) {
                                framebuffer = new byte[frameLen];
                                frameOffset = 0;
                            }
                            // Each pass cuts off bytes 0..i-1 and moves the rest to a fresh array.
                            // For example, with 00 00 00 01 at 0 and at 8, bytes 0-7 go to onFrame
                            // and frameOffset drops by 8. The loop repeats until no further start
                            // code is found.
                            while (i > 0) {
                                // When the next start code sits right at index 4, those four
                                // leading bytes are removed without being decoded.
                                if (i == HEAD_OFFSET) {//这种情况比较奇怪 4 -> 4
                                    byte[] n = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(n, i, framebuffer, 0, frameOffset - i);
                                    frameOffset -= i;
                                }else if (checkHead(framebuffer, 0)){
                                    onFrame(framebuffer,0, i);
                                    byte[] n = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(n, i, framebuffer, 0, frameOffset - i);
                                    frameOffset -= i;
                                }else{//缓冲区开头不是帧头，丢弃到下一个帧头
                                    byte[] n = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(n, i, framebuffer, 0, frameOffset - i);
                                    frameOffset -= i;
                                }
                                i = findHead(framebuffer, frameOffset);
                            }
                        } else {
                            sleep = false;
                        }

                    } catch (IllegalStateException e) {
                        e.getMessage();
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        sleep = false;
                    }
                }
                try {
                    Thread.sleep(TIME_INTERNAL);
                } catch (InterruptedException e) {
                    // 被中断后继续读取
                }

            }

        }
    };

    public ForthVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go through a Bundle, so onCreate can read them back into mParam1, mParam2 and
     * mParam3.
     */
    public static ForthVideoFragment newInstance(String param1, String param2, String param3) {
        ForthVideoFragment fragment = new ForthVideoFragment();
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
        // Without arguments all three params stay null; later, Integer.valueOf(mParam2) and
        // getChar need them set.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forth, container, false);
        mTextureView = (TextureView) view
                .findViewById(R.id.forthTv);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG", "onCreate: forth = "+mParam1+","+mParam2+","+mParam3);
        httpManager = HttpManager.getManager(getActivity());
        new Thread(networkTask).start();
        // Sent right after the network thread starts, so connecting and decoder setup run at the
        // same time.
        mHandler.sendEmptyMessage(2);
    }
    /**
     * 开始视频播放
     *
     * @param channel 摄像头通道号
     */
    private void startVideo(int channel) {
        // Type 4 sends the reply to the open branch of listener; stopVideo uses type 0 for the
        // close branch.
        httpManager.postMetd2(getContext(),
                ServerUrlConstant.STARTVIDEO.getMethod() + "?vNames=" + mParam1 + "&cameraIds=" + channel, null, listener, 4, false, getContext().getString(R.string.logining));
    }

    private void stopVideo(int channel) {
        httpManager.postMetd2(getContext(),
                ServerUrlConstant.STOPVIDEO.getMethod() + "?vNames=" + mParam1 + "&cameraIds=" + channel, null, listener, 0, false, getContext().getString(R.string.logining));
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int type) {

            // type is the tag given to postMetd2: 4 for startVideo, 0 for stopVideo.
            switch (type) {
                case 0:
                    Log.e("TAG", "httpSuccessListener: Forth close" + response);
                    break;
                case 4:
                    Log.e("TAG", "httpSuccessListener: Forth open " + response);
                    // Reply "[1]" shows nothing; "[2]", "[3]" and "[4]" each show their own toast.
                    if (response.equals("[1]")) ;
                    else if (response.equals("[2]")) {
                        ToastUtil.showShortToast(getActivity(), "-2,正在上传数据,不需重复下发");
                    } else if (response.equals("[3]")) {
                        ToastUtil.showShortToast(getActivity(), "-3,流量超限");
                    } else if (response.equals("[4]")) {
                        ToastUtil.showShortToast(getActivity(), "-4,失败");
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String response, int type) {
            Log.e("TAG", "httpFalseListener: " + response);
        }

        @Override
        public void httpNoNetListener(int type) {
        }
    };

    /**
     * Builds the request as 0x10, then the code padded with zeros to 20 chars, then "GB2011CHJV",
     * then the channel number as one char, then two zero chars. That is 1+20+10+1+2 = 34 chars.
     * For channel "2", the channel char is 2.
     */
    private static char[] getChar(String szMobileCode, String channel) {
        char[] phone = szMobileCode.toCharArray();
        char[] number = new char[20];
        char ch = (char) Integer.parseInt(channel);
        for (int i = 0; i < 20; i++) {
            number[i] = 0x00;
        }
        String head = "GB2011CHJV";
        // A code longer than 20 chars throws ArrayIndexOutOfBoundsException, which networkTask's
        // generic catch prints.
        for (int i = 0; i < phone.length; i++) {
            number[i] = phone[i];
        }
        StringBuffer tmp = new StringBuffer();
        tmp.append((char) 0x10);
        tmp.append(number);
        tmp.append(head.toCharArray());
        tmp.append(ch);
        tmp.append((char) 0);
        tmp.append((char) 0);
        char[] res = tmp.toString().toCharArray();
        return res;
    }

    /**
     * Returns the first index from HEAD_OFFSET up to len-1 where checkHead matches. Any real hit
     * is at least 4, so 0 can safely mean "not found".
     */
    int findHead(byte[] buff, int len) {
        int i = HEAD_OFFSET;
        for (; i < len; i++) {
            if (checkHead(buff, i))
                break;
        }
        if (i == len)
            return 0;
        else
            return i;
    }

    /**
     * Matches either the four-byte start code 00 00 00 01 or the three-byte 00 00 01 at offset.
     */
    static boolean checkHead(byte[] buff, int offset) {
        if (buff[offset] == 0 && buff[offset + 1] == 0
                && buff[offset + 2] == 0 && buff[offset + 3] == 1)
            return true;
        else if (buff[offset] == 0 && buff[offset + 1] == 0
                && buff[offset + 2] == 1)
            return true;
        else
            return false;
    }

    public boolean onFrame(byte[] buff, int offset, int length) {
        // A timeout of 0 makes this non-blocking; when no input buffer is free, the unit is
        // dropped and the method returns false.
        int inputBufferIndex = mCodec.dequeueInputBuffer(0);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer;
            // getInputBuffer(int) exists from API 21; older releases index the array from
            // getInputBuffers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = mCodec.getInputBuffer(inputBufferIndex);
            } else {
                inputBuffer = mCodec.getInputBuffers()[inputBufferIndex];
            }
            inputBuffer.limit(length);
            inputBuffer.clear();
            inputBuffer.put(buff, offset, length);
            // mCount serves as the presentation timestamp, so timestamps rise by one for each
            // queued unit rather than by real time.
            mCodec.queueInputBuffer(inputBufferIndex, 0, length,
                    mCount, 0);
            mCount++;
        }


        // decode to surface
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outputBufferIndex;
        outputBufferIndex = mCodec.dequeueOutputBuffer(info, 0);
        while (outputBufferIndex >= 0) {
            mCodec.releaseOutputBuffer(outputBufferIndex, true);
            outputBufferIndex = mCodec.dequeueOutputBuffer(info,
                    0);
        }
        // Ready outputs are released even when no input buffer was free, so the codec can free one.
        return inputBufferIndex >= 0;
    }
    Runnable initDecoder = new Runnable() {

        @Override
        public void run() {
            try {

                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                final MediaFormat format = MediaFormat.createVideoFormat(
                        MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                // The output Surface wraps the TextureView's SurfaceTexture, so decoded frames go
                // straight to the view when releaseOutputBuffer is called with true.
                mCodec.configure(format, new Surface(mTextureView
                                .getSurfaceTexture()), null,
                        0);
                mCodec.start();
            } catch (Exception e1) {
                // On any failure, creation and configuration are tried once more the same way; a
                // second failure logs the error and shows a toast.
                try {

                    mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    final MediaFormat format = MediaFormat.createVideoFormat(
                            MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                    mCodec.configure(format, new Surface(mTextureView
                                    .getSurfaceTexture()), null,
                            0);
                    mCodec.start();
                } catch (Exception e2) {
                    Log.e("TAG", "run: "+e2.toString());
                    e2.printStackTrace();
                    ToastUtil.showShortToast(getActivity(), mParam1 + "视频加载失败，请重试" + mParam2);
                }
            }
        }
    };
    @Override
    public void onStop() {
        super.onStop();
        // Sends the stop request first, with the same channel that startVideo used.
        stopVideo(Integer.valueOf(mParam2));
        try {
            if (socket != null) {
                // Closing the socket makes readFile's isClosed check true and lets the next
                // onStart's networkTask connect again.
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mCodec is volatile and set to null after release so other threads see that no decoder is
        // active; a failed stop is logged, and release still runs.
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCodec.release();
            mCodec = null;
        }
    }
}
