/*
 * Holds one vehicle's count within a team, deserialized from JSON by field name; vehicle_num
 * identifies the vehicle and vehicle_name is shown.
 */
package com.raldeno.jiutong.hyfragment;

/**
 * 车队内各车辆的超速/疲劳次数
 */
public class VehicleData {

    private String vehicle_num;
    private String vehicle_name;
    private Integer count;

    public String getVehicle_num() {
        return vehicle_num;
    }

    public void setVehicle_num(String vehicle_num) {
        this.vehicle_num = vehicle_num;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    /**
     * A missing count reads as 0, so getCount().floatValue() and String.valueOf are safe to call
     * on it.
     */
    public Integer getCount() {
        return count == null ? 0 : count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
