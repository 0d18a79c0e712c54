// Stand-in for the Baidu Navigation SDK's BNRoutePlanNode (not served on Maven Central): one point of a route plan
// request (longitude, latitude).
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {

    private final double mLongitude;
    private final double mLatitude;

    private BNRoutePlanNode(double longitude, double latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public static class Builder {
        private double mLongitude;
        private double mLatitude;

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public BNRoutePlanNode build() {
            return new BNRoutePlanNode(mLongitude, mLatitude);
        }
    }
}
