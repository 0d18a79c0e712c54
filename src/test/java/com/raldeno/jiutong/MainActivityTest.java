/*
 * Exercises MainActivity and HistoryGuijiActivity against PlatformServer answers, and checks the
 * heartbeat timing of StatisticsConnectService. Most tests save a Beidou login, serve the JSON a
 * screen asks for, and drive clicks or activity results. Each then waits for the matching request
 * and checks the parameters sent, the toasts, the map markers and polylines, or the next screen
 * started.
 */
package com.raldeno.jiutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.raldeno.jiutong.activity.HistoryGuijiActivity;
import com.raldeno.jiutong.activity.SelCarsActivity;
import com.raldeno.jiutong.bean.CarTreeText;
import com.raldeno.jiutong.service.StatisticsConnectService;
import com.raldeno.jiutong.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The older main screen on AMap: login, vehicles, alarms, history track, statistics heartbeat. */
public class MainActivityTest extends AppTestSupport {

    /**
     * Requests are matched by suffix, so HISLOC gets the plate and both times appended before use.
     */
    private static final String TREE = "/hy.mobile.rest.svc/user-svc/findUserDeptTree";
    private static final String LOCS = "/finance_jboss/rest/mobilepayfor/findCurLocs";
    private static final String HISLOC = "/hy.mobile.rest.svc/hisloc-svc/findHisLoc/";

