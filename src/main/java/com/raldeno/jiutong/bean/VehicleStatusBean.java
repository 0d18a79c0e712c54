/*
 * Wraps the vehicle status reply as a list of per-vehicle results. Each result has a plate,
 * company, online flag, location text, time and speed. Only the result list is mapped, so Gson
 * ignores any other keys in the reply.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

/**
 * /restful/appVideo/getVehicleStatus 的返回：code 大于 0 时 result 为各车辆的在线状态，用于导出上线离线报表。
 */
public class VehicleStatusBean {

    /**
     * Null when the reply has no result array, so check it before iterating.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Static so Gson can create entries without an outer instance.
     */
    public static class ResultBean {
        private String vName;       // 车牌号
        private String companyName; // 所属公司
        /**
         * An int defaulting to 0, so a missing flag counts as offline; any value other than 1,
         * such as 2, is also offline.
         */
        private int isonline;       // 1 在线，其它离线
        private String locDesc;     // 当前位置
        private String gpsTime;     // 位置对应时间
        /**
         * A primitive double, so a missing speed reads as 0.0, the same as a stopped vehicle.
         */
        private double speed;       // 速度

        public String getVName() {
            return vName;
        }

        public void setVName(String vName) {
            this.vName = vName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public int getIsonline() {
            return isonline;
        }

        public void setIsonline(int isonline) {
            this.isonline = isonline;
        }

        public String getLocDesc() {
            return locDesc;
        }

        public void setLocDesc(String locDesc) {
            this.locDesc = locDesc;
        }

        public String getGpsTime() {
            return gpsTime;
        }

        public void setGpsTime(String gpsTime) {
            this.gpsTime = gpsTime;
        }

        public double getSpeed() {
            return speed;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }
    }
}
