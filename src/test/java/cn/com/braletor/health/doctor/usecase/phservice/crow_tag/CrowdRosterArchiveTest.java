package cn.com.braletor.health.doctor.usecase.phservice.crow_tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.kt.fragment.AddSpecialCaseFragment;
import cn.com.braletor.health.doctor.kt.fragment.ResidentSpecialCaseManageFragment;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.hypertension.HypertensionFileManagerFragment;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.SearchView;
import cn.com.braletor.health.doctor.usecase.phservice.resident_tag.AddChronicDiseaseTagFragment;


import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

/**
 * From the hypertension roster, the archive button searches the residents on the server by the
 * roster's search text and opens the hypertension archive of the one chosen, which saves it on the server
 * with his id card and provincial person id, read from the server. A served resident's diabetes
 * archive also files his case; his tuberculosis archive is saved for his record; another tag is added
 * with his id card read from the server. His special-case screen marks the crowd tags his record holds; a
 * special case's page saves the case it submits.
 */
@RunWith(RobolectricTestRunner.class)
public class CrowdRosterArchiveTest extends StandInServerTestBase {

    private static Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(StartUpFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theArchiveButtonOpensTheChosenResidentsArchive() throws Exception {
        post(server, "/phisb/archives/addSynthesize", "{\"name\":\"张三\",\"idCard\":\"110101195003077777\"}");
        post(server, "/phisb/archives/addSynthesize", "{\"name\":\"李四\",\"idCard\":\"110101195103077777\"}");

        Intent rosterIntent = new Intent(RuntimeEnvironment.getApplication(), StartUpFragmentActivity.class)
                .putExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME, CrowTagSearchListFragment.class.getName())
                .putExtra("type", 1L);
        Activity roster = open(rosterIntent);
        ((SearchView) roster.findViewById(R.id.searchView)).setText("张三");
        roster.findViewById(R.id.confirmButton).performClick();
        Intent searchIntent = shadowOf(roster).getNextStartedActivity();
        assertEquals(SearchResidentsFragment.class.getName(), searchIntent.getStringExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME));

        Activity search = open(searchIntent);
        SearchResidentsFragment fragment = (SearchResidentsFragment) search.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(1, fragment.getAdapter().getItemCount());
        ApiResident resident = fragment.getAdapter().getItem(0);
        assertEquals("张三", resident.name);

