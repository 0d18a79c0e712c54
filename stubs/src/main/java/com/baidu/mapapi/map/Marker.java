// Stand-in for the Baidu Map SDK's Marker (not served on Maven Central): keeps the options it was made from
// (position, icon, anchor, extra info Bundle, rotation) and the info window shown on it; draws nothing.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final float mAnchorX;
    private final float mAnchorY;
    private final boolean mFlat;
    private final float mAlpha;
    private float mRotate;
    private Bundle mExtraInfo;
    private InfoWindow mInfoWindow;

    Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mAnchorX = options.mAnchorX;
        mAnchorY = options.mAnchorY;
        mFlat = options.mFlat;
        mAlpha = options.mAlpha;
        mRotate = options.mRotate;
        mExtraInfo = options.mExtraInfo;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    /** Moves the marker and the info window shown on it. */
    public void setPositionWithInfoWindow(LatLng position) {
        mPosition = position;
        if (mInfoWindow != null) {
            mInfoWindow.mPosition = position;
        }
    }

    public void setRotate(float rotate) {
        mRotate = rotate;
    }

    public float getRotate() {
        return mRotate;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public float getAnchorY() {
        return mAnchorY;
    }

    public boolean isFlat() {
        return mFlat;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    /** Shows the info window on this marker (the stand-in map puts its view on the MapView). */
    public void showSmoothMoveInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        if (mMap != null && infoWindow != null) {
            mMap.attachInfoWindow(infoWindow);
        }
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null && mMap != null) {
            mMap.detachInfoWindow(mInfoWindow);
        }
        mInfoWindow = null;
    }

    /** The info window shown on this marker, or null. */
    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    @Override
    public void remove() {
        hideInfoWindow();
        super.remove();
    }
}
