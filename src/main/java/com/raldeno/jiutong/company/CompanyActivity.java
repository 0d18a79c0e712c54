/*
 * Builds the company home screen. The title bar has its back button hidden. Three text entries
 * open the basic-info, safety and production screens. A four-column grid of five action tiles is
 * fed by DealAdapter. findView first fills the shared dealList and then creates the adapter over
 * that same list. The adapter's click callback then routes tile positions to activities. findView,
 * setListener and getExtras are BaseActivity hooks and are not called here directly.
 */
package com.raldeno.jiutong.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CompanyActivity extends BaseActivity{
    private LinearLayout btnBack;
    private AppCompatTextView produce,companyBasic,safe;
    private DealAdapter dealAdapter;
    private TextView vTitle;
    private RecyclerView dealRyw;
    private List<String> dealList = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because findView and setListener look views up
        // by id, so the layout must already exist whenever the base class runs those hooks.
        setContentView(R.layout.activity_company);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        btnBack = findViewById(R.id.btnBack);
        btnBack.setVisibility(View.INVISIBLE);
        vTitle = findViewById(R.id.vTitle);
        vTitle.setText("样板物流集团");
        companyBasic = findViewById(R.id.companyBasic);
        safe = findViewById(R.id.safe);
        produce = findViewById(R.id.produce);
        dealRyw = findViewById(R.id.dealRyv);
        // Filling the list first means the adapter sees all five items when it is created, so no
        // change notification is needed. Each call appends again, so a second findView would
        // duplicate the tiles.
        setRvData();
        setRecyclerView();
    }

    @Override
    protected void getExtras() {

    }

    private void setRvData() {
        dealList.add("一级报警");
        dealList.add("二级预警");
        dealList.add("三级报警");
        dealList.add("检查抽查");
        dealList.add("通知下发");
    }

    private void setRecyclerView() {
        dealAdapter = new DealAdapter(dealList,this);
        // With four columns, the five items lay out as four tiles on the first row and one on the
        // second.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        dealRyw.setLayoutManager(gridLayoutManager);
        dealRyw.setAdapter(dealAdapter);
        // Rows are bound in a later layout pass, so this listener is in place before any row
        // binds; a row bound without a listener gets no click handler.
        dealAdapter.setOnItemClickLister(position -> {
            // Positions 0 to 2 all open AlarmTypeActivity; positions 3 and 4 have no case, so
            // tapping them does nothing.
            switch (position) {
                case 0:
                    Intent saftyIntent = new Intent(CompanyActivity.this,AlarmTypeActivity.class);
                    startActivity(saftyIntent);
                    break;
                case 1:
                    Intent intent1 = new Intent(CompanyActivity.this, AlarmTypeActivity.class);
                    startActivity(intent1);
                    break;
                case 2:
                    Intent i1 = new Intent(CompanyActivity.this, AlarmTypeActivity.class);
                    startActivity(i1);
                    break;
            }
        });
    }

    @Override
    protected void setListener() {
        companyBasic.setOnClickListener(v -> {
            Intent intent1 = new Intent(this,CompanyBasicActivity.class);
            startActivity(intent1);
        });
        safe.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, SafeManageActivity.class);
            startActivity(intent1);
        });
        produce.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, ProduceOperateActivity.class);
            startActivity(intent1);
        });
    }
}
