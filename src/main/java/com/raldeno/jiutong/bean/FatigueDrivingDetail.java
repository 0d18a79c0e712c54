/*
 * Public fields hold rows and totalCount; each row pairs a count with vehicle and team names.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

public class FatigueDrivingDetail {
    public List<RowsBean> rows;
    public int totalCount;

    public static class RowsBean {
        public int count;
        public String vehicleName;
        public String vehicleTeamName;
    }
}
