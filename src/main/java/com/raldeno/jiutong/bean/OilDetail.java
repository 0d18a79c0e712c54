/*
 * Paged result shape: a total count plus a list of rows. All fields are public and have no
 * accessors, so they are read and written directly.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

public class OilDetail {

    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String vehicleName;
        /**
         * The time fields are typed Object, so any value type can be stored in them. Readers must
         * check the runtime type before use.
         */
        public Object beginTime;
        public Object endTime;
        public int oilCost100km;
        public int distance;
        public int oilCost;
        public Object locDate;
        public String energyType;
    }
}
