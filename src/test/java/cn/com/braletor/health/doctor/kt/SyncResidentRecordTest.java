package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertTrue;
import cn.com.braletor.health.doctor.kt.fragment.SyncFamilyRecordFragment;
import cn.com.braletor.health.doctor.kt.fragment.SyncResidentRecordFragment;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;

/** A resident or family found on the third-party platform is pulled in with a tap, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SyncResidentRecordTest extends ServerScreenTestBase {
    @Test
    public void foundRecordIsSyncedAndTheScreenCloses() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"idCard\":\"110101199003074514\"}");
        post(server, "/resident/add", "{\"name\":\"李四\"}");

        KotlinFragmentUnFoldActivity activity = open(SyncResidentRecordFragment.class, new Intent().putExtra("extra_data", "张三"));
        MyRecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getRecyclerAdapter().getItemCount());

        list.getChildAt(0).performClick();
        waitFor(activity::isFinishing);

        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** A family found by its address is pulled with a tap; one the platform no longer holds is refused, and the screen stays. */
    @Test
    public void foundFamilyIsPulledAndAMissingOneIsRefused() throws Exception {
        String gone = post(server, "/v2/family/record/save", "{\"familyAddress\":\"西城一号\"}").replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        post(server, "/v2/family/record/save", "{\"familyAddress\":\"西城二号\"}");

        KotlinFragmentUnFoldActivity missing = pull("西城一号", () -> postForm(server, "/v2/family/record/delete", "recordId=" + gone));
        assertEquals("数据不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(missing.isFinishing());
        KotlinFragmentUnFoldActivity found = pull("西城二号", () -> "");
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertTrue(found.isFinishing());
    }

    /** Opens the family pull searching for the key, does what happens meanwhile, and taps the family found. */
    private static KotlinFragmentUnFoldActivity pull(String key, java.util.concurrent.Callable<String> meanwhile) throws Exception {
        ShadowToast.reset();
        KotlinFragmentUnFoldActivity activity = open(SyncFamilyRecordFragment.class, new Intent().putExtra("extra_data", key));
        MyRecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getRecyclerAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        meanwhile.call();
        list.getChildAt(0).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }
}
