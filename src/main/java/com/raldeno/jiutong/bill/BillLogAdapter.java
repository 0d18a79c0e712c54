/*
 * RecyclerView adapter that inflates one log row for each entry of the list it was given; the row
 * count is that list's size.
 */
package com.raldeno.jiutong.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;

import java.util.List;

public class BillLogAdapter extends RecyclerView.Adapter<BillLogAdapter.BillLogViewHolder> {
    private List<BillLogBean.LogDTO> mBillLogList;
    private Context mContext;

    /**
     * Keeps the caller's list reference, not a copy; getItemCount calls size on it, so the list
     * must not be null.
     */
    public BillLogAdapter(List<BillLogBean.LogDTO> list, Context context) {
        mBillLogList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public BillLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row to its
        // parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bill_log_item, parent, false);
        BillLogViewHolder viewHolder = new BillLogViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BillLogViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mBillLogList.size();
    }

    class BillLogViewHolder extends RecyclerView.ViewHolder {

        public BillLogViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
