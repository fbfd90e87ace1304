package cn.com.braletor.health.doctor.usecase.phservice;

import org.junit.After;
import org.junit.Before;

import android.woniu.com.eventbuse.RxBus;
import cn.com.braletor.health.doctor.usecase.DoctorScreenTestBase;

/** The public-health screens' tests: the app pointed at a fresh stand-in server, user 301's database, Rx run in place. */
public abstract class StandInServerTestBase extends DoctorScreenTestBase {
    @Before
    public void rxInPlace() {
        runRxInPlace();
    }

    @After
    public void forgetScreens() {
        RxBus.unSubscribeAll(); // screens of an earlier test would hear this test's events
    }
}
