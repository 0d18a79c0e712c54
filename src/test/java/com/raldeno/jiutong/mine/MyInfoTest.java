/*
 * Tests the My info screen reached by btn_mine. openMyInfo serves the profile, logs in and waits
 * for the profile request, and JiaofeiTest reuses it. WebView pages are inspected through
 * Robolectric's WebView shadow: loaded reads the last URL, including javascript: calls pushed into
 * the page, and callBridge invokes the JavaScript interfaces a page registers as the page script
 * would. The repair test uses this to run the gallery and camera picks, their results fed back
 * with receiveResult, and the save-bill and close bridges. The remaining tests check the profile
 * labels, the edit and other pages, the QR screen and the placeholder notices.
 */
package com.raldeno.jiutong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.MyInfoActivity;
import com.raldeno.jiutong.activity.QrCodeActivity;
import com.raldeno.jiutong.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.file.Files;

/** My info (btn_mine): the profile, the pages it opens in WebViewActivity, the QR code and the notices. */
public class MyInfoTest extends AppTestSupport {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * Package-private so JiaofeiTest can reuse it. The profile reply must be served before login,
     * because My info requests it as it opens.
     */
    static MyInfoActivity openMyInfo(String user) {
        serve("/AppService/restful/mobile/getInformation",
                "{\"success\":true,\"value\":{\"username\":\"张三\",\"phonenumber\":\"13800000000\",\"picture\":\"/img/zs\"}}");
        Activity main = loginToMain(false, user, "10");
        main.findViewById(R.id.btn_mine).performClick();
        MyInfoActivity info = follow(main, MyInfoActivity.class);
        waitForRequest("/restful/mobile/getInformation");
        return info;
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null if there
     * is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String loaded(Activity page) {
        // The last URL loaded counts javascript: URLs as well, so results the activity pushes into
        // the page show up here.
        return shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static void callBridge(Activity page, String bridge, String method, Object... args) throws Exception {
        // Takes the object registered under the bridge name and invokes every declared method with
        // the given name using the same arguments. settle() then lets posted UI work finish.
        Object target = shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(target, args);
            }
        }
        settle();
    }

    @Test
    public void profileFromThePlatformAndTheEditAndOtherPages() {
        MyInfoActivity info = openMyInfo("myuser");
        // The profile request identifies the user by the loginName parameter.
        assertEquals("myuser", requests("/restful/mobile/getInformation").get(0).param("loginName"));
        assertEquals("姓名:张三", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("电话:13800000000", ((TextView) info.findViewById(R.id.tv_tel)).getText().toString());

        info.findViewById(R.id.ly_edit).performClick();
        WebViewActivity edit = follow(info, WebViewActivity.class);
        assertEquals("信息编辑", ((TextView) edit.findViewById(R.id.vTitle)).getText().toString());
        // The edit page carries the login name as a loginname query parameter.
        assertTrue(loaded(edit), loaded(edit).endsWith("/AppService/restful/mobile/edit?loginname=myuser"));

        info.findViewById(R.id.tv_other).performClick();
        WebViewActivity other = follow(info, WebViewActivity.class);
        assertEquals("其他", ((TextView) other.findViewById(R.id.vTitle)).getText().toString());
        assertTrue(loaded(other), loaded(other).endsWith("/AppService/pages/wxjgk.jsp"));
    }

    @Test
    public void repairPageTakesOrPicksAPhotoAndSavesTheBill() throws Exception {
        MyInfoActivity info = openMyInfo("myuser");
        info.findViewById(R.id.tv_baoxiu).performClick();
        WebViewActivity repair = follow(info, WebViewActivity.class);
        String url = loaded(repair);
        // The repair form is a bundled asset opened with the account's credentials and type in its
        // query.
        assertTrue(url, url.startsWith("file:///android_asset/baoxiu/index.html?username=myuser&userpwd=Test1234&type=2"));
        // The URL is decoded before the suffix is checked, because the Chinese name is
        // percent-encoded. The profile's name and phone are appended last.
        assertTrue(url, URLDecoder.decode(url, "UTF-8").endsWith("&actionType=1&personName=张三&phoneNumber=13800000000"));
        assertEquals(View.GONE, repair.findViewById(R.id.ly_title).getVisibility());
        // The page script must call android.getBillData, the bridge the save step below relies on.
        try (InputStream page = app().getAssets().open("baoxiu/index.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("android.getBillData("));
        }

        callBridge(repair, "controller", "getPicFromPhone");
        // The gallery pick uses ACTION_GET_CONTENT. A real PNG is written to the cache and
        // returned as the result's Uri.
        Intent pick = shadowOf(repair).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(app().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        shadowOf(repair).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked image is handed back to the page as a javascript:setText call.
        assertTrue(loaded(repair).startsWith("javascript:setText('"));

        callBridge(repair, "controller", "getPicByCamera");
        Intent camera = shadowOf(repair).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the EXTRA_OUTPUT Uri. The test writes the PNG there before
        // returning RESULT_OK with no data, because the result carries no image.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), Base64.decode(PNG, Base64.DEFAULT));
        shadowOf(repair).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(loaded(repair).startsWith("javascript:setText('"));

        // Passing a data URL to getBillData saves the bill image, as the toast reports. closeApp
        // finishes the page.
        callBridge(repair, "android", "getBillData", "data:image/png;base64," + PNG);
        assertEquals("维修工单已保存到图库中", ShadowToast.getTextOfLatestToast());
        callBridge(repair, "android", "closeApp");
        assertTrue(repair.isFinishing());
    }

    @Test
    public void qrCodeOpensAndTheNoticesShow() {
        MyInfoActivity info = openMyInfo("myuser");
        info.findViewById(R.id.tv_qr_code).performClick();
        QrCodeActivity qr = follow(info, QrCodeActivity.class);
        assertEquals("二维码", ((TextView) qr.findViewById(R.id.vTitle)).getText().toString());

        for (int id : new int[]{R.id.tv_gonggao, R.id.tv_yijian, R.id.tv_near}) {
            // Resetting before each click makes each assertion see only the toast from its own
            // entry.
            ShadowToast.reset();
            info.findViewById(id).performClick();
            assertEquals("改版中，敬请期待!", ShadowToast.getTextOfLatestToast());
        }
    }
}
