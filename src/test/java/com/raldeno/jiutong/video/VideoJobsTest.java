/*
 * Logs in, puts the vehicle's info window up on the main screen's map, taps one of its video
 * entries and checks what opens. The two web entries are checked by the URL their WebView last
 * loaded. The multi-camera entry is checked by the platform calls, the requests on the video port,
 * the files the players write and the screen's counters. infoWindowOfVehicle does the shared
 * setup; it returns the info view, and through its array argument the main activity that follow()
 * needs.
 */
package com.raldeno.jiutong.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.HistoryVideoActivity;
import com.raldeno.jiutong.activity.WebVideoActivity;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.zb1078.First1078Fragment;
import com.raldeno.jiutong.zibo.ZbMulti1078Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The video jobs from the main screen's vehicle info window: web live video, web history video and the
 * JT/T 1078 multi-camera player against the stand-in platform and its video port.
 */
public class VideoJobsTest extends VideoTestSupport {

    /**
     * CAR is the vehicle that the account and the map show. SIM is the 12-digit device number that
     * Rtp writes into packets and requests. OtherPlayersTest reuses both.
     */
    static final String CAR = "鲁A12345";
    static final String SIM = "013307930099";


    /** Logs in a single-vehicle account, lets the main screen put the vehicle on the map and taps it. */
    private static View infoWindowOfVehicle(boolean liangke, String accountType, Activity[] mainOut) {
        // Stored before login so the main screen finds them when it opens.
        app().getSharedPreferences("user_pre", Context.MODE_PRIVATE).edit()
                .putBoolean("isDanche", true).putString("curNum", CAR).commit();
        // The single location the map places. Its speed of "35.5" shows later as 35.50.
        serve("/AppService/rest/location/findCurLocsByvNames", "[{\"vName\":\"" + CAR + "\",\"vehicle_num\":\"" + CAR
                + "黄\",\"lat\":36.65,\"lng\":117.12,\"direction\":90,\"speed\":\"35.5\",\"gpsTime\":\"2024-05-01 10:00:00\","
                + "\"companyName\":\"测试物流\",\"locDesc\":\"济南市历下区\",\"signature\":\"s1\"}]");
        Activity main = loginToMain(liangke, "vtest", accountType);
        // Handed back through the array because the return value is the info view.
        mainOut[0] = main;
        BaiduMap map = findMap(main.getWindow().getDecorView()).getMap();
        waitUntil(() -> !map.getMarkers().isEmpty());
        // The result is the listener's answer, so true means the app handled the tap.
        assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
        settle();
        View info = map.getAllInfoWindows().get(0).getView();
        // The window fills asynchronously. Either the company name or the formatted speed shows
        // that it has filled.
        waitUntil(() -> texts(info).contains("测试物流") || texts(info).toString().contains("35.50"));
        return info;
    }

