// Stand-in for the Baidu Map SDK's WeatherSearchRealTime (not served on Maven Central): the current weather of a
// district (phenomenon, wind, temperature).
package com.baidu.mapapi.search.weather;

public class WeatherSearchRealTime {

    private String mPhenomenon;
    private String mWindDirection;
    private String mWindPower;
    private int mTemperature;

    public String getPhenomenon() {
        return mPhenomenon;
    }

    public String getWindDirection() {
        return mWindDirection;
    }

    public String getWindPower() {
        return mWindPower;
    }

    public int getTemperature() {
        return mTemperature;
    }
}
