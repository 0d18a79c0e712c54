/*
 * Lists one row per day with a day label and a count, reusing the team-row layout. Rows have no
 * click handling.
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
 * 单车某月每天的次数列表：日期 + 次数；没有日期字段时按顺序显示第几日
 */
public class OneVehicleAdapter extends RecyclerView.Adapter<OneVehicleAdapter.OneVehicleViewHolder> {

    private List<OneVehicleData> mList;

    public OneVehicleAdapter(List<OneVehicleData> mList) {
        this.mList = mList;
    }

    @Override
    public OneVehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hy_speed_team_layout, parent, false);
        return new OneVehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OneVehicleViewHolder holder, int position) {
        OneVehicleData data = mList.get(position);
        String day = data.getDay();
        // If day is null or empty, the label comes from the row position, so row 0 reads "1日".
        // This matches the data only if the list has one entry per day, starting on the 1st.
        holder.dayTv.setText(day == null || day.isEmpty() ? (position + 1) + "日" : day);
        // getCount turns null into 0, so a missing count shows "0".
        holder.countTv.setText(String.valueOf(data.getCount()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    class OneVehicleViewHolder extends RecyclerView.ViewHolder {
        TextView dayTv;
        TextView countTv;

        public OneVehicleViewHolder(View view) {
            super(view);
            dayTv = view.findViewById(R.id.teamNameTv);
            countTv = view.findViewById(R.id.teamSpeedCountTv);
        }
    }
}
