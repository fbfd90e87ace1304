package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.kt.service.ServiceFragmentV2;
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;
import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject;

/** On the service form (V2) a blood pressure measured on a device goes back to the page and is submitted with the form. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFormV2Test extends StandInServerTestBase {

    @Test
    public void aMeasuredBloodPressureReachesThePageAndTheSubmittedRecord() throws Exception {
        String added = post(server, "/resident/add", "{\"name\":\"张三\",\"gender\":1,\"age\":60}");
        String recordId = added.replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceFragmentV2.Companion.launchFromContext(host, 7L, recordId, 3L, 0L, 3L);
        KotlinFragmentUnFoldActivity form = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) form.findViewById(R.id.webView)).getChildAt(0);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        ServiceDataJsObject bridge = (ServiceDataJsObject) shadowOf(web).getJavascriptInterface("android");

        bridge.measure("{\"indexCode\":1,\"callback\":\"onMeasured\"}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult toMeasure = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(HealthMeasureActivity.class.getName(), toMeasure.intent.getComponent().getClassName());
        BloodPressure measured = new BloodPressure();
        measured.setSystolicPressure((short) 135);
        measured.setDiastolicPressure((short) 85);
        measured.setPulse((short) 70);
        shadowOf(form).receiveResult(toMeasure.intent, Activity.RESULT_OK, new Intent().putExtra("measureResult", measured));
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("onMeasured("));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("135"));

        bridge.onGetServiceData("{\"formData\":[{\"id\":300101,\"parentId\":3001,\"value\":\"135\"}]}");
        waitFor(form::isFinishing);

        assertTrue(form.isFinishing());
        String served = post(server, "/imm/user/service/list", "{\"residentHealthRecordId\":\"" + recordId + "\"}");
        assertTrue(served.contains("\"bloodPressureList\":[{\"systolicPressure\":135,\"diastolicPressure\":85"));
    }
}
