/*
 * Shows one grid cell per month, with the month number and a count string taken from the list. A
 * click hands the cell's position and view to the registered OnSpeedMonthClickListener.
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
 * 每月超速次数网格；第 p 个格子显示第 p+1 月，列表须从 1 月起按月排列
 */
public class SpeedGridAdapter extends RecyclerView.Adapter<SpeedGridAdapter.SpeedViewHolder> {

    private List<String> mList;
    private OnSpeedMonthClickListener mListener;

    /**
     * Element p is shown under month p + 1, so the list must start at January with one entry per
     * month and no gaps.
     */
    public SpeedGridAdapter(List<String> mList) {
        this.mList = mList;
    }

    public void setOnSpeedMonthClickListener(OnSpeedMonthClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hy_grid_layout, parent, false);
        return new SpeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeedViewHolder holder, int position) {
        // The month label comes from the position, not from the data: position 0 shows "1月".
        holder.speedMonthTv.setText((position + 1) + "月");
        // The string is shown exactly as given, with no unit and no null default.
        holder.speedCountTv.setText(mList.get(position));
        // The listener is read at click time and gets the position captured when the cell was
        // bound.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSpeedMonthClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return mList == null ? 0 : mList.size();
    }

    class SpeedViewHolder extends RecyclerView.ViewHolder {
        TextView speedMonthTv;
        TextView speedCountTv;

        public SpeedViewHolder(View itemView) {
            super(itemView);
            speedMonthTv = itemView.findViewById(R.id.monthTv);
            speedCountTv = itemView.findViewById(R.id.countTv);
        }
    }

    public interface OnSpeedMonthClickListener {
        void onSpeedMonthClick(int position, View view);
    }
}
