/*
 * RecyclerView adapter that renders AlarmBean rows. Each row shows the time, location and vehicle,
 * plus a type label and a detail field chosen by the numeric alarm type. The list is stored by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.AlarmBean;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

    private List<AlarmBean> mAlarmBeanList;
    private Context mContext;

    public AlarmAdapter(List<AlarmBean> mAlarmBeanList, Context mContext) {
        this.mAlarmBeanList = mAlarmBeanList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_alarm_item, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        holder.alarmTime.setText(mAlarmBeanList.get(position).getAlarmTime());
        holder.alarmTime.setText(mAlarmBeanList.get(position).getAlarmTime());
        // Type 1 shows the speed as the detail, type 2 shows the fatigue time, and type 3 hides
        // the detail. Any other value matches no branch, so a recycled holder keeps the previous
        // row's type text and detail visibility.
        if (mAlarmBeanList.get(position).getAlarmType() == 1){
            holder.alarmType.setText("超速报警");
            holder.alarmSpeed.setVisibility(View.VISIBLE);
            holder.alarmSpeed.setText(mAlarmBeanList.get(position).getSpeed());
        } else if (mAlarmBeanList.get(position).getAlarmType() == 2){
            holder.alarmType.setText("疲劳报警");
            holder.alarmSpeed.setVisibility(View.VISIBLE);
            holder.alarmSpeed.setText(mAlarmBeanList.get(position).getFatigueTime());
        } else if (mAlarmBeanList.get(position).getAlarmType() == 3){
            holder.alarmType.setText("聚集报警");
            holder.alarmSpeed.setVisibility(View.GONE);
        }
        holder.alarmLocation.setText(mAlarmBeanList.get(position).getAlarmLocation());
        holder.alarmVehicle.setText(mAlarmBeanList.get(position).getVehicleName());
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list yields zero rows.
        return mAlarmBeanList.size();
    }

    /**
     * Caches the five TextViews once per inflated row so binding does not repeat the lookups.
     */
    class AlarmViewHolder extends RecyclerView.ViewHolder{
        TextView alarmTime;
        TextView alarmType;
        TextView alarmLocation;
        TextView alarmVehicle;
        TextView alarmSpeed;


        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            alarmTime = itemView.findViewById(R.id.alarmTime);
            alarmType = itemView.findViewById(R.id.alarmType);
            alarmLocation = itemView.findViewById(R.id.alarmLocation);
            alarmVehicle = itemView.findViewById(R.id.alarmVehicle);
            alarmSpeed = itemView.findViewById(R.id.alarmSpeed);
        }
    }


}
