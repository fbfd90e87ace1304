package com.jalrevik.asynctask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalrevik.bean.BaseMsgBean;
import com.jalrevik.bean.ReturnBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The firmware-update tasks: what the caller is told and what is written to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTasksTest {

    @Test
    public void accessTokenOfflineReportsFailureOnceOnTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        final List<Thread> failures = new ArrayList<>();
        GetAccessTokenTask task = new GetAccessTokenTask(context);
        task.setAsyncResponse(new AsyncResponse<ReturnBean<BaseMsgBean>>() {
            @Override
            public void onDataReceivedSuccess(ReturnBean<BaseMsgBean> msg) {
            }

            @Override
            public void onDataReceivedFailed() {
                failures.add(Thread.currentThread());
            }

            @Override
            public void onDataReceivedAndDefaultData(ReturnBean<BaseMsgBean> msg) {
            }
        });

        task.execute("code", "version");
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures.size());
        assertEquals(Looper.getMainLooper().getThread(), failures.get(0));
    }
}
