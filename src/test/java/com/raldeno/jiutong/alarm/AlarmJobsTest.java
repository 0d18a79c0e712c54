/*
 * Drives the alarm screens end to end against the test server. Each test queues canned JSON
 * answers with serve, clicks through the real activities and waits for the request. It then checks
 * the query parameters that were sent and the texts shown by the lists, dialogs and toasts. The
 * Beidou tests start from the logged-in main screen that beidouMain builds, while the paging tests
 * start RealTimeAlarmActivity or SecurityDefenseActivity directly. Before a request that is
 * checked, the tests clear the recorded requests so that requests(...).get(0) is the request of
 * that step. The Liangke test fills the static BaiduMainActivity.mBaojingList and empties it
 * before and after.
 */
package com.raldeno.jiutong.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.RealTimeAlarmActivity;
import com.raldeno.jiutong.activity.SecurityDefenseActivity;
import com.raldeno.jiutong.bean.BaojingData;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.timewheelview.WheelAdapter;
import com.raldeno.jiutong.timewheelview.WheelView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import org.salient.artplayer.VideoView;

import standin.PlatformServer;

/**
 * The alarm jobs of a main screen: alarm history (Beidou), active-safety alarms, and the on-map alarm
 * list of a Liangke account with its warning message.
 */
public class AlarmJobsTest extends AppTestSupport {

    /** Year of the picked dates: the wheel picker offers only years near today. */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;
    /**
     * Path of the alarm history query; serve, waitForRequest and requests all match on it, so both
     * history tests depend on this exact string.
     */
    private static final String HISTORY = "/AppService/restful/hyStats/getAlarmHistory";

