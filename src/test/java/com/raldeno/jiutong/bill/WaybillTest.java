/*
 * Tests the waybill screens end to end: a vehicle's bill history and waybill detail, the work
 * platform's bill list with review, the company bill board opened by a long press, the bill query
 * with its upload log, and two login types that open web pages. serveDept seeds the department
 * tree. Its deptNum and deptType decide which main-screen entries appear and which company numbers
 * the screens send. openCard and rows come from HumitureReportTest, and rows reads each row's
 * texts joined by "|". find walks a view tree to reach a WebView that has no id to look up.
 */
package com.raldeno.jiutong.bill;

import static com.raldeno.jiutong.coldchain.HumitureReportTest.openCard;
import static com.raldeno.jiutong.coldchain.HumitureReportTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.BillHistoryActivity;
import com.raldeno.jiutong.activity.BinZhouBillActivity;
import com.raldeno.jiutong.activity.CheckVehicleActivity;
import com.raldeno.jiutong.activity.DriverCheckActivity;
import com.raldeno.jiutong.activity.EawbActivity;
import com.raldeno.jiutong.activity.ElectricWayBillActivity;
import com.raldeno.jiutong.activity.ElectricWayBillDetailActivity;
import com.raldeno.jiutong.activity.MyInfoActivity;
import com.raldeno.jiutong.activity.SelCarsActivity;
import com.raldeno.jiutong.activity.WorkPlatformActivity;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.timewheelview.WheelView;
import com.raldeno.jiutong.view.HTML5WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

public class WaybillTest extends AppTestSupport {

    private static final String DEPT_TREE = "/hy.mobile.rest.svc/user-svc/findUserDeptTree";

    /**
     * The deptNum served here comes back as company_num in the bill list request and as the id in
     * the board's URL.
     */
    private static void serveDept(String deptNum, String deptType) {
        serve(DEPT_TREE, "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"滨州危运\",\"deptNum\":\"" + deptNum
                + "\",\"key\":\"k1\",\"deptType\":\"" + deptType + "\",\"children\":[]}}");
    }

