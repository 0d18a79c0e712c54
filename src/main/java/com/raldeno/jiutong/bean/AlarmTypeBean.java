/*
 * Pairs a request value for an alarm-type filter with its display text; values are stored exactly
 * as given.
 */
package com.raldeno.jiutong.bean;

/**
 * 主动安全报警类型：type 为请求参数 alarmType 的取值（"" 表示全部），alarmContent 为显示文字
 */
public class AlarmTypeBean {

    private String type;
    private String alarmContent;

    public AlarmTypeBean() {
    }

    /**
     * Stores both values without null checks, so either may be null if the caller passes null.
     */
    public AlarmTypeBean(String type, String alarmContent) {
        this.type = type;
        this.alarmContent = alarmContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }
}
