/*
 * Holds one payment record, with its success flag, payment type, amount owed, vehicle identity and
 * a list of reminder entries. The same class describes either a whole single-vehicle reply or one
 * element of a list reply. The nested MsgBean carries only a reminder id.
 */
package com.raldeno.jiutong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 缴费信息：单车（getBudgetInfoByVehicleName）返回一个对象，企业（getBudgetInfoByCompanyNum）返回数组。
 * checked 只是界面上的勾选状态。
 */
public class JiaofeiData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive false by default, so a reply without this key counts as unsuccessful.
     */
    private boolean success;
    private String paymentType;// "1" 单车缴费
    /**
     * Null when the reply has no msg array, so check it before iterating.
     */
    private List<MsgBean> msg;
    /**
     * Kept as text; check for null and convert it before doing any arithmetic on amounts.
     */
    private String totalFee;// 应缴金额
    private String vehicleName;// 车牌号
    private String vehicleNum;// 车辆编号
    /**
     * Reminder ids appear both here and in each msg entry, and nothing here keeps the two in step.
     */
    private String reminderId;// 缴费提醒编号
    /**
     * Starts false when an instance is built, and because it is not transient it is written by
     * Java serialization.
     */
    private boolean checked;// 是否选中

    public JiaofeiData() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicleNum() {
        return vehicleNum;
    }

    public void setVehicleNum(String vehicleNum) {
        this.vehicleNum = vehicleNum;
    }

    public String getReminderId() {
        return reminderId;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The setter for checked is named setIsChecked, while the getter is isChecked.
     */
    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Static so it can be created without an outer instance, and Serializable so the msg list
     * serializes with the outer object.
     */
    public static class MsgBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String reminderId;

        public MsgBean() {
        }

        public String getReminderId() {
            return reminderId;
        }

        public void setReminderId(String reminderId) {
            this.reminderId = reminderId;
        }
    }
}
