/*
 * Holds one record made of integer counters (online, offline, warn, stop, run, total and others),
 * two time strings, two flags, a few other strings and two nested lists, with a plain getter and
 * setter for each field. Nothing is computed or checked here: each field is read and written on
 * its own, so no relation between the counters is kept, such as online plus offline equalling a
 * total. The full constructor fills every field except vehicles, and toString prints the same set,
 * so vehicles is set and shown only through its own accessors.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

public class RootData {

    /**
     * Starts null under both constructors and stays null until setVehicles is called, so readers
     * must allow for null.
     */
    private List<PhCarDetailData> vehicles;
    /**
     * Primitive counters default to 0, so a counter that was never set cannot be told apart from a
     * real zero.
     */
    private int onlineCount;
    private int offlineCount;
    /**
     * Times are stored as raw strings with no format parsed or checked, so any ordering or
     * comparison is up to the caller.
     */
    private String end_time;
    private int warnCount;
    private int count;
    private String begin_time;
    private String pId;
    private boolean virtaul;
    /**
     * Kept as text, not a number, so it is never derived from the counters here and must be set on
     * its own.
     */
    private String onlineRate;
    private int totalCount;
    private int type;
    private int csize;
    private boolean click;
    private int speed;
    private List<VehicleTeam> vehicleteams;
    private int stopCount;
    private String name;
    private String tl;
    private int online;
    private String id;
    private int runCount;

    /**
     * Leaves every reference field null, every number 0 and both flags false, for callers that
     * fill the object through setters.
     */
    public RootData() {
    }

    /**
     * Parameters follow the field declaration order with vehicles left out; many neighbouring
     * parameters share the int or String type, so swapping two at a call site still compiles.
     */
    public RootData(int onlineCount, int offlineCount, String end_time, int warnCount, int count, String begin_time, String pId, boolean virtaul, String onlineRate, int totalCount, int type, int csize, boolean click, int speed, List<VehicleTeam> vehicleteams, int stopCount, String name, String tl, int online, String id, int runCount) {
        this.onlineCount = onlineCount;
        this.offlineCount = offlineCount;
        this.end_time = end_time;
        this.warnCount = warnCount;
        this.count = count;
        this.begin_time = begin_time;
        this.pId = pId;
        this.virtaul = virtaul;
        this.onlineRate = onlineRate;
        this.totalCount = totalCount;
        this.type = type;
        this.csize = csize;
        this.click = click;
        this.speed = speed;
        this.vehicleteams = vehicleteams;
        this.stopCount = stopCount;
        this.name = name;
        this.tl = tl;
        this.online = online;
        this.id = id;
        this.runCount = runCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getWarnCount() {
        return warnCount;
    }

    public void setWarnCount(int warnCount) {
        this.warnCount = warnCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public boolean isVirtaul() {
        return virtaul;
    }

    public void setVirtaul(boolean virtaul) {
        this.virtaul = virtaul;
    }

    public String getOnlineRate() {
        return onlineRate;
    }

    public void setOnlineRate(String onlineRate) {
        this.onlineRate = onlineRate;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCsize() {
        return csize;
    }

    public void setCsize(int csize) {
        this.csize = csize;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public List<VehicleTeam> getVehicleteams() {
        return vehicleteams;
    }

    public void setVehicleteams(List<VehicleTeam> vehicleteams) {
        this.vehicleteams = vehicleteams;
    }

    public int getStopCount() {
        return stopCount;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTl() {
        return tl;
    }

    public void setTl(String tl) {
        this.tl = tl;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<PhCarDetailData> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<PhCarDetailData> vehicles) {
        this.vehicles = vehicles;
    }

    /**
     * String fields are wrapped in single quotes and print as null when unset; vehicleteams prints
     * through the List's own toString, which in turn uses each VehicleTeam's toString.
     */
    @Override
    public String toString() {
        return "RootData{" +
                "onlineCount=" + onlineCount +
                ", offlineCount=" + offlineCount +
                ", end_time='" + end_time + '\'' +
                ", warnCount=" + warnCount +
                ", count=" + count +
                ", begin_time='" + begin_time + '\'' +
                ", pId='" + pId + '\'' +
                ", virtaul=" + virtaul +
                ", onlineRate='" + onlineRate + '\'' +
                ", totalCount=" + totalCount +
                ", type=" + type +
                ", csize=" + csize +
                ", click=" + click +
                ", speed=" + speed +
                ", vehicleteams=" + vehicleteams +
                ", stopCount=" + stopCount +
                ", name='" + name + '\'' +
                ", tl='" + tl + '\'' +
                ", online=" + online +
                ", id='" + id + '\'' +
                ", runCount=" + runCount +
                '}';
    }
}
