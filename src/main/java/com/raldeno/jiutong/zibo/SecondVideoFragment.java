/*
 * Streams live H.264 video from a server into a TextureView. onStart runs a worker that opens a
 * TCP socket, sends a binary request naming the device and camera, asks the HTTP backend to start
 * that camera, and launches a reader thread. Separately, once the view's surface exists, a decoder
 * is built on another thread. The reader polls the socket, appends bytes to a growing frame
 * buffer, cuts it at Annex B start codes and hands each unit to the MediaCodec, which renders to
 * the surface. The socket, streams, frame buffer, goon flag and mCodec are shared across these
 * threads, and onStop stops the server stream and tears them down.
 */
package com.raldeno.jiutong.zibo;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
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

public class SecondVideoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * mParam1 is sent as vNames and shown in toasts, mParam2 must parse as an integer camera
     * number, and mParam3 is the device id written into the socket request; all stay null when the
     * fragment has no arguments.
     */
    private String mParam1;
    private String mParam2;
    private String mParam3;
    public HttpManager httpManager = null;
    private TextureView mTextureView;

    InputStream inputStream=null;
    BufferedInputStream is=null;
    int mCount=0;//帧计数，用作解码时间戳
    private Socket socket=null;
    private int host_port=36000;//通信端口
    /**
     * Volatile because initDecoder's thread and onStop write it while the reader thread reads it
     * through onFrame.
     */
    private volatile MediaCodec mCodec=null;//解码器
    private String MIME_TYPE="video/avc";//解码格式
    private int VIDEO_WIDTH=0;//视频宽
    private int VIDEO_HEIGHT=0;//视频高
    private int TIME_INTERNAL=25;//阻塞读间隔时间
    /**
     * Also the first index findHead scans, so a start code at index 0 is never reported as the
     * next boundary.
     */
    private int HEAD_OFFSET=4;//帧首部开销


    /**
     * Only message 2 is handled; any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 2: //开启一个线程，初始化解码器MediaCodec
                    new Thread(initDecoder).start();
                    break;
            }
        }
    };

    Runnable networkTask = new Runnable(){
        OutputStream outputStream=null;//Socket输出流
        PrintWriter printWriter=null;
        @Override
        public void run() {
            // A socket that is still open and connected means a stream is already running, so the
            // task returns rather than opening a second connection.
            if(socket==null||socket.isClosed()||!socket.isConnected()){
                socket = new Socket();
            }else {
                return;
            }
            try {
                // connect blocks for up to 5000 ms; a timeout lands in the SocketTimeoutException
                // branch, and then no reader thread is started.
                socket.connect(new InetSocketAddress(ServerUrls.BaseVideoUrl, host_port), 5000);//设置超时等待5s
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
                outputStream = socket.getOutputStream();
                printWriter = new PrintWriter(outputStream,true);//取得输出流
                //发送传输请求命令
                printWriter.write(getChar(mParam3,mParam2));
                // PrintWriter's autoflush only fires on println, printf and format, so the raw
                // write needs this flush to reach the socket before the stream is requested.
                printWriter.flush();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // startVideo is posted to the main Looper, so the HTTP call has a Handler
                        // away from the socket thread.
                        startVideo(Integer.valueOf(mParam2));
                    }
                });
                inputStream = socket.getInputStream();
                //读监控流线程运行
                goon=true;
                // goon is set back to true just above because onStop clears it; without that the
                // new reader would leave its loop at once.
                new Thread(readFile).start();
            } catch (SocketTimeoutException e) { //数据通道连接超时未连接的处理
                ToastUtil.showShortToast(getActivity(),mParam1+"服务器数据连接超时"+mParam2);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * bufferLen caps a single read, while frameLen is the current frame buffer capacity and only
     * ever grows.
     */
    int bufferLen=10000;//缓冲区大小
    int frameLen=30000;//帧缓冲区大小
    byte[]framebuffer=new byte[frameLen];//申请帧缓冲区空间
    int frameOffset=0;//帧偏移
    /**
     * Cleared by onStop; this flag, or the captured socket being closed, ends the reader's outer
     * loop.
     */
    boolean goon=true;//线程结束标志

    //监控信息读取
    Runnable readFile = new Runnable() {
        @Override
        public void run() {
            is=new BufferedInputStream(inputStream);
            // The loop tests the socket captured here, so closing this connection ends this reader
            // even if the field is later replaced.
            final Socket readSocket=socket;
            while(goon&&!readSocket.isClosed())
            {
                // readTag starts true on each outer pass; it turns false when too little data is
                // waiting or a general exception occurs, which sends control to the sleep and back
                // to the outer check.
                boolean readTag=true;
                while (true)//阻塞式读：有数据时连续处理，无数据或被中断时休眠后重新开始
                {
                    Thread.currentThread();
                    // Thread.interrupted clears the flag, so an interrupt only costs one sleep
                    // rather than stopping the reader.
                    if (!Thread.interrupted() && readTag) {
                        try
                        {//处理数据
                            // available does not block; HEAD_OFFSET bytes or fewer count as no
                            // data, so for example 3 waiting bytes lead to a 25 ms sleep.
                            int available=is.available();
                            if(available>HEAD_OFFSET)
                            {
                                byte[]buf;
                                // A read asks for min(available, bufferLen): with 25000 bytes
                                // waiting it asks for 10000 and the rest is taken on following
                                // passes, and read may return fewer than asked.
                                if(available>=bufferLen)
                                    buf=new byte[bufferLen];
                                else
                                    buf=new byte[available];
                                int res=is.read(buf);
                                // When the new chunk does not fit in the frame buffer, the buffer
                                // grows and keeps the partial data, so a unit larger than
                                // frameLen stays intact.
                                if(frameOffset+res<=frameLen)//当帧偏移量小于帧缓冲区大小时，复制到帧缓冲中，同时更新帧偏移量
                                {
                                    System.arraycopy(buf, 0, framebuffer, frameOffset, res);
                                    frameOffset+=res;
                                }
                                else//扩大帧缓冲区
                                {
                                    // Example: frameLen 30000, frameOffset 25000 and res 10000
                                    // give 35000, so frameLen becomes max(60000, 35000) = 60000
                                    // and every later fresh buffer uses that size.
                                    frameLen=Math.max(frameLen*2,frameOffset+res);
                                    byte[]grown=new byte[frameLen];
                                    System.arraycopy(framebuffer, 0, grown, 0, frameOffset);
                                    framebuffer=grown;
                                    System.arraycopy(buf, 0, framebuffer, frameOffset, res);
                                    frameOffset+=res;
                                }
                                // findHead gives the index of the first start code at or after
                                // index 4, or 0 if none; bytes 00 00 00 01 65 ... with the next 00
                                // 00 00 01 at index 1200 give 1200.
                                int off=findHead(framebuffer,frameOffset);//读到的数据位置在下一个头加开销的位置，检测和在一个缓冲里是否存在帧头
                                // Data with no start code at index 0 and none further on is
                                // dropped, while a buffer that begins with a start code is kept to
                                // wait for its closing boundary.
                                if(!checkHead(framebuffer,0)&&off==0){
                                    framebuffer=new byte[frameLen];//申请帧缓冲区空间
                                    frameOffset=0;//帧偏移
                                }
                                while(off>0)//如果有帧头
                                {
                                    // A boundary exactly at index 4 cuts the first four bytes away
                                    // undecoded, as with an empty unit 00 00 00 01 followed
                                    // directly by another start code.
                                    if(off==HEAD_OFFSET)//偏移与帧首部大小一样
                                    {
                                        byte[]temp=framebuffer;
                                        framebuffer=new byte[frameLen];//缓冲区重新申请
                                        System.arraycopy(temp, off, framebuffer, 0, frameOffset-off);//截掉不需要的帧首部若干字节
                                        frameOffset-=off;
                                        off=findHead(framebuffer,frameOffset);//继续查找帧首
                                    }else//与帧首部不一样
                                    {
                                        //发现一个帧头
                                        if(checkHead(framebuffer,0))//如果该在当前帧缓冲起始位置有帧头
                                        {
                                            // The unit passed keeps its leading start code; with
                                            // off 1200, bytes 0 to 1199 go to the decoder and the
                                            // remaining frameOffset-1200 bytes move to the front.
                                            onFrame(framebuffer,0,off);//则当前帧缓冲的帧首和下一个帧首之间的帧数据直接传递给解码器
                                            byte[]temp=framebuffer;
                                            framebuffer=new byte[frameLen];
                                            System.arraycopy(temp, off, framebuffer, 0, frameOffset-off);//在将后面的帧数据重新组织到帧缓冲中
                                            frameOffset-=off;
                                            off=findHead(framebuffer,frameOffset);
                                        }else
                                        {//如果该在当前帧缓冲起始位置没有帧头，则去掉前off字节
                                            // Bytes before the first start code cannot form a
                                            // unit, so they are discarded.
                                            byte[]temp=framebuffer;
                                            framebuffer=new byte[frameLen];
                                            System.arraycopy(temp, off, framebuffer, 0, frameOffset-off);
                                            frameOffset-=off;
                                            off=findHead(framebuffer,frameOffset);
                                        }

                                    }
                                }
                                // After data is handled the loop reads again at once without
                                // sleeping.
                                continue;
                            }
                            readTag=false;
                            continue;
                        }
                        catch (IllegalStateException e) {
                            // An IllegalStateException keeps readTag true, so processing retries
                            // at once; any other exception, including a NullPointerException when
                            // onFrame runs before mCodec is set, leads to a sleep.
                            e.getMessage();
                            e.printStackTrace();
                            continue;
                        } catch (Exception e) {
                            e.printStackTrace();
                            readTag=false;
                            continue;
                        }
                    }
                    // Sleeping, or being interrupted while asleep, breaks to the outer loop so
                    // goon and the socket state are checked again.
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
    Runnable initDecoder = new Runnable(){
        @Override
        public void run() {
            try{
                mCodec=MediaCodec.createDecoderByType(MIME_TYPE);//创建解码器
                MediaFormat mFormat=MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);//format
                // Output goes straight to a Surface wrapping the view's SurfaceTexture, so decoded
                // buffers never have to be copied in code.
                mCodec.configure(mFormat,new Surface(mTextureView.getSurfaceTexture()),null,0);//配置
                mCodec.start();//启动
            }catch(Exception e){
                try{
                    //失败后重试一次
                    mCodec=MediaCodec.createDecoderByType(MIME_TYPE);//创建解码器
                    MediaFormat mFormat=MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);//format
                    mCodec.configure(mFormat,new Surface(mTextureView.getSurfaceTexture()),null,0);//配置
                    mCodec.start();//启动
                }
                catch (Exception e1){
                    // On the second failure the server is asked to stop this camera's stream,
                    // while the socket and reader keep running until onStop.
                    Log.e("TAG", "run: " + e1.toString());
                    e1.printStackTrace();
                    ToastUtil.showShortToast(getActivity(),mParam1+"视频加载失败，请重试"+mParam2);
                    stopVideo(Integer.valueOf(mParam2));
                }
            }
        }
    };

    public SecondVideoFragment() {

    }

    /**
     * Arguments go in a Bundle so the platform can restore them when it recreates the fragment;
     * onCreate copies them back into the fields.
     */
    public static SecondVideoFragment newInstance(String param1, String param2,
                                               String param3) {
        SecondVideoFragment fragment = new SecondVideoFragment();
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
        View log  = inflater.inflate(R.layout.fragment_second_video, container, false);
        mTextureView = log.findViewById(R.id.secondTv);
        return log;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG", "onCreate: Second = "+ mParam1 + "," + mParam2 + "," + mParam3 );
        httpManager = HttpManager.getManager(getActivity());
        // The connect task and decoder setup run independently, so data can arrive before mCodec
        // exists.
        new Thread(networkTask).start();
        // Message 2 starts the decoder on a worker thread once the texture view's surface is
        // available.
        TextureSurfaces.whenAvailable(mTextureView, () -> mHandler.sendEmptyMessage(2));
    }

    private void startVideo(int cameranum){
        // Request code 2 makes the listener treat the reply as a start result.
        httpManager.postMetd2(getContext(),
                ServerUrlConstant.STARTVIDEO.getMethod()+"?vNames="+mParam1+"&cameraIds="+cameranum,
                null, listener, 2, false, getContext().getString(R.string.logining));

    }

    private void stopVideo(int cameraNum){
        // Request code 0 routes the reply to the listener's close branch, which only logs it.
        httpManager.postMetd2(getContext(),
                ServerUrlConstant.STOPVIDEO.getMethod()+"?vNames="+mParam1+"&cameraIds="+cameraNum +"",
                null, listener, 0, false, getContext().getString(R.string.logining));
    }

    /**
     * Builds a 34-char command: 0x10, the device id padded with '\0' to 20 chars, a fixed 10-char
     * literal, one char whose code is the camera number (for example "3" becomes char 3), and two
     * '\0'. An id longer than 20 chars throws ArrayIndexOutOfBoundsException and a non-numeric
     * camera throws NumberFormatException, both caught in networkTask.
     */
    private static  char[] getChar(String DVRID,String ChannalCamane){
        char[] chs=DVRID.toCharArray();
        char ch=(char) Integer.parseInt(ChannalCamane);
        char[] chCode=new char[20];
        for(int i=0;i<20;i++)
        {
            chCode[i]='\0';
        }
        int len=chs.length;
        for(int i=0; i<len; i++)
        {
            chCode[i]=chs[i];
        }
        StringBuffer strbuf=new StringBuffer();
        strbuf.append((char)0x10);
        strbuf.append(chCode);
        strbuf.append("GB2011CHJV".toCharArray());
        strbuf.append(ch);
        strbuf.append('\0');
        strbuf.append('\0');
        return strbuf.toString().toCharArray();
    }
    /****
     *
     * @param buf  buf数据
     * @param valid_size 检查的数据大小
     * @return 记录帧头
     */
    int findHead(byte[]buf,int valid_size)
    {
        // A result of 0 can only mean no match because scanning begins at HEAD_OFFSET; for example
        // valid_size 4 returns 0 without any check.
        int i=HEAD_OFFSET;
        for(;i<valid_size;i++)
        {
            if(checkHead(buf,i))
                break;
        }
        if(i==valid_size)
        {
            return 0;
        }
        return i;
    }

    /****
     * 检查该位置是否是帧标志
     * @param buf
     * @param offset
     * @return
     */
    static boolean checkHead(byte[]buf,int offset)
    {
        // Matches the four-byte start code 00 00 00 01 or the three-byte 00 00 01; the array must
        // hold at least three bytes past offset.
        if(buf[offset]==0&&buf[offset+1]==0&&buf[offset+2]==0&&buf[offset+3]==1)
        {
            return true;
        }
        if(buf[offset]==0&&buf[offset+1]==0&&buf[offset+2]==1)
        {
            return true;
        }else
            return false;
    }

    /****
     * 视频帧解码
     * @param frame
     * @param offset
     * @param length
     * @return
     */
    public boolean onFrame(byte[]frame,int offset,int length)
    {
        ByteBuffer inputBuffer=null;
        //获取可用缓冲区，如果不可用，则跳过该帧
        int inputBufferId=mCodec.dequeueInputBuffer(0);
        // The timeout of 0 makes dequeueInputBuffer return at once, so when every input buffer is
        // busy this unit is lost.
        if(inputBufferId>=0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//API 21起使用getInputBuffer
                inputBuffer = mCodec.getInputBuffer(inputBufferId);
            } else {
                inputBuffer = mCodec.getInputBuffers()[inputBufferId];
            }
            inputBuffer.limit(length);
            inputBuffer.clear();
            inputBuffer.put(frame, offset, length);
            // The presentation time is the counter mCount (0, 1, 2, ...), not microseconds, and
            // flags 0 marks an ordinary unit.
            mCodec.queueInputBuffer(inputBufferId,
                    0,
                    length,
                    mCount,
                    0);
            mCount++;//帧计数器，增加。
        }
        MediaCodec.BufferInfo info=new MediaCodec.BufferInfo();
        int outputBufferId=mCodec.dequeueOutputBuffer(info, 0);
        // Every output already decoded is released with render true, which draws it onto the
        // surface.
        while(outputBufferId>=0)
        {
            mCodec.releaseOutputBuffer(outputBufferId, true);
            outputBufferId=mCodec.dequeueOutputBuffer(info, 0);
        }
        // Ready outputs are released even when no input buffer was free, so the codec can free one.
        return inputBufferId >= 0;
    }
    @Override
    public void onStop() {
        super.onStop();
        // Each onStop asks the server to stop this camera's stream, then closes the socket, ends
        // the reader thread and releases the decoder; onStart opens them again.
        stopVideo(Integer.valueOf(mParam2));
        goon=false;
        if(socket!=null){
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(mCodec!=null){
            mCodec.release();
            // Nulling mCodec makes a second onStop skip the release instead of releasing it twice.
            mCodec=null;
        }
    }

    /**
     * Dispatches on the request code given to postMetd2: stop replies (0) are only logged, while
     * for start replies (2) "[1]" is silent, "[2]" to "[4]" show a toast and any other body is
     * only logged.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response,int set) {
            switch (set){
                case 0:
                    Log.e("TAG", "httpSuccessListener: Second close"+ response );
                    break;
                case 2:
                    Log.e("TAG", "httpSuccessListener: Second open"+ response );
                    if(response.equals("[1]")){
                        //开启成功，无需提示
                    }else if(response.equals("[2]")){
                        ToastUtil.showShortToast(getActivity(),"-2,正在上传数据,不需重复下发");
                    }else if(response.equals("[3]")){
                        ToastUtil.showShortToast(getActivity(),"-3,流量超限");
                    }else if(response.equals("[4]")){
                        ToastUtil.showShortToast(getActivity(),"-4,失败");
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String response, int set) {
            // Failed requests are only logged, and no-network callbacks are ignored.
            Log.e("TAG", "httpFalseListener: "+ response);
        }

        @Override
        public void httpNoNetListener(int set) {
        }
    };
}
