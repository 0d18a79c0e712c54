/*
 * Drives four players through Robolectric against the test server from VideoTestSupport: the
 * four-pane ZbMulti2Activity, the numbered 1078 fragments hosted in a bare FragmentActivity, and
 * PopupDialog. Each test first serves the camera list, and sometimes a video body. It then starts
 * the screen, gives its TextureView a surface where playback waits for one, and waits for the
 * 34-byte video requests and the startVideo calls. Requests are checked against
 * VideoJobsTest.Rtp.request, and channels() reads them so that their order of arrival does not
 * matter.
 */
package com.raldeno.jiutong.video;

import static com.raldeno.jiutong.video.VideoJobsTest.CAR;
import static com.raldeno.jiutong.video.VideoJobsTest.SIM;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.video.VideoJobsTest.Rtp;
import com.raldeno.jiutong.view.PopupDialog;
import com.raldeno.jiutong.zb1078.Fifth1078Fragment;
import com.raldeno.jiutong.zb1078.Forth1078Fragment;
import com.raldeno.jiutong.zb1078.Second1078Fragment;
import com.raldeno.jiutong.zb1078.Third1078Fragment;
import com.raldeno.jiutong.zibo.ZbMulti2Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The players nothing in the app opens: each plays a camera when started as its code expects. */
public class OtherPlayersTest extends VideoTestSupport {

    @Before
    public void setUp() {
        // Served before any screen starts, so a player's first start or stop call always gets an
        // answer.
        serve("/hy.mobile.rest.svc/curloc-svc/startVideo", "[1]");
        serve("/hy.mobile.rest.svc/curloc-svc/stopVideo", "[1]");
    }


    /**
     * Reads the 10 tag bytes at offset 21 and the channel byte at 31, as Rtp.request lays them
     * out. The result is sorted because panes connect in any order: frames for channels 3, 1, 4, 2
     * give [1, 2, 3, 4].
     */
    private static List<Integer> channels(String tag) {
        List<Integer> out = new ArrayList<>();
        for (byte[] frame : server.getVideoRequests()) {
            if (new String(frame, 21, 10).equals(tag)) {
                out.add((int) frame[31]);
            }
        }
        out.sort(null);
        return out;
    }

    /**
     * Depth-first search for the first TextureView in a view tree, or null when there is none. It
     * reaches a player's surface without knowing its layout id.
     */
    private static TextureView texture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = texture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fourPaneScreenPlaysFourRawCameras() {
        // Each camera has its own device number, SIM followed by its id, so camera 3 uses SIM +
        // "3".
        serve("/hy.mobile.rest.svc/curloc-svc/findCameras/" + CAR, "[" + camera(1, SIM + 1) + "," + camera(2, SIM + 2) + ","
                + camera(3, SIM + 3) + "," + camera(4, SIM + 4) + "]");
        start(ZbMulti2Activity.class, new Intent().putExtra("carNum", CAR));
        // No surface is supplied here, so the four requests and start calls come from opening the
        // screen alone.
        waitUntil(() -> server.getVideoRequests().size() == 4 && requests("/startVideo").size() == 4);
        assertEquals(List.of(1, 2, 3, 4), channels("GB2011CHJV"));
        // each pane asks for its own camera's device
        for (byte[] frame : server.getVideoRequests()) {
            // SIM + frame[31] appends the channel number, so the frame for channel 2 must carry
            // device SIM + "2", the device of camera 2.
            assertArrayEquals(Rtp.request(SIM + frame[31], "GB2011CHJV", frame[31]), frame);
        }
    }

