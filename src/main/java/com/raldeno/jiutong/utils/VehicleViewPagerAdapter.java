package com.raldeno.jiutong.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 车辆分类页（班线 / 包车 / 危货）的分页适配器，每页一个 Fragment
 */
public class VehicleViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public VehicleViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
