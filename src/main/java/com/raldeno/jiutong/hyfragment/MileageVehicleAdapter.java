/*
 * Lists one row per vehicle, showing the vehicle name and its mileage with two decimals and "KM".
 * It reuses the team-row layout hy_speed_team_layout.
 */
package com.raldeno.jiutong.hyfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;

import java.util.List;

/**
 * 车队内各车辆的月里程列表：车牌号 + 里程数
 */
public class MileageVehicleAdapter extends RecyclerView.Adapter<MileageVehicleAdapter.MileageVehicleViewHolder> {

    private List<VehicleMileageData> mVehicleData;

    public MileageVehicleAdapter(List<VehicleMileageData> mVehicleData) {
        this.mVehicleData = mVehicleData;
    }

    @Override
    public MileageVehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hy_speed_team_layout, parent, false);
        return new MileageVehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MileageVehicleViewHolder holder, int position) {
        VehicleMileageData data = mVehicleData.get(position);
        holder.vehicleNameTv.setText(data.getVehicle_name());
        // getDays_count turns null into 0, so a missing value shows "0.00KM" and 12.5 shows
        // "12.50KM". The default locale decides the decimal separator.
        holder.mileageTv.setText(String.format("%.2f", data.getDays_count().doubleValue()) + "KM");
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mVehicleData == null ? 0 : mVehicleData.size();
    }

    class MileageVehicleViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleNameTv;
        TextView mileageTv;

        public MileageVehicleViewHolder(View view) {
            super(view);
            // The team-row ids are reused: teamNameTv holds the vehicle name and teamSpeedCountTv
            // holds the mileage.
            vehicleNameTv = view.findViewById(R.id.teamNameTv);
            mileageTv = view.findViewById(R.id.teamSpeedCountTv);
        }
    }
}
