// Stand-in for the Baidu Map SDK's WeatherDataType (not served on Maven Central): which weather data to ask for.
package com.baidu.mapapi.search.weather;

public enum WeatherDataType {
    WEATHER_DATA_TYPE_REAL_TIME,
    WEATHER_DATA_TYPE_ALL
}
