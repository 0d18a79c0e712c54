/*
 * Configures HyOilFragment for the refuelling report, using query type "1" and OilReportAdapter.
 * The two totals are the company's added volume and its refuelling count, in that order.
 */
package com.raldeno.jiutong.oil;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.OilConsumptionBean;

import java.util.List;

/**
 * 加注报表（数据统计页中的 OilReportActivity）：累计加油量、加油次数及各车加油明细
 */
public class HyOilReportFragment extends HyOilFragment<OilReportAdapter> {

    public HyOilReportFragment() {
        super(R.layout.fragment_hy_oil_report, R.id.oilReportTab, R.id.oil_report_drawer_layout, R.id.oilReportRv, "1",
                R.id.all_add_oil_tv, //累计加油量
                R.id.all_add_oil_count_tv); //加油次数
    }

    @Override
    protected String[] figures(OilConsumptionBean oilConsumptionBean) {
        // The volume is shown with two decimals and an L suffix, so 40.5 becomes "40.50L", and the
        // count is printed unchanged.
        return new String[]{
                String.format("%.2f", oilConsumptionBean.getCompanyAddOil()) + "L",
                String.valueOf(oilConsumptionBean.getAddOilCount())};
    }

    @Override
    protected OilReportAdapter newAdapter(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        return new OilReportAdapter(oilList);
    }

    @Override
    protected void setOilList(OilReportAdapter adapter, List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        adapter.setOilList(oilList);
    }
}
