// Stand-in for the Baidu Map SDK's MapStatusUpdate (not served on Maven Central): a change of the map status that
// BaiduMap.setMapStatus/animateMapStatus applies: a new centre, a (partial) new status, or a box to fit.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final MapStatus mStatus;
    private final LatLng mTarget;
    private final LatLngBounds mBounds;
    private final int mPaddingLeft;
    private final int mPaddingTop;
    private final int mPaddingRight;
    private final int mPaddingBottom;

    MapStatusUpdate(MapStatus status, LatLng target, LatLngBounds bounds,
                    int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mStatus = status;
        mTarget = target;
        mBounds = bounds;
        mPaddingLeft = paddingLeft;
        mPaddingTop = paddingTop;
        mPaddingRight = paddingRight;
        mPaddingBottom = paddingBottom;
    }

    /** The status after this update is applied to {@code current} on a map of the given size in pixels. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        LatLng target = current.target;
        Point targetScreen = current.targetScreen;
        float zoom = current.zoom;
        if (mStatus != null) {
            if (mStatus.target != null) {
                target = mStatus.target;
            }
            if (mStatus.targetScreen != null) {
                targetScreen = mStatus.targetScreen;
            }
            if (!Float.isNaN(mStatus.zoom)) {
                zoom = clampZoom(mStatus.zoom);
            }
        }
        if (mTarget != null) {
            target = mTarget;
        }
        if (mBounds != null && mBounds.getCenter() != null) {
            target = mBounds.getCenter();
            float fit = fitZoom(mBounds, width - mPaddingLeft - mPaddingRight, height - mPaddingTop - mPaddingBottom);
            if (!Float.isNaN(fit)) {
                zoom = fit;
            }
        }
        return new MapStatus(target, targetScreen, zoom);
    }

    /** The largest zoom at which the box fits into w x h pixels, or NaN when the size is unknown. */
    private static float fitZoom(LatLngBounds bounds, int w, int h) {
        if (w <= 0 || h <= 0) {
            return Float.NaN;
        }
        double dx = Math.abs(Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0));
        double dy = Math.abs(Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0));
        if (dx == 0 && dy == 0) {
            return MAX_ZOOM;
        }
        double scale = Math.min(dx == 0 ? Double.MAX_VALUE : w / dx, dy == 0 ? Double.MAX_VALUE : h / dy);
        return clampZoom((float) (Math.log(scale) / Math.log(2)));
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