    /**
     * Depth-first search that includes the root view. It returns the first view of the class, or
     * null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void vehicleBillHistoryOpensTheWaybillDetails() {
        serve("/web.mnt/rest/openful/app/getBillByVehicle", "[{\"create_time\":\"2024-05-10 09:00\",\"start_point\":\"东营港\","
                + "\"end_point\":\"滨州北\",\"cy_dw_name\":\"顺达物流\",\"vehicle_name\":\"鲁E12345\",\"cy_telephone\":\"0546-1234567\","
                + "\"tyf_dw_name\":\"东营石化\",\"tyf_linkman\":\"\",\"tyf_telephone\":\"13800000001\",\"shf_dw_name\":\"滨州化工\","
                + "\"shf_linkman\":\"王五\",\"shf_telephone\":\"13800000002\",\"zh_detail\":\"东营港二号罐区\",\"zh_date\":\"2024-05-10\","
                + "\"xh_detail\":\"滨州北站\",\"yj_date\":\"2024-05-11\",\"good_name\":\"柴油\",\"good_no\":\"UN1202\"}]");
        View card = openCard("demo_user", "鲁E12345");
        card.findViewById(R.id.tv_dzyd).performClick();
        BillHistoryActivity history = follow((Activity) card.getTag(), BillHistoryActivity.class);
        waitForRequest("/getBillByVehicle");
        assertEquals("鲁E12345", requests("/getBillByVehicle").get(0).param("vehicle_name"));

        RecyclerView list = history.findViewById(R.id.bill_history_rv);
        List<String> shown = rows(list);
        // A header row and a footer row wrap the one bill, so the bill is child 1 of the list.
        assertEquals(List.of("历史运单", "东营港 → 滨州北|鲁E12345|柴油|2024-05-10 09:00", "没有更多了"), shown);
        View bill = list.getChildAt(1);
        bill.performClick();
        EawbActivity eawb = follow(history, EawbActivity.class);
        List<String> details = texts(eawb.getWindow().getDecorView());
        assertTrue(details.toString(), details.containsAll(List.of("顺达物流", "鲁E12345", "东营石化", "13800000001",
                "滨州化工", "王五", "东营港二号罐区", "滨州北站", "2024-05-11", "柴油", "UN1202")));
        // 托运方联系人为空：红字提示
        assertEquals("暂无联系人信息", ((TextView) eawb.findViewById(R.id.tyf_name)).getText().toString());
    }

    @Test
    public void workPlatformListsBillsByDateAndReviewsOne() {
        // Department type 30 makes the work platform entry visible on the main screen.
        serveDept("d30", "30");
        serve("/AppService/restful/bill/getBillList", "{\"success\":true,\"message\":\"\",\"data\":[{\"bill_no\":\"YD2024051001\","
                + "\"company_num\":\"d30\",\"start_point\":\"东营港\",\"end_point\":\"滨州北\",\"driver_name\":\"张三\",\"escort_name\":\"李四\","
                + "\"vehicle_name\":\"鲁E12345\",\"vehicle_color\":\"黄色\",\"planned_yardman\":\"赵调度\",\"start_date\":\"2024-05-10\","
                + "\"pack_category\":\"2\",\"good_name\":\"柴油\",\"good_all_weight\":\"30\",\"good_unit\":\"吨\"}]}");
        serve("/AppService/restful/bill/checkBill", "{\"success\":true,\"message\":\"审核通过\"}");
        Activity main = loginToMain(true, "wl_platform", "10");
        waitForRequest(DEPT_TREE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_work_platform).getVisibility());
        main.findViewById(R.id.btn_work_platform).performClick();
        WorkPlatformActivity platform = follow(main, WorkPlatformActivity.class);
        platform.findViewById(R.id.bill_tv).performClick();
        ElectricWayBillActivity bills = follow(platform, ElectricWayBillActivity.class);
        waitForRequest("/getBillList");
        assertEquals("d30", requests("/getBillList").get(0).param("company_num"));
        // The first request's startTime is the start date shown on the screen when it opens.
        assertEquals(((TextView) bills.findViewById(R.id.tv_start_time)).getText().toString(),
                requests("/getBillList").get(0).param("startTime"));

        // 另选开始时间再查询
        server.clearRequests();
        bills.findViewById(R.id.ly_start_time).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        WheelView year = wheel.findViewById(R.id.wheel_year);
        // Moving the year wheel back one item changes the start date. The label read after
        // confirming must match the startTime sent by the next search.
        year.setCurrentItem(year.getCurrentItem() - 1);
        wheel.findViewById(R.id.wheel_confirm).performClick();
        settle();
        String start = ((TextView) bills.findViewById(R.id.tv_start_time)).getText().toString();
        bills.findViewById(R.id.btn_search).performClick();
        waitForRequest("/getBillList");
        assertEquals(start, requests("/getBillList").get(0).param("startTime"));

        RecyclerView list = bills.findViewById(R.id.bill_rv);
        assertEquals("运单号|YD2024051001|装货地|东营港|卸货地|滨州北|驾驶员|张三|押运员|李四|车牌号|鲁E12345", rows(list).get(0));
        list.getChildAt(0).performClick();
        // The detail screen is started from the intent the list tried to start, and the same
        // intent is used later to return the result.
        Intent open = shadowOf(bills).getNextStartedActivity();
        ElectricWayBillDetailActivity detail = start(ElectricWayBillDetailActivity.class, open);
        assertEquals("YD2024051001", ((TextView) detail.findViewById(R.id.detail_bill_no_tv)).getText().toString());
        // pack_category "2" is shown as "PG" followed by the Roman numeral two.
        assertEquals("PG \u2161", ((TextView) detail.findViewById(R.id.detail_good_pg_type_tv)).getText().toString());
        // The vehicle is shown as its plate with its colour in brackets.
        assertEquals("鲁E12345(黄色)", ((TextView) detail.findViewById(R.id.detail_vehicle_name_tv)).getText().toString());

        server.clearRequests();
        detail.findViewById(R.id.detail_bill_check_btn).performClick();
        waitForRequest("/checkBill");
        assertEquals("YD2024051001", requests("/checkBill").get(0).param("billNo"));
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("审核提醒", ((TextView) review.findViewById(R.id.notice_title)).getText().toString());
        assertEquals("审核通过", ((TextView) review.findViewById(R.id.notice_content_tv)).getText().toString());
        // Closing the review notice finishes the detail screen with RESULT_OK.
        review.findViewById(R.id.close_dialog).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // 审核通过后回到列表：重新查询
        server.clearRequests();
        // Passing that result back to the list makes it query the bills again.
        shadowOf(bills).receiveResult(open, Activity.RESULT_OK, new Intent());
        waitForRequest("/getBillList");

        // a later search with no bills empties the list, so no stale row is left to tap
        serve("/AppService/restful/bill/getBillList", "{\"success\":true,\"message\":\"\",\"data\":[]}");
        server.clearRequests();
        bills.findViewById(R.id.btn_search).performClick();
        waitForRequest("/getBillList");
        settle();
        // The empty answer must clear the earlier row, so no bill number is left in the list.
        assertFalse(String.join("", rows(list)).contains("YD2024051001"));
    }

    /**
     * The warning is suppressed for the cast of the serializable "cars" extra to a list of
     * CarTreeText.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void pickerLongPressOpensTheCompanyBillBoard() throws Exception {
        serveDept("371600", "20");
        Activity main = loginToMain(true, "bz_company", "10");
        waitForRequest(DEPT_TREE);
        main.findViewById(R.id.vSelCars).performClick();
        SelCarsActivity picker = follow(main, SelCarsActivity.class);
        settle();
        ListView tree = picker.findViewById(R.id.id_tree);
        AdapterView.OnItemLongClickListener longPress = tree.getOnItemLongClickListener();
        // A long press on position 0 is handled, as the true return shows, and opens the company
        // bill board.
        assertTrue(longPress.onItemLongClick(tree, null, 0, 0));
        BinZhouBillActivity board = follow(picker, BinZhouBillActivity.class);
        settle();
        WebView page = find(board.getWindow().getDecorView(), HTML5WebView.class);
        assertEquals("http://" + server.getOrigin() + "/web.mnt/view/dybill/mobile/company.jsp?id=371600", shadowOf(page).getLastLoadedUrl());

        // 页面经 AndroidWebView 报回各车的运单状态：广播出去并关闭
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidWebView");
        // setAccessible lets invoke go ahead even when the bridge's class is not public.
        Method show = bridge.getClass().getMethod("showVehiclesFromHtml", String.class);
        show.setAccessible(true);
        show.invoke(bridge, "[{\"vehicle_name\":\"鲁M11111\",\"yd\":\"1\"},{\"vehicle_name\":\"鲁M22222\",\"yd\":\"0\"}]");
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent cars = sent.get(sent.size() - 1);
        assertEquals("LOCATION", cars.getAction());
        List<CarTreeText> states = (List<CarTreeText>) cars.getSerializableExtra("cars");
        assertEquals("鲁M11111", states.get(0).getText());
        // yd "1" becomes getZero 1 and yd "0" becomes 0, so each car carries its waybill state in
        // the broadcast.
        assertEquals(1, states.get(0).getZero());
        assertEquals(0, states.get(1).getZero());
        // After broadcasting, the board closes itself.
        assertTrue(board.isFinishing());
    }

    @Test
    public void billQueryByCertificateOpensTheUploadLog() {
        serve("/driverAccess/billOperation/getBillByCertificate", "{\"msg\":\"ok\",\"code\":0,\"data\":[{\"bill_no\":\"YD001\","
                + "\"create_time\":\"2024-05-01 08:00:00\",\"del_flag\":\"0\",\"bill_type\":\"P\",\"vehicle_name\":\"鲁E12345\","
                + "\"company\":\"顺达物流\",\"driver_name\":\"张三\",\"driver_qua_certificate_no\":\"370500199001011234\",\"bill_state\":\"已上传\"}]}");
        serve("/driverAccess/billOperation/getBillUploadProvinceLog", "{\"msg\":\"ok\",\"code\":0,\"data\":[{\"vb_id\":\"1\",\"type\":1,"
                + "\"result\":\"成功\"},{\"vb_id\":\"2\",\"type\":2,\"result\":\"成功\"}]}");
        serveDept("d10", "10");
        Activity main = loginToMain(true, "sampleuser01", "10");
        main.findViewById(R.id.btn_mine).performClick();
        MyInfoActivity mine = follow(main, MyInfoActivity.class);
        mine.findViewById(R.id.tv_bill_query).performClick();
        BillQueryActivity query = follow(mine, BillQueryActivity.class);

        // 未选时间：不查询
        query.findViewById(R.id.btn_search).performClick();
        settle();
        // Without a picked time the search button sends nothing.
        assertTrue(requests("/getBillByCertificate").isEmpty());

        query.findViewById(R.id.time_tv).performClick();
        // Confirming the wheel as it opens fills the time label. That text must then go out as
        // createTime.
        ShadowDialog.getLatestDialog().findViewById(R.id.wheel_confirm).performClick();
        settle();
        String time = ((TextView) query.findViewById(R.id.time_tv)).getText().toString();
        ((EditText) query.findViewById(R.id.certificate_no_et)).setText("370500199001011234");
        query.findViewById(R.id.btn_search).performClick();
        waitForRequest("/getBillByCertificate");
        assertEquals("370500199001011234", requests("/getBillByCertificate").get(0).param("certificateNo"));
        assertEquals(time, requests("/getBillByCertificate").get(0).param("createTime"));

        RecyclerView list = query.findViewById(R.id.bill_query_rv);
        String row = rows(list).get(0);
        // del_flag "0" shows as 有效 and bill_type "P" as 企业派单, next to the bill number and its
        // state.
        assertTrue(row, row.contains("YD001") && row.contains("有效") && row.contains("企业派单") && row.contains("已上传"));
        list.getChildAt(0).performClick();
        BillLogActivity log = follow(query, BillLogActivity.class);
        waitForRequest("/getBillUploadProvinceLog");
        assertEquals("YD001", requests("/getBillUploadProvinceLog").get(0).param("bill_no"));
        // The two log entries in the answer give two items in the log list.
        assertEquals(2, ((RecyclerView) log.findViewById(R.id.bill_log_rv)).getAdapter().getItemCount());
    }

    @Test
    public void billLogOfARowWithoutABillNumberAsksNothing() {
        // Started with no extras, the log screen has no bill number and sends no request.
        start(BillLogActivity.class, new Intent());
        settle();
        assertTrue(requests("/getBillUploadProvinceLog").isEmpty());
    }

    @Test
    public void escortCompanyLoginOpensVehicleCheckWithUpdateCheckAndMyInfo() {
        // The served apk_code is high enough that the update dialog opens, titled with
        // apk_version.
        serve("/AppService/rest/app/updateApk", "[{\"apk_code\":9999,\"apk_version\":\"9.9.9\",\"apk_path\":\"/apk/jiutong.apk\"}]");
        // This login name opens CheckVehicleActivity in place of the usual main screen.
        Activity check = loginToMain(true, "东营电子押运", "10");
        assertTrue(check instanceof CheckVehicleActivity);
        waitForRequest("/updateApk");
        // The update check sends type "10".
        assertEquals("10", requests("/updateApk").get(0).param("type"));
        assertEquals("车辆检查", ((TextView) check.findViewById(R.id.vTitle)).getText().toString());
        WebView page = find(check.getWindow().getDecorView(), WebView.class);
        assertEquals("http://" + server.getOrigin() + "/AppService/pages/vehicleCheck/index.jsp", shadowOf(page).getLastLoadedUrl());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本9.9.9", shadowOf(update).getTitle().toString());

        // The right-hand icon opens the user's info screen.
        check.findViewById(R.id.ivRight).performClick();
        follow(check, MyInfoActivity.class);
    }

    @Test
    public void stationDriverCheckOpensTheVideoPage() {
        // Department type 20 with this department number makes the driver-check entry visible.
        serveDept("402848f8931f657b01948c822b683329", "20");
        Activity main = loginToMain(false, "station01", "2");
        waitForRequest(DEPT_TREE);
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.driverCheck).getVisibility());
        main.findViewById(R.id.btn_driverCheck).performClick();
        DriverCheckActivity driver = follow(main, DriverCheckActivity.class);
        WebView page = driver.findViewById(R.id.driverVideoWv);
        // The page URL carries the user name and password in the form the screen writes them, and
        // companyNum equal to the served deptNum.
        assertEquals("http://" + server.getOrigin() + "/AppService/pages/video/driverCheck.jsp?username=c3RhdGlvbjAx"
                + "&pwd=2c9341ca4cf3d87b9e4eb905d6a3ec45&companyNum=402848f8931f657b01948c822b683329", shadowOf(page).getLastLoadedUrl());
    }
}
