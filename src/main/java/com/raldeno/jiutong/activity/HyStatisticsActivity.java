/*
 * Statistics screen that swaps one of six report fragments into the fl_content_hy container,
 * according to which radio button is checked. findView locates the radio group, and setListener
 * maps each button id to a fragment class through toogleFragment. After setup, onCreate checks the
 * speed button so that the speed report is the first one shown.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseFragmentActicity;
import com.raldeno.jiutong.hyfragment.HyFatigueFragment;
import com.raldeno.jiutong.hyfragment.HyMileageFragment;
import com.raldeno.jiutong.hyfragment.HySpeedFragment;
import com.raldeno.jiutong.oil.HyOilConsumptionFragment;
import com.raldeno.jiutong.oil.HyOilLeakageFragment;
import com.raldeno.jiutong.oil.HyOilReportFragment;

/**
 * 数据统计
 */
public class HyStatisticsActivity extends BaseFragmentActicity {
    private RadioGroup rgStatistics;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hy_statistics);
        // rgStatistics is assigned only in findView, so findView must have run inside
        // super.onCreate before the next line uses the group. The layout is set first so findView
        // can find its views.
        super.onCreate(savedInstanceState);
        RadioButton rbButton = rgStatistics.findViewById(R.id.rb_speed_hy);
        // Checking the button triggers the group listener once setListener has registered it,
        // which loads HySpeedFragment. A button that is already checked would not trigger the
        // listener again.
        rbButton.setChecked(true);
    }


    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.vTitle);
        tvTitle.setText(mContext.getResources().getString(R.string.statistics));
        tvTitle.setVisibility(View.VISIBLE);
        rgStatistics = findViewById(R.id.rg_statistics_hy);

    }

    @Override
    protected void setListener() {

        rgStatistics.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every case passes the same container and false, so only the fragment class
                // differs between cases. An unknown id changes nothing.
                switch (checkedId) {
                    case R.id.rb_speed_hy://车辆速度
                        toogleFragment(HySpeedFragment.class, R.id.fl_content_hy, false);
                        break;
                    case R.id.rb_mileage_hy:// 车辆里程
                        toogleFragment(HyMileageFragment.class, R.id.fl_content_hy, false);
                        break;
                    case R.id.rb_fatigue_hy:// 疲劳驾驶
                        toogleFragment(HyFatigueFragment.class, R.id.fl_content_hy, false);
                        break;
                    case R.id.rb_oil_consumption_hy://油耗报表
                        toogleFragment(HyOilConsumptionFragment.class, R.id.fl_content_hy,
                                false);
                        break;
                    case R.id.rb_oil_report_hy://加注报表
                        toogleFragment(HyOilReportFragment.class, R.id.fl_content_hy,
                                false);
                        break;
                    case R.id.rb_oil_leak_hy://漏油报表
                        toogleFragment(HyOilLeakageFragment.class, R.id.fl_content_hy,
                                false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void getExtras() {

    }

}
