package cn.com.braletor.health.doctor.usecase.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.SignRecordDetailFragment;
import cn.com.braletor.health.doctor.kt.fragment.SearchSigningRecordsFragment;
import cn.com.braletor.health.doctor.kt.fragment.SigningRecordsFragment;
import cn.com.braletor.health.doctor.kt.presenter.SingRecordDetailPresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.phservice.search.children.SearchChildrenRecordFragment;
import cn.com.braletor.health.doctor.usecase.sign.apply_detail.SpkgApplicationDetailActivity;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.FtfSignActivity;
import cn.com.braletor.health.doctor.usecase.sign.phonesign.PhoneSignActivity;
import cn.com.braletor.health.doctor.usecase.sign.phonesign.PhoneSignPresenter;
import cn.com.braletor.health.doctor.usecase.DoctorScreenTestBase;
import cn.com.braletor.health.doctor.view.customize.CrowTagView;

/**
 * A signing made on its screen reaches the server (the stand-in) and closes the screen.
 * An online sign application is agreed on its page and the server keeps the answer and the contract.
 * A signing record's detail shows the server's record, and rescinding it removes it there; its row's 同步 syncs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningScreensTest extends DoctorScreenTestBase {
    @Before
    public void rxInPlace() {
        runRxInPlace();
    }

    @SuppressWarnings("unchecked")
    private static <P> P presenterOf(Activity activity) throws Exception {
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.content_frame);
        Field f = fragment.getClass().getDeclaredField("presenter");
        f.setAccessible(true);
        return (P) f.get(fragment);
    }

    /** A package on the shelf, kept on the phone under the id given, with the service items given. */
    private static Spkg shelved(long id, cn.com.braletor.health.doctor.storage.bean.SpkgWork... works) {
        Spkg spkg = new Spkg();
        spkg.setId(id);
        spkg.setStatus(Spkg.STATUS_SHELVING);
        if (works.length > 0) spkg.setSpkgWorkList(java.util.Arrays.asList(works));
        SpkgStorage.getInstance().save(spkg).blockingSubscribe();
        return spkg;
    }

    private static void assertSignedAndClosed(Activity activity) {
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.sign_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faceToFaceSigningOfAResidentWithoutRecordIsSent() throws Exception {
        Activity activity = Robolectric.buildActivity(FtfSignActivity.class).setup().get();
        cn.com.braletor.health.doctor.usecase.sign.ftfSign.Presenter presenter = presenterOf(activity);
        presenter.signWithoutRecord("张三", "13900000000", "110101199003077777", null, null, null, "",
                "13900000000", null, "", 1L);
        assertSignedAndClosed(activity);
    }

    /** The form's crowd tags leave out the aged and children (their age tells them) and count the ones ticked. */
    @Test
    public void faceToFaceCrowdsTickedAreCountedWithoutTheAgedAndChildren() {
        Activity activity = Robolectric.buildActivity(FtfSignActivity.class).setup().get();
        CrowTagView tags = activity.findViewById(R.id.tags);
        assertNull(tags.findViewById(R.id.aged));
        assertNull(tags.findViewById(R.id.children));
        tags.findViewById(R.id.diabetes).performClick();
        ShadowLooper.idleMainLooper(); // re-arms ButterKnife's click guard
        tags.findViewById(R.id.low).performClick();
        ShadowLooper.idleMainLooper(); // re-arms the click guard for the tests after
        assertEquals(2 + 8192, tags.getTagNum());
    }

    /** 查询是否已签约: a resident without a contract for the package gets his phone, one who holds it the toast. */
    @Test
    public void faceToFaceCheckFillsAnUnsignedResidentsPhoneAndToastsASignedOne() throws Exception {
        Spkg spkg = shelved(((Number) ((Map<String, Object>) call("POST", "/phs/spkg/add", "{\"title\":\"家庭医生签约包\"}").get("data")).get("id")).longValue()); // the package the screen signs for
        call("POST", "/resident/add", "{\"name\":\"张三\",\"idCard\":\"110101199003071233\",\"phoneNumber\":\"13900000001\"}");
        Object li = ((Map<String, Object>) call("POST", "/resident/add", "{\"name\":\"李四\",\"idCard\":\"11010119850512234X\"}").get("data")).get("residentHealthRecordId");
        call("POST", "/v2/sign/record/add", "{\"spkgId\":" + spkg.getId() + ",\"residentHealthRecordId\":\"" + li + "\"}"); // 李四 holds the package
        Activity activity = Robolectric.buildActivity(FtfSignActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.idCardEt)).setText("110101199003071233");
        tap(activity, "查询是否已签约");
        assertEquals("13900000001", ((EditText) activity.findViewById(R.id.oneselfPhoneNoEt)).getText().toString());
        ((EditText) activity.findViewById(R.id.idCardEt)).setText("11010119850512234X");
        tap(activity, "查询是否已签约");
        ShadowLooper.idleMainLooper(); // re-arms ButterKnife's click guard for the tests after
        assertEquals("该居民已签约该服务包", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** 儿童 → 无身份证: a tap on the name opens 搜索儿童. */
    @Test
    public void faceToFaceChildWithoutIdCardSearchesTheChildFromItsName() {
        PreferenceUtil.edit().setLatestUserId(301L).setHttpToken("t").commit2(); // signed in
        Activity activity = Robolectric.buildActivity(FtfSignActivity.class).setup().get();
        activity.findViewById(R.id.child).performClick();
        ShadowLooper.idleMainLooper(); // re-arms ButterKnife's click guard
        activity.findViewById(R.id.noIdCard).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.nameEt).performClick();
        Intent search = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchChildrenRecordFragment.class.getName(), search == null ? null : search.getStringExtra(StartUpFragmentActivity.EXTRA_FRAGMENT_NAME));
    }

    /** 监护人关系: picked by tapping its row, 父母 is sent with the guardian's phone and kept in the contract. */
    @Test
    @SuppressWarnings("unchecked")
    public void faceToFaceGuardianRelationPickedFromItsRowIsSignedWithHisPhone() throws Exception {
        call("POST", "/phisb/team/add", "{\"name\":\"家庭医生团队\",\"major\":true}");
        cn.com.braletor.health.doctor.storage.bean.SpkgWork work = new cn.com.braletor.health.doctor.storage.bean.SpkgWork();
        work.setSpkgWorkItemId(1L);
        Spkg spkg = shelved(((Number) ((Map<String, Object>) call("POST", "/phs/spkg/add", "{\"title\":\"家庭医生签约包\"}").get("data")).get("id")).longValue(), work); // the package, with one service item
        Activity activity = Robolectric.buildActivity(FtfSignActivity.class, new Intent(RuntimeEnvironment.getApplication(), FtfSignActivity.class)
                .putExtra("extra_spkg_id", spkg.getId())).setup().get();
        ((EditText) activity.findViewById(R.id.nameEt)).setText("张三");
        ((EditText) activity.findViewById(R.id.idCardEt)).setText("110101199003071233");
        ((EditText) activity.findViewById(R.id.oneselfPhoneNoEt)).setText("13900000000");
        ((EditText) activity.findViewById(R.id.otherPhoneNoEt)).setText("13700000001");
        tap(activity, "监护人关系");
        tap(popup().getContentView(), "父母");
        ((android.widget.CheckBox) ((ViewGroup) activity.findViewById(R.id.serviceItem)).getChildAt(0)).setChecked(true);
        ((android.widget.CheckBox) activity.findViewById(R.id.agreementCb)).setChecked(true);
        activity.findViewById(R.id.proofPhototIv).performClick(); // the camera writes the proof photo to the path it was handed
        ShadowLooper.idleMainLooper();
        Fragment picker = activity.getFragmentManager().findFragmentByTag("GetPictureFragment");
        try (FileOutputStream out = new FileOutputStream(picker.getArguments().getString("extra_image_file_path"))) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        picker.onActivityResult(2, Activity.RESULT_OK, null);
        tap(activity, "签约");
        assertSignedAndClosed(activity);
        Map<String, Object> signed = ((List<Map<String, Object>>) ((Map<String, Object>) call("GET", "/phs/sign/history?pageNo=1&pageSize=20", null).get("data")).get("results")).get(0);
        assertEquals("13700000001 父母", signed.get("contactPhone") + " " + signed.get("remark"));
    }

    @Test
    public void phoneSigningUploadsTheRecordingFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(PhoneSignActivity.class).setup().get();
        PhoneSignPresenter presenter = presenterOf(activity);
        File audio = new File(activity.getCacheDir(), "call.amr");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        presenter.onPickAudioFileResult(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        assertTrue(presenter.getAudioRecordFile().length() > 0);
        presenter.sign("张三", "13900000000", "110101199003077777", "李四", "13900000001");
        assertSignedAndClosed(activity);
    }

    /** Adds a record of 基础服务包 with the given extra fields and opens its detail, which shows the package. */
    @SuppressWarnings("unchecked")
    private Activity openRecordDetail(String extraFields) throws Exception {
        Map<String, Object> added = (Map<String, Object>) call("POST", "/v2/sign/record/add",
                "{\"name\":\"张三\",\"spkg\":{\"title\":\"基础服务包\"}" + extraFields + "}").get("data");
        long id = ((Number) added.get("id")).longValue();
        Activity activity = open(SignRecordDetailFragment.class, new Intent().putExtra("extra_spkg_contract_id", id));
        ShadowLooper.idleMainLooper();
        assertEquals("基础服务包", ((TextView) activity.findViewById(R.id.spkgNameTv)).getText().toString());
        return activity;
    }

    @Test
    public void aSigningRecordIsShownAndRescinded() throws Exception {
        Activity activity = openRecordDetail("");
        long id = activity.getIntent().getLongExtra("extra_spkg_contract_id", 0);

        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.content_frame);
        Field lazy = fragment.getClass().getDeclaredField("presenterLazy");
        lazy.setAccessible(true);
        ((SingRecordDetailPresenter) ((kotlin.Lazy<?>) lazy.get(fragment)).getValue()).rescindSignRecord("迁出");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(((Number) call("GET", "/v2/sign/record/detail?id=" + id, null).get("status")).intValue() != 0);
    }

    /** A record with a guardian's phone and relation shows them in the detail's guardian section. */
    @Test
    public void aSigningRecordWithAGuardianShowsHisSection() throws Exception {
        Activity activity = openRecordDetail(",\"contactPhone\":\"13700000001\",\"contactRelationshipStr\":\"父母\"");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guardianInformation).getVisibility());
    }

    @Test
    public void aSigningRecordIsSyncedFromItsRow() throws Exception {
        Map<String, Object> added = (Map<String, Object>) call("POST", "/v2/sign/record/add", "{\"name\":\"张三\"}").get("data");
        Activity activity = open(SigningRecordsFragment.class, new Intent());
        ShadowLooper.idleMainLooper();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.syncBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((Number) ((Map<String, Object>) call("GET", "/v2/sign/record/detail?id=" + added.get("id"), null)
                .get("data")).get("syncStatus")).intValue());
    }

    @Test
    public void aSigningRecordFoundBySearchIsSyncedFromItsRow() throws Exception { // 签约记录's search, its row's 同步
        Map<String, Object> added = (Map<String, Object>) call("POST", "/v2/sign/record/add", "{\"name\":\"张三\"}").get("data");
        Activity activity = open(SearchSigningRecordsFragment.class, new Intent());
        ViewGroup bar = activity.findViewById(R.id.snailSearchTitleBar);
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof EditText) {
            EditText keyword = (EditText) bar.getChildAt(i);
            keyword.setText("张三");
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        ShadowLooper.idleMainLooper();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.syncBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((Number) ((Map<String, Object>) call("GET", "/v2/sign/record/detail?id=" + added.get("id"), null)
                .get("data")).get("syncStatus")).intValue());
    }

    @Test
    public void signingRecordsAreNarrowedByTheirFilter() throws Exception { // 筛选 shows and its window's 未同步 narrows the list
        call("POST", "/v2/sign/record/add", "{\"name\":\"张三\",\"syncStatus\":0}");
        call("POST", "/v2/sign/record/add", "{\"name\":\"李四\",\"syncStatus\":1}");
        Activity activity = filteredBy(R.id.noSync);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        ArrayList<View> tag = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tag, "未同步1", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tag.size()); // the filter's tag counts the one unsynced record
    }

    @Test
    public void contractsJustMadeAreNotListedAsSynced() throws Exception { // as 单人签约 sends them, unsynced until their 同步
        call("POST", "/v2/sign/submit", "{\"residentHealthRecordId\":\"1\",\"spkgId\":3}");
        call("POST", "/v2/sign/submit", "{\"residentHealthRecordId\":\"2\",\"spkgId\":3}");
        Activity activity = filteredBy(R.id.synced);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount());
    }

    /** 签约记录 as 筛选 leaves it with the given sync choice and 确定. */
    private Activity filteredBy(int choice) {
        Activity activity = open(SigningRecordsFragment.class, new Intent());
        tap(activity, "筛选");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the window slides in
        popup().getContentView().findViewById(choice).performClick();
        popup().getContentView().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void signingRecordsFilterFoldsItsRegionsAndCloses() { // 筛选's region panel starts folded, its toggle opens it, its close icon closes
        Activity activity = open(SigningRecordsFragment.class, new Intent());
        tap(activity, "筛选");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the window slides in
        View window = popup().getContentView();
        assertEquals(View.GONE, window.findViewById(R.id.filterPanel).getVisibility());
        window.findViewById(R.id.action).performClick();
        assertEquals(View.VISIBLE, window.findViewById(R.id.filterPanel).getVisibility());
        assertTrue(window.findViewById(R.id.close).getHeight() > 0);
        window.findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(popup());
    }

    @Test
    public void aContractKeptByItsRecordIdListsTheResidentsNameGenderAgeAddressAndTags() throws Exception { // as 单人签约 keeps it
        String id = String.valueOf(((Map<String, Object>) call("POST", "/v2/archive/add", "{\"name\":\"李四\",\"gender\":2,\"birthDay\":\"2000-01-01\","
                + "\"residenceAddress\":\"东华门街道1号\",\"tags\":\"8192:低保\"}").get("data")).get("id"));
        call("POST", "/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + id + "\"}");
        Activity activity = open(SigningRecordsFragment.class, new Intent());
        ShadowLooper.idleMainLooper();
        View row = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        String shown = "";
        for (int v : new int[]{R.id.name, R.id.genderTv, R.id.age, R.id.address}) shown += ((TextView) row.findViewById(v)).getText() + " ";
        assertEquals("李四 女 " + java.time.Period.between(java.time.LocalDate.of(2000, 1, 1), java.time.LocalDate.now()).getYears() + "岁 东华门街道1号 ", shown);
        assertEquals("低保", ((TextView) ((android.view.ViewGroup) row.findViewById(R.id.tagBox)).getChildAt(0)).getText().toString()); // his tag by name
    }

    @Test
    public void aResidentBornBefore1970ListsWithHisAge() throws Exception { // his birthDay kept as epoch millis below 0
        long born = -631180800000L;
        String id = String.valueOf(((Map<String, Object>) call("POST", "/v2/archive/add", "{\"name\":\"张三\",\"birthDay\":" + born + "}").get("data")).get("id"));
        call("POST", "/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + id + "\"}");
        Activity activity = open(SigningRecordsFragment.class, new Intent());
        ShadowLooper.idleMainLooper();
        View row = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(java.time.Period.between(new java.sql.Date(born).toLocalDate(), java.time.LocalDate.now()).getYears() + "岁", ((TextView) row.findViewById(R.id.age)).getText().toString());
    }

    @Test
    public void anAgedResidentsRecordListsHisItemsAndItsRenewalTakesItsTeam() throws Exception {
        Object team = ((Map<String, Object>) call("POST", "/phisb/team/add", "{\"name\":\"家庭医生团队\",\"doctors\":[{\"id\":7,\"name\":\"王医生\"}]}").get("data")).get("id");
        String rhr = String.valueOf(((Map<String, Object>) call("POST", "/v2/archive/add", "{\"name\":\"赵老\",\"birthDay\":\"1950-01-02\"}").get("data")).get("id"));
        String items = java.util.Base64.getEncoder().encodeToString("[{\"csvId\":1},{\"csvId\":100}]".getBytes("UTF-8")); // 老年人健康管理, 档案管理
        Object id = ((Map<String, Object>) call("POST", "/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + rhr + "\",\"teamId\":" + team
                + ",\"workContent\":\"" + items + "\"}").get("data")).get("id");
        shelved(1L); // a valid package: the renewal form is shown under it
        Activity detail = open(SignRecordDetailFragment.class, new Intent().putExtra("extra_spkg_contract_id", ((Number) id).longValue())
                .putExtra("extra_health_record_id", rhr));
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.serviceItemBox)).getChildCount());

        detail.findViewById(R.id.signBtn).performClick();
        Activity renew = Robolectric.buildActivity(cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity.class,
                org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ArrayList<View> shown = new ArrayList<>();
        renew.getWindow().getDecorView().findViewsWithText(shown, "家庭医生团队", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void anOnlineApplicationIsAgreed() throws Exception {
        String rhr = String.valueOf(((Map<String, Object>) call("POST", "/v2/archive/add", "{\"name\":\"王五\"}").get("data")).get("id"));
        shelved(1L); // a valid package: the signed residents are synced after agreeing
        Map<String, Object> added = (Map<String, Object>) call("POST", "/phs/sign/apply/add",
                "{\"status\":2,\"residentHealthRecordId\":\"" + rhr + "\",\"user\":{\"name\":\"王五\"}}").get("data");
        long id = ((Number) added.get("id")).longValue();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpkgApplicationDetailActivity.class)
                .putExtra("extra_spkg_application_id", id);
        Activity activity = Robolectric.buildActivity(SpkgApplicationDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        tap(activity, "同意");
        ShadowLooper.idleMainLooper();
        assertEquals("已同意王五的签约申请", String.valueOf(ShadowToast.getTextOfLatestToast())); // the page read the application's detail
        Map<String, Object> detail = (Map<String, Object>) call("GET", "/phs/sign/apply/details?id=" + id, null).get("data");
        assertEquals("1", String.valueOf(detail.get("status")));
        assertEquals("王五", ((List<Map<String, Object>>) ((Map<String, Object>) call("GET", "/phs/sign/history?pageNo=1&pageSize=20", null)
                .get("data")).get("results")).get(0).get("name")); // his contract is kept
        assertEquals("王五", HealthRecordStorage.getInstance().loadByKey(rhr).blockingFirst().getName()); // the synced signed residents keep his record
    }

    /** 签约管理, as the package's manage screen opens it: the package's contracts in service, a synced one with its dot, the other's 同步 syncs it. */
    @Test
    public void aPackagesContractsAreListedOnSignManagementAndOneIsSynced() throws Exception {
        Object spkg = ((Map<String, Object>) call("POST", "/phs/spkg/add", "{\"title\":\"高血压签约包\"}").get("data")).get("id");
        for (String name : new String[]{"王五", "赵六"}) call("POST", "/v2/sign/record/add", "{\"spkgId\":" + spkg + ",\"syncStatus\":" + (name.equals("王五") ? 1 : 0)
                + ",\"residentHealthRecordId\":\"" + ((Map<String, Object>) call("POST", "/v2/archive/add", "{\"name\":\"" + name + "\"}").get("data")).get("id") + "\"}");
        call("POST", "/v2/sign/record/add", "{\"name\":\"孙七\",\"spkgId\":" + spkg + ",\"serviceEndTime\":\"2024-01-01 00:00:00\"}"); // ended: 签约历史's
        Activity signed = Robolectric.buildActivity(cn.com.braletor.health.doctor.ui.activity.SignedActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                cn.com.braletor.health.doctor.ui.activity.SignedActivity.class).putExtra("extra_spkg_id", ((Number) spkg).longValue())).setup().get();
        waitFor(() -> shown(signed, "赵六"));
        assertTrue(shown(signed, "王五") && !shown(signed, "孙七") && shown(signed, "共 2 个签约记录，今日 2 人"));
        assertTrue(signed.findViewById(R.id.syncedIv).isShown()); // 王五's row: synced
        tap(giveRoom(signed.findViewById(R.id.listView)), "同步"); // 赵六's
        assertEquals("同步成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** 签约管理's list, its view made again (as a back-stack return does), lists its contracts and their count again. */
    @Test
    public void signManagementsRebuiltListShowsItsContractsAgain() throws Exception {
        call("POST", "/v2/sign/record/add", "{\"name\":\"赵六\"}");
        Activity signed = Robolectric.buildActivity(cn.com.braletor.health.doctor.ui.activity.SignedActivity.class).setup().get();
        waitFor(() -> shown(signed, "赵六"));
        Fragment list = signed.getFragmentManager().findFragmentById(R.id.content_frame);
        signed.getFragmentManager().beginTransaction().detach(list).commitNow();
        signed.getFragmentManager().beginTransaction().attach(list).commitNow();
        waitFor(() -> shown(signed, "赵六"));
        assertTrue(shown(signed, "赵六") && shown(signed, "共 1 个签约记录，今日 1 人"));
    }

    /** 签约管理's search, while it asks, shows its loading and no account prompt. */
    @Test
    public void signManagementsSearchShowsNoAccountPrompt() throws Exception {
        call("POST", "/v2/sign/record/add", "{\"name\":\"赵六\"}");
        Activity search = Robolectric.buildActivity(cn.com.braletor.health.doctor.ui.activity.SearchSignedActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.searchEt);
        keyword.setText("赵六");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The phone-fix dialog a signing's answer opens keeps its residents when the screen is made again (a rotation). */
    @Test
    public void thePhoneFixDialogKeepsItsResidentsWhenTheScreenIsMadeAgain() {
        org.robolectric.android.controller.ActivityController<FtfSignActivity> page = Robolectric.buildActivity(FtfSignActivity.class).setup();
        cn.com.braletor.health.doctor.ui.popwindow.EditPersonPhoneDialog.showDialog(page.get(), java.util.Collections.singletonList(new com.google.gson.Gson()
                .fromJson("{\"name\":\"张三\",\"residentHealthRecordId\":\"r-1\"}", cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg.class)));
        ShadowLooper.idleMainLooper();
        page.recreate();
        android.support.v4.app.Fragment dialog = page.get().getSupportFragmentManager().findFragmentByTag("EditPersonPhoneDialog");
        assertEquals(1, ((RecyclerView) dialog.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** 签约历史 (签约管理's menu): its list lies in the pull frame, which asks the next page of 20 once it is scrolled to the end. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void signHistoryListsTheNextPageWhenScrolledToItsEnd() throws Exception {
        for (int i = 1; i <= 22; i++) call("POST", "/v2/sign/record/add", "{\"name\":\"居民" + i + "\",\"serviceEndTime\":\"2024-01-01 00:00:00\"}");
        Activity history = Robolectric.buildActivity(cn.com.braletor.health.doctor.ui.activity.SignHistoryActivity.class).setup().get();
        android.widget.ListView list = history.findViewById(R.id.historyListView);
        waitFor(() -> shown(history, "居民1"));
        assertTrue(list.getParent() == history.findViewById(R.id.ptrClassicFrameLayout) && !shown(history, "居民22"));
        list.setSelection(list.getCount() - 1); // the first page's end
        waitFor(() -> list.getCount() > 21);
        list.setSelection(list.getCount() - 1); // on to the next page's end
        waitFor(() -> shown(history, "居民22"));
        assertTrue(shown(history, "居民22"));
    }

    /** A renewal notice's 查看待续约列表>>> lists the residents whose contracts end, each row with its side line. */
    @Test
    public void theRenewalListShowsTheResidentsWhoseContractsEnd() throws Exception {
        call("POST", "/phisb/notice/add", "{\"type\":11,\"rhrName\":\"王五\",\"rhrId\":\"901\",\"gender\":1,\"serviceEndTime\":\"2027-01-02 00:00:00\"}");
        Activity renewals = open(cn.com.braletor.health.doctor.usecase.msg.advance.notify.AdvanceNotifyThirdFragment.class, new Intent().putExtra("extra_tag_type", 11));
        waitFor(() -> shown(renewals, "王五"));
        assertTrue(shown(renewals, "2027-01-02"));
    }

    /** The applications held are listed (查看签约申请列表>>>'s page) and one opens from its row. */
    @Test
    public void heldApplicationsAreListedAndOneOpensFromItsRow() throws Exception {
        for (String name : new String[]{"王五", "赵六"}) call("POST", "/phs/sign/apply/add", "{\"status\":2,\"spkgId\":" + ((Map<String, Object>) call("POST", "/phs/spkg/add", "{\"title\":\"" + name + "的包\"}").get("data")).get("id") + ",\"user\":{\"name\":\"" + name + "\"}}");
        org.robolectric.android.controller.ActivityController<?> page = Robolectric.buildActivity(cn.com.braletor.health.doctor.ui.activity.OnlineSignApplyActivity.class).setup();
        Activity list = (Activity) page.get();
        waitFor(() -> shown(list, "王五"));
        assertTrue(shown(list, "王五的包")); // his row names his application's package
        assertTrue(list.findViewById(R.id.listView).getHeight() > 0); // the list has room on the screen
        assertTrue(!list.findViewById(R.id.syncedIv).isShown() && !shown(list, "同步")); // an application shows no sync state
        tap(list, "王五");
        Intent opened = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(SpkgApplicationDetailActivity.class.getName(), opened.getComponent().getClassName());
        page.destroy(); // the page no longer hears the later tests' application events
    }

    /** 家庭签约's +搜索家庭成员 finds a kept resident by name; his row, tapped, loads his family's members onto the signing screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's window: the list's row has room
    public void familySigningsMemberSearchGivesARowThatLoadsHisFamily() throws Exception {
        Object family = call("POST", "/v2/family/record/save", "{\"familyAddress\":\"东城一号\"}").get("data");
        call("POST", "/v2/archive/add", "{\"name\":\"钱一\",\"idCard\":\"110101198001011232\",\"familyId\":\"" + family + "\",\"householderRelationship\":\"1\"}");
        call("POST", "/v2/archive/add", "{\"name\":\"钱二\",\"idCard\":\"110101198502023450\",\"familyId\":\"" + family + "\",\"householderRelationship\":\"3\"}");
        PreferenceUtil.edit().setLatestUserId(301L).setHttpToken("t").commit2(); // signed in
        Activity sign = Robolectric.buildActivity(cn.com.braletor.health.doctor.usecase.sign.familysign.FamilySignActivity.class).setup().get();
        tap(sign, "+搜索家庭成员");
        Intent asked = org.robolectric.Shadows.shadowOf(sign).getNextStartedActivityForResult().intent;
        Activity pick = Robolectric.buildActivity(cn.com.braletor.health.doctor.ui.activity.PickFamilyActivity.class, asked).setup().get();
        ((EditText) pick.findViewById(R.id.searchET)).setText("钱二");
        tap(pick, "搜索");
        tap(pick.findViewById(R.id.recyclerView), "钱二"); // his row
        org.robolectric.Shadows.shadowOf(sign).receiveResult(asked, org.robolectric.Shadows.shadowOf(pick).getResultCode(), org.robolectric.Shadows.shadowOf(pick).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(shown(sign, "钱一") && shown(sign, "110101198502023450")); // his family's members
    }
}
