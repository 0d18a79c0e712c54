/*
 * Tests how ZbMulti1078Activity plays one car camera against a stub server that answers the camera
 * list, startVideo and /video.bin. play() drives each test: it starts the activity, waits for the
 * camera request, hands the player a surface and waits for exactly one video connection. The tests
 * then check three things: the bytes written to the stream file, that nothing is written for a
 * badly framed stream, and which MediaCodecThread instances stay alive.
 */
package com.raldeno.jiutong.video;

import static com.raldeno.jiutong.video.VideoJobsTest.CAR;
import static com.raldeno.jiutong.video.VideoJobsTest.SIM;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import androidx.fragment.app.Fragment;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.utils.MediaCodecThread;
import com.raldeno.jiutong.video.VideoJobsTest.Rtp;
import com.raldeno.jiutong.zibo.ZbMulti1078Activity;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/** How a JT/T 1078 player turns the video port's packets into the H.264 it decodes. */
public class Jt1078StreamTest extends VideoTestSupport {

    /**
     * The file the player writes the extracted H.264 to; the tests compare its length and bytes.
     */
    private final File stream = new File(APP_DIR, "videoSource1.h264");

    @Before
    public void setUp() {
        // A single 640x480 camera on SIM, so the manager holds one player fragment for play() to
        // take.
        serve("/hy.mobile.rest.svc/curloc-svc/findCameras/" + CAR, "[{\"cameraId\":\"1\",\"name\":\"车前\",\"equipmentNum\":\""
                + SIM + "\",\"termType\":\"GB2011JTTV\",\"resWidth\":640,\"resHeight\":480}]");
        serve("/hy.mobile.rest.svc/curloc-svc/startVideo", "[1]");
    }


    /**
     * The listener is called directly in place of a real surface appearing; that call is what
     * opens the video connection.
     */
    private static TextureView play() {
        ZbMulti1078Activity multi = start(ZbMulti1078Activity.class, new Intent().putExtra("carNum", CAR));
        waitForRequest("/findCameras/" + CAR);
        Fragment player = multi.getSupportFragmentManager().getFragments().get(0);
        TextureView texture = player.getView().findViewById(R.id.first1078TextureView);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        waitUntil(() -> server.getVideoRequests().size() == 1);
        return texture;
    }

    /**
     * Each payload is filled with its own byte, so a misplaced or repeated chunk changes the
     * compared bytes.
     */
    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) seed);
        return b;
    }

    @Test
    public void videoPayloadsAreKeptInOrderAndOtherTypesDropped() throws Exception {
        // The expected stream is every type 0, 1 and 2 payload in the order written, including the
        // out-of-order second arguments 1, 3, 2. The audio and transparent-data payloads are left
        // out.
        byte[] i = bytes(900, 0x11);
        byte[] p1 = bytes(950, 0x21);
        byte[] p2 = bytes(950, 0x22);
        byte[] p3 = bytes(400, 0x23);
        byte[] b = bytes(300, 0x31);
        ByteArrayOutputStream live = new ByteArrayOutputStream();
        live.write(Rtp.packet(0, 0, 1, i));
        live.write(Rtp.packet(3, 0, 1, bytes(320, 0x41)));   // audio
        live.write(Rtp.packet(1, 1, 1, p1));                 // P frame in three sub-packets,
        live.write(Rtp.packet(1, 3, 1, p2));                 // the stream crossing several reads
        live.write(Rtp.packet(4, 0, 1, bytes(50, 0x51)));    // transparent data
        live.write(Rtp.packet(1, 2, 1, p3));
        live.write(Rtp.packet(2, 0, 1, b));
        // Four more 950-byte video packets push the stream past one read's worth.
        for (int n = 0; n < 4; n++) {                         // more than one read's worth
            live.write(Rtp.packet(1, 0, 1, bytes(950, 0x60 + n)));
        }
        serve("/video.bin", live.toByteArray());
        play();

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(i);
        expected.write(p1);
        expected.write(p2);
        expected.write(p3);
        expected.write(b);
        for (int n = 0; n < 4; n++) {
            expected.write(bytes(950, 0x60 + n));
        }
        // The file fills asynchronously, so the test waits for the full size before comparing
        // contents.
        waitUntil(() -> stream.length() == expected.size());
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(stream.toPath()));
    }

    @Test
    public void aStreamNotStartingWithThePacketMarkIsIgnored() {
        ByteArrayOutputStream live = new ByteArrayOutputStream();
        // One leading zero byte means the stream no longer begins at the packet mark.
        live.write(0x00);
        byte[] packet = Rtp.packet(0, 0, 1, bytes(100, 0x11));
        live.write(packet, 0, packet.length);
        serve("/video.bin", live.toByteArray());
        play();
        // An empty file only counts after settle() has given the player time to write.
        settle();
        assertEquals(0, stream.length());
    }

    @Test
    public void aNewSurfaceWhileConnectedEndsTheOldSurfacesDecoderThread() {
        serve("/video.bin", Rtp.packet(0, 0, 1, bytes(100, 0x11)));
        // Threads alive before play() are subtracted, so only the decoder started for this surface
        // is counted.
        Set<Thread> earlier = decoderThreads();
        TextureView texture = play();
        Set<Thread> first = decoderThreads();
        first.removeAll(earlier);
        assertEquals(1, first.size());
        // A second surface arrives while the first connection is still open.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        waitUntil(() -> !first.iterator().next().isAlive());
        assertEquals(1, server.getVideoRequests().size());   // still the one connection
    }

    /**
     * Scans every live thread in the JVM, not only this player's threads.
     */
    private static Set<Thread> decoderThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MediaCodecThread && t.isAlive())
                .collect(Collectors.toSet());
    }
}
