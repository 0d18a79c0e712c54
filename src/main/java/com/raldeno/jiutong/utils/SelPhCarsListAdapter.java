/*
 * Shows a flattened tree of department nodes and cars in a ListView using two row layouts, and
 * records the user's car choices in two caller-supplied lists. Tapping a car row toggles its
 * checkbox and flips that car's membership in selectCarList, and in cancelCarList under a
 * stored-preference condition. A group checkbox on an expanded node adds or removes the whole run
 * of car rows directly below it. Membership is tested by isContains on display text, and each
 * change ends with notifyDataSetChanged so getView redraws every checkbox from the lists. Both
 * setters should be called before node rows with group checkboxes are drawn or tapped, because
 * those paths read the lists without null checks.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.CarTreeText;
import com.cyrevo.framework.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SelPhCarsListAdapter extends BaseAdapter

{
    private static final String TAG = "SelPhCarsListAdapter";

    /**
     * Rows in display order. A node's cars must sit directly after its row, because the group
     * checkbox and isAllCheck walk forward from the node until the first non-car row. Never null
     * after the constructor.
     */
    private List<CarTreeText> showList;
    /**
     * Chosen cars. Stays null until setSelectCarList is called, and holds the caller's own list
     * object, so every add and remove made here is visible to the caller.
     */
    private List<CarTreeText> selectCarList;
    /**
     * Cars collected for cancelling. Like selectCarList, it is the caller's list and stays null
     * until its setter runs.
     */
    private List<CarTreeText> cancelCarList;

    private Context mContext;

    /**
     * A null list becomes an empty one, so getCount returns 0 and no row is drawn.
     */
    public SelPhCarsListAdapter(Context mContext, List<CarTreeText> showList) {

        if (showList != null)
            this.showList = showList;
        else
            this.showList = new ArrayList<CarTreeText>();

        this.mContext = mContext;
    }


    /**
     * Returns the same instance that row clicks edit, or null if no list was ever set.
     */
    public List<CarTreeText> getSelectCarList() {
        return selectCarList;
    }


    /**
     * A null argument is replaced by a fresh empty list, so the click handlers always have a list
     * to edit.
     */
    public void setSelectCarList(List<CarTreeText> selectCarList) {
        if (selectCarList != null)
            this.selectCarList = selectCarList;
        else
            this.selectCarList = new ArrayList<CarTreeText>();
    }

    /**
     * Same null handling as setSelectCarList.
     */
    public void setCancelCarList(List<CarTreeText> cancelCarList) {
        if (cancelCarList != null)
            this.cancelCarList = cancelCarList;
        else
            this.cancelCarList = new ArrayList<CarTreeText>();
    }



    //判断是否车辆
    private static final int TYPE_CAR = 0;
    /**
     * These values double as view-type indexes, so they must stay in the range 0 to
     * getViewTypeCount() minus 1.
     */
    private static final int TYPE_NODE = 1;


    @Override
    public int getViewTypeCount() {
        // One layout for car rows and one for node rows. The ListView hands back recycled views
        // only for the matching type, which keeps the tag casts in getView valid.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        // Every item must be a CarTreeText, or the cast throws.
        Object adt = getItem(position);
        if (((CarTreeText) adt).isCar()) {
            return TYPE_CAR;
        } else {
            return TYPE_NODE;
        }
    }


    @Override
    public int getCount()
    {
        return showList.size();
    }


    @Override
    public Object getItem(int position)
    {
        return showList.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift whenever showList changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {


        // Only the holder that matches the row type is filled. The other stays null and is never
        // read on that path.
        ViewHolder holder = null;
        CarViewHolder carViewHolder = null;

        final CarTreeText carTreeText = showList.get(position);

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_CAR:

                // A fresh car row inflates list_item_ph_car and stores its child views in the tag,
                // so later binds can skip findViewById.
                if (convertView == null) {
                    carViewHolder = new CarViewHolder();
                    convertView = View.inflate(mContext,
                            R.layout.list_item_ph_car, null);

                    carViewHolder.id_treenode_label = convertView.findViewById(R.id.id_treenode_label);

                    carViewHolder.ll_item = convertView.findViewById(R.id.ll_item);

                    carViewHolder.view_item = convertView.findViewById(R.id.view_item);

                    carViewHolder.cb_item_car = convertView.findViewById(R.id.cb_item_car);

                    carViewHolder.type_label = convertView.findViewById(R.id.type_label);


                    convertView.setTag(carViewHolder);
                } else {
                    carViewHolder = (CarViewHolder) convertView.getTag();

                }
                break;
            case TYPE_NODE:


                // A fresh node row inflates list_item_node and stores its child views in the tag,
                // the same way car rows do.
                if (convertView == null) {
                    holder = new ViewHolder();

                    convertView = View.inflate(mContext,
                            R.layout.list_item_node, null);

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






        // The first switch obtained a holder. This switch binds the data and listeners for that
        // row type.
        switch (getItemViewType(position)) {

            case TYPE_CAR:


                if (showList != null && showList.size() > 0) {
                    carViewHolder.id_treenode_label.setText(showList.get(position).getText());

                    carViewHolder.type_label.setVisibility(View.VISIBLE);

                    // With a stop time, the label shows the status followed by the stop time, or
                    // is emptied when there is no status. Concatenating the Spanned from
                    // Html.fromHtml with a String uses its plain text, so styling is lost in that
                    // branch but kept in the setText(Spanned) branch below.
                    if (showList.get(position).getStopTime() != null && !showList.get(position).getStopTime().equals("")) {
                        if (showList.get(position).getStatus() != null && !showList.get(position).getStatus().equals(""))
                            carViewHolder.type_label.setText(Html.fromHtml(showList.get(position).getStatus()) + " " + showList.get(position).getStopTime());
                        else
                            carViewHolder.type_label.setText("");

                    } else {
                        if (showList.get(position).getStatus() != null && !showList.get(position).getStatus().equals(""))
                            carViewHolder.type_label.setText(Html.fromHtml(showList.get(position).getStatus()));
                        else
                            carViewHolder.type_label.setText("");

                    }


                    // The text colour comes from the status markup: the status is split on single
                    // quotes and the second piece is taken. For example, <font
                    // color='#FF0000'>Run</font> splits into three pieces and yields #FF0000. With
                    // fewer than three pieces, or no '#', the colour is black. The quoted piece
                    // must be a string Color.parseColor accepts, or it throws.
                    if (showList.get(position).getStatus() != null && showList.get(position).getStatus().contains("#")) {
                        String[] mStrings = showList.get(position).getStatus().split("'");

                        if (mStrings.length > 2)
                            carViewHolder.type_label.setTextColor(Color.parseColor(mStrings[1]));
                        else
                            carViewHolder.type_label.setTextColor(Color.parseColor("#000000"));
                    } else {
                        carViewHolder.type_label.setTextColor(Color.parseColor("#000000"));
                    }

                }


                // Car rows treat level 0 as depth 4. For example, level 2 gives a label indent of
                // 2 × textsize_0 and a guide width of 2 × textsize_3, in pixels.
                int carLevel = carTreeText.getLevel() == 0 ? 4 : carTreeText.getLevel();
                // Left padding comes from textsize_2, while top and bottom padding are copied from
                // view_item.
                carViewHolder.ll_item.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_2), carViewHolder.view_item.getPaddingTop(), 0,
                        carViewHolder.view_item.getPaddingBottom());

                carViewHolder.id_treenode_label.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_0) * carLevel, 0, 0, 0);

                ViewGroup.LayoutParams linearParams = carViewHolder.view_item.getLayoutParams();
                linearParams.width = Utility.getDpAsPx(mContext, R.dimen.textsize_3)*carLevel;
                carViewHolder.view_item.setLayoutParams(linearParams);

                // The listener is replaced on every bind, so a recycled row always acts on the
                // position it was last bound to.
                carViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {



                        if (showList != null && showList.size() > position) {

                            CarTreeText mTreeText = (CarTreeText) getItem(position);

                            // v is ll_item, and its checkbox is toggled by hand because the tap
                            // lands on the row, not on the box.
                            CheckBox checkBox = v.findViewById(R.id.cb_item_car);


                            if (checkBox.isChecked()) {

                                checkBox.setChecked(false);

                            }else {
                                checkBox.setChecked(true);
                            }




                            // Toggles membership: an entry whose text matches is removed,
                            // otherwise the car is added.
                            if (selectCarList != null){

                                int post = isContains(selectCarList, mTreeText);

                                if (post != -1)
                                    selectCarList.remove(post);
                                else
                                    selectCarList.add((CarTreeText) getItem(position));
                            }

                            // A car already in cancelCarList is removed. One not in it is added
                            // only when the stored value for "isCancel" equals "f".
                            if (cancelCarList != null){

                                int post = isContains(cancelCarList, mTreeText);

                                if (post != -1)
                                    cancelCarList.remove(post);
                                else if (SharedPreferencesUtil.get(mContext,"isCancel").equals("f"))
                                    cancelCarList.add((CarTreeText) getItem(position));

                            }



                            // The redraw makes getView recompute every checkbox from the updated
                            // lists.
                            notifyDataSetChanged();
                        }




                    }
                });


                // The checkbox shows membership in selectCarList. If that list is null, the box
                // keeps whatever state the recycled view had.
                if (selectCarList != null){
                    if (isContains(selectCarList,showList.get(position)) != -1)
                        carViewHolder.cb_item_car.setChecked(true);
                    else
                        carViewHolder.cb_item_car.setChecked(false);
                }

                break;
            case TYPE_NODE:


                // no_area shows the node's getDeptNum value next to its text.
                holder.id_treenode_label.setText(showList.get(position).getText().toString());

                // Unlike car rows, a level-0 node gets zero indent and a zero-width guide view.
                int level = carTreeText.getLevel();
                holder.no_area.setText(showList.get(position).getDeptNum());


                holder.ll_item.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_2), holder.view_item.getPaddingTop(), 0,
                        holder.view_item.getPaddingBottom());

                ViewGroup.LayoutParams layout = holder.view_item.getLayoutParams();
                layout.width = Utility.getDpAsPx(mContext, R.dimen.textsize_3) * level;
                holder.view_item.setLayoutParams(layout);

                holder.id_treenode_label.setPadding(Utility.getDpAsPx(mContext, R.dimen.textsize_0) * level, 0, 0, 0);

                // Nested nodes get the bg colour and visible guide lines, with the jian icon when
                // expanded and jia when collapsed.
                if (carTreeText.getLevel() > 0) {
                    holder.ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.bg));
                    holder.view_item.setVisibility(View.VISIBLE);
                    holder.view_item_shu.setVisibility(View.VISIBLE);
                    if (carTreeText.isExpanded()) {
                        holder.iv_treenode_icon.setBackgroundResource(R.mipmap.jian);
                    } else {
                        holder.iv_treenode_icon.setBackgroundResource(R.mipmap.jia);
                    }

                    // Nodes that have child nodes get no group checkbox. Only an expanded leaf
                    // node, whose car rows are listed below it, shows one.
                    if (carTreeText.isHasChild()) {

                        holder.cb_item.setVisibility(View.INVISIBLE);
                    } else {//不是车辆 单仍然可以展开
                        if (carTreeText.isExpanded()) {

                            holder.cb_item.setVisibility(View.VISIBLE);


                            // Checked only when every car row directly below this node is
                            // selected. See isAllCheck.
                            if (isAllCheck(position))
                                holder.cb_item.setChecked(true);
                            else
                                holder.cb_item.setChecked(false);

                            // By the time onClick runs, the CheckBox has already toggled itself,
                            // so isChecked() is the new state the user wants.
                            holder.cb_item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    if (showList != null && showList.size() > position) {

                                        CarTreeText mTreeText = (CarTreeText) getItem(position);

                                        CheckBox checkBox = v.findViewById(R.id.cb_item);


                                        if (checkBox.getVisibility() == View.VISIBLE) {

                                            if (checkBox.isChecked()) {

                                                // Walks the run of car rows from position + 1 to the
                                                // first non-car row or the end. For example, with
                                                // this node at 3, cars at 4 and 5 and a node at 6,
                                                // only rows 4 and 5 change.
                                                if (position + 1 < showList.size() && showList.get(position + 1).isCar()) {//后面有没有车辆不是，没有车辆就不执行


                                                    //选中

                                                    for (int i = position + 1; i < showList.size() && showList.get(i).isCar(); i++) {
                                                        // Checking a group adds each missing car to
                                                        // selectCarList and drops it from cancelCarList, so
                                                        // a car is never left in both lists.
                                                        if (isContains(selectCarList, showList.get(i)) == -1)
                                                            selectCarList.add(showList.get(i));

                                                        int post = isContains(cancelCarList, showList.get(i));
                                                        if (post != -1)
                                                            cancelCarList.remove(post);

                                                    }
                                                }

                                            } else {


                                                // Unchecking does the reverse over the same run:
                                                // each car leaves selectCarList and joins
                                                // cancelCarList if it is absent.
                                                if (position + 1 < showList.size() && showList.get(position + 1).isCar()) {//后面有没有车辆不是，没有车辆就不执行

                                                    for (int i = position + 1; i < showList.size() && showList.get(i).isCar(); i++) {
                                                        int post = isContains(selectCarList, showList.get(i));
                                                        if (post != -1)
                                                            selectCarList.remove(post);


                                                        if (isContains(cancelCarList, showList.get(i)) == -1)
                                                            cancelCarList.add(showList.get(i));

                                                    }
                                                }

                                            }

                                            // Redraws so each car row's checkbox matches the
                                            // lists.
                                            notifyDataSetChanged();
                                        }

                                    }

                                }
                            });

                        }else {
                            holder.cb_item.setVisibility(View.INVISIBLE);
                        }

                    }
                } else {
                    // Top-level nodes use a white background, hide the guide lines, and use the
                    // xiangxia or xiangyou arrow.
                    holder.ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                    holder.view_item.setVisibility(View.GONE);
                    holder.view_item_shu.setVisibility(View.GONE);
                    if (carTreeText.isExpanded()) {
                        holder.iv_treenode_icon.setBackgroundResource(R.mipmap.xiangxia);
                        // Among top-level nodes, only an expanded one with deptType 3 gets a group
                        // checkbox, indented by textsize_1.
                        if (carTreeText.getDeptType() == 3) {
                            holder.cb_item.setPadding(Utility.getDpAsPx(mContext,R.dimen.textsize_1),0,0,0);
                            holder.cb_item.setVisibility(View.VISIBLE);
                            holder.cb_item.setChecked(isAllCheck(position));
                            // Same select and cancel walk as the nested-node handler above.
                            holder.cb_item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (showList != null && showList.size() > position) {

                                        CarTreeText mTreeText = (CarTreeText) getItem(position);

                                        CheckBox checkBox = v.findViewById(R.id.cb_item);


                                        if (checkBox.getVisibility() == View.VISIBLE) {

                                            if (checkBox.isChecked()) {

                                                if (position + 1 < showList.size() && showList.get(position + 1).isCar()) {//后面有没有车辆不是，没有车辆就不执行


                                                    //选中

                                                    for (int i = position + 1; i < showList.size() && showList.get(i).isCar(); i++) {
                                                        if (isContains(selectCarList, showList.get(i)) == -1)
                                                            selectCarList.add(showList.get(i));

                                                        int post = isContains(cancelCarList, showList.get(i));
                                                        if (post != -1)
                                                            cancelCarList.remove(post);

                                                    }
                                                }

                                            } else {


                                                if (position + 1 < showList.size() && showList.get(position + 1).isCar()) {//后面有没有车辆不是，没有车辆就不执行

                                                    for (int i = position + 1; i < showList.size() && showList.get(i).isCar(); i++) {
                                                        int post = isContains(selectCarList, showList.get(i));
                                                        if (post != -1)
                                                            selectCarList.remove(post);


                                                        if (isContains(cancelCarList, showList.get(i)) == -1)
                                                            cancelCarList.add(showList.get(i));

                                                    }
                                                }

                                            }

                                            notifyDataSetChanged();
                                        }

                                    }

                                }
                            });
                        } else {
                            holder.cb_item.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Collapsed top-level nodes never show a checkbox, since none of their
                        // cars are listed.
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
     * A linear search that returns the first index whose entry has equal getText(), or -1. Two
     * different cars with the same text count as one entry.
     */
    public int isContains(List<CarTreeText> mList,CarTreeText mTreeText){
        for (int i =0;i < mList.size();i++){
            if (mTreeText.getText().equals(mList.get(i).getText())){
                return i;
            }
        }

        return -1;
    }


    /**
     * True only for an expanded non-car row that is followed by at least one car row, with every
     * car in that run in selectCarList. For example, cars at 4 and 5, both selected, then a node
     * at 6 gives true for row 3. A node with no car rows below gives false.
     */
    public boolean  isAllCheck(int position){
        boolean isSelect = false;

        CarTreeText mTreeText = showList.get(position);
        if (!mTreeText.isCar()) {
            if (mTreeText.isExpanded()){
                for (int i =position+1;i < showList.size();i++){
                    if (showList.get(i).isCar()){
                        if (isContains(selectCarList,showList.get(i)) == -1)
                            return false;
                        isSelect = true;
                    }else {
                        return isSelect;
                    }
                }
            }
        }
        return isSelect;

    }


    /**
     * Child views cached in the tag of a node row.
     */
    class ViewHolder {
        LinearLayout ll_item;
        View view_item;
        View view_item_shu;
        ImageView iv_treenode_icon;
        TextView id_treenode_label;
        TextView no_area;
        CheckBox cb_item;
    }

    /**
     * Child views cached in the tag of a car row.
     */
    class CarViewHolder {
        LinearLayout ll_item;
        TextView type_label;
        View view_item;
        CheckBox cb_item_car;
        TextView id_treenode_label;
    }

}
