package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.kt.fragment.BasicPublicHealthFragment;
import cn.com.braletor.health.doctor.kt.fragment.PopulationStatisticsFragment;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.view.customize.PublicHealthServicesItem;

/** The public-health dashboard counts the archives kept on the server and opens a population's list, which holds that population. */
@RunWith(RobolectricTestRunner.class)
public class PublicHealthDashboardTest extends ServerScreenTestBase {
    @Test
    public void dashboardShowsServerCountsAndOpensThePopulation() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"isHypertension\":1}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"isDiabetes\":1}");
        post(server, "/family/add", "{\"householderName\":\"张三\"}");

        KotlinFragmentUnFoldActivity activity = open(BasicPublicHealthFragment.class, new Intent());
        TextView records = activity.findViewById(R.id.phsHealthRecordsNum);
        waitFor(() -> "2份".contentEquals(records.getText()));

        assertEquals("2份", records.getText().toString());
        assertEquals("1份", ((TextView) activity.findViewById(R.id.phsFamilyHealthRecordsNum)).getText().toString());
        PublicHealthServicesItem hypertension = activity.findViewById(R.id.phsHypertension);
        assertEquals(1, hypertension.getQuantity());

        hypertension.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PopulationStatisticsFragment.class.getName(), next.getStringExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME));
        assertEquals(1L, next.getLongExtra("crowTagType", -1));

        // the population lists the hypertension patients only
        DatabaseManager.initForUser(301L); // the doctor's package, looked up by the list
        TextView count = org.robolectric.Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, next).setup().get().findViewById(R.id.dataCountTv);
        waitFor(() -> count.getText().toString().startsWith("共1"));
        assertEquals("共1人", count.getText().toString());
    }

    /** 孕产妇: a row reads its resident's crowd tags by name. */
    @Test
    public void aPopulationRowReadsTheTagsByName() throws Exception {
        DatabaseManager.initForUser(301L);
        post(server, "/resident/add", "{\"name\":\"王芳\",\"tags\":\"16:孕产妇,1:高血压\"}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"tags\":\"1:高血压\"}");
        KotlinFragmentUnFoldActivity activity = open(PopulationStatisticsFragment.class, new Intent().putExtra("crowTagType", 16L));
        TextView count = activity.findViewById(R.id.dataCountTv);
        waitFor(() -> count.getText().toString().startsWith("共1"));
        View list = giveRoom(activity.findViewById(R.id.recyclerView));

        ViewGroup tags = list.findViewById(R.id.tagBox);
        assertEquals("孕产妇 高血压", ((TextView) tags.getChildAt(0)).getText() + " " + ((TextView) tags.getChildAt(1)).getText());
    }
}
