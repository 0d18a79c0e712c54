/*
 * Binds stop records to RecyclerView rows, showing the start time, the end time, a duration from
 * Utility.dateDiff in minutes, and a location description. The description comes from locDescArray
 * when its length equals the stop count, and otherwise from each bean. Row taps go to an optional
 * listener as the bound position.
 */
package com.raldeno.jiutong.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.StopPointBean;

import java.util.List;

public class StopPointAdapter extends RecyclerView.Adapter<StopPointAdapter.StopPointViewHolder> {

    private List<StopPointBean> mStopList;
    /**
     * Read by index, in parallel with mStopList, only when the two lengths match.
     */
    private String[] locDescArray;

    public StopPointAdapter(List<StopPointBean> stopList,String[] locDesc) {
        mStopList = stopList;
        this.locDescArray = locDesc;
    }

    public interface OnStopClickListener {
        void onStopClick(int position);
    }

    /**
     * When null, row taps are ignored.
     */
    private OnStopClickListener mListener;

    public void setStopClickListener(OnStopClickListener listener) {
        mListener = listener;
    }

    @Override
    public StopPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stop_point_item, parent, false);
        return new StopPointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StopPointViewHolder holder, final int position) {
        StopPointBean bean = mStopList.get(position);
        holder.stopStartTime.setText(bean.getGpsTime());
        holder.stopEndTime.setText(bean.getGpsEndTime());
        // A duration is computed only when both times are non-empty, parsing them as yyyy-MM-dd
        // HH:mm:ss. Otherwise the row shows the no-data text.
        if (bean.getGpsTime() != null && bean.getGpsEndTime() != null && !bean.getGpsTime().equals("") && !bean.getGpsEndTime().equals("")) {
            holder.stopTime.setText(Utility.dateDiff(bean.getGpsTime(), bean.getGpsEndTime(), "yyyy-MM-dd HH:mm:ss", "min") + " 分钟");
        } else {
            holder.stopTime.setText("无数据");
        }

        // The array is trusted per row only as a whole. A single length mismatch makes every row
        // fall back to the bean's own description.
        if (mStopList.size() == locDescArray.length)
            holder.desc.setText(locDescArray[position]);
        else
            holder.desc.setText(bean.getLocDesc());

        // The listener gets the position this row was bound with. The listener is replaced on each
        // bind, so recycled rows stay consistent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStopClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mStopList.size();
    }


    class StopPointViewHolder extends RecyclerView.ViewHolder {

        TextView stopStartTime;
        TextView stopEndTime;
        TextView stopTime;
        TextView desc;

        public StopPointViewHolder(View view) {
            super(view);
            stopStartTime = view.findViewById(R.id.stop_start_time_tv);
            stopEndTime = view.findViewById(R.id.stop_end_time_tv);
            stopTime = view.findViewById(R.id.stop_time_tv);
            desc = view.findViewById(R.id.desc_tv);
        }
    }

}
