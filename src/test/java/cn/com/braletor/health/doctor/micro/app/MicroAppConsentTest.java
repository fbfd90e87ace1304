package cn.com.braletor.health.doctor.micro.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's consent to a micro app's permission is kept in that app's own encrypted store, so
 * the prompt is skipped the next time the app opens, and never carries over to another app.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroAppConsentTest {

    @Before
    public void setUp() {
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
    }

    private static MicroAppPresenter open(String appCode) {
        Bundle args = new Bundle();
        args.putString("appCode", appCode);
        MicroAppPresenter presenter = new MicroAppPresenter();
        presenter.initArguments(args);
        return presenter;
    }

    @Test
    public void consentOutlivesTheScreenButStaysWithItsApp() {
        MicroAppPresenter first = open("app-a");
        assertFalse(first.isPermissionGranted("PICTURE"));
        first.setPermissionGranted("PICTURE", true);

        MicroAppPresenter reopened = open("app-a");
        assertTrue(reopened.isPermissionGranted("PICTURE"));
        assertFalse(reopened.isPermissionGranted("QRCODE"));

        assertFalse(open("app-b").isPermissionGranted("PICTURE"));
    }
}
