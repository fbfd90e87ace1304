package cn.com.braletor.health.doctor.ui.homepage;

import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;

/** The home tab's banner stops advancing once the tab's view is gone. */
@RunWith(RobolectricTestRunner.class)
public class StaticHomePageBannerTest {

    @Test
    public void theBannerTimerStopsWithTheHomeTabsView() throws Exception {
        FragmentManager tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getFragmentManager();
        StaticHomePageFragment2 home = (StaticHomePageFragment2) tabs.findFragmentByTag("pager:" + R.id.mViewPager + ":0");
        java.lang.reflect.Field field = StaticHomePageFragment2.class.getDeclaredField("bannerHelper");
        field.setAccessible(true);
        BannerHelper banner = (BannerHelper) field.get(home);

        tabs.beginTransaction().detach(home).commit();
        tabs.executePendingTransactions();

        assertTrue(banner.getTimerDisposable().isDisposed());
    }
}
