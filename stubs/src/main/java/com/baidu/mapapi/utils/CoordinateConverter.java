// Stand-in for the Baidu Map SDK's CoordinateConverter (not served on Maven Central).
// It converts with the IDENTITY: convert() returns the given point unchanged (no GPS -> BD09 shift is applied).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS,
        COMMON
    }

    private CoordType mFrom;
    private LatLng mSource;

    public CoordinateConverter from(CoordType from) {
        // The chosen type is kept but never read, so GPS and COMMON sources convert alike.
        mFrom = from;
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        mSource = source;
        return this;
    }

    /** The point given to {@link #coord}, unchanged (identity conversion), or null if none was given. */
    public LatLng convert() {
        return mSource;
    }
}
