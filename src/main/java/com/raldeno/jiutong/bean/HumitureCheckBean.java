/*
 * Holds a set of on/off choices as ints and, as a Parcelable, can be passed between Android
 * components. A bean built with the no-argument constructor starts from the field defaults.
 * writeToParcel and the Parcel constructor move all twelve flags in one fixed order, so a bean
 * read back carries the same values. Nothing limits a flag to 0 or 1, so any int is stored and
 * passed through unchanged.
 */
package com.raldeno.jiutong.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HumitureCheckBean implements Parcelable {
    private int temperatude_check = 1;// 0 对应-false 、 1对应-true  默认选中
    private int humidity_check = 1;

    /**
     * These six flags, like the two above, start at 1.
     */
    private int vehicle_name_check = 1;
    private int locDate_check =1;
    private int text_check =1;
    private int loc_check = 1;
    private int speed_check = 1;
    private int sensor_id_check =1;
    private int export_humiture_check = 1;
    /**
     * The last three export flags start at 0, unlike export_humiture_check above.
     */
    private int export_temp1_check = 0;
    private int export_temp2_check = 0;
    private int export_humidity_check = 0;

    public HumitureCheckBean() {
    }

    /**
     * Reads the twelve ints in exactly the order writeToParcel writes them. A Parcel holds no
     * field names, so adding, removing or reordering a field on only one side shifts every later
     * value. For example, an extra write after humidity_check would land in vehicle_name_check
     * here.
     */
    protected HumitureCheckBean(Parcel in) {
        temperatude_check = in.readInt();
        humidity_check = in.readInt();
        vehicle_name_check = in.readInt();
        locDate_check = in.readInt();
        text_check = in.readInt();
        loc_check = in.readInt();
        speed_check = in.readInt();
        sensor_id_check = in.readInt();
        export_humiture_check = in.readInt();
        export_temp1_check = in.readInt();
        export_temp2_check = in.readInt();
        export_humidity_check = in.readInt();
    }

    /**
     * Android finds this static field by the exact name CREATOR to rebuild beans from a Parcel,
     * and createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<HumitureCheckBean> CREATOR = new Creator<HumitureCheckBean>() {
        @Override
        public HumitureCheckBean createFromParcel(Parcel in) {
            return new HumitureCheckBean(in);
        }

        @Override
        public HumitureCheckBean[] newArray(int size) {
            // Returns an array of the given size holding nulls, which the Parcel code then fills.
            return new HumitureCheckBean[size];
        }
    };

    public int getTemperatude_check() {
        return temperatude_check;
    }

    public void setTemperatude_check(int temperatude_check) {
        this.temperatude_check = temperatude_check;
    }

    public int getHumidity_check() {
        return humidity_check;
    }

    public void setHumidity_check(int humidity_check) {
        this.humidity_check = humidity_check;
    }

    public int getVehicle_name_check() {
        return vehicle_name_check;
    }

    public void setVehicle_name_check(int vehicle_name_check) {
        this.vehicle_name_check = vehicle_name_check;
    }

    public int getLocDate_check() {
        return locDate_check;
    }

    public void setLocDate_check(int locDate_check) {
        this.locDate_check = locDate_check;
    }

    public int getText_check() {
        return text_check;
    }

    public void setText_check(int text_check) {
        this.text_check = text_check;
    }

    public int getLoc_check() {
        return loc_check;
    }

    public void setLoc_check(int loc_check) {
        this.loc_check = loc_check;
    }

    public int getSpeed_check() {
        return speed_check;
    }

    public void setSpeed_check(int speed_check) {
        this.speed_check = speed_check;
    }

    public int getSensor_id_check() {
        return sensor_id_check;
    }

    public void setSensor_id_check(int sensor_id_check) {
        this.sensor_id_check = sensor_id_check;
    }

    public int getExport_humiture_check() {
        return export_humiture_check;
    }

    public void setExport_humiture_check(int export_humiture_check) {
        this.export_humiture_check = export_humiture_check;
    }

    public int getExport_temp1_check() {
        return export_temp1_check;
    }

    public void setExport_temp1_check(int export_temp1_check) {
        this.export_temp1_check = export_temp1_check;
    }

    public int getExport_temp2_check() {
        return export_temp2_check;
    }

    public void setExport_temp2_check(int export_temp2_check) {
        this.export_temp2_check = export_temp2_check;
    }

    public int getExport_humidity_check() {
        return export_humidity_check;
    }

    public void setExport_humidity_check(int export_humidity_check) {
        this.export_humidity_check = export_humidity_check;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the layout the Parcel constructor depends on, and the flags
        // argument is not used.
        dest.writeInt(temperatude_check);
        dest.writeInt(humidity_check);
        dest.writeInt(vehicle_name_check);
        dest.writeInt(locDate_check);
        dest.writeInt(text_check);
        dest.writeInt(loc_check);
        dest.writeInt(speed_check);
        dest.writeInt(sensor_id_check);
        dest.writeInt(export_humiture_check);
        dest.writeInt(export_temp1_check);
        dest.writeInt(export_temp2_check);
        dest.writeInt(export_humidity_check);
    }
}
