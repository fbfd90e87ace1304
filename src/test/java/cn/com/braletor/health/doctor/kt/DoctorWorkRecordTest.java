package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.braletor.health.doctor.R;
import android.support.v7.widget.RecyclerView;
import cn.com.braletor.health.doctor.kt.fragment.doctor.DoctorWorkRecordFragment;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;

/** D15: the doctor's work records open on the archives tab with the archives the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class DoctorWorkRecordTest extends ServerScreenTestBase {
    @Test
    public void workRecordsListTheArchivesOnTheFirstTab() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\"}");

        KotlinFragmentUnFoldActivity activity = open(DoctorWorkRecordFragment.class, new Intent());
        waitFor(() -> rows(activity) > 0);

        assertEquals(1, rows(activity));
    }

    private static int rows(KotlinFragmentUnFoldActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
