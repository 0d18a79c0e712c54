/*
 * Binds each BillQueryBean.DataDTO to a result row: two code fields are mapped to fixed labels,
 * one of them with a colour, and the rest are copied as text. Row taps are reported as the bound
 * position to the BillClickListener given through setClickListener, which the activity uses to
 * pick the bill. That listener must be set before any row is tapped.
 */
package com.raldeno.jiutong.bill;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;

import java.util.List;

public class BillQueryAdapter extends RecyclerView.Adapter<BillQueryAdapter.BillQueryViewHolder> {
    private List<BillQueryBean.DataDTO> mBillList;
    private Context mContext;
    private BillClickListener billClickListener;

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setClickListener(BillClickListener listener) {
        billClickListener = listener;
    }

    public BillQueryAdapter(List<BillQueryBean.DataDTO> list, Context context) {
        mBillList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public BillQueryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_query_bill_item, parent, false);
        BillQueryViewHolder viewHolder = new BillQueryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BillQueryViewHolder holder, int position) {
        BillQueryBean.DataDTO billBean = mBillList.get(position);
        holder.billNo.setText(billBean.getBill_no());
        holder.createTime.setText(billBean.getCreate_time());
        // A del_flag of "0" shows 有效 in green, and any other value shows 作废 in red; equals is
        // called on the field, so del_flag must be present in every entry.
        String type = billBean.getDel_flag();
        if (type.equals("0")) {
            holder.status.setText("有效");
            holder.status.setTextColor(Color.GREEN);
        } else {
            holder.status.setText("作废");
            holder.status.setTextColor(Color.RED);
        }
        String typeStr = billBean.getBill_type();
        // Only an exact "P" maps to 企业派单; any other value, lowercase "p" included, shows 自报运单.
        // bill_type must also be non-null.
        if (typeStr.equals("P")) {
            holder.type.setText("企业派单");
        } else {
            holder.type.setText("自报运单");
        }
        holder.vehicle.setText(billBean.getVehicle_name());
        holder.companyName.setText(billBean.getCompany());
        holder.driverName.setText(billBean.getDriver_name());
        holder.driverCertificate.setText(billBean.getDriver_qua_certificate_no());
        holder.billStatus.setText(billBean.getBill_state());

        // A new listener is set on every bind, replacing the one left from the row's earlier
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billClickListener.billClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is not copied, so the count follows whatever the caller's list holds.
        return mBillList.size();
    }

    class BillQueryViewHolder extends RecyclerView.ViewHolder {
        TextView billNo, createTime, status, type, vehicle;
        TextView companyNum, companyName, driverNum, driverName;
        TextView driverCertificate, billStatus;

        public BillQueryViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each view is looked up once per holder, so binding only sets text and colours.
            billNo = itemView.findViewById(R.id.bill_no_tv);
            createTime = itemView.findViewById(R.id.create_time_tv);
            status = itemView.findViewById(R.id.status_tv);
            type = itemView.findViewById(R.id.type_tv);
            vehicle = itemView.findViewById(R.id.vehicle_tv);
            companyNum = itemView.findViewById(R.id.company_num_tv);
            companyName = itemView.findViewById(R.id.company_name_tv);
            driverNum = itemView.findViewById(R.id.driver_num_tv);
            driverName = itemView.findViewById(R.id.driver_name_tv);
            driverCertificate = itemView.findViewById(R.id.driver_certificate_tv);
            billStatus = itemView.findViewById(R.id.bill_status_tv);
        }
    }

    interface BillClickListener {
        void billClick(int position);
    }
}
