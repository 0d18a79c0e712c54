// Stand-in for the Baidu Map SDK's SDKInitializer (the SDK is not served on Maven Central):
// remembers the privacy consent, the application context and the coordinate type; loads nothing.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {

    private static boolean sAgreePrivacy;
    private static Context sContext;
    private static CoordType sCoordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        sAgreePrivacy = agree;
    }

    /** Fails, as the SDK does, when the privacy consent was not given first. */
    public static void initialize(Context context) throws BaiduMapSDKException {
        if (!sAgreePrivacy) {
            throw new BaiduMapSDKException("privacy consent not given (setAgreePrivacy)");
        }
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }

    /** The application context given to {@link #initialize}, or null before it. */
    static Context getContext() {
        return sContext;
    }
}
