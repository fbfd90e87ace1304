package cn.com.braletor.health.doctor.usecase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import android.widget.ListView;
import cn.com.braletor.health.doctor.usecase.memory.history2.ResidentServiceMemoriesActivity;

/** C5: the resident overview, opened as the lists open it, shows the resident the server keeps; C6: his memories. */
@RunWith(RobolectricTestRunner.class)
public class ResidentPagesTest extends DoctorScreenTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void theOverviewShowsTheServersResident() throws Exception {
        Map<String, Object> resident = (Map<String, Object>) call("POST", "/phisb/archives/add",
                "{\"name\":\"张三\",\"idCard\":\"110101199003071233\",\"phoneNumber\":\"13900000000\"}").get("data");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ResidentOverviewActivity.launchOverview(list, String.valueOf(resident.get("residentHealthRecordId")), false);
        Intent next = shadowOf(list).getNextStartedActivity();
        Activity overview = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, next).setup().get();
        TextView name = overview.findViewById(R.id.userNameTv);
        waitFor(() -> name.getText().toString().contains("张"));
        assertEquals("张三", name.getText().toString());
    }

    @Test
    public void theResidentsMemoriesAreListed() throws Exception {
        call("POST", "/phisb/memory/add", "{\"content\":\"入户随访\",\"address\":\"北京\",\"user_id\":\"88\",\"imgs\":[\"/a.jpg\",\"/b.jpg\"]}");
        call("POST", "/phisb/memory/add", "{\"content\":\"他人的记忆\",\"user_id\":\"99\"}");
        Activity service = Robolectric.buildActivity(Activity.class).setup().get();
        ResidentServiceMemoriesActivity.start(service, "88", "张三");
        Intent next = shadowOf(service).getNextStartedActivity();
        Activity memories = Robolectric.buildActivity(ResidentServiceMemoriesActivity.class, next).setup().get();
        ListView list = memories.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.contentTv);
        assertEquals("入户随访", content.getText().toString());
        assertEquals("张三的服务记忆", memories.getTitle().toString());
    }
}
