/*
 * Carries one message as a plain value object: msgWhat tells receivers what kind of event it is,
 * and each constructor adds at most one payload, either a string, an int or a map Marker.
 */
package com.raldeno.jiutong.utils;

import com.baidu.mapapi.map.Marker;

public class EventBusUtil {
    /**
     * Fields that the chosen constructor skips keep their default of null or 0.
     */
    private int msgWhat;
    private Marker marker;
    private String msgStr;
    private int msg;

    public EventBusUtil(int msgWhat) {
        this.msgWhat = msgWhat;
    }

    public EventBusUtil(int msgWhat, String msgStr) {
        this.msgWhat = msgWhat;
        this.msgStr = msgStr;
    }

    public EventBusUtil(int msgWhat, int msg) {
        this.msgWhat = msgWhat;
        this.msg = msg;
    }

    public EventBusUtil(int msgWhat, Marker marker) {
        this.msgWhat = msgWhat;
        this.marker = marker;
    }

    public int getMsgWhat() {
        return msgWhat;
    }

    public String getMsgStr() {
        return msgStr;
    }
    
    public int getMsg() {
        return msg;
    }

    public Marker getMarker() { return marker; }
}
