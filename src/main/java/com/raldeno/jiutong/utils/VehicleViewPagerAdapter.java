/*
 * Pages the vehicle category fragments, one per page, by reusing BillViewPagerAdapter unchanged;
 * the constructor only forwards the manager and the fragment list.
 */
package com.raldeno.jiutong.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 车辆分类页（班线 / 包车 / 危货）的分页适配器：与 BillViewPagerAdapter 相同，每页一个 Fragment
 */
public class VehicleViewPagerAdapter extends BillViewPagerAdapter {

    public VehicleViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
