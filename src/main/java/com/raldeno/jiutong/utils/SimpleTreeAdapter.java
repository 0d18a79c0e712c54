/*
 * Renders each visible node of the tree library's adapter as one row: an expand or collapse icon
 * and the node name. The constructor swaps in the app's arrow images, and each recycled row caches
 * its views in a ViewHolder.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.zhy.tree.bean.Node;
import com.zhy.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 部门树Adapter：每行一个节点，左侧为展开/收起图标，右侧为名称
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        // Replaces the base adapter's collapse and expand icon ids with the app's arrow images
        // after the base constructor has run.
        mIconCollapse = R.mipmap.xiangyou;
        mIconExpand = R.mipmap.xiangxia;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The ListView recycles rows; a new row is inflated and its views cached in the tag only
        // when no recycled row is given.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_node, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.id_treenode_icon);
            viewHolder.label = convertView.findViewById(R.id.id_treenode_label);
            // 部门树只浏览，不勾选
            View cb = convertView.findViewById(R.id.cb_item);
            if (cb != null) {
                cb.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon of -1 hides the image but keeps its space, so labels stay aligned across levels.
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        viewHolder.label.setText(node.getName());
        return convertView;
    }

    private static final class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
