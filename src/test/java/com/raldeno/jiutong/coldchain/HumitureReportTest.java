package com.raldeno.jiutong.coldchain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.android.material.tabs.TabLayout;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.FileDownloadActivity;
import com.raldeno.jiutong.activity.HumitureDataActivity;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.manager.Constants;
import com.raldeno.jiutong.service.LocationUpdateService;
import com.raldeno.jiutong.timewheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class HumitureReportTest extends AppTestSupport {

    static final String PLATE = "鲁A12345温";
    private static final String CHART = "/coldApp/appInterface/getHistoryTemAndHum";
    private static final String LIST = "/coldApp/appInterface/getHistoryListByVehicleName";

    @Before
    public void noReports() {
        Constants.DOWNLOAD_FILE_LIST = new ArrayList<>();
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Logs in as {@code user}, picks {@code plate} in the car picker and taps its marker: the card. */
    static View openCard(String user, String plate) {
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree",
                "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"冷链公司\",\"deptNum\":\"d1\",\"key\":\"k\",\"deptType\":\"10\",\"children\":[]}}");
        serve("/AppService/rest/location/findCurLocsByvNames", "[{\"vName\":\"" + plate
                + "\",\"companyName\":\"冷链公司\",\"lat\":36.1,\"lng\":117.1,\"speed\":\"12.5\",\"gpsTime\":\"2024-05-10 10:00:00\"}]");
        LocationUpdateService updates = Robolectric.buildService(LocationUpdateService.class).get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationUpdateService.class), updates.new LocationUpdateBinder());
        Activity main = loginToMain(true, user, "10");
        settle();
        main.findViewById(R.id.vSelCars).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        ArrayList<CarTreeText> cars = new ArrayList<>();
        CarTreeText car = new CarTreeText();
        car.setText(plate);
        cars.add(car);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cars", cars));
        waitForRequest("/findCurLocsByvNames");
        BaiduMap map = ((MapView) main.findViewById(R.id.bdMap)).getMap();
        assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
        settle();
        View card = map.getAllInfoWindows().get(0).getView();
        card.setTag(main);
        return card;
    }

    private static void serveHumiture() {
        serve(CHART, "{\"rtnResult\":true,\"msg\":\"\",\"data\":{\"tempSoloArr\":[\"3.5\",\"2.0\",\"4.1\"],"
                + "\"tempDuoArr\":[\"-1.5\",\"-3.0\",\"-2.0\"],\"humiArr\":[\"60\",\"55\",\"71\"],\"speedArr\":[\"10\",\"0\",\"20\"],"
                + "\"dateArr\":[\"2024-05-10 08:00:00\",\"2024-05-10 08:10:00\",\"2024-05-10 08:20:00\"]}}");
        serve(LIST, "{\"rtnResult\":true,\"msg\":\"\",\"data\":["
                + "{\"temperature\":3.5,\"humidity\":60.0,\"vehicleName\":\"" + PLATE + "\",\"locDate\":\"2024-05-10 08:00:00\","
                + "\"text\":\"\",\"loc\":\"济南市历下区\",\"speed\":10.0,\"sensorId\":1},"
                + "{\"temperature\":2.0,\"humidity\":55.0,\"vehicleName\":\"" + PLATE + "\",\"locDate\":\"2024-05-10 08:10:00\","
                + "\"text\":\"超温\",\"loc\":\"济南市天桥区\",\"speed\":0.0,\"sensorId\":2}]}");
    }

    /** From the start to the cold-chain vehicle's temperature and humidity screen, first data shown. */
    private HumitureDataActivity openHumiture() {
        serveHumiture();
        View card = openCard("demo_user", PLATE);
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_humiture).getVisibility());
        card.findViewById(R.id.tv_humiture).performClick();
        HumitureDataActivity humiture = follow((Activity) card.getTag(), HumitureDataActivity.class);
        waitUntil(() -> !requests(CHART).isEmpty() && !requests(LIST).isEmpty());
        settle();
        return humiture;
    }

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join("|", texts(list.getChildAt(i))));
        }
        return out;
    }

    /** Opens a time field's wheel, moves the year wheel by {@code years} and confirms. */
    private static void pickYearShift(Activity activity, int fieldId, int years) {
        activity.findViewById(fieldId).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        WheelView year = wheel.findViewById(R.id.wheel_year);
        year.setCurrentItem(year.getCurrentItem() + years);
        wheel.findViewById(R.id.wheel_confirm).performClick();
        settle();
    }

    @Test
    public void historyShowsTableAndChartsAndQueriesAPickedRange() {
        HumitureDataActivity humiture = openHumiture();
        assertEquals(PLATE, requests(CHART).get(0).param("vehicleName"));
        assertEquals(PLATE, requests(LIST).get(0).param("vehicleName"));

        RecyclerView table = humiture.findViewById(R.id.rv_humiture_list);
        assertEquals(Arrays.asList("2024-05-10 08:00:00|3.5|1|济南市历下区", "2024-05-10 08:10:00|2.0|2|济南市天桥区"), rows(table));
        LineData chart = ((LineChart) humiture.findViewById(R.id.humiture_chart)).getData();
        assertEquals(2, chart.getDataSetCount());
        assertEquals("温度1(℃)", chart.getDataSetByIndex(0).getLabel());
        assertEquals(-3.0f, chart.getDataSetByIndex(1).getEntryForIndex(1).getY(), 0.001);

        humiture.findViewById(R.id.btn_humidity_statistics).performClick();
        chart = ((LineChart) humiture.findViewById(R.id.humiture_chart)).getData();
        assertEquals(1, chart.getDataSetCount());
        assertEquals("湿度(%)", chart.getDataSetByIndex(0).getLabel());
        assertEquals(71f, chart.getDataSetByIndex(0).getEntryForIndex(2).getY(), 0.001);
        assertEquals("湿度", ((TextView) humiture.findViewById(R.id.tv_temp)).getText().toString());
        assertEquals(Arrays.asList("2024-05-10 08:00:00|60.0|济南市历下区", "2024-05-10 08:10:00|55.0|济南市天桥区"), rows(table));

        // 自定义: the drawer's pickers and query; over 90 days is refused, an end before the start is queried as picked
        TabLayout tabs = humiture.findViewById(R.id.tab_times);
        tabs.getTabAt(3).select();
        server.clearRequests();
        pickYearShift(humiture, R.id.tv_start_time, -1);
        humiture.findViewById(R.id.time_query).performClick();
        settle();
        assertEquals("时间间隔设置过长，请重新设置", ShadowToast.getTextOfLatestToast());
        assertTrue(requests(LIST).isEmpty());
        pickYearShift(humiture, R.id.tv_start_time, 1);
        String start = ((TextView) humiture.findViewById(R.id.tv_start_time)).getText().toString();
        pickYearShift(humiture, R.id.tv_end_time, -1);
        String end = ((TextView) humiture.findViewById(R.id.tv_end_time)).getText().toString();
        assertTrue(end.compareTo(start) < 0);
        humiture.findViewById(R.id.time_query).performClick();
        waitUntil(() -> !requests(CHART).isEmpty() && !requests(LIST).isEmpty());
        assertEquals(start, requests(LIST).get(0).param("beginTime"));
        assertEquals(end, requests(LIST).get(0).param("endTime"));
        assertEquals(end, requests(CHART).get(0).param("endTime"));
    }

    @Test
    public void explore() {
    }
}
