package cn.com.braletor.health.doctor.usecase.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.com.braletor.health.doctor.kt.ServerScreenTestBase.tap;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.usecase.camera.qrcode.confirm_login.ConfirmToLoginByQrCodeActivity;
import standin.StandInServer;

/** The signed-in doctor confirms, on the phone, the login that a PC shows as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPcLoginTest {

    @Test
    public void confirmingSignsThePcInAsTheDoctorAndClosesTheScreen() throws Exception {
        StandInServer server = new StandInServer(0).addAccount("13800000000", "123456");
        server.start();
        try {
            ServerConfig config = new ServerConfig();
            config.setServerHttpUrlApi(server.baseUrl() + "/");
            config.setServerHttpUrlLogin(server.baseUrl());
            PreferenceUtil.edit().setServerConfig(config).commit2();
            GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
            new ApiBaseModel().loginWithPassword("13800000000", "123456").blockingSubscribe();
            String code = server.newPcLoginCode();

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmToLoginByQrCodeActivity.class)
                    .putExtra(ConfirmToLoginByQrCodeActivity.EXTRA_INPUT_LOGIN_CODE, code);
            Activity confirm = Robolectric.buildActivity(ConfirmToLoginByQrCodeActivity.class, intent).setup().get();
            tap(confirm, "确认登录");
            for (int i = 0; i < 200 && !confirm.isFinishing(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(confirm.isFinishing());
            assertEquals("13800000000", server.pcLoginOf(code));
        } finally {
            server.stop();
        }
    }
}
