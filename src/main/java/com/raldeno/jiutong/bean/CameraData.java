/*
 * Describes one camera channel of a vehicle. It holds the identifiers and resolution needed to
 * request its video, plus one flag that only the interface uses.
 */
package com.raldeno.jiutong.bean;

/**
 * 车辆的一路摄像头（FINDCAMERAS 返回的数组元素）
 * cameraId 为逻辑通道号，equipmentNum 为终端 SIM 卡号，termType 为终端协议类型（"GB2011JTTV" 为 JT/T 1078 终端），
 * resWidth / resHeight 为视频分辨率；canPlay 只是界面状态（能否点击播放）。
 */
public class CameraData {

    /**
     * Stored as text rather than a number, so the channel number keeps whatever format the server
     * sends.
     */
    private String cameraId;
    private String name;
    private String equipmentNum;
    private String termType;
    /**
     * Width and height are ints that stay 0 when not set, so any code that derives an aspect ratio
     * from them must guard against dividing by zero.
     */
    private int resWidth;
    private int resHeight;
    /**
     * Starts false, so every channel counts as not playable until something sets it to true.
     */
    private boolean canPlay;

    public CameraData() {
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEquipmentNum() {
        return equipmentNum;
    }

    public void setEquipmentNum(String equipmentNum) {
        this.equipmentNum = equipmentNum;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public int getResWidth() {
        return resWidth;
    }

    public void setResWidth(int resWidth) {
        this.resWidth = resWidth;
    }

    public int getResHeight() {
        return resHeight;
    }

    public void setResHeight(int resHeight) {
        this.resHeight = resHeight;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }
}
