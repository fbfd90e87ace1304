package cn.com.braletor.health.doctor.usecase.phservice.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.offline.OfflineModeManagerKt;
import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;
import cn.com.braletor.health.doctor.storage.service.HealthEducationPlanStorage;
import cn.com.braletor.health.doctor.usecase.phservice.education.templete.HealthEduObservable;
import cn.com.braletor.health.doctor.usecase.phservice.education.plan.HealthEduPlanDetailFragment;
import cn.com.braletor.health.doctor.usecase.phservice.education.plan.HealthEduPlanListFragment;
import cn.com.braletor.health.doctor.view.customize.healthrecord.HealthOption;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;
import cn.com.braletor.health.doctor.usecase.phservice.education.billboards.HealthEduBillboardsAdapter;
import cn.com.braletor.health.doctor.usecase.phservice.education.choose_type.ChooseHealthEduTypeActivity;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

/**
 * From the health-education chooser, a billboard, an education plan and an education template
 * are each filled in their form, saved on the server (the stand-in) and listed by their list.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthEduBoardsPlansTemplatesTest extends StandInServerTestBase {
    /** The doctor signed in is user 301, whose database the base opens. */
    @Before
    public void signIn() {
        PreferenceUtil.edit().setLatestUserId(301L).commit2();
    }

    private static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> host = intent.getComponent().getClassName().equals(KotlinFragmentUnFoldActivity.class.getName())
                ? KotlinFragmentUnFoldActivity.class : StartUpFragmentActivity.class;
        Activity activity = Robolectric.buildActivity(host, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Activity chosen(int button) {
        Activity chooser = Robolectric.buildActivity(ChooseHealthEduTypeActivity.class).setup().get();
        chooser.findViewById(button).performClick();
        return next();
    }

    private static int listed(Activity list) {
        return ((MyRecyclerView) list.findViewById(R.id.recyclerView)).getRecyclerAdapter().getItemCount();
    }

    @Test
    public void aSavedBillboardIsListed() {
        Activity list = chosen(R.id.billboards);
        ((android.support.v7.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save_tag, 0);
        Activity detail = next();
        ((EditText) detail.findViewById(R.id.name)).setText("高血压防治宣传栏");
        ((EditText) detail.findViewById(R.id.address)).setText("社区卫生服务站");
        detail.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        HealthEduBillboardsAdapter boards = (HealthEduBillboardsAdapter) ((MyRecyclerView) list.findViewById(R.id.recyclerView)).getRecyclerAdapter();
        assertEquals(1, boards.getItems().size());
        assertEquals("高血压防治宣传栏", boards.getItems().get(0).getBillboarksName());
    }

    @Test
    public void theBillboardsListShowsPageTwoOnceScrolledToItsEnd() throws Exception {
        for (int i = 1; i <= 22; i++) {
            postForm(server, "/phisb/edu/addEduBillboards", "billboarksName=board" + i + "&billboarksPlace=station");
        }
        Activity list = chosen(R.id.billboards);
        HealthEduBillboardsAdapter boards = (HealthEduBillboardsAdapter) ((MyRecyclerView) list.findViewById(R.id.recyclerView)).getRecyclerAdapter();
        assertEquals(20, boards.getItems().size()); // a page of 20
        list.findViewById(R.id.recyclerView).scrollBy(0, 100000); // to its end
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, boards.getItems().size());
    }

    @Test
    public void aSavedTemplateIsListed() {
        Activity list = chosen(R.id.eduTemplates);
        assertEquals(0, listed(list));
        list.getFragmentManager().findFragmentById(R.id.content_frame).onOptionsItemSelected(new RoboMenuItem(R.id.action_save_tag));
        Activity form = next();
        ((EditText) form.findViewById(R.id.headerContentView)).setText("糖尿病饮食指导");
        ((TextView) form.findViewById(R.id.doctorContentView)).setText("王医生");
        ((EditText) form.findViewById(R.id.contentEdit)).setText("少食多餐，控制主食");
        form.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        assertEquals(1, listed(chosen(R.id.eduTemplates)));
    }

    /** A list whose view is made again (as the back stack does) still lists a template saved after. */
    @Test
    public void aRebuiltTemplateListListsATemplateSavedAfter() {
        Activity list = chosen(R.id.eduTemplates);
        android.app.Fragment templates = list.getFragmentManager().findFragmentById(R.id.content_frame);
        list.getFragmentManager().beginTransaction().detach(templates).commitNow();
        list.getFragmentManager().beginTransaction().attach(templates).commitNow();
        HealthEduTemplate template = new HealthEduTemplate();
        template.setTitle("糖尿病饮食指导");
        HealthEduObservable.postNotice(HealthEduObservable.TYPE_SAVE, template); // as the template's form does once saved
        assertEquals(1, listed(list));
    }

    /** Types into the row's input, as the user does (the row's second view). */
    private static void typeInto(Activity form, int row, String text) {
        ((EditText) ((HealthOption) form.findViewById(row)).getChildAt(1)).setText(text);
    }

    @Test
    public void aSavedPlanIsListed() {
        Activity list = chosen(R.id.eduPlans);
        HealthEduPlanListFragment plans = (HealthEduPlanListFragment) list.getFragmentManager().findFragmentById(R.id.content_frame);
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) list.findViewById(R.id.my_toolbar)).getMenu(); // 添加 is on the list's own tool bar
        menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0);
        Activity form = next();
        HealthEduPlanDetailFragment plan = (HealthEduPlanDetailFragment) form.getFragmentManager().findFragmentById(R.id.content_frame);
        typeInto(form, R.id.activityTitle, "高血压防治讲座");
        typeInto(form, R.id.activityLocation, "社区卫生服务站");
        typeInto(form, R.id.organizerTv, "社区卫生服务站");
        plan.getPresenter().getPlan().setDoctorId("d-1"); // the doctor the picker hands back
        ((EditText) form.findViewById(R.id.peopleNum)).setText("30");
        form.findViewById(R.id.commitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("创建健康教育计划成功", ShadowToast.getTextOfLatestToast());

        assertEquals(1, plans.getRecyclerView().getRecyclerAdapter().getItemCount());
    }

    /** A plan saved offline after another was deleted (plans -1 and -3 kept) is stored beside them, overwriting neither. */
    @Test
    public void aPlanSavedOfflineAfterADeleteKeepsTheOthers() {
        for (long id : new long[]{-1L, -3L}) HealthEducationPlanStorage.getInstance().save(new HealthEducationPlan(id)).blockingFirst();
        OfflineModeManager.setMode(OfflineModeManagerKt.OFFLINE_MODE);
        try {
            Activity form = open(HealthEduPlanDetailFragment.class, new Intent());
            ((HealthEduPlanDetailFragment) form.getFragmentManager().findFragmentById(R.id.content_frame)).getPresenter().addOrEdit(); // 提交
            assertEquals(3L, (long) HealthEducationPlanStorage.getInstance().count2().blockingFirst());
        } finally {
            OfflineModeManager.setMode(OfflineModeManagerKt.ONLINE_MODE);
        }
    }

    @Test
    public void aPlansSyncSendsItInsteadOfOpeningIt() throws Exception {
        post(server, "/phisb/edu/addGroupEduPlan", "{\"activityTitle\":\"高血压防治讲座\",\"organizer\":\"社区卫生服务站\",\"activityTime\":\"2026-12-01 09:00:00\",\"syncStatus\":\"未同步\"}");
        Activity list = chosen(R.id.eduPlans);
        tap(list, "同步");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // not the plan's page
        assertEquals("同步成功", String.valueOf(ShadowToast.getTextOfLatestToast())); // the province took it
        waitFor(() -> list.findViewById(R.id.syncedIv).isShown());
        assertTrue(list.findViewById(R.id.syncedIv).isShown()); // reloaded, the row reads synced
    }

    @Test
    public void aHeldBillboardsDeleteOnItsToolbarRemovesIt() throws Exception {
        postForm(server, "/phisb/edu/addEduBillboards", "billboarksName=高血压防治宣传栏&billboarksPlace=社区卫生服务站");
        Activity list = chosen(R.id.billboards);
        tap(list, "高血压防治宣传栏");
        Activity detail = next();
        tap(detail, "删除"); // on the page's toolbar
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Collections.emptyList(), call("GET", "/phisb/edu/listEduBillboards", null).get("data"));
        waitFor(() -> !shown(list, "高血压防治宣传栏")); // the list reloads once the page has closed
        assertFalse("the list still shows the deleted billboard", shown(list, "高血压防治宣传栏"));
    }
}
