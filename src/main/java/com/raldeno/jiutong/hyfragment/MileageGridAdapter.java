/*
 * Binds one grid cell per month to a month label and a mileage figure taken from each
 * MileageSumData. A click hands the cell's position and view to the registered
 * OnMonthClickListener.
 */
package com.raldeno.jiutong.hyfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.MileageSumData;

import java.util.List;

/**
 * 每月里程网格；每个格子显示其记录的月份（与点击时传出的月份一致）
 */
public class MileageGridAdapter extends RecyclerView.Adapter<MileageGridAdapter.MileageViewHolder> {

    private List<MileageSumData> mList;
    private Context mContext;
    private OnMonthClickListener mListener;

    /**
     * mContext may be null; onCreateViewHolder then inflates with the parent's context.
     */
    public MileageGridAdapter(List<MileageSumData> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void setOnMonthClickListener(OnMonthClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public MileageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext != null ? mContext : parent.getContext())
                .inflate(R.layout.hy_grid_layout, parent, false);
        return new MileageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MileageViewHolder holder, int position) {
        MileageSumData data = mList.get(position);
        // A null record still gets a cell, labelled with its position: position 2 shows "3月".
        holder.monthTv.setText((data == null ? String.valueOf(position + 1) : data.getMonth()) + "月");
        String mileage = data == null ? null : data.getMileage();
        // A missing or empty mileage shows "0KM"; any other text is shown unchanged with "KM"
        // added.
        holder.mileageTv.setText(mileage == null || mileage.isEmpty() ? "0KM" : mileage + "KM");
        // The listener is read at click time, so it may be set after the cells are bound.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onMonthClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    class MileageViewHolder extends RecyclerView.ViewHolder {
        TextView monthTv;
        TextView mileageTv;

        public MileageViewHolder(View itemView) {
            super(itemView);
            monthTv = itemView.findViewById(R.id.monthTv);
            mileageTv = itemView.findViewById(R.id.countTv);
        }
    }

    public interface OnMonthClickListener {
        void onMonthClick(int position, View view);
    }
}
