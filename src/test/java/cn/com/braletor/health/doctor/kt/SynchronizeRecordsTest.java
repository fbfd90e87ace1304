package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.SynchronizeRecordsFragment;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;

/** 从基卫同步居民 lists the PHIS residents found and, scrolled to its end, asks and shows their next page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SynchronizeRecordsTest extends ServerScreenTestBase {
    @Test
    public void scrolledToItsEndTheListShowsTheNextPage() throws Exception {
        for (int i = 1; i <= 22; i++) post(server, "/resident/add", "{\"name\":\"王" + i + "\",\"NAME\":\"王" + i + "\"}"); // a page of 20 and two more
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartUpFragmentActivity.class) // as SynchronizeRecordsFragment.start opens it
                .putExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME, SynchronizeRecordsFragment.class.getName()).putExtra("keywords", "王");
        Activity page = Robolectric.buildActivity(StartUpFragmentActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.refresh_layout).findViewById(R.id.recycler_view);
        waitFor(() -> shown(list, "王1"));
        waitFor(() -> {
            list.scrollBy(0, 100000); // to the end, where the next page comes in below
            return shown(list, "王22");
        });
        assertTrue(shown(list, "王22"));
    }
}
