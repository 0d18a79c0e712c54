/*
 * Flat record of one vehicle reading: a vehicle number, a location and a status as text, plus oil
 * level and speed as floats. Field and accessor names keep their underscores, as in
 * getVehicle_num().
 */
package com.raldeno.jiutong.bean;

public class OilDataBean {

    private String vehicle_num;
    /**
     * Primitive floats default to 0.0f, so an unset reading looks the same as a genuine zero.
     */
    private float oil_surplus;
    /**
     * info_time is kept as text and never parsed here, so its format is whatever the setter was
     * given.
     */
    private String info_time;
    private float speed;
    private String vehicle_loc;
    private String oil_status;

    public String getVehicle_num() {
        return vehicle_num;
    }

    public void setVehicle_num(String vehicle_num) {
        this.vehicle_num = vehicle_num;
    }

    public float getOil_surplus() {
        return oil_surplus;
    }

    public void setOil_surplus(float oil_surplus) {
        this.oil_surplus = oil_surplus;
    }

    public String getInfo_time() {
        return info_time;
    }

    public void setInfo_time(String info_time) {
        this.info_time = info_time;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getVehicle_loc() {
        return vehicle_loc;
    }

    public void setVehicle_loc(String vehicle_loc) {
        this.vehicle_loc = vehicle_loc;
    }

    public String getOil_status() {
        return oil_status;
    }

    public void setOil_status(String oil_status) {
        this.oil_status = oil_status;
    }
}
