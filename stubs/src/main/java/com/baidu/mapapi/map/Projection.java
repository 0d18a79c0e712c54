// Stand-in for the Baidu Map SDK's Projection (not served on Maven Central): converts between screen pixels and
// LatLng with a plain Web-Mercator model around the map's current status (256 px world at zoom 0; the target is
// drawn at targetScreen, or at the middle of the MapView).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts screen points to LatLng and back using only the status's zoom, target and targetScreen,
 * so rotation and overlook never change the result, unlike the SDK, where the projection follows
 * the rotated or tilted map.
 */
public class Projection {

    private final MapStatus mStatus;
    private final int mWidth;
    private final int mHeight;

    Projection(MapStatus status, int width, int height) {
        mStatus = status;
        mWidth = width;
        mHeight = height;
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double z = mStatus.zoom;
        Point anchor = anchor();
        double wx = centreX(z) + (point.x - anchor.x);
        double wy = centreY(z) + (point.y - anchor.y);
        double size = worldSize(z);
        double lng = wx / size * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * wy / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double z = mStatus.zoom;
        Point anchor = anchor();
        long x = Math.round(worldX(latLng.longitude, z) - centreX(z) + anchor.x);
        long y = Math.round(worldY(latLng.latitude, z) - centreY(z) + anchor.y);
        return new Point((int) x, (int) y);
    }

    private Point anchor() {
        if (mStatus.targetScreen != null) {
            return mStatus.targetScreen;
        }
        return new Point(mWidth / 2, mHeight / 2);
    }

    private double centreX(double zoom) {
        return worldX(mStatus.target == null ? 0 : mStatus.target.longitude, zoom);
    }

    private double centreY(double zoom) {
        return worldY(mStatus.target == null ? 0 : mStatus.target.latitude, zoom);
    }

    static double worldSize(double zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom);
    }

    static double worldY(double latitude, double zoom) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }
}
