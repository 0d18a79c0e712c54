/*
 * Carries the order-placement reply, which is a success flag and the order string that the payment
 * step consumes.
 */
package com.raldeno.jiutong.bean;

/**
 * 下单接口（appSaveOrder/json）的返回：是否成功和支付宝订单串
 */
public class AliPayBean {
    /**
     * A primitive that stays false unless it is set, so a reply without this key reads as a
     * failure.
     */
    private boolean success;
    private String payInfo;// 支付宝订单信息，交给 PayTask.pay

    public AliPayBean() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
