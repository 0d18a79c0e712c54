/*
 * Drives a full app start outside the suite. It serves stubs/data from a PlatformServer, may save
 * a login, launches the manifest's launcher activity, and then follows each activity the current
 * one starts, at most five times. Along the way it prints every screen's texts and any open
 * dialog. The final screen, with a showing dialog drawn centred over it, is rendered to a PNG, and
 * the request log is printed before the server stops.
 */
package com.raldeno.jiutong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.PlatformServer;

import static com.raldeno.jiutong.AppTestSupport.app;
import static com.raldeno.jiutong.AppTestSupport.settle;
import static com.raldeno.jiutong.AppTestSupport.start;
import static com.raldeno.jiutong.AppTestSupport.texts;

/**
 * The README's start command (not part of the test suite): starts the stand-in platform with the
 * sample data of stubs/data, points the app at it, launches the manifest's launcher activity as
 * Android would, follows the screens it opens, prints what each shows and saves a screenshot of the
 * last one to target/screenshots/start.png. With -Dlaunch.account=beidou:bdtest (a sample account of
 * stubs/data) the app starts logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // This class does not extend AppTestSupport, so it starts its own server on a free HTTP
        // port and sets jiutong.server itself.
        PlatformServer sample = PlatformServer.start(new File("stubs/data"), 0, PlatformServer.DEFAULT_VIDEO_PORT);
        System.setProperty("jiutong.server", "127.0.0.1:" + sample.getHttpPort());
        // -Dlaunch.account=beidou:bdtest (or liangke:lktest ...): a sample account saved as the login form
        // leaves it, so the start logs in by itself and goes on to the main screen
        String account = System.getProperty("launch.account");
        if (account != null && account.contains(":")) {
            // The part before the colon only chooses the platform, and anything not starting with
            // liangke means Beidou. The text after the first colon is the user name, and the
            // password is always Test1234.
            AppTestSupport.saveLogin(account.startsWith("liangke"), account.substring(account.indexOf(':') + 1), "Test1234");
        }
        // Registered before launch, so a main screen that binds the position service gets a
        // binder.
        AppTestSupport.bindUpdateService();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        settle();
        // Stops after five hops, so screens that keep starting others cannot loop forever.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // Falls back to starts made through the application rather than the activity.
                next = shadowOf(app()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // Each screen is printed before the run moves past it.
            show(activity);
            activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            settle();
        }
        show(activity);
        View root = activity.getWindow().getDecorView().getRootView();
        // At least 1x1, because createBitmap rejects zero sizes, which a view never laid out would
        // give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // A showing dialog has its own window, so it is drawn separately on top of the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog; for example, a 1080-pixel-wide root and a 900-pixel dialog shift
            // it right by 90 pixels.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        System.out.println("requests sent to the platform:");
        // Lists every request this run sent, as recorded by the server.
        for (PlatformServer.Request request : sample.getRequests()) {
            System.out.println("  " + request);
        }
        sample.stop();
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        System.out.println("   texts: " + texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }
}
