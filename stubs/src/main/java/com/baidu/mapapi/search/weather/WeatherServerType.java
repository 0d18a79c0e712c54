// Stand-in for the Baidu Map SDK's WeatherServerType (not served on Maven Central): domestic or overseas service.
package com.baidu.mapapi.search.weather;

public enum WeatherServerType {
    WEATHER_SERVER_TYPE_DEFAULT
}
