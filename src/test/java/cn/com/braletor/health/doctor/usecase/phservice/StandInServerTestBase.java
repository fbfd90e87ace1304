package cn.com.braletor.health.doctor.usecase.phservice;

import org.junit.After;
import org.junit.Before;

import android.woniu.com.eventbuse.RxBus;
import cn.com.braletor.health.doctor.usecase.DoctorScreenTestBase;
import cn.com.braletor.health.doctor.view.customize.dialogs.LoadingDialog;

/** The public-health screens' tests: the app pointed at a fresh stand-in server, user 301's database, Rx run in place. */
public abstract class StandInServerTestBase extends DoctorScreenTestBase {
    @Before
    public void rxInPlace() {
        runRxInPlace();
    }

    @After
    public void forgetScreens() {
        RxBus.unSubscribeAll(); // screens of an earlier test would hear this test's events
        LoadingDialog.release(); // a later test's screen would dismiss this test's dialog, of a looper gone
    }
}
