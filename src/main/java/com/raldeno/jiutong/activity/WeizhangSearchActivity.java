/*
 * Looks up violation records for one plate number in one of two modes, chosen by the launching
 * intent's flags. When the flags are 1, as set by WeizhangSearchAddActivity, the hint and search
 * box are hidden and the "carNum" extra is queried at once. Otherwise the user types a plate and
 * presses search. Each query URL-encodes userName and carNum into the address and posts with no
 * body parameters. The reply is parsed into WeizhangData records and shown through MyAdapter as
 * plate, time and place.
 */
package com.raldeno.jiutong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.WeizhangData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.ViewHolder;
import com.cyrevo.framework.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

//车辆违章查询界面
public class WeizhangSearchActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WeizhangSearchActivity";
    private EditText edSearch;
    private MyAdapter adapter;
    private ListView mListView;
    private String searchName;
    /**
     * The same list object is handed to the adapter, so it is changed in place and then announced
     * with notifyDataSetChanged.
     */
    private ArrayList<WeizhangData> listBean = new ArrayList<WeizhangData>();

    /**
     * Set in getExtras and read in findView, so getExtras must run first for the direct-query mode
     * to take effect.
     */
    int flag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_weizhang_search);

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void getExtras() {
        Intent mBundle = getIntent();
        // getFlags returns the whole flag bitmask, so the value equals 1 only when the caller
        // replaced all flags with 1.
        flag = mBundle.getFlags();
    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.car_search));
        edSearch = findViewById(R.id.edSearch);
        mListView = findViewById(R.id.ptfAll);
        adapter = new MyAdapter(mContext, listBean, R.layout.item_search_weizhang_detail);
        mListView.setAdapter(adapter);
        LinearLayout ly_empty = this.findViewById(R.id.ly_empty);
        // The empty layout is shown whenever listBean has no records.
        mListView.setEmptyView(ly_empty);


        if(flag == 1){
            ( (TextView)findViewById(R.id.tv_tishi)).setVisibility(View.GONE);
            ( (LinearLayout)findViewById(R.id.ly_search)).setVisibility(View.GONE);
            Intent intent = getIntent();
            String carNum = intent.getStringExtra("carNum");
            getWeizhangData(carNum);
        }
    }


    @Override
    protected void setListener() {
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    //查询车辆违章数据
    private void getWeizhangData(String carNum) {

        try {
            // String.valueOf turns a missing carNum into the text "null" rather than throwing.
            // UTF-8 is always supported, so the catch only logs.
            String myUrl = "http://203.0.113.10:8589/web.mnt/rest/openful/app/vioSurveil/queryRecord?" +
                    "userName=" + URLEncoder.encode(mSharePreference.getString("cur_name", ""), "UTF-8")
                    + "&carNum=" + URLEncoder.encode(String.valueOf(carNum), "UTF-8");

            // The parameters travel in the query string, so no RequestParams are passed.
            httpMager.postMetd(mContext, myUrl, null, listener, 0, true,
                    mContext.getString(R.string.logining));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String response, int tag) {
            Log.d(TAG, "httpSuccessListener: "+response);
            // A null or empty reply leaves the current list and title row untouched.
            if (response != null && !response.equals("")) {
                List<WeizhangData> infos = Utility.getJsonParseArray(response, WeizhangData.class);
                // The old results are replaced by the reply's records. An empty result clears the
                // list and leaves the title row as it was.
                if (infos != null && infos.size() > 0) {

                    listBean.clear();
                    listBean.addAll(infos);
                    adapter.notifyDataSetChanged();
                    ((LinearLayout) findViewById(R.id.ly_title)).setVisibility(View.VISIBLE);

                } else {
                    listBean.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void httpFalseListener(String response, int tag) {
            Log.d(TAG, "httpFalseListener: "+response);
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
            case R.id.btn_search:
                // Only a completely empty field is rejected. Text made only of spaces is sent as
                // typed.
                if ("".equals(edSearch.getText().toString())) {
                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.search_weizhang));
                } else {
                    getWeizhangData(edSearch.getText().toString());
                }
                break;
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

            helper.setText(R.id.vOne, item.getHphm());

            // Each space in the time becomes a line break. For example, a value written as a date
            // part, a space and a time part shows on two lines.
            helper.setText(R.id.vTwo, item.getWfsj().replace(" ", "\n"));

            helper.setText(R.id.vThr, item.getWfdz());

        }
    }


}
