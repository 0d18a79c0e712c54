/*
 * Checks the cold-chain route screen reached from a Ph main screen. One vehicle with door data is
 * drawn; clicking its marker opens an info window, and the window's tv_guiji button opens
 * ColdTrainRouteActivity for that vehicle. A second query, triggered by a date tab, returns five
 * track points. From these the screen shows the total distance, a door-open count and one record
 * per opening. The records are read by binding adapter rows by hand and collecting their texts.
 */
package com.raldeno.jiutong.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.PhBaiduMainActivity;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.ColdTrainRouteActivity;


import org.junit.Test;

import java.util.List;

/** The cold-chain route (door records), from a Ph screen's fleet marker of a "温" vehicle with door data. */
public class ColdTrainRouteTest extends AppTestSupport {

    /**
     * Vehicle name ending in 温; it is checked below as the vehicleName of the route query.
     */
    private static final String CAR = "鲁A冷001温";

    /**
     * Builds one track point at minute mm with the given latitude and door states. %02d zero-pads
     * the minute, so 3 gives 08:03:00 and also names the place 冷库3.
     */
    private static String row(int minute, double lat, Integer door1, Integer door2) {
        return String.format("{\"gpsTime\":\"2024-03-01 08:%02d:00\",\"lat\":%s,\"lng\":117.0,\"speed\":\"30\",\"temperature1\":-18.5,"
                + "\"doorSwitch1\":%s,\"doorSwitch2\":%s,\"door1VideoState\":0,\"door2VideoState\":0,\"locDesc\":\"冷库%d\"}",
                minute, lat, door1, door2, minute);
    }

    @Test
    public void coldChainVehicle_routeWithDoorOpenCloseRecords() {
        serve("/hy.mobile.rest.svc/user-svc/findUserDeptTree", "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"冷链物流\",\"key\":\"k0\","
                + "\"deptNum\":\"370100\",\"deptType\":\"3\",\"children\":[]}}");
        // The single vehicle carries door 1, which the marker's info window needs before it can
        // lead to the route screen.
        serve("/AppService/restful/app/getAllVehicle", "[{\"name\":\"冷链物流\",\"vehicleteams\":[{\"vehicles\":[{\"name\":\"" + CAR + "\","
                + "\"lat\":36.6,\"lng\":117.0,\"speed\":30,\"acc\":1,\"door\":\"1\",\"status\":\"行驶\",\"lasttime\":\"2024-03-01 08:00:00\"}]}]}]");
        PhBaiduMainActivity main = (PhBaiduMainActivity) loginToMain(false, "bdcold", "2");
        BaiduMap mainMap = ((MapView) main.findViewById(R.id.bdMap)).getMap();
        waitUntil(() -> !mainMap.getMarkers().isEmpty());
        settle();
        // The marker click opens its info window, and settle lets the window be added before it is
        // read.
        mainMap.performMarkerClick(mainMap.getMarkers().get(0));
        settle();
        mainMap.getAllInfoWindows().get(0).getView().findViewById(R.id.tv_guiji).performClick();
        ColdTrainRouteActivity route = follow(main, ColdTrainRouteActivity.class);
        // Opening the route screen queries at once, so this first request is checked before the
        // answer below is served.
        waitUntil(() -> !requests("/getHistoryTrackByVehicleName").isEmpty());
        assertEquals(CAR, requests("/getHistoryTrackByVehicleName").get(0).param("vehicleName"));

        // the platform's answer to today's query: door 1 opens at 08:01 and closes at 08:03, door 2 opens at 08:04 and stays open
        server.clearRequests();
        serve("/coldApp/appInterface/getHistoryTrackByVehicleName", "{\"rtnResult\":true,\"data\":{\"distent\":12.5,\"rows\":["
                + row(0, 36.60, 0, 0) + "," + row(1, 36.61, 1, 0) + "," + row(2, 36.62, 1, 0) + ","
                + row(3, 36.63, 0, 0) + "," + row(4, 36.64, 0, 1) + "]}}");
        ((com.google.android.material.tabs.TabLayout) route.findViewById(R.id.mDatetimeTab)).getTabAt(1).select();
        waitUntil(() -> !requests("/getHistoryTrackByVehicleName").isEmpty());
        settle();

        // distent 12.5 is shown with two decimals as 12.50.
        assertEquals("总里程:12.50 KM", ((TextView) route.findViewById(R.id.allDistance)).getText().toString());
        // Two opening edges are counted: door 1 going from 0 to 1 at 08:01 and door 2 going from 0
        // to 1 at 08:04. Door 1 still reading 1 at 08:02 does not count again.
        assertEquals("开门次数:2", ((TextView) route.findViewById(R.id.doorCountTv)).getText().toString());
        RecyclerView doors = route.findViewById(R.id.door_rv);
        assertEquals(2, doors.getAdapter().getItemCount());
        // Item 0 pairs door 1's opening at 08:01 with its closing at 08:03.
        RecyclerView.ViewHolder first = doors.getAdapter().createViewHolder(doors, 0);
        doors.getAdapter().bindViewHolder(first, 0);
        List<String> shown = texts(first.itemView);
        assertEquals(shown.toString(), true, shown.toString().contains("2024-03-01 08:01:00") && shown.toString().contains("2024-03-01 08:03:00"));
        RecyclerView.ViewHolder second = doors.getAdapter().createViewHolder(doors, 0);
        doors.getAdapter().bindViewHolder(second, 1);
        // Door 2 is still 1 in the last row, so its record shows 未关门 instead of a closing time.
        assertEquals(texts(second.itemView).toString(), true, texts(second.itemView).toString().contains("未关门"));
    }
}
