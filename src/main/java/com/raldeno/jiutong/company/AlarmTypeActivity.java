/*
 * Displays the activity_alarm_type layout and nothing else; the company screen's first three grid
 * tiles open it.
 */
package com.raldeno.jiutong.company;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raldeno.jiutong.R;

public class AlarmTypeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_type);
    }
}
