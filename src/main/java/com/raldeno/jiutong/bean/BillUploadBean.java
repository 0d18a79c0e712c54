/*
 * Models a server reply that carries a success flag, a message and a list of bill records. Each
 * record is a flat set of 56 fields that can travel between Android components as a Parcelable.
 * The record's Parcel constructor and writeToParcel form a pair: one writes all 56 values as
 * strings or ints in a fixed sequence, and the other reads them back in that same sequence, so the
 * two must change together. CREATOR is the entry point Android uses to rebuild records from a
 * Parcel, and the wrapper itself only stores and returns what it is given.
 */
package com.raldeno.jiutong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Holds the reply as plain mutable fields with no checks. Unlike its nested record type it does
 * not implement Parcelable, so only individual records or lists of them can be parcelled, not this
 * wrapper.
 */
public class BillUploadBean {

    /**
     * Starts false and stays false until setSuccess is called, so a freshly built wrapper reads as
     * failed.
     */
    private boolean success;
    private String message;
    /**
     * Null until setData is called; an empty list and null are kept distinct, so callers reading
     * it must handle both.
     */
    private List<BillItemBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the message exactly as it was set, possibly null; this class never fills it in
     * itself.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this wrapper.
     */
    public List<BillItemBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list show up here
     * too.
     */
    public void setData(List<BillItemBean> data) {
        this.data = data;
    }


    /**
     * Each instance is one bill record; its 56 fields are written to and read from a Parcel one by
     * one in declaration order, 47 as strings and 9 as ints.
     */
    public static class BillItemBean implements android.os.Parcelable{

        /**
         * Parcel position 1. String fields stay null until set, and Parcel's writeString and
         * readString carry a null across unchanged.
         */
        private String bill_id;
        private String bill_no;
        private String consi_name;
        private String consi_phone;
        private String load_name;
        private String load_phone;
        private String receiv_name;
        private String receiv_phone;
        private String transport_company_phone;
        private String transport_company;
        private String transport_license_no;
        private String vehicle_name;
        private String vehicle_color;
        private String road_transport_no;
        private String trailer_name;
        private String trailer_vehicle_color;
        private String trailer_road_transport_no;
        /**
         * Held as a String like tank_volume, good_all_weight and number below, so this class never
         * parses or range-checks these values; code that needs them as numbers must convert them
         * itself and handle null.
         */
        private String tank_num;
        private String tank_volume;
        private String driver_phone;
        private String driver_name;
        private String driver_qua_certificate_no;
        private String escort_name;
        private String escort_phone;
        private String escort_qua_certificate_no;
        /**
         * Held as text, as is create_time; no date parsing or format check happens in this class.
         */
        private String start_date;
        private String start_point;
        private String end_point;
        /**
         * First int field and parcel position 29, after 28 strings. It is written with writeInt
         * and read with readInt, and is 0 until set.
         */
        private int is_urban;
        private String good_all_weight;
        private String good_no;
        private String good_name;
        private String good_type;
        private String pack_category;
        private String pack_specs;
        private String number;
        private String good_unit;
        private String create_time;
        private String company_num;
        /**
         * Int at parcel position 40; an unset value parcels as 0, which cannot be told apart from
         * an explicit 0 after the round trip.
         */
        private int is_check;
        private String planned_yardman;
        private String driver_id;
        private String memo;
        /**
         * Three consecutive ints at parcel positions 44, 45 and 46. Their relative order must
         * match in both parcel methods, since swapping two ints would silently exchange their
         * values rather than fail.
         */
        private int del_flag;
        private int company_check;
        private int companySeal;
        /**
         * Positions 47 and 48 are strings between two int blocks, so reading one of them with
         * readInt would shift every later value.
         */
        private String vehiclechannel;
        private String team_num;
        /**
         * Second int block, positions 49 to 52, ending with drivertype.
         */
        private int upload_type;
        private int vehicle_platform_type;
        private int bill_err_type;
        private int drivertype;
        /**
         * Last four strings, positions 53 to 56; xh_dishi is the final value written and read.
         */
        private String mstartcode;
        private String mendcode;
        private String zh_dishi;
        private String xh_dishi;

        /**
         * Each getter returns its field as stored and each setter assigns without validation or
         * trimming, so empty strings, nulls and any int value pass straight through.
         */
        public String getBill_id() {
            return bill_id;
        }

        public void setBill_id(String bill_id) {
            this.bill_id = bill_id;
        }

        public String getBill_no() {
            return bill_no;
        }

        public void setBill_no(String bill_no) {
            this.bill_no = bill_no;
        }

        public String getConsi_name() {
            return consi_name;
        }

