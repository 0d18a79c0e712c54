/*
 * Holds one bill record as a flat set of private fields, each with a plain getter and setter.
 * Nothing in the class reads or changes more than one field, so fields can be set in any order and
 * no method depends on another having been called first. Unset reference fields stay null, unset
 * int fields stay 0, and unset double fields stay 0.0. Because the class is Serializable, the
 * whole record can go through Java object streams, and toString renders every field on a single
 * line.
 */
package com.raldeno.jiutong.bean;

import java.io.Serializable;

/**
 * Default Java serialization writes every non-transient field, including the Object-typed ones.
 * Writing an instance throws NotSerializableException if any of those fields holds a value whose
 * class is not Serializable.
 */
public class BillBean implements Serializable{
    /**
     * The identifier fields are plain Strings with no format checks. A null stays null until a
     * setter replaces it.
     */
    private String vb_id;
    private String driver_id;
    private String bill_id;
    private String vehicle_name;
    private String vehicle_num;
    /**
     * This is a primitive int, so a record whose flag was never set reads as 0. That cannot be
     * told apart from an explicit 0.
     */
    private int state_flag;
    private String company_num;
    /**
     * No code here ties this count to count_in_bill. Either field can be set to any int, including
     * values larger than the other or negative ones.
     */
    private int completion_times;//已运趟次
    private int vb_state;
    private String create_time;
    private int count_in_bill;//总趟次
    /**
     * These are primitive doubles, so a missing load reads back as 0.0 rather than null.
     */
    private double planned_load;
    private String planned_medium;

    private double actual_load;
    /**
     * From here on, many fields are declared as Object, so their setters take a value of any type.
     * Callers must know the runtime type themselves and cast when reading.
     */
    private Object actual_medium;
    private Object bill_start_time;
    private Object bill_end_time;
    private Object shipper_name;
    private Object p_medium;
    private Object p_weight;
    private Object b_medium;
    private Object b_weight;
    private Object a_medium;
    private Object a_weight;
    /**
     * This String sits beside the int-typed flags, and the class does no conversion between the
     * two kinds of field.
     */
    private String bill_no;
    private String start_point_id;
    private String end_point_id;
    /**
     * Unlike state_flag and vb_state, this flag is kept as a String. Comparing it with a number
     * needs an explicit parse by the caller.
     */
    private String del_flag;
    /**
     * These three are ints, so fractional values cannot be stored. A caller holding a double must
     * convert it before calling the setter.
     */
    private int good_type;
    private int good_weight;
    private int plan_che_ci;
    private String start_point;
    private String end_point;
    /**
     * The String fields in this block are stored exactly as given. No trimming, parsing or null
     * replacement happens in this class.
     */
    private String tsf_id;
    private String tyf_dw_name;
    private String tyf_linkman;
    private String tyf_telephone;
    private String shf_dw_name;
    private String shf_linkman;
    private String shf_telephone;
    private String zh_detail;
    /**
     * These date fields are Strings, not date types, so any ordering or range check is left to the
     * caller.
     */
    private String zh_date;
    private String xh_detail;
    private String yj_date;
    /**
     * This field is typed Object, so it can hold any value, such as a single String or a
     * collection. The type that comes back is whatever was last set.
     */
    private Object pass_address;
    /**
     * The mileages are Strings, so no arithmetic happens here. A caller that compares them must
     * parse them and handle text that is not numeric.
     */
    private String refer_mileage;
    private String real_mileage;
    private String cy_dw_name;
    private String cy_telephone;
    private String cy_xkzh;
    /**
     * This block of Object fields follows the same rule as the earlier ones. Each value must be
     * Serializable for the record to be written with object streams.
     */
    private Object cy_car_num;
    private Object car_yszh;
    private Object car_ysjy_range;
    private Object gc_car_num;
    private Object gc_yszh;
    private Object gc_ysjy_range;
    private Object driver_name;
    private Object driver_licence;
    private Object driver_driv_no;
    private Object driver_telephone;
    private Object driver_cy_range;
    private Object driver_cy_no;
    private Object driver_ys_range;
    private Object yy_name;
    private Object yy_licence;
    private Object yy_telephone;
    private Object yy_zgzh;
    private Object yy_cy_range;
    /**
     * These String fields are kept as given, the same as the other text fields.
     */
    private String good_no;
    private String good_name;
    private String good_unit;
    /**
     * This field is typed Object like the fields above it, and toString prints it through its own
     * toString.
     */
    private Object yszj;
    /**
     * This is the last field. Both its accessors and the toString output finish with it.
     */
    private String bill_line_type;


