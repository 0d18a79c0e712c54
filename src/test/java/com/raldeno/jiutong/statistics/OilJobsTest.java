/*
 * Exercises the oil screens against served platform answers: the three oil tabs of
 * HyStatisticsActivity, the per-vehicle OilDataActivity reached from a map card, and
 * OilConsumptionActivity, OilReportActivity and OilLeakageActivity started directly. Each step
 * serves an answer, triggers the screen, and then answered() waits for the request, returns it and
 * clears the log, so the next answered() waits for a new call. OIL and SUM_ANSWER are fixed
 * answers from which the expected texts are worked out. pickTime turns the wheel dialog to set
 * custom ranges, and a refused range shows a toast with no request recorded.
 */
package com.raldeno.jiutong.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.PhBaiduMainActivity;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.HyStatisticsActivity;
import com.raldeno.jiutong.activity.OilDataActivity;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.oil.OilConsumptionActivity;
import com.raldeno.jiutong.oil.OilLeakageActivity;
import com.raldeno.jiutong.oil.OilReportActivity;
import com.raldeno.jiutong.timewheelview.WheelAdapter;
import com.raldeno.jiutong.timewheelview.WheelView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.PlatformServer;

/**
 * The oil jobs: the consumption, refuel and leak tabs of the native statistics, one vehicle's fuel
 * data from its map card, and the three oil report screens started by their Intents.
 */
@Config(qualifiers = "w411dp-h1400dp")
public class OilJobsTest extends AppTestSupport {

    /** Year of the picked dates: the wheel picker offers only years near today. */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;
    /**
     * Consumption, refuel and leak figures all come from this one path, asked with queryType 3, 1
     * and 2 respectively.
     */
    private static final String CONSUMPTION = "/AppService/restful/oil/queryOilConsumption";
    /**
     * Fuel series for one vehicle, asked for by OilDataActivity.
     */
    private static final String SUM = "/AppService/restful/oil/queryOilSum";

    /** A company's oil figures: two vehicles, the second under 5 km. */
    private static final String OIL = "{\"companyOilWastage\":31.5,\"companySubOli\":2.25,\"companyMileage\":304,"
            + "\"companyAddOil\":80,\"addOilCount\":3,\"subOilCount\":1,\"vehicleOilStatisticsVO\":["
            + "{\"vehicleName\":\"鲁A10001\",\"companyName\":\"示例物流\",\"vehicleMileage\":300,\"vehicleAddOil1\":50,"
            + "\"vehicleAddOil2\":30,\"vehicleSubOli1\":2.25,\"vehicleSubOli2\":0,\"vehicleOilWastage1\":24,"
            + "\"vehicleOilWastage2\":6,\"addOilCount\":3,\"subOilCount\":1},"
            + "{\"vehicleName\":\"鲁A10002\",\"companyName\":\"示例物流\",\"vehicleMileage\":4,\"vehicleAddOil1\":0,"
            + "\"vehicleAddOil2\":0,\"vehicleSubOli1\":0,\"vehicleSubOli2\":0,\"vehicleOilWastage1\":1.5,"
            + "\"vehicleOilWastage2\":0,\"addOilCount\":0,\"subOilCount\":0}]}";

