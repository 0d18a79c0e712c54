/*
 * Base BaseAdapter for list views. getView gets a holder for the row from
 * ViewHolder.getViewHolder, passing the recycled convertView and the layout id. It gives that
 * holder, the item and the position to the subclass's convert, and then returns the holder's view.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行从 layoutId 布局生成，并由 ViewHolder 缓存子控件，子类只需在 convert 中填数据。
 * 数据列表引用调用方的列表，调用方修改后调用 notifyDataSetChanged 即可。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConverView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    protected void log_e(String msg) {
        // The tag is the subclass's simple name, and String.valueOf turns a null message into
        // "null".
        Log.e(getClass().getSimpleName(), String.valueOf(msg));
    }
}
