package cn.com.braletor.health.doctor.usecase.msg.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.network.socket.TcpSocketManager;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.usecase.msg.chat2.ChatFragment2;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        server.start();
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        ServerConfig config = JsonCodec.nonNullMapper.readValue("{\"serverSocketPort\":" + server.chatPort() + "}", ServerConfig.class);
        config.setServerHttpUrlApi(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
        DatabaseManager.initForUser(7L);
        // as InitializationAssistant does after login
        TcpSocketManager.getInstance().setHost(server.host());
        TcpSocketManager.getInstance().connect();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A text typed in the chat page goes out on the socket as one frame; the server numbers it and answers in the same format. */
    @Test
    public void textMessageReachesTheServerAndIsAnswered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extra_user_id", 42L);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ChatFragment2 fragment = (ChatFragment2) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        ((EditText) fragment.requireView().findViewById(R.id.editText)).setText("你好");
        fragment.requireView().findViewById(R.id.sendTextTv).performClick();
        String answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TcpSocketManager")) {
                if (item.msg.startsWith("received ")) answer = item.msg;
            }
        }
        assertTrue(String.valueOf(answer), answer != null && answer.contains("\"text\":\"你好\"") && answer.contains("\"targetId\":42") && answer.contains("\"idOnServer\":"));
    }
}
