/*
 * Maps the reply of a bill query by certificate number into a message, a numeric code and a list
 * of bills. Field names copy the JSON keys, underscores included, because Gson matches keys to
 * field names, so renaming a field silently drops its value. Each DataDTO is one bill, with its
 * status flags kept as strings.
 */
package com.raldeno.jiutong.bill;

import java.util.List;

/**
 * 按从业资格证号查询运单（getBillByCertificate）的返回，字段名与 JSON 键一致（Gson）
 */
public class BillQueryBean {

    private String msg;
    /**
     * A boxed Integer that is null when the reply has no code, so compare it with equals or check
     * for null before unboxing.
     */
    private Integer code;
    /**
     * Null when the key is absent and possibly empty when no bills match, so check both cases
     * before reading rows.
     */
    private List<DataDTO> data;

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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * 一条运单
     */
    public static class DataDTO {
        /**
         * Getters and setters keep the underscores so they mirror the fields one to one.
         */
        private String bill_no;// 运单号
        private String create_time;// 创建时间
        /**
         * A string flag, so check it with "0".equals(flag); that way a null flag counts as not
         * valid instead of throwing.
         */
        private String del_flag;// "0" 有效，其他 作废
        /**
         * When compared with "P".equals, any value other than "P", null included, falls into the
         * second kind.
         */
        private String bill_type;// "P" 企业派单，其他 自报运单
        private String vehicle_name;// 车牌号
        private String company;// 企业名称
        private String driver_name;// 驾驶员
        private String driver_qua_certificate_no;// 驾驶员从业资格证号
        /**
         * Left as raw text; no state code is mapped to a label here.
         */
        private String bill_state;// 运单状态

        public String getBill_no() {
            return bill_no;
        }

        public void setBill_no(String bill_no) {
            this.bill_no = bill_no;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getDel_flag() {
            return del_flag;
        }

        public void setDel_flag(String del_flag) {
            this.del_flag = del_flag;
        }

        public String getBill_type() {
            return bill_type;
        }

        public void setBill_type(String bill_type) {
            this.bill_type = bill_type;
        }

        public String getVehicle_name() {
            return vehicle_name;
        }

        public void setVehicle_name(String vehicle_name) {
            this.vehicle_name = vehicle_name;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_qua_certificate_no() {
            return driver_qua_certificate_no;
        }

        public void setDriver_qua_certificate_no(String driver_qua_certificate_no) {
            this.driver_qua_certificate_no = driver_qua_certificate_no;
        }

        public String getBill_state() {
            return bill_state;
        }

        public void setBill_state(String bill_state) {
            this.bill_state = bill_state;
        }
    }
}
