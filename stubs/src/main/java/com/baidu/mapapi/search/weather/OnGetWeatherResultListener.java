// Stand-in for the Baidu Map SDK's OnGetWeatherResultListener (not served on Maven Central).
package com.baidu.mapapi.search.weather;

public interface OnGetWeatherResultListener {
    void onGetWeatherResultListener(WeatherResult result);
}
