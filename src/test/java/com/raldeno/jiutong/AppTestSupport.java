/*
 * Base class for the app's Robolectric tests. Class setup starts one PlatformServer for the JVM
 * and points jiutong.server at its loopback HTTP port. Per-test setup binds a fresh
 * LocationUpdateService, empties the server's data folder and request log, and resets
 * FileProvider's root cache. Tests place answers with serve and drive screens with start, follow
 * or loginToMain. They wait with waitUntil, waitForRequest or settle, which run the main looper
 * while server threads answer. They check what was sent with requests and what is shown with
 * texts.
 */
package com.raldeno.jiutong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.raldeno.jiutong.service.LocationUpdateService;

import standin.PlatformServer;

/**
 * Common ground of the app's tests: one stand-in platform server on loopback for the whole run (the
 * app is pointed at it through the jiutong.server setting before any app class reads it), each test
 * with its own data files, and helpers to let the main looper and the HTTP threads settle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Static, so one server and data folder serve every test class run in the same JVM.
     */
    protected static PlatformServer server;
    private static File dataDir;

    @BeforeClass
    public static void startPlatform() throws IOException {
        // Only the first test class to run starts the server; later classes reuse it.
        if (server == null) {
            dataDir = Files.createTempDirectory("platform").toFile();
            try {
                // HTTP port 0 lets the system pick a free port, while the video port is fixed.
                server = PlatformServer.start(dataDir, 0, PlatformServer.DEFAULT_VIDEO_PORT);
            } catch (java.net.BindException e) {
                // another run holds the video port: the tests that need it say so
                server = PlatformServer.start(dataDir, 0, 0);
            }
            System.setProperty("jiutong.server", "127.0.0.1:" + server.getHttpPort());
        }
    }

    /** The bound position-refresh service: Android creates it when a main screen binds it; here each test does. */
    protected LocationUpdateService updateService;

    @Before
    public void provideUpdateService() {
        // Runs before each test body, so any screen started in the test finds the binder already
        // registered.
        updateService = bindUpdateService();
    }

    /** Creates the service and hands its binder to whoever binds it, as Android does. */
    protected static LocationUpdateService bindUpdateService() {
        LocationUpdateService service = Robolectric.buildService(LocationUpdateService.class).create().get();
        // Registers this instance's binder on the application shadow, so a bindService call for
        // this component name receives it.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationUpdateService.class), service.onBind(null));
        return service;
    }

    @After
    public void stopUpdateService() {
        // Pairs with provideUpdateService: the service created for a test is destroyed after it.
        updateService.onDestroy();
    }

    @Before
    public void cleanPlatform() throws Exception {
        // Removes the answers served by the previous test but keeps the folder the server was
        // started on.
        deleteChildren(dataDir);
        server.clearRequests();
        // FileProvider caches its roots per authority; each test has a new app with new folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void deleteChildren(File dir) {
        // listFiles returns null for a plain file, which ends the recursion. Each folder is
        // emptied before it is deleted, because a non-empty folder cannot be removed.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteChildren(f);
                f.delete();
            }
        }
    }

    /** The platform answers {@code path} (query ignored) with {@code body}. */
    protected static void serve(String path, String body) {
        serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    protected static void serve(String path, byte[] body) {
        try {
            // Each path maps to a file in the server's data folder, and writing it replaces any
            // earlier answer for that path.
            File file = server.fileFor(path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
        } catch (IOException e) {
            // I/O failures fail the test directly instead of passing up as checked exceptions.
            throw new AssertionError(e);
        }
    }

    protected static List<PlatformServer.Request> requests(String pathSuffix) {
        // Requests are matched by path suffix, so full paths as used by the tests also match.
        return server.getRequests(pathSuffix);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and lets background HTTP threads answer) until {@code done}, 10 s at most. */
    protected static void waitUntil(BooleanSupplier done) {
        // The deadline is on the real clock, not the looper's virtual clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check so callbacks posted by HTTP threads have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives server and client threads real time between checks; with the 10 s deadline
                // this means at most about 500 rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a request to {@code pathSuffix} was answered and its callback ran. */
    protected static void waitForRequest(String pathSuffix) {
        // The server's log only proves the request arrived; settle then gives the response time to
        // return and its callback time to run.
        waitUntil(() -> !requests(pathSuffix).isEmpty());
        settle();
    }

    /** Lets pending callbacks and posted work run for a short while. */
    protected static void settle() {
        // Fifteen rounds of 100 ms of virtual time plus a 20 ms real sleep: the looper clock moves
        // 1.5 s and other threads get about 0.3 s.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() takes the activity through create, start, resume and making it visible before
        // returning it.
        return controller.setup().get();
    }

    /** Starts the activity that {@code from} asked to start last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second follow sees the start after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing start also ends here, and the message then reports got null.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to be started, got " + next);
        }
        return start(expected, next);
    }

    /** A saved account, as LoginActivity leaves it, on the Liangke or the Beidou platform. */
    protected static void saveLogin(boolean liangke, String user, String password) {
        // Liangke decides which per-platform name and password keys are written, while cur_name
        // and cur_pasd always are. commit() writes before returning, so the app sees the values at
        // once.
        app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).edit()
                .putBoolean("userAgree", true).putBoolean("isFirst", true).putBoolean("isLogin", true)
                .putBoolean("isLiangke", liangke)
                .putString(liangke ? "name_liangke" : "name_beidou", user)
                .putString(liangke ? "pasd_liangke" : "pasd_beidou", password)
                .putString("cur_name", user).putString("cur_pasd", password).commit();
    }

    /**
     * Starts the app with a saved account whose login the platform accepts: AppStartActivity's
     * auto-login runs (Beidou: {@code accountType} answers the account type; Liangke: no SMS check)
     * and the main screen it opens is started and returned.
     */
    protected static Activity loginToMain(boolean liangke, String user, String accountType) {
        saveLogin(liangke, user, "Test1234");
        serve("/hy.mobile.rest.svc/user-svc/appLogin", "OTYzMTAwMQ==");
        // The account type is returned in otherMsg as a JSON string.
        serve("/AppService/restful/app/accountType/" + user, "{\"success\":true,\"otherMsg\":\"" + accountType + "\"}");
        serve("/AppService/restful/app/loginApp/" + user, "{\"success\":true,\"message\":\"ok\"}");
        serve("/AppService/restful/app/checkPhoneVerify/" + user, "{\"needPhoneVerify\":false,\"user_phone\":\"\"}");
        start(com.raldeno.jiutong.activity.AppStartActivity.class, new Intent());
        // Polls the application shadow; peek leaves the intent in place for the get that follows.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        try {
            // The class is resolved from the intent, so whichever main screen the start screen
            // chose is the one started.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Visible texts under {@code view}, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Blank texts are skipped, and kept texts are trimmed.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
