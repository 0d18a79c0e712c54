/*
 * Lists vehicle search results in a RecyclerView and reports row clicks to an optional listener.
 * setSearchResultData swaps the list and refreshes every row, while onBindViewHolder fills the
 * name, driver, location and a status line. The status line depends on how old the last position
 * report is and on whether the vehicle is moving. Stale reports and stopped vehicles may get an
 * elapsed-time suffix from Utility.calcStopTime, and stopped vehicles with a recent report are
 * drawn in a fixed color.
 */
package com.raldeno.jiutong.utils;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.PhCarDetailData;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    private List<PhCarDetailData> phCarDetailDataList;
    private OnSearchClickListener searchClickListener;

    public SearchResultAdapter(List<PhCarDetailData> phCarDetailDataList) {
        this.phCarDetailDataList = phCarDetailDataList;
    }

    public void setSearchClickListener(OnSearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_result_item, parent,false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
        final PhCarDetailData phCarDetailData = phCarDetailDataList.get(position);
        if (phCarDetailData != null) {
            holder.vehicleName.setText(phCarDetailData.getName());
            holder.driverName.setText(phCarDetailData.getDriver_name());
            // If the last report was 20 minutes ago, the difference is 1,200,000 ms, above the
            // 900,000 ms limit, so the stale branch runs. At 10 minutes it is 600,000 ms, and the
            // moving/stopped branch runs instead.
            long currentTime = System.currentTimeMillis();

            // no position report for more than 15 minutes
            if (currentTime - Utility.getTimeMillis(phCarDetailData.getLasttime()) > 15*60*1000) {
                // With no lasttime, the status view shows the plain status without a
                // duration.
                if (phCarDetailData.getLasttime() != null && !"".equals(phCarDetailData.getLasttime())) {
                    String gpTime = Utility.calcStopTime(phCarDetailData.getLasttime());
                    // Concatenating the parsed status with the duration uses its string form, so
                    // this line drops any HTML styling that the single-argument setText calls
                    // keep.
                    holder.vehicleStatus.setText(Html.fromHtml(phCarDetailData.getStatus()) + " " + gpTime);
                } else {
                    holder.vehicleStatus.setText(Html.fromHtml(phCarDetailData.getStatus()));
                }
            } else {
                // A recent report with positive speed counts as moving, and the status is shown
                // with no duration.
                if (phCarDetailData.getSpeed() > 0) {
                    holder.vehicleStatus.setText(Html.fromHtml(phCarDetailData.getStatus()));
                } else {
                    // Zero or negative speed counts as stopped. The duration comes from the stop
                    // start time when that is present; otherwise it comes from the misfire time,
                    // but only when the status text contains one of the two stopped keywords.
                    holder.vehicleStatus.setTextColor(Color.parseColor("#DB01A0"));
                    if (phCarDetailData.getStartStopTime() != null && !"".equals(phCarDetailData.getStartStopTime())) {
                        String gpTime = Utility.calcStopTime(phCarDetailData.getStartStopTime());
                        holder.vehicleStatus.setText(Html.fromHtml(phCarDetailData.getStatus()) + " " + gpTime);
                    } else if (phCarDetailData.getStatus().contains("熄火") || phCarDetailData.getStatus().contains("静止")) {
                        if (phCarDetailData.getMisfireTime() != null && !"".equals(phCarDetailData.getMisfireTime())) {
                            String gpTime = Utility.calcStopTime(phCarDetailData.getMisfireTime());
                            holder.vehicleStatus.setText(Html.fromHtml(phCarDetailData.getStatus()) + " " + gpTime);
                        } else {
                            holder.vehicleStatus.setText(Html.fromHtml(phCarDetailData.getStatus()));
                        }
                    } else {
                        holder.vehicleStatus.setText(Html.fromHtml(phCarDetailData.getStatus()));
                    }
                }
            }

            holder.vehicleLocation.setText(phCarDetailData.getLoc());
            // The click handler captures the entry and position from this bind and does nothing
            // until a listener has been set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchClickListener != null)
                        searchClickListener.onSearchClick(phCarDetailData, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return phCarDetailDataList.size();
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row rebinds from the new
     * data.
     */
    public void setSearchResultData(List<PhCarDetailData> phCarDetailDataList) {
        this.phCarDetailDataList = phCarDetailDataList;
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked entry and the adapter position at which it was bound.
     */
    public interface OnSearchClickListener {
        void onSearchClick(PhCarDetailData phCarDetailData, int position);
    }

    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private TextView vehicleName;
        private TextView driverName;
        private TextView vehicleStatus;
        private TextView vehicleLocation;

        public SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);

            vehicleName = itemView.findViewById(R.id.sr_vehicle_name);
            driverName = itemView.findViewById(R.id.sr_driver_name);
            vehicleStatus = itemView.findViewById(R.id.sr_vehicle_status);
            vehicleLocation = itemView.findViewById(R.id.sr_vehicle_location);

        }
    }
}
