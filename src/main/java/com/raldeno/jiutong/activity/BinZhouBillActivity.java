/*
 * Hosts a ViewPager showing one BinZhouBillFragment below a custom title bar whose back button
 * closes the activity. findView sets the title text and builds the fragment list and pager
 * adapter. setListener then connects the back button, found in findView, to onClick.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseFragmentActicity;
import com.raldeno.jiutong.fragment.BinZhouBillFragment;
import com.raldeno.jiutong.utils.BillViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BinZhouBillActivity extends BaseFragmentActicity implements View.OnClickListener {

    private LinearLayout back;
    private TextView tvTitle;
    private ViewPager vp_bill;
    private List<Fragment> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before BaseFragmentActicity.onCreate runs, so any view lookup that
        // call triggers finds the views.
        setContentView(R.layout.activity_bin_zhou_bill);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {

        //  自定义标题栏
        tvTitle = findViewById(R.id.vTitle);
        tvTitle.setText("企业车辆统计");
        back = findViewById(R.id.btnBack);
        //  创建Fragment并封装为mList
        mList = new ArrayList<>();
        // The list holds one fragment, so the pager has a single page; each fragment added here
        // becomes another page.
        mList.add(new BinZhouBillFragment());
        vp_bill = findViewById(R.id.vp_bill);
        vp_bill.setAdapter(new BillViewPagerAdapter(getSupportFragmentManager(), mList));

    }


    @Override
    protected void setListener() {
        // back is assigned in findView, so this must run after findView or it throws
        // NullPointerException.
        back.setOnClickListener(this);

    }

    @Override
    protected void getExtras() {

    }

    @Override
    public void onClick(View v) {
        // Only btnBack is handled; any other view given this listener does nothing on a click.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
        }
    }
}
