/*
 * Shows a flat, pre-ordered list of tree rows in a ListView, drawing each row with either a car
 * layout or a node layout depending on isCar, indented by its level. Selected cars live in
 * selectCarList, which the caller supplies through setSelectCarList and reads back through
 * getSelectCarList. Rows are matched to that list by text through isContains. Tapping a car row
 * toggles that car, and the checkbox of an expanded node adds or removes the whole run of car rows
 * directly below it. Every change calls notifyDataSetChanged, so getView redraws all checkboxes
 * from the list rather than from recycled widget state.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.CarTreeText;

import java.util.ArrayList;
import java.util.List;

/**车辆筛选树Adapter*/
public class SelCarsListAdapter extends BaseAdapter{

	/**
	 * Used to inflate row layouts and to read dimensions and colours.
	 */
	private Context mContext;
	/**
	 * Rows in display order, held by reference, so changes the caller makes to this list appear
	 * after notifyDataSetChanged; never null once constructed.
	 */
	private List<CarTreeText> showList;
	/**
	 * Selected cars, null until setSelectCarList runs; the node checkbox handlers and isAllCheck
	 * read it with no null check, so it must be set before expanded nodes are drawn.
	 */
	private List<CarTreeText> selectCarList;

	private static final String TAG = "SelCarsListAdapter";
	/**
	 * View type values must lie between 0 and getViewTypeCount() minus 1, as BaseAdapter requires.
	 */
	private static final int TYPE_CAR = 0;
	private static final int TYPE_NODE = 1;


	public SelCarsListAdapter(Context mContext, List<CarTreeText> showList) {
		if (null != showList){
			this.showList = showList;
		}else{
			this.showList = new ArrayList<CarTreeText>();
		}
		this.mContext = mContext;
	}

	public List<CarTreeText> getSelectCarList() {
		return selectCarList;
	}

	/**
	 * A null argument becomes an empty list, so the click handlers always have a list to add to.
	 */
	public void setSelectCarList(List<CarTreeText> selectCarList) {
		if (null != selectCarList){
            this.selectCarList = selectCarList;
        }else{
            this.selectCarList = new ArrayList<CarTreeText>();
        }
	}