        fragment.onItemClick(0, fragment.getRecyclerView(), resident);
        Intent archive = shadowOf(search).getNextStartedActivity();
        assertEquals(HypertensionFileManagerFragment.class.getName(), archive.getStringExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME));
        assertEquals(resident.residentHealthRecordId, archive.getStringExtra("extra_health_record_id"));

        Activity form = open(archive);
        form.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("建档成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        String saved = post(server, "/phisb/chronic/list", "{}");
        assertTrue(saved.contains("\"hylevel\""));
        assertTrue(saved, saved.contains("\"id_card\":\"110101195003077777\"") && saved.contains("\"personid\":\"" + resident.residentHealthRecordId + "\""));
    }

    /** Opens the form of tag type {@code tag} for a resident kept on the server, as the service lists do. */
    private Activity openTagForm(long tag) throws Exception {
        String created = post(server, "/phisb/archives/addSynthesize", "{\"name\":\"王五\",\"idCard\":\"110101196003077770\"}");
        String id = created.replaceAll("(?s).*?(?:\"id\":|\"data\":\"?)(\\d+).*", "$1");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        AddChronicDiseaseTagFragment.startTagArchive(list, id, tag);
        return open(shadowOf(list).getNextStartedActivity());
    }

    private Activity saveArchive(Activity form) throws Exception {
        form.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("建档成功", ShadowToast.getTextOfLatestToast());
        return form;
    }

    @Test
    public void theDiabetesArchiveAlsoFilesTheCase() throws Exception {
        saveArchive(openTagForm(3L));
        String saved = post(server, "/phisb/chronic/list", "{}");
        assertTrue(saved, saved.contains("\"disease\":\"糖尿病\"") && saved.contains("\"id_card\":\"110101196003077770\""));
    }

    @Test
    public void theTuberculosisArchiveIsSavedForTheResident() throws Exception {
        Activity form = openTagForm(8L);
        form.findViewById(R.id.diagnosticType).performClick(); // its selector slides in over the form
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        tap(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]), "涂阳");
        saveArchive(form);
        String saved = post(server, "/phisb/chronic/tuberculosis/v2/list", "{}");
        assertTrue(saved, saved.contains("\"residentHealthRecordId\"") && saved.contains("\"personid\":\"1") && saved.contains("\"diagnostictyping\":\"1\""));
    }

    @Test
    public void aTagIsAddedForAResidentKeptOnTheServer() throws Exception {
        Activity form = openTagForm(2L);
        ((TextView) form.findViewById(R.id.diagnosisDate)).setText("2026-12-01");
        ((TextView) form.findViewById(R.id.createDate)).setText("2026-12-01");
        form.findViewById(R.id.addBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("纳入成功", ShadowToast.getTextOfLatestToast());
    }

    /** A special case's page submits its form through the bridge (the page reaches only its @JavascriptInterface methods): saved, the page closes. */
    @Test
    public void aSpecialCaseSubmittedByItsPageIsSaved() throws Exception {
        String recordId = post(server, "/resident/add", "{\"name\":\"张三\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        Activity form = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, AddSpecialCaseFragment.class.getName())
                .putExtra("healthRecordId", recordId).putExtra("caseType", 1).putExtra("isCreate", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Object bridge = shadowOf((WebView) ((ViewGroup) form.findViewById(R.id.webView)).getChildAt(0)).getJavascriptInterface("android");
        Method submit = bridge.getClass().getMethod("submitData", String.class);
        assertTrue(submit.isAnnotationPresent(JavascriptInterface.class));
        submit.invoke(bridge, "{\"residentHealthRecordId\":\"" + recordId + "\",\"diagnosisDate\":\"2026-12-01\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        assertTrue(post(server, "/v2/specialCase/list", "{}").contains("\"residentHealthRecordId\":\"" + recordId + "\""));

        // the resident's cases list it under the type it was made with
        Activity cases = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, ResidentSpecialCaseManageFragment.class.getName())
                .putExtra("extra_health_record_id", recordId)).setup().get();
        java.util.ArrayList<android.view.View> titles = new java.util.ArrayList<>();
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            android.view.View decor = cases.getWindow().getDecorView();
            decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280); // the list lays its rows out
            decor.findViewsWithText(titles, "高血压专案", android.view.View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(1, titles.size());
    }

    /** A case's 同步 syncs it to the province instead of opening the case for editing. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's window: the resident's header above leaves the cases room
    public void aCasesSyncSendsItsSync() throws Exception {
        String recordId = post(server, "/resident/add", "{\"name\":\"王五\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        post(server, "/v2/specialCase/save?specialCaseType=1", "{\"residentHealthRecordId\":\"" + recordId + "\",\"syncStatus\":0,\"syncSystem\":3}");
        Activity cases = open(ResidentSpecialCaseManageFragment.class, new Intent().putExtra("extra_health_record_id", recordId));
        shadowOf(Looper.getMainLooper()).idle();
        tap(cases, "同步");

        assertTrue(post(server, "/v2/specialCase/list", "{}").contains("\"syncStatus\":1")); // the server holds it synced
        assertNull(shadowOf(cases).getNextStartedActivity());
    }

    private ActivityController<KotlinFragmentUnFoldActivity> casePage;

    @After
    public void closeCasePage() {
        if (casePage != null) casePage.destroy(); // as the system does with a closed page (its loading dialog goes with it)
    }

    /** Opens a case of the given status (1: closed) on a phone's window and taps its 操作 menu's action (结案/解案, 删除); answers the window it opens, laid out. */
    private PopupWindow caseWindow(int status, String action) throws Exception {
        String recordId = post(server, "/resident/add", "{\"name\":\"王五\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        String caseId = post(server, "/v2/specialCase/save?specialCaseType=1", "{\"residentHealthRecordId\":\"" + recordId + "\",\"status\":" + status + "}")
                .replaceAll(".*\"data\":\"?(\\d+).*", "$1");
        casePage = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, AddSpecialCaseFragment.class.getName())
                .putExtra("healthRecordId", recordId).putExtra("caseType", 1).putExtra("spaceCaseId", caseId)).setup();
        waitFor(() -> { tap(casePage.get(), "操作"); return popup() != null; }); // the menu opens once the case is read
        tap(popup().getContentView(), action);
        ShadowLooper.idleMainLooper();
        return popup();
    }

    /** A case's 删除 shows its code field and picture: a wrong code answers 验证码错误！！ and keeps the case, the shown one deletes it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCaseIsDeletedWithTheShownCodeOnly() throws Exception {
        PopupWindow window = caseWindow(0, "删除");
        ((EditText) window.getContentView().findViewById(R.id.verificationCodeEt)).setText("1111"); // no code has a 1
        tap(window.getContentView(), "确定");
        assertEquals("验证码错误！！", ShadowToast.getTextOfLatestToast());
        assertTrue(post(server, "/v2/specialCase/list", "{}").contains("\"type\":1"));

        confirmWithShownCode(window, R.id.verificationCodeEt, R.id.icon, "verificationCode");
        assertEquals("删除专案成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post(server, "/v2/specialCase/list", "{}").contains("\"data\":[]"));
        assertTrue(casePage.get().isFinishing());
    }

    /** A closed case's 解案, with the code its picture shows, opens the case again on the server. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aClosedCaseIsSolvedWithTheShownCode() throws Exception {
        confirmWithShownCode(caseWindow(1, "解案"), R.id.verificationCode, R.id.code, "verifyCode");
        assertEquals("解案成功", ShadowToast.getTextOfLatestToast());
        String held = post(server, "/v2/specialCase/list", "{}");
        assertTrue(held, held.contains("\"specialCaseType\":\"1\"") && !held.contains("\"status\":1"));
        assertTrue(casePage.get().isFinishing());
    }

    /** The resident's special-case screen shows a crowd tag his record holds as checked, the others unchecked. */
    @Test
    public void theSpecialCaseScreenMarksTheCrowdTagsTheRecordHolds() throws Exception {
        String recordId = post(server, "/resident/add", "{\"name\":\"王五\",\"tags\":\"8192:低保\"}")
                .replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");

        Activity screen = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, ResidentSpecialCaseManageFragment.class.getName())
                .putExtra("extra_health_record_id", recordId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tags = screen.findViewById(R.id.crowTagBox);
        assertEquals(Color.WHITE, ((TextView) tags.findViewWithTag("8192")).getCurrentTextColor());
        assertEquals(Color.parseColor("#2A2A2A"), ((TextView) tags.findViewWithTag("1024")).getCurrentTextColor());
    }

    /** 高血压名册, from the hypertension follow-up's service records, is titled so and names the residents of its crowd (a filed hypertension archive puts him in it); its search keeps the one named, and a name no one has finds none. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHypertensionRosterNamesItsResidentsAndItsSearchNarrowsThem() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"tags\":\"1:高血压\"}");
        saveArchive(openTagForm(1L)); // 王五's
        Activity records = Robolectric.buildActivity(cn.com.braletor.health.doctor.usecase.phservice.my.MyServiceRecordsActivity.class, new Intent()
                .putExtra("extra_spkg_item_path", (android.os.Parcelable) cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath.create(7L, 3L))).setup().get();
        tap(records, "高血压名册");
        Activity roster = open(shadowOf(records).getNextStartedActivity());
        assertEquals("高血压名册", String.valueOf(((android.support.v7.widget.Toolbar) roster.findViewById(R.id.toolbar)).getTitle()));
        android.view.View rows = roster.findViewById(R.id.recyclerView);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(rows, "张三") && shown(rows, "王五"));

        ((EditText) roster.findViewById(R.id.searchET)).setText("王五");
        tap(roster, "搜索");
        ShadowLooper.idleMainLooper();
        assertTrue(shown(rows, "王五") && !shown(rows, "张三"));

        ((EditText) roster.findViewById(R.id.searchET)).setText("赵六");
        tap(roster, "搜索");
        ShadowLooper.idleMainLooper();
        assertTrue(shown(rows, "没有搜索到数据") && !shown(rows, "王五"));
    }
}
