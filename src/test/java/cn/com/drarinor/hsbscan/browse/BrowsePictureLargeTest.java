package cn.com.drarinor.hsbscan.browse;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.com.drarinor.hsbscan.R;
import cn.com.drarinor.hsbscan.browse.large.BrowsePictureLargePdf;

/**
 * The full-screen item pages, whose views a pager destroys and makes again on the same fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsePictureLargeTest {

    @Test
    public void pdfPageLoadsAgainWhenItsViewIsMadeAgain() throws Exception {
        // PdfRenderer does not run here, so the file is one that is gone: the load ends in the
        // failed mark, through the same messenger a rendered page goes through.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf").getPath();
        FragmentManager fragments = Robolectric.buildActivity(BrowsePictureLargeActivity.class)
                .setup().get().getSupportFragmentManager();
        BrowsePictureLargePdf page = new BrowsePictureLargePdf(path);
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();

        // as a pager does with a page two away: the view goes and comes back, the fragment stays
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        for (int i = 0; i < 20 && page.getView().findViewById(R.id.picture_loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.picture_failed).getVisibility());
    }
}
