package cn.com.braletor.health.doctor.usecase;

import org.junit.After;
import org.junit.Before;

import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The screens' tests of doctor 301, with his local database, against the stand-in server; Rx on its threads unless a test runs it in place. */
public abstract class DoctorScreenTestBase extends ServerScreenTestBase {
    @Before
    public void openDatabase() {
        DatabaseManager.initForUser(301L);
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Runs the screens' Rx on the test's thread till the test ends, instead of on the I/O and main threads. */
    protected static void runRxInPlace() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(s -> Schedulers.trampoline());
    }
}