	/**
	 * 返回item的ViewType,有节点和车辆这两种ViewType
	 */
	@Override
	public int getItemViewType(int position) {

		// Car rows and node rows use different layouts, so ListView only hands back a recycled
		// view of the same type.
		CarTreeText data = (CarTreeText) getItem(position);
		int viewType;
		if (data.isCar()) {
			viewType = TYPE_CAR;
		} else {
			viewType = TYPE_NODE;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two view type constants above.
		return 2;
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int pos) {
		return showList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CarTreeText data = (CarTreeText) showList.get(position);
		ViewHolder holder = null;
		CarViewHolder carViewHolder = null;
		// First pass inflates a layout and caches its child views in a holder kept as the view's
		// tag, or reuses the holder from a recycled view; only one of holder and carViewHolder
		// gets set.
		switch (getItemViewType(position)) {

			case TYPE_CAR:
				if (convertView == null) {
					carViewHolder = new CarViewHolder();
					convertView = View.inflate(mContext, R.layout.list_item_car, null);
					carViewHolder.id_treenode_label = convertView.findViewById(R.id.id_treenode_label);
					carViewHolder.ll_item = convertView.findViewById(R.id.ll_item);
					carViewHolder.view_item = convertView.findViewById(R.id.view_item);
					carViewHolder.cb_item_car = convertView.findViewById(R.id.cb_item_car);
					carViewHolder.if_way_bill = convertView.findViewById(R.id.if_way_bill);
					carViewHolder.type_label = convertView.findViewById(R.id.type_label);
					convertView.setTag(carViewHolder);
				} else {
					carViewHolder = (CarViewHolder) convertView.getTag();
				}
				break;
			case TYPE_NODE:
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.list_item_node, null);
					holder.id_treenode_label = convertView.findViewById(R.id.id_treenode_label);
					holder.no_area = convertView.findViewById(R.id.no_area);
					holder.ll_item = convertView.findViewById(R.id.ll_item);
					holder.view_item = convertView.findViewById(R.id.view_item);
					holder.view_item_shu = convertView.findViewById(R.id.view_item_shu);
					holder.iv_treenode_icon = convertView.findViewById(R.id.id_treenode_icon);
					holder.cb_item = convertView.findViewById(R.id.cb_item);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				break;

			default:
				break;
		}

		// Second pass binds the row's data into the holder picked above.
		switch (getItemViewType(position)) {
			case TYPE_CAR:
				//车辆名称
				carViewHolder.id_treenode_label.setText(showList.get(position).getText());
				// Level 0 car rows are indented as if at level 4; e.g. a level 2 car gets 2 times
				// textsize_0 of label padding and a marker 2 times textsize_3 wide, a level 0 car
				// 4 times each.
				int num = data.getLevel()==0?4:data.getLevel();
				// Reset first because a recycled view keeps the visibility of the row it showed
				// before.
				carViewHolder.if_way_bill.setVisibility(View.GONE);
				if (showList.get(position).getZero() == 1){
					carViewHolder.if_way_bill.setVisibility(View.VISIBLE);
				}

				carViewHolder.ll_item.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_2),
						carViewHolder.view_item.getPaddingTop() , 0, carViewHolder.view_item.getPaddingBottom());
				carViewHolder.id_treenode_label.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_0) * num, 0, 0, 0);
				android.view.ViewGroup.LayoutParams lp = carViewHolder.view_item.getLayoutParams();
				lp.width = Utility.getDpAsPx(mContext, R.dimen.textsize_3)*num;
				carViewHolder.view_item.setLayoutParams(lp);
				//车辆选择
				carViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Guards against a list that shrank after the listener was bound.
						if (showList != null && showList.size() > position) {
							CarTreeText data = (CarTreeText) getItem(position);
							CheckBox cb_item_car = v.findViewById(R.id.cb_item_car);
							// The checkbox is flipped at once, but the redraw below sets it again
							// from selectCarList, so the list is what decides the final state.
							if (cb_item_car.isChecked()){
								cb_item_car.setChecked(false);
							}else{
								cb_item_car.setChecked(true);
							}
							if (selectCarList != null) {
								// A car already in the selection (same text) is removed by its
								// index; otherwise it is added.
								int flag = isContains(selectCarList,data);
								if (flag != -1) {
									selectCarList.remove(flag);
								} else {
									selectCarList.add((CarTreeText) getItem(position));
								}
							}
							notifyDataSetChanged();
						}
					}
				});
				// Checkbox state comes from the selection on each bind, overwriting whatever a
				// recycled view showed.
				if (selectCarList != null){
					if (isContains(selectCarList,showList.get(position)) != -1){
						carViewHolder.cb_item_car.setChecked(true);
					}else{
						carViewHolder.cb_item_car.setChecked(false);
					}
				}
				break;

			case TYPE_NODE:
				//展开收起效果
				holder.id_treenode_label.setText(showList.get(position).getText().toString());
				// Node rows indent by their raw level, so a level 0 node gets no label padding and
				// a zero-width marker, unlike a level 0 car.
				int level = data.getLevel();
				holder.no_area.setText(showList.get(position).getDeptNum());

				holder.ll_item.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_2), holder.view_item.getPaddingTop(), 0, holder.view_item.getPaddingBottom());
				android.view.ViewGroup.LayoutParams paramsNode = holder.view_item.getLayoutParams();
				paramsNode.width = Utility.getDpAsPx(mContext, R.dimen.textsize_3)* level;
				holder.view_item.setLayoutParams(paramsNode);

				holder.id_treenode_label.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_0) * level, 0, 0, 0);
				// Nested nodes get the bg colour, visible connector views and plus or minus icons;
				// top-level nodes are handled in the else branch.
				if (data.getLevel() >0) {
					// 展开二级
					holder.ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.bg));
					holder.view_item.setVisibility(View.VISIBLE);
					holder.view_item_shu.setVisibility(View.VISIBLE);
					// 展开 与关闭判断
					if (data.isExpanded()) {
						holder.iv_treenode_icon.setBackgroundResource(R.mipmap.jian);
					} else {
						holder.iv_treenode_icon.setBackgroundResource(R.mipmap.jia);
					}
					// 展开二级以上判断
					if (data.isHasChild()) {
						holder.cb_item.setVisibility(View.INVISIBLE);

					} else {
						// The checkbox shows only while the node is expanded, since it acts on the
						// car rows listed beneath it.
						if (data.isExpanded()){
							holder.cb_item.setVisibility(View.VISIBLE);
							if (isAllCheck(position)) {
								holder.cb_item.setChecked(true);
							} else {
								holder.cb_item.setChecked(false);
							}
							//勾选或取消该节点下的全部车辆
							holder.cb_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (showList != null && showList.size() > position) {
										CarTreeText tmpData = (CarTreeText) getItem(position);
										final CheckBox cb_item = v.findViewById(R.id.cb_item);
										if (cb_item.getVisibility() == View.VISIBLE){
											if (cb_item.isChecked()){
												// Walks the consecutive car rows after the node and
												// stops at the next non-car row; e.g. node at 3,
												// cars at 4 to 6 and a node at 7 selects cars 4, 5
												// and 6.
												if (position+1 < showList.size() && ((CarTreeText)showList.get(position+1)).isCar()){
													for (int i=position+1;i<showList.size();i++){
														if (showList.get(i).isCar()){
															// Skips cars already selected, so the list holds no
															// duplicate texts.
															if (isContains(selectCarList,showList.get(i)) == -1){
																selectCarList.add(showList.get(i));
															}
														}else{
															break;
														}
													}
												}
											}else{
												if (position+1 < showList.size() && ((CarTreeText)showList.get(position+1)).isCar()){
													for (int i=position+1;i<showList.size();i++){
														if (showList.get(i).isCar()){
															// Unchecking removes each car of that run that is
															// currently selected.
															int flag = isContains(selectCarList,showList.get(i));
															if (flag != -1){
																selectCarList.remove(flag);
															}
														}else{
															break;
														}
													}
												}
											}
											notifyDataSetChanged();
										}
									}
								}
							});
						}else{
							holder.cb_item.setVisibility(View.INVISIBLE);
						}
					}
				}else{
					holder.ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
					holder.view_item.setVisibility(View.GONE);
					holder.view_item_shu.setVisibility(View.GONE);
					if (data.isExpanded()){
						holder.iv_treenode_icon.setBackgroundResource(R.mipmap.xiangxia);
						// Among top-level nodes only deptType 3 shows the select-all checkbox,
						// with the same add and remove behaviour as nested leaf nodes.
						if (data.getDeptType() == 3){
							holder.cb_item.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_1),0,0,0);
							holder.cb_item.setVisibility(View.VISIBLE);
							holder.cb_item.setChecked(isAllCheck(position));
							holder.cb_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (showList != null && showList.size() > position) {
										CarTreeText tmpData = (CarTreeText) getItem(position);
										final CheckBox cb_item = v.findViewById(R.id.cb_item);
										if (cb_item.getVisibility() == View.VISIBLE){
											if (cb_item.isChecked()){
												if (position+1 < showList.size() && ((CarTreeText)showList.get(position+1)).isCar()){
													for (int i=position+1;i<showList.size();i++){
														if (showList.get(i).isCar()){
															if (isContains(selectCarList,showList.get(i)) == -1){
																selectCarList.add(showList.get(i));
															}
														}else{
															break;
														}
													}
												}
											}else{
												if (position+1 < showList.size() && ((CarTreeText)showList.get(position+1)).isCar()){
													for (int i=position+1;i<showList.size();i++){
														if (showList.get(i).isCar()){
															int flag = isContains(selectCarList,showList.get(i));
															if (flag != -1){
																selectCarList.remove(flag);
															}
														}else{
															break;
														}
													}
												}
											}
											notifyDataSetChanged();
										}
									}
								}
							});
						}else{
							holder.cb_item.setVisibility(View.INVISIBLE);
						}
					}else{
						// Collapsed top-level nodes never show a checkbox.
						holder.iv_treenode_icon.setBackgroundResource(R.mipmap.xiangyou);
						holder.cb_item.setVisibility(View.INVISIBLE);
					}
				}
				break;

			default:
				break;
		}

		return convertView;
	}

	/**
	 * Linear scan returning the index of the first entry whose text equals data's text, or -1;
	 * identity is text only, so two cars with equal text count as one, and data.getText() must not
	 * be null.
	 */
	public int isContains(List<CarTreeText> selectCarList,CarTreeText data){
		int flag = -1;
		for (int i=0;i<selectCarList.size();i++){
			if (data.getText().equals(selectCarList.get(i).getText())){
				flag = i;
				break;
			}
		}
		return flag;
	}

	/**
	 * True only for an expanded node followed by at least one car row with every car in that run
	 * selected; e.g. cars 4 and 5 selected but 6 not gives false, and a node with no car rows
	 * below gives false.
	 */
	public boolean isAllCheck(int position){
		boolean isAllCheck = false;
		CarTreeText tmpData = (CarTreeText) getItem(position);
		if (!tmpData.isCar()){
			if (tmpData.isExpanded()){
				if (position+1 < showList.size() && ((CarTreeText)showList.get(position+1)).isCar()){
					for (int i=position+1;i<showList.size();i++){
						if (showList.get(i).isCar()){
							if (isContains(selectCarList,showList.get(i)) == -1){
								isAllCheck = false;
								break;
							}else{
								isAllCheck = true;
							}
						}else{
							break;
						}
					}
				}
			}
		}
		return isAllCheck;
	}


	/**
	 * Cached child views of a node row.
	 */
	class ViewHolder {
		TextView id_treenode_label;
		TextView no_area;
		LinearLayout ll_item;
		View view_item_shu;
		View view_item;
		ImageView iv_treenode_icon;
		CheckBox cb_item;

	}

	/**
	 * Cached child views of a car row.
	 */
	class CarViewHolder {
		LinearLayout ll_item;
		TextView id_treenode_label;
		View view_item;
		CheckBox cb_item_car;
		TextView if_way_bill;
		TextView type_label;

	}

}
