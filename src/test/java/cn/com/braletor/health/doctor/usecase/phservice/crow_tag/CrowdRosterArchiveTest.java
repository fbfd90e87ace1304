package cn.com.braletor.health.doctor.usecase.phservice.crow_tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.hypertension.HypertensionFileManagerFragment;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.SearchView;


import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

/**
 * D10: from the hypertension roster, the archive button searches the residents on the server by the
 * roster's search text and opens the hypertension archive of the one chosen, which saves it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CrowdRosterArchiveTest extends StandInServerTestBase {

    private String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(StartUpFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theArchiveButtonOpensTheChosenResidentsArchive() throws Exception {
        post("/phisb/archives/addSynthesize", "{\"name\":\"张三\",\"idCard\":\"110101195003077777\"}");
        post("/phisb/archives/addSynthesize", "{\"name\":\"李四\",\"idCard\":\"110101195103077777\"}");

        Intent rosterIntent = new Intent(RuntimeEnvironment.getApplication(), StartUpFragmentActivity.class)
                .putExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME, CrowTagSearchListFragment.class.getName())
                .putExtra("type", 1L);
        Activity roster = open(rosterIntent);
        ((SearchView) roster.findViewById(R.id.searchView)).setText("张三");
        roster.findViewById(R.id.confirmButton).performClick();
        Intent searchIntent = shadowOf(roster).getNextStartedActivity();
        assertEquals(SearchResidentsFragment.class.getName(), searchIntent.getStringExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME));

        Activity search = open(searchIntent);
        SearchResidentsFragment fragment = (SearchResidentsFragment) search.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(1, fragment.getAdapter().getItemCount());
        ApiResident resident = fragment.getAdapter().getItem(0);
        assertEquals("张三", resident.name);

        fragment.onItemClick(0, fragment.getRecyclerView(), resident);
        Intent archive = shadowOf(search).getNextStartedActivity();
        assertEquals(HypertensionFileManagerFragment.class.getName(), archive.getStringExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME));
        assertEquals(resident.residentHealthRecordId, archive.getStringExtra("extra_health_record_id"));

        Activity form = open(archive);
        form.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("建档成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertTrue(post("/phisb/chronic/list", "{}").contains("\"hylevel\""));
    }
}
