/*
 * Loads a department page, passing the shared deptNum as a query parameter, and exposes JsData to
 * the page as AndroidWebView. When the page passes a value back, the fragment does one of two
 * things. The value "5" shows a short toast and leaves the screen open. Any other value is wrapped
 * in a CarTreeText and added to a list. The list is then saved as JSON under selCarNames,
 * broadcast with the action LOCATION, and the host activity is finished.
 */
package com.raldeno.jiutong.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class BanXianFragment extends StatisticsBaseFragment {
    private String url = null;
    private static final String TAG = "BanXianFragment";
    /**
     * Created once in initData and reused by every showInfoFromJs call.
     */
    CarTreeText ct;
    private List<CarTreeText> selectCarList = null;
    private String msg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Broadcast action for the selected list. A receiver must register for "LOCATION" to get the
     * "cars" extra.
     */
    public static final String BROADCAST_TAG = "LOCATION";

    @Override
    protected void initData() {

        // Both the list and ct are recreated on every initData, so earlier selections do not
        // survive a re-init.
        selectCarList = new ArrayList<CarTreeText>();
        ct = new CarTreeText();

        // deptNum is appended directly after "deptNum=" before the address is passed through
        // rewrite.
        url = com.raldeno.jiutong.manager.ServerUrls.rewrite("http://203.0.113.10:8589/web.mnt/view/bzsdtjg/mobile/keyun/kybanx.jsp?deptNum=" + StatisticsServerUrls.deptNum);
        Log.d(TAG, "BanXianFragment: " + StatisticsServerUrls.deptType + "," + StatisticsServerUrls.deptNum);
        mWebView.loadUrl(url);
        //将该类的一个实例绑定到js的一个对象中
        // AndroidWebView为js中的对象，Object为暴露给js的android对象
        mWebView.addJavascriptInterface(new JsData(getContext()), "AndroidWebView");
        // JavaScript is enabled here, after loadUrl and after the interface is registered.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * 作为js中AndroidWebView对象的代理，供js调用的方法须标注@JavascriptInterface
     */
    public class JsData{

        private Context context;

        public JsData(Context context) {
            this.context = context;
        }

        /**
         * Called from page script. data must be non-null, because equals is called on it.
         */
        @JavascriptInterface
        public void showInfoFromJs(String data){
            Log.d(TAG, "getDataFromUrl: \u4ece\u9875\u9762\u4f20\u8fc7\u6765\u7684\u8f66\u724c\u53f7" + data);

            // "5" is a sentinel: only the toast is shown, and nothing is saved, broadcast or
            // finished.
            if(data.equals("5")) {
                Toast.makeText(context, "\u8be5\u8f66\u6682\u65e0\u5b9a\u4f4d\u4fe1\u606f!", Toast.LENGTH_SHORT).show();
            }else {
                ct.setText(data);
                selectCarList.add(ct);
                // The same list is saved to SharedPreferences before it is broadcast, so a reader
                // of selCarNames sees the same content as the broadcast.
                String carsResult = JsonUtil.ArrayToJson((ArrayList) selectCarList);
                SharedPreferencesUtil.save(context, "selCarNames", carsResult);

                Intent intent = new Intent(BROADCAST_TAG);
                // The Serializable cast succeeds because selectCarList is always an ArrayList.
                intent.putExtra("cars", (Serializable) selectCarList);
                getActivity().sendBroadcast(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Routes every link through loadUrl on this same WebView and leaves request interception at
     * the default.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }

}
