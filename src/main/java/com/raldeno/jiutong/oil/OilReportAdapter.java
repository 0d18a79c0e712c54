/*
 * Binds the per-vehicle rows of the oil report into a RecyclerView, one layout_oil_report_item per
 * VehicleOilStatisticsVODTO. The list is kept by reference, so changes the activity makes to it
 * show up once notifyDataSetChanged is called.
 */
package com.raldeno.jiutong.oil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.OilConsumptionBean;

import java.util.List;

public class OilReportAdapter extends RecyclerView.Adapter<OilReportAdapter.OilReportViewHolder> {
    private List<OilConsumptionBean.VehicleOilStatisticsVODTO> mOilList;

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as the
     * activity does.
     */
    public void setOilList(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        this.mOilList = oilList;
    }

    public OilReportAdapter(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        this.mOilList = oilList;
    }

    @NonNull
    @Override
    public OilReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_oil_report_item, parent, false);
        return new OilReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OilReportViewHolder holder, int position) {
        OilConsumptionBean.VehicleOilStatisticsVODTO oilItem = mOilList.get(position);
        holder.vehicleName.setText(oilItem.getVehicleName());
        holder.companyName.setText(oilItem.getCompanyName());
        // Both added-oil values are shown with two decimals plus L, so 12 shows as 12.00L.
        holder.addOil1.setText(String.format("%.2f", oilItem.getVehicleAddOil1()) + "L");
        holder.addOil2.setText(String.format("%.2f", oilItem.getVehicleAddOil2()) + "L");
        holder.addOilCount.setText(String.valueOf(oilItem.getAddOilCount()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached while mOilList is
        // null.
        if (mOilList != null && mOilList.size() > 0)
            return mOilList.size();
        else return 0;
    }

    /**
     * Looks up the five row TextViews once per inflated row, so binding needs no further lookups.
     */
    class OilReportViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleName, companyName, addOil1, addOil2, addOilCount;

        public OilReportViewHolder(@NonNull View itemView) {
            super(itemView);
            vehicleName = itemView.findViewById(R.id.vehicle_name_tv);
            companyName = itemView.findViewById(R.id.company_name_tv);
            addOil1 = itemView.findViewById(R.id.add_oil_tv1);
            addOil2 = itemView.findViewById(R.id.add_oil_tv2);
            addOilCount = itemView.findViewById(R.id.add_oil_count_tv);
        }
    }
}
