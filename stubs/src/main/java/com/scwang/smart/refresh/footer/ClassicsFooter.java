// Stand-in for SmartRefreshLayout's ClassicsFooter (the served AAR needs Jetifier): a plain text line "上拉加载更多"
// that the stand-in SmartRefreshLayout keeps but does not show.
package com.scwang.smart.refresh.footer;

import android.content.Context;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setText("上拉加载更多");
    }
}
