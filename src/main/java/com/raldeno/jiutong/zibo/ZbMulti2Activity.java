/*
 * Shows the video feeds of the cameras for one vehicle, named by the "carNum" intent extra, which
 * also becomes the screen title. onCreate sets up the views and then asks the server for that
 * vehicle's camera list, tagged with request id 10. The shared listener parses the reply and, if
 * there are at least four cameras, builds four video fragments from the first four entries. It
 * then adds them to the four pane containers in a single transaction on the main thread.
 */
package com.raldeno.jiutong.zibo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.CameraData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.utils.StatusBarUtils;
import com.raldeno.jiutong.utils.Utility;

import java.util.List;

public class ZbMulti2Activity extends AppCompatActivity {

    private LinearLayout btnBack;//返回
    private TextView vTitle;
    public HttpManager httpManager = null;//网络请求管理器，与服务器交互通过此实例

    private String mCarNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.title_color));
        setContentView(R.layout.activity_zb_multi2);
        httpManager = HttpManager.getManager(this);
        vTitle = findViewById(R.id.vTitle);
        // If the extra is absent this is null, and the string concatenation in getCamerasTask then
        // appends the text "null" to the URL.
        mCarNum = getIntent().getStringExtra("carNum");
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vTitle.setText(mCarNum);
        // This runs last because the request URL needs mCarNum, which is read above.
        getCamerasTask();
    }

    //获取摄像头列表
    private void getCamerasTask() {
        // The car number is appended straight onto the FINDCAMERAS path. The id 10 comes back in
        // the callback so httpSuccessListener can tell this reply apart.
        httpManager.getMetd(this, ServerUrlConstant.FINDCAMERAS.getMethod() + mCarNum, null, listener, 10, true, getString(R.string.logining), false);
    }

    /**
     * Field initializers run before onCreate, so this is already set when getCamerasTask passes
     * it.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpFalseListener(String response, int id) {

        }

        @Override
        public void httpSuccessListener(String responseDocment, int id) {
            if (id == 10) {
                Log.e("TAG", "httpSuccessListener: " + responseDocment);
                List<CameraData> mTempList = Utility.getJsonParseArray(responseDocment, CameraData.class);
                // four cameras are needed to fill the four video panes
                if (mTempList.size() >= 4) {
                    // runOnUiThread runs at once when already on the main thread and otherwise
                    // posts to it, so the fragment changes always happen there.
                    ZbMulti2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Entry i fills pane i+1; entries after the fourth are ignored.
                            FirstVideoFragment firstVideo = FirstVideoFragment.newInstance(mCarNum, mTempList.get(0).getCameraId(), mTempList.get(0).getEquipmentNum());
                            SecondVideoFragment secondVideoFragment = SecondVideoFragment.newInstance(mCarNum, mTempList.get(1).getCameraId(), mTempList.get(1).getEquipmentNum());
                            ThirdVideoFragment thirdVideoFragment = ThirdVideoFragment.newInstance(mCarNum, mTempList.get(2).getCameraId(), mTempList.get(2).getEquipmentNum());
                            ForthVideoFragment forthVideoFragment = ForthVideoFragment.newInstance(mCarNum, mTempList.get(3).getCameraId(), mTempList.get(3).getEquipmentNum());
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.add(R.id.firstVideo, firstVideo);
                            fragmentTransaction.add(R.id.secondVideo, secondVideoFragment);
                            fragmentTransaction.add(R.id.thirdVideo, thirdVideoFragment);
                            fragmentTransaction.add(R.id.forthVideo, forthVideoFragment);
                            // A single commit adds all four panes together; commit schedules the
                            // transaction rather than running it immediately.
                            fragmentTransaction.commit();
                        }
                    });
                }

            }
        }

        @Override
        public void httpNoNetListener(int id) {

        }
    };

}
