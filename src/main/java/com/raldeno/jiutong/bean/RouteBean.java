/*
 * A plain data holder with no logic. Each field feeds one column of a table row, and every value
 * is stored exactly as given.
 */
package com.raldeno.jiutong.bean;

/**
 * 线路（运单行程）：序号、运单号、公司、车辆、驾驶员、货物，对应 RouteManageAdapter 的一行。
 */
public class RouteBean {

    /**
     * An int starting at 0, so an unset row shows 0; nothing here checks that numbers are unique.
     */
    private int id;
    /**
     * The text fields have no null handling, so a missing value stays null and the display code
     * must guard against it.
     */
    private String billNo;
    private String company;
    private String vehicle;
    private String driver;
    private String good;

    public RouteBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }
}
