/*
 * Models the active-safety alarm list reply as a total count and a list of rows. Each row is one
 * alarm with its vehicle, time, name, team, driver, speed and place. The total is reported
 * separately from the rows, so it need not equal rows.size(). The nested row class is static so
 * rows can be built without an outer instance.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

/**
 * 主动安全报警列表（getSafeAlarmList 的返回）
 */
public class SecurityDefenseBean {

    /**
     * A boxed Integer, so it is null when the reply omits it, and unboxing it directly then throws
     * a NullPointerException.
     */
    private Integer total;
    /**
     * Null when absent, so check it before iterating or reading the size.
     */
    private List<SecurityDetailBean> rows;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<SecurityDetailBean> getRows() {
        return rows;
    }

    public void setRows(List<SecurityDetailBean> rows) {
        this.rows = rows;
    }

    /**
     * 一条主动安全（ADAS/DSM）报警
     */
    public static class SecurityDetailBean {
        private String carNum;          // 车辆编号
        private String carName;         // 车牌号
        /**
         * Kept as the text the server sends; no conversion to bytes or numbers happens here.
         */
        private String alarmTagHex;     // 报警标识
        /**
         * Stored as text, so sorting by it compares strings and depends on the server using one
         * fixed format.
         */
        private String alarmTime;       // 报警时间
        private String alarmName;       // 报警名称
        private String vehicleTeamName; // 车队
        private String driverName;      // 驾驶员
        /**
         * Speed is text here while VehicleStatusBean uses a double, so values from the two sources
         * need converting before they are compared.
         */
        private String speed;           // 速度
        private String addr;            // 位置

        public String getCarNum() {
            return carNum;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public String getCarName() {
            return carName;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public String getAlarmTagHex() {
            return alarmTagHex;
        }

        public void setAlarmTagHex(String alarmTagHex) {
            this.alarmTagHex = alarmTagHex;
        }

        public String getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(String alarmTime) {
            this.alarmTime = alarmTime;
        }

        public String getAlarmName() {
            return alarmName;
        }

        public void setAlarmName(String alarmName) {
            this.alarmName = alarmName;
        }

        public String getVehicleTeamName() {
            return vehicleTeamName;
        }

        public void setVehicleTeamName(String vehicleTeamName) {
            this.vehicleTeamName = vehicleTeamName;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }
    }
}
