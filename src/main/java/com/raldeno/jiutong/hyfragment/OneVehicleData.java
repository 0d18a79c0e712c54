/*
 * Holds one day's count for one vehicle, as deserialized from JSON by field name.
 */
package com.raldeno.jiutong.hyfragment;

/**
 * 单车某月每天的超速/疲劳次数，按日期顺序一天一条；day 为日期文本（可缺省）
 */
public class OneVehicleData {

    private String day;
    private Integer count;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * A missing count reads as 0, so callers never have to unbox null.
     */
    public Integer getCount() {
        return count == null ? 0 : count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