    /**
     * Every getter returns the stored reference or primitive directly, with no copy or default
     * substitution. A field that was never set returns null, 0 or 0.0.
     */
    public String getVb_id() {
        return vb_id;
    }

    /**
     * Every setter overwrites the field with its argument and does no validation. Passing null
     * simply clears a reference field.
     */
    public void setVb_id(String vb_id) {
        this.vb_id = vb_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getVehicle_num() {
        return vehicle_num;
    }

    public void setVehicle_num(String vehicle_num) {
        this.vehicle_num = vehicle_num;
    }

    /**
     * This returns 0 both when the flag was never set and when it was set to 0.
     */
    public int getState_flag() {
        return state_flag;
    }

    public void setState_flag(int state_flag) {
        this.state_flag = state_flag;
    }

    public String getCompany_num() {
        return company_num;
    }

    public void setCompany_num(String company_num) {
        this.company_num = company_num;
    }

    /**
     * The value returned is whatever was last set. Nothing derives it from other fields or bounds
     * it by count_in_bill.
     */
    public int getCompletion_times() {
        return completion_times;
    }

    public void setCompletion_times(int completion_times) {
        this.completion_times = completion_times;
    }

    public int getVb_state() {
        return vb_state;
    }

    public void setVb_state(int vb_state) {
        this.vb_state = vb_state;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * With count_in_bill 5 and completion_times 2, a caller would find 3 trips left. That
     * subtraction happens outside this class.
     */
    public int getCount_in_bill() {
        return count_in_bill;
    }

    public void setCount_in_bill(int count_in_bill) {
        this.count_in_bill = count_in_bill;
    }

    /**
     * A value set as 12.5 comes back as 12.5. Primitive storage means the result is never null.
     */
    public double getPlanned_load() {
        return planned_load;
    }

    public void setPlanned_load(double planned_load) {
        this.planned_load = planned_load;
    }

    public String getPlanned_medium() {
        return planned_medium;
    }

    public void setPlanned_medium(String planned_medium) {
        this.planned_medium = planned_medium;
    }

    /**
     * This is independent of planned_load. No field here is computed from another.
     */
    public double getActual_load() {
        return actual_load;
    }

    public void setActual_load(double actual_load) {
        this.actual_load = actual_load;
    }

    /**
     * The declared return type is Object, so a caller expecting a specific type must cast. If the
     * stored value is of another type, the cast throws ClassCastException.
     */
    public Object getActual_medium() {
        return actual_medium;
    }

    /**
     * This accepts any object, including null. The type of the stored value controls both how it
     * prints and whether the record can be serialized.
     */
    public void setActual_medium(Object actual_medium) {
        this.actual_medium = actual_medium;
    }

    public Object getBill_start_time() {
        return bill_start_time;
    }

    public void setBill_start_time(Object bill_start_time) {
        this.bill_start_time = bill_start_time;
    }

    public Object getBill_end_time() {
        return bill_end_time;
    }

    public void setBill_end_time(Object bill_end_time) {
        this.bill_end_time = bill_end_time;
    }

    public Object getShipper_name() {
        return shipper_name;
    }

    public void setShipper_name(Object shipper_name) {
        this.shipper_name = shipper_name;
    }

    public Object getP_medium() {
        return p_medium;
    }

    public void setP_medium(Object p_medium) {
        this.p_medium = p_medium;
    }

    public Object getP_weight() {
        return p_weight;
    }

    public void setP_weight(Object p_weight) {
        this.p_weight = p_weight;
    }

    public Object getB_medium() {
        return b_medium;
    }

    public void setB_medium(Object b_medium) {
        this.b_medium = b_medium;
    }

    public Object getB_weight() {
        return b_weight;
    }

    public void setB_weight(Object b_weight) {
        this.b_weight = b_weight;
    }

    public Object getA_medium() {
        return a_medium;
    }

    public void setA_medium(Object a_medium) {
        this.a_medium = a_medium;
    }

    public Object getA_weight() {
        return a_weight;
    }

    public void setA_weight(Object a_weight) {
        this.a_weight = a_weight;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public String getStart_point_id() {
        return start_point_id;
    }

    public void setStart_point_id(String start_point_id) {
        this.start_point_id = start_point_id;
    }

    public String getEnd_point_id() {
        return end_point_id;
    }

    public void setEnd_point_id(String end_point_id) {
        this.end_point_id = end_point_id;
    }

    /**
     * This returns the String as stored. It can be null, empty or any text.
     */
    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public int getGood_type() {
        return good_type;
    }

    public void setGood_type(int good_type) {
        this.good_type = good_type;
    }

    /**
     * This always returns a whole number because the field is an int.
     */
    public int getGood_weight() {
        return good_weight;
    }

    /**
     * Passing a value such as 3.7 needs an explicit cast by the caller, which truncates it to 3
     * before it is stored.
     */
    public void setGood_weight(int good_weight) {
        this.good_weight = good_weight;
    }

    public int getPlan_che_ci() {
        return plan_che_ci;
    }

    public void setPlan_che_ci(int plan_che_ci) {
        this.plan_che_ci = plan_che_ci;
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

    public String getTsf_id() {
        return tsf_id;
    }

    public void setTsf_id(String tsf_id) {
        this.tsf_id = tsf_id;
    }

    public String getTyf_dw_name() {
        return tyf_dw_name;
    }

    public void setTyf_dw_name(String tyf_dw_name) {
        this.tyf_dw_name = tyf_dw_name;
    }

    public String getTyf_linkman() {
        return tyf_linkman;
    }

    public void setTyf_linkman(String tyf_linkman) {
        this.tyf_linkman = tyf_linkman;
    }

    public String getTyf_telephone() {
        return tyf_telephone;
    }

    public void setTyf_telephone(String tyf_telephone) {
        this.tyf_telephone = tyf_telephone;
    }

    public String getShf_dw_name() {
        return shf_dw_name;
    }

    public void setShf_dw_name(String shf_dw_name) {
        this.shf_dw_name = shf_dw_name;
    }

    public String getShf_linkman() {
        return shf_linkman;
    }

    public void setShf_linkman(String shf_linkman) {
        this.shf_linkman = shf_linkman;
    }

    public String getShf_telephone() {
        return shf_telephone;
    }

    public void setShf_telephone(String shf_telephone) {
        this.shf_telephone = shf_telephone;
    }

    public String getZh_detail() {
        return zh_detail;
    }

    public void setZh_detail(String zh_detail) {
        this.zh_detail = zh_detail;
    }

    public String getZh_date() {
        return zh_date;
    }

    public void setZh_date(String zh_date) {
        this.zh_date = zh_date;
    }

    public String getXh_detail() {
        return xh_detail;
    }

    public void setXh_detail(String xh_detail) {
        this.xh_detail = xh_detail;
    }

    public String getYj_date() {
        return yj_date;
    }

    public void setYj_date(String yj_date) {
        this.yj_date = yj_date;
    }

    public Object getPass_address() {
        return pass_address;
    }

    public void setPass_address(Object pass_address) {
        this.pass_address = pass_address;
    }

    /**
     * The reference mileage and the real mileage are kept separately as text. No difference or
     * check between them is computed here.
     */
    public String getRefer_mileage() {
        return refer_mileage;
    }

    public void setRefer_mileage(String refer_mileage) {
        this.refer_mileage = refer_mileage;
    }

    public String getReal_mileage() {
        return real_mileage;
    }

    public void setReal_mileage(String real_mileage) {
        this.real_mileage = real_mileage;
    }

    public String getCy_dw_name() {
        return cy_dw_name;
    }

    public void setCy_dw_name(String cy_dw_name) {
        this.cy_dw_name = cy_dw_name;
    }

    public String getCy_telephone() {
        return cy_telephone;
    }

    public void setCy_telephone(String cy_telephone) {
        this.cy_telephone = cy_telephone;
    }

    /**
     * This value is stored and returned as given, like the other String accessors.
     */
    public String getCy_xkzh() {
        return cy_xkzh;
    }

    public void setCy_xkzh(String cy_xkzh) {
        this.cy_xkzh = cy_xkzh;
    }

    public Object getCy_car_num() {
        return cy_car_num;
    }

    public void setCy_car_num(Object cy_car_num) {
        this.cy_car_num = cy_car_num;
    }

    public Object getCar_yszh() {
        return car_yszh;
    }

    public void setCar_yszh(Object car_yszh) {
        this.car_yszh = car_yszh;
    }

    public Object getCar_ysjy_range() {
        return car_ysjy_range;
    }

    public void setCar_ysjy_range(Object car_ysjy_range) {
        this.car_ysjy_range = car_ysjy_range;
    }

    public Object getGc_car_num() {
        return gc_car_num;
    }

    public void setGc_car_num(Object gc_car_num) {
        this.gc_car_num = gc_car_num;
    }

    public Object getGc_yszh() {
        return gc_yszh;
    }

    public void setGc_yszh(Object gc_yszh) {
        this.gc_yszh = gc_yszh;
    }

    public Object getGc_ysjy_range() {
        return gc_ysjy_range;
    }

    public void setGc_ysjy_range(Object gc_ysjy_range) {
        this.gc_ysjy_range = gc_ysjy_range;
    }

    /**
     * The driver fields are typed Object, so a caller reading a name or phone number must cast it.
     * A value of another type fails at the cast, not here.
     */
    public Object getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(Object driver_name) {
        this.driver_name = driver_name;
    }

    public Object getDriver_licence() {
        return driver_licence;
    }

    public void setDriver_licence(Object driver_licence) {
        this.driver_licence = driver_licence;
    }

    public Object getDriver_driv_no() {
        return driver_driv_no;
    }

    public void setDriver_driv_no(Object driver_driv_no) {
        this.driver_driv_no = driver_driv_no;
    }

    public Object getDriver_telephone() {
        return driver_telephone;
    }

    public void setDriver_telephone(Object driver_telephone) {
        this.driver_telephone = driver_telephone;
    }

    public Object getDriver_cy_range() {
        return driver_cy_range;
    }

    public void setDriver_cy_range(Object driver_cy_range) {
        this.driver_cy_range = driver_cy_range;
    }

    public Object getDriver_cy_no() {
        return driver_cy_no;
    }

    public void setDriver_cy_no(Object driver_cy_no) {
        this.driver_cy_no = driver_cy_no;
    }

    public Object getDriver_ys_range() {
        return driver_ys_range;
    }

    public void setDriver_ys_range(Object driver_ys_range) {
        this.driver_ys_range = driver_ys_range;
    }

    public Object getYy_name() {
        return yy_name;
    }

    public void setYy_name(Object yy_name) {
        this.yy_name = yy_name;
    }

    public Object getYy_licence() {
        return yy_licence;
    }

    public void setYy_licence(Object yy_licence) {
        this.yy_licence = yy_licence;
    }

    public Object getYy_telephone() {
        return yy_telephone;
    }

    public void setYy_telephone(Object yy_telephone) {
        this.yy_telephone = yy_telephone;
    }

    public Object getYy_zgzh() {
        return yy_zgzh;
    }

    public void setYy_zgzh(Object yy_zgzh) {
        this.yy_zgzh = yy_zgzh;
    }

    public Object getYy_cy_range() {
        return yy_cy_range;
    }

    public void setYy_cy_range(Object yy_cy_range) {
        this.yy_cy_range = yy_cy_range;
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

    public String getGood_unit() {
        return good_unit;
    }

    public void setGood_unit(String good_unit) {
        this.good_unit = good_unit;
    }

    /**
     * This returns whatever object was stored, and the declared type gives no hint of its runtime
     * type.
     */
    public Object getYszj() {
        return yszj;
    }

    public void setYszj(Object yszj) {
        this.yszj = yszj;
    }

    public String getBill_line_type() {
        return bill_line_type;
    }

    /**
     * This is the last setter. Like the others, it replaces the previous value with no check.
     */
    public void setBill_line_type(String bill_line_type) {
        this.bill_line_type = bill_line_type;
    }

    /**
     * This builds a one-line, brace-wrapped list of every field in declaration order, joined by ",
     * ".
     */
    @Override
    public String toString() {
        // Most String fields are wrapped in single quotes, so a null one prints as 'null' in
        // quotes, for example bill_no='null'. Primitives, Object fields, zh_date and yj_date are
        // printed without quotes, for example state_flag=0 or shipper_name=null. For a new record
        // with only vb_id set to "7", the output starts {vb_id='7', driver_id='null',
        // bill_id='null'.
        return "{" +
                "vb_id='" + vb_id + '\'' +
                ", driver_id='" + driver_id + '\'' +
                ", bill_id='" + bill_id + '\'' +
                ", vehicle_name='" + vehicle_name + '\'' +
                ", vehicle_num='" + vehicle_num + '\'' +
                ", state_flag=" + state_flag +
                ", company_num='" + company_num + '\'' +
                ", completion_times=" + completion_times +
                ", vb_state=" + vb_state +
                ", create_time='" + create_time + '\'' +
                ", count_in_bill=" + count_in_bill +
                ", planned_load=" + planned_load +
                ", planned_medium='" + planned_medium + '\'' +
                ", actual_load=" + actual_load +
                ", actual_medium=" + actual_medium +
                ", bill_start_time=" + bill_start_time +
                ", bill_end_time=" + bill_end_time +
                ", shipper_name=" + shipper_name +
                ", p_medium=" + p_medium +
                ", p_weight=" + p_weight +
                ", b_medium=" + b_medium +
                ", b_weight=" + b_weight +
                ", a_medium=" + a_medium +
                ", a_weight=" + a_weight +
                ", bill_no='" + bill_no + '\'' +
                ", start_point_id='" + start_point_id + '\'' +
                ", end_point_id='" + end_point_id + '\'' +
                ", del_flag='" + del_flag + '\'' +
                ", good_type=" + good_type +
                ", good_weight=" + good_weight +
                ", plan_che_ci=" + plan_che_ci +
                ", start_point='" + start_point + '\'' +
                ", end_point='" + end_point + '\'' +
                ", tsf_id='" + tsf_id + '\'' +
                ", tyf_dw_name='" + tyf_dw_name + '\'' +
                ", tyf_linkman='" + tyf_linkman + '\'' +
                ", tyf_telephone='" + tyf_telephone + '\'' +
                ", shf_dw_name='" + shf_dw_name + '\'' +
                ", shf_linkman='" + shf_linkman + '\'' +
                ", shf_telephone='" + shf_telephone + '\'' +
                ", zh_detail='" + zh_detail + '\'' +
                ", zh_date=" + zh_date +
                ", xh_detail='" + xh_detail + '\'' +
                ", yj_date=" + yj_date +
                ", pass_address=" + pass_address +
                ", refer_mileage='" + refer_mileage + '\'' +
                ", real_mileage='" + real_mileage + '\'' +
                ", cy_dw_name='" + cy_dw_name + '\'' +
                ", cy_telephone='" + cy_telephone + '\'' +
                ", cy_xkzh='" + cy_xkzh + '\'' +
                ", cy_car_num=" + cy_car_num +
                ", car_yszh=" + car_yszh +
                ", car_ysjy_range=" + car_ysjy_range +
                ", gc_car_num=" + gc_car_num +
                ", gc_yszh=" + gc_yszh +
                ", gc_ysjy_range=" + gc_ysjy_range +
                ", driver_name=" + driver_name +
                ", driver_licence=" + driver_licence +
                ", driver_driv_no=" + driver_driv_no +
                ", driver_telephone=" + driver_telephone +
                ", driver_cy_range=" + driver_cy_range +
                ", driver_cy_no=" + driver_cy_no +
                ", driver_ys_range=" + driver_ys_range +
                ", yy_name=" + yy_name +
                ", yy_licence=" + yy_licence +
                ", yy_telephone=" + yy_telephone +
                ", yy_zgzh=" + yy_zgzh +
                ", yy_cy_range=" + yy_cy_range +
                ", good_no='" + good_no + '\'' +
                ", good_name='" + good_name + '\'' +
                ", good_unit='" + good_unit + '\'' +
                ", yszj=" + yszj +
                ", bill_line_type='" + bill_line_type + '\'' +
                '}';
    }
}
