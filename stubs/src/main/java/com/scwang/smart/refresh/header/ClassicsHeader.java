// Stand-in for SmartRefreshLayout's ClassicsHeader (the served AAR needs Jetifier): a plain text line "下拉刷新"
// that the stand-in SmartRefreshLayout keeps but does not show.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        setText("下拉刷新");
    }
}
