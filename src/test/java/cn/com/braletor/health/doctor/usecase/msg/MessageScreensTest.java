package cn.com.braletor.health.doctor.usecase.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.service.AdvanceNotifyMsgStorage;
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage;
import cn.com.braletor.health.doctor.ui.activity.OnlineSignApplyActivity;
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.AdvanceNotifySecondFragment;
import cn.com.braletor.health.doctor.usecase.msg.chat2.OnlineVideoFragment;
import cn.com.braletor.health.doctor.usecase.msg.latest.LatestMsgsActivity;
import cn.com.braletor.health.doctor.web.MyWebView;

/** The message centre (with the conversations held) and the video call page open as the program opens them. */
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
    public void aHeldConversationIsListedBelowTheNotificationSlots() throws Exception {
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        DatabaseManager.initForUser(301L);
        ChatMsg sent = new ChatMsg();
        sent.setTargetId(42L);
        sent.setText("你好");
        sent.setTime(new Date());
        sent.setFromMe(true);
        ChatMsgStorage.getInstance().insert(sent).subscribe();
        ShadowLooper.idleMainLooper();

        LatestMsgsActivity activity = Robolectric.buildActivity(LatestMsgsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.chatMsgListView);
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getChildCount()); // the header with the slots, then the conversation, both on screen
        assertEquals("你好", ((TextView) list.getChildAt(1).findViewById(R.id.contentTv)).getText().toString());
    }

    /** Stores one notice of the type with its parameters and opens that type's notices, as 消息 does. */
    private static KotlinFragmentUnFoldActivity openNotices(long id, int type, String parameters) {
        Application app = RuntimeEnvironment.getApplication();
        PiPiApplicationProxy.init(app);
        DatabaseManager.initForUser(301L);
        AdvanceNotifyMsg msg = new AdvanceNotifyMsg();
        msg.setId(id);
        msg.setType(type);
        msg.setCreated(new Date());
        msg.setParames(parameters);
        AdvanceNotifyMsgStorage.getInstance().insert(msg).subscribe();
        Intent intent = new Intent(app, KotlinFragmentUnFoldActivity.class).putExtra("extra_tag_type", type)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, AdvanceNotifySecondFragment.class.getName());
        return Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
    }

    /** A sign application's 查看签约申请列表>>> opens the applications, not the one application. */
    @Test
    public void aSignApplicationNoticeLinksToTheApplications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KotlinFragmentUnFoldActivity activity = openNotices(5L, 14, "{\"applyId\":\"12\",\"userName\":\"李四\"}");
        ServerScreenTestBase.waitFor(() -> activity.findViewById(R.id.itemClickTv) != null);
        ServerScreenTestBase.tap(activity, "查看签约申请列表>>>");
        assertEquals(OnlineSignApplyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A renewal notice that names no count shows 0 due, not "null". */
    @Test
    public void aRenewalNoticeWithoutItsCountShowsNoneDue() throws Exception {
        KotlinFragmentUnFoldActivity activity = openNotices(6L, 11, "{}");
        ServerScreenTestBase.waitFor(() -> activity.findViewById(R.id.secondaryContentTv) != null);
        assertEquals("0人", ((TextView) activity.findViewById(R.id.secondaryContentTv)).getText().toString());
    }

    @Test
    public void theVideoCallPageJoinsTheMessagesRoom() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ServerConfig config = new ServerConfig();
        config.setVideoHttpUrl("http://video.test:8080"); // the page comes from the server the settings name
        PreferenceUtil.edit().setServerConfig(config).commit2();
        Intent intent = new Intent(app, KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, OnlineVideoFragment.class.getName())
                .putExtra("roomId", "room 7");
        KotlinFragmentUnFoldActivity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        OnlineVideoFragment fragment = (OnlineVideoFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        ViewGroup content = fragment.getView().findViewById(R.id.contentView);
        MyWebView web = (MyWebView) content.getChildAt(0);
        String url = shadowOf(web.getView()).getLastLoadedUrl();
        assertEquals("http://video.test:8080/mediasoup/public/index.html", url.substring(0, url.indexOf('?')));
        assertEquals("room 7", Uri.parse(url).getQueryParameter("roomId"));
    }

    /** 服务通知's pull-down asks the server's notices again, shows the one it got meanwhile, and its spinner stops. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames
    public void aPullDownOnTheServiceNoticesFetchesThemAndEnds() throws Exception {
        class Stand extends ServerScreenTestBase { // the app pointed at a fresh stand-in server, which gets a notice
            void notice(String json) throws Exception {
                post(server, "/phisb/notice/add", json);
            }
        }
        Stand stand = new Stand();
        stand.setUp();
        DatabaseManager.initForUser(301L);
        ShadowView.setUseRealViewAnimations(true); // the spinner tells its listener as its animation ends, as drawn frames run it
        ShadowView.setUseRealDrawTraversals(true);
        try {
            LatestMsgsActivity msgs = Robolectric.buildActivity(LatestMsgsActivity.class).setup().get();
            ServerScreenTestBase.tap(msgs, "服务通知");
            KotlinFragmentUnFoldActivity notices = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, shadowOf(msgs).getNextStartedActivity()).setup().get();
            for (int i = 0; i < 20; i++) { // the screen's own first fetch of the notices ends
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            stand.notice("{\"type\":11,\"content\":\"王五的签约将到期\",\"created\":\"2026-01-02 00:00:00\"}");
            View list = notices.findViewById(R.id.recycler_view);
            int[] xy = new int[2];
            list.getLocationInWindow(xy);
            ServerScreenTestBase.drag(list.getRootView(), xy[0] + 100, xy[1] + 20, xy[1] + 620);
            SwipeRefreshLayout frame = notices.findViewById(R.id.refresh_layout);
            for (int k = 0; k < 60 && (frame.isRefreshing() || !ServerScreenTestBase.shown(notices, "王五的签约将到期")); k++) { // the frames while the spinner settles and the notices are read
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            }
            assertTrue(ServerScreenTestBase.shown(notices, "王五的签约将到期"));
            assertFalse(frame.isRefreshing());
        } finally {
            ShadowView.setUseRealViewAnimations(false);
            ShadowView.setUseRealDrawTraversals(false);
            stand.tearDown();
        }
    }
}
