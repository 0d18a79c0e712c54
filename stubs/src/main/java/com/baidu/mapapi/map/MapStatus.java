// Stand-in for the Baidu Map SDK's MapStatus (not served on Maven Central): the map's centre (target), the screen
// point the centre is drawn at (targetScreen) and the zoom level. A Builder leaves unset fields open, so a
// MapStatusUpdate made from it keeps the map's current value for them.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final Point targetScreen;
    public final float zoom;

    MapStatus(LatLng target, Point targetScreen, float zoom) {
        this.target = target;
        this.targetScreen = targetScreen;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "MapStatus{target=" + target + ", targetScreen=" + targetScreen + ", zoom=" + zoom + "}";
    }

    public static final class Builder {
        LatLng mTarget;
        Point mTargetScreen;
        float mZoom = Float.NaN;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder targetScreen(Point targetScreen) {
            mTargetScreen = targetScreen;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget, mTargetScreen, mZoom);
        }
    }
}
