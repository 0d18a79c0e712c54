/*
 * Robolectric tests of the traffic-violation screens, built on AppTestSupport. Each test saves a
 * login, stubs server responses by path with serve, starts WeizhangActivity and follows the
 * activities it launches. The assertions check the UI (list counts, row texts, toasts, visibility)
 * and the parameters that requests records for each path. waitForRequest is called on a path
 * before the screen's results are read.
 */
package com.raldeno.jiutong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Traffic violations: the menu, the saved cars and their violations, adding a car. */
public class WeizhangActivityTest extends AppTestSupport {

    /**
     * Common path prefix of the violation endpoints; each endpoint name is appended to it.
     */
    private static final String VIO = "/web.mnt/rest/openful/app/vioSurveil/";

    /**
     * populateItems makes the ListView create its child views, since getChildAt returns nothing
     * before layout; the click then goes through the normal item-click path with the adapter's id.
     */
    private static void clickRow(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
    }

    /** The list view of the popup window last shown over {@code activity}. */
    private static ListView popupList(Activity activity) {
        // Popups are separate windows, so they are found through the shadow window manager rather
        // than the activity's own view tree.
        ShadowWindowManagerImpl wm = Shadow.extract((WindowManagerImpl) activity.getWindowManager());
        List<View> views = wm.getViews();
        // Walks from the most recently added window backwards, so the latest popup that holds
        // lvString wins.
        for (int i = views.size() - 1; i >= 0; i--) {
            View list = views.get(i).findViewById(R.id.lvString);
            if (list != null) {
                return (ListView) list;
            }
        }
        throw new AssertionError("no popup shown");
    }

    @Test
    public void savedCarOpensItsViolations() {
        saveLogin(true, "wzuser", "Test1234");
        serve(VIO + "queryPersonalCars", "[{\"carNum\":\"鲁E12345\"},{\"carNum\":\"鲁E67890\"}]");
        serve(VIO + "queryRecord", "[{\"hphm\":\"鲁E67890\",\"wfsj\":\"2024-03-01 10:20:00\",\"wfdz\":\"东营南一路\"}]");

        WeizhangActivity menu = start(WeizhangActivity.class, new Intent());
        menu.findViewById(R.id.tv_car_add_search).performClick();
        WeizhangSearchAddActivity cars = follow(menu, WeizhangSearchAddActivity.class);
        waitForRequest(VIO + "queryPersonalCars");
        // The car list is requested with the saved login's user name.
        assertEquals("wzuser", requests(VIO + "queryPersonalCars").get(0).param("userName"));
        ListView carList = cars.findViewById(R.id.ptfAll);
        assertEquals(2, carList.getAdapter().getCount());

        // Row 1 is the second stubbed car, so its plate is the one the search must send.
        clickRow(carList, 1);
        WeizhangSearchActivity search = follow(cars, WeizhangSearchActivity.class);
        waitForRequest(VIO + "queryRecord");
        assertEquals("鲁E67890", requests(VIO + "queryRecord").get(0).param("carNum"));
        // Opened from a saved car, the search screen shows the title bar and hides the plate
        // input.
        assertEquals(View.GONE, search.findViewById(R.id.ly_search).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ly_title).getVisibility());
        ListView found = search.findViewById(R.id.ptfAll);
        shadowOf(found).populateItems();
        List<String> row = texts(found.getChildAt(0));
        // The date and time of wfsj are split onto two lines in the row's second text.
        assertEquals("2024-03-01\n10:20:00", row.get(1));
        assertTrue(row.contains("东营南一路"));
    }

    @Test
    public void searchByPlateRefusesAnEmptyPlate() {
        saveLogin(true, "wzuser", "Test1234");
        serve(VIO + "queryRecord", "[{\"hphm\":\"鲁E11111\",\"wfsj\":\"2024-03-02 08:00:00\",\"wfdz\":\"西城\"}]");
        WeizhangActivity menu = start(WeizhangActivity.class, new Intent());
        menu.findViewById(R.id.tv_car_search).performClick();
        WeizhangSearchActivity search = follow(menu, WeizhangSearchActivity.class);

        search.findViewById(R.id.btn_search).performClick();
        // An empty plate only raises a toast; no queryRecord request is recorded.
        assertEquals(search.getString(R.string.search_weizhang), ShadowToast.getTextOfLatestToast());
        assertTrue(requests(VIO + "queryRecord").isEmpty());

        ((EditText) search.findViewById(R.id.edSearch)).setText("鲁E11111");
        search.findViewById(R.id.btn_search).performClick();
        waitForRequest(VIO + "queryRecord");
        assertEquals(1, ((ListView) search.findViewById(R.id.ptfAll)).getAdapter().getCount());

        // a plate with no violations shows none, not the last plate's
        serve(VIO + "queryRecord", "[]");
        // Clearing the recorded requests means the following wait and checks see only the third
        // search.
        server.clearRequests();
        ((EditText) search.findViewById(R.id.edSearch)).setText("鲁E22222");
        search.findViewById(R.id.btn_search).performClick();
        waitForRequest(VIO + "queryRecord");
        // Zero rows shows that the earlier result was replaced, not kept.
        assertEquals(0, ((ListView) search.findViewById(R.id.ptfAll)).getAdapter().getCount());
    }

    @Test
    public void addCarNeedsPlateAndTypeThenSendsTheTypeCode() {
        saveLogin(true, "wzuser", "Test1234");
        serve(VIO + "insertRecord", "{\"code\":\"0\"}");
        WeizhangActivity menu = start(WeizhangActivity.class, new Intent());
        menu.findViewById(R.id.tv_car_add).performClick();
        WeizhangAddActivity add = follow(menu, WeizhangAddActivity.class);

        add.findViewById(R.id.btn_add).performClick();
        // Validation runs plate first, then type; neither failure sends insertRecord.
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_carnum)).setText("鲁E22222");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast());
        assertTrue(requests(VIO + "insertRecord").isEmpty());

        add.findViewById(R.id.ly_car_type).performClick();
        ListView types = popupList(add);
        // The type popup offers three choices; row 1 is shown as 小型汽车 and sent as code 02.
        assertEquals(3, types.getAdapter().getCount());
        clickRow(types, 1);
        assertEquals("小型汽车", ((TextView) add.findViewById(R.id.tv_car_type)).getText().toString());

        add.findViewById(R.id.btn_add).performClick();
        waitForRequest(VIO + "insertRecord");
        standin.PlatformServer.Request sent = requests(VIO + "insertRecord").get(0);
        // The request must be a POST carrying the plate, the type code and the logged-in user
        // name.
        assertEquals("POST", sent.method);
        assertEquals("鲁E22222", sent.param("carNum"));
        assertEquals("02", sent.param("carType"));
        assertEquals("wzuser", sent.param("userName"));
        // The success toast appears after the server answers with code 0.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