    /**
     * Depth-first search for the MapView in the main screen's view tree, or null.
     */
    private static MapView findMap(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MapView found = findMap(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void liveVideoOpensThePlatformsVideoPageForTheVehicle() {
        Activity[] main = new Activity[1];
        View info = infoWindowOfVehicle(true, "", main);
        info.findViewById(R.id.tv_jiankong).performClick();
        WebVideoActivity web = follow(main[0], WebVideoActivity.class);

        String url = shadowOf((WebView) web.findViewById(R.id.videoWebView)).getLastLoadedUrl();
        // startsWith and contains leave room for further parameters. The user name is Base64 and
        // the password is MD5, both computed with the app's own Utility, so the expected URL
        // follows the app's encoding.
        assertTrue(url, url.startsWith("http://" + server.getOrigin() + "/AppService/pages/video/kwVideoMap.jsp?carNum=" + CAR
                + "&username=" + Utility.convertToBase64("vtest") + "&pwd=" + Utility.Md5("Test1234")));
        assertTrue(url, url.contains("&speed=35.50&location=济南市历下区"));
    }

    @Test
    public void historyVideoOpensTheHistoryPageForTheVehicle() {
        Activity[] main = new Activity[1];
        View info = infoWindowOfVehicle(false, "2", main);
        info.findViewById(R.id.tv_history_jk).performClick();
        HistoryVideoActivity history = follow(main[0], HistoryVideoActivity.class);

        assertEquals(CAR, ((TextView) history.findViewById(R.id.vTitle)).getText().toString());
        String url = shadowOf((WebView) history.findViewById(R.id.historyVideoWebView)).getLastLoadedUrl();
        // Compared exactly, so the empty startTime and endTime and type=1 must stay as they are.
        assertEquals("http://" + server.getOrigin() + "/AppService/pages/video/hyHistoryVideo.jsp?carNum=" + CAR
                + "&username=" + Utility.convertToBase64("vtest") + "&pwd=" + Utility.Md5("Test1234")
                + "&startTime=&endTime=&type=1", url);
    }

    @Test
    public void multiCameraVideoPlaysEveryCameraOverTheVideoPort() throws Exception {
        Activity[] main = new Activity[1];
        View info = infoWindowOfVehicle(true, "", main);
        info.findViewById(R.id.tv_videos).performClick();
        // The tap first opens a notice dialog with an openVideos button, not the player screen.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull("mobile data asks first", notice.findViewById(R.id.openVideos));

        // Two cameras, ids 1 and 3, on one device. They are served before the dialog is confirmed,
        // so the screen's findCameras call finds them.
        serve("/hy.mobile.rest.svc/curloc-svc/findCameras/" + CAR, "[{\"cameraId\":\"1\",\"name\":\"车前\",\"equipmentNum\":\""
                + SIM + "\",\"termType\":\"GB2011JTTV\",\"resWidth\":640,\"resHeight\":480},{\"cameraId\":\"3\",\"name\":\"车厢\","
                + "\"equipmentNum\":\"" + SIM + "\",\"termType\":\"GB2011JTTV\",\"resWidth\":640,\"resHeight\":480}]");
        serve("/hy.mobile.rest.svc/curloc-svc/startVideo", "[1]");
        serve("/hy.mobile.rest.svc/curloc-svc/stopVideo", "[1]");
        // Three units, each after a 4-byte start code, 19 bytes in all.
        byte[] h264 = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x68, (byte) 0xce, 0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84};
        // The packet is 49 bytes: 30 of header and length, then the 19-byte body.
        serve("/video.bin", Rtp.packet(0, 0, 1, h264));

        notice.findViewById(R.id.openVideos).performClick();
        ZbMulti1078Activity multi = follow(main[0], ZbMulti1078Activity.class);
        waitForRequest("/findCameras/" + CAR);
        List<Fragment> players = multi.getSupportFragmentManager().getFragments();
        assertEquals(2, players.size());
        assertEquals("总共2路视频，已关闭0路视频", ((TextView) multi.findViewById(R.id.videoSizeTv)).getText().toString());

        for (Fragment player : players) {
            TextureView texture = player.getView().findViewById(R.id.first1078TextureView);
            // Without a surface from Robolectric, each player's listener is called by hand.
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        }
        waitUntil(() -> server.getVideoRequests().size() == 2 && requests("/startVideo").size() == 2);
        for (byte[] frame : server.getVideoRequests()) {
            // The expected frame takes its channel from the frame itself. This checks the device,
            // tag and layout, but not which channels were asked for.
            byte[] expected = Rtp.request(SIM, "GB2011JTTV", frame[31]);
            assertArrayEquals(expected, frame);
        }
        // The files are videoSource1 and videoSource2 even though the camera ids are 1 and 3. Only
        // the first file is compared byte for byte.
        waitUntil(() -> new File(APP_DIR, "videoSource1.h264").length() == h264.length
                && new File(APP_DIR, "videoSource2.h264").length() == h264.length);
        assertArrayEquals(h264, Files.readAllBytes(new File(APP_DIR, "videoSource1.h264").toPath()));
        waitUntil(() -> "播放中".equals(((TextView) players.get(0).getView().findViewById(R.id.playVideoTv)).getText().toString()));

        players.get(1).getView().findViewById(R.id.closeVideoTv).performClick();
        waitUntil(() -> ((TextView) multi.findViewById(R.id.videoSizeTv)).getText().toString().endsWith("已关闭1路视频"));

        multi.findViewById(R.id.btnBack).performClick();
        // At least three stop calls; the test does not fix how many the close and the back press
        // each send.
        waitUntil(() -> requests("/stopVideo").size() >= 3);
        assertTrue(multi.isFinishing());
    }

    /** Builds JT/T 1078 packets (standard layout) and the app's 34-byte video request. */
    static final class Rtp {
        /**
         * Lays out one JT/T 1078 stream packet. It has the 4-byte frame header, two fixed bytes,
         * sequence number 1, SIM, the channel, then the type and subpackage flag in one byte. A
         * type 0 packet with 19 body bytes is 4+2+2+6+1+1+8+4+2+19 = 49 bytes.
         */
        static byte[] packet(int type, int subFlag, int channel, byte[] body) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write('0');
            out.write('1');
            out.write('c');
            out.write('d');
            out.write(0x81);
            out.write(0x62);
            out.write(0);
            out.write(1);
            // Two digits per byte, high nibble first: "013307930099" becomes 01 33 07 93 00 99.
            // SIM must be exactly 12 decimal digits.
            for (int i = 0; i < 12; i += 2) {
                out.write(((SIM.charAt(i) - '0') << 4) | (SIM.charAt(i + 1) - '0'));
            }
            out.write(channel);
            // Type goes in the high nibble and the flag in the low one, so each must be below 16.
            out.write((type << 4) | subFlag);
            // Per the standard, type 4 has no 8-byte timestamp, and types 3 and up have no two
            // 2-byte frame intervals. Where present, both are written as zeros.
            if (type != 4) {
                out.write(new byte[8], 0, 8);
            }
            if (type < 3) {
                out.write(new byte[4], 0, 4);
            }
            // Two length bytes, high first: 19 gives 00 13, so a body must stay under 65536 bytes.
            out.write(body.length >> 8);
            out.write(body.length & 0xff);
            out.write(body, 0, body.length);
            return out.toByteArray();
        }

        /**
         * Byte 0 is fixed, the device is ASCII from byte 1, the tag fills bytes 21 to 30 and the
         * channel is byte 31. Every other byte is zero. A device of up to 20 characters fits
         * before the tag. A tag shorter than 10 bytes makes the copy throw.
         */
        static byte[] request(String device, String tag, int channel) {
            byte[] frame = new byte[34];
            frame[0] = 0x10;
            byte[] dev = device.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(dev, 0, frame, 1, dev.length);
            System.arraycopy(tag.getBytes(StandardCharsets.US_ASCII), 0, frame, 21, 10);
            frame[31] = (byte) channel;
            return frame;
        }
    }
}
