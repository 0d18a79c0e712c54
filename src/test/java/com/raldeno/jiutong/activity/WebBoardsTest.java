/*
 * Starts screens that show web pages and checks the URL each WebView loaded, read from
 * Robolectric's WebView shadow, along with titles and the JavaScript bridges the screens register.
 * The vehicle-class screen builds its fragment pages from the saved login name, so tests call
 * saveLogin before starting it. Its page URLs take deptNum from a static field that is set first.
 * Bridge methods are called directly on the registered objects to check what a page's script would
 * trigger.
 */
package com.raldeno.jiutong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.videoactivity.OutProvinceActivity;
import com.raldeno.jiutong.fragment.BanXianFragment;
import com.raldeno.jiutong.fragment.BaoCheFragment;
import com.raldeno.jiutong.fragment.WeiHuoFragment;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.NoSlideViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The web boards nothing opens (jobs 40-43, 46): each loads its page when started by its Intent. */
public class WebBoardsTest extends AppTestSupport {

    /**
     * The URL last passed to loadUrl, or null if none was loaded.
     */
    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Depth-first search for the first WebView. It is used for WebViewActivity2, whose WebView is
     * reached through webView_layout rather than by its own id.
     */
    private static WebView firstWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView w = firstWebView(((ViewGroup) root).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Fragment classes in the order getFragments returns them, compared below with the expected
     * page order.
     */
    private static List<Class<?>> pages(VehicleClassifyActivity activity) {
        List<Class<?>> classes = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            classes.add(f.getClass());
        }
        return classes;
    }

    @Test
    public void singlePageBoardsLoadTheirPages() {
        // companyNum becomes companyId in the notice URL, and username fills both user and
        // userName.
        Intent notice = new Intent().putExtra("companyNum", "C0701").putExtra("username", "gov01");
        GovernmentEnterpriseCommunicationActivity government = start(GovernmentEnterpriseCommunicationActivity.class, notice);
        assertEquals(government.getString(R.string.govern_company), ((TextView) government.findViewById(R.id.vTitle)).getText().toString());
        // The URL is built from the server origin, so the page points at the local test server.
        assertEquals("http://" + server.getOrigin() + "/hyweb.mnt/view/companyNotice/noticeList.jsp?companyId=C0701&user=gov01&userName=gov01",
                loaded(government.findViewById(R.id.governWebView)));

        DongYingLoadingCardActivity card = start(DongYingLoadingCardActivity.class, new Intent());
        assertTrue(loaded(card.findViewById(R.id.loading_card_view)).endsWith("/web.mnt/view/bzmsupervise/mobile/index.jsp"));

        OutProvinceActivity outProvince = start(OutProvinceActivity.class, new Intent());
        assertTrue(loaded(outProvince.findViewById(R.id.security_defense_view)).endsWith("/AppService/pages/government/provincialcars.jsp"));

        OtherVehicleClassifyActivity other = start(OtherVehicleClassifyActivity.class, new Intent());
        assertEquals("车辆分类", ((TextView) other.findViewById(R.id.vTitle)).getText().toString());

        Intent page = new Intent().putExtra("toUrl", "http://203.0.113.10:8589/pages/notice.jsp").putExtra("title", "通知");
        // toUrl is loaded unchanged, and title becomes the header text.
        WebViewActivity2 web = start(WebViewActivity2.class, page);
        assertEquals("通知", ((TextView) web.findViewById(R.id.vTitle)).getText().toString());
        assertEquals("http://203.0.113.10:8589/pages/notice.jsp", loaded(firstWebView(web.findViewById(R.id.webView_layout))));
    }

    @Test
    public void statisticsOverviewLoadsAndItsPageJumpsToStatistics() {
        AllDatasActivity overview = start(AllDatasActivity.class, new Intent());
        WebView web = overview.findViewById(R.id.web);
        assertTrue(loaded(web).contains("/restful/stats/queryAll?type=1"));
        ((AllDatasActivity.Test) shadowOf(web).getJavascriptInterface("data")).jump();
        assertEquals(StatisticsActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vehicleClassesShowTheBoardsOfTheAccount() {
        // deptNum is static, so it must be set before the screen starts, and it stays set for
        // later tests in the same process.
        StatisticsServerUrls.deptNum = "D37";
        saveLogin(false, "someone", "Test1234");
        VehicleClassifyActivity all = start(VehicleClassifyActivity.class, new Intent());
        // An ordinary account gets three pages. Pressing weihuo moves the pager to index 2, and
        // the charter page's WebView has already loaded a URL ending in deptNum D37.
        assertEquals(List.of(BanXianFragment.class, BaoCheFragment.class, WeiHuoFragment.class), pages(all));
        NoSlideViewPager pager = all.findViewById(R.id.view_pager_vehicle);
        all.findViewById(R.id.weihuo).performClick();
        assertEquals(2, pager.getCurrentItem());
        WebView charter = ((BaoCheFragment) all.getSupportFragmentManager().getFragments().get(1)).mWebView;
        assertTrue(loaded(charter).endsWith("/keyun/kylyb.jsp?deptNum=D37"));

        // The login name alone chooses the pages. 货运管理 gets only the freight page and hides the
        // radios row; 客运科 below gets the two passenger pages and hides the weihuo button.
        saveLogin(false, "货运管理", "Test1234");
        VehicleClassifyActivity freight = start(VehicleClassifyActivity.class, new Intent());
        assertEquals(List.of(WeiHuoFragment.class), pages(freight));
        assertEquals(View.GONE, freight.findViewById(R.id.radios).getVisibility());

        saveLogin(false, "客运科", "Test1234");
        VehicleClassifyActivity passenger = start(VehicleClassifyActivity.class, new Intent());
        assertEquals(List.of(BanXianFragment.class, BaoCheFragment.class), pages(passenger));
        assertEquals(View.GONE, passenger.findViewById(R.id.weihuo).getVisibility());
    }

    @Test
    public void shuttleBoardPicksAVehicleForTheMap() {
        saveLogin(false, "someone", "Test1234");
        VehicleClassifyActivity activity = start(VehicleClassifyActivity.class, new Intent());
        BanXianFragment shuttle = (BanXianFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The bridge registered as AndroidWebView receives a vehicle number from the page.
        BanXianFragment.JsData page = (BanXianFragment.JsData) shadowOf(shuttle.mWebView).getJavascriptInterface("AndroidWebView");

        // For "5" the toast reports no location and the screen stays open.
        page.showInfoFromJs("5");
        assertEquals("该车暂无定位信息!", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        // A plate with a location is added to selCarNames, a broadcast with BROADCAST_TAG is sent
        // last, and the screen finishes.
        page.showInfoFromJs("鲁E90001");
        assertTrue(activity.isFinishing());
        assertTrue(SharedPreferencesUtil.get(app(), "selCarNames").contains("鲁E90001"));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals(BanXianFragment.BROADCAST_TAG, sent.get(sent.size() - 1).getAction());
    }
}
