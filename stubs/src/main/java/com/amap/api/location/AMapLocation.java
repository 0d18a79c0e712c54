// Stand-in for AMap's AMapLocation (Gaode location SDK, not served on Maven Central): a Location with an error code.
// The stand-in AMapLocationClient only reports failures (ERROR_CODE_FAILURE_LOCATION, no position).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** Located. */
    public static final int LOCATION_SUCCESS = 0;
    /** Could not locate. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private int mErrorCode = ERROR_CODE_FAILURE_LOCATION;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
