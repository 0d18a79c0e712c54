// Stand-in for the Baidu Map SDK's UiSettings (not served on Maven Central): remembers the gesture switches the app
// sets; there are no gestures on the stand-in map.
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean mOverlookingGesturesEnabled = true;
    private boolean mRotateGesturesEnabled = true;
    private boolean mEnlargeCenterWithDoubleClick = true;
    private boolean mInertialAnimation = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setEnlargeCenterWithDoubleClickEnable(boolean enabled) {
        mEnlargeCenterWithDoubleClick = enabled;
    }

    public void setInertialAnimation(boolean enabled) {
        mInertialAnimation = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return mOverlookingGesturesEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGesturesEnabled;
    }
}
