/*
 * Wraps the single prompt text returned for a snapshot request; the text is null when the reply
 * omits it.
 */
package com.raldeno.jiutong.bean;

/**
 * 抓拍请求的回复：message 为服务器返回的提示，如 "车辆离线"
 */
public class CarBean {

    private String message;

    public CarBean() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
