// Stand-in for the Baidu Map SDK's GeoCoder (not served on Maven Central). There is no geocoding service behind it
// (no network): every reverse geocode is answered on the main looper with a "not found" result (error
// RESULT_NOT_FOUND, adcode 0, no address), unless a test has given an address with answerAddress().
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    /** The address every reverse geocode answers with (error NO_ERROR); null: "not found". */
    private static volatile ReverseGeoCodeResult.AddressComponent sAddress;

    /** Lets every later reverse geocode find {@code address}; null restores the "not found" answer. */
    public static void answerAddress(ReverseGeoCodeResult.AddressComponent address) {
        sAddress = address;
    }

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Starts a reverse geocode; returns false if it could not be started (no option, or destroyed). */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || mDestroyed) {
            return false;
        }
        // The option's point and radius are never read: every request gets the same answer, unlike
        // the SDK's geocoder, which looks up the given point.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener listener = mListener;
                if (listener != null && !mDestroyed) {
                    ReverseGeoCodeResult.AddressComponent address = sAddress;
                    listener.onGetReverseGeoCodeResult(address == null
                            ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, 0, null)
                            : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, 0, address));
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
