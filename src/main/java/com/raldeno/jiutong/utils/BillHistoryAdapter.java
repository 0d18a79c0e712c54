/*
 * Binds BillBean objects to rows inflated from bill_history_item. Each row fills four text views
 * with the create time, the start → end route, the vehicle and the goods name. A click reports the
 * row's position to the listener set through setOnItemClickLister. The list is kept by reference,
 * so the caller's changes appear after a RecyclerView notify call.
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
import com.raldeno.jiutong.bean.BillBean;

import java.util.List;

/**
 * 历史运单列表：每行显示创建时间、起止地点、车牌号和货物名称，点击把位置交给 OnItemClickListener
 */
public class BillHistoryAdapter extends RecyclerView.Adapter<BillHistoryAdapter.BillHistoryViewHolder> {

    private Context mContext;
    private List<BillBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public BillHistoryAdapter(Context mContext, List<BillBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setOnItemClickLister(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public BillHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bill_history_item, parent, false);
        return new BillHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BillHistoryViewHolder holder, int position) {
        BillBean billBean = mList.get(position);
        // Rows are filled only when the bean is non-null.
        if (billBean != null) {
            holder.mCreateTime.setText(textOf(billBean.getCreate_time()));
            holder.mRoute.setText(textOf(billBean.getStart_point()) + " → " + textOf(billBean.getEnd_point()));
            holder.mVehicle.setText(textOf(billBean.getVehicle_name()));
            holder.mGoodName.setText(textOf(billBean.getGood_name()));
        }
        // 用绑定时的位置（列表外层可能加了头部视图，getAdapterPosition 会多算头部）
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    // 空值和 "null" 显示为空
    private String textOf(String s) {
        // Both a null reference and the literal text "null" are shown as an empty string.
        return s == null || s.equals("null") ? "" : s;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the four TextViews once per inflated row so later binds reuse them.
     */
    class BillHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView mCreateTime;
        TextView mRoute;
        TextView mVehicle;
        TextView mGoodName;

        public BillHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mCreateTime = itemView.findViewById(R.id.tv_bill_create_time);
            mRoute = itemView.findViewById(R.id.tv_bill_route);
            mVehicle = itemView.findViewById(R.id.tv_bill_vehicle);
            mGoodName = itemView.findViewById(R.id.tv_bill_good_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