    private static AMap map(Activity activity) {
        // The AMap behind the R.id.map view, used to read markers and polylines.
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void logsInShowsChosenVehiclesAndOpensTheirTrack() {
        saveLogin(false, "amapuser", "Test1234");
        // A single department with deptNum 3705, which the login call later reports as companyNum.
        serve(TREE, "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"东营运输\",\"key\":\"k1\",\"deptNum\":\"3705\","
                + "\"deptType\":\"5\",\"children\":[]}}");
        serve("/appwx/rest/app/updateApk", "[]");
        serve("/appwx/rest/app/login", "ok");
        // One position for the plate, stamped with the current time.
        serve(LOCS, "[{\"vName\":\"鲁E10001\",\"lat\":37.43,\"lng\":118.67,\"speed\":\"35.0\",\"direction\":90,"
                + "\"gpsTime\":\"" + Utility.getCurTime() + "\",\"locDesc\":\"东营区府前街\"}]");

        MainActivity main = start(MainActivity.class, new Intent());
        waitForRequest("/appwx/rest/app/login");
        assertEquals("3705", requests("/appwx/rest/app/login").get(0).param("companyNum"));

        main.findViewById(R.id.btn_baojing).performClick();
        // No alarms were served, so the alarm button only shows the empty toast.
        assertEquals("暂无报警信息", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.vSelCars).performClick();
        // Vehicle selection is started for result, and its intent is answered below with the
        // chosen list.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelCarsActivity.class.getName(), pick.getComponent().getClassName());
        CarTreeText car = new CarTreeText();
        car.setText("鲁E10001");
        ArrayList<CarTreeText> cars = new ArrayList<>();
        cars.add(car);
        // The chosen cars come back as an ArrayList extra named cars, which triggers the position
        // request.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cars", cars));
        waitForRequest(LOCS);
        assertEquals("鲁E10001", requests(LOCS).get(0).param("vNames"));
        assertEquals("1", requests(LOCS).get(0).param("actionType"));
        // One chosen plate and one served position give exactly one marker.
        List<Marker> markers = map(main).getMapScreenMarkers();
        assertEquals(1, markers.size());

        map(main).performMarkerClick(markers.get(0));
        MapView mapView = main.findViewById(R.id.map);
        // After the marker click, the info window is taken as the MapView's last child.
        View info = mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals("鲁E10001", text(info, R.id.tv_carNum));
        assertEquals("东营区府前街", text(info, R.id.tv_address));
        info.findViewById(R.id.tv_guiji).performClick();
        // The track link must start HistoryGuijiActivity, whose title shows the plate.
        HistoryGuijiActivity track = follow(main, HistoryGuijiActivity.class);
        assertEquals("鲁E10001", text(track.getWindow().getDecorView(), R.id.vTitle));
    }

    @Test
    public void aLaterLaunchLogsInWithTheCachedDepartmentTree() {
        saveLogin(false, "amapuser", "Test1234");
        // With a tree cached under deptVnames, the login goes out without fetching the tree.
        app().getSharedPreferences("user_pre", android.content.Context.MODE_PRIVATE).edit().putString("deptVnames",
                "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"东营运输\",\"key\":\"k1\",\"deptNum\":\"3705\","
                + "\"deptType\":\"5\",\"children\":[]}}").commit();
        serve("/appwx/rest/app/updateApk", "[]");
        serve("/appwx/rest/app/login", "ok");

        start(MainActivity.class, new Intent());
        waitForRequest("/appwx/rest/app/login");
        assertEquals("3705", requests("/appwx/rest/app/login").get(0).param("companyNum"));
        assertTrue(requests(TREE).isEmpty());
    }

    @Test
    public void historyTrackChecksTheTimesAndDrawsTheTrack() {
        saveLogin(false, "amapuser", "Test1234");
        HistoryGuijiActivity track = start(HistoryGuijiActivity.class, new Intent().putExtra("carNum", "鲁E10001"));
        // The default time range is read back from the screen so the expected request path can be
        // built.
        String start = text(track.getWindow().getDecorView(), R.id.tv_start_time);
        String end = text(track.getWindow().getDecorView(), R.id.tv_end_time);
        waitForRequest(HISLOC + "鲁E10001/" + start + "/" + end);
        // Nothing was served for that path, so the first automatic query ends in the error_data
        // toast.
        assertEquals(track.getString(R.string.error_data), ShadowToast.getTextOfLatestToast());

        TextView startTv = track.findViewById(R.id.tv_start_time);
        // A start three days before the end exceeds the two-day limit.
        startTv.setText(Utility.getDaysAgoTime(end, "yyyy-MM-dd HH:mm:ss", 3));
        track.findViewById(R.id.btn_search).performClick();
        assertEquals("请选择最近两天以内的时间查询", ShadowToast.getTextOfLatestToast());
        // Equal start and end times are refused as well, with the end-before-start toast.
        startTv.setText(end);
        track.findViewById(R.id.btn_search).performClick();
        assertEquals("结束时间不得早于开始时间", ShadowToast.getTextOfLatestToast());

        startTv.setText(start);
        // Clears the log so the wait below sees only the new search.
        server.clearRequests();
        serve(HISLOC + "鲁E10001/" + start + "/" + end, "{\"invokeStatus\":true,\"datas\":["
                + "{\"lat\":37.40,\"lng\":118.60,\"speed\":\"20.0\",\"gpsTime\":\"" + start + "\"},"
                + "{\"lat\":37.45,\"lng\":118.70,\"speed\":\"0.0\",\"gpsTime\":\"" + end + "\"}]}");
        track.findViewById(R.id.btn_search).performClick();
        waitForRequest(HISLOC + "鲁E10001/" + start + "/" + end);
        // Two served points draw one polyline and two markers, and a successful search hides the
        // search panel.
        assertEquals(1, map(track).getPolylines().size());
        assertEquals(2, map(track).getMapScreenMarkers().size());
        assertEquals(View.GONE, track.findViewById(R.id.ly_search).getVisibility());
    }

    @Test
    public void statisticsHeartbeatEveryThreeMinutesUntilStopped() {
        ServiceController<StatisticsConnectService> service = Robolectric.buildService(StatisticsConnectService.class).create();
        // Three minutes of virtual looper time make the first heartbeat due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitForRequest("/restful/stats/keepHeart");
        assertEquals(1, requests("/restful/stats/keepHeart").size());

        service.destroy();
        // Six more minutes after destroy would hold two more beats, so a count still at 1 shows
        // the timer stopped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        settle();
        assertEquals(1, requests("/restful/stats/keepHeart").size());
    }
}
