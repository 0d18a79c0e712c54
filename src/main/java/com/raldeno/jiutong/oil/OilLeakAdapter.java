/*
 * Shows one row per vehicle in a RecyclerView, filling each layout_oil_leak_item row with the
 * vehicle name, fleet name, two leak amounts in litres and a leak count. The owner passes the list
 * in at construction or through setOilList. The adapter keeps that same list object rather than a
 * copy, so changes the owner makes to it appear once a notify call follows.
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

public class OilLeakAdapter extends RecyclerView.Adapter<OilLeakAdapter.OilLeakViewHolder> {
    /**
     * Shared with the owner and may be null; getItemCount treats null as empty.
     */
    private List<OilConsumptionBean.VehicleOilStatisticsVODTO> mOilList;

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged afterwards for the
     * rows to redraw.
     */
    public void setOilList(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        mOilList = oilList;
    }

    public OilLeakAdapter(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList) {
        mOilList = oilList;
    }

    @Override
    public OilLeakViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_oil_leak_item, viewGroup, false);
        return new OilLeakViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OilLeakViewHolder oilLeakViewHolder, int i) {
        OilConsumptionBean.VehicleOilStatisticsVODTO vehicleOilStatisticsVODTO = mOilList.get(i);
        oilLeakViewHolder.vehicleName.setText(vehicleOilStatisticsVODTO.getVehicleName());
        oilLeakViewHolder.companyName.setText(vehicleOilStatisticsVODTO.getCompanyName());
        // Each amount is rounded to two decimals and given an L suffix, so 3.5 shows as "3.50L".
        oilLeakViewHolder.leakOil1.setText(String.format("%.2f", vehicleOilStatisticsVODTO.getVehicleSubOli1()) + "L");
        oilLeakViewHolder.leakOil2.setText(String.format("%.2f", vehicleOilStatisticsVODTO.getVehicleSubOli2()) + "L");
        oilLeakViewHolder.leakOilCount.setText(String.valueOf(vehicleOilStatisticsVODTO.getSubOilCount()));
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so the adapter can exist before any
        // data arrives.
        return mOilList != null && mOilList.size() > 0 ? mOilList.size() : 0;
    }

    /**
     * Looks up the row's five text views once, so binding only sets their text.
     */
    class OilLeakViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleName;//车牌号
        TextView companyName;//所属车队
        TextView leakOil1;//漏油1
        TextView leakOil2;//漏油2
        TextView leakOilCount;//漏油次数

        public OilLeakViewHolder(View itemView) {
            super(itemView);
            vehicleName = itemView.findViewById(R.id.vehicle_name_tv);
            companyName = itemView.findViewById(R.id.company_name_tv);
            leakOil1 = itemView.findViewById(R.id.leak_oil_tv1);
            leakOil2 = itemView.findViewById(R.id.leak_oil_tv2);
            leakOilCount = itemView.findViewById(R.id.leak_oil_count_tv);
        }
    }
}
