/*
 * Opens a vehicle's camera list, taps cameras and follows each one into the player for its
 * terminal type, checking the video port request, the start call, the saved stream and what
 * reaches the decoder. A fake H.264 decoder records each buffer queued into it, so the tests can
 * compare decoded units byte for byte. Before a player opens, the list fetches the data quota;
 * flow() serves it, with a reminder level, a maximum and the bytes already used. The last test
 * shows how those numbers and a daily play record stop a tap or ask first.
 */
package com.raldeno.jiutong.video;

import static com.raldeno.jiutong.video.VideoJobsTest.CAR;
import static com.raldeno.jiutong.video.VideoJobsTest.SIM;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.CameraActivity;
import com.raldeno.jiutong.activity.PlayVideoActivity;
import com.raldeno.jiutong.activity.videoactivity.PlayVideoTwoActivity;
import com.raldeno.jiutong.video.VideoJobsTest.Rtp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The camera list of a vehicle and its two single players, with the data quota and the daily limit. */
public class CameraPlayersTest extends VideoTestSupport {

    /**
     * Three tiny units, each starting with the prefix 0,0,0,1 that the raw-stream player splits
     * on; their fifth bytes differ, which lets a unit's kind be told by that byte.
     */
    static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e};
    static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x38, (byte) 0x80};
    static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x21};

    /** NAL units the app queued into the H.264 decoder. */
    final List<byte[]> decoded = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {

        // Registers a decoder for the H.264 MIME type with 64 KiB input and output buffers; each
        // queued input is copied in full, so one entry equals one unit the app queued.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            byte[] unit = new byte[in.remaining()];
            in.get(unit);
            decoded.add(unit);
        }));
        // Two cameras are served: id 2 on the SIM terminal with the JT type, played by
        // PlayVideoTwoActivity, and id 1 on another terminal and type, played by
        // PlayVideoActivity.
        serve("/hy.mobile.rest.svc/curloc-svc/findCameras/" + CAR, "[{\"cameraId\":\"2\",\"name\":\"车前\",\"equipmentNum\":\"" + SIM
                + "\",\"termType\":\"GB2011JTTV\",\"resWidth\":640,\"resHeight\":480},{\"cameraId\":\"1\",\"name\":\"司机\","
                + "\"equipmentNum\":\"23307930099\",\"termType\":\"GB2011CHJV\",\"resWidth\":640,\"resHeight\":480}]");
        serve("/hy.mobile.rest.svc/curloc-svc/startVideo", "[1]");
        serve("/hy.mobile.rest.svc/curloc-svc/stopVideo", "[1]");
    }


    private static void flow(String remind, String max, long usedBytes) {
        // FLOW_REMIND and FLOW_MAX are strings while flowLength is a number of bytes, which is how
        // the app reads them.
        serve("/AppService/restful/appVideo/queryFlow", "{\"code\":1,\"flowData\":[{\"FLOW_REMIND\":\"" + remind
                + "\",\"FLOW_MAX\":\"" + max + "\",\"flowLength\":" + usedBytes + "}]}");
    }

    private static CameraActivity cameraList() {
        // The vehicle number gets a suffix, and the tests check that this suffixed value is what
        // the quota query and the player receive.
        Intent intent = new Intent(app(), CameraActivity.class).putExtra("carNum", CAR).putExtra("vehicleNum", CAR + "黄");
        CameraActivity cameras = start(CameraActivity.class, intent);
        // Waits for the quota answer, because a tap before it arrives would be gated on data the
        // app does not have yet.
        waitForRequest("/queryFlow");
        return cameras;
    }

    private static void tapCamera(CameraActivity cameras, int position) {
        GridView grid = cameras.findViewById(R.id.gridView);
        // Builds the cell afresh from the adapter instead of finding a laid-out child, so the tap
        // works even when the grid has not been laid out.
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(R.id.fl_camera_layout).performClick();
    }

    private static byte[] concat(byte[]... parts) {
        // First pass sums the lengths so a single array of exact size is made; the second copies
        // each part in order.
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] all = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, all, at, p.length);
            at += p.length;
        }
        return all;
    }

    @Test
    public void cameraListPlaysAJt1078CameraInItsPlayer() throws Exception {
        // Usage of 1L << 30 bytes stays under the reminder of 10, so the tap goes straight to the
        // player.
        flow("10", "20", 1L << 30);
        // Three packets on the channel of camera 2: SPS and PPS together, then IDR, then a lone
        // SPS.
        serve("/video.bin", concat(Rtp.packet(0, 0, 2, concat(SPS, PPS)), Rtp.packet(0, 0, 2, IDR), Rtp.packet(1, 0, 2, SPS)));
        CameraActivity cameras = cameraList();
        assertEquals(CAR + "黄", requests("/queryFlow").get(0).param("vehicleNum"));
        GridView grid = cameras.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("车前", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_camera_name)).getText().toString());

        tapCamera(cameras, 0);
        PlayVideoTwoActivity player = follow(cameras, PlayVideoTwoActivity.class);
        assertEquals(CAR, ((TextView) player.findViewById(R.id.tv_carNum)).getText().toString());
        TextureView texture = player.findViewById(R.id.surfaceView);
        // The player starts its stream only when the surface is available, so the callback is
        // fired by hand.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        settle();

        waitUntil(() -> server.getVideoRequests().size() == 1 && requests("/startVideo").size() == 1);
        // The video port request must name the camera's SIM, its terminal type and its camera id.
        assertArrayEquals(Rtp.request(SIM, "GB2011JTTV", 2), server.getVideoRequests().get(0));
        assertEquals("2", requests("/startVideo").get(0).param("cameraIds"));
        File stream = new File(APP_DIR, "soureceDataAll.h264");
        // The saved file holds every payload in order, 8 + 8 + 8 + 8 = 32 bytes, while the check
        // waits for only the first three units to reach the decoder.
        waitUntil(() -> stream.length() == SPS.length * 2 + PPS.length + IDR.length && decoded.size() >= 3);
        assertArrayEquals(concat(SPS, PPS, IDR, SPS), Files.readAllBytes(stream.toPath()));
        assertArrayEquals(SPS, decoded.get(0));
        assertArrayEquals(PPS, decoded.get(1));
        assertArrayEquals(IDR, decoded.get(2));
    }

    @Test
    public void otherTerminalsPlayTheRawStreamSplitOnStartCodes() {
        flow("10", "20", 0);
        // a live stream keeps coming (the player's decoder starts 100 ms after the socket): ~1 s of it
        byte[] slice = new byte[1000];
        System.arraycopy(IDR, 0, slice, 0, IDR.length);
        byte[] gop = concat(SPS, PPS, slice);
        byte[] live = new byte[gop.length * 500];
        for (int i = 0; i < 500; i++) {
            System.arraycopy(gop, 0, live, i * gop.length, gop.length);
        }
        serve("/video.bin", live);
        CameraActivity cameras = cameraList();
        tapCamera(cameras, 1);
        // Peeks at the intent the list started so its extras can be read; the check is made after
        // the player is followed.
        Intent next = shadowOf(cameras).peekNextStartedActivity();
        PlayVideoActivity player = follow(cameras, PlayVideoActivity.class);
        assertEquals(CAR + "黄", next.getStringExtra("vehicleNum"));
        ((TextureView) player.findViewById(R.id.surfaceView)).setSurfaceTexture(new SurfaceTexture(0));
        settle();

        // Any 30 units will do, since each one is checked on its own and none is expected at a
        // fixed place in the stream.
        waitUntil(() -> decoded.size() >= 30);
        assertArrayEquals(Rtp.request("23307930099", "GB2011CHJV", 1), server.getVideoRequests().get(0));
        assertEquals("1", requests("/startVideo").get(0).param("cameraIds"));
        int units = decoded.size();
        for (int i = 0; i < units; i++) {
            byte[] unit = decoded.get(i);
            // The fifth byte, right after the prefix, picks the expected unit: a match with SPS's
            // byte expects SPS, with PPS's expects PPS, and anything else expects the whole
            // 1000-byte slice.
            byte[] expected = unit[4] == 0x67 ? SPS : unit[4] == 0x68 ? PPS : slice;
            assertArrayEquals("unit " + i, expected, unit);
        }
    }

    @Test
    public void aFailedStartRequestLeavesThePlayerOpen() {
        flow("10", "20", 0);
        // Removing the served answer makes the start request fail.
        server.fileFor("/hy.mobile.rest.svc/curloc-svc/startVideo").delete();
        CameraActivity cameras = cameraList();
        tapCamera(cameras, 1);
        PlayVideoActivity player = follow(cameras, PlayVideoActivity.class);
        ((TextureView) player.findViewById(R.id.surfaceView)).setSurfaceTexture(new SurfaceTexture(0));
        waitForRequest("/startVideo");
        settle();
        assertTrue(requests("/stopVideo").isEmpty());
        assertFalse(player.isFinishing());
    }

    @Test
    public void dataQuotaAndDailyLimitGateThePlayer() {
        // above the reminder, below the maximum: asked first, continuing plays
        flow("1", "20", 2L << 30);
        CameraActivity cameras = cameraList();
        tapCamera(cameras, 0);
        Dialog remind = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(cameras).peekNextStartedActivity());
        remind.findViewById(R.id.continueVideo).performClick();
        assertEquals(PlayVideoTwoActivity.class.getName(), shadowOf(cameras).getNextStartedActivity().getComponent().getClassName());

        // at the maximum: only the notice, no player
        flow("1", "2", 3L << 30);
        cameras = cameraList();
        tapCamera(cameras, 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.noVideo));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.continueVideo));
        assertNull(shadowOf(cameras).peekNextStartedActivity());

        // the demo group's vehicles: two hours a day
        flow("10", "20", 0);
        // Saving this group name under that key turns on the daily play-record query, and a served
        // total of "2.0" reaches the limit, so the tap ends in a toast instead of the player.
        SharedPreferencesUtil.save(app(), "zbhxwl", "示范运输集团");
        serve("/AppService/restful/app/getVehicleDayVideoPlayRecord", "{\"totalTime\":\"2.0\"}");
        cameras = cameraList();
        waitForRequest("/getVehicleDayVideoPlayRecord");
        tapCamera(cameras, 0);
        settle();
        assertEquals("该车当天观看视频时间已达到上限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cameras).peekNextStartedActivity());
    }
}
