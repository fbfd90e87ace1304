package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.com.braletor.health.doctor.R;
import android.support.v7.widget.RecyclerView;
import cn.com.braletor.health.doctor.kt.fragment.doctor.DoctorWorkRecordFragment;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.usecase.phservice.record.Data;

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

    /** Status 2 is deceased: only that resident is marked dead, and only his service timeline refuses a new service. */
    @Test
    public void onlyTheDeceasedResidentIsMarkedDead() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"rhrStatus\":1}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"rhrStatus\":2}");

        KotlinFragmentUnFoldActivity activity = open(DoctorWorkRecordFragment.class, new Intent());
        waitFor(() -> rows(activity) == 2);

        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.rhrStatus).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.rhrStatus).getVisibility());
        Data timeline = new Data();
        timeline.status = 0;
        assertFalse(timeline.isStatusValid());
        timeline.status = 2;
        assertTrue(timeline.isStatusValid());
    }

    /** A row's 同步 syncs the archive (the server marks it synced) instead of opening it. */
    @Test
    public void aRowsSyncSyncsTheArchive() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"syncStatus\":0}");

        KotlinFragmentUnFoldActivity activity = open(DoctorWorkRecordFragment.class, new Intent());
        waitFor(() -> rows(activity) == 1 && row(activity, 0).findViewById(R.id.syncTv) != null); // his row, not the empty list's
        row(activity, 0).findViewById(R.id.syncTv).performClick();
        waitFor(() -> archives().contains("\"syncStatus\":1"));

        assertTrue(archives().contains("\"syncStatus\":1"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    private String archives() {
        try {
            return post(server, "/v2/doctor/archives/modified", "{}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int rows(KotlinFragmentUnFoldActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The archives tab's row at this position, as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(KotlinFragmentUnFoldActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
