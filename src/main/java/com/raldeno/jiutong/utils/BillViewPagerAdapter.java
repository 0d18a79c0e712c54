/*
 * Supplies a ViewPager with Fragments taken by index from a list passed in by the caller.
 */
package com.raldeno.jiutong.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：第 i 页就是列表中的第 i 个 Fragment
 * （滨州运单页 BinZhouBillActivity 用）
 */
public class BillViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public BillViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        // With this behavior, only the page on screen is resumed; the other pages are kept
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
}
