/*
 * A full-screen popup that lists a vehicle's cameras and plays a live H.264 stream from the one
 * the user picks. Building it inflates the layout and requests the camera list over HTTP with
 * method code 10. On success the listener fills the grid and sends a start-video request for each
 * camera. Tapping a camera icon stores its equipment number and camera id, then posts handler
 * message 0 two seconds later. That message stops any old stream, recreates the decoder on the
 * SurfaceView's surface and opens a TCP socket on a background thread. The readFile thread
 * collects the socket bytes, cuts them at start codes and passes each frame to onFrame for
 * decoding and display. Dismissing the popup stops the stream and releases the codec.
 */
package com.raldeno.jiutong.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.CameraData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.ViewHolder;
import com.cyrevo.framework.util.ImageUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewHolder", "HandlerLeak"})
@SuppressWarnings("deprecation")
public class PopupDialog {
    private PopupWindow popupWindow;// Popupwindow
    private LayoutInflater inflater;// 获取布局文件
    private View view = null;// 总视图
    private Activity activity;
    private Context context;
    public HttpManager httpMager = null;
    public SharePreferenceManager mSharePreference = null;
    private TextView mTitle;
    private ImageUtil imageUtility;
    private ImageButton mCloseBtn;
    private MediaCodec mCodec;
    private SurfaceView mSurfaceView;
    private Surface mSurface;
    // Serves both as the reader's poll sleep in milliseconds and as the step between frame
    // timestamps passed to queueInputBuffer, which MediaCodec reads as microseconds.
    private static final int TIME_INTERNAL = 30;
    private List<CameraData> mCamerasList = new ArrayList<CameraData>();
    private MyAdapter myAdapter;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video
    // findHead begins its search at this offset, so every cut it reports lies more than 512 bytes
    // past the start of the buffer.
    private static final int HEAD_OFFSET = 512;
    private GridView mGridView;
   private Socket socket;
    private String host_ip = com.raldeno.jiutong.manager.ServerUrls.rewriteHost("203.0.113.10");
    private int host_port = 36000;
    // Number of frames queued so far, used to give each frame the timestamp mCount *
    // TIME_INTERNAL.
    int mCount = 0;
    private InputStream is = null;
    InputStream inputStream=null;
   Thread readFileThread ;
    private String equipmentNum;
    private String cameraId;
    private String mCarNum;
    String name = "";
    // initViews ends with the camera-list request, so building the dialog starts network work at
    // once.
    public PopupDialog(Activity activity, Context context,String carNum) {
    	httpMager = HttpManager.getManager(context);
        mSharePreference = new SharePreferenceManager(context);
        this.activity = activity;
        this.context = context;
        this.mCarNum=carNum;
        imageUtility = new ImageUtil();
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        if (popupWindow == null) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);// 通过context获取布局填充器，并实例化布局总视图
            view = inflater.inflate(R.layout.layout_popview, null);
            mTitle= view.findViewById(R.id.tv_carNum);
            mCloseBtn = view.findViewById(R.id.btn_close);
            mSurfaceView = view.findViewById(R.id.surfaceView);
            // The surface is drawn above the popup's window, and the transparent format leaves it
            // see-through until decoded frames arrive.
            mSurfaceView.setZOrderOnTop(true);
            mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            // Taken once here and later handed to every decoder that initDecoder creates.
            mSurface = mSurfaceView.getHolder().getSurface();
            mGridView=view.findViewById(R.id.gridView);
            myAdapter= new MyAdapter(context,mCamerasList,R.layout.layout_camera_item);
            mGridView.setAdapter(myAdapter);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
            // Back key and outside taps dismiss the window without dismiss(), so the stream is
            // released here.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Stops the reader first and then releases the codec, setting it to null so a
                    // later initDecoder starts from nothing.
                    stopStream();
                    if (mCodec != null) {
                        mCodec.release();
                        mCodec = null;
                    }
                }
            });
        }

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
       getCamerasTask();
    }
    // Any previous codec is released before a new video/avc decoder is created and configured for
    // 1280x720 output onto mSurface. Message 0 calls this after stopStream has signalled the old
    // reader.
    public void initDecoder() {
        try {
            if (mCodec != null) {
                mCodec.release();
            }
            mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            final MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
            mCodec.configure(mediaFormat, mSurface, null, 0);
            mCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 显示PopupWindow
     *
     * @param parent 父视图
     */
    public void showAsDropDown(View parent) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT,
                    context.getResources().getDimensionPixelSize(R.dimen.popmenu_xoff),
                    context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
            // Focus and outside touch are set after the window is shown, so update() is needed to
            // apply them to the window that is already open.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }
    }
    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    // The interrupt ends the reader loop at its next check or sleep, and closing the socket makes
    // its pending reads fail. Both fields are null until a stream has started, so each is checked.
    private void stopStream() {
        if (readFileThread != null) {
            readFileThread.interrupt();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String json, int method) {
            if (json != null) {
                // The method code tells the two callers apart: 10 is the camera-list query, and
                // the start-video posts pass each camera's list index, so their replies reach the
                // default branch.
                switch (method) {
                    case 10://查询信息
                        List<CameraData> mTempList =
                                Utility.getJsonParseArray(json, CameraData.class);
                        // An empty or unparsable reply leaves the grid as it was and sends no
                        // start-video requests.
                        if (mTempList != null && mTempList.size() != 0) {
                            mCamerasList.addAll(mTempList);
                            myAdapter.notifyDataSetChanged();
                            startVideo();
                        }
                        break;
                    default:
                        // Compares the raw reply body with fixed strings; any other body is
                        // ignored.
                        if (json.equals("[1]")) {
                            ToastUtil.showShortToast(context, "1");
                            myAdapter.notifyDataSetChanged();
                        } else if (json.equals("[2]")) {
                            ToastUtil.showShortToast(context, "-2");
                        } else if (json.equals("[3]")) {
                            ToastUtil.showShortToast(context, "-3");
                        } else if (json.equals("[4]")) {
                            ToastUtil.showShortToast(context, "-4");
                        }
                        break;
                }
            }
        }

        @Override
        public void httpFalseListener(String resutl, int method) {
           ToastUtil.showShortToast(context,
                   context.getResources().getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int method) {
            ToastUtil.showShortToast(context,
                    context.getResources().getString(R.string.error_server));
        }
    };

    /**
     * 获取车辆摄像头列表
     */
    private void getCamerasTask() {
        // The URL is the FINDCAMERAS path with the car number appended; code 10 routes the reply
        // to the list branch.
        httpMager.getMetd(context, ServerUrlConstant.FINDCAMERAS.getMethod()+mCarNum, null, listener, 10,
                true, context.getString(R.string.logining), false);
    }
    private void startVideo(){
        RequestParams paramsRg = new RequestParams();
        paramsRg.add("vNames","鲁D86061视");
        paramsRg.add("cameraIds","1");
        paramsRg.add("cameraIds","2");
        paramsRg.add("cameraIds","3");
        paramsRg.add("cameraIds","4");
        // Sends one POST per camera, with the car number and camera id in the query string and the
        // loop index as the method code.
        for(int i=0;i<mCamerasList.size();i++){
            httpMager.postMetd2(context, ServerUrlConstant.STARTVIDEO.getMethod()+"?vNames="+mCarNum+"&cameraIds="+mCamerasList.get(i).getCameraId(), null, listener,i,
                    true, context.getString(R.string.logining));
        }

    }
    // Runs on a worker thread started by message 0. It connects only when there is no open socket,
    // waiting at most 5000 ms. It sends the request built by getChar, then starts the reader on
    // the socket's input stream. On an IOException no reader is started.
    private void connectSocket(){
        if (socket == null || socket.isClosed()) {
            socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host_ip, host_port), 5000);

                OutputStream outputStream = socket.getOutputStream();
                // PrintWriter encodes chars with the platform default charset, so each char maps
                // to exactly one byte only while it stays in the ASCII range.
                PrintWriter pw = new PrintWriter(outputStream, true);
             char[] cs=getChar(equipmentNum,cameraId);
                pw.write(cs);
                pw.flush();
                inputStream=socket.getInputStream();
                readFileThread=new Thread(readFile);
                readFileThread.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
    // Builds a fixed 34-char request: a char of value 16, a 20-char equipment field padded with
    // zero chars, the 10-char literal, the camera id as one char holding its numeric value, and
    // two zero chars. For example, termNum "123" and camId "2" give 16, '1','2','3', seventeen
    // zeros, the literal, char 2, 0, 0. termNum must be at most 20 chars and camId must be a
    // decimal integer, or this throws.
    private static char[] getChar(String termNum,String camId){
        char[] termNumbt=termNum.toCharArray();
        char camId_int=(char)Integer.parseInt(camId);
        char[] udid=new char[20];
        for(int i=0;i<20;i++)
        {
            udid[i]=0;
        }
        for(int i=0;i<termNumbt.length;i++)
        {
            udid[i]=termNumbt[i];
        }
        StringBuffer sb = new StringBuffer();
        sb.append((char)16);
        sb.append(udid);
        sb.append("GB2011CHJV".toCharArray());
        sb.append(camId_int);
        sb.append((char)0);
        sb.append((char)0);
        return sb.toString().toCharArray();
    }

    // Waits up to 100 µs for an input buffer. If none is free, it renders any ready output and
    // returns false, leaving the caller's buffer unchanged so the same frame is offered again.
    // Otherwise it queues the frame, waits up to 100 µs for the first output, then renders every
    // ready output onto the surface. It returns true only when the frame was queued.
    public boolean onFrame(byte[] buf, int offset, int length) {
        ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
        int inputBufferIndex = mCodec.dequeueInputBuffer(100);
        // 填充数据解码
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(buf, offset, length);
            // Timestamps rise by 30 per frame: the first frame gets 0 and the fourth (mCount 3)
            // gets 90.
            mCodec.queueInputBuffer(inputBufferIndex, 0, length, mCount * TIME_INTERNAL, 0);
            mCount++;
        } else {
            // Ready outputs are still released so the codec can free its input buffers.
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputBufferIndex = mCodec.dequeueOutputBuffer(info, 0);
            while (outputBufferIndex >= 0) {
                mCodec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = mCodec.dequeueOutputBuffer(info, 0);
            }
            return false;
        }
        // 视频播放
        final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo,100);
        do {
            if (outputBufferIndex >= 0) {
                mCodec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } while (outputBufferIndex >= 0);
        Log.e("Media", "onFrame end");
        return true;
    }
    // Returns the offset of the first start code found from HEAD_OFFSET up to len, or 0 when the
    // scan reaches len without a match. For example, with start codes at 0 and 1500 and len 3000,
    // the scan from 512 stops at 1500, so bytes 0 to 1499 form one frame.
    static int findHead(byte[] buffer, int len) {
        int i;
        for (i = HEAD_OFFSET; i < len; i++) {
            if (checkHead(buffer, i))
                break;
        }
        if (i == len)
            return 0;
        if (i == HEAD_OFFSET)
            return 0;

        return i;
    }
    // Matches either the 4-byte start code 00 00 00 01 or the 3-byte start code 00 00 01 at
    // offset.
    static boolean checkHead(byte[] buffer, int offset) {
        // 00 00 00 01
        if (buffer[offset] == 0x00 && buffer[offset + 1] == 0x00 && buffer[offset + 2] == 0x00
                && buffer[offset + 3] == 0x01)
            return true;
        // 00 00 01
        if (buffer[offset] == 0x00 && buffer[offset + 1] == 0x00 && buffer[offset + 2] == 0x01)
            return true;
        return false;
    }

    // 读取socket数据并按帧送入解码器
    Runnable readFile = new Runnable() {
        @Override
        public void run() {
            // Each socket read fills at most 100000 bytes, and the bytes pile up in framebuffer,
            // which holds up to 200000.
            byte[] buffer = new byte[100000];
            byte[] framebuffer = new byte[200000];
            int h264Read = 0, count = 0, frameOffset = 0;
            boolean readFlag;
            readFlag = true;
            // Wraps the socket stream once per thread. Each new connection starts a new thread
            // with its own wrapper.
            is= new BufferedInputStream(inputStream);
            while (!Thread.interrupted() && readFlag) {
                try {
                    // Reads only when bytes are already buffered; otherwise the else branch blocks
                    // for one byte to detect the end of the stream.
                    int available=is.available();
                    if (available>0) {
                        count = is.read(buffer);
                        Log.i("count", count+"");
                        h264Read += count;
                        Log.d("Read", "count:" + count + " h264Read:" + h264Read);
                        // If appending would reach 200000 bytes, the bytes collected so far are
                        // dropped and the new chunk starts at 0. For example, frameOffset 150000
                        // plus count 60000 gives 210000, so the buffer restarts with just those
                        // 60000 bytes.
                        if ((frameOffset + count) < 200000) {
                            System.arraycopy(buffer, 0, framebuffer, frameOffset, count);
                            frameOffset += count;
                        } else {
                            frameOffset = 0;
                            System.arraycopy(buffer, 0, framebuffer, frameOffset, count);
                            frameOffset += count;
                        }

                        int Head = findHead(framebuffer, frameOffset);
                        Log.i("find head", " Head:" + Head);
                        // Head > 0 means bytes 0 up to Head form a complete unit, so the loop
                        // keeps cutting while findHead finds another start code.
                        while (Head > 0) {
                            // Frames are sliced only when the buffer starts on a start code.
                            // Otherwise the bytes before Head are dropped so the buffer starts
                            // on a start code.
                            if (checkHead(framebuffer, 0)) {
                                boolean flag = onFrame(framebuffer, 0, Head);
                                if (flag) {
                                    byte[] tempbuffer = framebuffer;
                                    framebuffer = new byte[200000];
                                    // Moves the remainder to the front of a fresh array. For
                                    // example, with frameOffset 5000 and Head 1500, the last 3500
                                    // bytes move to index 0 and frameOffset becomes 3500.
                                    System.arraycopy(tempbuffer, Head, framebuffer, 0, frameOffset - Head);
                                    frameOffset = frameOffset - Head;
                                    Log.e("Check", "is Head:" + Head);
                                    Head = findHead(framebuffer,frameOffset);
                                }
                            }else
                            {
                                byte[] tempbuffer = framebuffer;
                                framebuffer = new byte[200000];
                                System.arraycopy(tempbuffer, Head, framebuffer, 0, frameOffset - Head);
                                frameOffset = frameOffset - Head;
                                Head = findHead(framebuffer,frameOffset);
                            }
                        }
                        Log.d("loop", "end loop");
                    }else
                    {
                        // Waits for the next byte; end of stream stops the reader.
                        is.mark(1);
                        if (is.read() < 0) {
                            readFlag=false;
                        } else {
                            // The byte read to test for end of stream is put back, so the next
                            // available() and read() still see it.
                            is.reset();
                        }
                    }
                } catch (Exception e) {
                    // Errors such as reads on a closed socket are only logged; the loop goes on
                    // until it is interrupted or the stream ends.
                    e.printStackTrace();
                }
                try {
                    // An interrupt during the sleep ends the loop here; one that arrives elsewhere
                    // is caught by Thread.interrupted() at the top of the loop.
                    Thread.sleep(TIME_INTERNAL);
                } catch (InterruptedException e) {
                    readFlag = false;
                }
            }
        }
    };
    // The no-argument Handler binds to the looper of the thread that builds the dialog, so the
    // grid and decoder work in message 0 runs there.
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 0 is posted 2000 ms after a camera icon is tapped. It hides the grid,
                // closes any previous stream, then starts the decoder before the socket so frames
                // always have a codec to go to.
                case 0:
                    mGridView.setVisibility(View.GONE);
                    stopStream();
                    initDecoder();
                    // Socket connection runs off the handler's thread, because blocking network
                    // calls are not allowed on Android's main thread.
                    new Thread(() -> connectSocket()).start();
                    break;
            }

        }
    };
    class MyAdapter extends CommonAdapter<CameraData> {
        public MyAdapter(Context context, List<CameraData> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }
        @Override
        public void convert(final ViewHolder help, final CameraData item, int pos) {
            // The camera name picks the icon; any other name gets no icon set here, only the text
            // label.
            if(item.getName().equals("车前")){
                help.setImageResource(R.id.iv, R.mipmap.cheqian);
            }else if(item.getName().equals("车门")){
                help.setImageResource(R.id.iv, R.mipmap.chehou);
            }else if(item.getName().equals("司机")){
                help.setImageResource(R.id.iv, R.mipmap.siji);
            }else if(item.getName().equals("通道")){
                help.setImageResource(R.id.iv, R.mipmap.tongdao);
            }
            help.setText(R.id.tv, item.getName());
            help.getConverView().findViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    equipmentNum= item.getEquipmentNum();
                    cameraId=item.getCameraId();
                    // Each tap posts its own delayed message, so two taps lead to two restarts,
                    // each one using the ids from the latest tap.
                    handler.sendEmptyMessageDelayed(0,2000);
                }
            });

        }
    }
}
