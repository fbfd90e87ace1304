package cn.com.braletor.health.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static cn.com.braletor.health.doctor.kt.ServerScreenTestBase.tap;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.kt.activity.SplashActivity2;
import cn.com.braletor.health.doctor.kt.fragment.AppResUpdateFragment;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.receiver.NotificationReceiver;
import cn.com.braletor.health.doctor.storage.bean.Plan;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.CreateWorkPlanActivity;
import cn.com.braletor.health.doctor.ui.activity.LoginActivity;
import cn.com.braletor.health.doctor.ui.activity.LoginWithOTPActivity;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.PreLoginActivity;
import cn.com.braletor.health.doctor.ui.activity.RegisterActivity;
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity;
import cn.com.braletor.health.doctor.ui.activity.SettingActivity;
import cn.com.braletor.health.doctor.ui.activity.VerifyOTPActivity;
import cn.com.braletor.health.doctor.usecase.login.reset_pass.ResetPassActivity;
import cn.com.braletor.health.doctor.util.MyLocationClient;
import cn.com.braletor.health.doctor.util.StringFunctionsKt;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import standin.StandInServer;

/**
 * The sign-in screens against the server stand-in, each ending where the program goes
 * next, and the data the main screen syncs after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private static final String PHONE = "13800000000";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).addAccount(PHONE, "123456");
        server.start();
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl() + "/");
        config.setServerHttpUrlLogin(server.baseUrl());
        config.setServerHttpUrlPhis(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        NotificationReceiver.getInstance().unregister();
    }

    /** Lets the screen's requests and posts run; returns the activity it starts next. */
    private static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        assertNotNull(intent);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertResourceUpdateOpens(Intent intent) {
        assertEquals(KotlinFragmentUnFoldActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppResUpdateFragment.class.getName(), intent.getStringExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME));
    }

    /** Signs in with the password screen; returns the screen it opens next. */
    private Intent passwordLogin(String phone, String password) throws Exception {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.mAccountEt, phone);
        type(login, R.id.mPasswordEt, password);
        ((CheckBox) login.findViewById(R.id.agreementCheckBox)).setChecked(true);
        login.findViewById(R.id.mLoginBtn).performClick();
        return next(login);
    }

    /** From the SMS-code screen opened with the given extras: waits for the code, enters it. */
    private Intent enterSentCode(Intent toVerify, String phone) throws Exception {
        assertEquals(VerifyOTPActivity.class.getName(), toVerify.getComponent().getClassName());
        Activity verify = open(toVerify);
        next(verify);
        type(verify, R.id.mVerifyCodeEt, server.sentSmsCode(phone));
        tap(verify, "确定");
        return next(verify);
    }

    @Test
    public void passwordLoginGoesThroughTheResourceUpdateToTheMainScreen() throws Exception {
        Intent toUpdate = passwordLogin(PHONE, "123456");
        assertResourceUpdateOpens(toUpdate);
        assertEquals(PHONE, Account.getInstance().getPhone());

        Intent toMain = next(open(toUpdate));
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
    }

    @Test
    public void theMainScreenStoresThePlansMadeElsewhere() throws Exception {
        Intent toUpdate = passwordLogin(PHONE, "123456");
        long planId = new ObjectMapper().readTree(ServerScreenTestBase.post(server, "/user/plan/increase", "{\"title\":\"入户随访\"}")).path("data").asLong();
        ServerScreenTestBase.postForm(server, "/user/plan/status/ch", "id=" + planId); // finished elsewhere

        open(next(open(toUpdate)));
        Plan stored = null;
        for (int i = 0; i < 200 && stored == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            stored = DatabaseManager.getDaoSession().getPlanDao().load(planId);
        }
        assertEquals("入户随访", stored.getTitle());
        assertTrue(stored.isFinished()); // it stays in 已完成
        assertEquals(PreferenceUtil.getLatestUserId(), stored.getCreatorId());
    }

    @Test
    public void aPlanMadeFromTheWorkTabShowsThereAtOnce() throws Exception {
        // A new plan starts an hour ahead, after 23:00 tomorrow (off the tab): the clock reads noon here, at any hour.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).getHour())));
        try {
            makeAPlanFromTheWorkTab();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    private void makeAPlanFromTheWorkTab() throws Exception {
        Activity main = open(next(open(passwordLogin(PHONE, "123456"))));
        main.findViewById(R.id.workRadioBtn).performClick();
        tap(main, "新建计划");
        Intent started = next(main);
        while (!CreateWorkPlanActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = next(main); // what the main screen opened itself comes first
        }
        Activity create = open(started);
        type(create, R.id.titleEt, "入户随访");
        ((MyToolbar) create.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_ok, 0);

        ListView plans = main.findViewById(R.id.planListView);
        ServerScreenTestBase.waitFor(() -> plans.getAdapter().getCount() == 1);
        assertEquals(1, plans.getAdapter().getCount()); // no pull needed
    }

    @Test
    public void theHomeTabsScanMenuOpensTheQrCodeLogin() throws Exception {
        Activity main = open(next(open(passwordLogin(PHONE, "123456"))));
        main.findViewById(R.id.scanQRCodeIv).performClick();
        ArrayList<View> found = new ArrayList<>();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, "扫码登录", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        Intent started = next(main);
        while (!ScanQRCodeActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = next(main);
        }
    }

    @Test
    public void theMineTabsToolbarOpensTheSettings() throws Exception {
        Activity main = open(next(open(passwordLogin(PHONE, "123456"))));
        main.findViewById(R.id.myCenterRadioBtn).performClick();
        ((MyToolbar) main.findViewById(R.id.toolbarUser)).getMenu().performIdentifierAction(R.id.action_settings, 0);

        Intent started = next(main);
        while (!SettingActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = next(main); // what the main screen opened itself comes first
        }
    }

    @Test
    public void aSavedTokenSignsInAtStartAndARejectedOneLeadsToTheLoginScreen() throws Exception {
        StringFunctionsKt.writeBoolean(new File(FileManager.getUserConfigPath()), "isAgreeAgreement", true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyLocationClient.PERMISSIONS_NEEDED);
        new ApiBaseModel().loginWithPassword(PHONE, "123456").blockingSubscribe();
        Account.getInstance().clear();

        assertResourceUpdateOpens(next(Robolectric.buildActivity(SplashActivity2.class).setup().get()));
        assertEquals(PHONE, Account.getInstance().getPhone());

        PreferenceUtil.edit().setAuthToken("stale").commit2();
        Intent afterStale = next(Robolectric.buildActivity(SplashActivity2.class).setup().get());
        assertEquals(PreLoginActivity.class.getName(), afterStale.getComponent().getClassName());
    }

    @Test
    public void smsCodeLoginSignsIn() throws Exception {
        Activity otp = open(new Intent(RuntimeEnvironment.getApplication(), LoginWithOTPActivity.class));
        type(otp, R.id.mPhoneNoEt, PHONE);
        ((CheckBox) otp.findViewById(R.id.agreementCheckBox)).setChecked(true);
        tap(otp, "下一步");

        assertResourceUpdateOpens(enterSentCode(next(otp), PHONE));
        assertEquals(PHONE, Account.getInstance().getPhone());
    }

    @Test
    public void aRegisteredAccountCanSignIn() throws Exception {
        Activity register = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.mPhoneNoEt, "13900000000");
        type(register, R.id.mPasswordEt, "abc12345");
        register.findViewById(R.id.mSignUpBtn).performClick();

        // it then returns to the login screen (one already open, or a new one)
        enterSentCode(next(register), "13900000000");
        assertResourceUpdateOpens(passwordLogin("13900000000", "abc12345"));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.mAccountEt, PHONE);
        tap(login, "忘记密码");
        Activity otp = open(Shadows.shadowOf(login).getNextStartedActivity());
        ((CheckBox) otp.findViewById(R.id.agreementCheckBox)).setChecked(true);
        tap(otp, "下一步");

        Intent toReset = enterSentCode(next(otp), PHONE);
        assertEquals(ResetPassActivity.class.getName(), toReset.getComponent().getClassName());
        Activity reset = open(toReset);
        type(reset, R.id.edit_password, "new12345");
        type(reset, R.id.edit_password2, "new12345");
        assertTrue(((EditText) reset.findViewById(R.id.edit_password)).getTransformationMethod() instanceof PasswordTransformationMethod); // hidden until 显示密码 is ticked
        tap(reset, "确定");
        next(reset);
        assertEquals(PHONE, Account.getInstance().getPhone());

        assertResourceUpdateOpens(passwordLogin(PHONE, "new12345"));
    }
}
