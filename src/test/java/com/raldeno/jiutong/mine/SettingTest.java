/*
 * Drives the settings screen and the My info actions through real clicks, then checks toasts,
 * dialogs, stored preferences and the activity each action opens. Every test starts from
 * MyInfoTest.openMyInfo, so each one needs a logged-in My info screen. The settings tests then
 * reach SettingActivity through its ivRight button. Server answers are registered with serve
 * before the click that triggers them, and requests are cleared between rounds so that
 * waitForRequest and requests(...).get(0) only see the round being checked.
 */
package com.raldeno.jiutong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.GuidOneActivity;
import com.raldeno.jiutong.activity.GuideTwoActivity;
import com.raldeno.jiutong.activity.LoginActivity;
import com.raldeno.jiutong.activity.MyInfoActivity;
import com.raldeno.jiutong.activity.SettingActivity;
import com.raldeno.jiutong.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Settings (ivRight on My info), logging out and switching the platform. */
public class SettingTest extends AppTestSupport {

    /**
     * Goes through My info rather than starting SettingActivity directly, so settings opens the
     * way a user reaches it; follow returns the activity that the click started.
     */
    private static SettingActivity openSettings() {
        MyInfoActivity info = MyInfoTest.openMyInfo("myuser");
        info.findViewById(R.id.ivRight).performClick();
        return follow(info, SettingActivity.class);
    }

    /**
     * Assumes the view with that id is a TextView inside the dialog; if the id is missing, the
     * cast target is null and getText throws a NullPointerException.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void cacheSizeIsShownAndTheCacheCleared() throws Exception {
        SettingActivity settings = openSettings();
        File cached = new File(app().getCacheDir(), "img/a.bin");
        // mkdirs is needed in case the img folder is not there yet, because Files.write does not
        // create parent folders.
        cached.getParentFile().mkdirs();
        // Writes 2048 zero bytes so the reported size is known in advance: 2048 / 1024 = 2, which
        // is shown as 2.00KB.
        Files.write(cached.toPath(), new byte[2048]);

        settings.findViewById(R.id.tv_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Uses startsWith rather than equals, so any text after the size does not break the check;
        // the actual message also serves as the failure text.
        assertTrue(dialogText(dialog, R.id.vContent), dialogText(dialog, R.id.vContent).startsWith("已清除缓存2.00KB"));
        assertFalse(cached.exists());
        dialog.findViewById(R.id.btnSure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateCheckShowsTheDialogOrTheUpToDateNoticeAndAboutUsOpens() {
        SettingActivity settings = openSettings();
        // no release on the platform: the app's own version (manifest 1 / "1.0")
        serve("/AppService/rest/app/updateApk", "[]");
        // Clearing first means waitForRequest and get(0) see this click's request, not one left
        // over from opening the screen.
        server.clearRequests();
        settings.findViewById(R.id.tv_updata).performClick();
        waitForRequest("/rest/app/updateApk");
        assertEquals("1", requests("/rest/app/updateApk").get(0).param("type"));
        assertEquals("当前已是最新版本：1.0", ShadowToast.getTextOfLatestToast());

        // A release whose apk_code equals the app's own code of 1 is not offered as an update, so
        // the same up-to-date toast appears.
        serve("/AppService/rest/app/updateApk", "[{\"apk_path\":\"/apk/a.apk\",\"apk_code\":1,\"apk_version\":\"1.0\",\"apk_forcedUpdate\":0}]");
        server.clearRequests();
        // Reset so the assertion below reads this round's toast; without it, the identical toast
        // from the first round would pass even if none were shown.
        ShadowToast.reset();
        settings.findViewById(R.id.tv_updata).performClick();
        waitForRequest("/rest/app/updateApk");
        assertEquals("当前已是最新版本：1.0", ShadowToast.getTextOfLatestToast());

        // apk_code 9 is above the app's 1, so this round shows an update dialog titled with
        // apk_version instead of a toast.
        serve("/AppService/rest/app/updateApk", "[{\"apk_path\":\"/apk/a.apk\",\"apk_code\":9,\"apk_version\":\"2.0\",\"apk_forcedUpdate\":0}]");
        server.clearRequests();
        settings.findViewById(R.id.tv_updata).performClick();
        waitForRequest("/rest/app/updateApk");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        assertTrue(update.isShowing());
        // The title is read through the shadow because AlertDialog offers no public getter for it.
        assertEquals("发现新版本2.0", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(update)).getTitle().toString());

        settings.findViewById(R.id.tv_about_us).performClick();
        WebViewActivity about = follow(settings, WebViewActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.vTitle)).getText().toString());
        assertTrue(MyInfoTest.loaded(about).endsWith("/AppService/pages/aboutus.jsp"));
    }

    @Test
    public void logOutGoesBackToLoginOrTheGuideWithTheLoginCleared() {
        MyInfoActivity info = MyInfoTest.openMyInfo("myuser");
        info.findViewById(R.id.btn_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", dialogText(dialog, R.id.vContent));
        // Cancelling must leave My info open, so it must not finish.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(info.isFinishing());

        info.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        follow(info, LoginActivity.class);
        assertTrue(info.isFinishing());
        // getBoolean defaults to true here, so this passes only if logging out actually stored
        // isLogin as false.
        assertFalse(app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).getBoolean("isLogin", true));

        MyInfoActivity again = MyInfoTest.openMyInfo("myuser");
        // commit writes synchronously, so the flag is set before the click reads it; with
        // twoSystemOk set, logging out leads to GuideTwoActivity instead of LoginActivity.
        app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).edit().putBoolean("twoSystemOk", true).commit();
        again.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        follow(again, GuideTwoActivity.class);
    }

    @Test
    public void switchPlatformOpensThePlatformChoice() {
        MyInfoActivity info = MyInfoTest.openMyInfo("myuser");
        info.findViewById(R.id.tv_change_system).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // platform_cancel only dismisses the choice; platform_confirm below is what opens
        // GuidOneActivity.
        dialog.findViewById(R.id.platform_cancel).performClick();
        assertFalse(dialog.isShowing());

        info.findViewById(R.id.tv_change_system).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.platform_confirm).performClick();
        follow(info, GuidOneActivity.class);
    }
}
