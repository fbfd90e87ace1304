package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertTrue;
import cn.com.braletor.health.doctor.kt.fragment.SyncResidentRecordFragment;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;

/** D4: a resident found on the third-party platform by name is pulled in with a tap, and the screen closes. */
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
}
