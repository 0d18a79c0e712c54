// Stand-in for the Baidu Map SDK's WeatherSearchOption (not served on Maven Central): what a weather search asks
// for (data type, district id, language, service).
package com.baidu.mapapi.search.weather;

import com.baidu.mapapi.search.base.LanguageType;

public class WeatherSearchOption {

    private WeatherDataType mDataType = WeatherDataType.WEATHER_DATA_TYPE_REAL_TIME;
    private String mDistrictId;
    private LanguageType mLanguageType = LanguageType.LanguageTypeChinese;
    private WeatherServerType mServerType = WeatherServerType.WEATHER_SERVER_TYPE_DEFAULT;

    public WeatherSearchOption weatherDataType(WeatherDataType dataType) {
        mDataType = dataType;
        return this;
    }

    public WeatherSearchOption districtID(String districtId) {
        mDistrictId = districtId;
        return this;
    }

    public WeatherSearchOption languageType(LanguageType languageType) {
        mLanguageType = languageType;
        return this;
    }

    public WeatherSearchOption serverType(WeatherServerType serverType) {
        mServerType = serverType;
        return this;
    }

    public String getDistrictID() {
        return mDistrictId;
    }
}
