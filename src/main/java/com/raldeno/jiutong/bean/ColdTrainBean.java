/*
 * Holds one response as plain mutable objects: a top level with code, count, msg and rtnResult; a
 * DataDTO with a numeric value and a list of rows; and a RowsDTO per row of position, speed, door
 * and sensor readings. No method computes anything, and each accessor reads or writes exactly one
 * field. Callers reach a row through getData().getRows() and must null-check each step. Nothing
 * checks that count matches the number of rows.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

public class ColdTrainBean {

    /**
     * Every top-level field uses a wrapper type, so each stays null until its setter runs, and
     * unboxing a null getter result into an int throws NullPointerException.
     */
    private Integer code;
    private Integer count;
    /**
     * Null until setData is called, and getRows on it is the only path to the row list.
     */
    private DataDTO data;
    private String msg;
    /**
     * Boolean rather than boolean, so an absent value is null. A test like if
     * (bean.getRtnResult()) throws on null, while Boolean.TRUE.equals(bean.getRtnResult()) treats
     * null as false.
     */
    private Boolean rtnResult;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Boolean getRtnResult() {
        return rtnResult;
    }

    public void setRtnResult(Boolean rtnResult) {
        this.rtnResult = rtnResult;
    }

    /**
     * Static nested, so it can be built with new ColdTrainBean.DataDTO() without an outer
     * instance.
     */
    public static class DataDTO {

        /**
         * Held as a Double beside the rows, and nothing here derives it from them.
         */
        private Double distent;
        /**
         * Stored and returned as the same reference, so changes made through the list from getRows
         * are seen by every holder of this DataDTO.
         */
        private List<RowsDTO> rows;

        public Double getDistent() {
            return distent;
        }

        public void setDistent(Double distent) {
            this.distent = distent;
        }

        public List<RowsDTO> getRows() {
            return rows;
        }

        public void setRows(List<RowsDTO> rows) {
            this.rows = rows;
        }

        /**
         * One row whose fields are independent, since no accessor checks, converts or links any
         * value to another.
         */
        public static class RowsDTO {

            private Double course;
            private Double direction;
            private Integer door1VideoState;
            private Integer door2VideoState;
            /**
             * Integer, not int, so each door value may be null when it was never set.
             */
            private Integer doorSwitch1;
            private Integer doorSwitch2;
            /**
             * gpsTime and sysDate are raw strings, so parsing them into dates is left to callers.
             */
            private String gpsTime;
            private Double humidity1;
            /**
             * These Object-typed fields accept a value of any type, so a caller must test the
             * runtime type with instanceof before casting, because a wrong cast throws
             * ClassCastException.
             */
            private Object humidity2;
            private Object humidity3;
            private Object humidity4;
            private Object isNotComplete;
            /**
             * lat and lng are Double and may be null, so map code must check both before unboxing.
             */
            private Double lat;
            /**
             * lineStatus and lineStatusStr are separate fields, and setting one does not update
             * the other.
             */
            private Integer lineStatus;
            private String lineStatusStr;
            private Double lng;
            private String locDesc;
            private Object msgType;
            private Double recSpeed;
            /**
             * speed is a String while recSpeed is a Double, so the two cannot be compared or
             * swapped without parsing.
             */
            private String speed;
            private Object status;
            private String sysDate;
            private Double temperature1;
            private Object temperature2;
            private Object temperature3;
            private Object temperature4;
            private String text;

            public String getSysDate() {
                return sysDate;
            }

            public void setSysDate(String sysDate) {
                this.sysDate = sysDate;
            }

            public String getGpsTime() {
                return gpsTime;
            }

            public void setGpsTime(String gpsTime) {
                this.gpsTime = gpsTime;
            }

            public Double getLng() {
                return lng;
            }

            public void setLng(Double lng) {
                this.lng = lng;
            }

            public Double getLat() {
                return lat;
            }

            public void setLat(Double lat) {
                this.lat = lat;
            }

            public String getSpeed() {
                return speed;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }

            public Double getRecSpeed() {
                return recSpeed;
            }

            public void setRecSpeed(Double recSpeed) {
                this.recSpeed = recSpeed;
            }

            public Double getDirection() {
                return direction;
            }

            public void setDirection(Double direction) {
                this.direction = direction;
            }

            /**
             * Returns the stored Object exactly as set, so the type check described on the field
             * applies here.
             */
            public Object getMsgType() {
                return msgType;
            }

            public void setMsgType(Object msgType) {
                this.msgType = msgType;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public Object getStatus() {
                return status;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public Double getCourse() {
                return course;
            }

            public void setCourse(Double course) {
                this.course = course;
            }

            public Object getIsNotComplete() {
                return isNotComplete;
            }

            public void setIsNotComplete(Object isNotComplete) {
                this.isNotComplete = isNotComplete;
            }

            public String getLocDesc() {
                return locDesc;
            }

            public void setLocDesc(String locDesc) {
                this.locDesc = locDesc;
            }

            /**
             * Returns a Double that may be null, unlike the Object-typed getters for sensors 2 to
             * 4.
             */
            public Double getTemperature1() {
                return temperature1;
            }

            public void setTemperature1(Double temperature1) {
                this.temperature1 = temperature1;
            }

            public Double getHumidity1() {
                return humidity1;
            }

            public void setHumidity1(Double humidity1) {
                this.humidity1 = humidity1;
            }

            /**
             * Unlike getTemperature1, this returns Object, so numeric use needs a check first. For
             * example, if the value is a Number, ((Number) v).doubleValue() yields the reading.
             */
            public Object getTemperature2() {
                return temperature2;
            }

            public void setTemperature2(Object temperature2) {
                this.temperature2 = temperature2;
            }

            public Object getHumidity2() {
                return humidity2;
            }

            public void setHumidity2(Object humidity2) {
                this.humidity2 = humidity2;
            }

            public Object getTemperature3() {
                return temperature3;
            }

            public void setTemperature3(Object temperature3) {
                this.temperature3 = temperature3;
            }

            public Object getHumidity3() {
                return humidity3;
            }

            public void setHumidity3(Object humidity3) {
                this.humidity3 = humidity3;
            }

            public Object getTemperature4() {
                return temperature4;
            }

            public void setTemperature4(Object temperature4) {
                this.temperature4 = temperature4;
            }

            public Object getHumidity4() {
                return humidity4;
            }

            public void setHumidity4(Object humidity4) {
                this.humidity4 = humidity4;
            }

            /**
             * Returns the Integer as stored, and it does not consult lineStatusStr.
             */
            public Integer getLineStatus() {
                return lineStatus;
            }

            public void setLineStatus(Integer lineStatus) {
                this.lineStatus = lineStatus;
            }

            public String getLineStatusStr() {
                return lineStatusStr;
            }

            public void setLineStatusStr(String lineStatusStr) {
                this.lineStatusStr = lineStatusStr;
            }

            public Integer getDoorSwitch1() {
                return doorSwitch1;
            }

            public void setDoorSwitch1(Integer doorSwitch1) {
                this.doorSwitch1 = doorSwitch1;
            }

            public Integer getDoorSwitch2() {
                return doorSwitch2;
            }

            public void setDoorSwitch2(Integer doorSwitch2) {
                this.doorSwitch2 = doorSwitch2;
            }

            public Integer getDoor1VideoState() {
                return door1VideoState;
            }

            public void setDoor1VideoState(Integer door1VideoState) {
                this.door1VideoState = door1VideoState;
            }

            public Integer getDoor2VideoState() {
                return door2VideoState;
            }

            public void setDoor2VideoState(Integer door2VideoState) {
                this.door2VideoState = door2VideoState;
            }
        }
    }
}
