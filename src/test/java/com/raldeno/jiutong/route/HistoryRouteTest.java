/*
 * Drives GoodHistoryRouteActivity from a Beidou login. openRoute feeds the car-picker result by
 * hand, taps the vehicle's marker and the info window's track button, and returns the route screen
 * with recorded requests cleared. search picks 08:00 to 09:00 on DAY, serves the matching
 * findHisLoc path and waits for it. track builds a 13-point answer with exactly one stop, which
 * the tests use for drawing, playback, the stop list, sharing and the report export. noAddress
 * clears the address set with GeoCoder.answerAddress so it cannot reach the next test.
 */
package com.raldeno.jiutong.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MultiPoint;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.FileDownloadActivity;
import com.raldeno.jiutong.activity.GoodHistoryRouteActivity;
import com.raldeno.jiutong.activity.HistoryVideoActivity;
import com.raldeno.jiutong.activity.SelCarsActivity;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.manager.Constants;
import com.raldeno.jiutong.timewheelview.WheelAdapter;
import com.raldeno.jiutong.timewheelview.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** A vehicle's history route, opened from the main screen's marker (tv_guiji). */
public class HistoryRouteTest extends AppTestSupport {

    /**
     * Plate of the only vehicle; it appears in the track path and in every extra checked below.
     */
    private static final String CAR = "鲁A11111";
    /** The picked day: the wheel picker offers only years near today. */
    private static final String DAY = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-03-01";
    /**
     * The track path adds start and end time after this prefix, joined by a slash.
     */
    private static final String HISLOC = "/hy.mobile.rest.svc/hisloc-svc/findHisLoc/" + CAR + "/";

    @After
    public void noAddress() {
        GeoCoder.answerAddress(null);
    }

