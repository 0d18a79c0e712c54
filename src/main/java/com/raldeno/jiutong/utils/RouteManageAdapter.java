/*
 * Shows route records in a RecyclerView, binding six fields of each RouteBean to a row inflated
 * from the route item layout. Rows are inflated with the context given to the constructor, and
 * each view holder caches its text views so that binding only sets text.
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
import com.raldeno.jiutong.bean.RouteBean;

import java.util.List;

public class RouteManageAdapter extends RecyclerView.Adapter<RouteManageAdapter.RouteViewHolder> {

    private Context mContext;
    private List<RouteBean> mList;

    public RouteManageAdapter(Context context, List<RouteBean> datas) {
        this.mContext = context;
        this.mList = datas;
    }

    @NonNull
    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_route_item, parent, false);
        return new RouteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
        // If getId returns an int, setText(int) would look it up as a string resource; appending
        // the empty string passes it as text instead.
        holder.routeId.setText(mList.get(position).getId() + "");
        holder.routeNo.setText(mList.get(position).getBillNo());
        holder.routeCompany.setText(mList.get(position).getCompany());
        holder.routeVehicle.setText(mList.get(position).getVehicle());
        holder.routeDriver.setText(mList.get(position).getDriver());
        holder.routeGood.setText(mList.get(position).getGood());
    }

    @Override
    public int getItemCount() {
        // Yields the list size, so an empty list gives 0 rows; the list itself must not be null.
        return mList.size() > 0 ? mList.size() : 0;
    }


    class RouteViewHolder extends RecyclerView.ViewHolder {

        TextView routeId;
        TextView routeNo;
        TextView routeCompany;
        TextView routeVehicle;
        TextView routeDriver;
        TextView routeGood;

        /**
         * Each text view is looked up once per holder, so onBindViewHolder does no view search
         * while the list scrolls.
         */
        public RouteViewHolder(@NonNull View itemView) {
            super(itemView);
            routeId = itemView.findViewById(R.id.routeId);
            routeNo = itemView.findViewById(R.id.routeNo);
            routeCompany = itemView.findViewById(R.id.routeCompany);
            routeVehicle = itemView.findViewById(R.id.routeVehicle);
            routeDriver = itemView.findViewById(R.id.routeDriver);
            routeGood = itemView.findViewById(R.id.routeGood);
        }
    }
}
