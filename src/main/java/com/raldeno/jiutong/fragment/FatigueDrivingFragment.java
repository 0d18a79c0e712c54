/*
 * Builds the fatigue-driving statistics URL from the shared StatisticsServerUrls values, loads it
 * in mWebView and configures the settings. AllDataFragment opens this fragment when the chart's
 * fatigue() bridge is called. The URL choice follows the same branches as the daily mileage
 * fragment, but with the overdrive endpoint and the FATIGUEDRIVING constant.
 */
package com.raldeno.jiutong.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeno.jiutong.manager.StatisticsServerUrlConstant;
import com.raldeno.jiutong.manager.StatisticsServerUrls;

public class FatigueDrivingFragment extends StatisticsBaseFragment {

    private static final String TAG = "FatigueDrivingFragment";

    private String url = null;

    @Override
    protected void initData() {
        // deptNum must be non-null. A six-character value chooses between the 370000 query and the
        // overdrive endpoint.
        if(StatisticsServerUrls.deptNum.length() == 6) {
            if(StatisticsServerUrls.deptNum.equals("370000")) {
                url = StatisticsServerUrlConstant.FATIGUEDRIVING.getMethod();
                // When isNull reports no CarName, the company form type=1 is used; otherwise the
                // vehicle form type=0 with vechile_num is used.
                if(isNull(StatisticsServerUrls.CarName)) {
                    url = url + "?type=" + 1 + "&comapny_num=" + StatisticsServerUrls.deptNum;
                }else{
                    url = url + "?type=" + 0 + "&" + "vechile_num=" + StatisticsServerUrls.CarName;
                }
            }else {
                // Example: deptNum "371600" gives NEW_BASE_URL +
                // "/restful/transportstatis/overdrive?type=overdrive&deptNum=371600&deptType=" +
                // deptType + "&userName=" + deptUserName.
                url = StatisticsServerUrls.NEW_BASE_URL + "/restful/transportstatis/overdrive?" + "type=" + "overdrive" + "&deptNum=" + StatisticsServerUrls.deptNum + "&deptType=" + StatisticsServerUrls.deptType + "&userName=" + StatisticsServerUrls.deptUserName;
            }
        }else if(StatisticsServerUrls.deptNum.equals("53e1379306e8d2000106f1ee03bd003f")) {
            // This fixed 32-character deptNum is replaced by deptNum 370100, deptType 11 and a
            // fixed userName.
            url = StatisticsServerUrls.NEW_BASE_URL + "/restful/transportstatis/overdrive?" + "type=" + "overdrive" + "&deptNum=" + "370100" + "&deptType=" + "11" + "&userName=" + "sampleuser";
        }else if(StatisticsServerUrls.deptNum.equals("53e137930865d24e0108a287a1a30cc0")) {
            // This one maps to deptNum 370500 and deptType 11, and keeps the shared deptUserName.
            url = StatisticsServerUrls.NEW_BASE_URL + "/restful/transportstatis/overdrive?" + "type=" + "overdrive" + "&deptNum=" + "370500" + "&deptType=" + "11" + "&userName=" + StatisticsServerUrls.deptUserName;
        }else {
            // This is the fallback for every other deptNum that is not six characters long. It has
            // the same type=1/type=0 choice as the 370000 branch.
            url = StatisticsServerUrlConstant.FATIGUEDRIVING.getMethod();

            if(isNull(StatisticsServerUrls.CarName)) {
                url = url + "?type=" + 1 + "&comapny_num=" + StatisticsServerUrls.deptNum;
                // Only the company-form URL is logged.
                Log.d(TAG, "initData: " + url);

            }else{
                url = url + "?type=" + 0 + "&" + "vechile_num=" + StatisticsServerUrls.CarName;
            }
        }

        //加载网页
        mWebView.loadUrl(url);

        //启用WebView中的JavaScript代码执行
        mWebView.getSettings().setJavaScriptEnabled(true);

        // DOM storage and database support are switched on after loadUrl has been called.
        mWebView.getSettings().setDomStorageEnabled(true);
        // mWebView.getSettings().setAppCacheEnabled(true); // AppCache API removed in API 33 (a no-op since)
        mWebView.getSettings().setDatabaseEnabled(true);
        //启用硬件加速
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Keeps navigation in this WebView: below API 26 it calls loadUrl itself and returns true, and
     * from API 26 on it returns false.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.O) {
                // 8.0以下
                view.loadUrl(url);
                return true;
            } else {
                // 8.0或8.0以上
                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * onPageStarted, onLoadResource and onPageFinished only call super, so they add no
         * behaviour over the default client.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
