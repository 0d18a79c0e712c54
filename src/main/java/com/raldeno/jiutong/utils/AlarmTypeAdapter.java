/*
 * Adapter that shows one text per AlarmTypeBean and reports taps to an OnTypeClickListener by row
 * position. The listener must be set through setListener before the first tap.
 */
package com.raldeno.jiutong.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.AlarmTypeBean;

import java.util.List;

public class AlarmTypeAdapter extends RecyclerView.Adapter<AlarmTypeAdapter.AlarmTypeViewHolder> {

    private List<AlarmTypeBean> alarmTypeBeanList;
    /**
     * The click handler calls this without a null check, so setListener must be called before any
     * row can be tapped.
     */
    private OnTypeClickListener mListener;

    public AlarmTypeAdapter(List<AlarmTypeBean> alarmTypeBeanList) {
        this.alarmTypeBeanList = alarmTypeBeanList;
    }

    public void setListener(OnTypeClickListener mListener) {
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public AlarmTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alarm_tv, parent, false);
        return new AlarmTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmTypeViewHolder holder, int position) {
        holder.alarmTypeTv.setText(alarmTypeBeanList.get(position).getAlarmContent());
        // A new click listener replaces the old one on every bind, so a recycled holder reports
        // the position of the row it now shows.
        holder.alarmTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; it stays accurate only if the
                // adapter is notified and rebinds after the list changes.
                mListener.onTypeClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alarmTypeBeanList.size();
    }

    public interface OnTypeClickListener{
        void onTypeClick(int position);
    }

    class AlarmTypeViewHolder extends RecyclerView.ViewHolder{
        TextView alarmTypeTv;

        public AlarmTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            alarmTypeTv = itemView.findViewById(R.id.alarmTypeTv);
        }
    }
}
