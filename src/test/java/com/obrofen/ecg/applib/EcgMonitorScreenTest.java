package com.obrofen.ecg.applib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** E13: the live monitor signs in to the ECG cloud and offers to connect a recorder. */
@RunWith(RobolectricTestRunner.class)
public class EcgMonitorScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        server.start();
        System.setProperty("ecg.cloud.url", server.baseUrl() + "/sdk-api/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMonitorSignsInAndOffersToConnect() throws Exception {
        String params = "{\"appSecret\":\"s\",\"userName\":\"王医生\",\"mobilePhone\":\"13800000000\",\"orgName\":\"卫生院\","
                + "\"patientIdCardNo\":\"110101199001011234\",\"patientName\":\"张三\",\"patientSex\":\"男\",\"patientAge\":35,"
                + "\"patientHeight\":170,\"patientWeight\":65}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgMonitorActivity.class).putExtra("ecg.params", params);
        Activity activity = Robolectric.buildActivity(EcgMonitorActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Button control = activity.findViewById(R.id.btn_monitor_control);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_patient_name)).getText().toString());
        assertTrue(control.isEnabled());
        assertEquals(activity.getString(R.string.connect_device), control.getText().toString());
    }
}
