/*
 * Statistics host screen where a radio group swaps the content area between the all-data,
 * speeding, fatigue, mileage and oil fragments. Before any fragment is chosen, the user's
 * department tree is loaded, either from the "deptVnames" preference when cached or from the
 * department-tree endpoint otherwise. parseJsonResult copies the root department number and type
 * into static fields of StatisticsServerUrls, chooses the vehicle number, and for some users
 * registers push aliases. AllDataFragment calls sendMsg to move the selection to another tab.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.base.BaseFragmentActicity;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.fragment.AllDataFragment;
import com.raldeno.jiutong.fragment.DayMileageFragment;
import com.raldeno.jiutong.fragment.FatigueDrivingFragment;
import com.raldeno.jiutong.fragment.OilFragment;
import com.raldeno.jiutong.fragment.SpeedingFragment;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.IgUtility;
import com.raldeno.jiutong.utils.Utility;
import com.cyrevo.framework.util.ToastUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements AllDataFragment's callback so the all-data tab can change the selected statistics
 * tab.
 */
public class StatisticsActivity extends BaseFragmentActicity implements AllDataFragment.CallBackValue {
    private TextView tvTitle;

    /**
     * 全部、超速、疲劳驾驶、日行程、油量
     */
    private RadioGroup rgStatistics;
    private RadioButton tfRadioButton;
    private RadioButton nrRadioButton;

    private SharePreferenceManager spManger;
    private HttpManager httpManager;
    private String carNum;
    /**
     * Last tab key received from AllDataFragment through sendMsg.
     */
    private String isWhichFragment = null;
    /**
     * 是否是单车过来的
     */
    private boolean isDanche;

    /**
     * Returns the vehicle number chosen by parseJsonResult; it is null before that method runs.
     */
    public String getCarNum() {
        return carNum;
    }