    /**
     * Today's date in the yyyy-MM-dd form the screens send as their default start and end.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Returns the first request on path and clears all recorded requests, so a later call cannot
     * be satisfied by an older one.
     */
    private static PlatformServer.Request answered(String path) {
        waitForRequest(path);
        PlatformServer.Request r = requests(path).get(0);
        server.clearRequests();
        return r;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Rows of the list {@code id} under {@code root}, each as its texts joined by a space. */
    private static List<String> rows(View root, int id) {
        // Reads only the rows the list has laid out as children, not the adapter's whole count.
        RecyclerView list = root.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /**
     * Same wheel picking as in the route test; a part that no item equals leaves that wheel where
     * it was.
     */
    private static void pickTime(View root, int clickId, String time) {
        root.findViewById(clickId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] parts = time.split("[- :]");
        int[] wheels = {R.id.wheel_year, R.id.wheel_month, R.id.wheel_day, R.id.wheel_hour, R.id.wheel_minute, R.id.wheel_second};
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = dialog.findViewById(wheels[i]);
            WheelAdapter adapter = wheel.getAdapter();
            for (int k = 0; k < adapter.getItemsCount(); k++) {
                if (adapter.getItem(k).equals(parts[i])) {
                    wheel.setCurrentItem(k);
                }
            }
        }
        dialog.findViewById(R.id.wheel_confirm).performClick();
        settle();
    }

    /**
     * Expected first consumption row, all figures to two decimals: 24 L over 300 km gives 8.00
     * L/100km for tank 1, and 6 L over 300 km gives 2.00 for tank 2.
     */
    private static final String ROW1 = "鲁A10001 示例物流 里程 300.00km 油箱1 加油 50.00L 漏油 2.25L 油耗 24.00L 百公里 8.00L/100km "
            + "油箱2 加油 30.00L 漏油 0.00L 油耗 6.00L 百公里 2.00L/100km";

    @Test
    public void oilConsumptionRefuelAndLeakTabs() {
        // deptNum d001 is the company number the tabs later send as companyNum.
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree", "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"示例物流\","
                + "\"deptNum\":\"d001\",\"key\":\"k1\",\"deptType\":\"10\",\"children\":[]}}");
        serve("/AppService/restful/hyStats/queryOverSpeedFatigue", "[]");
        // A type-10 login reaches the main screen, whose btn_tongji opens HyStatisticsActivity.
        Activity main = loginToMain(false, "hy1", "10");
        waitForRequest("/findUserDeptTree");
        main.findViewById(R.id.btn_tongji).performClick();
        HyStatisticsActivity stats = follow(main, HyStatisticsActivity.class);
        View page = stats.getWindow().getDecorView();
        // Served before the tab click, so the first consumption query gets OIL.
        serve(CONSUMPTION, OIL);

        stats.findViewById(R.id.rb_oil_consumption_hy).performClick();
        PlatformServer.Request consumption = answered(CONSUMPTION);
        // The consumption tab asks with queryType 3 and today as both start and end.
        assertEquals("3", consumption.param("queryType"));
        assertEquals("d001", consumption.param("companyNum"));
        assertEquals(today(), consumption.param("starttime"));
        assertEquals(today(), consumption.param("endtime"));
        assertEquals("31.50L", text(page, R.id.accumulate_oil_tv));
        assertEquals("304.00km", text(page, R.id.accumulate_mileage_tv));
        assertEquals("80.00L", text(page, R.id.accumulate_add_oil_tv));
        assertEquals("2.25L", text(page, R.id.accumulate_leak_oil__tv));
        // 2 matches the two vehicles in OIL, not the refuel count 3 or the leak count 1.
        assertEquals("2", text(page, R.id.count_tv));
        assertEquals(ROW1, rows(page, R.id.oilRv).get(0));
        // under 5 km no consumption per 100 km is worked out
        assertTrue(rows(page, R.id.oilRv).get(1), rows(page, R.id.oilRv).get(1).contains("里程 4.00km")
                && rows(page, R.id.oilRv).get(1).endsWith("油耗 1.50L 百公里 0.00L/100km 油箱2 加油 0.00L 漏油 0.00L 油耗 0.00L 百公里 0.00L/100km"));

        // Each tab switch sends a new query; the refuel tab asks with queryType 1 and shows the
        // company's 80 L over 3 refuels.
        stats.findViewById(R.id.rb_oil_report_hy).performClick();
        assertEquals("1", answered(CONSUMPTION).param("queryType"));
        assertEquals("80.00L", text(page, R.id.all_add_oil_tv));
        assertEquals("3", text(page, R.id.all_add_oil_count_tv));
        assertEquals(List.of("鲁A10001 示例物流 油箱1 50.00L 油箱2 30.00L 次数 3", "鲁A10002 示例物流 油箱1 0.00L 油箱2 0.00L 次数 0"), rows(page, R.id.oilReportRv));

        // The leak tab asks with queryType 2 and shows 2.25 L over 1 leak.
        stats.findViewById(R.id.rb_oil_leak_hy).performClick();
        assertEquals("2", answered(CONSUMPTION).param("queryType"));
        assertEquals("2.25L", text(page, R.id.all_leak_oil_tv));
        assertEquals("1", text(page, R.id.all_leak_oil_count_tv));
        assertEquals(List.of("鲁A10001 示例物流 油箱1 2.25L 油箱2 0.00L 次数 1", "鲁A10002 示例物流 油箱1 0.00L 油箱2 0.00L 次数 0"), rows(page, R.id.oilLeakRv));
    }