        public void setConsi_name(String consi_name) {
            this.consi_name = consi_name;
        }

        public String getConsi_phone() {
            return consi_phone;
        }

        public void setConsi_phone(String consi_phone) {
            this.consi_phone = consi_phone;
        }

        public String getLoad_name() {
            return load_name;
        }

        public void setLoad_name(String load_name) {
            this.load_name = load_name;
        }

        public String getLoad_phone() {
            return load_phone;
        }

        public void setLoad_phone(String load_phone) {
            this.load_phone = load_phone;
        }

        public String getReceiv_name() {
            return receiv_name;
        }

        public void setReceiv_name(String receiv_name) {
            this.receiv_name = receiv_name;
        }

        public String getReceiv_phone() {
            return receiv_phone;
        }

        public void setReceiv_phone(String receiv_phone) {
            this.receiv_phone = receiv_phone;
        }

        public String getTransport_company_phone() {
            return transport_company_phone;
        }

        public void setTransport_company_phone(String transport_company_phone) {
            this.transport_company_phone = transport_company_phone;
        }

        public String getTransport_company() {
            return transport_company;
        }

        public void setTransport_company(String transport_company) {
            this.transport_company = transport_company;
        }

        public String getTransport_license_no() {
            return transport_license_no;
        }

        public void setTransport_license_no(String transport_license_no) {
            this.transport_license_no = transport_license_no;
        }

        public String getVehicle_name() {
            return vehicle_name;
        }

        public void setVehicle_name(String vehicle_name) {
            this.vehicle_name = vehicle_name;
        }

        public String getVehicle_color() {
            return vehicle_color;
        }

        public void setVehicle_color(String vehicle_color) {
            this.vehicle_color = vehicle_color;
        }

        public String getRoad_transport_no() {
            return road_transport_no;
        }

        public void setRoad_transport_no(String road_transport_no) {
            this.road_transport_no = road_transport_no;
        }

        public String getTrailer_name() {
            return trailer_name;
        }

        public void setTrailer_name(String trailer_name) {
            this.trailer_name = trailer_name;
        }

        public String getTrailer_vehicle_color() {
            return trailer_vehicle_color;
        }

        public void setTrailer_vehicle_color(String trailer_vehicle_color) {
            this.trailer_vehicle_color = trailer_vehicle_color;
        }

        public String getTrailer_road_transport_no() {
            return trailer_road_transport_no;
        }

        public void setTrailer_road_transport_no(String trailer_road_transport_no) {
            this.trailer_road_transport_no = trailer_road_transport_no;
        }

        public String getTank_num() {
            return tank_num;
        }

        public void setTank_num(String tank_num) {
            this.tank_num = tank_num;
        }

        public String getTank_volume() {
            return tank_volume;
        }

        public void setTank_volume(String tank_volume) {
            this.tank_volume = tank_volume;
        }

        public String getDriver_phone() {
            return driver_phone;
        }

        public void setDriver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_qua_certificate_no() {
            return driver_qua_certificate_no;
        }

        public void setDriver_qua_certificate_no(String driver_qua_certificate_no) {
            this.driver_qua_certificate_no = driver_qua_certificate_no;
        }

        public String getEscort_name() {
            return escort_name;
        }

        public void setEscort_name(String escort_name) {
            this.escort_name = escort_name;
        }

        public String getEscort_phone() {
            return escort_phone;
        }

        public void setEscort_phone(String escort_phone) {
            this.escort_phone = escort_phone;
        }

        public String getEscort_qua_certificate_no() {
            return escort_qua_certificate_no;
        }

