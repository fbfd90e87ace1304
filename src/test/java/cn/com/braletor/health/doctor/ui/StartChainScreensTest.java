package cn.com.braletor.health.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static cn.com.braletor.health.doctor.kt.ServerScreenTestBase.tap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;
import cn.com.braletor.health.doctor.ui.activity.LoginActivity;
import cn.com.braletor.health.doctor.ui.activity.LoginWithOTPActivity;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.PreLoginActivity;
import cn.com.braletor.health.doctor.ui.fragment.LoginFragment;

/** The screens of the start chain open from where the program opens them, with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class StartChainScreensTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void preLoginLeadsToPasswordLoginAndOnToSmsCodeLogin() {
        PreLoginActivity preLogin = open(PreLoginActivity.class, null);
        tap(preLogin, "登录");
        Intent toLogin = Shadows.shadowOf(preLogin).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = open(LoginActivity.class, toLogin);
        assertTrue(login.getFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
        assertNotNull(login.findViewById(R.id.mAccountEt));

        tap(login, "验证码登录");
        Intent toOtp = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(LoginWithOTPActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("WNJK-C-DL", toOtp.getStringExtra("extra_function_code"));
    }

    @Test
    public void mainActivityKeepsItsTabWhenRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.mViewPager);
        pager.setCurrentItem(3);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);

        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertEquals(3, ((ViewPager) recreated.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void measureScreenWithoutHealthIndexClosesWithoutCrashing() {
        HealthMeasureActivity activity = open(HealthMeasureActivity.class, null);
        assertTrue(activity.isFinishing());
    }
}
