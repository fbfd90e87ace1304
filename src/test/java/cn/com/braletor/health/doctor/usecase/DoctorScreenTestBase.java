package cn.com.braletor.health.doctor.usecase;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;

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

    /** Taps the shown view that reads the word, as a user does. */
    protected static void tap(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && word.contentEquals(((TextView) v).getText()) && v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no shown view reads " + word);
    }

    /** Runs the screens' Rx on the test's thread till the test ends, instead of on the I/O and main threads. */
    protected static void runRxInPlace() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(s -> Schedulers.trampoline());
    }
}
