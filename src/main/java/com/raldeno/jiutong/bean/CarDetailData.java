/*
 * Holds one vehicle position record, used both for live positions and for points of a history
 * track. It implements Serializable so instances can pass through Java serialization, and it keeps
 * a fixed version id.
 */
package com.raldeno.jiutong.bean;

import java.io.Serializable;

/**
 * 车辆实时位置（/rest/location/findCurLocsByvNames 返回的一条记录，也是历史轨迹点）。
 * 坐标为 GPS 原始坐标，地图页会就地换算为百度坐标后写回 lat/lng。
 */
public class CarDetailData implements Serializable {

    /**
     * Fixed at 1 so recompiling does not change the stream version; renaming or retyping a field
     * still changes what old serialized data restores into.
     */
    private static final long serialVersionUID = 1L;

    private String vName;        // 车牌号
    private String vehicle_num;  // 车辆编号
    private String signature;    // 终端标识（下发消息用）
    private String companyName;  // 所属公司
    private String driverName;   // 驾驶员
    /**
     * Coordinates are plain doubles that read 0.0 when absent, which cannot be told apart from a
     * real zero, and their setters are meant to be overwritten with converted values.
     */
    private double lat;
    private double lng;
    /**
     * Stored as given, with no wrapping into the 0 to 360 range.
     */
    private float direction;     // 方向角 0-360
    /**
     * Because speed is text, numeric checks need parsing and a null check first; the strings "0"
     * and "0.0" are not equal.
     */
    private String speed;        // 速度（字符串，"0.0" 表示停止）
    private String gpsTime;      // 定位时间 yyyy-MM-dd HH:mm:ss
    private String locDesc;      // 位置描述
    /**
     * An int that defaults to 0, so a missing field reads as not ignited.
     */
    private int acc;             // ACC 状态，1 为点火

    public CarDetailData() {
    }

    public String getVName() {
        return vName;
    }

    public void setVName(String vName) {
        this.vName = vName;
    }

    public String getVehicle_num() {
        return vehicle_num;
    }

    public void setVehicle_num(String vehicle_num) {
        this.vehicle_num = vehicle_num;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getLocDesc() {
        return locDesc;
    }

    public void setLocDesc(String locDesc) {
        this.locDesc = locDesc;
    }

    public int getAcc() {
        return acc;
    }

    public void setAcc(int acc) {
        this.acc = acc;
    }
}
