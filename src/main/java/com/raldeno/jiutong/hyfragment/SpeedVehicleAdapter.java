/*
 * Lists each vehicle's name and count from VehicleData, reusing the team-row layout. A row click
 * reports only the bound position, so the caller must look the vehicle up in the same list it
 * passed in.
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
 * 车队内各车辆的超速（或疲劳）次数列表：车牌号 + 次数，点击报告列表中的位置
 */
public class SpeedVehicleAdapter extends RecyclerView.Adapter<SpeedVehicleAdapter.SpeedVehicleViewHolder> {

    /**
     * The owner keeps the same list and uses it to turn click positions back into vehicles.
     */
    private List<VehicleData> mVehicleData;
    private OnSpeedVehicleItemClickListener mListener;

    public SpeedVehicleAdapter(List<VehicleData> mVehicleData) {
        this.mVehicleData = mVehicleData;
    }

    public void setOnSpeedVehicleItemClickListener(OnSpeedVehicleItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public SpeedVehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hy_speed_team_layout, parent, false);
        return new SpeedVehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeedVehicleViewHolder holder, int position) {
        VehicleData data = mVehicleData.get(position);
        // The name is shown as is; a vehicle with no name leaves the cell empty.
        holder.vehicleNameTv.setText(data.getVehicle_name());
        // getCount turns null into 0, so the cell is never "null".
        holder.vehicleCountTv.setText(String.valueOf(data.getCount()));
        // The position is captured when the row is bound; the listener is read only when the click
        // happens and may still be unset.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onVehicleItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mVehicleData == null ? 0 : mVehicleData.size();
    }

    class SpeedVehicleViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleNameTv;
        TextView vehicleCountTv;

        public SpeedVehicleViewHolder(View view) {
            super(view);
            vehicleNameTv = view.findViewById(R.id.teamNameTv);
            vehicleCountTv = view.findViewById(R.id.teamSpeedCountTv);
        }
    }

    /**
     * Gets only the list index, not the view or the record.
     */
    public interface OnSpeedVehicleItemClickListener {
        void onVehicleItemClick(int position);
    }
}
