/*
 * Exercises fee payment. My info opens JiaofeiActivity, which loads the fees due. A company
 * account gets them from the dept number, and a single-vehicle account from its plate. Ticking
 * items updates a running total, and paying opens WXPayEntryActivity. openCompanyFees, item and
 * tickAndPay fix the order each test needs: serve the dept tree and fee list before tapping
 * tv_jiaofei, populate the list before reading its rows, then tick and pay. Alipay success or
 * failure comes from the static PayTask test flag, which is reset after every test.
 */
package com.raldeno.jiutong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.JiaofeiActivity;
import com.raldeno.jiutong.activity.MyInfoActivity;
import com.raldeno.jiutong.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Service fees: JiaofeiActivity (tv_jiaofei on My info) and the pay screen WXPayEntryActivity. */
public class JiaofeiTest extends AppTestSupport {

    /**
     * The D001 segment must match the deptNum served in openCompanyFees, because the fee request
     * is built from the dept tree's number.
     */
    private static final String FEES = "/finance_jboss/rest/mobilepayfor/getBudgetInfoByCompanyNum/D001/1";
    private static final String ORDER = "/finance_jboss/rest/mobilepayfor/appSaveOrder/json";

    @After
    public void unpaid() {
        PayTask.setTestPaid(false);
    }