    @Override
    protected void getExtras() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics);
        super.onCreate(savedInstanceState);
        spManger = new SharePreferenceManager(this);
        httpManager = HttpManager.getManager(mContext);

        // Must be read before parseJsonResult is called, because that method branches on it.
        isDanche = spManger.getBoolean("isDanche", false);

        String deptVnames = spManger.getString("deptVnames", "");
        // A cached tree skips the request and selects the all-data tab at once. With nothing
        // cached, the request runs and its success handler selects the speeding tab instead. Both
        // paths rely on rgStatistics having been assigned in findView.
        if (isNull(deptVnames)) {
            httpManager.getMetd(mContext, ServerUrlConstant.FINDUSERDEPTTREE.getMethod(), null, listener, 1, true, mContext.getString(R.string.logining), false);

        } else {
            parseJsonResult(deptVnames);
            rgStatistics.check(R.id.rb_all);
            Log.d("sdjt", "数据是多少:" + isWhichFragment);

        }

    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.vTitle);
        tvTitle.setText(mContext.getResources().getString(R.string.statistics));
        tvTitle.setVisibility(View.VISIBLE);
        rgStatistics = findViewById(R.id.rg_statistics);

        // Reads the static department number as it stands when findView runs. The inner branches
        // need a value that is not six characters long and equals one of two fixed ids, and both
        // relabel the mileage and oil buttons the same way. "370000", or any other value, keeps
        // the layout's own labels.
        if (!(StatisticsServerUrls.deptNum.length() == 6) || StatisticsServerUrls.deptNum.equals("370000")) {

            if (!(StatisticsServerUrls.deptNum.length() == 6) && StatisticsServerUrls.deptNum.equals("53e1379306e8d2000106f1ee03bd003f")) {
                tfRadioButton = findViewById(R.id.rb_mileage);
                tfRadioButton.setText("2-5点行车");
                nrRadioButton = findViewById(R.id.rb_oil);
                nrRadioButton.setText("未上线车辆");

            } else if (!(StatisticsServerUrls.deptNum.length() == 6) && StatisticsServerUrls.deptNum.equals("53e137930865d24e0108a287a1a30cc0")) {

                tfRadioButton = findViewById(R.id.rb_mileage);
                tfRadioButton.setText("2-5点行车");
                nrRadioButton = findViewById(R.id.rb_oil);
                nrRadioButton.setText("未上线车辆");
            }


        }

    }

    @Override
    protected void setListener() {

        rgStatistics.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                // Checking a button fires this listener, which swaps the matching fragment into
                // fl_content; other ids are ignored. RadioGroup.check does not fire it again for a
                // button that is already checked.
                switch (checkedId) {
                    case R.id.rb_all:
                        toogleFragment(AllDataFragment.class, R.id.fl_content, true);

                        break;

                    case R.id.rb_speeding:
                        toogleFragment(SpeedingFragment.class, R.id.fl_content, true);
                        break;

                    case R.id.rb_fatigue:
                        toogleFragment(FatigueDrivingFragment.class, R.id.fl_content, true);
                        break;

                    case R.id.rb_oil:
                        toogleFragment(OilFragment.class, R.id.fl_content, true);
                        break;

                    case R.id.rb_mileage:
                        toogleFragment(DayMileageFragment.class, R.id.fl_content, true);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    private void parseJsonResult(String result) {

        // Expects the body to hold an "orgTree" object carrying deptType, key, deptNum and
        // children.
        JSONObject jsonObject = JSONObject.parseObject(result).getJSONObject("orgTree");
        int deptType = jsonObject.getIntValue("deptType");
        String key = jsonObject.getString("key");
        String deptNum = jsonObject.getString("deptNum");
        JSONArray jsonArray = jsonObject.getJSONArray("children");

        // Stored statically so other screens can reach the department without this activity;
        // deptType is kept as its decimal string.
        StatisticsServerUrls.deptNum = deptNum;
        StatisticsServerUrls.deptType = deptType + "";

        // Single-vehicle users query by their own department number. Everyone else uses the
        // "carNum" intent extra, and CarName becomes empty when isNull reports that extra as
        // missing.
        if (isDanche) {
            StatisticsServerUrls.CarName = deptNum;
            carNum = deptNum;
        } else {
            carNum = getIntent().getStringExtra("carNum");
            if (isNull(carNum)) {
                StatisticsServerUrls.CarName = "";
            } else {
                StatisticsServerUrls.CarName = carNum;
            }
            // Push aliases are set only when Utility.getUserStatus returns false.
            if (!Utility.getUserStatus(spManger)) {
                List<CarTreeText> listdata = IgUtility.parseJsonArray2(key, 1, jsonArray);
                // A head office registers the deptNum of every parsed entry, while any other
                // department registers only its root deptNum. The HashSet drops repeats, so
                // entries A, B, A give the alias set {A, B}.
                if (IgUtility.isHeadOffice(listdata)) {
                    Set<String> tagAndAlias = new HashSet<String>();
                    for (int i = 0; i < listdata.size(); i++) {
                        tagAndAlias.add(listdata.get(i).getDeptNum());
                    }
                    BaseApplication.getInstance().setAlias(tagAndAlias);
                } else {
                    Set<String> tagAndAlias = new HashSet<String>();
                    tagAndAlias.add(deptNum);
                    BaseApplication.getInstance().setAlias(tagAndAlias);
                }
            }

        }


    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String result, int requestCode) {

            switch (requestCode) {

                case 1:
                    if (!isNull(result)) {
                        try {

                            // Parsed before caching, so a body that throws JSONException is never
                            // written to "deptVnames", and the next visit requests the tree again.
                            parseJsonResult(result);
                            spManger.put("deptVnames", result);
                            rgStatistics.check(R.id.rb_speeding);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }

        @Override
        public void httpFalseListener(String result, int requestCode) {
            // Failure and no-network callbacks only show a toast; nothing is cached and no tab
            // gets selected.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int requestCode) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Callback from AllDataFragment. The work runs through runOnUiThread because checking a radio
     * button touches views. Keys other than "overspeed", "fatigue", "mileage" and "oil" leave the
     * selection unchanged.
     */
    @Override
    public void sendMsg(String isWhichFragment) {
        this.isWhichFragment = isWhichFragment;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StatisticsActivity.this.isWhichFragment.equals("overspeed")) {
                    rgStatistics.check(R.id.rb_speeding);
                } else if (StatisticsActivity.this.isWhichFragment.equals("fatigue")) {
                    rgStatistics.check(R.id.rb_fatigue);
                } else if (StatisticsActivity.this.isWhichFragment.equals("mileage")) {
                    rgStatistics.check(R.id.rb_mileage);
                } else if (StatisticsActivity.this.isWhichFragment.equals("oil")) {
                    rgStatistics.check(R.id.rb_oil);
                }
            }
        });
    }

}
