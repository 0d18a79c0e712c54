/*
 * Tests the start screen under Robolectric: the privacy dialog shown on a first run, its two
 * clickable agreement links, and its agree and disagree buttons. It then follows the guide
 * screens, which store the chosen platform and lead to login. Two helpers run pending work and
 * fetch the latest dialog. Each test reads the shared "user_pre" preferences to check what a
 * choice left behind.
 */
package com.raldeno.jiutong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppStartActivityTest extends AppTestSupport {

    /**
     * Runs queued work before looking, so a dialog posted by the activity already exists.
     * ShadowDialog returns whichever dialog was built last, and the repeat-start check below
     * depends on that.
     */
    private Dialog privacyDialog(AppStartActivity activity) {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog shows on a first run", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Clicks the clickable span that covers the first character of the label. If no span covers
     * that character, spans[0] throws ArrayIndexOutOfBoundsException. The started Intent is taken
     * from the application's shadow, and getNextStartedActivity consumes it, so each click's
     * Intent is read only once.
     */
    private Intent clickLink(TextView content, String label) {
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf(label);
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        spans[0].onClick(content);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsPrivacyDialogWhoseLinksOpenTheTerms() {
        AppStartActivity activity = start(AppStartActivity.class, new Intent());
        Dialog dialog = privacyDialog(activity);
        TextView content = dialog.findViewById(R.id.ssContent);
        assertTrue(content.getText().toString().contains("《隐私政策》"));
        assertNotNull(dialog.findViewById(R.id.mAgree));
        assertNotNull(dialog.findViewById(R.id.mDisAgree));

        // Both links open UserInformationActivity and differ only in the "type" extra, SERVICE or
        // SECRET.
        Intent service = clickLink(content, "《用户服务协议》");
        assertEquals(UserInformationActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("SERVICE", service.getStringExtra("type"));
        Intent secret = clickLink(content, "《隐私政策》");
        assertEquals("SECRET", secret.getStringExtra("type"));
    }

    @Test
    public void agreeGoesOnToTheGuideAndDisagreeClosesTheApp() {
        AppStartActivity first = start(AppStartActivity.class, new Intent());
        privacyDialog(first).findViewById(R.id.mDisAgree).performClick();
        assertTrue(first.isFinishing());
        // The read defaults to true, so this assert passes only if disagreeing actually wrote
        // false.
        assertFalse(app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).getBoolean("userAgree", true));
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        AppStartActivity activity = start(AppStartActivity.class, new Intent());
        Dialog asked = privacyDialog(activity);
        asked.findViewById(R.id.mAgree).performClick();
        follow(activity, GuideActivity.class);

        // agreed once: the next start does not ask again
        AppStartActivity again = start(AppStartActivity.class, new Intent());
        settle();
        // assertSame against the dialog from the agreeing start proves that no new dialog was
        // created this time.
        assertSame(asked, ShadowDialog.getLatestDialog());
        follow(again, GuideActivity.class);
    }

    @Test
    public void platformChoiceIsStoredAndLeadsToLogin() {
        GuideActivity guide = start(GuideActivity.class, new Intent());
        guide.findViewById(R.id.btn_start).performClick();
        // Read with a default of false, so passing proves the start button wrote isFirst as true
        // before moving on.
        assertTrue(app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).getBoolean("isFirst", false));
        GuidOneActivity choose = follow(guide, GuidOneActivity.class);

        ((CheckBox) choose.findViewById(R.id.checkbox_laingke)).setChecked(true);
        choose.findViewById(R.id.btn_guide_confirm).performClick();
        // With checkbox_laingke checked, confirming writes isLiangke as true and then opens the
        // login screen.
        assertTrue(app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).getBoolean("isLiangke", false));
        Intent login = shadowOf(choose).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
