/*
 * Shows the QR-code layout with the title bar set to a fixed label in getExtras, and looks up the
 * tv_qr_code text view without writing anything to it.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;

public class QrCodeActivity extends BaseActivity {
    String myTitle=""; //标题
    private TextView mTextView;
    /**
     * 设置标题栏的内容
     */
    @Override
    protected void getExtras() {

        myTitle = "二维码";
        setTitleText(myTitle);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_qr_code);
        super.onCreate(savedInstanceState);
        mTextView = findViewById(R.id.tv_qr_code);

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }
}
