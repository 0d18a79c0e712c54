/*
 * Public fields hold rows and totalCount; each row keeps course as a String, while totalCourse is
 * untyped.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

public class DayMileageDetail {
    public List<RowsBean> rows;
    public int totalCount;
    public Object totalCourse;

    public static class RowsBean {
        public String course;
        public Object cpName;
        public Object dtName;
        public String vehicleName;
        public String vtName;
    }
}
