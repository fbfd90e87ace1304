package cn.com.braletor.health.doctor.usecase.phservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.kt.adapter.ServiceRecordAdapter;
import cn.com.braletor.health.doctor.kt.fragment.ResidentServiceRecordFragment;
import cn.com.braletor.health.doctor.model.MeasureModel;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.DistrictStorage;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.adapter.SearchPhServiceRecordAdapter;
import cn.com.braletor.health.doctor.view.customize.MySpinner;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.view.customize.SmartRecyclerView;
import cn.com.braletor.health.doctor.view.customize.healthrecord.HealthOption;
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.BScanReportsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.archive.ChildArchiveActivity;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.choosetype.ChooseChildFollowUpTypeFragment;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives.ChildArchivesManageFragment;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives.SearchChildArchivesActivity;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children.SearchChildrenActivity;
import cn.com.braletor.health.doctor.usecase.phservice.detail.ServiceRecordDetailActivity;
import cn.com.braletor.health.doctor.usecase.phservice.family.add.AddOrEditFamilyActivity;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2;
import cn.com.braletor.health.doctor.usecase.phservice.resident_tag.AddChronicDiseaseTagFragment;
import cn.com.braletor.health.doctor.usecase.phservice.detail.ServiceRecordDetailFragment;
import cn.com.braletor.health.doctor.usecase.phservice.my.MyServiceRecordsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.record.ServiceRecordsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.search.SearchPhServiceRecordActivity;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.service.ChildFollowUpActivity;
import cn.com.braletor.health.doctor.usecase.phservice.service.Model;
import cn.com.braletor.health.doctor.usecase.phservice.service.ServiceActivity;
import cn.com.braletor.health.doctor.usecase.phservice.service.ServiceFragment;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.web.data.WioChildArchiveInfo;
import cn.com.braletor.health.doctor.usecase.phservice.service.Resident;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;
import cn.com.braletor.health.doctor.web.MyWebView;
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject;

import io.reactivex.android.plugins.RxAndroidPlugins;


/**
 * A service form filled for a resident is posted to the server (the stand-in); the
 * resident then shows among the residents served under that item, with the record in his timeline
 * and its own page. The form takes his B-scan report from his report list.
 */
@RunWith(RobolectricTestRunner.class)
public class PhServiceRecordsTest extends StandInServerTestBase {
    static final long SPKG = 7L, ITEM = 3L;
    /** The doctor signed in is user 301, whose database the base opens. */
    @Before
    public void signIn() {
        PreferenceUtil.edit().setLatestUserId(301L).commit2();
    }

    /** Fills one value of the hypertension follow-up form and submits it, as the service screen does. */
    static long serve(String healthRecordId, String name, String systolic) {
        return serve(SpkgItemIdPath.create(SPKG, ITEM), healthRecordId, name, systolic);
    }

    static long serve(SpkgItemIdPath path, String healthRecordId, String name, String systolic) {
        Resident resident = new Resident();
        resident.residentHealthRecordId = healthRecordId;
        resident.name = name;
        resident.idCard = "110101199003077777";
        LongSparseArray<WIO_ServiceData> values = new LongSparseArray<>();
        values.put(300101L, new WIO_ServiceData(300101L, 3001L, systolic));
        LongSparseArray<LongSparseArray<WIO_ServiceData>> form = new LongSparseArray<>();
        form.put(3001L, values);
        return new Model().submitServiceRecordWithoutReferral(path, 0L, healthRecordId,
                resident, null, form, null).blockingFirst().getData();
    }

    @Test
    public void aServedResidentIsListedWithHisTimeline() {
        assertTrue(serve("r-1", "张三", "135") > 0);
        serve("r-1", "张三", "128");
        serve("r-2", "李四", "120");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyServiceRecordsActivity.class)
                .putExtra("extra_spkg_item_path", (Parcelable) SpkgItemIdPath.create(SPKG, ITEM));
        MyServiceRecordsActivity my = Robolectric.buildActivity(MyServiceRecordsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) my.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(((TextView) my.findViewById(R.id.serviceCountTv)).getText().toString().contains("2"));

