package cn.com.braletor.health.doctor.usecase.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.usecase.msg.chat2.OnlineVideoFragment;
import cn.com.braletor.health.doctor.usecase.msg.latest.LatestMsgsActivity;
import cn.com.braletor.health.doctor.web.MyWebView;

/** C1, C3: the message centre and the video call page open as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    @Test
    public void latestMessagesShowTheNotificationSlots() {
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        DatabaseManager.initForUser(301L);
        LatestMsgsActivity activity = Robolectric.buildActivity(LatestMsgsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup sys = activity.findViewById(R.id.sysMsgLayout);
        assertNotNull(sys.findViewById(R.id.headPortraitIv));
    }

    @Test
    public void theVideoCallPageJoinsTheMessagesRoom() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, OnlineVideoFragment.class.getName())
                .putExtra("roomId", "room 7");
        KotlinFragmentUnFoldActivity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        OnlineVideoFragment fragment = (OnlineVideoFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        ViewGroup content = fragment.getView().findViewById(R.id.contentView);
        MyWebView web = (MyWebView) content.getChildAt(0);
        String url = shadowOf(web.getView()).getLastLoadedUrl();
        assertEquals("room 7", Uri.parse(url).getQueryParameter("roomId"));
    }
}
