/*
 * Shows every camera of one vehicle as a vertical stack of video fragments. onCreate asks the HTTP
 * API for the vehicle's cameras, and the type 10 reply is parsed into mTempList, which then drives
 * one generated container and one First1078Fragment per camera, all added in a single transaction
 * on the UI thread. As a VideoClose it counts the distinct channels reported closed and updates
 * the summary text. Both the back button and the back key send a stop request for every listed
 * camera before finishing; before the list arrives, mTempList is null and they only finish.
 */
package com.raldeno.jiutong.zibo;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.CameraData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.utils.StatusBarUtils;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.zb1078.First1078Fragment;

import java.util.ArrayList;
import java.util.List;

public class ZbMulti1078Activity extends AppCompatActivity implements VideoClose {

    private TextView vTitle;
    private LinearLayout btnBack;
    private String mCarNum = "";
    public HttpManager httpManager = null;

    private TextView videoSizeTv;
    /**
     * Number of cameras from the list reply, shown in the summary text.
     */
    private int videoSize = 0;
    private int closeSize = 0;
    private String firstResult = "";
    private String secondResult = "";
    private String thirdResult = "";
    private String forthResult = "";
    private String fifthResult = "";

    /**
     * Distinct channel indices reported through sendCloseResult; its size is the closed count
     * shown.
     */
    private List<Integer> closeIdList = new ArrayList<>();
    private LinearLayout ll_video;
    /**
     * Null until the camera list reply is parsed, which is why the close paths check it.
     */
    List<CameraData> mTempList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, ZbMulti1078Activity.this.getResources().getColor(R.color.title_color));
        setContentView(R.layout.activity_zb_multi1078);
        // 初始化
        httpManager = HttpManager.getManager(this);

        mCarNum = getIntent().getStringExtra("carNum");
        vTitle = findViewById(R.id.vTitle);
        vTitle.setText(mCarNum);
        videoSizeTv = findViewById(R.id.videoSizeTv);
        ll_video = findViewById(R.id.ll_video);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTempList != null && mTempList.size()>0){
                    for (int i = 0; i < mTempList.size(); i++) {
                        CameraData mTempData = mTempList.get(i);
                        // 关闭视频
                        stopVideo(mTempData.getCameraId());

                    }
                }

                finish();
            }
        });

        // 查询可用视频路数
        getCamerasTask();
    }


    private void getCamerasTask() {
        // The car number is appended directly to the method path, and type 10 routes the reply to
        // the list branch of listener.
        httpManager.getMetd(this, ServerUrlConstant.FINDCAMERAS.getMethod() + mCarNum, null, listener, 10, false, "登录中", false);
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String value, int type) {
            switch (type) {
                case 0: // close
                    Log.e("TAG", "httpSuccessListener: " + value);

                    break;
                case 10: // 查询可用视频路数
                    Log.e("TAG", "httpSuccessListener111: " + value);
                    // A null or empty parse adds no video views and leaves the summary text
                    // unchanged.
                    mTempList = Utility.getJsonParseArray(value, CameraData.class);

                    if (mTempList != null && mTempList.size() > 0) {
                        videoSize = mTempList.size();
                        // View and fragment changes are posted to the UI thread, since they must
                        // happen there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoSizeTv.setText("总共"+videoSize+"路视频，已关闭"+closeSize+"路视频");

                                FragmentManager management = getSupportFragmentManager();
                                FragmentTransaction beginTransaction = management.beginTransaction();
                                for (int i = 0; i < videoSize; i++) {
                                    CameraData mFirstData = mTempList.get(i);
                                    FrameLayout mFrameLayout = new FrameLayout(ZbMulti1078Activity.this);
                                    mFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                    // Each container gets a unique id so the transaction can place
                                    // its fragment in it; three cameras give three containers and
                                    // fragments numbered 1 to 3.
                                    mFrameLayout.setId(View.generateViewId());
                                    ll_video.addView(mFrameLayout);
                                    First1078Fragment videoFragment = First1078Fragment.newInstance(i+1, mCarNum, mFirstData.getCameraId(), mFirstData.getEquipmentNum(), mFirstData.getResWidth(), mFirstData.getResHeight(),mFirstData.getName());
                                    beginTransaction.add(mFrameLayout.getId(), videoFragment);

                                }
                                // One commit adds all the fragments together.
                                beginTransaction.commit();
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String errorMsg, int type) {

        }

        @Override
        public void httpNoNetListener(int type) {

        }

    };

    @Override
    public void sendCloseResult(int i,String result) {

        // A repeated report is counted once; reports for 2, 2 and 3 give a closed count of 2.
        if (!closeIdList.contains(i)){
            closeIdList.add(i);
        }
        videoSizeTv.setText("总共"+videoSize+"路视频，已关闭"+closeIdList.size()+"路视频");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, while other keys return false and are
        // treated as not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTempList != null && mTempList.size()>0){
                for (int i = 0; i < mTempList.size(); i++) {
                    CameraData mTempData = mTempList.get(i);
                    // 关闭视频
                    stopVideo(mTempData.getCameraId());

                }
            }

            ZbMulti1078Activity.this.finish();
            return true;
        }
        return false;
    }

    /**
     * Type 0 routes the reply to the close branch, which only logs it; nothing is sent while
     * httpManager is null.
     */
    private void stopVideo(String cameraId) {
        if (httpManager != null){
            httpManager.postMetd2(this, ServerUrlConstant.STOPVIDEO.getMethod() + "?vNames=" + mCarNum
                    + "&cameraIds=" + cameraId, null, listener, 0, false, "登录中");
        }
    }
}