    @Test
    public void consumptionTabCustomRangeIsCheckedAndAFailureClearsTheFigures() {
        // Set directly, since this test starts the statistics screen without logging in.
        StatisticsServerUrls.deptNum = "d001";
        serve("/AppService/restful/hyStats/queryOverSpeedFatigue", "[]");
        serve(CONSUMPTION, OIL);
        HyStatisticsActivity stats = start(HyStatisticsActivity.class, new Intent());
        // The first tab load is answered and cleared before the range checks begin.
        stats.findViewById(R.id.rb_oil_consumption_hy).performClick();
        answered(CONSUMPTION);
        View page = stats.getWindow().getDecorView();

        TabLayout tabs = page.findViewById(R.id.oilTab);
        tabs.getTabAt(5).select();
        settle();
        pickTime(page, R.id.tv_start_time, YEAR + "-03-01 00:00:00");
        // 1 March to 15 April, 45 days, is refused with a toast, and no query is sent.
        pickTime(page, R.id.tv_end_time, YEAR + "-04-15 00:00:00");
        page.findViewById(R.id.time_query).performClick();
        assertEquals("时间间隔设置过长，请重新设置", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(requests(CONSUMPTION).isEmpty());

        // 5 April to 15 April, 10 days, is accepted; the end time keeps the earlier pick.
        pickTime(page, R.id.tv_start_time, YEAR + "-04-05 00:00:00");
        // Removes CONSUMPTION's entry under the server's data directory, so this query finds no
        // served answer.
        new java.io.File(server.getDataDir(), CONSUMPTION.substring(1)).delete();
        page.findViewById(R.id.time_query).performClick();
        PlatformServer.Request custom = answered(CONSUMPTION);
        assertEquals(YEAR + "-04-05", custom.param("starttime"));
        assertEquals(YEAR + "-04-15", custom.param("endtime"));
        // The tab label names the 10-day span, while the failed answer leaves the totals as --,
        // the count at 0 and the empty view shown.
        assertEquals("近10天", text(page, R.id.tab_tv));
        assertEquals("--", text(page, R.id.accumulate_oil_tv));
        assertEquals("--", text(page, R.id.accumulate_leak_oil__tv));
        assertEquals("0", text(page, R.id.count_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * Depth-first search for the first MapView under view; returns null when there is none.
     */
    private static MapView findMap(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView found = findMap(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each entry as its x cast to int, then its y, such as 0=120.5 for the first reading.
     */
    private static List<String> oilPoints(LineChart chart) {
        List<String> out = new ArrayList<>();
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            out.add((int) set.getEntryForIndex(i).getX() + "=" + set.getEntryForIndex(i).getY());
        }
        return out;
    }

    /**
     * One inner array holding two readings for vehicle c1, an hour apart.
     */
    private static final String SUM_ANSWER = "[[{\"vehicle_num\":\"c1\",\"oil_surplus\":120.5,\"info_time\":\"2024-05-01 08:00:00\","
            + "\"speed\":0,\"vehicle_loc\":\"济南市历下区\",\"oil_status\":\"正常\"},"
            + "{\"vehicle_num\":\"c1\",\"oil_surplus\":118.25,\"info_time\":\"2024-05-01 09:00:00\","
            + "\"speed\":62.5,\"vehicle_loc\":\"济南市历城区\",\"oil_status\":\"正常\"}]]";

    @Test
    public void vehicleFuelDataFromItsMapCard() {
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree", "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"示例物流\","
                + "\"deptNum\":\"d001\",\"key\":\"k1\",\"deptType\":\"27\",\"children\":[]}}");
        // Current time, used for lasttime and startStopTime in the vehicle answer.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        serve("/AppService/restful/app/getAllVehicle", "[{\"vehicles\":[{\"name\":\"鲁C11111\",\"id\":\"c1\",\"driver_name\":\"张三\","
                + "\"lat\":36.1,\"lng\":118.5,\"dire\":90,\"speed\":42.5,\"acc\":1,\"status\":\"行驶\",\"loc\":\"山东省淄博市\","
                + "\"lasttime\":\"" + now + "\",\"startStopTime\":\"" + now + "\",\"oil1\":120.5,\"oil2\":0}]}]");
        serve(SUM, SUM_ANSWER);
        // A type-2 login with deptType 27 is expected to land on PhBaiduMainActivity.
        Activity main = loginToMain(false, "fleet1", "2");
        assertTrue(main instanceof PhBaiduMainActivity);
        // The map is found by type, then waited on until the one vehicle's marker appears.
        BaiduMap map = findMap(main.getWindow().getDecorView()).getMap();
        waitUntil(() -> map.getMarkers().size() == 1);
        assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
        settle();
        View card = map.getAllInfoWindows().get(0).getView();
        // The card shows its oil-statistics button for this vehicle, and its click opens
        // OilDataActivity.
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_oil_statistics).getVisibility());
        card.findViewById(R.id.tv_oil_statistics).performClick();
        OilDataActivity oil = follow(main, OilDataActivity.class);

        PlatformServer.Request first = answered(SUM);
        // vehicle_num carries the vehicle id c1, while the title uses its name.
        assertEquals("c1", first.param("vehicle_num"));
        assertEquals("鲁C11111油耗统计", text(oil.getWindow().getDecorView(), R.id.vehicle_title_tv));
        LineChart chart = oil.findViewById(R.id.oil_chart);
        // Chart x values are the reading indexes 0 and 1, y the oil_surplus; each list row shows
        // time, surplus, speed and location.
        assertEquals(List.of("0=120.5", "1=118.25"), oilPoints(chart));
        assertEquals(List.of("2024-05-01 08:00:00 120.5 0.0 济南市历下区", "2024-05-01 09:00:00 118.25 62.5 济南市历城区"),
                rows(oil.getWindow().getDecorView(), R.id.rv_oil_list));

        // a picked range is asked for as chosen (values encoded by the screen before sending)
        ((TabLayout) oil.findViewById(R.id.tab_times)).getTabAt(3).select();
        pickTime(oil.getWindow().getDecorView(), R.id.tv_start_time, YEAR + "-05-01 00:00:00");
        pickTime(oil.getWindow().getDecorView(), R.id.tv_end_time, YEAR + "-05-03 00:00:00");
        oil.findViewById(R.id.time_query).performClick();
        PlatformServer.Request picked = answered(SUM);
        // Both times are sent URL-encoded and are decoded here before comparing.
        assertEquals(YEAR + "-05-01 00:00:00", URLDecoder.decode(picked.param("starttime"), StandardCharsets.UTF_8));
        assertEquals(YEAR + "-05-03 00:00:00", URLDecoder.decode(picked.param("endtime"), StandardCharsets.UTF_8));
    }

    @Test
    public void vehicleFuelDataRefusesLongRangesAndReportsEmptyAnswers() {
        // without a vehicle nothing is asked
        start(OilDataActivity.class, new Intent());
        // Started without carNum, the screen toasts and sends no SUM request.
        assertEquals("查询车辆信息有误！", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(requests(SUM).isEmpty());

        // An empty outer array counts as a query error: the toast and the chart's no-data text
        // both show it.
        serve(SUM, "[]");
        OilDataActivity oil = start(OilDataActivity.class, new Intent().putExtra("carNum", "c1").putExtra("carName", "鲁C11111"));
        answered(SUM);
        LineChart chart = oil.findViewById(R.id.oil_chart);
        assertEquals("数据查询有误!", ShadowToast.getTextOfLatestToast());
        assertEquals("数据查询有误!", chart.getNoDataText());

        View page = oil.getWindow().getDecorView();
        ((TabLayout) oil.findViewById(R.id.tab_times)).getTabAt(3).select();
        // 1 January to 15 April, over three months, is refused before any request is made.
        pickTime(page, R.id.tv_start_time, YEAR + "-01-01 00:00:00");
        pickTime(page, R.id.tv_end_time, YEAR + "-04-15 00:00:00");
        oil.findViewById(R.id.time_query).performClick();
        assertEquals("时间间隔设置过长，请重新设置", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(requests(SUM).isEmpty());

        // An outer array holding one empty inner array is an empty result, reported apart from the
        // error case above.
        serve(SUM, "[[]]");
        // 1 March to 15 April, keeping the earlier end, is accepted here although the consumption
        // tab refused the same range.
        pickTime(page, R.id.tv_start_time, YEAR + "-03-01 00:00:00");
        oil.findViewById(R.id.time_query).performClick();
        answered(SUM);
        assertEquals("数据查询为空!", chart.getNoDataText());
        // The empty view is shown in place of the hidden list.
        assertEquals(View.VISIBLE, oil.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, oil.findViewById(R.id.rv_oil_list).getVisibility());
    }

    @Test
    public void oilReportScreensShowTheirFiguresWhenStarted() {
        // Set directly, since these screens are started without a login and send it as companyNum.
        StatisticsServerUrls.deptNum = "d001";
        serve(CONSUMPTION, OIL);

        // Each report screen queries as soon as it starts; answered clears the log, so each
        // screen's own request is the one read.
        OilConsumptionActivity consumption = start(OilConsumptionActivity.class, new Intent());
        PlatformServer.Request asked = answered(CONSUMPTION);
        assertEquals("3", asked.param("queryType"));
        assertEquals("d001", asked.param("companyNum"));
        assertEquals(today(), asked.param("starttime"));
        View page = consumption.getWindow().getDecorView();
        assertEquals("31.50L", text(page, R.id.accumulate_oil_tv));
        assertEquals("304.00km", text(page, R.id.accumulate_mileage_tv));
        assertEquals("2", text(page, R.id.count_tv));
        assertEquals(ROW1, rows(page, R.id.oilRv).get(0));

        OilReportActivity report = start(OilReportActivity.class, new Intent());
        // The refuel report asks with queryType 1.
        assertEquals("1", answered(CONSUMPTION).param("queryType"));
        page = report.getWindow().getDecorView();
        assertEquals("80.00L", text(page, R.id.all_add_oil_tv));
        assertEquals("3", text(page, R.id.all_add_oil_count_tv));
        assertEquals("鲁A10001 示例物流 油箱1 50.00L 油箱2 30.00L 次数 3", rows(page, R.id.oilReportRv).get(0));

        OilLeakageActivity leak = start(OilLeakageActivity.class, new Intent());
        // The leak report asks with queryType 2.
        assertEquals("2", answered(CONSUMPTION).param("queryType"));
        page = leak.getWindow().getDecorView();
        assertEquals("2.25L", text(page, R.id.all_leak_oil_tv));
        assertEquals("1", text(page, R.id.all_leak_oil_count_tv));
        assertEquals("鲁A10001 示例物流 油箱1 2.25L 油箱2 0.00L 次数 1", rows(page, R.id.oilLeakRv).get(0));
    }
}
