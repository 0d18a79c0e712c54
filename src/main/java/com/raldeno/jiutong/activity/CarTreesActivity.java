/*
 * Shows a department tree as nested lists. On start it requests the tree once, but only if
 * Utility.getUserStatus returns false. It puts the root's name into a text view and the root's
 * direct children into the top-level list. Each row is drawn by MyAdapter. Tapping the label of a
 * row that has children reveals that row's own ChildListView and gives it a new MyAdapter over
 * those children, so deeper levels are built only on demand. mDatas is the list the top adapter
 * reads, so the response appends to it and then notifies that adapter.
 */
package com.raldeno.jiutong.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BaseBean;
import com.raldeno.jiutong.bean.CarTreeData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.SimpleTreeAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.ViewHolder;
import com.raldeno.jiutong.view.ChildListView;
import com.cyrevo.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CarTreesActivity extends BaseActivity {

    private static final String TAG = "CarTreesActivity";
    /**
     * Backing list shared with the top-level adapter; it is filled only by the success callback,
     * which appends rather than replaces.
     */
    private List<CarTreeData> mDatas = new ArrayList<CarTreeData>();
    private SimpleTreeAdapter mAdapter;
    private TextView mTv;
    private ChildListView mTree;
    private MyAdapter myAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cartree);
        super.onCreate(savedInstanceState);
    }

    protected void findView() {
        mTv = findViewById(R.id.tv);
        mTree = findViewById(R.id.id_tree);
        // The adapter is bound to the still-empty mDatas; items added to that same list later
        // appear after notifyDataSetChanged.
        myAdapter = new MyAdapter(mContext, mDatas, R.layout.list_item);
        mTree.setAdapter(myAdapter);
    }

    @Override
    protected void getExtras() {
        // The tree request is sent only when the stored user status is false; otherwise the list
        // stays empty.
        if (!Utility.getUserStatus(mSharePreference)) {
            getMutiData();
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 获取车辆树
     */
    private void getMutiData() {
        // Sent with no parameters; this listener never reads its count argument, so the 0 does not
        // distinguish responses here.
        httpMager.getMetd(mContext, ServerUrlConstant.FINDUSERDEPTTREE.getMethod()
                , null, listener, 0, true, mContext.getString(R.string.logining), false);
    }

    /**
     * 车辆树请求返回
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int count) {
            Log.d(TAG, "httpSuccessListener: " + response);
            if (response != null && !response.equals("")) {
                // Every JSON null becomes an empty string before parsing, e.g. {"name":null} turns
                // into {"name":""}.
                response = response.replaceAll(":null", ":\"\"");
                BaseBean baseBean = Utility.getJsonParseObject(response, BaseBean.class);
                CarTreeData data = baseBean.getOrgTree();
                mTv.setText(data.getName());
                ToastUtil.showShortToast(mContext, "dd=" + data.getChildren().size());
                // Appends the root's children; each further successful response would add another
                // copy after the first set.
                mDatas.addAll(data.getChildren());
                myAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void httpFalseListener(String string, int count) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int count) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };

    class MyAdapter extends CommonAdapter<CarTreeData> {

        public MyAdapter(Context context, List<CarTreeData> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final CarTreeData item, int position) {
            holder.setText(R.id.id_treenode_label, item.getName());

            // Only rows with children get a click listener; a childless row shows a short toast
            // instead.
            if (item.getChildren().size() > 0) {
                final ChildListView lv = holder.getConverView().findViewById(R.id.lv);
                TextView textView = holder.getConverView().findViewById(R.id.id_treenode_label);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lv.setVisibility(View.VISIBLE);
                        // Each tap builds a new adapter over the same child list, so the nested
                        // list is rebuilt rather than toggled and stays visible once shown.
                        MyAdapter adapter = new MyAdapter(mContext, item.getChildren(), R.layout.list_item);
                        lv.setAdapter(adapter);
                    }
                });
            } else {
                ToastUtil.showShortToast(mContext, "0");
            }
        }
    }

}
