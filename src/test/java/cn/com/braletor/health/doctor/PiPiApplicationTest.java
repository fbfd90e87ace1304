package cn.com.braletor.health.doctor;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;

@RunWith(RobolectricTestRunner.class)
public class PiPiApplicationTest {

    @Test
    public void applicationStartsAndProxyHandsOutItsContext() {
        PiPiApplication app = (PiPiApplication) RuntimeEnvironment.getApplication();
        assertSame(app, PiPiApplicationProxy.getInstance().getApplication());
        assertSame(app, PiPiApplicationProxy.context());
    }
}