    /** Logs in (Beidou, type 10), chooses one vehicle, taps its marker and its tv_guiji: the route screen. */
    private static GoodHistoryRouteActivity openRoute() {
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree", "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"测试物流\",\"key\":\"k0\","
                + "\"deptNum\":\"370100\",\"deptType\":\"2\",\"children\":[]}}");
        // A single current location gives the main map the single marker tapped below.
        serve("/AppService/rest/location/findCurLocsByvNames", "[{\"vName\":\"" + CAR + "\",\"lat\":36.6,\"lng\":117.0,\"speed\":\"0\","
                + "\"gpsTime\":\"2024-01-01 10:00:00\"}]");
        BaiduMainActivity main = (BaiduMainActivity) loginToMain(false, "bdtest", "10");
        waitForRequest("/findUserDeptTree");
        CarTreeText car = new CarTreeText();
        car.setText(CAR);
        car.setIsCar(true);
        ArrayList<CarTreeText> cars = new ArrayList<>(List.of(car));
        main.findViewById(R.id.vSelCars).performClick();
        // Hands back the car-picker's result with request code 257 and the list under the extra
        // cars, as if one vehicle had been chosen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 257, new Intent().putExtra("cars", (Serializable) cars));
        waitForRequest("/findCurLocsByvNames");
        BaiduMap mainMap = ((MapView) main.findViewById(R.id.bdMap)).getMap();
        mainMap.performMarkerClick(mainMap.getMarkers().get(0));
        settle();
        // tv_guiji in the marker's info window opens the route screen.
        mainMap.getAllInfoWindows().get(0).getView().findViewById(R.id.tv_guiji).performClick();
        GoodHistoryRouteActivity route = follow(main, GoodHistoryRouteActivity.class);
        // On opening, the screen asks for today's track; that request is only waited for and then
        // cleared, so tests see only their own queries.
        waitUntil(() -> server.getRequests().stream().anyMatch(r -> r.path.startsWith(HISLOC)));   // today's track, unanswered
        settle();
        server.clearRequests();
        return route;
    }

    private static BaiduMap map(Activity route) {
        return ((MapView) route.findViewById(R.id.map)).getMap();
    }

    /** Taps a time field and turns the dialog's wheels to {@code time} (yyyy-MM-dd HH:mm:ss), then confirms. */
    private static void pickTime(Activity route, int field, String time) {
        route.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] parts = time.split("[- :]");
        int[] wheels = {R.id.wheel_year, R.id.wheel_month, R.id.wheel_day, R.id.wheel_hour, R.id.wheel_minute, R.id.wheel_second};
        for (int w = 0; w < wheels.length; w++) {
            WheelView wheel = dialog.findViewById(wheels[w]);
            WheelAdapter adapter = wheel.getAdapter();
            // index ends as the position of the last item whose text equals the part.
            int index = -1;
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                if (adapter.getItem(i).equals(parts[w])) {
                    index = i;
                }
            }
            wheel.setCurrentItem(index);
        }
        dialog.findViewById(R.id.wheel_confirm).performClick();
        settle();
    }

    /** A track point (WGS-84 as served) at minute {@code minute} of {@link #DAY} 08:xx. */
    private static String point(int minute, double speed, double lat, double lng) {
        // %s prints the doubles as Java writes them, so speed 30 becomes 30.0; the minute fills
        // both the zero-padded time and the street number in locDesc.
        return String.format("{\"lat\":%s,\"lng\":%s,\"speed\":\"%s\",\"gpsTime\":\"" + DAY + " 08:%02d:00\","
                + "\"gpsEndTime\":\"\",\"locDesc\":\"经十路%d号\",\"direction\":90}", lat, lng, speed, minute, minute);
    }

    /**
     * 13 points: moving 0-1, stopped 2-4 (three zero speeds: a stop), moving 5-6, stopped 7-8 (two only: no stop),
     * moving 9, stopped 10-12 (at the end, never followed by a moving point: no stop).
     */
    private static String track() {
        // Point 0 and each moving point shift the position; stopped points repeat the last
        // position.
        double[] speeds = {30, 30, 0, 0, 0, 30, 30, 0, 0, 30, 0, 0, 0};
        StringBuilder sb = new StringBuilder("{\"invokeStatus\":true,\"datas\":[");
        double lat = 36.60;
        double lng = 117.00;
        for (int i = 0; i < speeds.length; i++) {
            // Worked values: point 0 goes to 36.61/117.02 and point 1 to 36.62/117.04, points 2 to
            // 4 stay there, and point 5 goes to 36.63/117.06.
            if (speeds[i] > 0 || i == 0) {
                lat += 0.01;
                lng += 0.02;
            }
            // Rounding to three decimals keeps sums such as 36.60 + 0.01 from printing as long
            // binary fractions.
            sb.append(i == 0 ? "" : ",").append(point(i, speeds[i], Math.round(lat * 1000) / 1000.0, Math.round(lng * 1000) / 1000.0));
        }
        return sb.append("]}").toString();
    }

    /** Picks 08:00-09:00 on {@link #DAY} and searches; the platform answers {@code body}. */
    private static void search(GoodHistoryRouteActivity route, String body) {
        // The times travel in the path with + for the space, so the served path and the waited one
        // must both use that form.
        serve(HISLOC + DAY + "+08:00:00/" + DAY + "+09:00:00", body);
        pickTime(route, R.id.ly_start_time, DAY + " 08:00:00");
        pickTime(route, R.id.ly_end_time, DAY + " 09:00:00");
        route.findViewById(R.id.btn_search).performClick();
        waitForRequest("/findHisLoc/" + CAR + "/" + DAY + "+08:00:00/" + DAY + "+09:00:00");
    }

    /**
     * Keeps the map's overlays of the given class, in the map's order.
     */
    private static <T extends Overlay> List<T> overlays(Activity route, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Overlay o : map(route).getOverlays()) {
            if (type.isInstance(o)) {
                out.add(type.cast(o));
            }
        }
        return out;
    }

    @Test
    public void trackBetweenPickedTimes_isDrawnAndPlayedBack() {
        GoodHistoryRouteActivity route = openRoute();
        assertEquals(CAR, ((TextView) route.findViewById(R.id.vTitle)).getText().toString());
        search(route, track());

        // All 13 points, stopped ones included, make up the line.
        assertEquals(13, overlays(route, Polyline.class).get(0).getPoints().size());
        assertEquals(2, map(route).getMarkers().size());   // start and end
        assertTrue(((TextView) route.findViewById(R.id.allDistance)).getText().toString().startsWith("总里程:"));

        route.findViewById(R.id.startMove).performClick();
        // Start adds the moving car as the third marker, and it carries an info window.
        assertEquals(3, map(route).getMarkers().size());
        Marker car = map(route).getMarkers().get(2);
        assertNotNull(car.getInfoWindow());
        route.findViewById(R.id.startMove).performClick();
        assertEquals("不要重复点击开始!", ShadowToast.getTextOfLatestToast());
        SeekBar progress = route.findViewById(R.id.route_seek_bar);
        // The seek bar has one step per point.
        assertEquals(13, progress.getMax());
        waitUntil(car::isRemoved);   // played to the end
        // Only the end of playback is fixed, by the car's removal; progress is checked just to
        // have come near the last point.
        assertTrue(progress.getProgress() >= 10);
    }

    @Test
    public void playback_pauseKeepsTheCar_continueResumes_stopRemovesItAndRewinds() {
        GoodHistoryRouteActivity route = openRoute();
        search(route, track());
        SeekBar progress = route.findViewById(R.id.route_seek_bar);

        route.findViewById(R.id.startMove).performClick();
        Marker car = map(route).getMarkers().get(2);
        route.findViewById(R.id.pauseMove).performClick();
        settle();
        assertFalse(car.isRemoved());
        // Progress is read two settles apart and must not move while paused.
        int paused = progress.getProgress();
        settle();
        assertEquals(paused, progress.getProgress());

        route.findViewById(R.id.continueMove).performClick();
        // Stop comes straight after continue.
        route.findViewById(R.id.stopMove).performClick();
        settle();
        assertTrue(car.isRemoved());
        assertEquals(0, progress.getProgress());

        route.findViewById(R.id.startMove).performClick();   // a new start is allowed after stop
        Marker again = map(route).getMarkers().get(2);
        waitUntil(again::isRemoved);
    }

    @Test
    public void endBeforeStart_isAskedAsIs_noPointsAnswersNoTrack_onePointHasNothingToPlay() {
        GoodHistoryRouteActivity route = openRoute();
        // Start after end: the query still goes out with the times as picked.
        serve(HISLOC + DAY + "+09:00:00/" + DAY + "+08:00:00", "{\"invokeStatus\":true,\"datas\":[]}");
        pickTime(route, R.id.ly_start_time, DAY + " 09:00:00");
        pickTime(route, R.id.ly_end_time, DAY + " 08:00:00");
        route.findViewById(R.id.btn_search).performClick();
        waitForRequest("/findHisLoc/" + CAR + "/" + DAY + "+09:00:00/" + DAY + "+08:00:00");
        assertEquals("此时间段内，该车无轨迹信息。", ShadowToast.getTextOfLatestToast());
        assertTrue(map(route).getMarkers().isEmpty());

        // With no track loaded, the stop count only toasts and start adds no marker.
        route.findViewById(R.id.stopCountTv).performClick();
        assertEquals("暂无停车点!", ShadowToast.getTextOfLatestToast());
        route.findViewById(R.id.startMove).performClick();
        assertTrue(map(route).getMarkers().isEmpty());

        // A track of a single point.
        search(route, "{\"invokeStatus\":true,\"datas\":[" + point(0, 30, 36.61, 117.02) + "]}");
        assertEquals(1, overlays(route, Polyline.class).get(0).getPoints().size());
        route.findViewById(R.id.startMove).performClick();   // one point: no line to play along
        // Only one marker, since start adds no car for a single point.
        assertEquals(1, map(route).getMarkers().size());
    }

    @Test
    public void stopPoints_listWithAddressesAndDurations_stopMarkerOpensHistoryVideo() {
        GoodHistoryRouteActivity route = openRoute();
        search(route, track());
        // Only points 2 to 4 count as a stop: 7 and 8 are just two zero speeds, and 10 to 12 are
        // never followed by a moving point.
        assertEquals("1", ((TextView) route.findViewById(R.id.stopCountTv)).getText().toString());

        serve("/hy.mobile.rest.svc/curloc-svc/findLocDesc", "[\"山东省济南市历下区经十路\"]");
        route.findViewById(R.id.stopCountTv).performClick();
        waitForRequest("/findLocDesc");
        assertEquals("POST", requests("/findLocDesc").get(0).method);
        // One lngs= in the POST query means the address of one stop was asked.
        assertEquals(1, requests("/findLocDesc").get(0).query.split("lngs=").length - 1);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.stop_point_rv);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // The dialog is never laid out, so a row is created and bound by hand.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        // The duration is end minus start: 08:04 minus 08:02 gives 2 分钟.
        assertEquals(List.of(DAY + " 08:02:00", DAY + " 08:04:00", "2 分钟", "山东省济南市历下区经十路"),
                List.of(text(row, R.id.stop_start_time_tv), text(row, R.id.stop_end_time_tv), text(row, R.id.stop_time_tv), text(row, R.id.desc_tv)));

        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        address.province = "山东省";
        address.city = "济南市";
        address.district = "历下区";
        address.town = "";
        address.street = "经十路";
        // The address shown is province, city, district, town and street joined; the empty town
        // adds nothing.
        GeoCoder.answerAddress(address);
        MultiPoint stops = overlays(route, MultiPoint.class).get(0);
        // Tapping the stop in the stop overlay opens its info window with that address.
        map(route).performMultiPointClick(stops, stops.getMultiPointItems().get(0));
        settle();
        android.view.View info = map(route).getAllInfoWindows().get(0).getView();
        assertEquals("山东省济南市历下区经十路", ((TextView) info.findViewById(R.id.tv_address)).getText().toString());
        info.findViewById(R.id.tv_history_jk).performClick();
        Intent video = shadowOf(route).getNextStartedActivity();
        assertEquals(HistoryVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(CAR, video.getStringExtra("carNum"));
        // The history video gets the stop's start and end time and type 2.
        assertEquals(2, video.getIntExtra("type", 0));
        assertEquals(DAY + " 08:02:00", video.getStringExtra("startTime"));
        assertEquals(DAY + " 08:04:00", video.getStringExtra("endTime"));

        // the track ended stopped: a second query counts only its own stops
        server.clearRequests();
        search(route, track());
        assertEquals("1", ((TextView) route.findViewById(R.id.stopCountTv)).getText().toString());
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void shareRoute_tokenBecomesWeChatWebPage() {
        GoodHistoryRouteActivity route = openRoute();
        // A package named com.tencent.mm with one signature makes WeChat appear installed to the
        // share step.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app().getPackageManager()).installPackage(wechat);
        search(route, track());
        // The token in this answer ends up in the link of the shared page.
        serve("/hyweb.mnt/rest/outVehicleServer/addLookVehicleTrajectory", "{\"success\":true,\"token\":\"tok123\",\"msg\":\"\"}");

        route.findViewById(R.id.ivRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareTv).performClick();
        waitForRequest("/addLookVehicleTrajectory");
        // vehicle_name arrives URL-encoded, so it is decoded before comparing.
        assertEquals(CAR, java.net.URLDecoder.decode(requests("/addLookVehicleTrajectory").get(0).param("vehicle_name")));
        assertEquals(DAY + " 08:00:00", requests("/addLookVehicleTrajectory").get(0).param("beginDay"));
        assertEquals(DAY + " 09:00:00", requests("/addLookVehicleTrajectory").get(0).param("endDay"));
        assertEquals("bdtest", requests("/addLookVehicleTrajectory").get(0).param("username"));
        Intent toWeChat = shadowOf(app()).getNextStartedActivity();
        assertNotNull(toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertTrue(String.valueOf(toWeChat.getExtras()), String.valueOf(toWeChat.getExtras()).contains("vehicleHistoryRoute.html?token=tok123"));
    }

    @Test
    public void routeReport_opensFileDownloadWithReportType2_andWritesTheRouteXls() throws Exception {
        GoodHistoryRouteActivity route = openRoute();
        search(route, track());
        route.findViewById(R.id.ivRight).performClick();
        Dialog operations = ShadowDialog.getLatestDialog();
        operations.findViewById(R.id.downloadTv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // ivRight opens the operations dialog, and download first asks for confirmation in an
        // AlertDialog.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Intent report = shadowOf(route).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(2, report.getIntExtra("reportType", 0));
        assertEquals(CAR, report.getStringExtra("carNum"));
        assertEquals(DAY + " 08:00:00", report.getStringExtra("beginTime"));
        assertEquals(DAY + " 09:00:00", report.getStringExtra("endTime"));

        // the report screen's 下载 fetches the rows and the chart series and writes the .xls
        Constants.DOWNLOAD_FILE_LIST = new ArrayList<>();
        // Reset so that get(0) below is this report; the storage permissions and mounted state let
        // the file be written.
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        serve("/coldApp/appInterface/getHistoryListByVehicleName", "{\"rtnResult\":true,\"data\":[{\"temperature\":3.5,\"humidity\":60.0,"
                + "\"vehicleName\":\"" + CAR + "\",\"locDate\":\"" + DAY + " 08:00:00\",\"loc\":\"经十路1号\",\"speed\":30.0,"
                + "\"sensorId\":1,\"lon\":\"117.01\",\"lat\":\"36.61\"}]}");
        serve("/coldApp/appInterface/getHistoryTemAndHum", "{\"rtnResult\":true,\"data\":{\"tempSoloArr\":[\"3.5\"],\"tempDuoArr\":[],"
                + "\"humiArr\":[\"60\"],\"speedArr\":[\"30\"],\"dateArr\":[\"" + DAY + " 08:00:00\"]}}");
        // asked once: the next press goes straight to the report screen
        operations.findViewById(R.id.downloadTv).performClick();
        FileDownloadActivity reports = follow(route, FileDownloadActivity.class);
        RecyclerView list = reports.findViewById(R.id.rv_file_list);
        // Measuring and laying out the list makes the RecyclerView create its row views, so
        // getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.tv_look_download).performClick();
        // Status 1 marks the finished download; waitUntil polls because the fetch and the write
        // happen after the click returns.
        waitUntil(() -> Constants.DOWNLOAD_FILE_LIST.get(0).getDownloadStatus() == 1);
        assertEquals(CAR, requests("/getHistoryListByVehicleName").get(0).param("vehicleName"));
        assertEquals(DAY + " 08:00:00", requests("/getHistoryTemAndHum").get(0).param("beginTime"));
        File xls = new File(Constants.DOWNLOAD_FILE_LIST.get(0).getFilePos());
        // The file name starts with 轨迹聚合 and the plate in braces.
        assertTrue(xls.getName(), xls.getName().startsWith("轨迹聚合{" + CAR + "}"));
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        assertEquals(CAR + " 轨迹报表", sheet.getCell(0, 0).getContents());
        assertEquals(List.of("序号", "车牌号", "时间", "经度", "纬度", "温度(℃)", "传感器编号", "湿度(%RH)", "速度(km/h)", "位置"), contents(sheet, 2));
        // Row 3 is the first data row: the sequence starts at 0, longitude comes before latitude,
        // and numbers are written as served, e.g. 60.0.
        assertEquals(List.of("0", CAR, DAY + " 08:00:00", "117.01", "36.61", "3.5", "1", "60.0", "30.0", "经十路1号"), contents(sheet, 3));
        book.close();
    }

    /**
     * Contents of one row's cells, from left to right.
     */
    private static List<String> contents(Sheet sheet, int row) {
        List<String> out = new ArrayList<>();
        for (jxl.Cell cell : sheet.getRow(row)) {
            out.add(cell.getContents());
        }
        return out;
    }
}
