/*
 * Adapter that lists CarTreeText entries as single-text rows and forwards row taps to an optional
 * listener. The listener's type is BillHistoryAdapter's OnItemClickListener, not the interface
 * nested in this class.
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
import com.raldeno.jiutong.bean.CarTreeText;

import java.util.List;

public class AloneVehicleAdapter extends RecyclerView.Adapter<AloneVehicleAdapter.AloneVehicleViewHolder> {

    private Context mContext;
    private List<CarTreeText> mList;

    public AloneVehicleAdapter(Context mContext, List<CarTreeText> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Typed to BillHistoryAdapter.OnItemClickListener, so callers must pass that interface; the
     * nested OnItemClickListener below cannot be passed to setOnItemClickLister.
     */
    private BillHistoryAdapter.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickLister(BillHistoryAdapter.OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public AloneVehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vehicle_alone_item, parent, false);
        return new AloneVehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AloneVehicleViewHolder holder, int position) {
        holder.mAloneVehicle.setText(mList.get(position).getText());
        // The click listener is attached only if one was set when the row was bound. Rows bound
        // before setOnItemClickLister get no click handling until they are rebound.
        if (mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Gives the list size, which is 0 for an empty list; the list itself must be non-null.
        return mList.size() > 0?mList.size():0;
    }

    class AloneVehicleViewHolder extends RecyclerView.ViewHolder{
        TextView mAloneVehicle;

        public AloneVehicleViewHolder(@NonNull View itemView) {
            super(itemView);
            mAloneVehicle = itemView.findViewById(R.id.vehicleAlone);
        }
    }

    public interface  OnItemClickListener {
        void onItemClick(int position);
    }
}
