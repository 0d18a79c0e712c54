/*
 * Holds one day's weather as four raw strings with no parsing or null handling. Callers must
 * extract any numbers inside them, such as a temperature in the date text.
 */
package com.raldeno.jiutong.bean;

/**
 * 百度天气接口中某一天的天气：日期（含实时温度，由 Utility.getWeatherTemp 解析）、天气、风力、白天图标。
 */
public class WeatherData {

    private String date;
    private String weather;
    private String wind;
    /**
     * An image address kept as text; loading the image is left to the caller.
     */
    private String dayPictureUrl;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getDayPictureUrl() {
        return dayPictureUrl;
    }

    public void setDayPictureUrl(String dayPictureUrl) {
        this.dayPictureUrl = dayPictureUrl;
    }
}
