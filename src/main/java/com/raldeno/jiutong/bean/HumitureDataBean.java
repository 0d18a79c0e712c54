/*
 * Carries one temperature and humidity reading with vehicle name, time, text, location, speed,
 * sensor id and coordinates. As a Parcelable it can be passed between Android components.
 * writeToParcel and the Parcel constructor move the ten fields in the same order and with matching
 * types. The coordinates are strings, while the readings and speed are floats.
 */
package com.raldeno.jiutong.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HumitureDataBean implements Parcelable {

    private float temperature;
    private float humidity;
    private String vehicleName;
    private String locDate;
    private String text;
    private String loc;
    private float speed;
    private int sensorId;
    /**
     * lon and lat are strings, so converting them with Double.parseDouble is the caller's job and
     * throws on null or non-numeric text.
     */
    private String lon;
    private String lat;


    public HumitureDataBean() {

    }

    /**
     * Reads in writeToParcel's order and types, readFloat for each writeFloat and readString for
     * each writeString, because a mismatch shifts every later field. readString gives back null
     * where null was written.
     */
    protected HumitureDataBean(Parcel in) {
        temperature = in.readFloat();
        humidity = in.readFloat();
        vehicleName = in.readString();
        locDate = in.readString();
        text = in.readString();
        loc = in.readString();
        speed = in.readFloat();
        sensorId = in.readInt();
        lon = in.readString();
        lat = in.readString();
    }

    public static final Creator<HumitureDataBean> CREATOR = new Creator<HumitureDataBean>() {
        @Override
        public HumitureDataBean createFromParcel(Parcel in) {
            return new HumitureDataBean(in);
        }

        @Override
        public HumitureDataBean[] newArray(int size) {
            return new HumitureDataBean[size];
        }
    };

    public float getTemperature() {
        return temperature;
    }

    /**
     * The only setter for temperature, writing the field that getTemperature returns.
     */
    public void setTemperatude(float temperature) {
        this.temperature = temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getLocDate() {
        return locDate;
    }

    public void setLocDate(String locDate) {
        this.locDate = locDate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getSensorId() {
        return sensorId;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor depends on, and writeString accepts null
        // strings.
        dest.writeFloat(temperature);
        dest.writeFloat(humidity);
        dest.writeString(vehicleName);
        dest.writeString(locDate);
        dest.writeString(text);
        dest.writeString(loc);
        dest.writeFloat(speed);
        dest.writeInt(sensorId);
        dest.writeString(lon);
        dest.writeString(lat);
    }
}
