// Stand-in for the Baidu Navigation SDK's BNaviInitConfig (not served on Maven Central): the init settings, of which
// the app sets only the init listener.
package com.baidu.navisdk.adapter.struct;

import com.baidu.navisdk.adapter.IBaiduNaviManager;

public class BNaviInitConfig {

    private final IBaiduNaviManager.INaviInitListener mNaviInitListener;

    private BNaviInitConfig(IBaiduNaviManager.INaviInitListener listener) {
        mNaviInitListener = listener;
    }

    public IBaiduNaviManager.INaviInitListener getNaviInitListener() {
        return mNaviInitListener;
    }

    public static class Builder {
        private IBaiduNaviManager.INaviInitListener mListener;

        public Builder naviInitListener(IBaiduNaviManager.INaviInitListener listener) {
            mListener = listener;
            return this;
        }

        public BNaviInitConfig build() {
            return new BNaviInitConfig(mListener);
        }
    }
}
