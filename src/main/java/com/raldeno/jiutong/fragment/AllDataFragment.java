/*
 * Picks a statistics page URL from the shared StatisticsServerUrls department and vehicle values,
 * loads it into the inherited mWebView, and exposes the Test object to the page under the
 * JavaScript name data. When the page calls one of Test's methods, the fragment replaces itself in
 * the fl_content container with a detail fragment and puts that change on the back stack. It then
 * tells the host activity which detail was chosen through CallBackValue. initData must run before
 * the page can call back, because it sets callBackValue.
 */
package com.raldeno.jiutong.fragment;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.StatisticsServerUrlConstant;
import com.raldeno.jiutong.manager.StatisticsServerUrls;

public class AllDataFragment extends StatisticsBaseFragment {
    private String url = null;
    /**
     * Set from the host activity in initData. Every bridge method calls sendMsg on it after its
     * fragment change.
     */
    CallBackValue callBackValue;
    /**
     * fm and ft are reassigned on every bridge call, so they only ever hold the most recent
     * manager and transaction.
     */
    private FragmentTransaction ft;
    private FragmentManager fm;
    private static final String TAG = "AllDataFragment";
    RadioGroup radioGroup;

    @Override
    protected void initData() {
        // The cast throws ClassCastException if the host activity does not implement
        // CallBackValue.
        callBackValue = (CallBackValue) getActivity();

        //按单位编号设定url
        if(StatisticsServerUrls.deptNum.length() == 6) {
            if(StatisticsServerUrls.deptNum.equals("371600")) {
                url = StatisticsServerUrls.NEW_BASE_URL + "/pages/graphics/InterCity.jsp";
            }else if(StatisticsServerUrls.deptNum.equals("370000")) {
                url = StatisticsServerUrlConstant.ALLDATA.getMethod();
                if(isNull(StatisticsServerUrls.CarName)) {
                    // Example: with deptNum "370000" and CarName judged null by isNull, the URL
                    // becomes the ALLDATA method plus "?type=1&comapny_num=370000".
                    url = url + "?type=" + 1 + "&comapny_num=" + StatisticsServerUrls.deptNum;

                }else{
                    // type=0 switches the page to a single vehicle identified by CarName.
                    url = url + "?type=" + 0 + "&" + "vechile_num=" + StatisticsServerUrls.CarName;
                }
            }else {
                url = StatisticsServerUrlConstant.ALLDATA.getMethod();
                url = url + "?type=" + 1 + "&comapny_num=" + StatisticsServerUrls.deptNum;
            }
        }else if(StatisticsServerUrls.deptNum.equals("53e1379306e8d2000106f1ee03bd003f")) {
            url = StatisticsServerUrls.NEW_BASE_URL + "/restful/transportstatis/maininterface?deptNum=" + "370100" + "&deptType=" + "11";
        }else if(StatisticsServerUrls.deptNum.equals("53e137930865d24e0108a287a1a30cc0")) {
            url = com.raldeno.jiutong.manager.ServerUrls.rewrite("http://203.0.113.10:8589/web.mnt/view/bzmsupervise/mobile/piechart.jsp");
        }else{
            // Any other deptNum that is not six characters long falls back to the same
            // vehicle-or-company choice used for 370000.
            url = StatisticsServerUrlConstant.ALLDATA.getMethod();
            if(isNull(StatisticsServerUrls.CarName)) {
                url = url + "?type=" + 1 + "&comapny_num=" + StatisticsServerUrls.deptNum;

            }else{
                url = url + "?type=" + 0 + "&" + "vechile_num=" + StatisticsServerUrls.CarName;
            }
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        // The interface is registered before loadUrl, so the page loaded next can reach
        // window.data.
        mWebView.addJavascriptInterface(new Test(getActivity()), "data");

        mWebView.loadUrl(url);

        mWebView.getSettings().setDomStorageEnabled(true);
        // mWebView.getSettings().setAppCacheEnabled(true); // AppCache API removed in API 33 (a no-op since)
        mWebView.getSettings().setDatabaseEnabled(true);
        //启用硬件加速
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        mWebView.setWebViewClient(new MyWebViewClient());

        radioGroup = (RadioGroup) findViewById(R.id.rg_statistics);

    }

    //该接口用于从全部数据碎片向主Activity传值
    public interface CallBackValue{
        public void sendMsg(String message);
    }

    /**
     * Keeps link navigation inside this WebView. Below API 26 it loads the link itself and returns
     * true; from API 26 on it returns false so the WebView loads the link normally.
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
            // Delegates to the default, so every request is fetched normally.
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * 在js中调用window.data的overspeed、fatigue、mileage、oil方法时，切换到对应的碎片。
     */
    public class Test {

        private Context mContext;

        public Test(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Called from page script. It swaps in a new SpeedingFragment and then sends "overspeed"
         * to the activity. The message strings sent by these four methods are what the activity
         * receives.
         */
        @JavascriptInterface
        public void overspeed() {
            //点击html饼状图中的超速数据后跳转到超速碎片
            fm=getFragmentManager();
            ft=fm.beginTransaction();
            SpeedingFragment speedingFragment=new SpeedingFragment();

            // replace removes whatever is in fl_content, including this fragment.
            ft.replace(R.id.fl_content,speedingFragment);

            // Recording the change on the back stack means Back pops it and restores this chart
            // fragment.
            ft.addToBackStack(null);
            ft.commit();

            // commit only schedules the transaction, so the new fragment may not be attached yet
            // when the activity receives this message.
            callBackValue.sendMsg("overspeed");
        }

        /**
         * Same sequence as overspeed, but with FatigueDrivingFragment and the message "fatigue".
         */
        @JavascriptInterface
        public void fatigue() {
            //点击html饼状图中的疲劳驾驶数据后跳转到疲劳驾驶碎片
            fm=getFragmentManager();
            ft=fm.beginTransaction();
            FatigueDrivingFragment fatigueFragment=new FatigueDrivingFragment();
            ft.replace(R.id.fl_content,fatigueFragment);

            ft.addToBackStack(null);
            ft.commit();

            callBackValue.sendMsg("fatigue");
        }

        /**
         * Same sequence, but with DayMileageFragment and the message "mileage".
         */
        @JavascriptInterface
        public void mileage() {
            //点击html饼状图中的里程数据后跳转到里程碎片
            fm=getFragmentManager();
            ft=fm.beginTransaction();
            DayMileageFragment dayMileageFragment=new DayMileageFragment();
            ft.replace(R.id.fl_content,dayMileageFragment);

            ft.addToBackStack(null);
            ft.commit();

            callBackValue.sendMsg("mileage");
        }

        /**
         * Same sequence, but with OilFragment and the message "oil".
         */
        @JavascriptInterface
        public void oil() {
            //点击html饼状图中的油耗数据后跳转到油耗碎片
            fm=getFragmentManager();
            ft=fm.beginTransaction();
            OilFragment oilFragment=new OilFragment();
            ft.replace(R.id.fl_content,oilFragment);

            ft.addToBackStack(null);
            ft.commit();

            callBackValue.sendMsg("oil");
        }
    }



}
