/*
 * Drives the logged-in map screens end to end under Robolectric. Each test serves canned JSON for
 * the backend paths a screen calls, logs in through the shared support helpers and waits for
 * markers to appear on the Baidu map. It then checks marker colours, info-window cards, toggles,
 * search, the message and share dialogs, navigation, Excel export, update prompts and the back-key
 * exit. The vehicle JSON is built with times relative to now, so the age-based status rules are
 * exercised without fixed timestamps. fleetScreen and tapMarker fix the order most tests need:
 * serve the dept tree and the fleet before login, wait for exactly three markers, call settle(),
 * then tap.
 */
package com.raldeno.jiutong.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.PhBaiduMainActivity;
import com.raldeno.jiutong.PhBaiduMainActivityWithNewPop;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.NaviGuideActivity;
import com.raldeno.jiutong.service.ConnectService;
import com.raldeno.jiutong.service.LocationUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

/** The live vehicle map: the three main screens as login opens them. */
public class MainMapTest extends AppTestSupport {

    /**
     * Expected 24-bit RGB values of a marker's arrow, compared with arrowColour, which strips the
     * alpha byte. The tests rely on the map's markers being in the same order as the vehicles in
     * the served JSON.
     */
    private static final int MOVING = 0x1e88e5, STOPPED = 0xe53935, OFFLINE = 0x9e9e9e, PARKED = 0x3949ab;

    /**
     * LocationClient.setTestLocation holds a static fix. Resetting it after each test keeps the
     * navigation test's GPS position out of the tests that run after it.
     */
    @After
    public void clearTestLocation() {
        // Passing null clears the fix, so later tests start with no test location set.
        LocationClient.setTestLocation(null);
    }

    /**
     * Formats the moment the given number of minutes before now in the pattern the services use.
     * For example, minutesAgo(16) called at 12:30:00 gives the same day's 12:14:00. The 60000L
     * literal makes the multiply long, so it cannot overflow int.
     */
    private static String minutesAgo(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /**
     * Builds one getAllVehicle entry. Every vehicle shares the same position, heading and location
     * text, so only speed, lasttime (the last fix) and startStopTime differ. substring(2) drops
     * the first two characters of the plate, so "鲁C22222" gets id "v22222". The message test's
     * send path depends on that id.
     */
    private static String car(String name, String driver, double speed, int minutesAgo, int stoppedMinutes) {
        return "{\"name\":\"" + name + "\",\"driver_name\":\"" + driver + "\",\"lat\":36.1,\"lng\":118.5,\"dire\":90,"
                + "\"speed\":" + speed + ",\"acc\":1,\"status\":\"行驶\",\"loc\":\"山东省淄博市张店区\",\"id\":\"v" + name.substring(2)
                + "\",\"lasttime\":\"" + minutesAgo(minutesAgo) + "\",\"startStopTime\":\""
                + minutesAgo(stoppedMinutes) + "\"}";
    }

    /**
     * Three vehicles, in the order tests index the markers. The first is moving at 42.5 with a
     * 1-minute-old fix. The second has speed 0, a 2-minute-old fix and has been stopped for 5
     * minutes. The third has a 60-minute-old fix, which makes it offline.
     */
    private static final String FLEET = "[{\"vehicles\":[" + car("鲁C11111", "张三", 42.5, 1, 0) + ","
            + car("鲁C22222", "李四", 0, 2, 5) + "," + car("鲁C33333", "王五", 0, 60, 70) + "]}]";

    /**
     * Serves the org tree that login requests. Only deptType varies. The fleet tests pass "27",
     * and the new-pop stepping test passes "5".
     */
    private static void serveDeptTree(String deptType) {
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree", "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"示例物流\","
                + "\"deptNum\":\"d001\",\"key\":\"k1\",\"deptType\":\"" + deptType + "\",\"children\":[]}}");
    }

