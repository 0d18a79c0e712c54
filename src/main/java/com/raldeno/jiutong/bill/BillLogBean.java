/*
 * Gson target for the bill-log reply: top-level msg, code and data, where data is a list of LogDTO
 * entries. Gson fills each field by matching its name to a JSON key, so the snake_case names must
 * keep their exact spelling. There is no logic beyond getters and setters.
 */
package com.raldeno.jiutong.bill;

import java.util.List;

public class BillLogBean {

    private String msg;
    /**
     * Boxed Integer, so a reply without code leaves it null rather than 0.
     */
    private Integer code;
    /**
     * Null when the reply has no data key; BillLogActivity checks for null and for an empty list
     * before use.
     */
    private List<LogDTO> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public List<LogDTO> getData() {
        return data;
    }

    public void setData(List<LogDTO> data) {
        this.data = data;
    }

    /**
     * Static, so Gson can build each entry on its own without an enclosing BillLogBean instance.
     */
    public static class LogDTO {

        private String vb_id;
        /**
         * Boxed like code, so an absent type stays null.
         */
        private Integer type;
        private String ws;
        private String cd;
        private String result;
        /**
         * Read from a JSON array of integers, not a single value; nothing here turns it into a
         * date or a string.
         */
        private List<Integer> create_time;
        private String company_num;
        private String driver_num;
        private String vehicle_name;
        private String bill_create_time;

        public String getVb_id() {
            return vb_id;
        }

        public void setVb_id(String vb_id) {
            this.vb_id = vb_id;
        }

        public String getWs() {
            return ws;
        }

        public void setWs(String ws) {
            this.ws = ws;
        }

        public String getCd() {
            return cd;
        }

        public void setCd(String cd) {
            this.cd = cd;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public List<Integer> getCreate_time() {
            return create_time;
        }

        public void setCreate_time(List<Integer> create_time) {
            this.create_time = create_time;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getCompany_num() {
            return company_num;
        }

        public void setCompany_num(String company_num) {
            this.company_num = company_num;
        }

        public String getDriver_num() {
            return driver_num;
        }

        public void setDriver_num(String driver_num) {
            this.driver_num = driver_num;
        }

        public String getVehicle_name() {
            return vehicle_name;
        }

        public void setVehicle_name(String vehicle_name) {
            this.vehicle_name = vehicle_name;
        }

        public String getBill_create_time() {
            return bill_create_time;
        }

        public void setBill_create_time(String bill_create_time) {
            this.bill_create_time = bill_create_time;
        }
    }
}