        public void setEscort_qua_certificate_no(String escort_qua_certificate_no) {
            this.escort_qua_certificate_no = escort_qua_certificate_no;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getStart_point() {
            return start_point;
        }

        public void setStart_point(String start_point) {
            this.start_point = start_point;
        }

        public String getEnd_point() {
            return end_point;
        }

        public void setEnd_point(String end_point) {
            this.end_point = end_point;
        }

        /**
         * Returns 0 when never set, since int fields default to 0 and the parcel copy keeps that
         * 0.
         */
        public int getIs_urban() {
            return is_urban;
        }

        public void setIs_urban(int is_urban) {
            this.is_urban = is_urban;
        }

        public String getGood_all_weight() {
            return good_all_weight;
        }

        public void setGood_all_weight(String good_all_weight) {
            this.good_all_weight = good_all_weight;
        }

        public String getGood_no() {
            return good_no;
        }

        public void setGood_no(String good_no) {
            this.good_no = good_no;
        }

        public String getGood_name() {
            return good_name;
        }

        public void setGood_name(String good_name) {
            this.good_name = good_name;
        }

        public String getGood_type() {
            return good_type;
        }

        public void setGood_type(String good_type) {
            this.good_type = good_type;
        }

        public String getPack_category() {
            return pack_category;
        }

        public void setPack_category(String pack_category) {
            this.pack_category = pack_category;
        }

        public String getPack_specs() {
            return pack_specs;
        }

        public void setPack_specs(String pack_specs) {
            this.pack_specs = pack_specs;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getGood_unit() {
            return good_unit;
        }

        public void setGood_unit(String good_unit) {
            this.good_unit = good_unit;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCompany_num() {
            return company_num;
        }

        public void setCompany_num(String company_num) {
            this.company_num = company_num;
        }

        public int getIs_check() {
            return is_check;
        }

        public void setIs_check(int is_check) {
            this.is_check = is_check;
        }

        public String getPlanned_yardman() {
            return planned_yardman;
        }

        public void setPlanned_yardman(String planned_yardman) {
            this.planned_yardman = planned_yardman;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        /**
         * Like the other int getters, no range is enforced; whatever value was set or read from
         * the parcel comes back as is.
         */
        public int getDel_flag() {
            return del_flag;
        }

        public void setDel_flag(int del_flag) {
            this.del_flag = del_flag;
        }

        public int getCompany_check() {
            return company_check;
        }

        public void setCompany_check(int company_check) {
            this.company_check = company_check;
        }

        public int getCompanySeal() {
            return companySeal;
        }

        public void setCompanySeal(int companySeal) {
            this.companySeal = companySeal;
        }

        public String getVehiclechannel() {
            return vehiclechannel;
        }

        public void setVehiclechannel(String vehiclechannel) {
            this.vehiclechannel = vehiclechannel;
        }

        public String getTeam_num() {
            return team_num;
        }

        public void setTeam_num(String team_num) {
            this.team_num = team_num;
        }

        public int getUpload_type() {
            return upload_type;
        }

        public void setUpload_type(int upload_type) {
            this.upload_type = upload_type;
        }

        public int getVehicle_platform_type() {
            return vehicle_platform_type;
        }

        public void setVehicle_platform_type(int vehicle_platform_type) {
            this.vehicle_platform_type = vehicle_platform_type;
        }

        public int getBill_err_type() {
            return bill_err_type;
        }

        public void setBill_err_type(int bill_err_type) {
            this.bill_err_type = bill_err_type;
        }

        public int getDrivertype() {
            return drivertype;
        }

        public void setDrivertype(int drivertype) {
            this.drivertype = drivertype;
        }

        /**
         * mstartcode and mendcode are returned as stored; nothing in this class derives them from
         * or ties them to start_point or end_point.
         */
        public String getMstartcode() {
            return mstartcode;
        }

        public void setMstartcode(String mstartcode) {
            this.mstartcode = mstartcode;
        }

        public String getMendcode() {
            return mendcode;
        }

        public void setMendcode(String mendcode) {
            this.mendcode = mendcode;
        }

        public String getZh_dishi() {
            return zh_dishi;
        }

        public void setZh_dishi(String zh_dishi) {
            this.zh_dishi = zh_dishi;
        }

        public String getXh_dishi() {
            return xh_dishi;
        }

        public void setXh_dishi(String xh_dishi) {
            this.xh_dishi = xh_dishi;
        }

        /**
         * Rebuilds a record by reading the 56 values in exactly the sequence writeToParcel wrote
         * them. Parcel values carry no field names, so the read order alone decides which field
         * gets which value. For example, if a new string were written right after bill_no but not
         * read here, consi_name would receive it, every later field would shift by one, and the
         * int reads would land on string data. Because this is the only declared constructor, the
         * class has no no-argument constructor, and code outside the package and its subclasses
         * obtains instances through CREATOR.
         */
        protected BillItemBean(Parcel in) {
            bill_id = in.readString();
            bill_no = in.readString();
            consi_name = in.readString();
            consi_phone = in.readString();
            load_name = in.readString();
            load_phone = in.readString();
            receiv_name = in.readString();
            receiv_phone = in.readString();
            transport_company_phone = in.readString();
            transport_company = in.readString();
            transport_license_no = in.readString();
            vehicle_name = in.readString();
            vehicle_color = in.readString();
            road_transport_no = in.readString();
            trailer_name = in.readString();
            trailer_vehicle_color = in.readString();
            trailer_road_transport_no = in.readString();
            tank_num = in.readString();
            tank_volume = in.readString();
            driver_phone = in.readString();
            driver_name = in.readString();
            driver_qua_certificate_no = in.readString();
            escort_name = in.readString();
            escort_phone = in.readString();
            escort_qua_certificate_no = in.readString();
            start_date = in.readString();
            start_point = in.readString();
            end_point = in.readString();
            // Uses readInt here, not readString, because position 29 was written with writeInt;
            // mixing the two types desynchronises the rest of the stream.
            is_urban = in.readInt();
            good_all_weight = in.readString();
            good_no = in.readString();
            good_name = in.readString();
            good_type = in.readString();
            pack_category = in.readString();
            pack_specs = in.readString();
            number = in.readString();
            good_unit = in.readString();
            create_time = in.readString();
            company_num = in.readString();
            is_check = in.readInt();
            planned_yardman = in.readString();
            driver_id = in.readString();
            memo = in.readString();
            del_flag = in.readInt();
            company_check = in.readInt();
            companySeal = in.readInt();
            // Back to readString for positions 47 and 48, after the block of three ints.
            vehiclechannel = in.readString();
            team_num = in.readString();
            upload_type = in.readInt();
            vehicle_platform_type = in.readInt();
            bill_err_type = in.readInt();
            drivertype = in.readInt();
            mstartcode = in.readString();
            mendcode = in.readString();
            zh_dishi = in.readString();
            // Last read, position 56. The record consumes exactly 56 values, so anything written
            // after it in the same Parcel is left for the caller to read.
            xh_dishi = in.readString();
        }

        /**
         * Writes all 56 fields in declaration order, strings with writeString and ints with
         * writeInt. The flags argument is not consulted, so the output is the same for every flags
         * value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Position 1 goes first; the constructor's first readString must take this same field.
            dest.writeString(bill_id);
            dest.writeString(bill_no);
            dest.writeString(consi_name);
            dest.writeString(consi_phone);
            dest.writeString(load_name);
            dest.writeString(load_phone);
            dest.writeString(receiv_name);
            dest.writeString(receiv_phone);
            dest.writeString(transport_company_phone);
            dest.writeString(transport_company);
            dest.writeString(transport_license_no);
            dest.writeString(vehicle_name);
            dest.writeString(vehicle_color);
            dest.writeString(road_transport_no);
            dest.writeString(trailer_name);
            dest.writeString(trailer_vehicle_color);
            dest.writeString(trailer_road_transport_no);
            dest.writeString(tank_num);
            dest.writeString(tank_volume);
            dest.writeString(driver_phone);
            dest.writeString(driver_name);
            dest.writeString(driver_qua_certificate_no);
            dest.writeString(escort_name);
            dest.writeString(escort_phone);
            dest.writeString(escort_qua_certificate_no);
            dest.writeString(start_date);
            dest.writeString(start_point);
            dest.writeString(end_point);
            // Position 29 as an int, matched by is_urban = in.readInt() in the constructor.
            dest.writeInt(is_urban);
            dest.writeString(good_all_weight);
            dest.writeString(good_no);
            dest.writeString(good_name);
            dest.writeString(good_type);
            dest.writeString(pack_category);
            dest.writeString(pack_specs);
            dest.writeString(number);
            dest.writeString(good_unit);
            dest.writeString(create_time);
            dest.writeString(company_num);
            dest.writeInt(is_check);
            dest.writeString(planned_yardman);
            dest.writeString(driver_id);
            dest.writeString(memo);
            dest.writeInt(del_flag);
            dest.writeInt(company_check);
            dest.writeInt(companySeal);
            dest.writeString(vehiclechannel);
            dest.writeString(team_num);
            // upload_type through drivertype are written as four ints in a row, matching positions
            // 49 to 52 read in the constructor.
            dest.writeInt(upload_type);
            dest.writeInt(vehicle_platform_type);
            dest.writeInt(bill_err_type);
            dest.writeInt(drivertype);
            dest.writeString(mstartcode);
            dest.writeString(mendcode);
            dest.writeString(zh_dishi);
            // Final write, position 56, matching the last readString in the constructor.
            dest.writeString(xh_dishi);
        }

        /**
         * Returns 0 to report that the flattened record holds no file descriptors; all 56 values
         * are plain strings and ints.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this public static final field by its name CREATOR when unparcelling a
         * BillItemBean, so it must keep that name and stay non-null.
         */
        public static final Creator<BillItemBean> CREATOR = new Creator<BillItemBean>() {
            @Override
            public BillItemBean createFromParcel(Parcel in) {
                // Delegates to the Parcel constructor, which does all the reading.
                return new BillItemBean(in);
            }

            @Override
            public BillItemBean[] newArray(int size) {
                // Returns an array of the requested length with every slot null; for example, size
                // 3 gives three nulls for the caller to fill.
                return new BillItemBean[size];
            }
        };
    }

}
