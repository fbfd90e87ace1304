package cn.com.braletor.health.doctor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.com.braletor.health.doctor.kt.ServerScreenTestBase.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.ViewSwitcher;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.model.HealthWarningModel;
import cn.com.braletor.health.doctor.model.ServicePkgCenterModel;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.httpservice.response.DoctorInfo;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.WarningStorage;
import cn.com.braletor.health.doctor.ui.activity.ChangeLoginPasswordActivity;
import cn.com.braletor.health.doctor.ui.activity.CreateWorkPlanActivity;
import cn.com.braletor.health.doctor.ui.activity.EditAddressActivity;
import cn.com.braletor.health.doctor.ui.activity.EditNickNameActivity;
import cn.com.braletor.health.doctor.ui.activity.HealthWarningDetailActivity;
import cn.com.braletor.health.doctor.ui.activity.HealthWarningHandleActivity;
import cn.com.braletor.health.doctor.ui.activity.HealthWarningsActivity;
import cn.com.braletor.health.doctor.ui.activity.MyAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.MyInfoActivity;
import cn.com.braletor.health.doctor.ui.activity.PreLoginActivity;
import cn.com.braletor.health.doctor.ui.activity.QRCodeSpkgActivity;
import cn.com.braletor.health.doctor.ui.activity.QRCodeUserActivity;
import cn.com.braletor.health.doctor.ui.activity.RealNameAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.ServicePkgCenterActivity;
import cn.com.braletor.health.doctor.ui.activity.ServicePkgDetailActivity;
import cn.com.braletor.health.doctor.ui.activity.SettingActivity;
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity;
import cn.com.braletor.health.doctor.ui.activity.WorkPlanDetailActivity;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.my.feedback.FeedbackActivity;
import cn.com.braletor.health.doctor.view.customize.calendarview.CalendarDateView;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.StandInServer;

