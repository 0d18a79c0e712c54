/*
 * Lists teams from a list of TeamData, one row per team showing its name and count, and reports
 * the zero-based position of a tapped row to the listener given through setOnFatigueTeamItemClick.
 */
package com.raldeno.jiutong.hyfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;

import java.util.List;

public class FatigueTeamAdapter extends RecyclerView.Adapter<FatigueTeamAdapter.FatigueTeamViewHolder> {

    /**
     * Held by reference; its size is the row count and each row reads its own index from it.
     */
    private List<TeamData> mTeamData;
    private OnFatigueTeamItemClickListener mListener;

    public FatigueTeamAdapter(List<TeamData> mTeamData) {
        this.mTeamData = mTeamData;
    }

    public void setOnFatigueTeamItemClick(OnFatigueTeamItemClickListener listener){
        this.mListener = listener;
    }

    @Override
    public FatigueTeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hy_speed_team_layout, parent, false);
        return new FatigueTeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FatigueTeamViewHolder holder, int position) {
        holder.teamNameTv.setText(mTeamData.get(position).getTeam_name());
        holder.teamFatigueCountTv.setText(mTeamData.get(position).getCount());
        // The field is read when the row is tapped, not when it is bound, so a listener set after
        // binding still receives the position.
        holder.itemView.setOnClickListener(v -> mListener.onFatigueTeamItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mTeamData.size();
    }









    /**
     * Caches the name and count views of one inflated row so rebinding only changes their text.
     */
    class FatigueTeamViewHolder extends RecyclerView.ViewHolder {

        TextView teamNameTv;
        TextView teamFatigueCountTv;

        public FatigueTeamViewHolder(View view) {
            super(view);
            teamNameTv = view.findViewById(R.id.teamNameTv);
            teamFatigueCountTv = view.findViewById(R.id.teamSpeedCountTv);
        }
    }


    /**
     * Package-private, so only classes in this package can implement or reference it.
     */
    interface OnFatigueTeamItemClickListener {
        void onFatigueTeamItemClick(int position);
    }
}
