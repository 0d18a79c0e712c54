/*
 * Draws a read-only list of CarTreeText entries with one layout per row, indenting each label and
 * widening a marker view in proportion to the entry's level. Views are recycled through a holder
 * stored as the tag. The list is held by reference and never null-checked, so it must be non-null.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.CarTreeText;

import java.util.List;

/**单位筛选树Adapter*/
public class SelCompanyListAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Entries to draw, one per row; changes the caller makes show up after notifyDataSetChanged.
	 */
	private List<CarTreeText> selectCarList;

	public SelCompanyListAdapter(Context mContext,List<CarTreeText> selectCarList) {
		this.mContext = mContext;
		this.selectCarList = selectCarList;
	}

	@Override
	public int getCount() {
		return selectCarList.size();
	}

	@Override
	public Object getItem(int pos) {
		return selectCarList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CarTreeText data = (CarTreeText) selectCarList.get(position);
		CompanyViewHolder holder = null;
		// Reuses cached child views from a recycled row; otherwise inflates the layout and caches
		// them.
		if (convertView == null) {
			holder = new CompanyViewHolder();
			convertView = View.inflate(mContext, R.layout.list_item_company, null);
			holder.id_treenode_label = convertView.findViewById(R.id.id_treenode_label);
			holder.ll_item = convertView.findViewById(R.id.ll_item);
			holder.view_item = convertView.findViewById(R.id.view_item);
			convertView.setTag(holder);
		} else {
			holder = (CompanyViewHolder) convertView.getTag();
		}


		holder.id_treenode_label.setText(selectCarList.get(position).getText());
		//按层级缩进
		int num = data.getLevel()==0?4:data.getLevel();
		holder.ll_item.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_2),
				holder.view_item.getPaddingTop(), 0, holder.view_item.getPaddingBottom());
		holder.id_treenode_label.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_0) * num, 0, 0, 0);

		android.view.ViewGroup.LayoutParams lp = holder.view_item.getLayoutParams();
		lp.width = Utility.getDpAsPx(mContext, R.dimen.textsize_3)*num;
		holder.view_item.setLayoutParams(lp);

		return convertView;
	}

	public class CompanyViewHolder {
		TextView id_treenode_label;
		LinearLayout ll_item;
		View view_item;

	}
}
