/*
 * Checks the DemoFragmentActivity framework through DemoScreen, a minimal concrete subclass: title
 * text, a right-hand action that sets a flag, a back button that finishes the screen and can be
 * hidden, and unhandled keys. It also checks that DemoNetWorker's login posts a fixed account to
 * the service root, whatever user name and password it is given.
 */
package com.raldeno.jiutong.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.utils.Utility;

import org.junit.Test;

/** The demo framework: a screen built on DemoFragmentActivity, and the demo network worker. */
public class DemoFragmentActivityTest extends AppTestSupport {

    /** A screen as the framework's users write one (DemoFragmentActivity itself is abstract). */
    public static class DemoScreen extends DemoFragmentActivity {
        /**
         * Set only by the listener registered in onCreate, so the test can tell that tapping
         * vRight reached it.
         */
        boolean otherClicked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_other_vehicle_classify);
            setTitleText("演示");
            setTitleOther("更多");
            setOtherClick(v -> otherClicked = true);
            setBackButton();
        }
    }

    @Test
    public void demoScreenShowsItsTitleAndItsBackButtonCloses() {
        DemoScreen screen = start(DemoScreen.class, new Intent());
        assertEquals("演示", ((TextView) screen.findViewById(R.id.vTitle)).getText().toString());
        screen.findViewById(R.id.vRight).performClick();
        assertTrue(screen.otherClicked);
        // The menu key is not consumed by the framework.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());

        // A second screen, because the first one is already finishing.
        DemoScreen other = start(DemoScreen.class, new Intent());
        other.hideBackButton();
        assertEquals(View.GONE, other.findViewById(R.id.btnBack).getVisibility());
    }

    @Test
    public void demoLoginPostsItsFixedAccountUnderTheServiceRoot() {
        // The user name and password passed here are not what is sent; the assertions below expect
        // demo_user.
        new DemoNetWorker(app()).clientLogin("ignored", "ignored", "token");
        waitForRequest("/mlogin");
        standin.PlatformServer.Request sent = requests("/mlogin").get(0);
        assertEquals("POST", sent.method);
        assertEquals("/hy.mobile.rest.svc/mlogin", sent.path);
        assertEquals("demo_user", sent.param("userName"));
        // The password goes out as its MD5 from Utility.Md5, under md5passwd, not as plain text.
        assertEquals(Utility.Md5("YOUR_PASSWORD"), sent.param("md5passwd"));
    }
}
