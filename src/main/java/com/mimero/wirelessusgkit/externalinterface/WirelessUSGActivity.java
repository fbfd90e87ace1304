package com.mimero.wirelessusgkit.externalinterface;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.mimero.wirelessusgkit.view.WirelessUSGFragment;

/**
 * Full-screen host of the ultrasound screen for apps that start it as an activity.
 */
public class WirelessUSGActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new WirelessUSGFragment())
                    .commit();
        }
    }
}