/**
 * The "mine" pages of a signed-in doctor, through their screens and presenters
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {
    private StandInServer server;
    private Application app;
    private long userId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer(0).addAccount("13800000000", "123456");
        server.start();
        PiPiApplicationProxy.init(app);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl());
        config.setServerHttpUrlLogin(server.baseUrl());
        config.setServerHttpUrlPhis(server.baseUrl());
        config.setServerHttpUrlAttachment(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
        new ApiBaseModel().loginWithPassword("13800000000", "123456").blockingFirst();
        userId = PreferenceUtil.getLatestUserId();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Object fragmentOf(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static DoctorInfo doctorOnServer() {
        return new ApiBaseModel().fetchAccountInfo().blockingFirst().getData().getDoctorInfo();
    }

    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Draws through the given points of the lock's 3 × 3 grid, as a finger does. */
    private static void draw(android.view.View lock, int... points) {
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = (lock.getWidth() - 3 * cell) / 2 + (points[i] % 3 + 0.5f) * cell;
            float y = (lock.getHeight() - 3 * cell) / 2 + (points[i] / 3 + 0.5f) * cell;
            lock.onTouchEvent(android.view.MotionEvent.obtain(t, t, i == 0 ? 0 : 2, x, y, 0));
        }
        lock.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void a6_aGesturePatternSetTwiceInSettingsThenUnlocksTheApp() {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.unlockSetting).performClick();
        Activity set = open(StartUpFragmentActivity.class, shadowOf(settings).getNextStartedActivity());
        android.view.ViewGroup page = set.findViewById(R.id.setGesturePasswordVew);
        draw(page.getChildAt(1), 0, 1, 2, 5, 8);
        draw(page.getChildAt(1), 0, 1, 2, 5, 8);
        assertTrue(set.isFinishing()); // the pattern is saved on the io scheduler, run in place here

        VerificationActivity verify = open(VerificationActivity.class, null);
        draw(verify.findViewById(R.id.gestureLockLayout), 0, 1, 2, 5);
        assertFalse(verify.isFinishing()); // a wrong pattern keeps the lock
        draw(verify.findViewById(R.id.gestureLockLayout), 0, 1, 2, 5, 8);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void a8_bindingTheProvincialAccountWaitsForReviewAndShowsTheAccount() {
        Intent intent = new Intent(app, StartUpFragmentActivity.class)
                .putExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME, AuthPushAccountFragment.class.getName());
        Activity bind = open(StartUpFragmentActivity.class, intent);
        bind.findViewById(R.id.subBtn).performClick();
        ShadowLooper.idleMainLooper(); // re-arms ButterKnife's click guard
        assertFalse(bind.isFinishing()); // an empty account is not sent
        ((EditText) bind.findViewById(R.id.account)).setText("jw1001");
        ((EditText) bind.findViewById(R.id.password)).setText("secret12");
        bind.findViewById(R.id.subBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bind.isFinishing());

        Activity again = open(StartUpFragmentActivity.class, intent); // the stored user holds the state: no second binding
        assertEquals(3, UserStorage.getInstance().getCurrentUser().getIsBindPhis());
        assertEquals(1, ((ViewSwitcher) again.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        assertEquals("jw1001", ((TextView) again.findViewById(R.id.accountTv)).getText().toString());
    }

    @Test
    public void a10_theNicknameAndAddressEditedFromTheProfileReachTheServer() {
        MyInfoActivity info = open(MyInfoActivity.class, null);
        tap(info, "昵称");
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(EditNickNameActivity.class.getName(), next.getComponent().getClassName());

        EditNickNameActivity edit = open(EditNickNameActivity.class, next);
        EditNickNameFragment fragment = (EditNickNameFragment) fragmentOf(edit);
        fragment.nickNameEt.setText("");
        fragment.save();
        assertFalse(edit.isFinishing()); // an empty nickname is not sent
        fragment.nickNameEt.setText("王医生");
        fragment.save();
        ShadowLooper.idleMainLooper();

        assertEquals("王医生", doctorOnServer().getNickname());
        assertEquals("王医生", UserStorage.getInstance().getCurrentUser().getNickname());

        String name = UserStorage.getInstance().getCurrentUser().getName();
        info.findViewById(R.id.addressLayout).performClick();
        Activity address = open(EditAddressActivity.class, shadowOf(info).getNextStartedActivity());
        ((EditText) address.findViewById(R.id.addressEt)).setText("北京市海淀区1号");
        ((android.app.Fragment) fragmentOf(address)).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_save));
        ShadowLooper.idleMainLooper();
        assertEquals("北京市海淀区1号", UserStorage.getInstance().getCurrentUser().getWorkAddress()); // the row shows it; the name stays
        assertEquals(name, UserStorage.getInstance().getCurrentUser().getName());
    }

    @Test
    public void a10_aJobTitlePickedFromTheListReachesTheServer() throws Exception {
        Intent intent = new Intent(app, StartUpFragmentActivity.class).putExtra("extra_data", UserStorage.getInstance().getCurrentUser())
                .putExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME, ChangeJobTypeFragment.class.getName());
        Activity job = open(StartUpFragmentActivity.class, intent);
        job.findViewById(R.id.changeJob).performClick();
        android.widget.PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        RecyclerView types = picker.getContentView().findViewById(R.id.recyclerView1);
        RecyclerView titles = picker.getContentView().findViewById(R.id.recyclerView2);
        for (int i = 0; i < 200 && types.getAdapter().getItemCount() == 0; i++) { // the list loads off the main thread
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        types.measure(0, 0);
        types.layout(0, 0, 400, 1000);
        types.getChildAt(1).performClick(); // 护理
        titles.measure(0, 0);
        titles.layout(0, 0, 400, 1000);
        titles.getChildAt(2).performClick(); // 主管护师
        shadowOf(job).clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();

        assertEquals("主管护师", doctorOnServer().asUser().getJobTypeString(app));
        assertEquals("主管护师", UserStorage.getInstance().getCurrentUser().getJobTypeString(app)); // the stored user has it too
        assertEquals(Byte.valueOf((byte) 2), UserStorage.getInstance().getCurrentUser().getIsQualified()); // and nothing waits for review
    }

    @Test
    public void a11_realNameAuthFromTheQualificationsListUploadsBothSidesAndWaitsForReview() throws Exception {
        MyAuthActivity auth = open(MyAuthActivity.class, null);
        ListView list = auth.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(list.getChildCount() > 0); // the rows are laid out on screen
        list.getAdapter().getView(2, null, list).performClick(); // row 2: work auth, before real-name approval
        assertEquals(app.getString(R.string.tips_for_auth), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(1, null, list).performClick(); // row 1: real-name auth
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(RealNameAuthActivity.class.getName(), next.getComponent().getClassName());

        RealNameAuthActivity realName = open(RealNameAuthActivity.class, next);
        RealNameAuthFragment fragment = (RealNameAuthFragment) fragmentOf(realName);
        fragment.pickFrontPicture();
        fragment.pickBackPicture();
        writePicture(cn.com.braletor.health.doctor.storage.manager.FileManager.getFile("image_realname_auth_idcard_front.jpg"));
        writePicture(cn.com.braletor.health.doctor.storage.manager.FileManager.getFile("image_realname_auth_idcard_back.jpg"));
        ((EditText) realName.findViewById(R.id.inputIcNumEdt)).setText("1101051949");
        tap(realName, "提交");
        assertFalse(realName.isFinishing()); // an empty name and a short ID are not sent
        ((EditText) realName.findViewById(R.id.inputUserNameEdt)).setText("张三");
        ((EditText) realName.findViewById(R.id.inputIcNumEdt)).setText("11010519491231002X");
        tap(realName, "提交");
        ShadowLooper.idleMainLooper();

        assertTrue(realName.isFinishing());
        assertEquals(Byte.valueOf((byte) 3), UserStorage.getInstance().getCurrentUser().getIsAuthenticated()); // the row reads 认证中
        assertEquals(Byte.valueOf((byte) 3), doctorOnServer().getAuthStatus()); // the next sign-in brings it back
    }

    @Test
    public void a12_myQrCodeCarriesTheUserId() throws Exception {
        QRCodeUserActivity activity = open(QRCodeUserActivity.class, null);
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrcodeIv)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(text, text.contains("user_id=" + userId));
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.mNameTv)).getText().toString());
    }

    @Test
    public void a13_signingOutFromSettingsDropsTheTokensAndReturnsToLogin() {
        SettingActivity settings = open(SettingActivity.class, null);
        assertTrue(settings.findViewById(R.id.securityLayout).getHeight() > 0);
        settings.findViewById(R.id.signOutTv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(android.text.TextUtils.isEmpty(PreferenceUtil.getHttpToken()));
        assertEquals(PreLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The function switches opened from settings: loading asked through its presenter's view shows and closes. */
    @Test
    public void a13_theFunctionSwitchesScreenShowsAndClosesLoadingForItsPresenter() {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.debugFunction).performClick();
        Activity screen = open(cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity.class,
                shadowOf(settings).getNextStartedActivity());
        cn.com.braletor.health.doctor.kt.fragment.FunctionControllerFragment functions =
                (cn.com.braletor.health.doctor.kt.fragment.FunctionControllerFragment) fragmentOf(screen);
        functions.getMainView().showLoading();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        functions.getMainView().closeLoading();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void a13_thePasswordChangeChecksTheOldPasswordAndSignsInWithTheNewOne() throws Exception {
        Activity change = open(ChangeLoginPasswordActivity.class, null);
        ((EditText) change.findViewById(R.id.mOldPasswordEt)).setText("654321");
        ((EditText) change.findViewById(R.id.mNewPasswordEt)).setText("abc12345");
        ((EditText) change.findViewById(R.id.mPasswordAgainEt)).setText("abc12345");
        change.findViewById(R.id.mSubmitBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(change.isFinishing());

        ((EditText) change.findViewById(R.id.mOldPasswordEt)).setText("123456");
        change.findViewById(R.id.mSubmitBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(change.isFinishing());
        assertTrue(new ApiBaseModel().loginWithPassword("13800000000", "abc12345").blockingFirst().isSuccess());
    }

    @Test
    public void a14_feedbackWithAPhotoUploadsThePhotoAndSendsItsPath() throws Exception {
        FeedbackActivity activity = open(FeedbackActivity.class, null);
        android.app.Fragment fragment = (android.app.Fragment) fragmentOf(activity);
        writePicture(((cn.com.braletor.health.doctor.usecase.my.feedback.FeedbackView) fragment).getLastImageFile());
        fragment.onActivityResult(2, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.feedbackEt)).setText("测量结果无法上传");
        tap(activity, "提交");
        ShadowLooper.idleMainLooper();

        JsonNode sent = new ObjectMapper().readTree(new URL(server.baseUrl() + "/user/feedback/list")).path("data").get(0);
        assertEquals("测量结果无法上传", sent.path("content").asText());
        assertTrue(sent.toString(), sent.path("images").toString().contains("/attachments/files/"));
    }

    @Test
    public void a14_aPicturePickedFromTheAlbumFillsTheFeedbacksSlot() throws Exception {
        FeedbackActivity activity = open(FeedbackActivity.class, null);
        android.app.Fragment fragment = (android.app.Fragment) fragmentOf(activity);
        File picture = new File(app.getExternalFilesDir(null), "DCIM/IMG_0001.jpg");
        writePicture(picture);
        tap(activity, "添加图片");
        ((TextView) ((android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_layout)).getChildAt(0)).performClick(); // 从相册选择
        assertEquals(com.yanzhenjie.album.app.album.AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        com.yanzhenjie.album.AlbumFile file = new com.yanzhenjie.album.AlbumFile();
        file.setPath(picture.getPath());
        com.yanzhenjie.album.app.album.AlbumActivity.sResult.onAction(new java.util.ArrayList<>(java.util.Collections.singletonList(file))); // the picker's answer
        ShadowLooper.idleMainLooper();

        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.imageLayout)).getChildCount()); // the picture and a new empty slot
    }

    @Test
    public void a15_aHighBloodPressureReadingRaisesAWarningThatOpensInDetail() throws Exception {
        ServerScreenTestBase.post(server, "/user/health/upload/per",
                "{\"bloodPressureList\":[{\"residentHealthRecordId\":\"r-1\",\"systolicPressure\":165,\"diastolicPressure\":95,\"pulse\":80}]}");

        HealthWarningsActivity list = open(HealthWarningsActivity.class, null);
        list.loadWarnings(0, 10); // the synced warnings, as a pull to refresh shows them
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.msgListView);
        assertEquals(1, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HealthWarningDetailActivity.class.getName(), next.getComponent().getClassName());

        HealthWarningDetailActivity detail = open(HealthWarningDetailActivity.class, next);
        assertEquals("血压偏高：165/95 mmHg", ((TextView) detail.findViewById(R.id.warningTipTv)).getText().toString());
    }

    @Test
    public void a15_aWarningHandledOnItsScreenIsDoneOnTheServerAndOnThePhone() throws Exception {
        ServerScreenTestBase.post(server, "/user/health/upload/per",
                "{\"bloodPressureList\":[{\"residentHealthRecordId\":\"r-1\",\"systolicPressure\":165,\"diastolicPressure\":95,\"pulse\":80}]}");
        long warningId = new HealthWarningModel().loadWarningRecords().blockingFirst().getData().get(0).getId(); // as the sign-in syncs them

        HealthWarningHandleActivity handle = open(HealthWarningHandleActivity.class, new Intent(app, HealthWarningHandleActivity.class).putExtra("extra_warning_id", warningId));
        ((RadioGroup) handle.findViewById(R.id.handleModeRadioGroup)).getChildAt(1).performClick(); // 上门随访
        ((EditText) handle.findViewById(R.id.remarkEt)).setText("已上门复测");
        handle.findViewById(R.id.submitBtn).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(handle.isFinishing());
        JsonNode done = new ObjectMapper().readTree(new URL(server.baseUrl() + "/user/cache/warnings/Process")).get("data").get(0);
        assertEquals(2, done.get("processMode").asInt());
        assertEquals("已上门复测", done.get("remarks").asText());
        assertTrue(WarningStorage.getInstance().loadByKey(warningId).blockingFirst().isHandled());
    }

    @Test
    public void a16_aPlanWithAReminderIsAlarmedUntilItIsMarkedFinished() throws Exception {
        Activity plans = open(cn.com.braletor.health.doctor.ui.activity.MyPlanActivity.class, null); // its calendar follows the saved plans
        CreateWorkPlanActivity create = open(CreateWorkPlanActivity.class, null);
        CreateWorkPlanFragment form = (CreateWorkPlanFragment) fragmentOf(create);
        form.titleEt.setText("随访高血压患者");
        tap(create, "提醒");
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3); // 30 minutes before
        ((android.support.v7.widget.Toolbar) create.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_ok, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(create.isFinishing());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        CalendarDateView calendar = plans.findViewById(R.id.calendarView);
        assertEquals(1, calendar.getDays().stream().filter(d -> ((ImageView) calendar.getDayView(d).findViewById(R.id.hasPlanMarkIv))
                .getDrawable() != null).count()); // its day is marked

        JsonNode plan = new ObjectMapper().readTree(new URL(server.baseUrl() + "/user/plan/list")).path("data").get(0);
        assertEquals("随访高血压患者", plan.path("title").asText());
        WorkPlanDetailActivity detail = open(WorkPlanDetailActivity.class,
                new Intent(app, WorkPlanDetailActivity.class).putExtra("extra_plan_id", plan.path("id").asLong()));
        tap(detail, "完成计划");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        plan = new ObjectMapper().readTree(new URL(server.baseUrl() + "/user/plan/list")).path("data").get(0);
        assertEquals(1, plan.path("status").asInt());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void a16_myPlansShowTheCalendarAndTheToDoPage() {
        Activity plans = open(cn.com.braletor.health.doctor.ui.activity.MyPlanActivity.class, null);
        assertNotNull(plans.getFragmentManager().findFragmentByTag("calendar"));
        plans.findViewById(R.id.allPlanTodoRb).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("我的计划", String.valueOf(((android.support.v7.widget.Toolbar) plans.findViewById(R.id.toolbar)).getTitle()));
        assertTrue(plans.getFragmentManager().findFragmentByTag("todo").isVisible());
        assertFalse(plans.getFragmentManager().findFragmentByTag("calendar").isVisible());
        ((android.support.v7.widget.Toolbar) plans.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0);
        assertEquals(CreateWorkPlanActivity.class.getName(), shadowOf(plans).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a17_aPackageOnTheServerIsListedInTheCentreAndOpensInDetail() throws Exception {
        ServerScreenTestBase.post(server, "/phs/spkg/add", "{\"title\":\"高血压签约包\",\"description\":\"每季度随访一次\",\"status\":1,\"deleted\":false,"
                + "\"workContent\":\"[{\\\"csvId\\\":1,\\\"name\\\":\\\"血压测量\\\"}]\"}");
        ServerScreenTestBase.post(server, "/phs/spkg/add", "{\"title\":\"糖尿病签约包\",\"status\":1,\"deleted\":false,"
                + "\"workContent\":[{\"csvId\":2,\"name\":\"血糖测量\"}]}"); // its items as an array, not as text

        ServicePkgCenterActivity centre = open(ServicePkgCenterActivity.class, null); // as WorkFragment opens it
        ListView list = centre.findViewById(R.id.listView);
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) { // the stored packages are read on their own thread
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("糖尿病签约包", ((cn.com.braletor.health.doctor.storage.bean.Spkg) list.getAdapter().getItem(1)).getTitle());
        assertEquals("血糖测量", ((cn.com.braletor.health.doctor.storage.bean.Spkg) list.getAdapter().getItem(1)).getSpkgWorkList().get(0).getName());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(ServicePkgDetailActivity.class.getName(), next.getComponent().getClassName());

        ServicePkgDetailActivity detail = open(ServicePkgDetailActivity.class, next);
        assertEquals("每季度随访一次", ((TextView) detail.findViewById(R.id.serviceIntroductionTv)).getText().toString());
        android.view.ViewGroup works = detail.findViewById(R.id.serviceContentLayout);
        assertEquals("血压测量", ((TextView) works.getChildAt(0).findViewById(R.id.serviceNameTv)).getText().toString());
    }

    /** Opens the fragment as its host does (StartUpFragmentActivity.launchWithBundle). */
    private StartUpFragmentActivity launch(Class<?> fragment, Bundle args) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        StartUpFragmentActivity.launchWithBundle(caller, fragment, args);
        return open(StartUpFragmentActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void a17_aPackageOfTheDoctorsTeamIsManagedOnItsScreen() throws Exception {
        JsonNode spkg = new ObjectMapper().readTree(ServerScreenTestBase.post(server, "/phs/spkg/add",
                "{\"title\":\"高血压签约包\",\"status\":1,\"deleted\":false,\"belong\":2,\"ownerId\":" + userId + ",\"automaticContract\":false}")).get("data");
        new ServicePkgCenterModel().listRemoteSpkgs().blockingFirst(); // as the sign-in syncs the packages
        Bundle args = new Bundle();
        args.putLong("extra_spkg_id", spkg.get("id").asLong());

        StartUpFragmentActivity manage = launch(ServicePkgManageFragment.class, args);
        Switch autoAgree = manage.findViewById(R.id.autoAgreeSignSwitch);
        assertTrue(autoAgree.isEnabled());
        autoAgree.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new ObjectMapper().readTree(new URL(server.baseUrl() + "/phs/spkg/cache")).get("data").get(0).get("automaticContract").asBoolean());
        manage.findViewById(R.id.spkgQrcodeLayout).performClick();
        ShadowLooper.idleMainLooper(); // re-arms ButterKnife's click guard
        assertEquals(QRCodeSpkgActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a17_thePackageChoiceListsTheDoctorsPackagesWithTheirItems() throws Exception {
        ServerScreenTestBase.post(server, "/phs/spkg/add", "{\"title\":\"高血压签约包\",\"status\":1,\"deleted\":false,\"workContent\":[{\"csvId\":3,\"name\":\"高血压随访\"}]}");
        ServerScreenTestBase.post(server, "/phs/spkg/add", "{\"title\":\"糖尿病签约包\",\"status\":1,\"deleted\":false,\"workContent\":[{\"csvId\":4,\"name\":\"糖尿病随访\"}]}");
        new ServicePkgCenterModel().listRemoteSpkgs().blockingFirst();

        ListView list = launch(ServicePkgSelectFragment.class, new Bundle()).findViewById(R.id.serviceListView);
        assertEquals(2, list.getAdapter().getCount());
        GridView items = list.getAdapter().getView(1, null, list).findViewById(R.id.servicesGridView);
        assertEquals("糖尿病随访", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void a17_aPackageOrOneOfItsItemsTappedInTheChoiceIsHandedBack() throws Exception {
        long spkgId = new ObjectMapper().readTree(ServerScreenTestBase.post(server, "/phs/spkg/add",
                "{\"title\":\"高血压签约包\",\"status\":1,\"deleted\":false,\"workContent\":[{\"csvId\":3,\"name\":\"高血压随访\"}]}")).get("data").get("id").asLong();
        new ServicePkgCenterModel().listRemoteSpkgs().blockingFirst();

        StartUpFragmentActivity choice = launch(ServicePkgSelectFragment.class, new Bundle());
        ListView list = choice.findViewById(R.id.serviceListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(choice.isFinishing());
        assertEquals(spkgId, shadowOf(choice).getResultIntent().getLongExtra(ServicePkgSelectFragment.EXTRA_SELECTED_SPKG_ID, 0));
        assertFalse(shadowOf(choice).getResultIntent().hasExtra(ServicePkgSelectFragment.EXTRA_SELECTED_SPKG_ITEM_ID));

        choice = launch(ServicePkgSelectFragment.class, new Bundle());
        list = choice.findViewById(R.id.serviceListView);
        GridView items = list.getAdapter().getView(0, null, list).findViewById(R.id.servicesGridView);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // 高血压随访
        Intent picked = shadowOf(choice).getResultIntent();
        assertEquals(spkgId, picked.getLongExtra(ServicePkgSelectFragment.EXTRA_SELECTED_SPKG_ID, 0));
        assertEquals(3, picked.getLongExtra(ServicePkgSelectFragment.EXTRA_SELECTED_SPKG_ITEM_ID, 0));
    }

    @Test
    public void a17_aTemplateAskingForAQualificationTheDoctorLacksNamesIt() throws Exception {
        Bundle args = new Bundle();
        args.putLong("extra_template_id", new ObjectMapper().readTree(ServerScreenTestBase.post(server, "/common/nspkg/templet/add",
                "{\"title\":\"慢病签约服务\",\"type\":1,\"status\":1,\"requirementCertificate\":\"[[20000,30000]]\"}")).get("data").get("id").asLong());

        StartUpFragmentActivity detail = launch(SpkgTemplateDetailFragment.class, args);
        assertEquals("慢病签约服务", ((TextView) detail.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("提示：您还没有通过资质认证或工作认证哟", ((TextView) detail.findViewById(R.id.cannotApplyTv)).getText().toString());
        assertFalse(detail.findViewById(R.id.applyTv).isEnabled());
    }

    @Test
    public void a17_aTemplateOpensByItsIdAndIsAppliedFor() throws Exception {
        JsonNode template = new ObjectMapper().readTree(ServerScreenTestBase.post(server, "/common/nspkg/templet/add",
                "{\"title\":\"老年人健康管理\",\"type\":1,\"status\":1,\"description\":\"每年一次体检\",\"hotCount\":2500}")).get("data");
        Bundle args = new Bundle();
        args.putLong("extra_template_id", template.get("id").asLong());

        StartUpFragmentActivity detail = launch(SpkgTemplateDetailFragment.class, args);
        assertEquals("老年人健康管理", ((TextView) detail.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("2K+次使用", ((TextView) detail.findViewById(R.id.hotCountTv)).getText().toString());
        detail.findViewById(R.id.applyTv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());
        JsonNode mine = new ObjectMapper().readTree(new URL(server.baseUrl() + "/phs/spkg/cache")).get("data").get(0);
        assertEquals(template.get("id").asLong(), mine.get("spkgTemplateId").asLong());
        assertEquals(userId, mine.get("ownerId").asLong());
    }

    @Test
    public void a17_thePackagesSignAgreementOpensAsAPage() {
        String agreement = "<h3>家庭医生签约服务协议</h3><p>乙方每年为甲方提供四次随访。</p>";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SpkgSignAgreementActivity.start(caller, agreement, null);
        Intent next = shadowOf(caller).getNextStartedActivity();
        SpkgSignAgreementActivity activity = open(SpkgSignAgreementActivity.class, next);
        String url = shadowOf(((cn.com.braletor.health.doctor.web.MyWebView) activity.findViewById(R.id.webView)).getView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("data:text/html;charset=utf-8;base64,"));
        assertEquals(agreement, new String(android.util.Base64.decode(url.substring(url.indexOf(',') + 1), android.util.Base64.DEFAULT),
                java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    public void a17_anAgreementAtASecureAddressIsLoadedThere() {
        String agreement = "https://jk.clinic.example/agreement/1.html";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SpkgSignAgreementActivity.start(caller, agreement, null);
        SpkgSignAgreementActivity activity = open(SpkgSignAgreementActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals(agreement, shadowOf(((cn.com.braletor.health.doctor.web.MyWebView) activity.findViewById(R.id.webView)).getView()).getLastLoadedUrl());
    }

    @Test
    public void twoWorkPointsHeldOnTheServerAreBothListed() throws Exception {
        ServerScreenTestBase.post(server, "/staff/profile/workpoint/add", "{\"spkg\":{\"title\":\"高血压签约包\"},\"type\":0,\"amount\":5,\"tradeTime\":1700000000000}");
        ServerScreenTestBase.post(server, "/staff/profile/workpoint/add", "{\"spkg\":{\"title\":\"糖尿病签约包\"},\"type\":1,\"amount\":3,\"tradeTime\":1700086400000}");

        Activity points = open(cn.com.braletor.health.doctor.ui.activity.MyWorkPointActivity.class, null); // as README says: nothing starts it
        ListView list = points.findViewById(R.id.workPointListView);
        assertEquals(2, list.getChildCount()); // both rows laid out on screen
        assertEquals("糖尿病签约包", ((TextView) list.getChildAt(1).findViewById(R.id.titleTv)).getText().toString());
    }
}
