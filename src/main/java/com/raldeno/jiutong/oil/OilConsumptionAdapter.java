/*
 * Binds each vehicle's oil statistics to a row of layout_oil_consumption_item: name, company, two
 * parallel sets of added, lost and used oil, the mileage, and a per-100 km figure for each set.
 * The list is held by reference, the same object the activity keeps. setOilList only swaps that
 * reference, so the caller must call notifyDataSetChanged afterwards, as the activity does.
 */
package com.raldeno.jiutong.oil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.OilConsumptionBean;

import java.util.List;

public class OilConsumptionAdapter extends RecyclerView.Adapter<OilConsumptionAdapter.OilConsumptionViewHolder> {
    private List<OilConsumptionBean.VehicleOilStatisticsVODTO> mOilList;

    public void setOilList(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        mOilList = oilList;
    }

    /**
     * Caches the row's views; fields ending in 1 and 2 hold the two parallel sets of readings.
     */
    class OilConsumptionViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleName;
        TextView companyName;
        TextView addOil1;        // 加油量
        TextView leakOil1;       // 漏油量
        TextView useOil1;        // 实际油耗

        TextView mileage;        // 里程
        TextView hundredMileageOil1;     // 百公里油耗

        TextView addOil2;        // 加油量
        TextView leakOil2;       // 漏油量
        TextView useOil2;        // 实际油耗
        TextView hundredMileageOil2;     // 百公里油耗

        public OilConsumptionViewHolder(View itemView) {
            super(itemView);
            vehicleName = itemView.findViewById(R.id.vehicle_name_tv);
            companyName = itemView.findViewById(R.id.company_name_tv);

            addOil1 = itemView.findViewById(R.id.add_oil_tv1);
            leakOil1 = itemView.findViewById(R.id.leak_oil_tv1);
            useOil1 = itemView.findViewById(R.id.use_oil_tv1);

            mileage = itemView.findViewById(R.id.mileage_tv);
            hundredMileageOil1 = itemView.findViewById(R.id.hundred_mileage_oil_tv1);

            addOil2 = itemView.findViewById(R.id.add_oil_tv2);
            leakOil2 = itemView.findViewById(R.id.leak_oil_tv2);
            useOil2 = itemView.findViewById(R.id.use_oil_tv2);
            hundredMileageOil2 = itemView.findViewById(R.id.hundred_mileage_oil_tv2);

        }
    }

    public OilConsumptionAdapter(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        mOilList = oilList;
    }

    @Override
    public OilConsumptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_oil_consumption_item, parent, false);
        return new OilConsumptionViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(OilConsumptionViewHolder holder, int position) {
        // getItemCount reports 0 for a null list, so this line is only reached while a list is
        // present.
        OilConsumptionBean.VehicleOilStatisticsVODTO item = mOilList.get(position);
        //  设置数据
        holder.vehicleName.setText(item.getVehicleName());
        holder.companyName.setText(item.getCompanyName());

        holder.addOil1.setText(String.format("%.2f", item.getVehicleAddOil1()) + "L");
        holder.leakOil1.setText(String.format("%.2f", item.getVehicleSubOli1())+"L");
        holder.useOil1.setText(String.format("%.2f", item.getVehicleOilWastage1())+"L");

        holder.addOil2.setText(String.format("%.2f", item.getVehicleAddOil2())+"L");
        holder.leakOil2.setText(String.format("%.2f", item.getVehicleSubOli2())+"L");
        holder.useOil2.setText(String.format("%.2f", item.getVehicleOilWastage2())+"L");

        holder.mileage.setText(String.format("%.2f", item.getVehicleMileage())+"km");

        double hundredMileageOil1  = 0.0;
        double hundredMileageOil2  = 0.0;

        // 里程不超过5km时不计算百公里油耗
        if (item.getVehicleMileage() > 5) {
            hundredMileageOil1 = item.getVehicleOilWastage1()/item.getVehicleMileage()*100;
            hundredMileageOil2 = item.getVehicleOilWastage2()/item.getVehicleMileage()*100;
        }
        holder.hundredMileageOil1.setText(String.format("%.2f",hundredMileageOil1) + "L/100km");
        holder.hundredMileageOil2.setText(String.format("%.2f",hundredMileageOil2) + "L/100km");

    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        if (mOilList != null && mOilList.size() > 0) {
            return mOilList.size();
        }
        return 0;
    }
}
