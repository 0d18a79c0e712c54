/*
 * Snapshot of one vehicle's live state: position, speed, online and state flags, driver details,
 * oil levels, stop timings and display text. It can be filled either through the positional
 * constructor or through the no-argument constructor plus setters. No method here computes or
 * validates anything. calcStopTime is the only value meant to be filled in after loading, and it
 * can only be set through its setter.
 */
package com.raldeno.jiutong.bean;

public class PhCarDetailData {

    /**
     * The int flags such as acc, isonline and state are stored raw, with no range or value checks.
     */
    private int acc;
    private String loc;
    private String note;
    private String door;
    private String icon;
    private int isCamera;
    private int type;
    /**
     * speed, lat and lng are doubles that default to 0.0 when the no-argument constructor is used.
     */
    private double speed;
    private int isonline;
    private int dire;
    private String sim_num;
    private String statusBill;
    private String driverLicense;
    private String misfireTime;//熄火时间
    /**
     * stopTime (int) and calcStopTime (long) are independent fields. Neither is derived from the
     * other, nor from startStopTime or misfireTime.
     */
    private int stopTime;
    private String id;
    private int state;
    private int iszdyf;
    private double lat;
    private double lng;
    private String tname;
    private String pId;
    /**
     * oil1 and oil2 are not constructor parameters. An object built with the full constructor
     * keeps them at 0.0 until setOil1 or setOil2 is called.
     */
    private double oil1;
    private double oil2;
    private int childcat_num;
    /**
     * Mileage is held as a String and never parsed here, so numeric use requires conversion by the
     * caller.
     */
    private String totalMile;//行驶里程
    private String driver_name;
    private String lasttime;
    private String name;
    private String tl;
    private String startStopTime;
    private String status;

    /**
     * The primitive long defaults to 0, and neither constructor assigns it. It changes only
     * through setCalcStopTime.
     */
    private long calcStopTime;//计算的停车时长


    /**
     * Leaves every String field null and every number at 0. Callers then fill the fields through
     * setters.
     */
    public PhCarDetailData() {
    }

    /**
     * Takes 30 values in field-declaration order, skipping oil1, oil2 and calcStopTime. Several
     * neighbouring parameters share a type, such as lat and lng, or the long run of Strings.
     * Passing two of them in swapped order still compiles and silently stores each value in the
     * wrong field.
     */
    public PhCarDetailData(int acc, String loc, String note, String door, String icon, int isCamera, int type, double speed, int isonline, int dire, String sim_num, String statusBill, String driverLicense, String misfireTime, int stopTime, String id, int state, int iszdyf, double lat, double lng, String tname, String pId, int childcat_num, String totalMile, String driver_name, String lasttime, String name, String tl, String startStopTime, String status) {
        this.acc = acc;
        this.loc = loc;
        this.note = note;
        this.door = door;
        this.icon = icon;
        this.isCamera = isCamera;
        this.type = type;
        this.speed = speed;
        this.isonline = isonline;
        this.dire = dire;
        this.sim_num = sim_num;
        this.statusBill = statusBill;
        this.driverLicense = driverLicense;
        this.misfireTime = misfireTime;
        this.stopTime = stopTime;
        this.id = id;
        this.state = state;
        this.iszdyf = iszdyf;
        this.lat = lat;
        this.lng = lng;
        this.tname = tname;
        this.pId = pId;
        this.childcat_num = childcat_num;
        this.totalMile = totalMile;
        this.driver_name = driver_name;
        this.lasttime = lasttime;
        this.name = name;
        this.tl = tl;
        this.startStopTime = startStopTime;
        this.status = status;
    }

    public int getAcc() {
        return acc;
    }

    public void setAcc(int acc) {
        this.acc = acc;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsCamera() {
        return isCamera;
    }

    public void setIsCamera(int isCamera) {
        this.isCamera = isCamera;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public int getDire() {
        return dire;
    }

    public void setDire(int dire) {
        this.dire = dire;
    }

    public String getSim_num() {
        return sim_num;
    }

    public void setSim_num(String sim_num) {
        this.sim_num = sim_num;
    }

    public String getStatusBill() {
        return statusBill;
    }

    public void setStatusBill(String statusBill) {
        this.statusBill = statusBill;
    }

    public String getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    public String getMisfireTime() {
        return misfireTime;
    }

    public void setMisfireTime(String misfireTime) {
        this.misfireTime = misfireTime;
    }

    public int getStopTime() {
        return stopTime;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIszdyf() {
        return iszdyf;
    }

    public void setIszdyf(int iszdyf) {
        this.iszdyf = iszdyf;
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

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    /**
     * The accessor names keep the field's lowercase p, giving getpId and setpId. Code that looks
     * for getPId or setPId will not find them.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public double getOil1() {
        return oil1;
    }

    public void setOil1(double oil1) {
        this.oil1 = oil1;
    }

    public double getOil2() {
        return oil2;
    }

    public void setOil2(double oil2) {
        this.oil2 = oil2;
    }

    public int getChildcat_num() {
        return childcat_num;
    }

    public void setChildcat_num(int childcat_num) {
        this.childcat_num = childcat_num;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(String totalMile) {
        this.totalMile = totalMile;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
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

    public String getStartStopTime() {
        return startStopTime;
    }

    public void setStartStopTime(String startStopTime) {
        this.startStopTime = startStopTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The primitive field is boxed on every call, so the result is never null. The setter takes a
     * primitive long, so handing it a null Long throws NullPointerException during unboxing.
     */
    public Long getCalcStopTime() {
        return calcStopTime;
    }

    public void setCalcStopTime(long calcStopTime) {
        this.calcStopTime = calcStopTime;
    }


    @Override
    public String toString() {
        // Builds a single line of name=value pairs. String fields are wrapped in single quotes, so
        // a null one prints as the quoted text null, for example loc='null'.
        return "PhCarDetailData{" +
                "acc=" + acc +
                ", loc='" + loc + '\'' +
                ", note='" + note + '\'' +
                ", icon='" + icon + '\'' +
                ", isCamera=" + isCamera +
                ", type=" + type +
                ", speed=" + speed +
                ", isonline=" + isonline +
                ", dire=" + dire +
                ", sim_num='" + sim_num + '\'' +
                ", statusBill='" + statusBill + '\'' +
                ", driverLicense='" + driverLicense + '\'' +
                ", misfireTime='" + misfireTime + '\'' +
                ", stopTime=" + stopTime +
                ", id='" + id + '\'' +
                ", state=" + state +
                ", iszdyf=" + iszdyf +
                ", lat=" + lat +
                ", lng=" + lng +
                ", tname='" + tname + '\'' +
                ", pId='" + pId + '\'' +
                ", childcat_num=" + childcat_num +
                ", totalMile=" + totalMile +
                ", driver_name='" + driver_name + '\'' +
                ", lasttime='" + lasttime + '\'' +
                ", name='" + name + '\'' +
                ", tl='" + tl + '\'' +
                ", startStopTime='" + startStopTime + '\'' +
                ", status='" + status + '\'' +
                ", calcStopTime='" + calcStopTime + '\'' +
                '}';
    }
}
