/*
 * Holds five String arrays for a chart, stored and returned as the same references, with no
 * parsing into numbers and no check that the arrays have matching lengths.
 */
package com.raldeno.jiutong.bean;

/**
 * 冷链趋势图
 */
public class ColdChartBean {

    private String[] tempSoloArr;
    private String[] tempDuoArr;
    private String[] speedArr;
    private String[] dateArr;
    private String[] humiArr;

    /**
     * Returns the stored array itself, so writing to its elements changes this bean; every getter
     * here returns null until its setter runs.
     */
    public String[] getTempSoloArr() {
        return tempSoloArr;
    }

    public void setTempSoloArr(String[] tempSoloArr) {
        this.tempSoloArr = tempSoloArr;
    }

    public String[] getTempDuoArr() {
        return tempDuoArr;
    }

    public void setTempDuoArr(String[] tempDuoArr) {
        this.tempDuoArr = tempDuoArr;
    }

    public String[] getSpeedArr() {
        return speedArr;
    }

    public void setSpeedArr(String[] speedArr) {
        this.speedArr = speedArr;
    }

    public String[] getDateArr() {
        return dateArr;
    }

    public void setDateArr(String[] dateArr) {
        this.dateArr = dateArr;
    }

    public String[] getHumiArr() {
        return humiArr;
    }

    public void setHumiArr(String[] humiArr) {
        this.humiArr = humiArr;
    }
}
