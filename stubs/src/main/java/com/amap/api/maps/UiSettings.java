// Stand-in for AMap's UiSettings (Gaode map SDK, not served on Maven Central): remembers the switches the app sets.
package com.amap.api.maps;

public class UiSettings {

    private boolean mMyLocationButtonEnabled;
    private boolean mRotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGesturesEnabled;
    }
}
