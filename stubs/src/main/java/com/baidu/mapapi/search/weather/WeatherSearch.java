// Stand-in for the Baidu Map SDK's WeatherSearch (not served on Maven Central). There is no weather service behind
// it (no network): every request is answered on the main looper with a "no result" WeatherResult
// (error RESULT_NOT_FOUND, no real-time weather).
package com.baidu.mapapi.search.weather;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class WeatherSearch {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetWeatherResultListener mListener;

    private WeatherSearch() {
    }

    public static WeatherSearch newInstance() {
        return new WeatherSearch();
    }

    public void setWeatherSearchResultListener(OnGetWeatherResultListener listener) {
        mListener = listener;
    }

    /** Starts a search; returns false if there is no option. */
    public boolean request(WeatherSearchOption option) {
        if (option == null) {
            return false;
        }
        // Only null is checked: the option's district and data type never change the answer.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetWeatherResultListener listener = mListener;
                if (listener != null) {
                    listener.onGetWeatherResultListener(new WeatherResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
