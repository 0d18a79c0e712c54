package com.raldeno.jiutong.zibo;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CameraData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.ServerUrls;
import com.raldeno.jiutong.utils.Utility;
import com.cyrevo.framework.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 多路视频监控界面
 */
public class ZbMultiActivity extends BaseActivity {
    private TextureView textureView;
    private TextureView textureView2;
    private String mCarNum = "";          //车牌号
    private String mVehicleNum = "";      //车辆编号
    private List<CameraData> mCameraDataList = new ArrayList<CameraData>(); //摄像头集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zb_multi);
        super.onCreate(savedInstanceState);
        getCamerasTask();
    }


    @Override
    protected void findView() {
        textureView = findViewById(R.id.textureView);
        textureView2 = findViewById(R.id.textureView2);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtras() {
        mCarNum = mContext.getIntent().getStringExtra("carNum");
        mVehicleNum = mContext.getIntent().getStringExtra("vehicleNum");
        setTitleText(mCarNum);
    }


    /**
     * 获取摄像头集合
     */
    private void getCamerasTask() {
        httpMager.getMetd(mContext, ServerUrlConstant.FINDCAMERAS.getMethod() + mCarNum,
                null, listener, 10, true, mContext.getString(R.string.logining), false);
    }

    /**
     * 开启视频
     */
    private void startVideo(int type) {
        httpMager.postMetd2(mContext, ServerUrlConstant.STARTVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + type,
                null, listener, type, true, mContext.getString(R.string.logining));
    }

    /**
     * 关闭视频
     */
    private void stopVideo(int type) {
        httpMager.postMetd2(mContext, ServerUrlConstant.STOPVIDEO.getMethod() + "?vNames=" + mCarNum + "&cameraIds=" + type,
                null, listener, 0, true, mContext.getString(R.string.logining));
    }


    //http请求监听
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int requestCode) {
            switch (requestCode) {
                case 0:
                    Log.e("TAG", "httpSuccessListener: " + response);
                    break;
                case 1:
                    Log.e("TAG", "httpSuccessListener: " + response);
                    if (response.equals("[1]")) {
                        break;
                    } else if (response.equals("[2]")) {
                        ToastUtil.showShortToast(mContext, "-2,正在上传数据,不需重复下发");
                        break;
                    } else if (response.equals("[3]")) {
                        ToastUtil.showShortToast(mContext, "-3,流量超限");
                        break;
                    } else if (response.equals("[4]")) {
                        ToastUtil.showShortToast(mContext, "-4,失败");
                        break;
                    }
                    //未识别的返回值继续按下一分支处理
                case 2:
                    Log.e("TAG", "httpSuccessListener: " + response);
                    if (response.equals("[1]")) {

                    } else if (response.equals("[2]")) {
                        ToastUtil.showShortToast(mContext, "-2,正在上传数据,不需重复下发");
                    } else if (response.equals("[3]")) {
                        ToastUtil.showShortToast(mContext, "-3,流量超限");
                    } else if (response.equals("[4]")) {
                        ToastUtil.showShortToast(mContext, "-4,失败");
                    }
                    break;
                case 10:
                    Log.e("TAG", "httpSuccessListener: " + response);
                    List jsonarry = Utility.getJsonParseArray(response, CameraData.class);
                    if (jsonarry.size() > 0) {
                        mCameraDataList.addAll(jsonarry);
                        mHandler.sendEmptyMessage(1);
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String errorInfo, int requestCode) {

        }

        @Override
        public void httpNoNetListener(int requestCode) {

        }
    };


    private static char[] getChar(String m_message, String channel) {
        char[] charBuf;
        charBuf = m_message.toCharArray();
        char channelStr = (char) Integer.parseInt(channel);
        char[] idstr = new char[20];
        for (int i = 0; i < idstr.length; i++)
            idstr[i] = 0;
        int i = 0;
        for (char iterator : charBuf)
            idstr[i++] = iterator;
        char[] m_BuffProtocol = new StringBuffer().append("\u0010").append(idstr).append("GB2011CHJV".toCharArray()).append(channelStr).append('\u0000').append('\0').toString().toCharArray();
        return m_BuffProtocol;
    }

    private Socket socket;
    private volatile Looper mLooper1;
    private volatile Looper mLooper2;
    InputStream inputStream = null;
    BufferedInputStream is = null;
    int mCount = 0;
    InputStream inputStream2 = null;
    BufferedInputStream is2 = null;
    int mCount2 = 0;

    private MediaCodec mCodec;
    private MediaCodec mCodec2;
    private String MIME_TYPE = "video/avc";
    private int VIDEO_WIDTH = 0;
    private int VIDEO_HEIGHT = 0;
    //解析帧数据的间隔(毫秒)
    private int TIME_INTERNAL = 25;
    //nal头长度
    private int HEAD_OFFSET = 4;
    private int host_port = 36000;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    Runnable networkTask1 = new Runnable() {
        @Override
        public void run() {
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
            } else {
                return;
            }
            try {
                socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 5000);
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
                OutputStream out = socket.getOutputStream();
                PrintWriter writer = new PrintWriter(out, true);
                writer.write(getChar(mCameraDataList.get(0).getEquipmentNum(), "1"));
                writer.flush();
                new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        mLooper1 = Looper.myLooper();
                        startVideo(1);
                        Looper.loop();
                    }
                }).start();
                inputStream = socket.getInputStream();
                new Thread(readFile).start();
            } catch (SocketTimeoutException e) {
                ToastUtil.showShortToast(mContext, "服务器数据连接超时");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Runnable networkTask2 = new Runnable() {
        @Override
        public void run() {
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
            } else {
                return;
            }
            try {
                socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 5000);
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
                OutputStream out = socket.getOutputStream();
                PrintWriter writer = new PrintWriter(out, true);
                writer.write(getChar(mCameraDataList.get(0).getEquipmentNum(), "2"));
                writer.flush();
                new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        mLooper2 = Looper.myLooper();
                        startVideo(2);
                        Looper.loop();
                    }
                }).start();
                inputStream2 = socket.getInputStream();
                new Thread(readFile2).start();
            } catch (SocketTimeoutException e) {
                ToastUtil.showShortToast(mContext, "服务器数据连接超时");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    int bufferLen = 10000;              //读取缓冲区大小
    int frameLen = 30000;               //每帧的最大值
    byte[] framebuffer = new byte[frameLen];         //临时保存未处理的数据
    int frameOffset = 0;
    boolean goon = true;
    Runnable readFile = new Runnable() {
        public void run() {
            is = new BufferedInputStream(inputStream);
            while (goon) {
                boolean needsleep = true;
                while (Thread.currentThread().interrupted() == false && needsleep) {
                    try {
                        int len = is.available();
                        if (len > HEAD_OFFSET) {
                            byte[] buffer;
                            if (len >= bufferLen) {
                                buffer = new byte[bufferLen];
                            } else {
                                buffer = new byte[len];
                            }
                            //读取得到的数据
                            int nBegin = is.read(buffer);
                            //如果可读数据超过最大帧缓冲
                            if (frameOffset + nBegin <= frameLen) {
                                System.arraycopy(buffer, 0, framebuffer, frameOffset, nBegin);
                                frameOffset += nBegin;
                            } else {
                                frameOffset = 0;
                                System.arraycopy(buffer, 0, framebuffer, frameOffset, nBegin);
                                frameOffset += nBegin;
                            }
                            //读取帧信息
                            int nextnalhead = findHead(framebuffer, frameOffset);
                            //没有找到帧头 丢弃刚才的阶段缓冲
                            if (checkHead(framebuffer, 0) == false && nextnalhead == 0) {
                                framebuffer = new byte[frameLen];
                                frameOffset = 0;
                            }
                            //循环查找帧信息
                            while (nextnalhead > 0) {
                                //处理上一帧之前未处理的帧头
                                if (nextnalhead == HEAD_OFFSET) {
                                    byte[] temp = framebuffer;
                                    framebuffer = new byte[frameLen];
                                    System.arraycopy(temp, nextnalhead, framebuffer, 0, frameOffset - nextnalhead);
                                    frameOffset -= nextnalhead;
                                    nextnalhead = findHead(framebuffer, frameOffset);

                                } else {
                                    if (checkHead(framebuffer, 0)) {
                                        onFrame(framebuffer, 0, nextnalhead);
                                        byte[] temp = framebuffer;
                                        framebuffer = new byte[frameLen];
                                        System.arraycopy(temp, nextnalhead, framebuffer, 0, frameOffset - nextnalhead);
                                        frameOffset -= nextnalhead;
                                        nextnalhead = findHead(framebuffer, frameOffset);

                                    } else {
                                        //删除当前帧之前的脏数据
                                        byte[] temp = framebuffer;
                                        framebuffer = new byte[frameLen];
                                        System.arraycopy(temp, nextnalhead, framebuffer, 0, frameOffset - nextnalhead);
                                        frameOffset -= nextnalhead;
                                        nextnalhead = findHead(framebuffer, frameOffset);
                                    }
                                }
                            }
                        } else {
                            //没有可读数据 跳出循环
                            needsleep = false;
                        }
                    } catch (IllegalStateException e) {
                        e.getMessage();
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        needsleep = false;
                        goon = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(TIME_INTERNAL);
                } catch (InterruptedException e) {
                    //被中断后继续读取
                }
            }
        }
    };

    int bufferLen2 = 10000;              //读取缓冲区大小
    int frameLen2 = 30000;               //每帧的最大值
    byte[] framebuffer2 = new byte[frameLen];         //临时保存未处理的数据
    int frameOffset2 = 0;
    boolean goon2 = true;
    Runnable readFile2 = new Runnable() {
        public void run() {
            is2 = new BufferedInputStream(inputStream2);
            while (goon2) {
                boolean needsleep = true;
                while (Thread.currentThread().interrupted() == false && needsleep) {
                    try {
                        int len = is2.available();
                        if (len > HEAD_OFFSET) {
                            byte[] buffer;
                            if (len >= bufferLen2) {
                                buffer = new byte[bufferLen2];
                            } else {
                                buffer = new byte[len];
                            }
                            //读取得到的数据
                            int nBegin = is2.read(buffer);
                            //如果可读数据超过最大帧缓冲
                            if (frameOffset2 + nBegin <= frameLen2) {
                                System.arraycopy(buffer, 0, framebuffer2, frameOffset2, nBegin);
                                frameOffset2 += nBegin;
                            } else {
                                frameOffset2 = 0;
                                System.arraycopy(buffer, 0, framebuffer2, frameOffset2, nBegin);
                                frameOffset2 += nBegin;
                            }
                            //读取帧信息
                            int nextnalhead = findHead(framebuffer2, frameOffset2);
                            //没有找到帧头 丢弃刚才的阶段缓冲
                            if (checkHead(framebuffer2, 0) == false && nextnalhead == 0) {
                                framebuffer2 = new byte[frameLen2];
                                frameOffset2 = 0;
                            }
                            //循环查找帧信息
                            while (nextnalhead > 0) {
                                //处理上一帧之前未处理的帧头
                                if (nextnalhead == HEAD_OFFSET) {
                                    byte[] temp = framebuffer2;
                                    framebuffer2 = new byte[frameLen2];
                                    System.arraycopy(temp, nextnalhead, framebuffer2, 0, frameOffset2 - nextnalhead);
                                    frameOffset2 -= nextnalhead;
                                    nextnalhead = findHead(framebuffer2, frameOffset2);

                                } else {
                                    if (checkHead(framebuffer2, 0)) {
                                        onFrame2(framebuffer2, 0, nextnalhead);
                                        byte[] temp = framebuffer2;
                                        framebuffer2 = new byte[frameLen2];
                                        System.arraycopy(temp, nextnalhead, framebuffer2, 0, frameOffset2 - nextnalhead);
                                        frameOffset2 -= nextnalhead;
                                        nextnalhead = findHead(framebuffer2, frameOffset2);

                                    } else {
                                        //删除当前帧之前的脏数据
                                        byte[] temp = framebuffer2;
                                        framebuffer2 = new byte[frameLen2];
                                        System.arraycopy(temp, nextnalhead, framebuffer2, 0, frameOffset2 - nextnalhead);
                                        frameOffset2 -= nextnalhead;
                                        nextnalhead = findHead(framebuffer2, frameOffset2);
                                    }
                                }
                            }
                        } else {
                            //没有可读数据 跳出循环
                            needsleep = false;
                        }
                    } catch (IllegalStateException e) {
                        e.getMessage();
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        needsleep = false;
                        goon2 = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(TIME_INTERNAL);
                } catch (InterruptedException e) {
                    //被中断后继续读取
                }
            }
        }
    };

    Runnable initDecoder = new Runnable() {
        @Override
        public void run() {
            try {
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                mCodec.configure(mediaFormat, new Surface(textureView.getSurfaceTexture()), null, 0);
                mCodec.start();
            } catch (Exception e) {
                try {
                    mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                    mCodec.configure(mediaFormat, new Surface(textureView.getSurfaceTexture()), null, 0);
                    mCodec.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showShortToast(mContext, "视频加载失败，请重试");
                    stopVideo(1);
                }
            }
        }
    };

    Runnable initDecoder2 = new Runnable() {
        @Override
        public void run() {
            try {
                mCodec2 = MediaCodec.createDecoderByType(MIME_TYPE);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                mCodec2.configure(mediaFormat, new Surface(textureView2.getSurfaceTexture()), null, 0);
                mCodec2.start();
            } catch (Exception e) {
                try {
                    mCodec2 = MediaCodec.createDecoderByType(MIME_TYPE);
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
                    mCodec2.configure(mediaFormat, new Surface(textureView2.getSurfaceTexture()), null, 0);
                    mCodec2.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.showShortToast(mContext, "视频加载失败，请重试");
                    stopVideo(2);
                }
            }
        }
    };

    int findHead(byte[] buffer, int len) {
        int i;
        for (i = HEAD_OFFSET; i < len; i++) {
            if (checkHead(buffer, i))
                break;
        }

        if (i == len)
            return 0;
        return i;
    }

    //判断是否是NAL单元起始码
    static boolean checkHead(byte[] buffer, int offset) {
        // 00 00 00 01同步标识开头
        if (buffer[offset] == 0x00 && buffer[offset + 1] == 0x00 && buffer[offset + 2] == 0x00 && buffer[offset + 3] == 0x01)
            return true;
        // 00 00 01同步标识开头
        if (buffer[offset] == 0x00 && buffer[offset + 1] == 0x00 && buffer[offset + 2] == 0x01)
            return true;
        return false;
    }

    public boolean onFrame(byte[] buf, int offset, int length) {
        int index = mCodec.dequeueInputBuffer(0);
        if (index >= 0) {
            ByteBuffer inputBuffer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = mCodec.getInputBuffer(index);
            } else {
                inputBuffer = mCodec.getInputBuffers()[index];
            }
            inputBuffer.limit(length);
            inputBuffer.clear();
            inputBuffer.put(buf, offset, length);
            //解码器对这段数据处理
            mCodec.queueInputBuffer(index, 0, length, mCount, 0);
            mCount++;
        } else {
            return false;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = mCodec.dequeueOutputBuffer(info, 0);
        while (outIndex >= 0) {
            //If a valid surface was specified when configuring the codec,
            //passing true renders this output buffer to the surface.
            mCodec.releaseOutputBuffer(outIndex, true);
            outIndex = mCodec.dequeueOutputBuffer(info, 0);
        }
        return true;
    }

    public boolean onFrame2(byte[] buf, int offset, int length) {
        int index = mCodec2.dequeueInputBuffer(0);
        if (index >= 0) {
            ByteBuffer inputBuffer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = mCodec2.getInputBuffer(index);
            } else {
                inputBuffer = mCodec2.getInputBuffers()[index];
            }
            inputBuffer.limit(length);
            inputBuffer.clear();
            inputBuffer.put(buf, offset, length);
            //解码器对这段数据处理
            mCodec2.queueInputBuffer(index, 0, length, mCount2, 0);
            mCount2++;
        } else {
            return false;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = mCodec2.dequeueOutputBuffer(info, 0);
        while (outIndex >= 0) {
            //If a valid surface was specified when configuring the codec,
            //passing true renders this output buffer to the surface.
            mCodec2.releaseOutputBuffer(outIndex, true);
            outIndex = mCodec2.dequeueOutputBuffer(info, 0);
        }
        return true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.e("TAG", "onStop: ");
        stopVideo(1);
        stopVideo(2);
    }

    @Override
    protected void onDestroy() {
        goon = false;
        goon2 = false;
        closeSocketQuietly(socket);
        if (mCodec != null) {
            mCodec.release();
        }
        if (mCodec2 != null) {
            mCodec2.release();
        }
        if (mLooper1 != null) {
            mLooper1.quit();
        }
        if (mLooper2 != null) {
            mLooper2.quit();
        }
        super.onDestroy();
    }

    private static void closeSocketQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
