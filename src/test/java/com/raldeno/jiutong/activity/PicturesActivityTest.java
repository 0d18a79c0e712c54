/*
 * Tests one vehicle's snapshot screen: it loads the latest pictures into a list, checks which
 * cameras exist, takes snapshots by camera id and reloads on pull to refresh. Every request path
 * ends with the vehicle number passed as the carNum extra. Helpers open the screen once its first
 * request is made, read a row's texts, and press the camera-check button found by its label.
 */
package com.raldeno.jiutong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Camera snapshots: latest pictures, the cameras, taking snapshots, pull to refresh. */
public class PicturesActivityTest extends AppTestSupport {

    private static final String CAR = "鲁E5678";
    /**
     * Base64 text put in every picture's picture field, so every row carries the same image data.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
    private static final String LAST = "/hy.mobile.rest.svc/picture-svc/findLastPic/" + CAR;
    private static final String CAMERAS = "/hy.mobile.rest.svc/curloc-svc/findCameras/" + CAR;
    private static final String TAKE = "/hy.mobile.rest.svc/picture-svc/takePic/" + CAR;

    /**
     * Builds one entry of the findLastPic answer. cameraId is a JSON number here, while the
     * findCameras answers give ids as strings.
     */
    private static String picture(int id, String name, String time) {
        return "{\"cameraId\":" + id + ",\"cameraName\":\"" + name + "\",\"pictureTime\":\"" + time
                + "\",\"picture\":\"" + PNG + "\"}";
    }

    /**
     * Depth-first search for the first Button whose text equals the given text; returns null when
     * none matches.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static PicturesActivity open() {
        Intent intent = new Intent().putExtra("carNum", CAR);
        PicturesActivity activity = start(PicturesActivity.class, intent);
        waitForRequest(LAST);
        return activity;
    }

    private static List<String> row(PicturesActivity activity, int position) {
        ListView list = activity.findViewById(R.id.picListView);
        // populateItems makes the shadow list build its rows, so getChildAt can return the row at
        // this position.
        shadowOf(list).populateItems();
        return texts(list.getChildAt(position));
    }

    private static void checkCameras(PicturesActivity activity) {
        button(activity.getWindow().getDecorView(), "检查摄像头").performClick();
        // The check sends both findCameras and a takePic. Waiting for both and then settling lets
        // the checkboxes update before the asserts run.
        waitUntil(() -> !requests(CAMERAS).isEmpty() && !requests(TAKE).isEmpty());
        settle();
    }

    @Test
    public void showsLatestPicturesChecksCamerasTakesSnapshotsAndRefreshes() throws Exception {
        // Two pictures come from cameras 1 and 4, and the first row shows id, name and time in
        // that order.
        serve(LAST, "[" + picture(1, "司机", "2024-05-01 09:00:00") + "," + picture(4, "车门", "2024-05-01 09:00:05") + "]");
        serve(CAMERAS, "[{\"name\":\"司机\",\"cameraId\":\"1\"},{\"name\":\"车门\",\"cameraId\":\"4\"}]");
        serve(TAKE, "{\"message\":\"拍照成功\"}");
        PicturesActivity activity = open();
        assertEquals(2, ((ListView) activity.findViewById(R.id.picListView)).getAdapter().getCount());
        assertEquals(List.of("1", "司机", "2024-05-01 09:00:00"), row(activity, 0));

        checkCameras(activity);
        CheckBox driver = activity.findViewById(R.id.driver_cb);
        CheckBox door = activity.findViewById(R.id.car_door_cb);
        assertEquals(View.VISIBLE, driver.getVisibility());
        // Cameras 1 and 4 show checked boxes, while road_cb, for a camera not listed, stays GONE.
        // The check's own takePic asked only for id 1.
        assertTrue(driver.isChecked() && door.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.road_cb).getVisibility());
        assertEquals("1", requests(TAKE).get(0).param("ids"));

        server.clearRequests();
        // The toast is checked at once, before any new request completes, so it comes from the
        // status stored by the check. One takePic per checked camera follows; their ids are
        // compared as a set, ignoring order.
        activity.findViewById(R.id.take_pic_btn).performClick();
        assertEquals("车门抓拍成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> requests(TAKE).size() == 2);
        Set<String> ids = new HashSet<>();
        requests(TAKE).forEach(r -> ids.add(r.param("ids")));
        assertEquals(Set.of("1", "4"), ids);

        serve(LAST, "[" + picture(2, "通道", "2024-05-01 10:00:00") + "]");
        // setRefreshing does not call the listener, so the private mListener field is read by
        // reflection and invoked as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh))).onRefresh();
        waitForRequest(LAST);
        // The new answer replaces the old rows: one picture is left, and its camera name is 通道.
        assertEquals(1, ((ListView) activity.findViewById(R.id.picListView)).getAdapter().getCount());
        assertEquals("通道", row(activity, 0).get(1));
    }

    @Test
    public void snapshotBeforeAnyCameraStatusSendsNothing() {
        // TAKE is not served here, so the check's own takePic gets no status back, and the later
        // snapshot sends nothing.
        serve(LAST, "[]");
        serve(CAMERAS, "[{\"name\":\"司机\",\"cameraId\":\"1\"}]");
        PicturesActivity activity = open();
        checkCameras(activity);
        assertTrue(((CheckBox) activity.findViewById(R.id.driver_cb)).isChecked());
        server.clearRequests();
        activity.findViewById(R.id.take_pic_btn).performClick();
        settle();
        assertTrue(requests(TAKE).isEmpty());
    }

    @Test
    public void offlineVehicleRefusesSnapshots() {
        serve(LAST, "[]");
        serve(CAMERAS, "[{\"name\":\"司机\",\"cameraId\":\"1\"}]");
        serve(TAKE, "{\"message\":\"车辆离线\"}");
        PicturesActivity activity = open();
        // An empty picture list shows empty_rb.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_rb).getVisibility());

        checkCameras(activity);
        server.clearRequests();
        activity.findViewById(R.id.take_pic_btn).performClick();
        // The check stored the offline answer, so the snapshot is refused at once with a toast
        // naming the camera, and no request is sent.
        assertEquals("司机抓拍失败,车辆离线", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(requests(TAKE).isEmpty());
    }
}
