/*
 * Drives the cold-chain temperature and humidity screen end to end under Robolectric, from login
 * through the car picker and the map marker's card to HumitureDataActivity, with fixed replies
 * served for the chart and list endpoints. The history test checks the table rows, the chart
 * series, the humidity toggle and the custom-range query. The report tests then go through the
 * export dialog into FileDownloadActivity, download the workbook and read it back with jxl to
 * check its columns and extremes line. A last test opens, shares and deletes the report. Every
 * test shares Constants.DOWNLOAD_FILE_LIST, which is reset before each one so that index 0 is
 * always the report that test made.
 */
package com.raldeno.jiutong.coldchain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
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
import com.raldeno.jiutong.timewheelview.WheelView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class HumitureReportTest extends AppTestSupport {

    /**
     * Package-visible so other tests can reuse it; the same plate appears in the location reply,
     * the car picker's result and both humiture replies, so every request can be checked against
     * it.
     */
    static final String PLATE = "鲁A12345温";
    /**
     * requests(CHART) and requests(LIST) filter the recorded traffic by these paths, so the tests
     * can tell the chart load from the table load.
     */
    private static final String CHART = "/coldApp/appInterface/getHistoryTemAndHum";
    private static final String LIST = "/coldApp/appInterface/getHistoryListByVehicleName";

    @Before
    public void noReports() {
        // A fresh list per test, because download() reads entry 0 and
        // reportListOpensSharesToWeChatAndDeletes expects the list to be empty after one delete.
        Constants.DOWNLOAD_FILE_LIST = new ArrayList<>();
        // Granted up front, because the report is written to external storage and nothing in these
        // tests answers a permission prompt.
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Logs in as {@code user}, picks {@code plate} in the car picker and taps its marker: the card. */
    public static View openCard(String user, String plate) {
        // One org with no children and deptType "10", the same type that loginToMain is given
        // below.
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree",
                "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"冷链公司\",\"deptNum\":\"d1\",\"key\":\"k\",\"deptType\":\"10\",\"children\":[]}}");
        // Exactly one location for the plate, so the map gets exactly one marker and the marker
        // and info window lookups below can take index 0.
        serve("/AppService/rest/location/findCurLocsByvNames", "[{\"vName\":\"" + plate
                + "\",\"companyName\":\"冷链公司\",\"lat\":36.1,\"lng\":117.1,\"speed\":\"12.5\",\"gpsTime\":\"2024-05-10 10:00:00\"}]");
        Activity main = loginToMain(true, user, "10");
        settle();
        main.findViewById(R.id.vSelCars).performClick();
        // The picker intent that the click started; it is handed back below so the result is
        // matched to that request.
        Intent pick = shadowOf(main).getNextStartedActivity();
        ArrayList<CarTreeText> cars = new ArrayList<>();
        CarTreeText car = new CarTreeText();
        car.setText(plate);
        cars.add(car);
        // Answers the picker as if only the plate had been chosen: one CarTreeText carried in the
        // "cars" extra. That result is what triggers the location request waited on next.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cars", cars));
        waitForRequest("/findCurLocsByvNames");
        BaiduMap map = ((MapView) main.findViewById(R.id.bdMap)).getMap();
        // performMarkerClick returns true only when a listener handled the click, so a missing
        // listener fails here rather than at the info window lookup.
        assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
        settle();
        View card = map.getAllInfoWindows().get(0).getView();
        // The main activity travels on the card's tag, because callers get back only the view and
        // need the activity to follow the next screen.
        card.setTag(main);
        return card;
    }

    private static void serveHumiture() {
        // Three points per series. The chart tests read point 1 of the second temperature series
        // (-3.0) and point 2 of humidity (71). The report's extremes come from these arrays, so
        // the highest first temperature, 4.1, appears only here and not in the table rows.
        serve(CHART, "{\"rtnResult\":true,\"msg\":\"\",\"data\":{\"tempSoloArr\":[\"3.5\",\"2.0\",\"4.1\"],"
                + "\"tempDuoArr\":[\"-1.5\",\"-3.0\",\"-2.0\"],\"humiArr\":[\"60\",\"55\",\"71\"],\"speedArr\":[\"10\",\"0\",\"20\"],"
                + "\"dateArr\":[\"2024-05-10 08:00:00\",\"2024-05-10 08:10:00\",\"2024-05-10 08:20:00\"]}}");
        // Two table rows with sensor ids 1 and 2; the second carries a warning text, which the
        // exported report leaves out once its column is turned off.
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
        // The screen issues the chart and list requests separately, so both must be seen before
        // settle() lets their replies render.
        waitUntil(() -> !requests(CHART).isEmpty() && !requests(LIST).isEmpty());
        settle();
        return humiture;
    }

    /**
     * The list is measured and laid out at a fixed 1080 by 1920 size, because without a layout
     * pass the RecyclerView has no child views to read. Only rows that fit that height are read,
     * which covers the two served rows. Each row's texts are joined with "|"; for example, the
     * first temperature row becomes its time, 3.5, sensor 1 and its location.
     */
    public static List<String> rows(RecyclerView list) {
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
        // Shifts the wheel's index relative to where it stands, so two opposite calls with the
        // same amount return the year to where it started.
        year.setCurrentItem(year.getCurrentItem() + years);
        wheel.findViewById(R.id.wheel_confirm).performClick();
        // Lets the confirmed value reach the time field before the caller reads it.
        settle();
    }

    @Test
    public void historyShowsTableAndChartsAndQueriesAPickedRange() {
        HumitureDataActivity humiture = openHumiture();
        // Both the chart load and the list load must carry the plate picked on the map.
        assertEquals(PLATE, requests(CHART).get(0).param("vehicleName"));
        assertEquals(PLATE, requests(LIST).get(0).param("vehicleName"));

        RecyclerView table = humiture.findViewById(R.id.rv_humiture_list);
        // In temperature mode each row shows time, temperature, sensor id and location.
        assertEquals(Arrays.asList("2024-05-10 08:00:00|3.5|1|济南市历下区", "2024-05-10 08:10:00|2.0|2|济南市天桥区"), rows(table));
        LineData chart = ((LineChart) humiture.findViewById(R.id.humiture_chart)).getData();
        // Two temperature series; index 1 is fed from tempDuoArr, so its point 1 is -3.0.
        assertEquals(2, chart.getDataSetCount());
        assertEquals("温度1(℃)", chart.getDataSetByIndex(0).getLabel());
        assertEquals(-3.0f, chart.getDataSetByIndex(1).getEntryForIndex(1).getY(), 0.001);

        // Switching to humidity leaves one series, relabels the header and drops the sensor column
        // from the table rows, which now show 60.0 and 55.0.
        humiture.findViewById(R.id.btn_humidity_statistics).performClick();
        chart = ((LineChart) humiture.findViewById(R.id.humiture_chart)).getData();
        assertEquals(1, chart.getDataSetCount());
        assertEquals("湿度(%)", chart.getDataSetByIndex(0).getLabel());
        assertEquals(71f, chart.getDataSetByIndex(0).getEntryForIndex(2).getY(), 0.001);
        assertEquals("湿度", ((TextView) humiture.findViewById(R.id.tv_temp)).getText().toString());
        assertEquals(Arrays.asList("2024-05-10 08:00:00|60.0|济南市历下区", "2024-05-10 08:10:00|55.0|济南市天桥区"), rows(table));

        // 自定义: the drawer's pickers and query; over 90 days is refused, an end before the start is queried as picked
        TabLayout tabs = humiture.findViewById(R.id.tab_times);
        // Tab index 3 is the custom range that opens the drawer's pickers.
        tabs.getTabAt(3).select();
        // Cleared so that the refused query below can be proven to send nothing on LIST.
        server.clearRequests();
        // Moving the start back a year puts the range over the 90-day limit, so the query is
        // refused with a toast and no request.
        pickYearShift(humiture, R.id.tv_start_time, -1);
        humiture.findViewById(R.id.time_query).performClick();
        settle();
        assertEquals("时间间隔设置过长，请重新设置", ShadowToast.getTextOfLatestToast());
        assertTrue(requests(LIST).isEmpty());
        // Moving the start forward again restores it. Moving the end back a year then leaves the
        // end before the start.
        pickYearShift(humiture, R.id.tv_start_time, 1);
        String start = ((TextView) humiture.findViewById(R.id.tv_start_time)).getText().toString();
        pickYearShift(humiture, R.id.tv_end_time, -1);
        String end = ((TextView) humiture.findViewById(R.id.tv_end_time)).getText().toString();
        // Compared as text, which follows time order only for fixed-width, year-first values.
        assertTrue(end.compareTo(start) < 0);
        humiture.findViewById(R.id.time_query).performClick();
        waitUntil(() -> !requests(CHART).isEmpty() && !requests(LIST).isEmpty());
        // The range goes out exactly as picked: no swap and no refusal for an end before the
        // start, and the chart request gets the same end.
        assertEquals(start, requests(LIST).get(0).param("beginTime"));
        assertEquals(end, requests(LIST).get(0).param("endTime"));
        assertEquals(end, requests(CHART).get(0).param("endTime"));
    }

    /** The more-menu's 导出下载, the columns given by {@code offIds} turned off, then 下载: the report list. */
    private FileDownloadActivity makeReport(HumitureDataActivity humiture, int... offIds) {
        // ivRight opens the more menu, and its tv_download entry opens the column dialog fetched
        // next.
        humiture.findViewById(R.id.ivRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
        Dialog columns = ShadowDialog.getLatestDialog();
        // Each id is tapped once, which turns that column off before exporting.
        for (int id : offIds) {
            columns.findViewById(id).performClick();
        }
        columns.findViewById(R.id.tv_export_download).performClick();
        return follow(humiture, FileDownloadActivity.class);
    }

    /** Taps the row's 下载 and waits for the workbook: the file the row now points at. */
    private static File download(FileDownloadActivity reports) {
        RecyclerView list = reports.findViewById(R.id.rv_file_list);
        // Cleared so that callers can check which requests the download itself made.
        server.clearRequests();
        // Lays out the report list so that child 0 exists to be tapped.
        rows(list);
        list.getChildAt(0).findViewById(R.id.tv_look_download).performClick();
        // Status 1 is the finished state: afterwards the row shows 查看 and the file path is set.
        waitUntil(() -> Constants.DOWNLOAD_FILE_LIST.get(0).getDownloadStatus() == 1);
        return new File(Constants.DOWNLOAD_FILE_LIST.get(0).getFilePos());
    }

    private static List<String> sheetRow(Sheet sheet, int row) {
        List<String> out = new ArrayList<>();
        // jxl returns only the cells up to the last filled column of the row, so the lists
        // compared below have no trailing empty cells.
        for (jxl.Cell cell : sheet.getRow(row)) {
            out.add(cell.getContents());
        }
        return out;
    }

    @Test
    public void reportIsBuiltFromThePlatformsDataWithTheChosenColumnsAndExtremes() throws Exception {
        HumitureDataActivity humiture = openHumiture();
        // Sensor, speed and warning columns are turned off, leaving serial number, plate, time,
        // temperature, humidity and location.
        FileDownloadActivity reports = makeReport(humiture, R.id.tv_unit_sensor, R.id.tv_unit_speed, R.id.tv_unit_warn);
        RecyclerView list = reports.findViewById(R.id.rv_file_list);
        List<String> row = rows(list);
        assertEquals(1, row.size());
        // Before downloading, the row shows the report name, headed by the plate, and the 下载
        // action.
        assertTrue(row.get(0), row.get(0).startsWith("温湿度报表{" + PLATE + "}"));
        assertTrue(row.get(0), row.get(0).endsWith("|下载"));

        File xls = download(reports);
        // The download fetches its data again from the platform instead of reusing the screen's
        // rows. The chart is fetched too, since the chart section is still on.
        assertEquals(PLATE, requests(LIST).get(0).param("vehicleName"));
        assertFalse(requests(CHART).isEmpty());
        assertEquals("下载成功，" + xls.getPath(), ShadowToast.getTextOfLatestToast());
        rows(list);
        // Once the download finishes, the same button reads 查看 and sharing becomes visible.
        assertEquals("查看", ((TextView) list.getChildAt(0).findViewById(R.id.tv_look_download)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_share).getVisibility());

        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        // The extremes row is taken from the chart arrays, not the table. Temperature 1 over 3.5,
        // 2.0 and 4.1 gives 4.1 and 2.0. Temperature 2 over -1.5, -3.0 and -2.0 gives -1.5 and
        // -3.0. Humidity over 60, 55 and 71 gives 71.0 and 55.0.
        assertEquals(PLATE + " 温湿度报表", sheet.getCell(0, 0).getContents());
        // 统计: highest and lowest of each chart series, as FileDownloadActivity takes them
        assertEquals("温度1 最高 4.1℃ 最低 2.0℃；温度2 最高 -1.5℃ 最低 -3.0℃；湿度 最高 71.0%RH 最低 55.0%RH",
                sheet.getCell(0, 2).getContents());
        // Row 3 is the header, after the title, the time range and the extremes row. Serial
        // numbers start at 0, and six rows in all means nothing follows the two data rows.
        assertEquals(Arrays.asList("序号", "车牌号", "时间", "温度(℃)", "湿度(%RH)", "位置"), sheetRow(sheet, 3));
        assertEquals(Arrays.asList("0", PLATE, "2024-05-10 08:00:00", "3.5", "60.0", "济南市历下区"), sheetRow(sheet, 4));
        assertEquals(Arrays.asList("1", PLATE, "2024-05-10 08:10:00", "2.0", "55.0", "济南市天桥区"), sheetRow(sheet, 5));
        assertEquals(6, sheet.getRows());
        book.close();
    }

    @Test
    public void reportWithoutTheChartHasNoExtremesLine() throws Exception {
        HumitureDataActivity humiture = openHumiture();
        // tv_export_humiture turns the chart section off, so the download makes no chart request
        // at all.
        File xls = download(makeReport(humiture, R.id.tv_export_humiture));
        assertTrue(requests(CHART).isEmpty());
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        // Without the extremes row, everything moves up one row: range at row 1, header at row 2,
        // first data row at row 3 with the plate in column 1.
        assertTrue(sheet.getCell(0, 1).getContents().startsWith("时间范围："));
        assertEquals("序号", sheet.getCell(0, 2).getContents());
        assertEquals(PLATE, sheet.getCell(1, 3).getContents());
        book.close();
    }

    @Test
    public void reportListOpensSharesToWeChatAndDeletes() throws Exception {
        HumitureDataActivity humiture = openHumiture();
        // All columns are left on.
        FileDownloadActivity reports = makeReport(humiture);
        File xls = download(reports);
        RecyclerView list = reports.findViewById(R.id.rv_file_list);
        rows(list);

        // After the download, the same button opens the workbook through a content URI with the
        // Excel MIME type.
        list.getChildAt(0).findViewById(R.id.tv_look_download).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.ms-excel", open.getType());
        assertEquals("content", open.getData().getScheme());

        // Sharing first checks for the WeChat package and only shows a toast while it is missing.
        list.getChildAt(0).findViewById(R.id.tv_share).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package under that name is enough to pass the check.
        shadowOf(app().getPackageManager()).installPackage(weChat);
        list.getChildAt(0).findViewById(R.id.tv_share).performClick();
        settle();
        // The WeChat SDK's send shows up as a started activity. Its extras carry the file name as
        // title, a file-provider content URI as the path, and the chat-session scene.
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals(xls.getName(), share.getStringExtra("_wxobject_title"));
        assertTrue(share.getStringExtra("_wxfileobject_filePath").startsWith("content://com.raldeno.jiutong.fileProvider/"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // Delete removes the list entry, the file on disk and the visible row together.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertTrue(Constants.DOWNLOAD_FILE_LIST.isEmpty());
        assertFalse(xls.exists());
        assertEquals(0, rows(list).size());
    }
}
