/*
 * Drives the statistics screens end to end under Robolectric against a request server, checking
 * the URLs loaded into web views and, for the native drill-down, the requests sent, the list rows
 * and the bar entries. Each test starts either from a logged-in main screen or from a statistics
 * activity started directly with a preset department number. Before each tap the test serves the
 * next level's answer, then reads the logged request through answered(), which clears the log so
 * the next call sees only fresh requests. The view helpers all read from top(), the visible
 * fragment added last, so they must run after settle() or after pending fragment transactions.
 * Failure paths are checked through toasts: a missing answer shows one, and a level left before
 * its answer shows none.
 */
package com.raldeno.jiutong.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.HyStatisticsActivity;
import com.raldeno.jiutong.activity.StatisticsActivity;
import com.raldeno.jiutong.fragment.AllDataFragment;
import com.raldeno.jiutong.fragment.StatisticsBaseFragment;
import com.raldeno.jiutong.manager.StatisticsServerUrlConstant;
import com.raldeno.jiutong.manager.StatisticsServerUrls;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;

/**
 * The statistics jobs of a main screen: the web pages of a Liangke company, and the native speeding,
 * mileage and fatigue drill-down (month, team, vehicle, day) of a Beidou company.
 */
@Config(qualifiers = "w411dp-h1400dp")
public class StatisticsJobsTest extends AppTestSupport {

    /**
     * Common prefix of every native statistics query; each test appends the endpoint name both
     * when serving and when waiting.
     */
    private static final String HY = "/AppService/restful/hyStats/";

