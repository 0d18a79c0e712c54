// Stand-in for the Baidu Navigation SDK's route guide manager (not served on Maven Central): builds the guidance view
// for the activity that hosts turn-by-turn guidance and follows that activity's lifecycle.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public interface IBNRouteGuideManager {

    /** Told when guidance ends (arrival or the user quits) and of other guidance actions. */
    interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    /** Builds the guidance view for {@code activity}; the host shows it as its content. */
    View onCreate(Activity activity, OnNavigationListener listener);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy(boolean isNeedDestroyRoute);

    void onBackPressed(boolean isFromOutside);
}
