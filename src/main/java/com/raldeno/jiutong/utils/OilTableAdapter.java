/*
 * Binds a list of oil readings to RecyclerView rows that show time, location, remaining oil and
 * speed. The owner calls setData, which swaps in the new list and rebinds every row. Each holder
 * finds its four text views once, so binding only sets text.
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
import com.raldeno.jiutong.bean.OilDataBean;

import java.util.ArrayList;
import java.util.List;

public class OilTableAdapter extends RecyclerView.Adapter<OilTableAdapter.OilViewHolder> {
    private Context mContext;
    private List<OilDataBean> mOilBeanList = new ArrayList<>();

    public OilTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it appear only after
     * another notify call. A null list is accepted and counts as empty.
     */
    public void setData(List<OilDataBean> oilBeanList) {
        mOilBeanList = oilBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OilViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_oil_data, parent, false);
        return new OilViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OilViewHolder holder, int position) {
        OilDataBean oilData = mOilBeanList.get(position);
        // A null entry leaves the recycled row showing whatever the previous item bound into it.
        if (oilData != null) {
            holder.mTime.setText(oilData.getInfo_time() == null ? "" : oilData.getInfo_time());
            holder.mAddress.setText(oilData.getVehicle_loc() == null ? "" : oilData.getVehicle_loc());
            // Appending an empty string turns the value into text; a bare int passed to setText
            // would instead be looked up as a string resource id.
            holder.mOil.setText(oilData.getOil_surplus() + "");
            holder.mSpeed.setText(oilData.getSpeed() + "");
        }
    }

    @Override
    public int getItemCount() {
        if (mOilBeanList == null) {
            return 0;
        }
        return mOilBeanList.size();
    }

    class OilViewHolder extends RecyclerView.ViewHolder {
        TextView mTime;
        TextView mOil;
        TextView mSpeed;
        TextView mAddress;

        public OilViewHolder(@NonNull View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.tv_time);
            mOil = itemView.findViewById(R.id.tv_oil);
            mSpeed = itemView.findViewById(R.id.tv_speed);
            mAddress = itemView.findViewById(R.id.tv_address);
        }
    }
}
