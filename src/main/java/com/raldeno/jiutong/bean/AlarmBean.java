/*
 * Plain data holder for one alarm record, with getters and setters only. speed and fatigueTime are
 * kept as strings, and nothing here ties which of them is filled to the alarm type. alarmType is 0
 * until it is set, which is outside the three listed types.
 */
package com.raldeno.jiutong.bean;

/**
 * 报警记录：alarmType 1 超速报警，2 疲劳报警，3 聚集报警
 */
public class AlarmBean {

    private int alarmType;
    private String alarmTime;
    private String alarmLocation;
    private String vehicleName;
    /**
     * Stored as text as received; no unit or format is checked.
     */
    private String speed;
    private String fatigueTime;

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmLocation() {
        return alarmLocation;
    }

    public void setAlarmLocation(String alarmLocation) {
        this.alarmLocation = alarmLocation;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getFatigueTime() {
        return fatigueTime;
    }

    public void setFatigueTime(String fatigueTime) {
        this.fatigueTime = fatigueTime;
    }
}
