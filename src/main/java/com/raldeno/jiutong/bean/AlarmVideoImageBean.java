/*
 * Describes one alarm attachment as a kind and a file path.
 */
package com.raldeno.jiutong.bean;

/**
 * 报警附件（getAllMedia 返回的数组元素）：type 为 "image" 或 "mp4"，mediaPath 为文件地址
 */
public class AlarmVideoImageBean {

    private String type;
    private String mediaPath;

    /**
     * Both getters turn a null field into an empty string, so callers can show or compare values
     * without null checks.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaPath() {
        return mediaPath == null ? "" : mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
}
