package cn.com.braletor.health.doctor.ui.activity.result;

import android.content.Intent;

/** What ActivityResultProxy starts, and where its result goes. */
public interface ActivityProxyListener {

    Intent createIntent();

    void onResult(int resultCode, Intent data);
}