    /**
     * Every marker and info-window check goes through the BaiduMap of the activity's bdMap view.
     */
    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.bdMap)).getMap();
    }

    /** Colour in the middle of the marker's arrow (the lower 30 dp of its bitmap). */
    private static int arrowColour(Marker marker) {
        Bitmap bitmap = marker.getIcon().getBitmap();
        // The sample point is 15 px above the bottom edge at the horizontal centre. Masking with
        // 0xFFFFFF drops alpha: an opaque pixel 0xFF1E88E5 becomes 0x1E88E5, which equals MOVING.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 15) & 0xFFFFFF;
    }

    /** A Beidou fleet account (dept type 27): PhBaiduMainActivity with the whole company fleet on the map. */
    private Activity fleetScreen(String user) {
        // Both responses must be registered before login, because the screen requests them while
        // it is starting.
        serveDeptTree("27");
        serve("/AppService/restful/app/getAllVehicle", FLEET);
        Activity main = loginToMain(false, user, "2");
        // Exactly three markers means the whole FEST FLEET list has been drawn. settle() then lets
        // posted UI work finish before callers inspect icons or tap.
        waitUntil(() -> map(main).getMarkers().size() == 3);
        settle();
        return main;
    }

    /** Taps the marker and returns the info window's view once its card is filled in. */
    private View tapMarker(Activity main, int index) {
        BaiduMap map = map(main);
        // The assertion requires the tap to be handled. The test then expects exactly one info
        // window, so any earlier card must have been replaced rather than stacked.
        assertTrue(map.performMarkerClick(map.getMarkers().get(index)));
        settle();
        List<InfoWindow> windows = map.getAllInfoWindows();
        assertEquals(1, windows.size());
        return windows.get(0).getView();
    }

    @Test
    public void fleetShowsAsMarkersInStatusColoursAndIsRefreshed() throws Exception {
        Activity main = fleetScreen("fleet1");
        assertTrue(main instanceof PhBaiduMainActivity);
        // The fleet request must carry the logged-in user name as its userName parameter.
        assertEquals("fleet1", requests("/restful/app/getAllVehicle").get(0).param("userName"));
        List<Marker> markers = map(main).getMarkers();
        assertEquals(MOVING, arrowColour(markers.get(0)));
        assertEquals(STOPPED, arrowColour(markers.get(1)));
        // Each marker colour follows from FLEET: a moving vehicle, one stopped briefly with a
        // fresh fix, and one whose fix is an hour old.
        assertEquals(OFFLINE, arrowColour(markers.get(2)));

        // LocationUpdateService's minute tick loads the fleet again
        java.lang.reflect.Field task = LocationUpdateService.class.getDeclaredField("task");
        // The update service's TimerTask is read by reflection and run directly, so one minute
        // tick happens synchronously instead of waiting on the timer.
        task.setAccessible(true);
        ((TimerTask) task.get(updateService)).run();
        // A second getAllVehicle request proves the tick reloaded the fleet.
        waitUntil(() -> requests("/restful/app/getAllVehicle").size() == 2);
        settle();
        // Still three markers after the reload shows the refresh replaces the markers rather than
        // adding a second set.
        assertEquals(3, map(main).getMarkers().size());
    }

    @Test
    public void stoppedOverHalfAnHourIsParkedAndOfflineAfterFifteenMinutes() {
        // This test serves its own fleet rather than using fleetScreen, so it can set ages that
        // sit on each side of the time thresholds.
        serveDeptTree("27");
        serve("/AppService/restful/app/getAllVehicle", "[{\"vehicles\":[" + car("鲁C44444", "赵六", 0, 1, 45) + ","
                + car("鲁C55555", "钱七", 0, 14, 20) + "," + car("鲁C66666", "孙八", 30, 16, 0) + "]}]");
        Activity main = loginToMain(false, "fleet9", "2");
        waitUntil(() -> map(main).getMarkers().size() == 3);
        List<Marker> markers = map(main).getMarkers();
        // The first vehicle has a 1-minute-old fix and has been stopped for 45 minutes, over half
        // an hour, so it shows as parked.
        assertEquals(PARKED, arrowColour(markers.get(0)));
        // The second vehicle has been stopped 20 minutes, but its fix is 14 minutes old, under the
        // 15-minute offline limit, so it stays stopped.
        assertEquals(STOPPED, arrowColour(markers.get(1)));
        assertEquals("no fix for 16 minutes: offline, whatever the last speed", OFFLINE, arrowColour(markers.get(2)));
    }

    @Test
    public void trafficAndDriverStatusToggles() {
        Activity main = fleetScreen("fleet2");
        // The traffic layer is checked after one click and again after a second click, proving the
        // control toggles rather than only switching on.
        main.findViewById(R.id.ly_show_lukuang).performClick();
        assertTrue(map(main).isTrafficEnabled());
        main.findViewById(R.id.ly_show_lukuang).performClick();
        assertFalse(map(main).isTrafficEnabled());

        // The first marker's bitmap width before the driver-status toggle is the baseline for the
        // wider label.
        Bitmap plain = map(main).getMarkers().get(0).getIcon().getBitmap();
        main.findViewById(R.id.ly_show_vehicle).performClick();
        // Switching driver status triggers a fresh fleet load, seen as the second getAllVehicle
        // request. The markers are then redrawn with the longer label.
        waitUntil(() -> requests("/restful/app/getAllVehicle").size() == 2);
        waitUntil(() -> map(main).getMarkers().size() == 3);
        Bitmap withDriver = map(main).getMarkers().get(0).getIcon().getBitmap();
        assertTrue("the label now carries driver and speed", withDriver.getWidth() > plain.getWidth());
        // The choice is persisted in the user_pre preferences, so it survives a restart.
        assertTrue(app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).getBoolean("isVehicleDriverStatus", false));
    }

    @Test
    public void markerTapShowsTheVehicleCard() {
        Activity main = fleetScreen("fleet3");
        // The card combines the company name from the dept tree with the vehicle's fields. Speed
        // is shown with two decimals and a unit, so 42.5 becomes "42.50km/h".
        List<String> card = texts(tapMarker(main, 0));
        assertTrue(card.toString(), card.contains("示例物流"));
        assertTrue(card.toString(), card.contains("42.50km/h"));
        assertTrue(card.toString(), card.contains("张三"));
        assertTrue(card.toString(), card.contains("山东省淄博市张店区"));
    }

    @Test
    public void newPopPanelStepsThroughTheChosenVehiclesToo() {
        // Single-vehicle mode: isDanche and curNum are stored before login, so the screen fetches
        // current locations for exactly these three plates.
        serveDeptTree("5");
        StringBuilder locs = new StringBuilder("[");
        for (int i = 1; i <= 3; i++) {
            // Builds plates 鲁C11111 to 鲁C33333 with repeat(5), at latitudes 36.1 to 36.3, so the
            // three markers are distinct. All three have fixes 1 minute old.
            locs.append(i == 1 ? "" : ",").append("{\"vName\":\"鲁C").append(String.valueOf(i).repeat(5))
                    .append("\",\"lat\":36.").append(i).append(",\"lng\":118.5,\"speed\":\"30\",\"gpsTime\":\"")
                    .append(minutesAgo(1)).append("\"}");
        }
        serve("/AppService/rest/location/findCurLocsByvNames", locs.append("]").toString());
        app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).edit().putBoolean("isDanche", true)
                .putString("curNum", "鲁C11111,鲁C22222,鲁C33333").commit();
        Activity main = loginToMain(false, "jdwl", "2");
        waitUntil(() -> map(main).getMarkers().size() == 3);
        settle();
        assertTrue(map(main).performMarkerClick(map(main).getMarkers().get(0)));
        settle();
        TextView name = main.findViewById(R.id.tv_vehicle_name);
        assertEquals("鲁C11111", name.getText().toString());
        // "Next" steps through the vehicles in curNum order, from the first plate to the second.
        main.findViewById(R.id.ll_next_car).performClick();
        settle();
        assertEquals("鲁C22222", name.getText().toString());
    }

    @Test
    public void newPopPanelShowsVehicleStepsToPreviousAndNextAndSendsAMessage() {
        serveDeptTree("27");
        serve("/AppService/restful/app/getAllVehicle", FLEET);
        // With dept type "27", the user name "jdwl" opens the new-pop variant. The user name is
        // what separates this case from fleetScreen's accounts.
        Activity main = loginToMain(false, "jdwl", "2");
        assertTrue(main instanceof PhBaiduMainActivityWithNewPop);
        waitUntil(() -> map(main).getMarkers().size() == 3);
        settle();
        assertTrue(map(main).performMarkerClick(map(main).getMarkers().get(0)));
        settle();
        TextView name = main.findViewById(R.id.tv_vehicle_name);
        // The tap fills the pop panel, not a map info window, so there is no InfoWindow to check
        // here.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_pop_window).getVisibility());
        assertEquals("鲁C11111", name.getText().toString());
        main.findViewById(R.id.ll_next_car).performClick();
        settle();
        assertEquals("鲁C22222", name.getText().toString());
        main.findViewById(R.id.ll_pre_car).performClick();
        settle();
        // From the first vehicle, "previous" goes to the last one, as the assertion below expects.
        main.findViewById(R.id.ll_pre_car).performClick();
        settle();
        assertEquals("the first wraps round to the last", "鲁C33333", name.getText().toString());

        // 发消息 for the shown vehicle: checked, then sent under its plate
        main.findViewById(R.id.tv_msg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edit);
        // Three inputs are each refused with their own toast, pairing refused[i] with why[i]: an
        // empty text, 151 characters, and a text containing a sensitive word.
        String[] refused = {"", "超".repeat(151), "88娱乐城赌博"};
        int[] why = {R.string.send_hint, R.string.send_too_long, R.string.sensitive_word};
        for (int i = 0; i < refused.length; i++) {
            edit.setText(refused[i]);
            dialog.findViewById(R.id.btn_send).performClick();
            assertEquals(main.getString(why[i]), ShadowToast.getTextOfLatestToast());
        }
        // settle() runs any pending send before the check that no sendMessage request was made.
        settle();
        assertTrue(requests("/sendMessage").isEmpty());
        // Unlike the marker dialog, this panel sends under the plate (鲁C33333) rather than the
        // vehicle id. The path must match exactly for the canned reply to be served.
        serve("/hy.mobile.rest.svc/curloc-svc/sendMessage/鲁C33333/请靠边停车", "{\"sendOKList\":[\"v33333\"]}");
        edit.setText("请靠边停车");
        dialog.findViewById(R.id.btn_send).performClick();
        waitForRequest("/sendMessage/鲁C33333/请靠边停车");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A successful send shows the success toast and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchByPlateOrDriverShowsOnlyTheMatches() {
        Activity main = fleetScreen("fleet4");
        main.findViewById(R.id.ly_show_search).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search_frame).getVisibility());
        EditText input = main.findViewById(R.id.et_search_driver);

        // Searching with an empty box only shows a prompt toast. The map is not filtered.
        main.findViewById(R.id.text_search_driver).performClick();
        assertEquals("请输入车牌号驾驶员姓名", ShadowToast.getTextOfLatestToast());

        input.setText("李四");
        main.findViewById(R.id.text_search_driver).performClick();
        settle();
        // A driver-name match leaves only that vehicle's marker on the map and shows the result
        // panel.
        assertEquals(1, map(main).getMarkers().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_result_rl).getVisibility());

        input.setText("c333");   // plates match in upper case
        main.findViewById(R.id.text_search_driver).performClick();
        settle();
        assertEquals(1, map(main).getMarkers().size());
        // The result panel lists the matched plate.
        assertTrue(texts(main.findViewById(R.id.search_result_rl)).toString().contains("鲁C33333"));

        input.setText("赵六");
        main.findViewById(R.id.text_search_driver).performClick();
        // No vehicle in FLEET has this driver, so the search ends with a no-results toast.
        assertEquals("暂无搜索结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageFromMarkerIsCheckedSentAndAnswered() {
        Activity main = fleetScreen("fleet5");
        // Taps the second marker and opens its message dialog from the card. The dialog is headed
        // with that vehicle's plate.
        tapMarker(main, 1).findViewById(R.id.tv_msg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("鲁C22222", ((TextView) dialog.findViewById(R.id.tv_carNum)).getText().toString());

        // An empty message is refused before any request is made.
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入信息内容", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("/sendMessage").isEmpty());

        // This dialog sends under the vehicle id that car() derives from the plate, "v22222", not
        // under the plate itself.
        serve("/hy.mobile.rest.svc/curloc-svc/sendMessage/v22222/请靠边停车", "{\"sendOKList\":[\"v22222\"]}");
        ((EditText) dialog.findViewById(R.id.edit)).setText("请靠边停车");
        dialog.findViewById(R.id.btn_send).performClick();
        waitForRequest("/sendMessage/v22222/请靠边停车");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareWithoutWechatInstalledIsRefused() {
        Activity main = fleetScreen("fleet6");
        // The share dialog is opened from the first marker's card and names that vehicle.
        tapMarker(main, 0).findViewById(R.id.tv_vehicle_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("鲁C11111", ((TextView) share.findViewById(R.id.tv_carNum)).getText().toString());
        share.findViewById(R.id.tv_oneday).performClick();
        settle();
        // Choosing the one-day share stops at the WeChat check. No share-authority request is
        // sent.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("/addLookVehicleAuthority").isEmpty());
    }

    @Test
    public void navigationPlansTheRouteAndOpensTheGuide() {
        // The location permissions, the isLocation preference and a GPS test fix are all set
        // before login, so the screen has a current position to plan a route from.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).edit().putBoolean("isLocation", true).commit();
        BDLocation here = new BDLocation();
        here.setLatitude(36.8);
        here.setLongitude(118.0);
        here.setLocType(BDLocation.TypeGpsLocation);
        LocationClient.setTestLocation(here);
        Activity main = fleetScreen("fleet7");
        tapMarker(main, 0).findViewById(R.id.tv_vehicle_navigation).performClick();
        settle();
        // The navigation button on the card must end by starting NaviGuideActivity.
        follow(main, NaviGuideActivity.class);
    }

    @Test
    public void exportWritesTheVehiclePositionsToExcel() throws Exception {
        // Export needs mounted external storage, the storage permissions and the isStorage
        // preference. The vehicle-status response must be served before the export is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).edit().putBoolean("isStorage", true).commit();
        serve("/AppService/restful/appVideo/getVehicleStatus", "{\"code\":2,\"result\":["
                + "{\"vName\":\"鲁C11111\",\"companyName\":\"示例物流\",\"isonline\":1,\"locDesc\":\"张店区\",\"gpsTime\":\"2024-05-01 08:00:00\",\"speed\":42.5},"
                + "{\"vName\":\"鲁C33333\",\"companyName\":\"示例物流\",\"isonline\":0,\"locDesc\":\"淄川区\",\"gpsTime\":\"2024-04-30 18:00:00\",\"speed\":0}]}");
        Activity main = fleetScreen("fleet8");
        View export = main.findViewById(R.id.exportExcel);
        assertEquals(View.VISIBLE, export.getVisibility());
        export.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The first dialog lists the companies that can be exported. The test chooses a direct
        // export.
        assertTrue(texts(ask.getWindow().getDecorView()).toString().contains("示例物流"));
        ask.findViewById(R.id.directExportButton).performClick();
        waitForRequest("/restful/appVideo/getVehicleStatus");
        // The status request carries the logged-in user as userName.
        assertEquals("fleet8", requests("/getVehicleStatus").get(0).param("userName"));

        // The file is written under the app's Downloads directory in an ExportExcel folder, and
        // exactly one file is expected there.
        File dir = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ExportExcel");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        WorkbookSettings settings = new WorkbookSettings();
        // The workbook is read as UTF-8 so the Chinese cells compare correctly.
        settings.setEncoding("UTF-8");
        Sheet sheet = Workbook.getWorkbook(files[0], settings).getSheet(0);
        // Three rows means one header row plus one row per returned vehicle. Column 1 holds the
        // plate and column 3 the online state, mapped from isonline 1 and 0.
        assertEquals(3, sheet.getRows());
        assertEquals("车牌号", sheet.getCell(1, 0).getContents());
        assertEquals("鲁C11111", sheet.getCell(1, 1).getContents());
        assertEquals("在线", sheet.getCell(3, 1).getContents());
        assertEquals("离线", sheet.getCell(3, 2).getContents());

        // After writing, a second dialog offers to open the file. Its button starts an activity.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer.findViewById(R.id.intentFileButton));
        offer.findViewById(R.id.intentFileButton).performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void updateNoticeMaintenanceAndHeartbeatOnTheMainScreen() {
        // isPopMaintain is set before login so the maintenance notice is shown. An update with
        // apk_forcedUpdate 0 is offered as optional.
        app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).edit().putBoolean("isPopMaintain", true).commit();
        serve("/AppService/rest/app/updateApk", "[{\"apk_path\":\"/apk/jiutong.apk\",\"apk_code\":9999,\"apk_version\":\"9.9.9\",\"apk_forcedUpdate\":0}]");
        serve("/AppService/rest/maintain/showAdvertising", "{\"success\":true}");
        Activity main = loginToMain(true, "liangke1", "");
        assertTrue(main instanceof BaiduMainActivity);
        waitForRequest("/rest/app/updateApk");
        waitForRequest("/rest/maintain/showAdvertising");
        assertEquals("liangke1", requests("/showAdvertising").get(0).param("userName"));
        boolean optional = false, maintenance = false;
        // Each showing dialog is classified. The update prompt is an AlertDialog and is optional
        // when its negative button reads 取消. The maintenance notice is found by its close_dialog
        // view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                optional = "取消".equals(((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            } else if (d.isShowing() && d.findViewById(R.id.close_dialog) != null) {
                maintenance = true;
            }
        }
        assertTrue("an optional update offers to cancel", optional);
        assertTrue("the maintenance notice shows", maintenance);
        // The main screen also starts ConnectService, which is taken as the heartbeat.
        Intent heartbeat = shadowOf(app()).getNextStartedService();
        assertEquals(ConnectService.class.getName(), heartbeat.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // apk_forcedUpdate 1 makes the same update mandatory.
        serve("/AppService/rest/app/updateApk", "[{\"apk_path\":\"/apk/jiutong.apk\",\"apk_code\":9999,\"apk_version\":\"9.9.9\",\"apk_forcedUpdate\":1}]");
        Activity main = loginToMain(true, "liangke2", "");
        waitForRequest("/rest/app/updateApk");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The dialog has no negative button text and cannot be cancelled, so the only way out is
        // updating.
        assertEquals("no cancel button", "", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Showing the forced prompt stores isNotice as true.
        assertTrue(app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).getBoolean("isNotice", false));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        Activity main = loginToMain(true, "liangke3", "");
        settle();
        // The first back press only warns with a toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press straight after the first finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