        assertEquals(my.getString(R.string.search_bar_hint), ((TextView) my.findViewById(R.id.searchView)).getHint());
        my.findViewById(R.id.searchView).performClick();
        Intent searchIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchPhServiceRecordActivity search = Robolectric.buildActivity(SearchPhServiceRecordActivity.class, searchIntent).setup().get();
        EditText keywords = search.findViewById(R.id.searchEt);
        keywords.setText("李");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        SearchPhServiceRecordAdapter found = (SearchPhServiceRecordAdapter) ((SmartRecyclerView) search.findViewById(R.id.smartRecyclerView))
                .getRecyclerView().getRecyclerAdapter();
        assertEquals(1, found.getItemCount());
        assertEquals("李四", found.getItem(0).name);

        Intent timeline = new Intent(RuntimeEnvironment.getApplication(), ServiceRecordsActivity.class)
                .putExtra("extra_spkg_item_path", (Parcelable) SpkgItemIdPath.create(SPKG, ITEM))
                .putExtra("extra_health_record_id", "r-1");
        ServiceRecordsActivity records = Robolectric.buildActivity(ServiceRecordsActivity.class, timeline).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = records.findViewById(R.id.recordsList);
        assertTrue(list.getAdapter().getItemCount() >= 2);

        // the dashboard's timeline of the resident (v2/resident/service/records): his two records of the item, latest first
        Activity mine = open(ResidentServiceRecordFragment.class, new Intent().putExtra("extra_health_record_id", "r-1")
                .putExtra("extra_spkg_id", SPKG).putExtra("serviceItemId", ITEM));
        shadowOf(Looper.getMainLooper()).idle();
        ServiceRecordAdapter rows = (ServiceRecordAdapter) ((MyRecyclerView) mine.findViewById(R.id.recyclerView)).getRecyclerAdapter();
        assertEquals(2, rows.getItemCount());
        assertEquals("128", rows.getItem(0).getTips().get(0).getValue());
    }

    /** The service record list opened for a health record lists that record's entries, not the doctor's general list. */
    @Test
    public void aServiceRecordListOpenedForAHealthRecordListsItsEntries() throws Exception {
        call("POST", "/staff/work/service/add", "{\"residentHealthRecordId\":\"r-1\",\"spkgName\":\"基础服务包\"}");
        Activity list = open(cn.com.braletor.health.doctor.ui.fragment.ServiceRecordListFragment.class, new Intent().putExtra("extra_health_record_id", "r-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** A found resident's avatar previews his photo (his record's), not his records; his row opens his records (the province knows him, his tags hold the item's crowd). */
    @Test
    public void aFoundResidentsAvatarPreviewsHisPhotoAndHisRowOpensHisRecords() throws Exception {
        String id = post(server, "/resident/add", "{\"name\":\"李四\",\"tags\":\"1:高血压\",\"profilePhoto\":\"http://photo.test/li.jpg\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        serve(id, "李四", "120"); // 高血压 (item 3): his 1:高血压 makes him one, so no 该居民不是高血压人群 asked
        SearchPhServiceRecordActivity search = searchFor("李");
        View row = firstFound(search);
        row.findViewById(R.id.ivAvatar).performClick();
        assertEquals(BigImagePreviewActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        row.performClick();
        assertEquals(ServiceRecordsActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** A resident given the hypertension archive by its form is one of the crowd: his row found opens his records, no 该居民不是高血压人群 asked. */
    @Test
    public void aResidentGivenTheHypertensionArchiveIsOpenedFromItsSearch() throws Exception {
        String id = post(server, "/resident/add", "{\"name\":\"赵一\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        serve(id, "赵一", "150");
        Activity asker = Robolectric.buildActivity(Activity.class).setup().get();
        AddChronicDiseaseTagFragment.startTagArchive(asker, id, 1L); // as the search's 去创建 opens it
        Activity form = Robolectric.buildActivity(StartUpFragmentActivity.class, shadowOf(asker).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("建档成功", ShadowToast.getTextOfLatestToast());

        SearchPhServiceRecordActivity search = searchFor("赵一");
        firstFound(search).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ServiceRecordsActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    /** The item's search, with the keywords typed and searched. */
    private SearchPhServiceRecordActivity searchFor(String keywords) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPhServiceRecordActivity.class)
                .putExtra("extra_spkg_item_path", (Parcelable) SpkgItemIdPath.create(SPKG, ITEM));
        SearchPhServiceRecordActivity search = Robolectric.buildActivity(SearchPhServiceRecordActivity.class, intent).setup().get();
        EditText field = search.findViewById(R.id.searchEt);
        field.setText(keywords);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    private View firstFound(SearchPhServiceRecordActivity search) {
        return ((ViewGroup) giveRoom(((SmartRecyclerView) search.findViewById(R.id.smartRecyclerView)).getRecyclerView())).getChildAt(0);
    }

    /** The timeline names the item from a package kept with its items as text, and the 健康筛查 (102) every package has. */
    @Test
    public void theTimelineNamesItsItemFromAPackageKeptAsText() throws Exception {
        long spkg = new ObjectMapper().readTree(post(server, "/phs/spkg/add", "{\"title\":\"基本公卫包\",\"status\":1,\"deleted\":false,"
                + "\"workContent\":\"[{\\\"csvId\\\":5,\\\"name\\\":\\\"中医药健康管理\\\"}]\"}")).get("data").get("id").asLong();
        for (String[] item : new String[][]{{"5", "中医药健康管理：无体质信息"}, {"102", "健康筛查"}}) {
            serve(SpkgItemIdPath.create(spkg, Long.parseLong(item[0])), "r-1", "张三", "128");
            Activity page = open(ResidentServiceRecordFragment.class, new Intent().putExtra("extra_health_record_id", "r-1")
                    .putExtra("extra_spkg_id", spkg).putExtra("serviceItemId", Long.parseLong(item[0])));
            shadowOf(Looper.getMainLooper()).idle();
            ServiceRecordAdapter rows = (ServiceRecordAdapter) ((MyRecyclerView) page.findViewById(R.id.recyclerView)).getRecyclerAdapter();
            assertEquals(item[1], rows.getItem(0).getTitleMsg());
        }
    }

    /** 添加随访 of a pregnant woman and 添加体检 of a child list their visits; the visit tapped opens its item's services (选择服务). */
    @Test
    public void aVisitPickedFromAddOpensItsItem() throws Exception {
        String[][] cases = {{"10", "16:孕产妇,2:高血压", "孕16-20周随访", "13"}, {"20", "32:儿童", "满月儿童健康体检", "26"}};
        for (String[] c : cases) {
            String id = post(server, "/resident/add", "{\"name\":\"王芳\",\"tags\":\"" + c[1] + "\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
            Activity page = open(ResidentServiceRecordFragment.class, new Intent().putExtra("extra_health_record_id", id)
                    .putExtra("extra_spkg_id", SPKG).putExtra("serviceItemId", Long.parseLong(c[0])));
            shadowOf(Looper.getMainLooper()).idle();
            page.findViewById(R.id.addCase).performClick();
            View visits = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ArrayList<View> rows = new ArrayList<>();
            visits.findViewsWithText(rows, c[2], View.FIND_VIEWS_WITH_TEXT);
            rows.get(0).performClick();

            Intent chosen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SpkgItemIdPath.create(SPKG, Long.parseLong(c[3])), chosen.getParcelableExtra("extra_spkg_item_path"));
            Activity services = Robolectric.buildActivity(cn.com.braletor.health.doctor.usecase.phservice.choose_service.ChooseServiceActivity.class, chosen).setup().get();
            shadowOf(Looper.getMainLooper()).idle(); // 选择服务's header shows the resident's tags side by side
            ViewGroup tags = services.findViewById(R.id.tagsLayout);
            assertEquals(c[1].replaceAll("\\d+:", "").split(",")[0], ((TextView) tags.getChildAt(0)).getText().toString());
            View first = tags.getChildAt(0), second = tags.getChildAt(tags.getChildCount() - 1); // a second tag stands beside the first
            assertTrue(second == first || first.getRight() > 0 && second.getLeft() >= first.getRight());
        }
    }

    /** A child follow-up type chosen from its age groups lists the children served under it. */
    @Test
    public void aChosenChildFollowUpListsTheChildrenServed() {
        SpkgItemIdPath oneMonth = SpkgItemIdPath.create(SPKG, 20L);
        oneMonth.add(21L);
        oneMonth.add(26L);
        serve(oneMonth, "c-1", "小明", "36.5");
        serve("r-1", "张三", "135");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, ChooseChildFollowUpTypeFragment.class.getName())
                .putExtra("extra_spkg_item_path", (Parcelable) SpkgItemIdPath.create(SPKG, 20L));
        Activity chooser = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView types = chooser.findViewById(R.id.expandList);
        types.expandGroup(0);
        int position = types.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        types.performItemClick(null, position, 0);
        Intent served = shadowOf(chooser).getNextStartedActivity();
        assertEquals(oneMonth, served.getParcelableExtra("extra_spkg_item_path"));

        MyServiceRecordsActivity my = Robolectric.buildActivity(MyServiceRecordsActivity.class, served).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView children = my.findViewById(R.id.listView);
        assertEquals(1, children.getAdapter().getCount());
    }

    /** A child picked for follow-up opens the service form of his age group's item (a plain id list). */
    @Test
    public void aChildsFollowUpOpensTheFormOfItsItem() {
        WioChildArchiveInfo child = new WioChildArchiveInfo();
        child.PERSON_CODE = "c-1";
        child.NAME = "小明";
        ChildFollowUpActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), SPKG, 26L, child);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ServiceActivity form = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceFragment fragment = (ServiceFragment) form.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(fragment.isAdded() && !form.isFinishing());
    }

    /** The 0-6 children's archives of an age group's item list the children kept there; a child found from their 添加 opens that item's follow-up. */
    @Test
    public void aChildFoundFromTheChildArchivesOpensTheFollowUpOfTheirItem() throws Exception {
        String id = post(server, "/phisb/archives/add", "{\"name\":\"小明\",\"idCard\":\"110101202103071233\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        post(server, "/phisb/child/saveChild", "{\"rhrId\":\"" + id + "\",\"ChildBaseInfo\":{\"Name\":\"小明\",\"GenderCode\":1,\"BirthDay\":\"2021-03-07\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchChildArchivesActivity.class).putExtra("spkgId", SPKG).putExtra("spkgItemId", 26L);
        SearchChildArchivesActivity archives = Robolectric.buildActivity(SearchChildArchivesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) archives.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        shadowOf(archives).clickMenuItem(R.id.addChildItem);
        SearchChildrenActivity search = Robolectric.buildActivity(SearchChildrenActivity.class, shadowOf(archives).getNextStartedActivity()).setup().get();
        EditText keywords = search.findViewById(R.id.searchEt);
        keywords.setText("小明");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        found.getLayoutManager().findViewByPosition(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent form = shadowOf(search).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(26L, form.getLongExtra("extra_spkg_item_id", 0));
        assertEquals(id, form.getStringExtra("extra_health_record_id"));
    }

    /** 新建 on a deceased child's follow-up is refused: the follow-up's header carries his record's status. */
    @Test
    public void aDeceasedChildGetsNoNewFollowUp() throws Exception {
        String child = post(server, "/resident/add", "{\"name\":\"小红\",\"status\":2}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        SpkgItemIdPath oneMonth = SpkgItemIdPath.create(SPKG, 20L);
        oneMonth.add(21L);
        oneMonth.add(26L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceRecordsActivity.class)
                .putExtra("extra_spkg_item_path", (Parcelable) oneMonth).putExtra("extra_health_record_id", child);
        ServiceRecordsActivity records = Robolectric.buildActivity(ServiceRecordsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        records.findViewById(R.id.createBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again once its posted reset runs
        assertEquals("该居民已死亡", ShadowToast.getTextOfLatestToast());
    }

    /** 完成 asks the page for its answers, and the answers it gives are posted for the resident. */
    @Test
    public void theFormsAnswersArePostedOnFinish() throws Exception {
        SpkgItem table = new SpkgItem();
        table.setId(200301L);
        table.setType(SpkgItem.TYPE_FILE);
        SpkgWork work = new SpkgWork();
        work.setSpkgWorkItemId(ITEM);
        work.setServiceItems(Collections.singletonList(table));
        Spkg spkg = new Spkg();
        spkg.setId(SPKG);
        spkg.setStatus((byte) 1);
        spkg.setSpkgWorkList(Collections.singletonList(work));
        SpkgStorage.getInstance().save(spkg).blockingFirst();
        String recordId = post(server, "/resident/add", "{\"name\":\"张三\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        SpkgItemIdPath path = SpkgItemIdPath.create(SPKG, ITEM);
        path.add(200301L);

        ServiceActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), path, recordId, 0, false, false, ITEM);
        ServiceActivity form = Robolectric.buildActivity(ServiceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceDataJsObject page = (ServiceDataJsObject) shadowOf(((MyWebView) form.findViewById(R.id.webView)).getView()).getJavascriptInterface("android");
        java.lang.reflect.Method tableShown = page.getClass().getMethod("onTableSwitch");
        tableShown.setAccessible(true);
        tableShown.invoke(page); // the page shows its table
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.finishTv).performClick();
        page.onGetServiceData("{\"isCompleted\":true,\"isValid\":true,\"data\":[{\"id\":300101,\"value\":\"135\"}]}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(form.isFinishing());
        String served = new String(new URL(server.baseUrl() + "/imm/ps/followup/details?residentHealthRecordId=" + recordId).openStream().readAllBytes(), "UTF-8");
        assertTrue(served, served.contains("\"csvId\":300101") && served.contains("\"value\":\"135\""));
    }

    /** A new child archive, its pickers chosen and its birth measures typed in, is saved on the server. */
    @Test
    public void aNewChildArchiveIsSaved() throws Exception {
        WioChildArchiveInfo child = new WioChildArchiveInfo();
        child.PERSON_CODE = "c-2";
        child.NAME = "小红";
        ChildArchiveActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), child);
        Activity form = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((MySpinner) form.findViewById(R.id.bornSituation)).setSelection(3); // 剖宫
        ((MySpinner) form.findViewById(R.id.bloodType)).setSelection(2); // O型
        ((MySpinner) form.findViewById(R.id.rhBlood)).setSelection(1); // 阳性
        int[] fields = {R.id.birthWeek, R.id.birthDay, R.id.bodyWeight, R.id.bodyHeight, R.id.headCircumference, R.id.chestCircumference};
        String[] typed = {"38", "3", "3.2", "50", "34", "33"};
        for (int i = 0; i < fields.length; i++) {
            ((HealthOption) form.findViewById(fields[i])).setContent(typed[i]);
        }
        ((ViewGroup) form.findViewById(R.id.diseaseFilter)).getChildAt(2).performClick(); // 听力筛查
        ((ViewGroup) form.findViewById(R.id.familyHistory)).getChildAt(0).performClick(); // 无
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pickers report their choice once laid out
        form.findViewById(R.id.submit).performClick();

        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), form.isFinishing());
        List<?> saved = (List<?>) new ObjectMapper().readValue(new URL(server.baseUrl() + "/phisb/child/list"), Map.class).get("data");
        Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) saved.get(0)).get("ChildBaseInfo");
        assertEquals(String.valueOf(info), "小红|8|269|3|2|1|4|3.2",
                Stream.of("Name", "BornSituation", "GestationalWeek", "BloodType", "RhBlood", "BirthDefect", "NeonatalIllnessScreening", "BornWeight")
                        .map(k -> String.valueOf(info.get(k))).collect(Collectors.joining("|")));
    }

    /** The finished record's page gets the resident's record from the server once it has loaded. */
    @Test
    public void aFinishedRecordIsHandedToItsPage() {
        long nodeId = serve("r-3", "王五", "142");
        RxAndroidPlugins.reset(); // results reach the page through the main looper, after it loaded
        ServiceRecordDetailActivity.startRecordDetail(RuntimeEnvironment.getApplication(), SpkgItemIdPath.create(SPKG, ITEM), "r-3", nodeId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ServiceRecordDetailActivity activity = Robolectric.buildActivity(ServiceRecordDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceRecordDetailFragment fragment = (ServiceRecordDetailFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        WebView webView = fragment.webView.getView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.setData(") && js.contains("\"id\":" + nodeId + ",") && js.contains("\"isCompleted\":true"));
    }

    /** The form's page asks for a B-scan report; the resident's uploaded report is listed and, tapped, fills the form. */
    @Test
    public void anUploadedBScanReportIsPickedIntoTheForm() throws Exception {
        HMRBScan scan = new HMRBScan();
        scan.setHealthRecordId("r-4");
        scan.setCheckResult(1);
        scan.setDiagnosis("肝囊肿");
        new MeasureModel().uploadHmrbScan(scan).blockingFirst();
        ServiceActivity.start(RuntimeEnvironment.getApplication(), SpkgItemIdPath.create(SPKG, ITEM), "r-4", 0L, false, false, ITEM);
        ServiceActivity form = Robolectric.buildActivity(ServiceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) form.findViewById(R.id.webView)).getChildAt(0);
        Object page = shadowOf(web).getJavascriptInterface("android");
        for (String call : new String[]{"onTableSwitch", "pickBscanReport"}) { // as the page calls them
            java.lang.reflect.Method m = page.getClass().getMethod(call);
            m.setAccessible(true);
            m.invoke(page);
        }
        Intent pick = shadowOf(form).getNextStartedActivity();
        BScanReportsActivity reports = Robolectric.buildActivity(BScanReportsActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = reports.findViewById(R.id.recyclerView);
        assertEquals("肝囊肿", ((TextView) list.getChildAt(0).findViewById(R.id.tipsTv)).getText().toString());
        list.getChildAt(0).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(reports).getResultCode(), shadowOf(reports).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("400006:肝囊肿"));
    }

    /** The form's page asks for a date (pickTime): the picker shows, and its 确定 hands the date back to the page and closes it. */
    @Test
    public void aDateAskedByTheFormIsPickedAndHandedBack() throws Exception {
        ServiceActivity.start(RuntimeEnvironment.getApplication(), SpkgItemIdPath.create(SPKG, ITEM), "r-5", 0L, false, false, ITEM);
        ServiceActivity form = Robolectric.buildActivity(ServiceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) form.findViewById(R.id.webView)).getChildAt(0);
        Object page = shadowOf(web).getJavascriptInterface("android");
        java.lang.reflect.Method pickTime = page.getClass().getMethod("pickTime", String.class);
        pickTime.setAccessible(true);
        pickTime.invoke(page, "{\"time\":\"2024-03-05\",\"callback\":\"setDate\"}"); // as the page calls it
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup().getContentView(), "确定");
        assertEquals("setDate('2024-03-05')", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its slide-out
        assertEquals(null, popup());
    }

    /** The form's page asks for a medicine (searchMedicine, on the bridge's thread): the medicine picker shows. */
    @Test
    public void aMedicineAskedByTheFormOpensItsPicker() throws Exception {
        ServiceActivity.start(RuntimeEnvironment.getApplication(), SpkgItemIdPath.create(SPKG, ITEM), "r-6", 0L, false, false, ITEM);
        ServiceActivity form = Robolectric.buildActivity(ServiceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Object page = shadowOf(((MyWebView) form.findViewById(R.id.webView)).getView()).getJavascriptInterface("android");
        java.lang.reflect.Method searchMedicine = page.getClass().getMethod("searchMedicine", String.class);
        searchMedicine.setAccessible(true);
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> { // as the page calls it
            try {
                searchMedicine.invoke(page, "setMedicine");
            } catch (Exception e) {
                failed[0] = e.getCause() == null ? e : e.getCause();
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(String.valueOf(failed[0]), failed[0]);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** 搜索儿童, opened by 儿童档案管理's 新建儿童档案, has 新建档案 in its own toolbar's overflow, and it opens the new record form. */
    @Test
    public void aNewRecordIsStartedFromTheChildSearchsToolbar() {
        Activity archives = open(ChildArchivesManageFragment.class, new Intent());
        tap(archives, "新建儿童档案");
        Activity search = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, shadowOf(archives).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tapInOverflow(search, R.id.my_toolbar, "新建档案");
        assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("FragmentName").endsWith(".HealthRecordFragment2"));
    }

    /** The child follow-up chooser shows 档案 on its toolbar, and a tap opens 儿童档案管理 of the package. */
    @Test
    public void theChoosersArchiveItemOpensTheChildArchives() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseChildFollowUpTypeFragment.start(host, SpkgItemIdPath.create(SPKG, 20L), null);
        Activity chooser = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        tap(chooser, "档案");
        Intent archives = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ChildArchivesManageFragment.class.getName(), archives.getStringExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME));
        assertEquals(SPKG, archives.getLongExtra("extra_spkg_id", 0));
    }

    /** 新建档案's form files the family picked on the family list, the relationship and type chosen, the doctor as builder, today, and the card's birthday and gender. */
    @Test
    public void aNewRecordIsSavedWithTheFamilyPickedAndTheFieldsSet() throws Exception {
        postForm(server, "/sign/sso/pass", "loginId=13800000000&pass=e10adc3949ba59abbe56e057f20f883e"); // the doctor, bound to the province
        post(server, "/user/profile/update", "{\"realName\":\"李医生\",\"jwmsPersonId\":\"9\"}");
        String family = post(server, "/family/add", "{\"MasterName\":\"王大\",\"RegionCode\":\"110101001\"}").replaceAll(".*\"FamilyID\":\"(\\d+)\".*", "$1");
        Activity form = recordForm();
        ((EditText) form.findViewById(R.id.nameEt)).setText("王小明");
        ((EditText) form.findViewById(R.id.cardIdEt)).setText("110101202401010019");
        form.findViewById(R.id.familyTv).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity families = Robolectric.buildActivity(StartUpFragmentActivity.class, pick).setup().get();
        tap(families, "王大");
        shadowOf(form).receiveResult(pick, shadowOf(families).getResultCode(), shadowOf(families).getResultIntent());
        form.findViewById(R.id.relationshipTv).performClick();
        tap(popup().getContentView(), "子");
        form.findViewById(R.id.resTypeTv).performClick();
        tap(popup().getContentView(), "户籍");
        tap(form, "保存");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<?, ?> held = (Map<?, ?>) ((List<?>) call("GET", "/phisb/archives/list", null).get("data")).get(0);
        assertEquals(Stream.of(family, "9", TimeDate.now().toDateString(), "2024-01-01", "1", "3", "110101001", "1").collect(Collectors.toList()),
                Stream.of("familyId", "buildEmployeeId", "buildDate", "birthDay", "gender", "householderRelationship", "regionCode", "resType")
                        .map(held::get).collect(Collectors.toList()));
    }

    /** The form's family list shows its + at the top of the page; a tap lists 增加家庭, 身份证识别 and 扫描二维码 one under another, and 增加家庭 opens the add-family screen. */
    @Test
    public void theFamilyListsPlusListsItsThreeEntriesAndAddsAFamily() {
        Activity form = recordForm();
        form.findViewById(R.id.familyTv).performClick();
        Activity families = Robolectric.buildActivity(StartUpFragmentActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View add = families.findViewById(R.id.add);
        int[] plus = new int[2], search = new int[2];
        add.getLocationInWindow(plus);
        families.findViewById(R.id.searchView).getLocationInWindow(search);
        assertTrue(add.isShown() && add.getWidth() > 0 && add.getHeight() > 0 && plus[1] < search[1]);
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = popup().getContentView();
        int top = -1;
        for (String word : new String[]{"增加家庭", "身份证识别", "扫描二维码"}) {
            ArrayList<View> found = new ArrayList<>();
            menu.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            View item = found.get(0);
            assertTrue(word, item.getWidth() > 0 && item.getHeight() > 0 && item.getTop() > top);
            top = item.getTop();
        }
        tap(menu, "增加家庭");
        shadowOf(Looper.getMainLooper()).idle(); // the proxy that starts it is added
        assertEquals(AddOrEditFamilyActivity.class.getName(), shadowOf(families).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen fetches the doctor's area with its data; 增加家庭 (from the form's family list) picks it level by level, the family handed back fills the form's 区划 and is listed back with its region's code and its address. */
    @Test
    public void aFamilyAddedFromTheFamilyListWithItsAreaPickedLevelByLevelIsListedBack() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !DistrictStorage.getInstance().loadAll().blockingFirst().isEmpty());
        Activity form = recordForm();
        form.findViewById(R.id.familyTv).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity families = Robolectric.buildActivity(StartUpFragmentActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        families.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup().getContentView(), "增加家庭");
        shadowOf(Looper.getMainLooper()).idle();
        Intent adding = shadowOf(families).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddOrEditFamilyActivity.class, adding).setup().get();
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_3}) add.findViewById(R.id.membersCountEt).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)); // as typed: the letter isn't taken
        add.findViewById(R.id.cunMinXiaoZuEt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView areas = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (String level : new String[]{"北京市", "市辖区", "东城区", "东华门街道", "多福巷社区居委会"}) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(level, shown(areas, level));
            areas.performItemClick(null, ((ArrayAdapter<String>) areas.getAdapter()).getPosition(level), 0);
        }
        ((EditText) add.findViewById(R.id.familyAddressEt)).setText("多福巷1号");
        tap(add, "确定");
        shadowOf(families).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        shadowOf(form).receiveResult(pick, shadowOf(families).getResultCode(), shadowOf(families).getResultIntent());
        assertEquals("区划：110101001001", ((TextView) form.findViewById(R.id.regionTv)).getText().toString());

        form.findViewById(R.id.familyTv).performClick(); // the family list again: the family is held and listed back
        Activity listed = Robolectric.buildActivity(StartUpFragmentActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(listed, "多福巷1号"));
        assertTrue(shown(listed, "区划为110101001001的家庭"));
    }

    /** 增加家庭's 确定 with 家庭人口数 empty, then with no area picked, gives each field's message and sends nothing. */
    @Test
    public void anAddedFamilyWithoutItsCountOrAreaIsNotSent() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity add = Robolectric.buildActivity(AddOrEditFamilyActivity.class, AddOrEditFamilyActivity.createIntent(host, null, null, 100)).setup().get(); // as the family list's 增加家庭 opens it
        List<String> messages = new ArrayList<>();
        for (String count : new String[]{"", "3"}) {
            ((EditText) add.findViewById(R.id.membersCountEt)).setText(count);
            tap(add, "确定");
            messages.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList("请输入家庭人口数", "请选择村(居)民小组"), messages);
        assertEquals(Collections.emptyList(), call("POST", "/v2/family/page", "{}").get("data"));
    }

    /** The record form (新建档案), opened as its starters open it. */
    private static Activity recordForm() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HealthRecordFragment2.startCreate(host);
        return Robolectric.buildActivity(StartUpFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
