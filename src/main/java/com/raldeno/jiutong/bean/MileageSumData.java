/*
 * Holds one month's mileage total as two strings, which callers must null-check and parse before
 * charting or summing them.
 */
package com.raldeno.jiutong.bean;

/**
 * 每月里程合计（queryMileage 的数组元素）：month 为月份数字，mileage 为里程数，均为数字文本
 */
public class MileageSumData {

    private String month;
    private String mileage;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
