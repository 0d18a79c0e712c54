/*
 * Hosts the production-operation section. A bottom navigation bar switches among four destinations
 * inside the nav_host_fragment_produce host, while the status bar takes title_color and the app
 * bar is hidden.
 */
package com.raldeno.jiutong.company;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.utils.StatusBarUtils;

public class ProduceOperateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_operate);
        // The bar is hidden, yet it is still wired to the NavController below, so it follows
        // destination titles while staying off screen.
        getSupportActionBar().hide();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.title_color));
        BottomNavigationView navView = findViewById(R.id.nav_view_produce);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_vehicle_capacity, R.id.navigation_medium_load, R.id.navigation_operation_rank,R.id.navigation_comprehensive_rank)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_produce);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // Bottom-menu item ids must match destination ids in the graph for taps to navigate;
        // because the four ids above are top-level, no Up arrow is shown for them.
        NavigationUI.setupWithNavController(navView, navController);
    }
}
