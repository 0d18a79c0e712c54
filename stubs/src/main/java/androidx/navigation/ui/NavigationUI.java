// Stand-in for androidx.navigation:navigation-ui's NavigationUI (navigation-ui is not served on Maven Central),
// written against navigation-runtime/navigation-common (served): ties the action bar title/Up button and a bottom
// navigation bar to a NavController.
package androidx.navigation.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

public final class NavigationUI {

    private NavigationUI() {
    }

    /**
     * On each destination change, shows the destination's label as the action bar title and an Up
     * button unless the destination is top-level in {@code configuration}.
     */
    public static void setupActionBarWithNavController(@NonNull AppCompatActivity activity,
                                                       @NonNull NavController navController,
                                                       @NonNull final AppBarConfiguration configuration) {
        final WeakReference<AppCompatActivity> activityRef = new WeakReference<>(activity);
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller,
                                             @NonNull NavDestination destination, @Nullable Bundle arguments) {
                // The library leaves the title and Up button alone for FloatingWindow
                // destinations, such as dialogs; this stub updates them for every destination.
                AppCompatActivity host = activityRef.get();
                if (host == null) {
                    controller.removeOnDestinationChangedListener(this);
                    return;
                }
                ActionBar actionBar = host.getSupportActionBar();
                if (actionBar == null) {
                    return;
                }
                // The label is set as given. The library first replaces {argument} placeholders
                // with values from the arguments.
                CharSequence label = destination.getLabel();
                if (label != null) {
                    actionBar.setTitle(label);
                }
                actionBar.setDisplayHomeAsUpEnabled(!isTopLevel(destination, configuration));
            }
        });
    }

    /**
     * A tap on a menu item navigates to the destination with the item's id (popping back to the
     * graph's start destination); each destination change checks the matching menu item.
     */
    public static void setupWithNavController(@NonNull BottomNavigationView navigationView,
                                              @NonNull final NavController navController) {
        navigationView.setOnItemSelectedListener(item -> onNavDestinationSelected(item, navController));
        final WeakReference<BottomNavigationView> viewRef = new WeakReference<>(navigationView);
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller,
                                             @NonNull NavDestination destination, @Nullable Bundle arguments) {
                BottomNavigationView view = viewRef.get();
                if (view == null) {
                    controller.removeOnDestinationChangedListener(this);
                    return;
                }
                Menu menu = view.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (matchesDestination(destination, item.getItemId())) {
                        item.setChecked(true);
                    }
                }
            }
        });
    }

    /** Navigates to the destination whose id is the item's id; false if the graph has no such destination. */
    public static boolean onNavDestinationSelected(@NonNull MenuItem item, @NonNull NavController navController) {
        NavOptions.Builder builder = new NavOptions.Builder().setLaunchSingleTop(true);
        NavGraph graph = navController.getGraph();
        // Always pops to the graph's start id, with no animations or saved state. The library
        // skips the pop for CATEGORY_SECONDARY items and pops to the nested start destination.
        builder.setPopUpTo(graph.getStartDestination(), false);
        try {
            navController.navigate(item.getItemId(), null, builder.build());
        } catch (IllegalArgumentException e) {
            return false;
        }
        NavDestination current = navController.getCurrentDestination();
        return current != null && matchesDestination(current, item.getItemId());
    }

    private static boolean matchesDestination(NavDestination destination, int destinationId) {
        for (NavDestination d = destination; d != null; d = d.getParent()) {
            if (d.getId() == destinationId) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTopLevel(NavDestination destination, AppBarConfiguration configuration) {
        for (NavDestination d = destination; d != null; d = d.getParent()) {
            if (configuration.getTopLevelDestinations().contains(d.getId())) {
                return true;
            }
        }
        return false;
    }
}
