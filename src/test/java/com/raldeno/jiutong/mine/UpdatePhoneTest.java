/*
 * Fills UpdateActivity's three fields through fill, then drives its two buttons. update_yzm_get_tv
 * asks the server to store a six-digit code for the new number. bind_tv checks the code and, once
 * it is accepted, asks for the phone change. The first test follows the whole success path,
 * reading the generated code from the recorded request and typing it back; the second covers a
 * missing field, a refused code and a refused update, each ending in a toast.
 */
package com.raldeno.jiutong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.UpdateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Changing the bound phone number: UpdateActivity, which nothing opens, started by its Intent. */
public class UpdatePhoneTest extends AppTestSupport {

    /**
     * Common prefix of the three endpoints used here.
     */
    private static final String APP = "/AppService/restful/app/";

    private static UpdateActivity fill(String account, String oldPhone, String newPhone) {
        // Each call starts a fresh activity, so the second screen in the second test has no code
        // typed.
        UpdateActivity update = start(UpdateActivity.class, new Intent(app(), UpdateActivity.class));
        ((EditText) update.findViewById(R.id.update_account_et)).setText(account);
        ((EditText) update.findViewById(R.id.old_phone_et)).setText(oldPhone);
        ((EditText) update.findViewById(R.id.update_phone_et)).setText(newPhone);
        return update;
    }

    @Test
    public void sendsTheCodeChecksItAndUpdatesThePhone() {
        serve(APP + "insertVerificationCode", "{\"success\":true}");
        // flag 1 is the accepted answer; with flag 0, as in the other test, the update is never
        // asked.
        serve(APP + "checkVerificationCode", "{\"success\":true,\"flag\":1,\"message\":\"ok\"}");
        serve(APP + "updateAppAccountPhone", "{\"success\":true}");
        UpdateActivity update = fill("myuser", "13800000000", "13900000000");

        update.findViewById(R.id.update_yzm_get_tv).performClick();
        waitForRequest(APP + "insertVerificationCode");
        PlatformServer.Request sent = requests(APP + "insertVerificationCode").get(0);
        assertEquals("myuser", sent.param("appAccount"));
        // The code goes to the new number, not the old one.
        assertEquals("13900000000", sent.param("number"));
        // The code is made on the device and sent inside the request, as six digits.
        assertTrue(sent.param("code").matches("\\d{6}"));
        // After sending, the button turns into a countdown.
        assertTrue(((TextView) update.findViewById(R.id.update_yzm_get_tv)).getText().toString().endsWith("秒后可重新发送"));

        ((EditText) update.findViewById(R.id.update_yzm_et)).setText(sent.param("code"));
        // The code typed here is the one read back from the recorded request.
        update.findViewById(R.id.bind_tv).performClick();
        waitForRequest(APP + "updateAppAccountPhone");
        // The check request sends the typed code before the update is asked.
        assertEquals(sent.param("code"), requests(APP + "checkVerificationCode").get(0).param("code"));
        PlatformServer.Request changed = requests(APP + "updateAppAccountPhone").get(0);
        assertEquals("13800000000", changed.param("oldNumber"));
        assertEquals("13900000000", changed.param("newNumber"));
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
        // A successful update closes the screen.
        assertTrue(update.isFinishing());
    }

    @Test
    public void incompleteFormWrongCodeAndRefusedUpdateAreReported() {
        // The old phone is left empty.
        UpdateActivity empty = fill("myuser", "", "13900000000");
        empty.findViewById(R.id.update_yzm_get_tv).performClick();
        assertEquals("请检验信息是否填写完整!", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.findViewById(R.id.update_phone_et).isFocusable());
        empty.findViewById(R.id.bind_tv).performClick();
        settle();
        // bind_tv with the same incomplete form sends nothing either: no request of any kind was
        // recorded.
        assertTrue(server.getRequests().isEmpty());

        serve(APP + "checkVerificationCode", "{\"success\":true,\"flag\":0,\"message\":\"验证码错误\"}");
        UpdateActivity update = fill("myuser", "13800000000", "13900000000");
        // No code is typed, yet the check request goes out and the refusal message from its answer
        // is shown.
        update.findViewById(R.id.bind_tv).performClick();
        waitForRequest(APP + "checkVerificationCode");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code stops the flow before the update request.
        assertTrue(requests(APP + "updateAppAccountPhone").isEmpty());

        serve(APP + "checkVerificationCode", "{\"success\":true,\"flag\":1}");
        serve(APP + "updateAppAccountPhone", "{\"success\":false}");
        update.findViewById(R.id.bind_tv).performClick();
        waitForRequest(APP + "updateAppAccountPhone");
        // An update answered with success false toasts and leaves the screen open.
        assertEquals("绑定失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
    }
}
