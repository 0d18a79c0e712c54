/*
 * Hosts the safety-management section, where the bottom bar nav_view switches among four top-level
 * destinations in nav_host_fragment. The app bar is hidden and the status bar is set to
 * title_color.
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

public class SafeManageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar and status bar are set up before the layout is inflated, but findViewById
        // and findNavController below need the layout, so they must stay after setContentView.
        getSupportActionBar().hide();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.title_color));
        setContentView(R.layout.activity_safe_manage);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_net_control, R.id.navigation_statistical_analysis, R.id.navigation_access_code, R.id.navigation_net_bill)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // Bottom-bar item ids must match destination ids in the graph for a tap to navigate.
        NavigationUI.setupWithNavController(navView, navController);
    }
}
