/*
 * Builds an oil statistics page address from the shared StatisticsServerUrls values and loads it
 * into the mWebView inherited from StatisticsBaseFragment. The address is either a norunvehicles
 * endpoint under NEW_BASE_URL with type=stop, or the OIL endpoint with a company or a
 * single-vehicle query. initData is called from the base onCreate right after super.onCreate, and
 * it needs mWebView to exist by then.
 */
package com.raldeno.jiutong.fragment;

import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeno.jiutong.manager.StatisticsServerUrlConstant;
import com.raldeno.jiutong.manager.StatisticsServerUrls;

public class OilFragment extends StatisticsBaseFragment {

    private static final String TAG="OilFragment";
    private String url=null;
    
    @Override
    protected void initData() {
        // deptNum must be non-null here, or length() throws. Any length other than 6 checks two
        // fixed identifiers first; a value of exactly 6 characters goes to the else branch.
        if(StatisticsServerUrls.deptNum.length()!=6){
            if(StatisticsServerUrls.deptNum.equals("53e1379306e8d2000106f1ee03bd003f")){
                // The first fixed identifier always maps to deptNum 370100 and deptType 11 with a
                // literal userName. The second one below keeps 370500 but takes deptUserName
                // instead.
                url= StatisticsServerUrls.NEW_BASE_URL+"/restful/transportstatis/norunvehicles?type="+"stop"+"&deptNum=370100&deptType=11&userName="+"user01";
            }
            else if(StatisticsServerUrls.deptNum.equals("53e137930865d24e0108a287a1a30cc0")){
                url=StatisticsServerUrls.NEW_BASE_URL+"/restful/transportstatis/norunvehicles?type="+"stop"+"&deptNum=370500&deptType=11&userName="+StatisticsServerUrls.deptUserName;
            }
            else {
                url=StatisticsServerUrlConstant.OIL.getMethod();
                // With no CarName the query is company-wide (type=1 with comapny_num=deptNum);
                // otherwise type=0 selects one vehicle by CarName. Values are concatenated as they
                // are, with no encoding.
                if(isNull(StatisticsServerUrls.CarName)){
                    url+="?type=1&comapny_num="+StatisticsServerUrls.deptNum;
                    Log.e(TAG, "initData: company"+url );
                }else {
                    url+="?type=0&vechile_num="+StatisticsServerUrls.CarName;
                }
            }
        }else {
            // Among 6-character numbers only the literal 370000 uses the OIL endpoint. Any other,
            // for example 370200, gives
            // ...norunvehicles?type=stop&deptNum=370200&deptType=<deptType>&userName=<deptUserName>.
            if(StatisticsServerUrls.deptNum.equals("370000")) {
                url= StatisticsServerUrlConstant.OIL.getMethod();
                if(isNull(StatisticsServerUrls.CarName)){
                    url+="?type=1&comapny_num="+StatisticsServerUrls.deptNum;
                }else {
                    url+="?type=0&vechile_num="+StatisticsServerUrls.CarName;
                }
            } else {
                url= StatisticsServerUrls.NEW_BASE_URL+ "/restful/transportstatis/norunvehicles?type=stop&deptNum=" + StatisticsServerUrls.deptNum+"&deptType="+StatisticsServerUrls.deptType+"&userName="+StatisticsServerUrls.deptUserName;
            }
        }
        // The load is started before the storage settings and the client below are applied. Only
        // navigations reported after setWebViewClient reach MyWebViewClient.
        mWebView.loadUrl(url);
        //开启DOM storage API功能
        mWebView.getSettings().setDomStorageEnabled(true);
        //开启application Cache功能
        // mWebView.getSettings().setAppCacheEnabled(true); // AppCache API removed in API 33 (a no-op since)
        //开启database storage API功能
        mWebView.getSettings().setDatabaseEnabled(true);
        // This flag is set on the hosting activity's whole window, not just this fragment, so
        // getActivity() must be non-null at this point.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        //启用 JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
    }


    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           
            // Below API 26 the link is loaded into this same view and reported as handled. From 26
            // on, returning false lets the WebView load it itself, so both paths keep navigation
            // in-app.
            if (Build.VERSION.SDK_INT < 26) { // 8.0以前在当前WebView中自行加载
                view.loadUrl(url);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returning the default result leaves every request to the WebView's normal loading.
            return super.shouldInterceptRequest(view, url);
        }
    }

}
