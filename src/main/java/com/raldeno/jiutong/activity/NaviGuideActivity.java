/*
 * Hosts the navigation SDK's route guide view as the whole content of this screen and forwards
 * each lifecycle callback and Back press to the guide manager. When guidance ends, the screen
 * finishes itself. If the SDK returns no view, a text asking the user to go back is shown instead,
 * and the lifecycle calls still go to the manager.
 */
package com.raldeno.jiutong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;

/**
 * 导航诱导页：地图页算路成功（消息 8000）后打开，承载导航 SDK 的诱导视图，导航结束或返回时关闭。
 */
public class NaviGuideActivity extends Activity {

    private IBNRouteGuideManager mRouteGuideManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained once in onCreate, because every later lifecycle method calls into this same
        // manager.
        mRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        View view = mRouteGuideManager.onCreate(this, new IBNRouteGuideManager.OnNavigationListener() {
            @Override
            public void onNaviGuideEnd() {
                // 导航结束（到达或用户退出）后回到地图页
                finish();
            }

            @Override
            public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
            }
        });
        if (view == null) {
            TextView tv = new TextView(this);
            tv.setText("导航初始化失败，请返回后重试");
            view = tv;
        }
        setContentView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mRouteGuideManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRouteGuideManager.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and stop reach the manager before the framework's own handling, the reverse of the
        // order used for start and resume.
        mRouteGuideManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mRouteGuideManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mRouteGuideManager.onDestroy(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The manager sees Back first; the default handling then finishes the activity.
        mRouteGuideManager.onBackPressed(false);
        super.onBackPressed();
    }
}
