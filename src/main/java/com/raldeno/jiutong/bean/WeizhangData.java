/*
 * A plain holder shared by violation records and registered-vehicle entries. The same five string
 * fields serve both uses, so fields that do not apply to one use may be null.
 */
package com.raldeno.jiutong.bean;

/**
 * 违章记录 / 已添加车辆：carNum 车牌号，hphm 号牌号码，wfsj 违法时间（yyyy-MM-dd HH:mm），wfdz 违法地点
 */
public class WeizhangData {

    private String carNum;
    /**
     * Vehicle type is free text; no set of allowed values is enforced here.
     */
    private String carType;
    private String hphm;
    /**
     * Stored as text, and with the fixed-width pattern noted above, string order matches time
     * order. A value in any other format breaks that ordering.
     */
    private String wfsj;
    private String wfdz;

    public WeizhangData() {
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getWfsj() {
        return wfsj;
    }

    public void setWfsj(String wfsj) {
        this.wfsj = wfsj;
    }

    public String getWfdz() {
        return wfdz;
    }

    public void setWfdz(String wfdz) {
        this.wfdz = wfdz;
    }
}
