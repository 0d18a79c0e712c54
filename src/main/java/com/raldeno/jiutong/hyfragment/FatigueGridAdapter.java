/*
 * Shows one grid cell per entry of a string list, labelling the cell at index i with month i+1
 * followed by "月" and the entry text as its count. A tap on a cell passes its zero-based position
 * and the tapped view to the listener given through setOnFatigueMonthClickListener, if one has
 * been set.
 */
package com.raldeno.jiutong.hyfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;

import java.util.List;

public class FatigueGridAdapter extends RecyclerView.Adapter<FatigueGridAdapter.FatigueViewHolder> {

    /**
     * Held by reference, not copied, and its size is the cell count, so it must be non-null before
     * the grid binds.
     */
    private List<String> mList;
    private OnFatigueMonthClickListener mListener;

    public FatigueGridAdapter(List<String> mList) {
        this.mList = mList;
    }

    public void setOnFatigueMonthClickListener(OnFatigueMonthClickListener listener){
        this.mListener = listener;
    }

    @Override
    public FatigueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hy_grid_layout, parent, false);
        return new FatigueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FatigueViewHolder holder, int position) {
        // Positions are zero-based, so index 0 shows "1月" and index 11 shows "12月".
        int month = position+1;
        holder.fatigueMonthTv.setText(month+"月");
        holder.fatigueCountTv.setText(mList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is registered does nothing.
                if (mListener !=null){
                    mListener.onFatigueMonthClick(position,v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }






    /**
     * Looks up the month and count views once per inflated cell so that binding only sets text.
     */
    class FatigueViewHolder extends RecyclerView.ViewHolder {
        TextView fatigueMonthTv;
        TextView fatigueCountTv;

        public FatigueViewHolder(View itemView) {
            super(itemView);
            fatigueMonthTv = itemView.findViewById(R.id.monthTv);
            fatigueCountTv = itemView.findViewById(R.id.countTv);
        }

    }

    public interface OnFatigueMonthClickListener {
        void onFatigueMonthClick(int index, View view);
    }
}
