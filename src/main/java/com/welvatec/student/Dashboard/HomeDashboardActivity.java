/*
 * Switches the single container between a new HomeFragment and a new SettingFragment as the two
 * tab views are clicked. Each click builds a fresh fragment and replaces whatever the container
 * holds, so tab state is not kept between switches.
 */
package com.welvatec.student.Dashboard;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welvatec.student.Dashboard.DashboardFragments.HomeFragment;
import com.welvatec.student.Dashboard.DashboardFragments.SettingFragment;
import com.welvatec.student.R;

/**
 * Hosts the Home and Settings tabs, Home first.
 */
public class HomeDashboardActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dashboard);
        findViewById(R.id.homeTab).setOnClickListener(this);
        findViewById(R.id.settingTab).setOnClickListener(this);
        // On recreation the fragment manager restores the shown fragment itself; replacing it here
        // would reset the screen to Home.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not from homeTab opens Settings, since only the two tab views carry
        // this listener.
        showFragment(v.getId() == R.id.homeTab ? new HomeFragment() : new SettingFragment());
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
