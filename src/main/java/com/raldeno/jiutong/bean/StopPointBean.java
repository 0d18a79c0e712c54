/*
 * Holds one stop found in a track, with where the vehicle stood, when the stop began and ended,
 * and the address. The five-argument constructor fills every field in one call. The empty
 * constructor plus setters serves code that fills fields one at a time.
 */
package com.raldeno.jiutong.bean;

/**
 * 停车点：轨迹中连续速度为 0 的一段，记录停车位置（百度坐标）、开始/结束时间和地址描述。
 */
public class StopPointBean {

    /**
     * 经度
     */
    private double lng;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 停车开始时间 yyyy-MM-dd HH:mm:ss
     */
    private String gpsTime;
    /**
     * 停车结束时间 yyyy-MM-dd HH:mm:ss
     */
    private String gpsEndTime;
    /**
     * 详细地址
     */
    private String locDesc;

    public StopPointBean() {
    }

    /**
     * 注意参数顺序：经度在前，纬度在后
     */
    public StopPointBean(double lng, double lat, String gpsTime, String gpsEndTime, String locDesc) {
        // Fields are assigned by name, so swapped arguments still compile but misplace the point;
        // for example, passing (31.2, 121.5) stores 31.2 as the longitude.
        this.lng = lng;
        this.lat = lat;
        // Both times are stored as text, with no check that the end comes after the start.
        this.gpsTime = gpsTime;
        this.gpsEndTime = gpsEndTime;
        this.locDesc = locDesc;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getGpsEndTime() {
        return gpsEndTime;
    }

    public void setGpsEndTime(String gpsEndTime) {
        this.gpsEndTime = gpsEndTime;
    }

    public String getLocDesc() {
        return locDesc;
    }

    public void setLocDesc(String locDesc) {
        this.locDesc = locDesc;
    }
}
