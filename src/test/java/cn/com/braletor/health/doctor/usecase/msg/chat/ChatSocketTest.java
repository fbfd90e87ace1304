package cn.com.braletor.health.doctor.usecase.msg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.woniu.com.eventbuse.RxBus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.network.socket.TcpSocketManager;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.msg.chat2.ChatFragment2;
import cn.com.braletor.health.doctor.usecase.msg.latest.LatestMsgsActivity;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).addAccount("13900000007", "123456").addAccount("13900000042", "123456");
        server.start();
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        ServerConfig config = JsonCodec.nonNullMapper.readValue("{\"serverSocketPort\":" + server.chatPort() + "}", ServerConfig.class);
        config.setServerHttpUrlApi(server.baseUrl());
        config.setServerHttpUrlAttachment(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
        other = doctorId("13900000042");
        me = signIn("13900000007");
        // as InitializationAssistant does after login
        TcpSocketManager.getInstance().setHost(server.host());
        TcpSocketManager.getInstance().connect();
    }

    private long me;
    private long other;

    /** The doctor signs in on this phone: the app works on that doctor's data from then on. */
    private long signIn(String phone) throws Exception {
        long id = doctorId(phone);
        PreferenceUtil.edit().setLatestUserId(id).commit2();
        DatabaseManager.initForUser(id);
        return id;
    }

    @After
    public void tearDown() {
        server.stop();
        RxBus.unSubscribeAll(); // the screens a test leaves open would take the next test's chat events
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The id of the doctor who signs in with this phone, as the login token carries it. */
    @SuppressWarnings("unchecked")
    private long doctorId(String phone) throws Exception {
        String reply = ServerScreenTestBase.postForm(server, "/sign/sso/pass", "loginId=" + phone + "&pass=" + md5("123456"));
        Map<String, Object> data = (Map<String, Object>) JsonCodec.nonNullMapper.readValue(reply, Map.class).get("data");
        String payload = String.valueOf(data.get("token")).split("\\.")[1];
        return Long.parseLong(String.valueOf(JsonCodec.nonNullMapper.readValue(Base64.getDecoder().decode(payload), Map.class).get("id")));
    }

    /**
     * A text typed in the chat page goes out on the socket as one frame; the server numbers it and
     * answers in the same format. The page learns who the other doctor is from the server and shows
     * the message sent to them; the other doctor's message centre fetches it as received from the
     * sender.
     */
    @Test
    public void textMessageReachesTheServerAndIsAnswered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extra_user_id", other);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ChatFragment2 fragment = (ChatFragment2) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        MyToolbar toolbar = fragment.requireView().findViewById(R.id.toolbar);
        for (int i = 0; i < 200 && !"13900000042".equals(String.valueOf(toolbar.getTitle())); i++) { // the page has learnt who the other doctor is
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("13900000042", String.valueOf(toolbar.getTitle()));
        ((EditText) fragment.requireView().findViewById(R.id.editText)).setText("你好");
        fragment.requireView().findViewById(R.id.sendTextTv).performClick();
        String answer = null;
        for (int i = 0; i < 200 && (answer == null || fragment.getAdapter().getItemCount() == 0 || fragment.getAdapter().getItem(0).getSendStatus() != 1); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TcpSocketManager")) {
                if (item.msg.startsWith("received ")) answer = item.msg;
            }
        }
        assertTrue(String.valueOf(answer), answer != null && answer.contains("\"text\":\"你好\"") && answer.contains("\"targetId\":" + other) && answer.contains("\"idOnServer\":"));
        assertEquals(1, fragment.getAdapter().getItemCount());
        assertEquals("你好", fragment.getAdapter().getItem(0).getText());
        assertEquals(Byte.valueOf((byte) 1), fragment.getAdapter().getItem(0).getSendStatus()); // marked sent when the server answered

        // the other doctor signs in; their message centre fetches the message as received from the sender
        List<ChatMsg> received = receivedBy("13900000042");
        assertEquals(1, received.size());
        assertEquals("你好", received.get(0).getText());
        assertEquals(Long.valueOf(me), received.get(0).getTargetId());
        assertEquals(Boolean.FALSE, received.get(0).isFromMe());
    }

    /**
     * A voice recorded on the chat page's voice panel goes out with its file, uploaded as the app's
     * attachments are: the other doctor fetches the message with the file's path on the server,
     * and his chat with the sender shows it as a voice row with its length.
     */
    @Test
    public void voiceMessageReachesTheOtherDoctorWithItsFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extra_user_id", other);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ChatFragment2 fragment = (ChatFragment2) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        fragment.requireView().findViewById(R.id.voiceBtn).performClick();
        assertTrue(fragment.requireView().findViewById(R.id.voiceChatToolView).isShown());
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.aac");
        Files.write(voice.toPath(), "aac frames".getBytes(StandardCharsets.UTF_8));
        fragment.onVoiceRecorded(voice.getPath(), 2000); // as the panel hands on a recording
        for (int i = 0; i < 200 && !ShadowLog.getLogsForTag("TcpSocketManager").stream().anyMatch(l -> l.msg.contains("\\\"path\\\"")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        List<ChatMsg> received = receivedBy("13900000042");
        ChatActivity his = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("extra_user_id", me)).setup().get();
        RecyclerView rows = his.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && rows.getChildCount() == 0; i++) { // the conversation is read from storage off the main thread
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("2\"", ((TextView) rows.getChildAt(0).findViewById(R.id.mVoiceLengthTv)).getText().toString());
        Attachment file = ((ChatFragment2) his.getFragmentManager().findFragmentById(R.id.content_frame)).getAdapter().getItem(0).getAttachment();
        assertEquals("aac frames", new String(new URL(server.baseUrl() + file.getRemotePath()).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * The chat of fragment_chat.xml (ChatFragment, hosted as StartUpFragmentActivity hosts a fragment)
     * opens with the 20 newest of 22 messages; a finger's pull-down on the list shows the two oldest.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames
    public void aPullDownOnTheChatShowsTheOlderMessages() throws Exception {
        try (Socket s = new Socket(server.host(), server.chatPort())) { // this doctor writes 22 messages to the other
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(s.getInputStream());
            for (int i = 1; i <= 22; i++) {
                if (i == 3) Thread.sleep(1100); // the two oldest a second before the others
                byte[] f = ("{\"targetId\":" + other + ",\"targetType\":1,\"contentType\":1,\"text\":\"消息" + i + "\"}").getBytes(StandardCharsets.UTF_8);
                out.writeInt(f.length);
                out.write(f);
                in.readFully(new byte[in.readInt()]); // the server's answer: the message is held
            }
        }
        receivedBy("13900000042");
        ShadowView.setUseRealViewAnimations(true); // the spinner tells its listener as its animation ends, as drawn frames run it
        ShadowView.setUseRealDrawTraversals(true);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartUpFragmentActivity.class).putExtra("extra_user_id", me)
                    .putExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME, ChatFragment.class.getName());
            StartUpFragmentActivity activity = Robolectric.buildActivity(StartUpFragmentActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.mChatListView);
            ServerScreenTestBase.waitFor(() -> list.getCount() > 0);
            assertEquals(20, list.getCount()); // the newest: 消息3 to 消息22
            for (int i = 0; i < 20; i++) assertTrue(((ChatMsg) list.getItemAtPosition(i)).getText().matches("消息([3-9]|1[0-9]|2[0-2])"));
            for (int i = 0; i < 5 && list.getCount() == 20; i++) { // drags until the list is at its top and the frame loads
                int[] xy = new int[2];
                list.getLocationInWindow(xy);
                ServerScreenTestBase.drag(list.getRootView(), xy[0] + 100, xy[1] + 20, xy[1] + 620);
                for (int k = 0; k < 60; k++) { // the frames while the spinner settles and the older page is read
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                }
            }
            assertEquals(22, list.getCount());
            assertEquals(Set.of("消息1", "消息2"), Set.of(((ChatMsg) list.getItemAtPosition(0)).getText(), ((ChatMsg) list.getItemAtPosition(1)).getText()));
        } finally {
            ShadowView.setUseRealViewAnimations(false);
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** The other doctor signs in; their message centre fetches what was sent to them. */
    private List<ChatMsg> receivedBy(String phone) throws Exception {
        signIn(phone);
        Robolectric.buildActivity(LatestMsgsActivity.class).setup();
        List<ChatMsg> received = Collections.emptyList();
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            received = ChatMsgStorage.getInstance().queryBuilder().list();
        }
        return received;
    }

    /**
     * The other doctor writes on the chat socket; a tap on his name in the message centre opens the chat, whose
     * toolbar reads that name with room for it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theChatsToolbarReadsTheOtherDoctorsName() throws Exception {
        doctorId("13900000042"); // the socket speaks for the doctor who signed in last
        try (Socket s = new Socket(server.host(), server.chatPort())) {
            byte[] f = ("{\"targetId\":" + me + ",\"targetType\":1,\"contentType\":1,\"text\":\"你好\"}").getBytes(StandardCharsets.UTF_8);
            new DataOutputStream(s.getOutputStream()).writeInt(f.length);
            s.getOutputStream().write(f);
            DataInputStream in = new DataInputStream(s.getInputStream());
            in.readFully(new byte[in.readInt()]); // the server's answer: the message is held
        }
        signIn("13900000007");
        LatestMsgsActivity msgs = Robolectric.buildActivity(LatestMsgsActivity.class).setup().get();
        ServerScreenTestBase.waitFor(() -> ServerScreenTestBase.shown(msgs, "13900000042"));
        ServerScreenTestBase.tap(msgs, "13900000042");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, org.robolectric.Shadows.shadowOf(msgs).getNextStartedActivity()).setup().get();
        MyToolbar toolbar = chat.findViewById(R.id.toolbar);
        ServerScreenTestBase.waitFor(() -> ServerScreenTestBase.shown(toolbar, "13900000042"));
        java.util.ArrayList<android.view.View> title = new java.util.ArrayList<>();
        toolbar.findViewsWithText(title, "13900000042", android.view.View.FIND_VIEWS_WITH_TEXT);
        TextView name = (TextView) title.get(0);
        assertTrue(name.getTop() + " " + name.getBottom() + " in " + toolbar.getHeight(),
                name.getTop() >= toolbar.getPaddingTop() && name.getBottom() - name.getTop() >= name.getLineHeight() && name.getBottom() <= toolbar.getHeight());
    }
}
