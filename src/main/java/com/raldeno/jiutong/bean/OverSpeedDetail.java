/*
 * Paged over-speed result: a total count and a list of rows, all held in public fields without
 * accessors.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

public class OverSpeedDetail {

    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String vehicleTeamName;
        public String vehicleName;
        public String beginTime;
        public String endTime;
        public String driverName;
        /**
         * The text description and the int duration are stored separately. Nothing keeps one in
         * step with the other.
         */
        public String overSpeedTimeLenDesc;
        public int overSpeedCount;
        public int overSpeedTimeLen;
    }
}