    @Test
    public void fourPaneScreenDecodesOnceItsSurfaceComesAndKeepsLargeUnitsWhole() {
        // Synchronized because the decoder callback adds to the list while waitUntil reads it on
        // the test thread.
        List<byte[]> decoded = Collections.synchronizedList(new ArrayList<>());
        // Registered before the activity starts, so a video/avc decoder the player creates copies
        // each whole input buffer into decoded. Buffers of 64 KiB leave room for the 40000-byte
        // unit.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            byte[] unit = new byte[in.remaining()];
            in.get(unit);
            decoded.add(unit);
        }));
        // a key frame of 40000 bytes, over the 30000 the buffer starts with, in a stream of about two seconds
        byte[] big = new byte[40000];
        // A nonzero fill keeps start codes out of the body, so the unit ends only where the next
        // copy of SPS begins.
        Arrays.fill(big, (byte) 0x11);
        System.arraycopy(CameraPlayersTest.IDR, 0, big, 0, CameraPlayersTest.IDR.length);
        byte[] gop = new byte[CameraPlayersTest.SPS.length + big.length];
        System.arraycopy(CameraPlayersTest.SPS, 0, gop, 0, CameraPlayersTest.SPS.length);
        System.arraycopy(big, 0, gop, CameraPlayersTest.SPS.length, big.length);
        // Forty copies of SPS followed by the big unit make about 1.6 MB.
        byte[] live = new byte[gop.length * 40];
        for (int i = 0; i < 40; i++) {
            System.arraycopy(gop, 0, live, i * gop.length, gop.length);
        }
        serve("/video.bin", live);
        serve("/hy.mobile.rest.svc/curloc-svc/findCameras/" + CAR, "[" + camera(1) + "," + camera(2) + "," + camera(3) + "," + camera(4) + "]");
        ZbMulti2Activity multi = start(ZbMulti2Activity.class, new Intent().putExtra("carNum", CAR));
        waitUntil(() -> server.getVideoRequests().size() == 4);

        // Robolectric never creates a SurfaceTexture for a TextureView. The test therefore sets
        // one on the first pane and calls its listener by hand.
        TextureView view = texture(multi.getSupportFragmentManager().findFragmentById(R.id.firstVideo).getView());
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
        // Passes only when one input buffer equals the whole 40000-byte unit, so a unit cut at the
        // starting buffer size or split across inputs never matches.
        waitUntil(() -> decoded.stream().anyMatch(unit -> Arrays.equals(unit, big)));
    }

    @Test
    public void the1078FragmentsEachPlayTheirCamera() throws Exception {
        byte[] h264 = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e};
        // One packet on channel 5, yet the checks below expect all four players' files to hold its
        // body.
        serve("/video.bin", Rtp.packet(0, 0, 5, h264));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The second argument is the channel each player asks for, as the channels("GB2011JTTV")
        // check confirms: 2 to 5.
        Fragment[] players = {
                Second1078Fragment.newInstance(CAR, "2", SIM, 640, 480, "车后"),
                Third1078Fragment.newInstance(CAR, "3", SIM, 640, 480, "车左"),
                Forth1078Fragment.newInstance(CAR, "4", SIM, 640, 480, "车右"),
                Fifth1078Fragment.newInstance(CAR, "5", SIM, 640, 480, "车厢")};
        for (Fragment player : players) {
            // commitNow makes each fragment's view exist before texture() searches it.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, player).commitNow();
        }
        for (Fragment player : players) {
            TextureView view = texture(player.getView());
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        }
        settle();
        waitUntil(() -> server.getVideoRequests().size() == 4 && requests("/startVideo").size() == 4);
        assertEquals(List.of(2, 3, 4, 5), channels("GB2011JTTV"));
        for (int n = 2; n <= 5; n++) {
            // Player n writes videoSource<n>.h264 under APP_DIR. The code waits for the full
            // length before reading the file.
            File stream = new File(APP_DIR, "videoSource" + n + ".h264");
            waitUntil(() -> stream.length() == h264.length);
            assertArrayEquals(h264, Files.readAllBytes(stream.toPath()));
        }
    }

    @Test
    public void popupPlaysTheTappedCamera() {
        // Both cameras share SIM, so only the channel in the request shows which camera was
        // tapped.
        serve("/hy.mobile.rest.svc/curloc-svc/findCameras/" + CAR, "[" + camera(1) + "," + camera(2) + "]");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopupDialog popup = new PopupDialog(host, host, CAR);
        popup.showAsDropDown(host.getWindow().getDecorView());
        // Both start calls must happen when the popup shows, before any tap.
        waitUntil(() -> requests("/startVideo").size() == 2);
        GridView grid = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        // Position 1 is the second camera served, camera 2, so the request must carry channel 2.
        View item = grid.getAdapter().getView(1, null, grid);
        item.findViewById(R.id.iv).performClick();
        // Advances the main looper by two seconds so work that the tap posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> server.getVideoRequests().size() == 1);
        assertArrayEquals(Rtp.request(SIM, "GB2011CHJV", 2), server.getVideoRequests().get(0));
    }

    private static String camera(int id) {
        return camera(id, SIM);
    }

    /**
     * Every camera has the same name and the tag GB2011CHJV, which channels() and the request
     * checks in this file look for.
     */
    private static String camera(int id, String sim) {
        return "{\"cameraId\":\"" + id + "\",\"name\":\"车前\",\"equipmentNum\":\"" + sim
                + "\",\"termType\":\"GB2011CHJV\",\"resWidth\":640,\"resHeight\":480}";
    }
}
