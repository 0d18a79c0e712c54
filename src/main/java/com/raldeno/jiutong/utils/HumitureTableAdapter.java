/*
 * Lists timed sensor readings in a RecyclerView, one row per HumitureDataBean showing time,
 * location and one value column. setData swaps the list and a display flag together and redraws
 * every row. The flag decides whether the value column shows humidity with the sensor id hidden,
 * or temperature with the sensor id shown.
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
import com.raldeno.jiutong.bean.HumitureDataBean;

import java.util.ArrayList;
import java.util.List;

public class HumitureTableAdapter extends RecyclerView.Adapter<HumitureTableAdapter.HumitureViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list so the table shows no rows before setData is first called.
     */
    private List<HumitureDataBean> mHumitureBeanList = new ArrayList<>();
    private boolean isHumidityShow;

    public HumitureTableAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The flag applies to every row, so one table shows either humidity or temperature, never both
     * at once.
     */
    public void setData(List<HumitureDataBean> list, boolean isShow) {
        mHumitureBeanList = list;
        isHumidityShow = isShow;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HumitureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_humiture_data, parent, false);

        return new HumitureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HumitureViewHolder holder, int position) {
        // A null entry leaves the recycled row with its previous texts and sensor visibility.
        HumitureDataBean humitureDataBean = mHumitureBeanList.get(position);
        if (humitureDataBean != null) {
            holder.mTime.setText(humitureDataBean.getLocDate() == null ? "" : humitureDataBean.getLocDate());
            holder.mAddress.setText(humitureDataBean.getLoc() == null ? "" : humitureDataBean.getLoc());
            if (isHumidityShow) {
                // Appending an empty string turns the reading into its text form for the TextView.
                holder.mTemp.setText(humitureDataBean.getHumidity() + "");
                holder.mSensor.setVisibility(View.GONE);
            } else {
                holder.mTemp.setText(humitureDataBean.getTemperature() + "");
                holder.mSensor.setVisibility(View.VISIBLE);
                holder.mSensor.setText(humitureDataBean.getSensorId() + "");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Also covers a null list passed to setData, which yields an empty table.
        return mHumitureBeanList == null ? 0 : mHumitureBeanList.size();
    }

    class HumitureViewHolder extends RecyclerView.ViewHolder {

        TextView mTime;
        TextView mTemp;
        TextView mSensor;
        TextView mAddress;

        public HumitureViewHolder(@NonNull View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.tv_time);
            mTemp = itemView.findViewById(R.id.tv_temp);
            mSensor = itemView.findViewById(R.id.tv_sensor);
            mAddress = itemView.findViewById(R.id.tv_address);

        }
    }

}
