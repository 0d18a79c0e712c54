/*
 * Shows security alarm records in a RecyclerView and forwards row clicks, as positions, to a
 * listener. Each row is inflated from the security item layout, and its holder caches five text
 * views. onBindViewHolder fills those views with the time, alarm name, speed with unit, address
 * and vehicle name of the entry at that position.
 */
package com.raldeno.jiutong.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.SecurityDefenseBean;

import java.util.List;

public class SecurityDefenseAdapter extends RecyclerView.Adapter<SecurityDefenseAdapter.SecurityDefenseViewHolder> {

    private List<SecurityDefenseBean.SecurityDetailBean> securityDetailBeanList;
    private OnSecurityClickListener mListener;

    public SecurityDefenseAdapter(List<SecurityDefenseBean.SecurityDetailBean> securityDetailBeanList) {
        this.securityDetailBeanList = securityDetailBeanList;
    }

    /**
     * Only swaps the list reference; rows reflect the new list after the caller notifies the
     * adapter.
     */
    public void setSecurityDetailBeanList(List<SecurityDefenseBean.SecurityDetailBean> securityDetailBeanList) {
        this.securityDetailBeanList = securityDetailBeanList;
    }

    public void setSecurityClickListener(OnSecurityClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public SecurityDefenseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_security_defense_item, parent,false);
        return new SecurityDefenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SecurityDefenseViewHolder holder, final int position) {
        holder.securityTime.setText(securityDetailBeanList.get(position).getAlarmTime());
        holder.securityType.setText(securityDetailBeanList.get(position).getAlarmName());
        // Speed is joined with the unit, so a speed of 45 becomes 45KM/H.
        holder.securitySpeed.setText(securityDetailBeanList.get(position).getSpeed() + "KM/H");
        holder.securityLocation.setText(securityDetailBeanList.get(position).getAddr());
        holder.securityVehicle.setText(securityDetailBeanList.get(position).getCarName());
        // Each bind sets a fresh click handler holding this bind's position, which it passes to
        // the listener from setSecurityClickListener. That listener must be set before any row is
        // clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onSecurityClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the list size, and the list passed in must not be null.
        return securityDetailBeanList.size();
    }

    /**
     * Receives the position captured when the clicked row was bound.
     */
    public interface OnSecurityClickListener {
        void onSecurityClick(int position);
    }


    class SecurityDefenseViewHolder extends RecyclerView.ViewHolder {

        TextView securityTime;
        TextView securityType;
        TextView securitySpeed;
        TextView securityLocation;
        TextView securityVehicle;

        public SecurityDefenseViewHolder(@NonNull View itemView) {
            super(itemView);
            securityTime = itemView.findViewById(R.id.securityTime);
            securityType = itemView.findViewById(R.id.securityType);
            securitySpeed = itemView.findViewById(R.id.securitySpeed);
            securityLocation = itemView.findViewById(R.id.securityLocation);
            securityVehicle = itemView.findViewById(R.id.securityVehicle);
        }

    }
}
