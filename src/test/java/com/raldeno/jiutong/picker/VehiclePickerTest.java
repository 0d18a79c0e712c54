/*
 * Drives the vehicle picker end to end. The picker loads the department tree, fetches a
 * department's vehicles when that row is clicked, lets rows be ticked, and returns the ticked
 * vehicles to the main screen, which asks for their positions and draws one map marker each. The
 * picker's result is handed to the main screen by hand with receiveResult, using code 257 and the
 * picker's own result Intent, because Robolectric does not deliver it on its own. Tree rows are
 * built fresh from the ListView adapter, so each assertion reads the adapter's current state.
 * Search, the bill flag, long press, department-wide ticks, an empty vehicle reply, reopening and
 * the Ph variant each get their own test.
 */
package com.raldeno.jiutong.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.raldeno.jiutong.activity.BinZhouBillActivity;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.PhBaiduMainActivity;
import com.raldeno.jiutong.activity.SelCarsActivity;
import com.raldeno.jiutong.activity.SelPhCarsActivity;
import com.raldeno.jiutong.bean.CarTreeText;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Picking the vehicles the main screen shows (SelCarsActivity from BaiduMainActivity, SelPhCarsActivity from the Ph screens). */
public class VehiclePickerTest extends AppTestSupport {

    /**
     * Root path of the tree and vehicle endpoints; a vehicle path ends with the department's
     * deptType and deptNum, as in /4/ab12cd.
     */
    private static final String SVC = "/hy.mobile.rest.svc";
    /**
     * The root 测试物流 has deptNum 370100 and deptType 2, with two type-4 departments under it. 一车队
     * has the six-character deptNum ab12cd and 二车队 the eight-character ab12cdef; the long-press
     * test relies on that difference.
     */
    private static final String TREE = "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"测试物流\",\"key\":\"k0\",\"deptNum\":\"370100\",\"deptType\":\"2\","
            + "\"children\":[{\"key\":\"k1\",\"name\":\"一车队\",\"deptNum\":\"ab12cd\",\"deptType\":\"4\",\"children\":[]},"
            + "{\"key\":\"k2\",\"name\":\"二车队\",\"deptNum\":\"ab12cdef\",\"deptType\":\"4\",\"children\":[]}]}}";
    /**
     * Three vehicles for 一车队; once it is opened they sit at tree positions 2 to 4, which pushes
     * 二车队 to position 5.
     */
    private static final String CARS = "{\"vehicles\":[{\"vtype\":\"1\",\"vname\":\"鲁A11111\"},{\"vtype\":\"1\",\"vname\":\"鲁A22222\"},"
            + "{\"vtype\":\"1\",\"vname\":\"鲁A33333\"}]}";

    /**
     * Set by openPicker and by the bill-flag test; tests use it to hand the picker's result back
     * and to read its map.
     */
    private BaiduMainActivity main;

    /** Logs in to BaiduMainActivity (its start caches the tree) and opens the picker from vSelCars. */
    private SelCarsActivity openPicker() {
        // Both answers must be registered before login, because starting the main screen requests
        // the tree; vehicles are only asked for when a department is opened.
        serve(SVC + "/user-svc/findUserDeptTree", TREE);
        serve(SVC + "/user-svc/findDeptVNames/4/ab12cd", CARS);
        main = (BaiduMainActivity) loginToMain(true, "lktest", "");
        waitForRequest("/findUserDeptTree");
        main.findViewById(R.id.vSelCars).performClick();
        SelCarsActivity picker = follow(main, SelCarsActivity.class);
        // settle lets the picker build its tree before the tests read the adapter.
        settle();
        return picker;
    }

    private static ListView tree(Activity picker) {
        return picker.findViewById(R.id.id_tree);
    }

    /**
     * Asks the adapter for a new row view with no recycled view, so the row reflects the item's
     * current state, including its check boxes.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> labels(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is a CarTreeText, and the label is its getText.
            out.add(((CarTreeText) list.getAdapter().getItem(i)).getText());
        }
        return out;
    }

    /** Opens the department at {@code position} and waits for its vehicles. */
    private static void openDept(ListView list, int position) {
        // The wait is fixed to ab12cd's vehicle path, so this helper only fits opening 一车队.
        list.performItemClick(row(list, position), position, position);
        waitForRequest("/findDeptVNames/4/ab12cd");
    }