    /** A company account (Beidou): the fees due for its vehicles, found through the dept tree. */
    private static JiaofeiActivity openCompanyFees(String fees) {
        // Reuses MyInfoTest's login and profile setup. The dept tree and the fee list are served
        // afterwards, but before the click, because JiaofeiActivity requests them when it opens.
        MyInfoActivity info = MyInfoTest.openMyInfo("myuser");
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree",
                "{\"invokeStatus\":true,\"exception\":null,\"orgTree\":{\"name\":\"测试物流\",\"key\":\"k1\",\"deptNum\":\"D001\",\"deptType\":\"3\",\"children\":[]}}");
        serve(FEES, fees);
        info.findViewById(R.id.tv_jiaofei).performClick();
        JiaofeiActivity jiaofei = follow(info, JiaofeiActivity.class);
        waitForRequest(FEES);
        return jiaofei;
    }

    private static CheckBox item(JiaofeiActivity jiaofei, int pos) {
        ListView list = jiaofei.findViewById(R.id.listview);
        // populateItems creates the list rows, so getChildAt returns real rows even though nothing
        // is laid out.
        shadowOf(list).populateItems();
        return (CheckBox) list.getChildAt(pos).findViewById(R.id.btn_carNum);
    }

    private static String total(Activity jiaofei) {
        return ((TextView) jiaofei.findViewById(R.id.ly_bottom).findViewById(R.id.tv_total)).getText().toString();
    }

    /**
     * Each click toggles the row's checkbox, so passing the same position twice leaves it
     * unticked.
     */
    private static WXPayEntryActivity tickAndPay(JiaofeiActivity jiaofei, int... positions) {
        for (int pos : positions) {
            item(jiaofei, pos).performClick();
        }
        jiaofei.findViewById(R.id.btn_pay).performClick();
        return follow(jiaofei, WXPayEntryActivity.class);
    }

    /**
     * Two fees that sum to 120.75. Each has the reminder id and vehicle number the order is
     * expected to carry.
     */
    private static final String TWO_CARS = "[{\"vehicleName\":\"鲁A11111\",\"vehicleNum\":\"V1\",\"totalFee\":\"120.50\",\"reminderId\":\"R1\"},"
            + "{\"vehicleName\":\"鲁A22222\",\"vehicleNum\":\"V2\",\"totalFee\":\"0.25\",\"reminderId\":\"R2\"}]";

    @Test
    public void companyFeesTickedArePaidWithAlipayAndTheUnpaidAnswerReported() {
        JiaofeiActivity jiaofei = openCompanyFees(TWO_CARS);
        assertEquals("鲁A11111", item(jiaofei, 0).getText().toString());
        // Each row shows its own fee with a ￥ prefix.
        assertEquals("￥0.25", ((TextView) ((ListView) jiaofei.findViewById(R.id.listview)).getChildAt(1)
                .findViewById(R.id.tv_total)).getText().toString());

        WXPayEntryActivity pay = tickAndPay(jiaofei, 0, 1);
        pay.findViewById(R.id.btn_zhifubao).performClick();
        // The order reply is served after Alipay is chosen but before confirm, which is the point
        // the request is sent.
        serve(ORDER, "{\"success\":true,\"payInfo\":\"app_id=1&biz_content=x\"}");
        pay.findViewById(R.id.btn_confirm).performClick();
        waitForRequest(ORDER);
        JSONObject order = JSONObject.parseObject(requests(ORDER).get(0).body);
        // The order joins reminder ids, vehicle numbers and names with commas, in list order.
        // totalFee is 120.50 + 0.25 = 120.75.
        assertEquals("R1,R2", order.getString("reminderIds"));
        assertEquals("V1,V2", order.getString("vehicleNums"));
        assertEquals("鲁A11111,鲁A22222", order.getString("vehicleNames"));
        assertEquals("120.75", order.getString("totalFee"));
        assertEquals("myuser", order.getString("commitUser"));
        // With the PayTask flag unpaid, the result is a failure toast and the pay screen stays
        // open for another try.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatPayIsNotOpenAndNothingTickedIsRefused() {
        JiaofeiActivity jiaofei = openCompanyFees(TWO_CARS);
        // Pay with nothing ticked only shows a toast. No activity is started.
        jiaofei.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择要缴费的车辆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(jiaofei).getNextStartedActivity());

        WXPayEntryActivity pay = tickAndPay(jiaofei, 1);
        pay.findViewById(R.id.btn_weixin).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        // Choosing WeChat is refused with a toast, and no order request is made.
        assertEquals("微信支付未开通", ShadowToast.getTextOfLatestToast());
        assertTrue(requests(ORDER).isEmpty());
    }

    @Test
    public void totalIsTheExactSumOfTheTickedItems() {
        // These fees are chosen to expose floating-point sums. 0.1 + 0.2 as doubles is
        // 0.30000000000000004, yet the total must read 0.30.
        JiaofeiActivity jiaofei = openCompanyFees("[{\"vehicleName\":\"A\",\"totalFee\":\"0.1\"},"
                + "{\"vehicleName\":\"B\",\"totalFee\":\"0.2\"},{\"vehicleName\":\"C\",\"totalFee\":\"99.99\"}]");
        assertEquals("合计：￥0.00", total(jiaofei));
        item(jiaofei, 0).performClick();
        item(jiaofei, 1).performClick();
        assertEquals("合计：￥0.30", total(jiaofei));
        item(jiaofei, 2).performClick();
        item(jiaofei, 0).performClick();
        // Ticking C then unticking A leaves B and C: 0.2 + 99.99 = 100.19.
        assertEquals("合计：￥100.19", total(jiaofei));
        item(jiaofei, 1).performClick();
        item(jiaofei, 2).performClick();
        // Unticking everything returns the total to 0.00, and Pay is refused again.
        assertEquals("合计：￥0.00", total(jiaofei));
        jiaofei.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择要缴费的车辆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleVehicleFeeCarriesTheReminderOfItsMessage() {
        // In single-vehicle mode the login name is the plate. The fee path uses the plate twice
        // and ends in 0, and the reply is one object instead of a list.
        app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).edit().putBoolean("isDanche", true).commit();
        serve("/AppService/restful/mobile/getInformation", "{\"success\":true,\"value\":{\"username\":\"李四\"}}");
        serve("/AppService/rest/app/login", "{}");
        Activity main = loginToMain(true, "鲁A12345", "10");
        main.findViewById(R.id.btn_mine).performClick();
        MyInfoActivity info = follow(main, MyInfoActivity.class);
        String path = "/finance_jboss/rest/mobilepayfor/getBudgetInfoByVehicleName/鲁A12345/鲁A12345/0";
        serve(path, "{\"success\":true,\"paymentType\":\"1\",\"msg\":[{\"reminderId\":\"R9\"}],"
                + "\"totalFee\":\"300\",\"vehicleName\":\"鲁A12345\",\"vehicleNum\":\"V9\"}");
        info.findViewById(R.id.tv_jiaofei).performClick();
        JiaofeiActivity jiaofei = follow(info, JiaofeiActivity.class);
        waitForRequest(path);

        WXPayEntryActivity pay = tickAndPay(jiaofei, 0);
        pay.findViewById(R.id.btn_zhifubao).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        waitForRequest(ORDER);
        JSONObject order = JSONObject.parseObject(requests(ORDER).get(0).body);
        // The order's reminder id comes from the first entry of msg, and totalFee is formatted
        // with two decimals, so "300" becomes "300.00".
        assertEquals("R9", order.getString("reminderIds"));
        assertEquals("300.00", order.getString("totalFee"));
    }

    @Test
    public void payResultPaidPendingAndFailed() throws Exception {
        WXPayEntryActivity pay = tickAndPay(openCompanyFees(TWO_CARS), 0);
        // The pay screen's handler is read by reflection so Alipay-style result strings can be fed
        // to it directly, without a real payment.
        Field field = WXPayEntryActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(pay);

        handler.sendMessage(Message.obtain(handler, 1, "resultStatus={8000};memo={};result={}"));
        settle();
        // resultStatus 8000 is reported as still being confirmed.
        assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
        handler.sendMessage(Message.obtain(handler, 1, "resultStatus={4000};memo={系统繁忙};result={}"));
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // resultStatus 4000 is a failure, and the pay screen stays open.
        assertFalse(pay.isFinishing());

        // With the test flag paid, a real confirm ends in a success toast and the pay screen
        // finishes.
        PayTask.setTestPaid(true);
        serve(ORDER, "{\"success\":true,\"payInfo\":\"app_id=1\"}");
        pay.findViewById(R.id.btn_zhifubao).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
    }
}