    /**
     * Logs in and returns the main screen once its department tree has been asked for. The served
     * tree names department d001, which later appears as comapny_num in page URLs and as
     * companyNum in native queries. In these tests, true leads to StatisticsActivity, and false
     * with account type 10 leads to HyStatisticsActivity.
     */
    private static Activity main(boolean liangke, String user, String accountType) {
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree", "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"示例物流\","
                + "\"deptNum\":\"d001\",\"key\":\"k1\",\"deptType\":\"10\",\"children\":[]}}");
        Activity main = loginToMain(liangke, user, accountType);
        assertTrue(main instanceof BaiduMainActivity);
        waitForRequest("/findUserDeptTree");
        return main;
    }

    /** The fragment on top of the screen's fragments (the last one added that shows). */
    private static Fragment top(FragmentActivity screen) {
        // Returns null when no fragment qualifies, and every caller dereferences the result, so
        // they fail with a NullPointerException rather than an assertion when no level is showing.
        Fragment top = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Hidden fragments and fragments without a view are passed over, so a level hidden
            // under the next one is skipped.
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                top = f;
            }
        }
        return top;
    }

    /**
     * Settles first so that a tab click's fragment switch and page load have happened, then reads
     * the last URL given to the top fragment's WebView through its Robolectric shadow; the cast
     * fails if the top fragment is not a StatisticsBaseFragment.
     */
    private static String shownPage(FragmentActivity screen) {
        settle();
        return shadowOf(((StatisticsBaseFragment) top(screen)).mWebView).getLastLoadedUrl();
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null if the tree
     * has none; a layout with several lists only ever exposes its first.
     */
    private static RecyclerView listOf(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = listOf(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Rows of the top fragment's list, each as its texts joined by a space. */
    private static List<String> rows(FragmentActivity screen) {
        RecyclerView list = listOf(top(screen).getView());
        List<String> rows = new ArrayList<>();
        // getChildCount counts the row views the RecyclerView has laid out, not adapter items, so
        // every expected row has to fit on the screen set by the class's qualifiers.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /**
     * Matches the joined texts exactly as rows() builds them, e.g. "2月 5" for month 2 with count
     * 5; when nothing matches, the error lists the rows actually shown.
     */
    private static View rowView(FragmentActivity screen, String row) {
        RecyclerView list = listOf(top(screen).getView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join(" ", texts(list.getChildAt(i))).equals(row)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(row + " not in " + rows(screen));
    }

    private static void clickRow(FragmentActivity screen, String row) {
        rowView(screen, row).performClick();
        // Settling lets the click's fragment change happen, so top() then returns the newly opened
        // level.
        settle();
    }

    private static String title(FragmentActivity screen) {
        // Index 1 is the second text in the level's view, which in these layouts is the heading
        // such as "2月各车队超速统计"; adding or reordering texts in the layout would shift it.
        return texts(top(screen).getView()).get(1);
    }

    private static List<String> bars(FragmentActivity screen) {
        List<String> out = new ArrayList<>();
        BarChart chart = findChart(top(screen).getView());
        // Only the first data set is read, and getData() must already hold data, so this runs only
        // after the level's answer has been applied.
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            // Each entry becomes "x=y" with x cut to an int, e.g. x 2.0 and y 5.0 give "2=5.0"; in
            // these tests x runs 1, 2, … in row order at every level.
            out.add((int) e.getX() + "=" + e.getY());
        }
        return out;
    }

    private static BarChart findChart(View root) {
        if (root instanceof BarChart) {
            return (BarChart) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BarChart found = findChart(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for {@code path}, checks what was asked, then clears the log. */
    private static PlatformServer.Request answered(String path) {
        waitForRequest(path);
        // Only the first logged request for the path is returned; clearing the whole log
        // afterwards means a later call for the same path reads a new request rather than this
        // one.
        PlatformServer.Request r = requests(path).get(0);
        server.clearRequests();
        return r;
    }

    @Test
    public void webStatisticsPagesAndTheOverviewsBridge() {
        // A Liangke login with an empty account type opens the web-based StatisticsActivity.
        Activity main = main(true, "lk1", "");
        main.findViewById(R.id.btn_tongji).performClick();
        StatisticsActivity stats = follow(main, StatisticsActivity.class);
        // Every page for a company account gets this same query: type=1 plus the department number
        // d001 served by main().
        String company = "?type=1&comapny_num=d001";
        assertEquals(StatisticsServerUrlConstant.ALLDATA.getMethod() + company, shownPage(stats));

        stats.findViewById(R.id.rb_speeding).performClick();
        assertEquals(StatisticsServerUrlConstant.OVERSPEEDDETAILS.getMethod() + company, shownPage(stats));
        stats.findViewById(R.id.rb_fatigue).performClick();
        assertEquals(StatisticsServerUrlConstant.FATIGUEDRIVING.getMethod() + company, shownPage(stats));
        stats.findViewById(R.id.rb_oil).performClick();
        assertEquals(StatisticsServerUrlConstant.OIL.getMethod() + company, shownPage(stats));
        stats.findViewById(R.id.rb_mileage).performClick();
        assertEquals(StatisticsServerUrlConstant.DAYMEILEAGEDETAILS.getMethod() + company, shownPage(stats));

        // the overview page calls window.data.fatigue(): the fatigue tab and page come up
        stats.findViewById(R.id.rb_all).performClick();
        settle();
        AllDataFragment all = (AllDataFragment) top(stats);
        // The overview page's script reaches the app through the interface registered as "data",
        // so calling its methods directly does what the page's script would do.
        Object bridge = shadowOf(all.mWebView).getJavascriptInterface("data");
        ((AllDataFragment.Test) bridge).fatigue();
        settle();
        // Each bridge call must both check the matching tab and load that tab's page.
        assertTrue(((RadioButton) stats.findViewById(R.id.rb_fatigue)).isChecked());
        assertEquals(StatisticsServerUrlConstant.FATIGUEDRIVING.getMethod() + company, shownPage(stats));
        ((AllDataFragment.Test) bridge).mileage();
        settle();
        assertTrue(((RadioButton) stats.findViewById(R.id.rb_mileage)).isChecked());
        assertEquals(StatisticsServerUrlConstant.DAYMEILEAGEDETAILS.getMethod() + company, shownPage(stats));
    }

    @Test
    public void speedingByMonthTeamVehicleAndDay() {
        // Served before login because the native screen asks for months as soon as it opens.
        // Counts arrive as numbers here but as strings at team level, and both show the same way.
        serve(HY + "queryOverSpeedFatigue", "[{\"month\":1,\"count\":3},{\"month\":2,\"count\":5}]");
        Activity main = main(false, "hy1", "10");
        main.findViewById(R.id.btn_tongji).performClick();
        HyStatisticsActivity stats = follow(main, HyStatisticsActivity.class);
        PlatformServer.Request months = answered(HY + "queryOverSpeedFatigue");
        assertEquals("d001", months.param("companyNum"));
        // Speeding queries carry type 7 at the month, team and day levels, whereas fatigue queries
        // carry 4 at every level.
        assertEquals("7", months.param("type"));
        assertEquals(List.of("1月 3", "2月 5"), rows(stats));
        assertEquals(List.of("1=3.0", "2=5.0"), bars(stats));

        serve(HY + "queryTeamOverSpeedFatigue", "[{\"team_num\":\"t1\",\"team_name\":\"一车队\",\"count\":\"4\"},"
                + "{\"team_num\":\"t2\",\"team_name\":\"二车队\",\"count\":\"1\"}]");
        clickRow(stats, "2月 5");
        PlatformServer.Request teams = answered(HY + "queryTeamOverSpeedFatigue");
        // The tapped month travels down: it is sent here and again with the vehicle and day
        // queries, and it prefixes each level's title.
        assertEquals("2", teams.param("month"));
        assertEquals("7", teams.param("type"));
        assertEquals("2月各车队超速统计", title(stats));
        // Team and vehicle levels start with a header row, which shows among the rows but has no
        // bar.
        assertEquals(List.of("车队名称 超速次数", "一车队 4", "二车队 1"), rows(stats));
        assertEquals(List.of("1=4.0", "2=1.0"), bars(stats));

        serve(HY + "queryOneTeamOverSpeedFatigue", "[{\"vehicle_num\":\"v1\",\"vehicle_name\":\"鲁A10001\",\"count\":3},"
                + "{\"vehicle_num\":\"v2\",\"vehicle_name\":\"鲁A10002\",\"count\":1}]");
        clickRow(stats, "一车队 4");
        PlatformServer.Request vehicles = answered(HY + "queryOneTeamOverSpeedFatigue");
        // Each level's query sends the id of the tapped row (t1 here), not its shown name.
        assertEquals("t1", vehicles.param("teamNum"));
        assertEquals("2", vehicles.param("month"));
        assertEquals("2月车辆超速统计", title(stats));
        assertEquals(List.of("车牌号 超速次数", "鲁A10001 3", "鲁A10002 1"), rows(stats));

        serve(HY + "queryOneTeamDayOverSpeedFatigue", "[{\"count\":0},{\"count\":2},{\"count\":1}]");
        clickRow(stats, "鲁A10001 3");
        PlatformServer.Request days = answered(HY + "queryOneTeamDayOverSpeedFatigue");
        assertEquals("v1", days.param("vehicleNum"));
        assertEquals("7", days.param("type"));
        assertEquals("2", days.param("month"));
        assertEquals("2月鲁A10001每日超速统计", title(stats));
        // The day answer holds only counts, so day numbers come from each item's position, 1 to 3.
        assertEquals(List.of("1=0.0", "2=2.0", "3=1.0"), bars(stats));
        // containsAll tolerates the header and any other rows of the day list, and the message
        // prints what was shown.
        assertTrue(rows(stats).toString(), rows(stats).containsAll(List.of("1日 0", "2日 2", "3日 1")));

        // back goes up one level at a time
        top(stats).getView().findViewById(R.id.oneVehicleReturnTv).performClick();
        settle();
        // Back from the day level lands on the vehicle level, whose title still carries month 2.
        assertEquals("2月车辆超速统计", title(stats));
    }

    /**
     * Opens the native screen without a login: the department number is set on the static
     * StatisticsServerUrls.deptNum before start, and the opening month query is answered with an
     * empty list and then cleared from the log.
     */
    private static HyStatisticsActivity hyStats() {
        serve(HY + "queryOverSpeedFatigue", "[]");
        StatisticsServerUrls.deptNum = "d001";
        HyStatisticsActivity stats = start(HyStatisticsActivity.class, new Intent());
        answered(HY + "queryOverSpeedFatigue");
        return stats;
    }

    @Test
    public void mileageByMonthTeamAndVehicleAndAFailedQuery() {
        HyStatisticsActivity stats = hyStats();
        // Month and mileage arrive as strings. Month rows append KM to the value as given, so
        // "1234.5" shows as 1234.5KM, while the bar for "980" reads 980.0.
        serve(HY + "queryMileage", "[{\"month\":\"1\",\"mileage\":\"1234.5\"},{\"month\":\"2\",\"mileage\":\"980\"}]");
        stats.findViewById(R.id.rb_mileage_hy).performClick();
        assertEquals("d001", answered(HY + "queryMileage").param("companyNum"));
        assertEquals(List.of("1月 1234.5KM", "2月 980KM"), rows(stats));
        assertEquals(List.of("1=1234.5", "2=980.0"), bars(stats));

        serve(HY + "queryTeamMileage", "[{\"team_num\":\"t1\",\"team_name\":\"一车队\",\"count\":\"600.456\"},"
                + "{\"team_num\":\"t2\",\"team_name\":\"二车队\",\"count\":\"379.544\"}]");
        clickRow(stats, "2月 980KM");
        PlatformServer.Request teams = answered(HY + "queryTeamMileage");
        assertEquals("d001", teams.param("companyNum"));
        assertEquals("2", teams.param("month"));
        assertEquals("2月各车队里程统计", title(stats));
        assertEquals(List.of("车队名称 里程数", "一车队 600.456", "二车队 379.544"), rows(stats));
        // Team rows show the count text as given, while bars are rounded to two places: 600.456
        // becomes 600.46 and 379.544 becomes 379.54.
        assertEquals(List.of("1=600.46", "2=379.54"), bars(stats));

        serve(HY + "queryOneTeamMileage", "[{\"vehicle_num\":\"v1\",\"vehicle_name\":\"鲁A10001\",\"days_count\":350.456},"
                + "{\"vehicle_num\":\"v2\",\"vehicle_name\":\"鲁A10002\",\"days_count\":250}]");
        clickRow(stats, "一车队 600.456");
        PlatformServer.Request vehicles = answered(HY + "queryOneTeamMileage");
        assertEquals("t1", vehicles.param("teamNum"));
        assertEquals("2", vehicles.param("month"));
        assertEquals("2月车辆里程统计", title(stats));
        // Unlike team rows, vehicle rows format days_count to two places and add KM: 350.456 shows
        // as 350.46KM and 250 as 250.00KM. Bars round the same way, with 250 plotted as 250.0.
        assertEquals(List.of("车牌号 里程数", "鲁A10001 350.46KM", "鲁A10002 250.00KM"), rows(stats));
        assertEquals(List.of("1=350.46", "2=250.0"), bars(stats));

        // the month tab asks again when it comes back; a failed answer says so
        stats.findViewById(R.id.rb_speed_hy).performClick();
        settle();
        // Deleting the served file for queryMileage leaves the repeat query without its answer,
        // and the screen reports this with a toast.
        new java.io.File(server.getDataDir(), "AppService/restful/hyStats/queryMileage").delete();
        // Clearing here drops any earlier queryMileage request, so answered() sees only the
        // repeat.
        server.clearRequests();
        stats.findViewById(R.id.rb_mileage_hy).performClick();
        answered(HY + "queryMileage");
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fatigueByMonthTeamVehicleAndDay() {
        HyStatisticsActivity stats = hyStats();
        // Months with a zero count still get rows, so months 1 and 2 are listed with 0.
        serve(HY + "queryOverSpeedFatigue", "[{\"month\":1,\"count\":0},{\"month\":2,\"count\":0},{\"month\":3,\"count\":7}]");
        stats.findViewById(R.id.rb_fatigue_hy).performClick();
        assertEquals("4", answered(HY + "queryOverSpeedFatigue").param("type"));
        assertEquals(List.of("1月 0", "2月 0", "3月 7"), rows(stats));

        serve(HY + "queryTeamOverSpeedFatigue", "[{\"team_num\":\"t9\",\"team_name\":\"九车队\",\"count\":\"7\"}]");
        clickRow(stats, "3月 7");
        PlatformServer.Request teams = answered(HY + "queryTeamOverSpeedFatigue");
        assertEquals("4", teams.param("type"));
        assertEquals("3", teams.param("month"));
        assertEquals("3月各车队疲劳驾驶统计", title(stats));
        assertEquals(List.of("车队名称 疲劳次数", "九车队 7"), rows(stats));

        serve(HY + "queryOneTeamOverSpeedFatigue", "[{\"vehicle_num\":\"v9\",\"vehicle_name\":\"鲁A10009\",\"count\":7}]");
        clickRow(stats, "九车队 7");
        PlatformServer.Request vehicles = answered(HY + "queryOneTeamOverSpeedFatigue");
        assertEquals("4", vehicles.param("type"));
        assertEquals("t9", vehicles.param("teamNum"));
        assertEquals(List.of("车牌号 疲劳次数", "鲁A10009 7"), rows(stats));

        serve(HY + "queryOneTeamDayOverSpeedFatigue", "[{\"count\":4},{\"count\":3}]");
        clickRow(stats, "鲁A10009 7");
        PlatformServer.Request days = answered(HY + "queryOneTeamDayOverSpeedFatigue");
        assertEquals("4", days.param("type"));
        assertEquals("v9", days.param("vehicleNum"));
        assertEquals("3", days.param("month"));
        assertEquals("3月鲁A10009每日疲劳驾驶统计", title(stats));
        // Unlike the speeding day list, this one is compared whole, header included.
        assertEquals(List.of("日期 疲劳次数", "1日 4", "2日 3"), rows(stats));
    }

    /** Taps {@code row}, then goes back from the level it opens before that level's failed answer comes. */
    private static void leaveBeforeTheAnswer(FragmentActivity screen, String row, int back, String path) {
        // Toasts are counted before the tap, so the check below does not depend on earlier toasts.
        int toasts = ShadowToast.shownToastCount();
        rowView(screen, row).performClick();
        // Only pending fragment changes are applied here instead of settle(), so the back button
        // is pressed right after the level opens and before its answer is handled.
        screen.getSupportFragmentManager().executePendingTransactions();
        top(screen).getView().findViewById(back).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        answered(path);
        // An unchanged count means the failed answer for the level that was left raised no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aLevelLeftBeforeItsFailedAnswerShowsNothing() {
        HyStatisticsActivity stats = hyStats();
        serve(HY + "queryOverSpeedFatigue", "[{\"month\":1,\"count\":0},{\"month\":2,\"count\":0},{\"month\":3,\"count\":7}]");
        stats.findViewById(R.id.rb_fatigue_hy).performClick();
        answered(HY + "queryOverSpeedFatigue");
        // The team query has not been served in this test, so its answer fails after the level has
        // been left.
        leaveBeforeTheAnswer(stats, "3月 7", R.id.fatigueTeamReturnTv, HY + "queryTeamOverSpeedFatigue");

        serve(HY + "queryTeamOverSpeedFatigue", "[{\"team_num\":\"t9\",\"team_name\":\"九车队\",\"count\":\"7\"}]");
        // Serving the team answer and tapping the month again opens the team level properly, so
        // the vehicle level can be reached.
        clickRow(stats, "3月 7");
        answered(HY + "queryTeamOverSpeedFatigue");
        serve(HY + "queryOneTeamOverSpeedFatigue", "[{\"vehicle_num\":\"v9\",\"vehicle_name\":\"鲁A10009\",\"count\":7}]");
        clickRow(stats, "九车队 7");
        answered(HY + "queryOneTeamOverSpeedFatigue");
        leaveBeforeTheAnswer(stats, "鲁A10009 7", R.id.oneVehicleReturnTv, HY + "queryOneTeamDayOverSpeedFatigue");

        serve(HY + "queryMileage", "[{\"month\":\"2\",\"mileage\":\"980\"}]");
        stats.findViewById(R.id.rb_mileage_hy).performClick();
        answered(HY + "queryMileage");
        leaveBeforeTheAnswer(stats, "2月 980KM", R.id.mileageTeamReturnTv, HY + "queryTeamMileage");
    }

    @Test
    public void aVehicleCardOpensTheVehiclesOwnPages() {
        String car = "鲁A12345";
        // The flag and the current vehicle number are committed before login, so they are already
        // in place when the main screen opens.
        app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).edit()
                .putBoolean("isDanche", true).putString("curNum", car).commit();
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree", "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"" + car
                + "\",\"deptNum\":\"" + car + "\",\"key\":\"k1\",\"deptType\":\"10\",\"children\":[]}}");
        // One located vehicle gives the single marker that is clicked below.
        serve("/AppService/rest/location/findCurLocsByvNames", "[{\"vName\":\"" + car + "\",\"vehicle_num\":\"v1\","
                + "\"lat\":36.65,\"lng\":117.12,\"direction\":90,\"speed\":\"35.5\",\"gpsTime\":\"2024-05-01 10:00:00\","
                + "\"companyName\":\"示例物流\",\"locDesc\":\"济南市历下区\",\"signature\":\"s1\"}]");
        Activity main = loginToMain(true, "lk2", "");
        BaiduMap map = ((MapView) main.findViewById(R.id.bdMap)).getMap();
        // Markers appear only after the location answer is handled, so the test waits until at
        // least one exists.
        waitUntil(() -> !map.getMarkers().isEmpty());
        assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
        settle();
        // The statistics button sits in the info window opened by the marker click, not in the
        // activity layout.
        map.getAllInfoWindows().get(0).getView().findViewById(R.id.tv_tongji).performClick();
        StatisticsActivity stats = follow(main, StatisticsActivity.class);
        // Opened from a vehicle, the pages take type=0 and vechile_num with the plate, instead of
        // type=1 and the department number.
        assertEquals(StatisticsServerUrlConstant.ALLDATA.getMethod() + "?type=0&vechile_num=" + car, shownPage(stats));
        stats.findViewById(R.id.rb_speeding).performClick();
        assertEquals(StatisticsServerUrlConstant.OVERSPEEDDETAILS.getMethod() + "?type=0&vechile_num=" + car, shownPage(stats));
    }
}
