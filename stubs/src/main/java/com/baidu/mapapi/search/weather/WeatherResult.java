// Stand-in for the Baidu Map SDK's WeatherResult (not served on Maven Central): the answer to a weather search.
// The stand-in WeatherSearch only gives "no result" answers (error RESULT_NOT_FOUND, no real-time weather).
package com.baidu.mapapi.search.weather;

import com.baidu.mapapi.search.core.SearchResult;

public class WeatherResult extends SearchResult {

    private WeatherSearchRealTime mRealTimeWeather;

    public WeatherResult() {
    }

    WeatherResult(ERRORNO error, WeatherSearchRealTime realTimeWeather) {
        this.error = error;
        mRealTimeWeather = realTimeWeather;
    }

    /** The current weather, or null when there is none. */
    public WeatherSearchRealTime getRealTimeWeather() {
        return mRealTimeWeather;
    }
}
