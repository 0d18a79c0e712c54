/*
 * Displays a list of real-time alarm records in a RecyclerView, one row per entry of the list
 * passed to the constructor or the setter. onCreateViewHolder inflates the alarm row layout, and
 * the view holder looks up its six text views once. onBindViewHolder fills those views from the
 * entry at the given position, choosing the alarm label and the duration text from the entry's
 * violation type code.
 */
package com.raldeno.jiutong.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.RealTimeAlarmBean;

import java.util.List;

public class RealTimeAlarmAdapter extends RecyclerView.Adapter<RealTimeAlarmAdapter.RealTimeAlarmViewHolder> {

    private List<RealTimeAlarmBean.AlarmBean> alarmBeanList;

    public RealTimeAlarmAdapter(List<RealTimeAlarmBean.AlarmBean> alarmBeanList) {
        this.alarmBeanList = alarmBeanList;
    }

    /**
     * Replaces the backing list reference with no notify call, so rows show the new data only
     * after the caller notifies the adapter.
     */
    public void setSecurityDetailBeanList(List<RealTimeAlarmBean.AlarmBean> alarmBeanList) {
        this.alarmBeanList = alarmBeanList;
    }

    @NonNull
    @Override
    public RealTimeAlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_real_time_alarm_item, parent, false);
        return new RealTimeAlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RealTimeAlarmViewHolder holder, int position) {
        RealTimeAlarmBean.AlarmBean bean = alarmBeanList.get(position);
        holder.realAlarmVehicle.setText(bean.getVehicle_name());
        // Type 4 shows the fatigue-driving label with the entry's description in the duration
        // view, and type 7 shows the speeding label. Any other code shows the generic label; for
        // both type 7 and the other codes the duration view gets the fixed placeholder text.
        int typeNum = bean.getPeccancy_type();
        if (typeNum == 4) {
            holder.realAlarmType.setText("疲劳驾驶");
            holder.realAlarmTimeLong.setText(bean.getPeccancy_desc());
        } else if (typeNum == 7) {
            holder.realAlarmType.setText("超速");
            holder.realAlarmTimeLong.setText("暂无");
        } else {
            holder.realAlarmType.setText("其他");
            holder.realAlarmTimeLong.setText("暂无");
        }
        // Speed is concatenated with the unit, so a speed of 60 displays as 60KM/H.
        holder.realAlarmSpeed.setText(bean.getSpeed() + "KM/H");
        holder.realAlarmTime.setText(bean.getLoc_date());
        holder.realAlarmLocation.setText(bean.getVehicle_loc());
    }

    @Override
    public int getItemCount() {
        return alarmBeanList.size();
    }


    class RealTimeAlarmViewHolder extends RecyclerView.ViewHolder {

        TextView realAlarmVehicle;
        TextView realAlarmType;
        TextView realAlarmTime;
        TextView realAlarmSpeed;
        TextView realAlarmTimeLong;
        TextView realAlarmLocation;

        public RealTimeAlarmViewHolder(@NonNull View itemView) {
            super(itemView);

            realAlarmVehicle = itemView.findViewById(R.id.realAlarmVehicle);
            realAlarmType = itemView.findViewById(R.id.realAlarmType);
            realAlarmTime = itemView.findViewById(R.id.realAlarmTime);
            realAlarmSpeed = itemView.findViewById(R.id.realAlarmSpeed);
            realAlarmTimeLong = itemView.findViewById(R.id.realAlarmTimeLong);
            realAlarmLocation = itemView.findViewById(R.id.realAlarmLocation);

        }
    }
}
