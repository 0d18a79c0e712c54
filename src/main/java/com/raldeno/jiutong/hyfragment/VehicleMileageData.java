/*
 * Holds one vehicle's mileage for a month, deserialized from JSON; the mileage is in days_count.
 */
package com.raldeno.jiutong.hyfragment;

/**
 * 车队内各车辆的月里程：days_count 为该月里程数
 */
public class VehicleMileageData {

    private String vehicle_num;
    private String vehicle_name;
    private Double days_count;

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
     * A missing value reads as 0.0, so callers can call doubleValue() on the result directly.
     */
    public Double getDays_count() {
        return days_count == null ? 0d : days_count;
    }

    public void setDays_count(Double days_count) {
        this.days_count = days_count;
    }
}
