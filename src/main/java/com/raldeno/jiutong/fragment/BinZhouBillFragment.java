/*
 * Loads a bill page for the department stored in SharedPreferences under deptNum and exposes
 * ChangeDataFromHtml as AndroidWebView. The page hands back a JSON array of vehicles.
 * getVehicleAndBill turns each element into a CarTreeText holding vehicle_name as its text and yd
 * as an integer. The resulting list is saved as JSON under selCarNames, broadcast with action
 * LOCATION, and the host activity is finished.
 */
package com.raldeno.jiutong.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeno.jiutong.bean.CarTreeText;
import com.cyrevo.framework.util.JsonUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BinZhouBillFragment extends StatisticsBaseFragment {
    /**
     * The address ends in "id=", so initData only has to append deptNum. rewrite runs once, when
     * the field is initialised.
     */
    private String url = com.raldeno.jiutong.manager.ServerUrls.rewrite("http://203.0.113.10:8589/web.mnt/view/dybill/mobile/company.jsp?id=");
    private static final String TAG = "BinZhouBillFragment";
    CarTreeText ct;
    private List<CarTreeText> selectCarList = null;
    private List<String> flagList;
    private String deptNum = "";

    @Override
    protected void initData() {

        selectCarList = new ArrayList<CarTreeText>();
        // Unlike the sibling fragments, this one takes deptNum from SharedPreferences rather than
        // from StatisticsServerUrls.
        deptNum = SharedPreferencesUtil.get(getContext(), "deptNum");
        Log.d(TAG, "initData: " + deptNum);
        //传过去deptNum，以显示出车辆的详细信息（车辆名与计费结果）
        mWebView.loadUrl(url + deptNum);
        //将该类的一个实例绑定到js的一个对象中
        // AndroidWebView为js中的对象，Object为暴露给js的android对象
        mWebView.addJavascriptInterface(new ChangeDataFromHtml(getContext()), "AndroidWebView");
        mWebView.getSettings().setJavaScriptEnabled(true);

        //对WebView请求进行回调的方法
        mWebView.setWebViewClient(new BillWebViewClient());
    }

    private List getFlagList(String vehicleName) {
        List flagList = new ArrayList<>();

        OkHttpClient okHttpClient = new OkHttpClient();
        String url = "http://203.0.113.10:8589/web.mnt/rest/openful/app/getBillVehicleState?vehicle_name=" + vehicleName.toString();
        Request request = new Request.Builder()
                .url(com.raldeno.jiutong.manager.ServerUrls.rewrite(url))
                .build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String flagStrings = response.body().string();
            JSONArray jsonArray = new JSONArray(flagStrings);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String flag = jsonObject.getString("flag");
                flagList.add(flag);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flagList;
    }

    /**
     * Example: '[{"vehicle_name":"A1","yd":"3"}]' yields one CarTreeText with text "A1" and zero
     * 3. The result is a raw List of CarTreeText.
     */
    public List getVehicleAndBill(String data) {
        List carList = new ArrayList();
        try {
            JSONArray jsonArray=new JSONArray(data);
            for (int i=0;i<jsonArray.length();i++){
                // A new CarTreeText per element keeps the list entries distinct. It also
                // overwrites the ct field each time.
                ct = new CarTreeText();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String vehicleName = jsonObject.getString("vehicle_name");
                Log.d(TAG, "getVehicleAndBill: " + vehicleName);
                ct.setText(vehicleName);
                // yd is read as a string and parsed with Integer.valueOf, so a value that is not
                // an integer throws NumberFormatException.
                int yd = Integer.valueOf(jsonObject.getString("yd"));
                ct.setZero(yd);
                carList.add(ct);
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON, a missing key or a bad yd, stops the loop.
            // Entries parsed before the failure are still returned.
            e.printStackTrace();
        }
        return carList;
    }

    /**
     * 作为js中AndroidWebView对象的代理，供js调用的方法须标注@JavascriptInterface
     */
    private class ChangeDataFromHtml{

        private Context context;

        public ChangeDataFromHtml(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showVehiclesFromHtml(String data){
            Log.d(TAG, "getDataFromUrl: \u4ece\u9875\u9762\u4f20\u8fc7\u6765\u7684\u8f66\u724c\u53f7" + data);

            //将html传来的车辆及其计费结果封装成CarTreeText对象
            selectCarList = getVehicleAndBill(data);

            // The cast to ArrayList holds because getVehicleAndBill always builds an ArrayList.
            String carsResult = JsonUtil.ArrayToJson((ArrayList) selectCarList);
            SharedPreferencesUtil.save(context, "selCarNames", carsResult);

            Intent intent = new Intent(BROADCAST_TAG);
            // The same list goes into the broadcast extra under "cars", then the host activity is
            // closed.
            intent.putExtra("cars", (Serializable) selectCarList);
            getActivity().sendBroadcast(intent);
            getActivity().finish();
        }
    }

    public static final String BROADCAST_TAG = "LOCATION";
    /**
     * Keeps link navigation inside this WebView and leaves resource requests to the default
     * handling.
     */
    private class BillWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //在当前WebView中加载跳转的页面
            view.loadUrl(url);
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }


}
