/*
 * Closes itself in onCreate without setting any content, so launching it only briefly starts and
 * ends an activity.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class NotificationPendingActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
