package cn.com.braletor.health.doctor.usecase.phservice.crow_tag;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.kt.fragment.AddSpecialCaseFragment;
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData;
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord;
import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

/** A maternal case's page picks her contact; the page is given the contact's details read from his record. */
@RunWith(RobolectricTestRunner.class)
public class SpecialCaseContactTest extends StandInServerTestBase {

    @Test
    public void thePickedContactsEducationIsGivenByItsName() throws Exception {
        String mother = post(server, "/resident/add", "{\"name\":\"李娟\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        String contact = post(server, "/resident/add", "{\"name\":\"王强\",\"education\":2}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        Activity form = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, AddSpecialCaseFragment.class.getName())
                .putExtra("healthRecordId", mother).putExtra("caseType", 7).putExtra("isCreate", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) ((ViewGroup) form.findViewById(R.id.webView)).getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        bridge.getClass().getMethod("pickResident", String.class).invoke(bridge, "{\"callback\":\"onContact\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(form).getNextStartedActivityForResult().intent; // the resident search, where he is tapped
        ResidentRecord picked = new ResidentRecord();
        picked.setResidentHealthRecordId(contact);
        ActivityTransmitData.Companion.put("extra_data", picked);
        shadowOf(form).receiveResult(search, Activity.RESULT_OK, new Intent());
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("onContact("));

        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"education\":\"大学本科\""));
    }
}
