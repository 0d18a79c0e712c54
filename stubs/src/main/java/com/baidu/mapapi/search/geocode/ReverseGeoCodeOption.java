// Stand-in for the Baidu Map SDK's ReverseGeoCodeOption (not served on Maven Central): the point (and search
// radius, answer version) of a reverse geocode request.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    private LatLng mLocation;
    private int mRadius = 1000;
    private int mNewVersion;

    public ReverseGeoCodeOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    public ReverseGeoCodeOption radius(int radius) {
        mRadius = radius;
        return this;
    }

    public ReverseGeoCodeOption newVersion(int newVersion) {
        mNewVersion = newVersion;
        return this;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public int getRadius() {
        return mRadius;
    }
}
