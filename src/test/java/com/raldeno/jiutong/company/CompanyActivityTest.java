/*
 * Exercises CompanyActivity under Robolectric: its title, the basic-info screen, the safety screen
 * with its four bottom-navigation tabs, the production screen, and the deal list, where only the
 * three alarm entries open a screen. shown() and title() read the current destination of a
 * navigation host and its own title view, and each screen is reached from the dashboard by
 * clicking and following the started activity.
 */
package com.raldeno.jiutong.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.AppTestSupport;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.produceFg.TransportFragment;
import com.raldeno.jiutong.safeFg.AccessCodeFragment;
import com.raldeno.jiutong.safeFg.NetBillFragment;
import com.raldeno.jiutong.safeFg.NetControlFragment;
import com.raldeno.jiutong.safeFg.StatisticalAnalysisFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The enterprise dashboard: its menu, the safety and production screens and their tabs. */
public class CompanyActivityTest extends AppTestSupport {

    /** The fragment the navigation host of {@code activity} shows now. */
    private static Fragment shown(FragmentActivity activity, int hostId) {
        // Settles first, so a tab switch has finished before the current destination is read.
        settle();
        // The host's child fragment manager holds the destinations; its primary navigation
        // fragment is the one on screen.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(hostId);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String title(Fragment fragment) {
        // Each destination fragment has its own vTitle, separate from the activity's.
        return ((TextView) fragment.getView().findViewById(R.id.vTitle)).getText().toString();
    }

    @Test
    public void dashboardOpensItsScreensAndTheirTabs() {
        CompanyActivity company = start(CompanyActivity.class, new Intent());
        assertEquals("样板物流集团", ((TextView) company.findViewById(R.id.vTitle)).getText().toString());

        company.findViewById(R.id.companyBasic).performClick();
        Activity basic = follow(company, CompanyBasicActivity.class);
        // Searches every text in the window, so the name may appear in any view.
        assertTrue(texts(basic.getWindow().getDecorView()).contains("样板物流集团"));

        company.findViewById(R.id.safe).performClick();
        SafeManageActivity safe = follow(company, SafeManageActivity.class);
        Fragment tab = shown(safe, R.id.nav_host_fragment);
        assertTrue(tab instanceof NetControlFragment);
        assertEquals("联网联控", title(tab));
        // The order of these labels is the order of the bottom-navigation items.
        assertEquals(Arrays.asList("联网联控", "统计分析", "通行码", "电子运单"), texts(safe.findViewById(R.id.nav_view)));
        safe.findViewById(R.id.navigation_statistical_analysis).performClick();
        assertTrue(shown(safe, R.id.nav_host_fragment) instanceof StatisticalAnalysisFragment);
        safe.findViewById(R.id.navigation_access_code).performClick();
        assertEquals("通行码", title(shown(safe, R.id.nav_host_fragment)));
        assertTrue(shown(safe, R.id.nav_host_fragment) instanceof AccessCodeFragment);
        safe.findViewById(R.id.navigation_net_bill).performClick();
        assertTrue(shown(safe, R.id.nav_host_fragment) instanceof NetBillFragment);

        company.findViewById(R.id.produce).performClick();
        ProduceOperateActivity produce = follow(company, ProduceOperateActivity.class);
        Fragment transport = shown(produce, R.id.nav_host_fragment_produce);
        assertTrue(transport instanceof TransportFragment);
        assertEquals("车辆运力", title(transport));
    }

    @Test
    public void alarmEntriesOpenTheAlarmTypesAndTheOthersDoNothing() {
        CompanyActivity company = start(CompanyActivity.class, new Intent());
        RecyclerView deals = company.findViewById(R.id.dealRyv);
        settle();
        // Five entries: three alarm levels, then check and notice entries.
        assertEquals(5, deals.getAdapter().getItemCount());
        List<String> labels = texts(deals);
        assertEquals(List.of("一级报警", "二级预警", "三级报警", "检查抽查", "通知下发"), labels);

        // Each follow takes the activity started by its own click, so every alarm entry must start
        // AlarmTypeActivity by itself.
        for (int i = 0; i < 3; i++) {
            deals.getChildAt(i).performClick();
            follow(company, AlarmTypeActivity.class);
        }
        deals.getChildAt(3).performClick();
        deals.getChildAt(4).performClick();
        // Nothing was started by the last two entries.
        assertNull(shadowOf(company).getNextStartedActivity());
    }
}
