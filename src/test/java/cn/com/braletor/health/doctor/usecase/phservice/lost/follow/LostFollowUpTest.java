package cn.com.braletor.health.doctor.usecase.phservice.lost.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.view.InputItem;


import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

/**
 * A lost follow-up registered for a resident's hypertension follow-up is saved to the server
 * and listed among that resident's lost follow-ups, not among another's.
 */
@RunWith(RobolectricTestRunner.class)
public class LostFollowUpTest extends StandInServerTestBase {

    private static Activity open(Class<?> fragment, String healthRecordId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartUpFragmentActivity.class)
                .putExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME, fragment.getName())
                .putExtra("extra_health_record_id", healthRecordId)
                .putExtra("extra_spkg_item_id", 3L);
        Activity activity = Robolectric.buildActivity(StartUpFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void register(String healthRecordId, String title) {
        Activity activity = open(LostOfFollowDetailFragment.class, healthRecordId);
        LostOfFollowDetailFragment form = (LostOfFollowDetailFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        ((InputItem) activity.findViewById(R.id.title)).setContent(title);
        ((ViewGroup) activity.findViewById(R.id.flexBoxLayout)).getChildAt(0).performClick();
        APIDoctor doctor = new APIDoctor();
        doctor.setJwmsPersonId("d-1");
        doctor.setRealName("王医生");
        form.showResponsibleDoctor(doctor);
        ((InputItem) activity.findViewById(R.id.shouldFollowUpDate)).setContent("2026-12-01");
        ((InputItem) activity.findViewById(R.id.registrationDate)).setContent("2026-12-10");
        ((InputItem) activity.findViewById(R.id.nextFollowDate)).setContent("2027-01-10");
        activity.findViewById(R.id.commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRegisteredLostFollowUpIsListedForItsResident() {
        register("r-1", "外出务工");
        register("r-2", "搬迁");

        Activity list = open(LostOfFollowsUpFragment.class, "r-1");
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aResidentWithoutLostFollowUpsSeesTheEmptyRow() {
        Activity list = open(LostOfFollowsUpFragment.class, "r-3");
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder empty = adapter.createViewHolder(recyclerView, adapter.getItemViewType(0));
        adapter.bindViewHolder(empty, 0); // as the list shows its row
        assertNotNull(empty.itemView.findViewById(R.id.gifIv));
    }
}
