/*
 * Holds a user's profile, with the display name, phone number and an avatar identifier.
 */
package com.raldeno.jiutong.bean;

/**
 * 个人信息（/restful/mobile/getInformation 返回的 value）
 */
public class PersonInfo {
    private String username;// 姓名
    private String phonenumber;// 电话
    /**
     * Only the identifier is stored. Java string concatenation turns null into the text "null", so
     * check this value before building an address from it.
     */
    private String picture;// 头像图片编号，拼接为 NEW_BASE_URL + picture + ".jpg"

    public PersonInfo() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
