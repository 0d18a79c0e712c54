/*
 * Adapts a list of tile labels to grid items. Each row inflates layout_deal_item, shows its label
 * and an icon chosen by position, and reports clicks through the caller's OnItemClickListener. The
 * adapter keeps the list reference it was given, so changes the owner makes later appear after a
 * notify.
 */
package com.raldeno.jiutong.company;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;

import java.util.List;

public class DealAdapter extends RecyclerView.Adapter<DealAdapter.DealViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<String> dealList;
    private Context mContext;

    public void setOnItemClickLister(OnItemClickListener onItemClickLister) {
        this.mOnItemClickListener = onItemClickLister;
    }

    public DealAdapter(List<String> dealList, Context mContext) {
        this.dealList = dealList;
        this.mContext = mContext;
    }

    public DealViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_deal_item,viewGroup,false);
        return new DealViewHolder(view);
    }

    public void onBindViewHolder(DealViewHolder holder, int position) {
        holder.dealTv.setText(dealList.get(position));
        // Icons follow position, not label text: positions 0 to 3 get distinct icons, and position
        // 4 and beyond fall back to the position-0 icon.
        if (position==0) {
            holder.dealIv.setImageResource(R.mipmap.icon_luxian);
        }else if (position==1) {
            holder.dealIv.setImageResource(R.mipmap.icon_tongjifenxin);
        } else if (position==2) {
            holder.dealIv.setImageResource(R.mipmap.icon_jiaotongweizhang);
        } else if (position==3) {
            holder.dealIv.setImageResource(R.mipmap.icon_yundan);
        }else {
            holder.dealIv.setImageResource(R.mipmap.icon_luxian);
        }

        // The handler is attached only if a listener was set before this bind, and it reports the
        // position captured at bind time.
        if (mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
    }

    public int getItemCount() {
        return dealList.size();
    }

    class DealViewHolder extends RecyclerView.ViewHolder{
        AppCompatImageView dealIv;
        AppCompatTextView dealTv;
        public DealViewHolder(View itemView) {
            super(itemView);
            dealIv = itemView.findViewById(R.id.dealIv);
            dealTv = itemView.findViewById(R.id.dealTv);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
