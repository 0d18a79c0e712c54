/*
 * Holds one camera picture record: an int camera id, a camera name, the picture as a String and
 * its time as text.
 */
package com.raldeno.jiutong.bean;

public class PictureBean {

    /**
     * cameraId is a primitive int, so an unset id reads as 0.
     */
    private int cameraId;
    private String cameraName;
    /**
     * The picture is stored as an opaque String. Nothing here decodes, checks or transforms it.
     */
    private String picture;
    private String pictureTime;

    /**
     * Returns the time text exactly as it was set, without parsing it.
     */
    public String getPictureTime() {
        return pictureTime;
    }

    public void setPictureTime(String pictureTime) {
        this.pictureTime = pictureTime;
    }



    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }
}
