/*
 * List adapter that shows each string of the given list in one inflated item_pop_string row,
 * reusing recycled rows.
 */
package com.raldeno.jiutong.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.jiutong.R;

import java.util.List;

/**
 * 字符串选择弹窗的列表适配器，每行一个文字
 */
public class StringPopAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> mData;

    public StringPopAdapter(Activity context, List<String> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their text is replaced. The list is held by reference,
        // so the caller's changes show after notifyDataSetChanged.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pop_string, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.tv_pop_string);
        tv.setText(mData.get(position));
        return convertView;
    }
}
