/*
 * Exercises login end to end against a local HTTP server: the form and its input checks, the
 * platform answers that admit or refuse an account, the SMS code dialog some Liangke accounts must
 * pass, and the auto-login the start screen runs with a saved account. Each test seeds the
 * "user_pre" preferences, registers canned answers with serve, and starts a screen. It then waits
 * for the next started activity or a toast, since answers arrive asynchronously. Recorded requests
 * are then checked for method, parameters and count, and the preferences for what is kept.
 */
package com.raldeno.jiutong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.PhBaiduMainActivity;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.utils.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.PlatformServer;

/** Logging in: the form, the auto-login at the next start, the SMS check of Liangke accounts. */
public class LoginActivityTest extends AppTestSupport {

    /**
     * The platform login request that every successful path ends with.
     */
    private static final String APP_LOGIN = "/hy.mobile.rest.svc/user-svc/appLogin";
    /**
     * Prefix shared by the loginApp, checkPhoneVerify, sendPhoneCode, checkPhoneCode and
     * accountType requests; tests append the operation and usually the user name.
     */
    private static final String APP = "/AppService/restful/app/";
    /** loginEncrypt of the platform's answers: 9631001 ok, 1002 wrong account or password */
    private static final String OK = "OTYzMTAwMQ==";
    private static final String REFUSED = "MTAwMg==";

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("user_pre", Context.MODE_PRIVATE);
    }

    /** First start after the platform was chosen: the app opens the login form. */
    private LoginActivity openForm(boolean liangke) {
        // commit writes synchronously, so the values are stored before the start screen reads
        // them. userAgree and isFirst let the start screen pass the privacy dialog and the guide
        // and go straight to the form.
        prefs().edit().putBoolean("userAgree", true).putBoolean("isFirst", true).putBoolean("isLiangke", liangke).commit();
        AppStartActivity start = start(AppStartActivity.class, new Intent());
        // Peeks rather than gets, so the Intent is left for follow to consume.
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        return follow(start, LoginActivity.class);
    }

    /**
     * Fills both fields and presses login. The field checks run inside the click, so a refused
     * field's toast is visible as soon as this returns.
     */
    private static void submit(LoginActivity form, String name, String password) {
        ((EditText) form.findViewById(R.id.login_name_et)).setText(name);
        ((EditText) form.findViewById(R.id.login_pasd_et)).setText(password);
        form.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Answers the three requests of a Liangke login: loginApp, checkPhoneVerify and the platform
     * login. needPhoneVerify decides whether the SMS dialog appears, and the phone number given
     * here is the one the dialog later shows and sends.
     */
    private static void serveLiangke(String user, boolean needPhoneVerify) {
        serve(APP + "loginApp/" + user, "{\"success\":true,\"message\":\"ok\"}");
        serve(APP + "checkPhoneVerify/" + user, "{\"needPhoneVerify\":" + needPhoneVerify + ",\"user_phone\":\"13800138000\"}");
        serve(APP_LOGIN, OK);
    }

    private static void waitForToast(String text) {
        // Polls because the toast only appears once the answer has been handled.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SMS code dialog, once the answer that asks for it has come. */
    private static Dialog waitForCodeDialog() {
        // Requires a showing UniversalDialog, so an earlier dialog of another kind does not end
        // the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UniversalDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns null when nothing was started; reading consumes the Intent.
     */
    private static String nextScreen(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void formLoginReachesTheMainScreenTheAccountTypeChoosesAndIsSaved() {
        LoginActivity form = openForm(false);
        assertEquals(form.getString(R.string.login_system_beidou), ((TextView) form.findViewById(R.id.login_system_tv)).getText().toString());
        serve(APP_LOGIN, OK);
        // otherMsg 2 leads to the main screen followed below, while otherMsg 10 in the auto-login
        // test leads to a different main screen.
        serve(APP + "accountType/bdtest", "{\"success\":true,\"otherMsg\":\"2\"}");
        submit(form, "bdtest", "Test1234");
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        // The login is a GET whose pwd is Utility.loginEncrypt applied to the MD5 of the password,
        // not the plain text.
        PlatformServer.Request login = requests(APP_LOGIN).get(0);
        assertEquals("GET", login.method);
        assertEquals("bdtest", login.param("userName"));
        assertEquals(Utility.loginEncrypt(Utility.Md5("Test1234")), login.param("pwd"));
        assertEquals(1, requests(APP + "accountType/bdtest").size());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        follow(form, PhBaiduMainActivity.class);
        // the main screen's own requests are answered before the next test starts
        waitForRequest("/updateApk");
        assertTrue(form.isFinishing());
        // the account is kept for the next start
        assertEquals("bdtest", prefs().getString("name_beidou", ""));
        assertEquals("Test1234", prefs().getString("pasd_beidou", ""));
        assertEquals("bdtest", prefs().getString("cur_name", ""));
        assertTrue(prefs().getBoolean("isLogin", false));
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        LoginActivity form = openForm(false);
        // An empty name and a password of two spaces each toast their field's hint, so a blank
        // password counts as empty.
        submit(form, "", "Test1234");
        assertEquals(form.getString(R.string.login_name_hint), ShadowToast.getTextOfLatestToast());
        submit(form, "bdtest", "  ");
        assertEquals(form.getString(R.string.login_pasd_hint), ShadowToast.getTextOfLatestToast());
        settle();
        // settle lets queued work run first, so an empty request log proves that neither refusal
        // sent anything.
        assertTrue(server.getRequests().isEmpty());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void refusedLoginShowsWhyAndStaysOnTheForm() {
        LoginActivity beidou = openForm(false);
        // With REFUSED the platform login fails, and no accountType request follows.
        serve(APP_LOGIN, REFUSED);
        submit(beidou, "bdtest", "Wrong123");
        waitForToast("登录失败,请检查账号、密码后重新尝试");
        assertTrue(requests(APP + "accountType/").isEmpty());
        assertNull(shadowOf(beidou).getNextStartedActivity());
        assertFalse(beidou.isFinishing());

        // Liangke: the account check's own message
        LoginActivity liangke = openForm(true);
        // For a Liangke account, loginApp answering success false stops before the platform login.
        // That is why APP_LOGIN still holds only the one request from the Beidou attempt above.
        serve(APP + "loginApp/lkgone", "{\"success\":false,\"message\":\"该账号已停用\"}");
        submit(liangke, "lkgone", "Test1234");
        waitForToast("该账号已停用");
        assertTrue(requests(APP_LOGIN).size() == 1);
        assertNull(shadowOf(liangke).getNextStartedActivity());

        // Beidou: the password is right, but the account type is not found; nothing is saved for the next start
        LoginActivity unknown = openForm(false);
        serve(APP_LOGIN, OK);
        // The platform accepts the password but accountType answers false. The name is written to
        // neither name_beidou nor cur_name.
        serve(APP + "accountType/bdgone", "{\"success\":false}");
        submit(unknown, "bdgone", "Test1234");
        waitForToast("登录失败！未查到该账号！");
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals("", prefs().getString("name_beidou", ""));
        assertEquals("", prefs().getString("cur_name", ""));
    }

    @Test
    public void weakPasswordSendsTheUserBackToTheForm() {
        // on the form: accepted by the platform, yet the user stays and nothing is saved
        LoginActivity form = openForm(false);
        serve(APP_LOGIN, OK);
        // The platform accepts 123456, yet the app shows weak_pwd_hint, starts nothing and leaves
        // isLogin false.
        submit(form, "bdtest", "123456");
        waitForToast(form.getString(R.string.weak_pwd_hint));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(prefs().getBoolean("isLogin", false));

        // a saved weak password: the auto-login opens the form
        saveLogin(false, "bdtest", "123456");
        // With a saved weak password, the auto-login opens the form and sends no accountType
        // request.
        AppStartActivity start = start(AppStartActivity.class, new Intent());
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextScreen(start));
        assertTrue(requests(APP + "accountType/").isEmpty());
    }

    @Test
    public void failedLoginRequestAtStartOpensTheForm() {
        // No answer is served for APP_LOGIN here, so the server replies 404. The toast is
        // error_data with 0 appended, and the start screen falls back to the form.
        saveLogin(false, "bdtest", "Test1234");
        AppStartActivity start = start(AppStartActivity.class, new Intent());
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(404, requests(APP_LOGIN).get(0).status);
        assertEquals(start.getString(R.string.error_data) + 0, ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextScreen(start));
    }

    @Test
    public void noNetworkSendsNothingAndSaysSo() {
        LoginActivity form = openForm(false);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the click toast error_server at once, and nothing is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(form, "bdtest", "Test1234");
        assertEquals(form.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.getRequests().isEmpty());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void savedAccountLogsInAtTheNextStartOnBothPlatforms() {
        // A Beidou auto-login requests only APP_LOGIN and accountType, none of the Liangke
        // loginApp calls.
        saveLogin(false, "bdboss", "Test1234");
        serve(APP_LOGIN, OK);
        serve(APP + "accountType/bdboss", "{\"success\":true,\"otherMsg\":\"10\"}");
        AppStartActivity beidou = start(AppStartActivity.class, new Intent());
        waitUntil(() -> shadowOf(beidou).peekNextStartedActivity() != null);
        assertEquals(BaiduMainActivity.class.getName(), nextScreen(beidou));
        assertEquals("bdboss", requests(APP_LOGIN).get(0).param("userName"));
        assertEquals(Utility.loginEncrypt(Utility.Md5("Test1234")), requests(APP_LOGIN).get(0).param("pwd"));
        assertTrue(requests(APP + "loginApp/").isEmpty());

        // Emptying the log makes the Liangke run's request counts start from zero.
        server.clearRequests();
        // A Liangke auto-login without phone verification sends loginApp and checkPhoneVerify once
        // each, then the platform login, and no accountType request.
        saveLogin(true, "lktest", "Test1234");
        serveLiangke("lktest", false);
        AppStartActivity liangke = start(AppStartActivity.class, new Intent());
        waitUntil(() -> shadowOf(liangke).peekNextStartedActivity() != null);
        assertEquals(BaiduMainActivity.class.getName(), nextScreen(liangke));
        assertEquals(1, requests(APP + "loginApp/lktest").size());
        assertEquals(1, requests(APP + "checkPhoneVerify/lktest").size());
        assertEquals("lktest", requests(APP_LOGIN).get(0).param("userName"));
        assertTrue(requests(APP + "accountType/").isEmpty());
    }

    @Test
    public void liangkeAccountPassesTheSmsCheckOnTheForm() {
        LoginActivity form = openForm(true);
        serveLiangke("lkphone", true);
        serve(APP + "sendPhoneCode/lkphone", "{\"success\":true,\"message\":\"验证码已发送\"}");
        serve(APP + "checkPhoneCode", "{\"success\":true,\"message\":\"ok\"}");
        submit(form, "lkphone", "Test1234");
        Dialog dialog = waitForCodeDialog();
        // With needPhoneVerify true, the dialog opens filled with the phone number from
        // checkPhoneVerify, and the platform login is held back until the code passes.
        assertEquals("13800138000", ((TextView) dialog.findViewById(R.id.dialog_phone_et)).getText().toString());
        assertTrue(requests(APP_LOGIN).isEmpty());

        // The get-code link sends sendPhoneCode and toasts its own fixed text, not the server's
        // message.
        dialog.findViewById(R.id.dialog_get_verify_code_tv).performClick();
        waitForToast("验证码已发送,请注意查收短信！");
        assertEquals(1, requests(APP + "sendPhoneCode/lkphone").size());

        EditText code = dialog.findViewById(R.id.dialog_code_et);
        // The code 123 is refused inside the click with no checkPhoneCode request, while 2468
        // below is sent together with the phone number.
        code.setText("123");
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertEquals("请核实验证码！", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(requests(APP + "checkPhoneCode").isEmpty());

        code.setText("2468");
        dialog.findViewById(R.id.confirm_tv).performClick();
        // Only after checkPhoneCode succeeds does the platform login run. Then the dialog closes
        // and the name is kept under name_liangke.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        List<PlatformServer.Request> check = requests(APP + "checkPhoneCode");
        assertEquals("13800138000", check.get(0).param("phone"));
        assertEquals("2468", check.get(0).param("code"));
        assertEquals("lkphone", requests(APP_LOGIN).get(0).param("userName"));
        assertFalse(dialog.isShowing());
        follow(form, BaiduMainActivity.class);
        assertEquals("lkphone", prefs().getString("name_liangke", ""));
    }

    @Test
    public void savedLiangkeAccountPassesTheSmsCheckAtStart() {
        // The same SMS check guards the auto-login at start. The typed code is sent as is, and the
        // platform login follows exactly once.
        saveLogin(true, "lkphone", "Test1234");
        serveLiangke("lkphone", true);
        serve(APP + "checkPhoneCode", "{\"success\":true,\"message\":\"ok\"}");
        AppStartActivity start = start(AppStartActivity.class, new Intent());
        Dialog dialog = waitForCodeDialog();
        ((EditText) dialog.findViewById(R.id.dialog_code_et)).setText("1357");
        dialog.findViewById(R.id.confirm_tv).performClick();
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals("1357", requests(APP + "checkPhoneCode").get(0).param("code"));
        assertEquals(1, requests(APP_LOGIN).size());
        assertEquals(BaiduMainActivity.class.getName(), nextScreen(start));
    }

    @Test
    public void singleVehicleAccountRegistersItsDeviceOnTheSetServer() {
        LoginActivity form = openForm(false);
        serve(APP_LOGIN, OK);
        serve(APP + "accountType/鲁A12345", "{\"success\":true,\"otherMsg\":\"2\"}");
        // For this account the app also POSTs to /AppService/rest/app/login to register the
        // device, sending carNum and a registrationId of 暂无.
        serve("/AppService/rest/app/login", "{\"success\":true}");
        submit(form, "鲁A12345", "Test1234");
        // Waits for both the next screen and the device POST, so the asserts do not depend on
        // which of the two happens first.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null && !requests("/AppService/rest/app/login").isEmpty());
        PlatformServer.Request device = requests("/AppService/rest/app/login").get(0);
        assertEquals("POST", device.method);
        assertEquals("鲁A12345", device.param("carNum"));
        assertEquals("暂无", device.param("registrationId"));
        assertEquals("鲁A12345", requests(APP_LOGIN).get(0).param("userName"));
        // The account is stored as isDanche, with its name as curNum.
        assertTrue(prefs().getBoolean("isDanche", false));
        assertEquals("鲁A12345", prefs().getString("curNum", ""));
    }
}