    /** Logs in a Beidou company account (type 10: BaiduMainActivity, actionType 1) of company d001. */
    private static Activity beidouMain() {
        // The dept tree answer puts the account under company d001, which the history and safety
        // queries later send as companyNum.
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree", "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"示例物流\","
                + "\"deptNum\":\"d001\",\"key\":\"k1\",\"deptType\":\"10\",\"children\":[]}}");
        Activity main = loginToMain(false, "alarm1", "10");
        assertTrue(main instanceof BaiduMainActivity);
        // The main screen asks for the tree on its own after login; waiting makes sure it has been
        // answered before the caller clicks on.
        waitForRequest("/findUserDeptTree");
        return main;
    }

    /** Opens the wheel picker behind {@code clickId} and confirms {@code time} (yyyy-MM-dd HH:mm:ss). */
    private static void pickTime(Activity screen, int clickId, String time) {
        screen.findViewById(clickId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Splitting on dash, space and colon gives six parts in wheel order, so YEAR-05-01
        // 23:59:59 becomes YEAR, 05, 01, 23, 59, 59.
        String[] parts = time.split("[- :]");
        int[] wheels = {R.id.wheel_year, R.id.wheel_month, R.id.wheel_day, R.id.wheel_hour, R.id.wheel_minute, R.id.wheel_second};
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = dialog.findViewById(wheels[i]);
            WheelAdapter adapter = wheel.getAdapter();
            // Matching is by exact item text, so each part must be written as the wheel prints it,
            // zero padding included; when no item matches the wheel keeps its position, and when
            // several match the last one wins.
            for (int k = 0; k < adapter.getItemsCount(); k++) {
                if (adapter.getItem(k).equals(parts[i])) {
                    wheel.setCurrentItem(k);
                }
            }
        }
        // Confirming writes the wheels' time into the clicked field; settle runs the queued UI
        // work so the field holds it before the next step.
        dialog.findViewById(R.id.wheel_confirm).performClick();
        settle();
    }

    /**
     * Builds one alarm history row; peccancy_type is the number the screen turns into a type name,
     * and vehicle_loc is the same in every row.
     */
    private static String alarm(String car, int type, String desc, int speed, String time) {
        return "{\"vehicle_name\":\"" + car + "\",\"peccancy_type\":" + type + ",\"peccancy_desc\":\"" + desc
                + "\",\"speed\":" + speed + ",\"loc_date\":\"" + time + "\",\"vehicle_loc\":\"济南市历下区\"}";
    }

    @Test
    public void alarmHistoryListsTheAlarmsOfThePickedRange() {
        Activity main = beidouMain();
        // The two rows cover the display rules the last assertion checks: an empty peccancy_desc
        // shows as 暂无, and the integer speed shows with one decimal and KM/H, so 96 becomes
        // 96.0KM/H.
        serve(HISTORY, "{\"total\":2,\"rows\":[" + alarm("鲁A10001", 4, "4小时12分", 0, "2024-05-01 09:00:00") + ","
                + alarm("鲁A10002", 7, "", 96, "2024-05-01 10:30:00") + "]}");
        main.findViewById(R.id.btn_baojing).performClick();
        RealTimeAlarmActivity alarms = follow(main, RealTimeAlarmActivity.class);
        // Opening the screen already sends one history query; it is waited for so that it cannot
        // be mistaken for the search request checked below.
        waitForRequest(HISTORY);

        pickTime(alarms, R.id.ly_start_time, YEAR + "-05-01 00:00:00");
        pickTime(alarms, R.id.ly_end_time, YEAR + "-05-01 23:59:59");
        // Cleared so that get(0) below is the search request and not the one sent on opening.
        server.clearRequests();
        alarms.findViewById(R.id.btn_search).performClick();
        waitForRequest(HISTORY);

        PlatformServer.Request sent = requests(HISTORY).get(0);
        assertEquals(YEAR + "-05-01 00:00:00", sent.param("beginDate"));
        assertEquals(YEAR + "-05-01 23:59:59", sent.param("endDate"));
        assertEquals("1", sent.param("page"));
        assertEquals("10", sent.param("rows"));
        assertEquals("d001", sent.param("companyNum"));
        // No plate was typed, so vehicleName goes out as an empty string.
        assertEquals("", sent.param("vehicleName"));
        // texts collects the strings shown under the list; containsAll ignores order and the extra
        // strings, such as the location.
        List<String> shown = texts(alarms.findViewById(R.id.realTimeAlarmRv));
        assertTrue(shown.toString(), shown.containsAll(List.of("鲁A10001", "疲劳驾驶", "4小时12分", "0.0KM/H",
                "鲁A10002", "超速", "暂无", "96.0KM/H", "2024-05-01 10:30:00")));
    }

    @Test
    public void alarmHistoryPagesReplaceTheListAndAnEmptyAnswerKeepsIt() {
        // The first answer shows 鲁A10001 so that the next step can prove the list was replaced and
        // not appended to.
        serve(HISTORY, "{\"total\":12,\"rows\":[" + alarm("鲁A10001", 4, "1小时", 0, "2024-05-01 09:00:00") + "]}");
        // Started directly, without a login or a dept tree.
        RealTimeAlarmActivity alarms = start(RealTimeAlarmActivity.class, new Intent());
        waitForRequest(HISTORY);
        SmartRefreshLayout refresh = alarms.findViewById(R.id.realTimeAlarmSr);
        View list = alarms.findViewById(R.id.realTimeAlarmRv);

        // a pull-up asks page 1 again with ten rows more, and shows only that answer's rows
        serve(HISTORY, "{\"total\":12,\"rows\":[" + alarm("鲁A10002", 7, "", 88, "2024-05-01 11:00:00") + "]}");
        server.clearRequests();
        refresh.autoLoadMore();
        waitForRequest(HISTORY);
        // Load-more keeps page 1 and grows rows from 10 to 20, so its answer stands for the whole
        // list and replaces what was shown.
        assertEquals("1", requests(HISTORY).get(0).param("page"));
        assertEquals("20", requests(HISTORY).get(0).param("rows"));
        // waitUntil polls because the list changes after the answer arrives, not inside the call
        // to autoLoadMore.
        waitUntil(() -> texts(list).contains("鲁A10002"));
        assertFalse(texts(list).contains("鲁A10001"));

        // an end before the start goes out as picked; no rows in the answer: a toast, the list stays
        pickTime(alarms, R.id.ly_start_time, YEAR + "-05-02 00:00:00");
        pickTime(alarms, R.id.ly_end_time, YEAR + "-05-01 00:00:00");
        // An object with total 0 and an empty rows array is the answer that toasts.
        serve(HISTORY, "{\"total\":0,\"rows\":[]}");
        server.clearRequests();
        alarms.findViewById(R.id.btn_search).performClick();
        waitForRequest(HISTORY);
        PlatformServer.Request sent = requests(HISTORY).get(0);
        assertEquals(YEAR + "-05-02 00:00:00", sent.param("beginDate"));
        assertEquals(YEAR + "-05-01 00:00:00", sent.param("endDate"));
        // A search drops the enlarged size and asks page 1 with 10 rows again.
        assertEquals("1", sent.param("page"));
        assertEquals("10", sent.param("rows"));
        assertEquals("暂无报警数据!", ShadowToast.getTextOfLatestToast());
        // The empty answer leaves the rows of the previous load on screen.
        assertTrue(texts(list).contains("鲁A10002"));

        // a bare [] is passed over without a word
        ShadowToast.reset();
        // A top-level JSON array instead of an object gives no toast and no change to the list.
        serve(HISTORY, "[]");
        server.clearRequests();
        refresh.autoRefresh();
        waitForRequest(HISTORY);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(texts(list).contains("鲁A10002"));
    }

    /**
     * Paths of the safety alarm list, the alarm's media files and the vehicle's permit data; the
     * first safety test checks one request to each.
     */
    private static final String SAFE = "/AppService/restful/hyStats/getSafeAlarmList";
    private static final String MEDIA = "/AppService/restful/hyStats/getAllMedia";
    private static final String PERMIT = "/AppService/restful/hyStats/getVehicleYZInfo";

    /**
     * carNum is v followed by the plate's hashCode, so a media request can be tied to the row that
     * was tapped, while team, driver, speed and address are the same in every row.
     */
    private static String safeAlarm(String car, String name, String time) {
        return "{\"carNum\":\"v" + car.hashCode() + "\",\"carName\":\"" + car + "\",\"alarmTagHex\":\"0A1B\",\"alarmTime\":\""
                + time + "\",\"alarmName\":\"" + name + "\",\"vehicleTeamName\":\"一车队\",\"driverName\":\"张三\","
                + "\"speed\":\"62\",\"addr\":\"济南市历下区\"}";
    }

    @Test
    public void activeSafetyAlarmsFilteredWithTheirMediaAndThePermit() {
        Activity main = beidouMain();
        serve(SAFE, "{\"total\":1,\"rows\":[" + safeAlarm("鲁A10001", "疲劳驾驶", "2024-05-01 09:00:00") + "]}");
        // This account shows the active-safety entry on the main screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.activeSecurityDefense).getVisibility());
        main.findViewById(R.id.btn_activeSecurityDefense).performClick();
        SecurityDefenseActivity safety = follow(main, SecurityDefenseActivity.class);
        waitForRequest(SAFE);

        // The plate dialog accepts this full seven-character plate; a shorter one is refused, as
        // the next test shows.
        safety.findViewById(R.id.alarmVehicleTv).performClick();
        Dialog plate = ShadowDialog.getLatestDialog();
        ((EditText) plate.findViewById(R.id.vehicleDialogEt)).setText("鲁A10001");
        plate.findViewById(R.id.alarm_sure_tv).performClick();
        safety.findViewById(R.id.chooseAlarmTv).performClick();
        // The type list lives in a dialog; settle lets it bind its rows before one is searched for
        // by text.
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.alarmTypeRv);
        settle();
        clickRowWithText(types, "疲劳驾驶");
        assertEquals("疲劳驾驶", ((TextView) safety.findViewById(R.id.chooseAlarmTv)).getText().toString());
        pickTime(safety, R.id.ly_start_time, YEAR + "-05-01 00:00:00");
        pickTime(safety, R.id.ly_end_time, YEAR + "-05-01 23:59:59");
        server.clearRequests();
        safety.findViewById(R.id.btn_search).performClick();
        waitForRequest(SAFE);
        PlatformServer.Request sent = requests(SAFE).get(0);
        assertEquals(YEAR + "-05-01 00:00:00", sent.param("dataTime"));
        assertEquals(YEAR + "-05-01 23:59:59", sent.param("dataTimeEnd"));
        assertEquals("鲁A10001", sent.param("carName"));
        // Choosing 疲劳驾驶 in the type list sends alarmType 1.
        assertEquals("1", sent.param("alarmType"));
        assertEquals("d001", sent.param("companyNum"));
        assertEquals("1", sent.param("page"));
        RecyclerView list = safety.findViewById(R.id.securityRv);
        assertTrue(texts(list).containsAll(List.of("鲁A10001", "疲劳驾驶", "62KM/H", "济南市历下区")));

        // Media paths are built on the test server's origin, and the video check below compares
        // against the full mp4 URL.
        String origin = "http://" + server.getOrigin();
        // The media answer is a JSON string whose content is a JSON array, so the screen reads the
        // list out of an encoded string; the one image and one mp4 give the flipper its two pages.
        serve(MEDIA, "\"[{\\\"type\\\":\\\"image\\\",\\\"mediaPath\\\":\\\"" + origin + "/media/a.jpg\\\"},"
                + "{\\\"type\\\":\\\"mp4\\\",\\\"mediaPath\\\":\\\"" + origin + "/media/a.mp4\\\"}]\"");
        // The permit answer is likewise an encoded object inside a JSON string.
        serve(PERMIT, "\"{\\\"vehicle_type\\\":\\\"重型半挂牵引车\\\",\\\"business_range\\\":\\\"道路普通货物运输\\\"}\"");
        server.clearRequests();
        clickRowWithText(list, "鲁A10001");
        // requests(MEDIA).get(0) is read right after this, so the media request must already be
        // recorded by the time the permit request is.
        waitForRequest(PERMIT);
        PlatformServer.Request media = requests(MEDIA).get(0);
        assertEquals("v" + "鲁A10001".hashCode(), media.param("vehicleNum"));
        // The media query spells these keys with capitals, AlarmTagHex and AlarmTime, and takes
        // their values from the tapped row.
        assertEquals("0A1B", media.param("AlarmTagHex"));
        assertEquals("2024-05-01 09:00:00", media.param("AlarmTime"));
        assertEquals("鲁A10001", requests(PERMIT).get(0).param("vehicleName"));

        // The alarm file is found by its flipper, because the shown-dialog list also holds the
        // plate and type dialogs.
        Dialog file = shownDialogWith(R.id.alarmViewFlipper);
        assertTrue(texts(file.getWindow().getDecorView()).containsAll(List.of("疲劳驾驶", "鲁A10001", "一车队", "张三",
                "2024-05-01 09:00:00", "62KM/H", "济南市历下区", "重型半挂牵引车", "道路普通货物运输")));
        ViewFlipper flipper = file.findViewById(R.id.alarmViewFlipper);
        assertEquals(2, flipper.getChildCount());
        // Pages follow the order of the media answer: the image first, then the video with the
        // served mp4 URL; the left arrow goes back to the image.
        assertTrue(flipper.getCurrentView() instanceof ImageView);
        file.findViewById(R.id.iv_arrow_right).performClick();
        assertEquals(origin + "/media/a.mp4", ((VideoView) flipper.getCurrentView()).getUrl());
        file.findViewById(R.id.iv_arrow_left).performClick();
        assertTrue(flipper.getCurrentView() instanceof ImageView);
        file.findViewById(R.id.closeAlarmDialog).performClick();
        assertFalse(file.isShowing());

        // closed with the back key, the next alarm's dialog holds only its own media
        for (int open = 0; open < 2; open++) {
            server.clearRequests();
            clickRowWithText(list, "鲁A10001");
            waitForRequest(PERMIT);
            file = shownDialogWith(R.id.alarmViewFlipper);
            // Closes through the dialog's back handling instead of the close icon used above.
            file.onBackPressed();
            settle();
        }
        assertEquals(2, ((ViewFlipper) file.findViewById(R.id.alarmViewFlipper)).getChildCount());
    }

    @Test
    public void activeSafetyPlateAndTypeRulesAndPaging() {
        // Set directly, because this screen is started without a login or a dept tree.
        StatisticsServerUrls.deptNum = "d001";
        // total 3 with a single row leaves room for a load-more to ask for page 2.
        serve(SAFE, "{\"total\":3,\"rows\":[" + safeAlarm("鲁A10001", "吸烟", "2024-05-01 09:00:00") + "]}");
        SecurityDefenseActivity safety = start(SecurityDefenseActivity.class, new Intent());
        waitForRequest(SAFE);
        TextView plateTv = safety.findViewById(R.id.alarmVehicleTv);

        // a plate under seven characters is refused and the dialog stays; cancel drops the plate filter
        plateTv.performClick();
        Dialog plate = ShadowDialog.getLatestDialog();
        ((EditText) plate.findViewById(R.id.vehicleDialogEt)).setText("鲁A1");
        // 鲁A1 has three characters, under the seven that the dialog requires.
        plate.findViewById(R.id.alarm_sure_tv).performClick();
        assertEquals("请输入完整车牌号！", ShadowToast.getTextOfLatestToast());
        assertTrue(plate.isShowing());
        // The plate field still shows its prompt, so no plate was taken.
        assertEquals("请点击输入", plateTv.getText().toString());
        plate.findViewById(R.id.alarm_cancel_tv).performClick();
        assertFalse(plate.isShowing());

        // "全部" sends an empty type; a pull-up asks for the next page of ten rows
        safety.findViewById(R.id.chooseAlarmTv).performClick();
        // shownDialogWith is used here because the plate dialog is still in the shown list.
        RecyclerView types = shownDialogWith(R.id.alarmTypeRv).findViewById(R.id.alarmTypeRv);
        settle();
        // Picking 打电话 and then 全部 checks that 全部 clears the type chosen before it.
        clickRowWithText(types, "打电话");
        safety.findViewById(R.id.chooseAlarmTv).performClick();
        settle();
        clickRowWithText(types, "全部");
        serve(SAFE, "{\"total\":3,\"rows\":[" + safeAlarm("鲁A10002", "打电话", "2024-05-01 10:00:00") + "]}");
        server.clearRequests();
        ((SmartRefreshLayout) safety.findViewById(R.id.securitySr)).autoLoadMore();
        waitForRequest(SAFE);
        // Here load-more moves to page 2 with 10 rows and the answer is added below the first row,
        // unlike the history list, which grows rows on page 1.
        PlatformServer.Request more = requests(SAFE).get(0);
        assertEquals("", more.param("alarmType"));
        // Cancel left no plate, so carName is empty.
        assertEquals("", more.param("carName"));
        assertEquals("2", more.param("page"));
        assertEquals("10", more.param("rows"));
        RecyclerView list = safety.findViewById(R.id.securityRv);
        waitUntil(() -> texts(list).contains("鲁A10002"));
        assertTrue(texts(list).contains("鲁A10001"));

        // an answer without rows: a toast, and the list keeps what it shows
        serve(SAFE, "{\"total\":3,\"rows\":[]}");
        // The answer keeps total 3 but has an empty rows array, which is the case that toasts.
        server.clearRequests();
        safety.findViewById(R.id.btn_search).performClick();
        waitForRequest(SAFE);
        // A search starts again from page 1.
        assertEquals("1", requests(SAFE).get(0).param("page"));
        assertEquals("暂无主动预防数据!", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(list).contains("鲁A10002"));

        // a tapped row opens its own alarm; a media answer without a list is refused with a toast
        serve(MEDIA, "{\"code\":0}");
        // The media answer is an object with no media list in it.
        server.clearRequests();
        clickRowWithText(list, "鲁A10002");
        waitForRequest(MEDIA);
        // The request carries 鲁A10002's own hashed number, so the tap opened the row that was
        // tapped.
        assertEquals("v" + "鲁A10002".hashCode(), requests(MEDIA).get(0).param("vehicleNum"));
        settle();
        assertEquals("数据格式错误！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first dialog in Robolectric's shown list that is still showing and contains the
     * view; the list keeps dismissed dialogs too, hence the isShowing check.
     */
    private static Dialog shownDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /**
     * Searches only the rows the RecyclerView has created as children, so the text must be on a
     * laid-out row; it clicks the first row that contains it, settles, and throws when no row
     * does.
     */
    private static void clickRowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // performClick returns false when the row itself has no click listener.
                if (!row.performClick()) {
                    // the adapter may bind the click to the text itself
                    clickText(row, text);
                }
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; it returns true at the first
     * one whose click was handled and keeps searching past matches that have no listener.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void liangkeAlarmListSendsTheWarningToTheVehicle() {
        // Two Liangke alarm entries: type 0 is expected to show as 超速 and type 3 as 疲劳驾驶.
        BaojingData speeding = new BaojingData();
        speeding.setCarNum("鲁A10001");
        speeding.setGpsTime("2024-05-01 09:00:00");
        speeding.setType("0");
        BaojingData tired = new BaojingData();
        tired.setCarNum("鲁A10002");
        tired.setGpsTime("2024-05-01 10:00:00");
        tired.setType("3");
        // mBaojingList is static, so it is emptied here and in the finally block; this keeps other
        // tests' entries out of this screen and these entries out of later tests.
        BaiduMainActivity.mBaojingList.clear();
        try {
            Activity main = loginToMain(true, "lk1", "");
            assertEquals(View.GONE, main.findViewById(R.id.ly_baojing_list).getVisibility());
            main.findViewById(R.id.btn_baojing).performClick();
            // With an empty list the button only toasts and the list stays hidden.
            assertEquals("暂无报警信息", ShadowToast.getTextOfLatestToast());

            BaiduMainActivity.mBaojingList.add(speeding);
            BaiduMainActivity.mBaojingList.add(tired);
            // The list is filled directly in the static field, so the adapter must be told the
            // data changed before the list is shown.
            ListView list = main.findViewById(R.id.lvString);
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            main.findViewById(R.id.btn_baojing).performClick();
            assertEquals(View.VISIBLE, main.findViewById(R.id.ly_baojing_list).getVisibility());
            settle();
            assertTrue(texts(list).toString(), texts(list).containsAll(List.of("鲁A10001", "超速", "鲁A10002", "疲劳驾驶")));

            // The warning is the plate, a comma, the GPS time, then the fatigue text; the popup
            // fills it in for the tapped row.
            String warning = "鲁A10002,2024-05-01 10:00:00你已疲劳驾驶，请停车休息";
            // The message travels in the URL path with its space turned into +, so the served path
            // must match that form exactly.
            serve("/hy.mobile.rest.svc/curloc-svc/sendMessage/鲁A10002/" + warning.replace(' ', '+'),
                    "{\"sendOKList\":[\"鲁A10002\"]}");
            // Child 1 is the second row, 鲁A10002; its btn opens the send popup.
            list.getChildAt(1).findViewById(R.id.btn).performClick();
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            View send = popup.getContentView();
            assertEquals("鲁A10002", ((TextView) send.findViewById(R.id.tv_carNum)).getText().toString());
            assertEquals(warning, ((EditText) send.findViewById(R.id.edit)).getText().toString());
            send.findViewById(R.id.btn_send).performClick();
            waitForRequest("/sendMessage/鲁A10002/" + warning.replace(' ', '+'));
            assertEquals("POST", requests("/sendMessage/鲁A10002/" + warning.replace(' ', '+')).get(0).method);
            // A sendOKList that holds the plate shows the success panel and the back button.
            assertEquals(View.VISIBLE, send.findViewById(R.id.ly_send_suc).getVisibility());
            assertEquals(main.getString(R.string.back), ((TextView) send.findViewById(R.id.btn_back_car_info)).getText().toString());

            // the main screen's button folds the list away again
            main.findViewById(R.id.btn_baojing).performClick();
            // A second press on the same button hides the list that the earlier press showed.
            assertEquals(View.GONE, main.findViewById(R.id.ly_baojing_list).getVisibility());
        } finally {
            BaiduMainActivity.mBaojingList.clear();
        }
    }
}
