/*
 * Shows the company basic-information page: it sets its layout before super.onCreate, hides the
 * back button and sets the title text, with no listeners or extras.
 */
package com.raldeno.jiutong.company;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;

public class CompanyBasicActivity extends BaseActivity {
    private LinearLayout btnBack;
    private TextView vTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate so that findView can find btnBack and vTitle in the
        // inflated layout.
        setContentView(R.layout.activity_company_basic);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        btnBack = findViewById(R.id.btnBack);
        btnBack.setVisibility(View.INVISIBLE);
        vTitle = findViewById(R.id.vTitle);
        vTitle.setText("样板物流集团");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtras() {

    }
}
