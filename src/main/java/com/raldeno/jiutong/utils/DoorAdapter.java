/*
 * Adapter that lists DoorOpenCloseBean rows with the door name, open time, close time and interval
 * text. A video marker is shown only when the display type is 1, and every row tap is forwarded to
 * an OnDoorClickListener with its position.
 */
package com.raldeno.jiutong.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.DoorOpenCloseBean;

import java.util.List;

public class DoorAdapter extends RecyclerView.Adapter<DoorAdapter.DoorViewHolder> {

    private OnDoorClickListener mListener;
    private List<DoorOpenCloseBean> mDoorList;

    public DoorAdapter(List<DoorOpenCloseBean> mDoorList) {
        this.mDoorList = mDoorList;
    }

    public void setDoorClickListener(OnDoorClickListener mListener) {
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public DoorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.layout_door_item, parent, false);
       return new DoorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DoorViewHolder holder, int position) {
        // The bean is read once and reused for all the fields below.
        DoorOpenCloseBean doorBean = mDoorList.get(position);
        holder.doorNameTv.setText(doorBean.getDoorName());
        holder.doorOpenTimeTv.setText(doorBean.getDoorOpenTime());
        holder.doorCloseTimeTv.setText(doorBean.getDoorCloseTime());
        holder.doorTimeTv.setText(doorBean.getDoorOpenCloseInterval());
        // Both branches set the visibility, so a recycled row never keeps the video marker from an
        // earlier bean. Only a value of exactly 1 shows it; 0, 2 or any other value hides it.
        if (doorBean.getDisplayVideoType() == 1) {
            holder.doorVideoTv.setVisibility(View.VISIBLE);
        } else {
            holder.doorVideoTv.setVisibility(View.GONE);
        }

        // The listener is invoked without a null check, so setDoorClickListener must be called
        // before rows can be tapped. The position is the one captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDoorClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; it is stored by reference, so changes need an adapter
        // notification to appear.
        return mDoorList.size();
    }

    public interface  OnDoorClickListener{
        void onDoorClick(int position);
    }

    class DoorViewHolder extends RecyclerView.ViewHolder{
        TextView doorNameTv;
        TextView doorOpenTimeTv;
        TextView doorCloseTimeTv;
        TextView doorTimeTv;
        TextView doorVideoTv;

        public DoorViewHolder(@NonNull View itemView) {
            super(itemView);
            doorNameTv = itemView.findViewById(R.id.door_name_tv);
            doorOpenTimeTv = itemView.findViewById(R.id.door_open_time_tv);
            doorCloseTimeTv = itemView.findViewById(R.id.door_close_time_tv);
            doorTimeTv = itemView.findViewById(R.id.door_time_tv);
            doorVideoTv = itemView.findViewById(R.id.check_door_video_tv);
        }
    }
}
