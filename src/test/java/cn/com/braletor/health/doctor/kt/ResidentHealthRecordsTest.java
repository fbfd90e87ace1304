package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.braletor.health.doctor.R;
import static org.junit.Assert.assertTrue;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordDetailFragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.stream.Collectors;
import android.view.View;
import org.robolectric.shadows.ShadowLooper;
import java.util.List;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.offline.OfflineModeManagerKt;
import io.reactivex.observers.TestObserver;
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse;
import cn.com.braletor.health.doctor.kt.model.ResidentModel;
import cn.com.braletor.health.doctor.network.httpservice.request.ResidentSearchRequestParameters;
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordFragment;
import cn.com.braletor.health.doctor.kt.fragment.SearchResidentHealthRecordFragment;
import cn.com.braletor.health.doctor.kt.fragment.SignRecordDetailFragment;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.Map;
import android.app.Activity;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import org.robolectric.annotation.Config;
import cn.com.braletor.health.doctor.usecase.phservice.family.add.AddOrEditFamilyActivity;

/** The resident records list pages the archives kept on the server; offline, the search reads the local table;
 * a new archive is saved from the web form through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class ResidentHealthRecordsTest extends ServerScreenTestBase {
    @Test
    public void recordsListShowsTheArchivesOnTheServer() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"idCard\":\"110101199003074514\"}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"age\":\"30\"}");

        KotlinFragmentUnFoldActivity activity = open(ResidentHealthRecordFragment.class, new Intent());
        TextView count = activity.findViewById(R.id.dataCount);
        waitFor(() -> count.getText().toString().contains("2"));

        assertEquals("共2份健康档案", count.getText().toString());
        assertEquals(2, ((MyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecyclerAdapter().getItemCount());
        assertTrue(ages(activity).contains("30岁")); // the server's age is a bare number
    }

    /** Offline, the list reads the local archives, whose age already carries its unit (岁, 月 or 天). */
    @Test
    public void offlineTheListShowsTheAgeOnce() throws Exception {
        DatabaseManager.initForUser(8L);
        HealthRecord old = new HealthRecord();
        old.setId("1");
        old.setName("张三");
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -76);
        born.add(Calendar.DATE, -1);
        old.setBirthDay(born.getTime());
        HealthRecordStorage.getInstance().insertOrReplace(old).subscribe();
        OfflineModeManager.setMode(OfflineModeManagerKt.OFFLINE_MODE);
        try {
            KotlinFragmentUnFoldActivity activity = open(ResidentHealthRecordFragment.class, new Intent());
            waitFor(() -> !ages(activity).isEmpty());

            assertEquals(Collections.singletonList("76岁"), ages(activity));
        } finally {
            OfflineModeManager.setMode(OfflineModeManagerKt.ONLINE_MODE);
        }
    }

    /** 张三 (高血压), 李四 (糖尿病) and 王五 (糖尿病, 迁出) kept on the server; the records list opened on the two in use. */
    private KotlinFragmentUnFoldActivity openWithThreeResidents() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"tags\":\"1:高血压\"}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"tags\":\"2:糖尿病\"}");
        post(server, "/resident/add", "{\"name\":\"王五\",\"tags\":\"2:糖尿病\",\"rhrStatus\":1}");
        KotlinFragmentUnFoldActivity activity = open(ResidentHealthRecordFragment.class, new Intent());
        TextView count = activity.findViewById(R.id.dataCount);
        waitFor(() -> count.getText().toString().contains("2"));
        return activity;
    }

    @Test
    public void theCrowdAndStateFiltersNarrowTheRecords() throws Exception {
        KotlinFragmentUnFoldActivity activity = openWithThreeResidents();
        TextView count = activity.findViewById(R.id.dataCount);

        tap(activity, "按人群选");
        popup().getContentView().findViewWithTag("2").performClick();
        popup().getContentView().findViewById(R.id.backgroundView).performClick();
        waitFor(() -> count.getText().toString().equals("共1份健康档案"));
        assertEquals("共1份健康档案", count.getText().toString());

        tap(activity, "个人档案");
        popup().getContentView().findViewWithTag("1").performClick();
        popup().getContentView().findViewById(R.id.confirmView).performClick();
        waitFor(() -> count.getText().toString().equals("共2份健康档案"));
        assertEquals("共2份健康档案", count.getText().toString());
    }

    /** 筛选's window shows its crowds, record states and 完成, and applies what is picked there. */
    @Test
    public void theFilterWindowAppliesTheCrowdAndStatePickedThere() throws Exception {
        DatabaseManager.initForUser(9L); // a signed-in doctor's tables (the window's regions): the window opens without an earlier test
        KotlinFragmentUnFoldActivity activity = openWithThreeResidents();
        TextView count = activity.findViewById(R.id.dataCount);

        tap(activity, "筛选");
        ShadowLooper.idleMainLooper(); // lays the window out
        View window = popup().getContentView();
        for (String word : new String[]{"糖尿病", "活动", "迁出", "完成"}) { // 活动 is ticked at first: this unticks it
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            found.stream().filter(v -> v.isShown() && v.getHeight() > 0 && word.equals(((TextView) v).getText().toString())).findFirst()
                    .orElseThrow(() -> new AssertionError("the window shows no " + word)).performClick();
        }
        waitFor(() -> count.getText().toString().equals("共1份健康档案"));

        assertEquals("共1份健康档案", count.getText().toString());
        assertEquals("迁出", ((TextView) activity.findViewById(R.id.recordStatus)).getText().toString());
    }

    /** 单人签约: of 张三 (a kept contract) and 李四, 筛选's 已签约 keeps 张三, whose row opens his contract. */
    @Test
    public void theSignStateFilterKeepsTheSignedAndHisRowOpensHisContract() throws Exception {
        DatabaseManager.initForUser(9L); // a signed-in doctor's tables (the window's regions)
        Map<?, ?> zhang = (Map<?, ?>) new ObjectMapper().readValue(post(server, "/resident/add", "{\"name\":\"张三\"}"), Map.class).get("data");
        post(server, "/resident/add", "{\"name\":\"李四\"}");
        post(server, "/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + zhang.get("id") + "\",\"spkgId\":3}");
        KotlinFragmentUnFoldActivity activity = open(ResidentHealthRecordFragment.class, new Intent().putExtra("isSign", true));
        TextView count = activity.findViewById(R.id.dataCount);
        waitFor(() -> count.getText().toString().contains("2"));

        tap(activity, "筛选");
        ShadowLooper.idleMainLooper();
        popup().getContentView().findViewById(R.id.signed).performClick();
        popup().getContentView().findViewById(R.id.complete).performClick();
        waitFor(() -> count.getText().toString().contains("1"));
        giveRoom(activity.findViewById(R.id.recyclerView));
        tap(activity, "张三");

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SignRecordDetailFragment.class.getName(), next.getStringExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME));
    }

    /** 单人签约: a resident kept with his residenceAddress and birthDay alone reads both on his row, and his address heads his contract's page. */
    @Test
    public void theSigningListReadsTheResidentsAddressAndAge() throws Exception {
        DatabaseManager.initForUser(9L); // a signed-in doctor's tables (the page keeps his record)
        Map<?, ?> zhang = (Map<?, ?>) new ObjectMapper().readValue(post(server, "/resident/add", "{\"name\":\"张三\",\"birthDay\":\"1990-03-07\",\"residenceAddress\":\"东华门街道1号\"}"), Map.class).get("data");
        post(server, "/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + zhang.get("id") + "\",\"spkgId\":3}");
        KotlinFragmentUnFoldActivity activity = open(ResidentHealthRecordFragment.class, new Intent().putExtra("isSign", true));
        TextView count = activity.findViewById(R.id.dataCount);
        waitFor(() -> count.getText().toString().contains("1"));
        giveRoom(activity.findViewById(R.id.recyclerView));
        assertEquals(Collections.singletonList(java.time.Period.between(java.time.LocalDate.of(1990, 3, 7), java.time.LocalDate.now()).getYears() + "岁"), ages(activity));
        assertTrue(shown(activity, "东华门街道1号"));

        tap(activity, "张三");
        KotlinFragmentUnFoldActivity contract = open(SignRecordDetailFragment.class, Shadows.shadowOf(activity).getNextStartedActivity());
        waitFor(() -> shown(contract, "东华门街道1号"));
        assertTrue(shown(contract, "东华门街道1号"));
    }

    /** 单人签约's search: of 张三 (a kept contract) and 李芳, the typed 张三 finds him alone, and his row opens his contract. */
    @Test
    public void theSigningSearchFindsTheTypedResidentAndHisRowOpensHisContract() throws Exception {
        Map<?, ?> zhang = (Map<?, ?>) new ObjectMapper().readValue(post(server, "/resident/add", "{\"name\":\"张三\"}"), Map.class).get("data");
        post(server, "/resident/add", "{\"name\":\"李芳\"}");
        post(server, "/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + zhang.get("id") + "\",\"spkgId\":3}");
        KotlinFragmentUnFoldActivity activity = open(SearchResidentHealthRecordFragment.class, new Intent().putExtra("isSign", true).putExtra("keyWords", "张三"));
        MyRecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getRecyclerAdapter().getItemCount() > 0);
        assertEquals(1, list.getRecyclerAdapter().getItemCount());

        ArrayList<View> row = new ArrayList<>();
        giveRoom(list).findViewsWithText(row, "张三", View.FIND_VIEWS_WITH_TEXT);
        View v = row.get(0);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SignRecordDetailFragment.class.getName(), next.getStringExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME));
    }

    @Test
    public void offlineSearchMatchesNameCharactersInOrderOrTheWholeIdCard() throws Exception {
        DatabaseManager.initForUser(7L);
        String[][] people = {{"1", "张小三", "110101199003074514"}, {"2", "三张", "110101199003071234"}, {"3", "王五", "110101199003074514X"}};
        for (String[] p : people) {
            HealthRecord r = new HealthRecord();
            r.setId(p[0]);
            r.setName(p[1]);
            r.setIdCard(p[2]);
            HealthRecordStorage.getInstance().insertOrReplace(r).subscribe();
        }
        ResidentModel model = new ResidentModel();
        ResidentSearchRequestParameters byName = new ResidentSearchRequestParameters();
        byName.setSearchKey("张三");
        ResidentSearchRequestParameters byIdCard = new ResidentSearchRequestParameters();
        byIdCard.setSearchKey("110101199003074514");

        TestObserver<CountResponse<List<ResidentRecord>>> byNameResult = model.searchOffline(byName).test();
        TestObserver<CountResponse<List<ResidentRecord>>> byIdCardResult = model.searchOffline(byIdCard).test();
        waitFor(() -> byNameResult.valueCount() > 0 && byIdCardResult.valueCount() > 0);
        List<ResidentRecord> named = byNameResult.values().get(0).getData();
        List<ResidentRecord> carded = byIdCardResult.values().get(0).getData();

        assertEquals(1, named.size());
        assertEquals("张小三", named.get(0).getName());
        assertEquals(1, carded.size());
        assertEquals("张小三", carded.get(0).getName());
    }

    /** The ages the list's rows show. */
    private static List<String> ages(KotlinFragmentUnFoldActivity activity) {
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "岁", View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(v -> v.getId() == R.id.age).map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    @Test
    public void formSavedThroughTheBridgeCreatesTheArchiveAndCloses() throws Exception {
        KotlinFragmentUnFoldActivity activity = open(ResidentHealthRecordDetailFragment.class, new Intent());
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.webView)).getChildAt(0);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("android");

        bridge.getClass().getMethod("archiveSave", String.class)
                .invoke(bridge, "{\"personBaseInfo\":{\"name\":\"王五\",\"idCard\":\"110101199003074514\"}}");
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("保存档案成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post(server, "/v2/resident/search", "{\"searchKey\":\"王五\"}").contains("110101199003074514"));
    }

    /** A held record's 健康档案 (the overview's) shows it; its phone changed, 保存 keeps the new one and the rest as held. */
    @Test
    @SuppressWarnings("unchecked")
    public void aHeldRecordsChangedPhoneIsSaved() throws Exception {
        String id = postForm(server, "/phisb/archives/addSynthesize", "name=王小明&cardid=110101202401010019&persontel=13911112222&residenceaddress=测试村1号&familyid=55"
                + "&regioncode=110101001001&gendercode=1&birthday=2024-01-01&builddate=2024-06-01&buildemployeeid=9&householderrelationship=3&restype=1&responsibilitydoctor=李医生")
                .replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        DatabaseManager.initForUser(9L);
        PreferenceUtil.edit().setLatestUserId(9L).setHttpToken("t").commit2(); // signed in
        new ResidentModel().queryResidentHealthRecordInfo(id, null, null).blockingFirst(); // kept on the phone, as his record page keeps him
        Activity overview = Robolectric.buildActivity(ResidentOverviewActivity.class, // opened as README says
                new Intent(RuntimeEnvironment.getApplication(), ResidentOverviewActivity.class).putExtra("extra_health_record_id", id)).setup().get();
        waitFor(() -> shown(overview, "王小明"));
        tap(overview, "健康档案");
        Activity form = Robolectric.buildActivity(StartUpFragmentActivity.class, Shadows.shadowOf(overview).getNextStartedActivity()).setup().get();
        TextView phone = form.findViewById(R.id.phoneEt);
        waitFor(() -> phone.getText().length() > 0);
        assertTrue(shown(form, "110101202401010019") && shown(form, "测试村1号") && shown(form, "李医生"));

        phone.setText("13722223333");
        tap(form, "保存");
        waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> held = (Map<String, Object>) call("GET", "/phisb/archives/findById?id=" + id, null).get("data");
        assertEquals("13722223333", held.get("PersonTel"));
        assertEquals(Arrays.asList("王小明", "110101202401010019", "55", "1", "2024-01-01", "3", "110101001001", "1"), Arrays.asList(held.get("Name"), held.get("CardID"),
                held.get("FamilyID"), held.get("GenderCode"), held.get("BirthDay"), held.get("HouseholderRelationship"), held.get("RegionCode"), held.get("ResType")));
    }

    /** A family held (as 增加家庭 posts it) opened for editing, as its starter opens it, shows its fields; its phone changed, 确定 keeps the new one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFamilyOpenedForEditingShowsItsFieldsAndKeepsAChangedPhone() throws Exception {
        String id = postForm(server, "/phisb/family/add", "customnumber=J001&membercount=3&regionid=5&familyaddress=多福巷1号&familytel=13911112222")
                .replaceAll(".*\"FamilyID\":\"(\\d+)\".*", "$1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddOrEditFamilyActivity.startForResult(host, null, id, 2); // nothing reaches the edit (the deprecated web form's editFamily)
        Activity edit = Robolectric.buildActivity(AddOrEditFamilyActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        TextView phone = edit.findViewById(R.id.familyPhoneNoEt);
        waitFor(() -> phone.getText().length() > 0);
        assertTrue(shown(edit, "J001") && shown(edit, "多福巷1号") && shown(edit, "北京市 > 市辖区 > 东城区 > 东华门街道 > 多福巷社区居委会"));
        assertEquals("13911112222", phone.getText().toString());

        phone.setText("13722223333");
        tap(edit, "确定");
        waitFor(edit::isFinishing);
        Map<?, ?> held = (Map<?, ?>) call("GET", "/phisb/family/findByFamilyId?familyId=" + id, null).get("data");
        assertEquals(Arrays.asList("13722223333", "多福巷1号", "3"), Arrays.asList(held.get("FamilyTel"), held.get("FamilyAddress"), held.get("MemberCount")));
    }
}
