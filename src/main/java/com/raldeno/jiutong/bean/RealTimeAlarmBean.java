/*
 * Paged alarm result: a total and a list of AlarmBean rows, each describing one vehicle alarm with
 * its time, type code, speed, location and names. The total and the list are set independently,
 * and nothing checks one against the other.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

public class RealTimeAlarmBean {

    /**
     * total is a boxed Integer and stays null until set. Unboxing it into an int while it is null
     * throws NullPointerException. Its value may differ from rows.size(), since it is stored
     * exactly as given.
     */
    private Integer total;
    /**
     * The list is stored and returned by reference, and reads as null if it was never set.
     */
    private List<AlarmBean> rows;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<AlarmBean> getRows() {
        return rows;
    }

    public void setRows(List<AlarmBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested row type, created as new RealTimeAlarmBean.AlarmBean() without needing an
     * outer instance.
     */
    public static class AlarmBean {

        /**
         * The alarm time is kept as text and never parsed here.
         */
        private String loc_date;
        /**
         * peccancy_type is a nullable Integer, while speed is a primitive float that defaults to
         * 0.0f. A missing type therefore reads as null, but a missing speed reads as 0.
         */
        private Integer peccancy_type;
        private float speed;
        private String tname;
        private String vehicle_loc;
        private String vehicle_name;
        private String cname;
        /**
         * The description text is kept apart from the type code. Nothing maps one to the other.
         */
        private String peccancy_desc;
        private String vehicle_id;

        public String getVehicle_id() {
            return vehicle_id;
        }

        public void setVehicle_id(String vehicle_id) {
            this.vehicle_id = vehicle_id;
        }

        public String getLoc_date() {
            return loc_date;
        }

        public void setLoc_date(String loc_date) {
            this.loc_date = loc_date;
        }

        public Integer getPeccancy_type() {
            return peccancy_type;
        }

        public void setPeccancy_type(Integer peccancy_type) {
            this.peccancy_type = peccancy_type;
        }

        public String getVehicle_loc() {
            return vehicle_loc;
        }

        public void setVehicle_loc(String vehicle_loc) {
            this.vehicle_loc = vehicle_loc;
        }

        public String getPeccancy_desc() {
            return peccancy_desc;
        }

        public void setPeccancy_desc(String peccancy_desc) {
            this.peccancy_desc = peccancy_desc;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public String getVehicle_name() {
            return vehicle_name;
        }

        public void setVehicle_name(String vehicle_name) {
            this.vehicle_name = vehicle_name;
        }

        public String getTname() {
            return tname;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }
    }
}
