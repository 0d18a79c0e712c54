/*
 * Shows a vehicle page for StatisticsServerUrls.deptNum and lets it return a selection through a
 * JavaScript bridge named AndroidWebView. When the page calls showInfoFromJs, the value goes into
 * the shared CarTreeText and is added to selectCarList. The list is then saved as JSON under
 * selCarNames and sent in a LOCATION broadcast, and the hosting activity finishes. Links matching
 * the page's scheme, host and port stay in the WebView; others go to the system as ACTION_VIEW
 * intents.
 */
package com.raldeno.jiutong.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.cyrevo.framework.util.JsonUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiHuoFragment extends StatisticsBaseFragment {
    private static final String TAG="WeiHuoFragment";
    private String url=null;
    CarTreeText ct;
    /**
     * Action of the broadcast sent from showInfoFromJs; receivers must register for this same
     * string.
     */
    public static final String BROADCAST_TAG = "LOCATION";
    /**
     * Recreated as an ArrayList on each initData; every accepted value appends the same ct object.
     */
    private List<CarTreeText> selectCarList=null;

    @Override
    protected void initData() {
        selectCarList=new ArrayList<CarTreeText>();
        ct=new CarTreeText();
        // deptNum is appended unencoded, and the rewritten result is also the base for the
        // same-origin check in MyWebViewClient.
        url=com.raldeno.jiutong.manager.ServerUrls.rewrite("http://203.0.113.24:8589/web.mnt/view/bzsdtjg/mobile/wxp/wxp.jsp?deptNum=" + StatisticsServerUrls.deptNum);
        //js交互
        mWebView.loadUrl(url);
        // Exposes JsData to page scripts as AndroidWebView; only methods marked
        // @JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(new JsData(getContext()), "AndroidWebView");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    //定义一个JsData类实现对外接口
    public   class JsData {
        /**
         * Context taken at initData time, used for the toast and for SharedPreferences.
         */
        private Context context;
        public JsData(Context context) {
            this.context = context;
        }
        @JavascriptInterface//不能省略
        public void showInfoFromJs(String name) {//注意这个name就是html页面中传递过来的
            Log.d(TAG, "getDataFromUrl: 从页面传过来的车牌号"+name);
            // The value "5" only shows a toast; the list, the stored JSON and the activity are
            // left untouched.
            if(name.equals("5")){
                Toast.makeText(context,"该车暂无定位信息!",Toast.LENGTH_SHORT).show();
            }else {
                // ct is one shared instance: its text is overwritten and the same object is
                // appended, which the finish below normally limits to one call.
                ct.setText(name);
                selectCarList.add(ct);
                // The cast holds because initData always creates selectCarList as an ArrayList.
                String jsonString = JsonUtil.ArrayToJson((ArrayList<CarTreeText>) selectCarList);
                SharedPreferencesUtil.save(context, "selCarNames", jsonString);
                Intent intent1 = new Intent(BROADCAST_TAG);
                //发送已选车辆的集合
                intent1.putExtra("cars", (Serializable) selectCarList);
                getActivity().sendBroadcast(intent1);
                // getActivity() must be non-null here; the host screen closes right after the
                // broadcast.
                getActivity().finish();
            }

        }
    }
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Compares against the field url (the page address), not the parameter. A link to the
            // same host on another port counts as foreign and opens externally.
            if (isSameOrigin(Uri.parse(WeiHuoFragment.this.url), Uri.parse(url))) {
                view.loadUrl(url);
                return false;
            }
            try {
                // Foreign links go to any app handling ACTION_VIEW; NEW_TASK lets startActivity
                // work from a non-activity context. If no app is found the error is only logged,
                // and true still keeps the WebView from loading it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "shouldOverrideUrlLoading: " + e.getMessage());
            }
            return true;
        }

        private boolean isSameOrigin(Uri base, Uri target) {
            // A null Uri or a base without a host never matches. getPort is -1 when no port is
            // written, so an address with :80 differs from one without a port.
            if (base == null || target == null || base.getHost() == null) {
                return false;
            }
            return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                    && base.getHost().equalsIgnoreCase(target.getHost())
                    && base.getPort() == target.getPort();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Passes every request through; the WebView loads it as usual.
            return super.shouldInterceptRequest(view, url);

        }
    }


}
