/*
 * Lists the cars the current user has registered. onCreate posts userName (from the "cur_name"
 * preference) to the queryPersonalCars endpoint. Parsed WeizhangData records are appended to
 * listBean, and MyAdapter shows each one by its car number. Tapping a row opens
 * WeizhangSearchActivity in direct-query mode for that car.
 */
package com.raldeno.jiutong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.WeizhangData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.ViewHolder;
import com.cyrevo.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//已添加车辆列表，点击进入违章查询
public class WeizhangSearchAddActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "WeizhangSearchAddActivi";
    private MyAdapter adapter;
    private ListView mListView;
    private ArrayList<WeizhangData> listBean = new ArrayList<WeizhangData>();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_weizhang_search_add);

        super.onCreate(savedInstanceState);

        // Fetched once per creation. onResume does not refetch, so a car added while this screen
        // is open appears only after it is reopened.
        getAddedCarData();


    }

    @Override
    protected void getExtras() {

    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.car_search_title));
        mListView = findViewById(R.id.ptfAll);
        adapter = new MyAdapter(mContext, listBean, R.layout.item_search_weizhang);
        mListView.setAdapter(adapter);
        LinearLayout ly_empty = this.findViewById(R.id.ly_empty);
        mListView.setEmptyView(ly_empty);


    }


    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, WeizhangSearchActivity.class);
                // The row id is used as an index into listBean, so the adapter's item ids must
                // equal list positions.
                intent.putExtra("carNum", listBean.get((int) id).getCarNum());
                // setFlags replaces every intent flag with 1, which is the exact value
                // WeizhangSearchActivity checks to skip its search form and query at once.
                intent.setFlags(1);
                startActivity(intent);
            }
        });

    }

    //查询已添加的车辆
    private void getAddedCarData() {

        RequestParams params = new RequestParams();
        params.put("userName", mSharePreference.getString("cur_name", ""));

        String myUrl = "http://203.0.113.10:8589/web.mnt/rest/openful/app/vioSurveil/queryPersonalCars";

        httpMager.postMetd(mContext, myUrl, params, listener, 0, true,
                mContext.getString(R.string.logining));


    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String response, int tag) {
            Log.d(TAG, "httpSuccessListener: "+response);

            if (response != null && !response.equals("")) {
               List<WeizhangData> infos = Utility.getJsonParseArray(response, WeizhangData.class);
                // Records are appended, not replaced. Because the fetch runs once per instance,
                // the list holds a single reply. An empty reply leaves the empty view showing.
                if(infos != null && infos.size() > 0){
                    listBean.addAll(infos);
                    adapter.notifyDataSetChanged();
                }
            }


        }

        @Override
        public void httpFalseListener(String response, int tag) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int tag) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    class MyAdapter extends CommonAdapter<WeizhangData> {


        public MyAdapter(Context context, List<WeizhangData> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        @Override
        public void convert(ViewHolder helper, WeizhangData item, int position) {
            // Each row shows only the car number. The tap handler reads the full record from
            // listBean.
            helper.setText(R.id.vName, item.getCarNum());
        }
    }


}
