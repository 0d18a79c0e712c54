package com.raldeno.jiutong.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.activity.SelCarsActivity;
import com.raldeno.jiutong.bean.CarTreeText;

import com.raldeno.jiutong.service.LocationUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Issue 5: picking the vehicles the main screen shows (SelCarsActivity from BaiduMainActivity, SelPhCarsActivity from the Ph screens). */
public class VehiclePickerTest extends AppTestSupport {

    private static final String SVC = "/hy.mobile.rest.svc";
    private static final String TREE = "{\"invokeStatus\":true,\"orgTree\":{\"name\":\"测试物流\",\"key\":\"k0\",\"deptNum\":\"370100\",\"deptType\":\"2\","
            + "\"children\":[{\"key\":\"k1\",\"name\":\"一车队\",\"deptNum\":\"ab12cd\",\"deptType\":\"4\",\"children\":[]},"
            + "{\"key\":\"k2\",\"name\":\"二车队\",\"deptNum\":\"ab12cdef\",\"deptType\":\"4\",\"children\":[]}]}}";
    private static final String CARS = "{\"vehicles\":[{\"vtype\":\"1\",\"vname\":\"鲁A11111\"},{\"vtype\":\"1\",\"vname\":\"鲁A22222\"},"
            + "{\"vtype\":\"1\",\"vname\":\"鲁A33333\"}]}";

    private BaiduMainActivity main;

    /** Logs in to BaiduMainActivity (its start caches the tree) and opens the picker from vSelCars. */
    private SelCarsActivity openPicker() {
        serve(SVC + "/user-svc/findUserDeptTree", TREE);
        serve(SVC + "/user-svc/findDeptVNames/4/ab12cd", CARS);
        main = (BaiduMainActivity) loginToMain(true, "lktest", "");
        waitForRequest("/findUserDeptTree");
        main.findViewById(R.id.vSelCars).performClick();
        SelCarsActivity picker = follow(main, SelCarsActivity.class);
        settle();
        return picker;
    }

    private static ListView tree(Activity picker) {
        return picker.findViewById(R.id.id_tree);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> labels(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((CarTreeText) list.getAdapter().getItem(i)).getText());
        }
        return out;
    }

    /** Opens the department at {@code position} and waits for its vehicles. */
    private static void openDept(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        waitForRequest("/findDeptVNames/4/ab12cd");
    }

    private static void tick(ListView list, int position) {
        row(list, position).findViewById(R.id.ll_item).performClick();
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.bdMap)).getMap();
    }

    /** The main screens bind LocationUpdateService once vehicles are chosen: Robolectric hands over its binder. */
    private static void bindableLocationService() {
        LocationUpdateService service = Robolectric.buildService(LocationUpdateService.class).get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationUpdateService.class), service.onBind(null));
    }

    @Test
    public void browseTickConfirm_mainScreenShowsChosenVehicles() {
        SelCarsActivity picker = openPicker();
        ListView tree = tree(picker);
        assertEquals(List.of("测试物流", "一车队", "二车队"), labels(tree));

        openDept(tree, 1);
        assertEquals(List.of("测试物流", "一车队", "鲁A11111", "鲁A22222", "鲁A33333", "二车队"), labels(tree));
        tick(tree, 2);
        tick(tree, 4);
        picker.findViewById(R.id.btn_confirm).performClick();

        assertEquals(257, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        List<CarTreeText> cars = (List<CarTreeText>) result.getSerializableExtra("cars");
        assertEquals(2, cars.size());

        serve("/AppService/rest/location/findCurLocsByvNames", "[{\"vName\":\"鲁A11111\",\"lat\":36.6,\"lng\":117.0,\"speed\":\"30\",\"gpsTime\":\"2024-01-01 10:00:00\"},"
                + "{\"vName\":\"鲁A33333\",\"lat\":36.7,\"lng\":117.1,\"speed\":\"0\",\"gpsTime\":\"2024-01-01 10:00:00\"}]");
        bindableLocationService();
        shadowOf(main).receiveResult(new Intent(main, SelCarsActivity.class), 257, result);
        waitForRequest("/findCurLocsByvNames");
        List<String> asked = new ArrayList<>();
        for (String pair : requests("/findCurLocsByvNames").get(0).query.split("&")) {
            asked.add(java.net.URLDecoder.decode(pair));
        }
        assertTrue(asked.toString(), asked.contains("vNames=鲁A11111") && asked.contains("vNames=鲁A33333"));
        assertEquals(2, map(main).getMarkers().size());
    }
}