    private static void tick(ListView list, int position) {
        // Ticks through the row's ll_item container rather than through the check box itself.
        row(list, position).findViewById(R.id.ll_item).performClick();
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.bdMap)).getMap();
    }

    @Test
    public void browseTickConfirm_mainScreenShowsChosenVehicles() {
        SelCarsActivity picker = openPicker();
        ListView tree = tree(picker);
        // Only the root and its two departments show until a department is opened.
        assertEquals(List.of("测试物流", "一车队", "二车队"), labels(tree));

        openDept(tree, 1);
        assertEquals(List.of("测试物流", "一车队", "鲁A11111", "鲁A22222", "鲁A33333", "二车队"), labels(tree));
        // Positions 2 and 4 are 鲁A11111 and 鲁A33333, the two vehicles whose positions are asked
        // for below.
        tick(tree, 2);
        tick(tree, 4);
        picker.findViewById(R.id.btn_confirm).performClick();

        assertEquals(257, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        List<CarTreeText> cars = (List<CarTreeText>) result.getSerializableExtra("cars");
        assertEquals(2, cars.size());

        serve("/AppService/rest/location/findCurLocsByvNames", "[{\"vName\":\"鲁A11111\",\"lat\":36.6,\"lng\":117.0,\"speed\":\"30\",\"gpsTime\":\"2024-01-01 10:00:00\"},"
                + "{\"vName\":\"鲁A33333\",\"lat\":36.7,\"lng\":117.1,\"speed\":\"0\",\"gpsTime\":\"2024-01-01 10:00:00\"}]");
        // Delivering the result makes the main screen ask for the chosen vehicles' positions; both
        // entries in the reply become markers.
        shadowOf(main).receiveResult(new Intent(main, SelCarsActivity.class), 257, result);
        waitForRequest("/findCurLocsByvNames");
        List<String> asked = new ArrayList<>();
        // vNames repeats once per vehicle in the query, and each pair is URL-decoded so the plates
        // compare as plain text.
        for (String pair : requests("/findCurLocsByvNames").get(0).query.split("&")) {
            asked.add(java.net.URLDecoder.decode(pair));
        }
        assertTrue(asked.toString(), asked.contains("vNames=鲁A11111") && asked.contains("vNames=鲁A33333"));
        assertEquals(2, map(main).getMarkers().size());
    }

    private static List<CarTreeText> cars(Activity picker) {
        return (List<CarTreeText>) shadowOf(picker).getResultIntent().getSerializableExtra("cars");
    }

    private static List<String> names(List<CarTreeText> cars) {
        List<String> out = new ArrayList<>();
        for (CarTreeText c : cars) {
            out.add(c.getText());
        }
        return out;
    }

    @Test
    public void search_byPlateAndByCompany_emptyQueryShowsTreeAgain() {
        SelCarsActivity picker = openPicker();
        // After the query text, the path carries the root's deptNum 370100 and deptType 2 from
        // TREE, then a final 0 for a plate search or 1 for a company search, as the two registered
        // paths show.
        serve("/AppService/rest/location/queryVehicleOrCompany/鲁A1/370100/2/0/0", "[\"鲁A11111\",\"鲁A12345\"]");
        serve("/AppService/rest/location/queryVehicleOrCompany/测试物流/370100/2/0/1", "[\"测试物流\"]");
        SearchView search = picker.findViewById(R.id.sv_selCar);
        ListView results = picker.findViewById(R.id.id_search_tree);

        search.setQuery("鲁A1", false);
        waitForRequest("/鲁A1/370100/2/0/0");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.INVISIBLE, tree(picker).getVisibility());
        assertEquals(List.of("鲁A11111", "鲁A12345"), labels(results));

        // An empty query hides the results list and shows the tree again.
        search.setQuery("", false);
        assertEquals(View.VISIBLE, tree(picker).getVisibility());
        assertEquals(View.INVISIBLE, results.getVisibility());

        search.setQuery("测试物流", false);
        waitForRequest("/测试物流/370100/2/0/1");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(List.of("测试物流"), labels(results));
    }

    @Test
    public void chooseOneVehicleAlone_mainScreenCentresOnIt() {
        SelCarsActivity picker = openPicker();
        ListView tree = tree(picker);
        openDept(tree, 1);
        tick(tree, 2);
        tick(tree, 3);
        // With only two vehicles ticked, the single-vehicle choice is refused with a toast about
        // fewer than three vehicles.
        picker.findViewById(R.id.select_one_car).performClick();
        assertEquals("当前已定位车辆少于3辆，功能暂不开放!", ShadowToast.getTextOfLatestToast());

        tick(tree, 4);
        picker.findViewById(R.id.select_one_car).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.mSelectVehicleRv);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        // The dialog's RecyclerView gets no layout pass here, so a holder for item 1 is created
        // and bound by hand and its view is clicked.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        holder.itemView.performClick();

        // Picking item 1 finishes the picker at once with all three ticked vehicles; only the
        // picked one has alone set to 1.
        assertEquals(257, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        List<CarTreeText> cars = cars(picker);
        assertEquals(3, cars.size());
        assertEquals(1, cars.get(1).getAlone());
        assertEquals(0, cars.get(0).getAlone());

        serve("/AppService/rest/location/findCurLocsByvNames", "[{\"vName\":\"鲁A11111\",\"lat\":36.6,\"lng\":117.0,\"speed\":\"0\",\"gpsTime\":\"2024-01-01 10:00:00\"},"
                + "{\"vName\":\"鲁A22222\",\"lat\":36.9,\"lng\":117.5,\"speed\":\"0\",\"gpsTime\":\"2024-01-01 10:00:00\"},"
                + "{\"vName\":\"鲁A33333\",\"lat\":36.2,\"lng\":116.5,\"speed\":\"0\",\"gpsTime\":\"2024-01-01 10:00:00\"}]");
        shadowOf(main).receiveResult(new Intent(main, SelCarsActivity.class), 257, shadowOf(picker).getResultIntent());
        waitForRequest("/findCurLocsByvNames");
        List<Marker> markers = map(main).getMarkers();
        assertEquals(3, markers.size());
        // The main screen zooms to 20 and centres on the alone vehicle, which is the second
        // marker.
        assertEquals(20f, map(main).getMapStatus().zoom, 0.01);
        assertEquals(markers.get(1).getPosition().latitude, map(main).getMapStatus().target.latitude, 1e-9);
        assertEquals(markers.get(1).getPosition().longitude, map(main).getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void billFlag_markedOnTheVehiclesOfAnHkcsAccount() {
        // Flags come back in the order the vehicles were sent, so only the second one, 鲁A22222, is
        // marked.
        serve("/web.mnt/rest/openful/app/getBillVehicleState", "[{\"flag\":\"false\"},{\"flag\":\"true\"},{\"flag\":\"false\"}]");
        serve(SVC + "/user-svc/findUserDeptTree", TREE);
        serve(SVC + "/user-svc/findDeptVNames/4/ab12cd", CARS);
        // Uses the same tree and vehicles as openPicker, but logs in as hkcs; for this account,
        // opening a department also sends its vehicle names to getBillVehicleState.
        main = (BaiduMainActivity) loginToMain(true, "hkcs", "");
        waitForRequest("/findUserDeptTree");
        main.findViewById(R.id.vSelCars).performClick();
        SelCarsActivity picker = follow(main, SelCarsActivity.class);
        settle();
        ListView tree = tree(picker);
        openDept(tree, 1);

        // The department's vehicles are sent as a single comma-joined vehicle_name.
        assertEquals("鲁A11111,鲁A22222,鲁A33333", requests("/getBillVehicleState").get(0).param("vehicle_name"));
        assertEquals(View.GONE, row(tree, 2).findViewById(R.id.if_way_bill).getVisibility());
        assertEquals(View.VISIBLE, row(tree, 3).findViewById(R.id.if_way_bill).getVisibility());
        assertEquals(View.GONE, row(tree, 4).findViewById(R.id.if_way_bill).getVisibility());
    }

    @Test
    public void longPressSixCharDepartment_opensBinZhouBill() {
        SelCarsActivity picker = openPicker();
        ListView tree = tree(picker);
        AdapterView.OnItemLongClickListener longPress = tree.getOnItemLongClickListener();

        // With no department open, position 2 is 二车队. Its eight-character deptNum opens nothing
        // and the long press returns false, but the deptNum is still stored.
        assertFalse(longPress.onItemLongClick(tree, row(tree, 2), 2, 2));
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals("ab12cdef", SharedPreferencesUtil.get(picker, "deptNum"));

        // 一车队's six-character ab12cd opens BinZhouBillActivity, returns true and replaces the
        // stored deptNum.
        assertTrue(longPress.onItemLongClick(tree, row(tree, 1), 1, 1));
        Intent bill = shadowOf(picker).getNextStartedActivity();
        assertEquals(BinZhouBillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("ab12cd", SharedPreferencesUtil.get(picker, "deptNum"));
    }

    @Test
    public void tickedDepartment_ticksAndUnticksAllItsVehicles() {
        SelCarsActivity picker = openPicker();
        ListView tree = tree(picker);
        openDept(tree, 1);
        CheckBox dept = row(tree, 1).findViewById(R.id.cb_item);
        assertEquals(View.VISIBLE, dept.getVisibility());
        // Ticking the department checks its own box and every vehicle row under it.
        dept.performClick();
        for (int i = 2; i <= 4; i++) {
            assertTrue(((CheckBox) row(tree, i).findViewById(R.id.cb_item_car)).isChecked());
        }
        assertTrue(((CheckBox) row(tree, 1).findViewById(R.id.cb_item)).isChecked());

        // Unticking one vehicle clears the department's box, and confirming returns only the two
        // vehicles still ticked.
        tick(tree, 3);
        assertFalse(((CheckBox) row(tree, 1).findViewById(R.id.cb_item)).isChecked());
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals(List.of("鲁A11111", "鲁A33333"), names(cars(picker)));
    }

    @Test
    public void emptyVehicleAnswer_leavesTheTreeClickable() {
        SelCarsActivity picker = openPicker();
        ListView tree = tree(picker);
        // An empty body for the vehicle reply; the tree must still react to clicks afterwards.
        serve(SVC + "/user-svc/findDeptVNames/4/ab12cd", "");
        openDept(tree, 1);
        settle();
        serve(SVC + "/user-svc/findDeptVNames/4/ab12cd", CARS);
        // Cleared so the wait below can only be met by a request sent after the empty answer.
        server.clearRequests();
        // Two clicks on the same department must lead to a new vehicle request; the wait fails if
        // the empty answer left the tree unresponsive.
        tree.performItemClick(row(tree, 1), 1, 1);
        tree.performItemClick(row(tree, 1), 1, 1);
        waitForRequest("/findDeptVNames/4/ab12cd");
    }

    @Test
    public void chosenList_survivesLeavingByTheDimmedArea_cancelButtonEmptiesIt() {
        SelCarsActivity picker = openPicker();
        ListView tree = tree(picker);
        openDept(tree, 1);
        tick(tree, 2);
        picker.findViewById(R.id.btn_confirm).performClick();
        // Kept so it can be handed to the main screen, which then shows one marker.
        Intent chosen = shadowOf(picker).getResultIntent();
        serve("/AppService/rest/location/findCurLocsByvNames", "[{\"vName\":\"鲁A11111\",\"lat\":36.6,\"lng\":117.0,\"speed\":\"0\",\"gpsTime\":\"2024-01-01 10:00:00\"}]");
        shadowOf(main).receiveResult(new Intent(main, SelCarsActivity.class), 257, chosen);
        waitForRequest("/findCurLocsByvNames");

        // reopened, the earlier choice is ticked; leaving by the dimmed area returns nothing
        main.findViewById(R.id.vSelCars).performClick();
        picker = follow(main, SelCarsActivity.class);
        settle();
        tree = tree(picker);
        openDept(tree, 1);
        assertTrue(((CheckBox) row(tree, 2).findViewById(R.id.cb_item_car)).isChecked());
        // view_hide is the dimmed area; leaving through it finishes the picker with no result
        // Intent, so the main screen keeps its one marker.
        picker.findViewById(R.id.view_hide).performClick();
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getResultIntent());
        assertEquals(1, map(main).getMarkers().size());

        // reopened once more, still ticked; the cancel button returns an empty choice and the map is cleared
        main.findViewById(R.id.vSelCars).performClick();
        picker = follow(main, SelCarsActivity.class);
        settle();
        tree = tree(picker);
        openDept(tree, 1);
        assertTrue(((CheckBox) row(tree, 2).findViewById(R.id.cb_item_car)).isChecked());
        // btn_cancle still sets code 257, but with an empty cars list; handed back, that removes
        // every marker.
        picker.findViewById(R.id.btn_cancle).performClick();
        assertEquals(257, shadowOf(picker).getResultCode());
        assertTrue(cars(picker).isEmpty());
        shadowOf(main).receiveResult(new Intent(main, SelCarsActivity.class), 257, shadowOf(picker).getResultIntent());
        settle();
        assertTrue(map(main).getMarkers().isEmpty());
    }

    @Test
    public void phPicker_untickedFleetVehicleStaysOffTheMapAndUntickedOnReopening_cancelMarksIsCancel() {
        // A type-3 root with no child departments, so its vehicles are fetched by /3/370100 and
        // listed right under the root.
        serve(SVC + "/user-svc/findUserDeptTree", "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"测试物流\",\"key\":\"k0\","
                + "\"deptNum\":\"370100\",\"deptType\":\"3\",\"children\":[]}}");
        serve(SVC + "/user-svc/findDeptVNames/3/370100", "{\"vehicles\":[{\"vtype\":\"1\",\"vname\":\"鲁A11111\"},{\"vtype\":\"1\",\"vname\":\"鲁A22222\"}]}");
        // The Ph main screen draws its markers from getAllVehicle, two vehicles here, before the
        // picker is used.
        serve("/AppService/restful/app/getAllVehicle", "[{\"name\":\"测试物流\",\"vehicleteams\":[{\"vehicles\":["
                + "{\"name\":\"鲁A11111\",\"lat\":36.6,\"lng\":117.0,\"speed\":30,\"acc\":1,\"status\":\"行驶\",\"lasttime\":\"2024-03-01 08:00:00\"},"
                + "{\"name\":\"鲁A22222\",\"lat\":36.7,\"lng\":117.1,\"speed\":30,\"acc\":1,\"status\":\"行驶\",\"lasttime\":\"2024-03-01 08:00:00\"}]}]}]");
        PhBaiduMainActivity ph = (PhBaiduMainActivity) loginToMain(false, "bdph", "2");
        BaiduMap phMap = ((MapView) ph.findViewById(R.id.bdMap)).getMap();
        // The markers do not appear at once, so the test waits until both are on the map.
        waitUntil(() -> phMap.getMarkers().size() == 2);

        ph.findViewById(R.id.vSelCars).performClick();
        SelPhCarsActivity picker = follow(ph, SelPhCarsActivity.class);
        waitForRequest("/findDeptVNames/3/370100");
        ListView tree = tree(picker);
        assertEquals(List.of("测试物流", "鲁A11111", "鲁A22222"), labels(tree));
        assertTrue(((CheckBox) row(tree, 1).findViewById(R.id.cb_item_car)).isChecked());   // the fleet starts chosen
        tick(tree, 2);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals(List.of("鲁A11111"), names(cars(picker)));
        // The picker returns the ticked vehicles under cars and the unticked ones under cCars.
        assertEquals(List.of("鲁A22222"), names((List<CarTreeText>) shadowOf(picker).getResultIntent().getSerializableExtra("cCars")));

        server.clearRequests();
        // Handing back the result makes the Ph screen fetch getAllVehicle again and draw only the
        // ticked vehicle.
        shadowOf(ph).receiveResult(new Intent(ph, SelPhCarsActivity.class), 257, shadowOf(picker).getResultIntent());
        waitForRequest("/getAllVehicle");
        waitUntil(() -> phMap.getMarkers().size() == 1);

        ph.findViewById(R.id.vSelCars).performClick();
        picker = follow(ph, SelPhCarsActivity.class);
        waitForRequest("/findDeptVNames/3/370100");
        tree = tree(picker);
        // Reopening keeps the earlier untick of 鲁A22222.
        assertTrue(((CheckBox) row(tree, 1).findViewById(R.id.cb_item_car)).isChecked());
        assertFalse(((CheckBox) row(tree, 2).findViewById(R.id.cb_item_car)).isChecked());
        picker.findViewById(R.id.btn_cancle).performClick();
        assertTrue(cars(picker).isEmpty());
        // Cancelling returns an empty cars list and stores t under isCancel.
        assertEquals("t", SharedPreferencesUtil.get(picker, "isCancel"));
    }
}
