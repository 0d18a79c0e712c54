/*
 * Supplies HyOilFragment with the consumption report's layout, widget ids and query type "3"; the
 * base class does all the querying. This subclass only formats the four company totals and hands
 * the vehicle rows to OilConsumptionAdapter.
 */
package com.raldeno.jiutong.oil;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.OilConsumptionBean;

import java.util.List;

/**
 * 油耗报表（数据统计页中的 OilConsumptionActivity）：累计油耗、里程、加油量、漏油量及各车明细
 */
public class HyOilConsumptionFragment extends HyOilFragment<OilConsumptionAdapter> {

    public HyOilConsumptionFragment() {
        // Keep the four figure ids in the same order as the array returned by figures(), because
        // the base class pairs them by index.
        super(R.layout.fragment_hy_oil_consumption, R.id.oilTab, R.id.oil_drawer_layout, R.id.oilRv, "3",
                R.id.accumulate_oil_tv, //累计油耗
                R.id.accumulate_mileage_tv, //累计里程
                R.id.accumulate_add_oil_tv, //累计加油量
                R.id.accumulate_leak_oil__tv); //累计漏油量
    }

    @Override
    protected String[] figures(OilConsumptionBean oilConsumptionBean) {
        // Each total is rounded to two decimals and given its unit, so 12.345 becomes "12.35L" and
        // a mileage of 8 becomes "8.00km".
        return new String[]{
                String.format("%.2f", oilConsumptionBean.getCompanyOilWastage()) + "L",
                String.format("%.2f", oilConsumptionBean.getCompanyMileage()) + "km",
                String.format("%.2f", oilConsumptionBean.getCompanyAddOil()) + "L",
                String.format("%.2f", oilConsumptionBean.getCompanySubOli()) + "L"};
    }

    @Override
    protected OilConsumptionAdapter newAdapter(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        return new OilConsumptionAdapter(oilList);
    }

    @Override
    protected void setOilList(OilConsumptionAdapter adapter, List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        adapter.setOilList(oilList);
    }
}
