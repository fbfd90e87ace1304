/*
 * Common base screen: every subclass calls Utils.Display.setImmersive with both flags false and
 * sets brightness to 0.75 twice in onCreate, after super.onCreate; onDestroy and
 * onConfigurationChanged only delegate.
 */
package cn.com.drarinor.hsbscan;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.com.drarinor.hsbscan.helper.Utils;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These run after super.onCreate, so the window already exists when the display settings
        // are applied.
        Utils.Display.setImmersive(this, false, false);
        Utils.Display.setBrightness(this, 0.75f, 0.75f);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
