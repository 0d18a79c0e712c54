/*
 * Builds a vehicle-category screen whose pages depend on a stored department name and are switched
 * only through a radio group. A freight name gives a single WeiHuoFragment page with the radio
 * group hidden. A passenger name gives BanXian and BaoChe pages with the weihuo button hidden. Any
 * other value gives all three pages. The list feeds a VehicleViewPagerAdapter, and the listener
 * maps each button id to a fixed page index.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseFragmentActicity;
import com.raldeno.jiutong.fragment.BanXianFragment;
import com.raldeno.jiutong.fragment.BaoCheFragment;
import com.raldeno.jiutong.fragment.WeiHuoFragment;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.utils.NoSlideViewPager;
import com.raldeno.jiutong.utils.VehicleViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VehicleClassifyActivity extends BaseFragmentActicity {
    private static final String TAG = "VehicleClassifyActivity";

    private RadioGroup radioGroup;
    private NoSlideViewPager viewPager;
    private RadioButton whRadioButton;
    private List<Fragment> list;
    private SharePreferenceManager mSharedPreferences;

    @Override
    protected void getExtras() {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist for anything the
        // base class does while it is being created.
        setContentView(R.layout.activity_vehicle_classify);
        super.onCreate(savedInstanceState);
        radioGroup = findViewById(R.id.radios);
        viewPager = findViewById(R.id.view_pager_vehicle);
        whRadioButton = findViewById(R.id.weihuo);
        mSharedPreferences = new SharePreferenceManager(VehicleClassifyActivity.this);
        list = new ArrayList<Fragment>();
        // A missing cur_name reads as the empty string. It matches neither name and falls through
        // to the three-page case.
        if (mSharedPreferences.getString("cur_name", "").equals("货运管理")) {
            list.add(new WeiHuoFragment());
            radioGroup.setVisibility(View.GONE);
        } else if (mSharedPreferences.getString("cur_name", "").equals("客运科"))  {
            list.add(new BanXianFragment());
            list.add(new BaoCheFragment());
            whRadioButton.setVisibility(View.GONE);
        } else {
            list.add(new BanXianFragment());
            list.add(new BaoCheFragment());
            list.add(new WeiHuoFragment());
        }

        // A limit of 2 keeps every other page alive, since there are at most three pages. No
        // fragment is torn down while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new VehicleViewPagerAdapter(getSupportFragmentManager(), list));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The indices are fixed: banxian 0, baoche 1, weihuo 2. The reduced lists hide the
                // buttons whose index would point past them.
                switch (checkedId) {
                    case R.id.banxian:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.baoche:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.weihuo:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }



}
