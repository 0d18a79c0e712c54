// Stand-in for the Baidu Location SDK's BDLocation (not served on Maven Central): one location report. The
// stand-in LocationClient reports no fix: locType TypeCriteriaException and no position (all values 0).
package com.baidu.location;

public class BDLocation {

    /** A location fix from satellites. */
    public static final int TypeGpsLocation = 61;
    /** No fix: nothing to locate with (no satellite, cell or Wi-Fi data). */
    public static final int TypeCriteriaException = 62;

    private int mLocType = TypeCriteriaException;
    private double mLatitude;
    private double mLongitude;
    private float mRadius;
    private float mDirection;

    public int getLocType() {
        return mLocType;
    }

    public void setLocType(int locType) {
        mLocType = locType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public float getDirection() {
        return mDirection;
    }

    public void setDirection(float direction) {
        mDirection = direction;
    }
}
