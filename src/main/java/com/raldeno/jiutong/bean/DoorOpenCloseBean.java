/*
 * Describes one door-open event: which door, where and when it opened, when it closed, a location
 * text, the open-close interval and an int video flag. Two constructors fill different subsets of
 * these fields. Equality and hashing depend only on the opening coordinates, so collections treat
 * events at the same point as duplicates.
 */
package com.raldeno.jiutong.bean;

import java.util.Objects;

public class DoorOpenCloseBean {

    //门名称(门1、门2)
    private String doorName;
    //开门经度
    private double doorOpenLon;
    //开门纬度
    private double doorOpenLat;
    //门开时间
    private String doorOpenTime;
    //门关时间
    private String doorCloseTime;
    //门开位置描述
    private String doorOpenLocDesc;
    //开关门时间间隔
    private String doorOpenCloseInterval;
    //根据视频门状态判断是否要展示视频
    private int displayVideoType;

    /**
     * Leaves every string null and every number 0 until setters run.
     */
    public DoorOpenCloseBean() {
    }

    /**
     * Open-event form, so doorCloseTime and doorOpenCloseInterval stay null until set.
     */
    public DoorOpenCloseBean(String doorName, double doorOpenLon, double doorOpenLat, String doorOpenTime, String doorOpenLocDesc, int displayVideoType) {
        this.doorName = doorName;
        this.doorOpenLon = doorOpenLon;
        this.doorOpenLat = doorOpenLat;
        this.doorOpenTime = doorOpenTime;
        this.doorOpenLocDesc = doorOpenLocDesc;
        this.displayVideoType = displayVideoType;
    }

    /**
     * Open-and-close form: displayVideoType is not a parameter here and stays 0.
     */
    public DoorOpenCloseBean(String doorName, double doorOpenLon, double doorOpenLat, String doorOpenTime,String doorCloseTime, String doorOpenLocDesc,String doorOpenCloseInterval) {
        this.doorName = doorName;
        this.doorOpenLon = doorOpenLon;
        this.doorOpenLat = doorOpenLat;
        this.doorOpenTime = doorOpenTime;
        this.doorCloseTime=doorCloseTime;
        this.doorOpenLocDesc = doorOpenLocDesc;
        this.doorOpenCloseInterval=doorOpenCloseInterval;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public double getDoorOpenLon() {
        return doorOpenLon;
    }

    public void setDoorOpenLon(double doorOpenLon) {
        this.doorOpenLon = doorOpenLon;
    }

    public double getDoorOpenLat() {
        return doorOpenLat;
    }

    public void setDoorOpenLat(double doorOpenLat) {
        this.doorOpenLat = doorOpenLat;
    }

    public String getDoorOpenTime() {
        return doorOpenTime;
    }

    public void setDoorOpenTime(String doorOpenTime) {
        this.doorOpenTime = doorOpenTime;
    }

    public String getDoorCloseTime() {
        return doorCloseTime;
    }

    public void setDoorCloseTime(String doorCloseTime) {
        this.doorCloseTime = doorCloseTime;
    }

    public String getDoorOpenLocDesc() {
        return doorOpenLocDesc;
    }

    public void setDoorOpenLocDesc(String doorOpenLocDesc) {
        this.doorOpenLocDesc = doorOpenLocDesc;
    }

    public String getDoorOpenCloseInterval() {
        return doorOpenCloseInterval;
    }

    public void setDoorOpenCloseInterval(String doorOpenCloseInterval) {
        this.doorOpenCloseInterval = doorOpenCloseInterval;
    }

    public int getDisplayVideoType() {
        return displayVideoType;
    }

    public void setDisplayVideoType(int displayVideoType) {
        this.displayVideoType = displayVideoType;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only doorOpenLon and doorOpenLat, ignoring the name, times, description and
        // video flag. For example, a door 1 event and a door 2 event both at (1.5, 2.5) are equal,
        // so a HashSet keeps only the first one added.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DoorOpenCloseBean that = (DoorOpenCloseBean) o;
        // Unlike ==, Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0,
        // which matches how Objects.hash hashes the boxed values.
        return Double.compare(that.doorOpenLon, doorOpenLon) == 0 &&  Double.compare(that.doorOpenLat, doorOpenLat) == 0;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal beans hash alike. Changing a coordinate
        // after the bean is put in a HashSet leaves that entry unfindable.
        return Objects.hash(doorOpenLon, doorOpenLat );
    }

    @Override
    public String toString() {
        // Prints every field except displayVideoType. The time and description strings are quoted,
        // doorName and the interval are not, and a null prints as null.
        return "DoorOpenCloseBean{" +
                "doorName=" + doorName +
                ", doorOpenLon=" + doorOpenLon +
                ", doorOpenLat=" + doorOpenLat +
                ", doorOpenTime='" + doorOpenTime + '\'' +
                ", doorCloseTime='" + doorCloseTime + '\'' +
                ", doorOpenLocDesc='" + doorOpenLocDesc + '\'' +
                ", doorOpenCloseInterval=" + doorOpenCloseInterval +
                '}';
    }
}
