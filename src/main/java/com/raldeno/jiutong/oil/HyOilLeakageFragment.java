/*
 * Configures HyOilFragment for the leakage report, using query type "2" and OilLeakAdapter. The
 * two totals are the company's leaked volume and its leak count, in that order.
 */
package com.raldeno.jiutong.oil;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.OilConsumptionBean;

import java.util.List;

/**
 * 漏油报表（数据统计页中的 OilLeakageActivity）：累计漏油量、漏油次数及各车漏油明细
 */
public class HyOilLeakageFragment extends HyOilFragment<OilLeakAdapter> {

    public HyOilLeakageFragment() {
        super(R.layout.fragment_hy_oil_leakage, R.id.oilLeakTab, R.id.oil_leak_drawer_layout, R.id.oilLeakRv, "2",
                R.id.all_leak_oil_tv, //累计漏油量
                R.id.all_leak_oil_count_tv); //漏油次数
    }

    @Override
    protected String[] figures(OilConsumptionBean oilConsumptionBean) {
        // The volume is shown with two decimals and an L suffix, and the count is printed as is,
        // so 3 becomes "3".
        return new String[]{
                String.format("%.2f", oilConsumptionBean.getCompanySubOli()) + "L",
                String.valueOf(oilConsumptionBean.getSubOilCount())};
    }

    @Override
    protected OilLeakAdapter newAdapter(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        return new OilLeakAdapter(oilList);
    }

    @Override
    protected void setOilList(OilLeakAdapter adapter, List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        adapter.setOilList(oilList);
    }
}
