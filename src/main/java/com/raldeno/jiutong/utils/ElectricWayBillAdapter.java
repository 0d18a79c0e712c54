/*
 * Feeds a RecyclerView of waybill rows: each BillItemBean fills six text fields in an inflated
 * layout_bill_upload_item row, and a tap on a row reports its position to the registered
 * OnBillClick. The list is held by reference and swapped whole through setData, which rebinds
 * every row. A row gets a click listener only if a callback was set when it was bound, and that
 * listener reads the callback field again at tap time.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.BillUploadBean;

import java.util.List;

public class ElectricWayBillAdapter extends RecyclerView.Adapter<ElectricWayBillAdapter.DriverUploadBillViewHolder> {

    private Context mContext;
    private List<BillUploadBean.BillItemBean> billItemBeanList;
    /**
     * Optional; rows bound while this is null get no click listener of their own.
     */
    private OnBillClick mOnBillClick;

    public ElectricWayBillAdapter(List<BillUploadBean.BillItemBean> billItemBeanList, Context mContext) {
        this.billItemBeanList = billItemBeanList;
        this.mContext = mContext;
    }

    /**
     * Existing row listeners pick up a new callback on their next tap, because they read this
     * field when clicked; rows bound while it was null stay without one.
     */
    public void setOnBillClick(OnBillClick onBillClick) {
        mOnBillClick = onBillClick;
    }

    @Override
    public DriverUploadBillViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_bill_upload_item, viewGroup, false);
        return new DriverUploadBillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DriverUploadBillViewHolder driverUploadBillViewHolder, int i) {
        // A null entry leaves the recycled row showing the texts of the item it last held, though
        // it can still get the click listener below.
        BillUploadBean.BillItemBean billItemBean = billItemBeanList.get(i);
        if(billItemBean != null){
            driverUploadBillViewHolder.bill_no_tv.setText(billItemBean.getBill_no());
            driverUploadBillViewHolder.start_point_tv.setText(billItemBean.getStart_point());
            driverUploadBillViewHolder.end_point_tv.setText(billItemBean.getEnd_point());
            driverUploadBillViewHolder.driver_name_tv.setText(billItemBean.getDriver_name());
            driverUploadBillViewHolder.escort_name_tv.setText(billItemBean.getEscort_name());
            driverUploadBillViewHolder.vehicle_name_tv.setText(billItemBean.getVehicle_name());
        }

        if (mOnBillClick != null) {
            driverUploadBillViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured when this row was bound, not a fresh lookup at
                    // tap time.
                    mOnBillClick.onBillClick(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so the list given to the constructor or setData must not be
        // null.
        return billItemBeanList.size();
    }

    public class DriverUploadBillViewHolder extends RecyclerView.ViewHolder {
        private TextView bill_no_tv;
        private TextView start_point_tv;
        private TextView end_point_tv;
        private TextView driver_name_tv;
        private TextView escort_name_tv;
        private TextView vehicle_name_tv;

        public DriverUploadBillViewHolder(View itemView) {
            super(itemView);
            bill_no_tv = itemView.findViewById(R.id.bill_no_tv);
            start_point_tv = itemView.findViewById(R.id.start_point_tv);
            end_point_tv = itemView.findViewById(R.id.end_point_tv);
            driver_name_tv = itemView.findViewById(R.id.driver_name_tv);
            escort_name_tv = itemView.findViewById(R.id.escort_name_tv);
            vehicle_name_tv = itemView.findViewById(R.id.vehicle_name_tv);
        }
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list appear on
     * the next bind; notifyDataSetChanged rebinds every row without item animations.
     */
    public void setData(List<BillUploadBean.BillItemBean> billItemBeanList) {
        this.billItemBeanList = billItemBeanList;
        notifyDataSetChanged();
    }
    public interface OnBillClick {
        void onBillClick(int position);
    }
}
