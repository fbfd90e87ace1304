package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter;
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordEditFragment;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordListFragment;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2;

/** The family records list pages the families kept on the server; a family opens with its members. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRecordsTest extends ServerScreenTestBase {
    @Test
    public void familyListShowsTheFamiliesOnTheServer() throws Exception {
        post(server, "/family/add", "{\"householderName\":\"张三\",\"memberCount\":2}");

        KotlinFragmentUnFoldActivity activity = open(FamilyRecordListFragment.class, new Intent());
        TextView count = activity.findViewById(R.id.dataCount);
        waitFor(() -> count.getText().toString().contains("1"));

        assertEquals("共1户家庭", count.getText().toString());
        assertEquals(1, ((MyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecyclerAdapter().getItemCount());
    }

    @Test
    public void aFamilyWithoutAHouseholderListsItsMembersUnderAPlaceholder() throws Exception {
        String family = post(server, "/family/add", "{\"householderName\":\"赵六\"}");
        String familyId = family.replaceAll(".*\"familyId\":\"?(\\d+).*", "$1");
        post(server, "/resident/add", "{\"name\":\"赵一\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"2\"}");
        post(server, "/resident/add", "{\"name\":\"赵二\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"3\"}");
        post(server, "/resident/add", "{\"name\":\"别家\",\"familyId\":\"99\"}");

        KotlinFragmentUnFoldActivity activity = open(FamilyRecordEditFragment.class, new Intent().putExtra("familyId", familyId));
        waitFor(() -> members(activity) != null && members(activity).getItemCount() > 1);

        DefaultAdapter<FamilyMember> members = members(activity);
        assertEquals(3, members.getItemCount());
        assertEquals("无户主", members.getItem(0).getName());
        assertEquals("赵一", members.getItem(1).getName());
        assertEquals("配偶", members.getItem(1).getRelationshipString()); // the row's relationship to the householder
    }

    @Test
    public void anEditedFamilyIsSavedOnItsRecord() throws Exception {
        String familyId = post(server, "/v2/family/record/save", "{\"regionCode\":\"110101\",\"familyAddress\":\"东城一号\",\"memberCount\":\"3\"}")
                .replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        post(server, "/v2/family/record/save", "{\"regionCode\":\"110102\",\"familyAddress\":\"西城二号\",\"memberCount\":\"2\"}");

        KotlinFragmentUnFoldActivity activity = open(FamilyRecordEditFragment.class, new Intent().putExtra("familyId", familyId));
        EditText address = activity.findViewById(R.id.address).findViewById(R.id.editText);
        waitFor(() -> "东城一号".contentEquals(address.getText()));
        address.setText("东城一号院2栋");
        activity.findViewById(R.id.commitBtn).performClick();
        waitFor(activity::isFinishing);

        String families = post(server, "/v2/family/list", "{}");
        assertTrue(families, families.contains("\"familyId\":\"" + familyId + "\"") && families.contains("东城一号院2栋") && families.contains("西城二号"));
        assertEquals(2, families.split("\"familyAddress\"").length - 1);
    }

    @Test
    public void theHouseAndToiletTypesArePickedSavedAndReadBack() throws Exception { // 基本信息's choice fields
        String familyId = post(server, "/v2/family/record/save", "{\"regionCode\":\"110101001001\",\"familyAddress\":\"东城一号\",\"memberCount\":\"2\"}")
                .replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        KotlinFragmentUnFoldActivity activity = open(FamilyRecordEditFragment.class, new Intent().putExtra("familyId", familyId));
        waitFor(() -> shown(activity, "东城一号"));
        tap(activity, "住房类型");
        tap(popup().getContentView(), "平房");
        tap(activity, "厕所类型");
        tap(popup().getContentView(), "马桶");
        activity.findViewById(R.id.commitBtn).performClick();
        waitFor(activity::isFinishing);

        String held = post(server, "/v2/family/list", "{}");
        assertTrue(held, held.contains("\"houseType\":\"2\"") && held.contains("\"toiletType\":\"3\""));
        KotlinFragmentUnFoldActivity reopened = open(FamilyRecordEditFragment.class, new Intent().putExtra("familyId", familyId));
        waitFor(() -> shown(reopened, "马桶"));
        assertTrue(shown(reopened, "平房") && shown(reopened, "马桶"));
    }

    @Test
    public void aFamilyRowReadsItsHouseholderAndMembers() throws Exception {
        String familyId = post(server, "/family/add", "{\"familyAddress\":\"东城一号\"}").replaceAll(".*\"familyId\":\"?(\\d+).*", "$1");
        post(server, "/resident/add", "{\"name\":\"钱二\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"3\"}");
        post(server, "/resident/add", "{\"name\":\"钱一\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"1\"}");

        KotlinFragmentUnFoldActivity activity = open(FamilyRecordListFragment.class, new Intent());
        waitFor(() -> shown(activity, "2人"));

        assertTrue(shown(activity, "2人"));
        assertTrue(shown(activity, "钱一"));
        TextView members = activity.findViewById(R.id.members); // 钱一 钱二, in the view's own colour (no transparent piece)
        for (android.text.style.ForegroundColorSpan c : ((android.text.Spanned) members.getText()).getSpans(0, members.length(), android.text.style.ForegroundColorSpan.class)) {
            assertTrue(android.graphics.Color.alpha(c.getForegroundColor()) > 0);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's window: the signing steps above leave the list room
    public void theSigningsFamilyRowReadsItsMembers() throws Exception { // 首页 → 家庭签约 (v2/family/query)
        String familyId = post(server, "/family/add", "{\"familyAddress\":\"东城一号\"}").replaceAll(".*\"familyId\":\"?(\\d+).*", "$1");
        post(server, "/resident/add", "{\"name\":\"钱一\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"1\"}");
        post(server, "/resident/add", "{\"name\":\"钱二\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"3\"}");

        KotlinFragmentUnFoldActivity activity = open(FamilyRecordListFragment.class, new Intent().putExtra("isSign", true));
        waitFor(() -> shown(activity, "2人"));

        assertTrue(shown(activity, "2人"));
        TextView members = activity.findViewById(R.id.members); // 钱一 钱二, in the view's own colour (no transparent piece)
        assertTrue(members.getText().toString().contains("钱二"));
        for (android.text.style.ForegroundColorSpan c : ((android.text.Spanned) members.getText()).getSpans(0, members.length(), android.text.style.ForegroundColorSpan.class)) {
            assertTrue(android.graphics.Color.alpha(c.getForegroundColor()) > 0);
        }
    }

    @Test
    public void aNewFamilyOffersTheDraftKept() throws Exception {
        cn.com.braletor.health.doctor.storage.manager.DatabaseManager.initForUser(8L); // a user of its own: the draft stays his
        new cn.com.braletor.health.doctor.storage.bean.FamilyRecord().saveDraft(); // as a new family's edited field keeps it
        waitFor(() -> !cn.com.braletor.health.doctor.storage.service.DictionaryStorage.getInstance().observeValue("key_family_record_draft").blockingFirst().isEmpty());
        KotlinFragmentUnFoldActivity activity = open(FamilyRecordEditFragment.class, new Intent().putExtra("isCreate", true));
        waitFor(() -> popup() != null);

        java.util.ArrayList<android.view.View> use = new java.util.ArrayList<>();
        popup().getContentView().findViewsWithText(use, "存在未保存的草稿", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, use.size());
    }

    @Test
    public void aRegionPickedForANewFamilyIsKept() throws Exception {
        KotlinFragmentUnFoldActivity activity = newFamilyInYinzha();

        assertTrue(shown(activity, "北京市市辖区东城区东华门街道银闸社区居委会"));
    }

    @Test
    public void aFamilyMadeHereIsListedOnTheRecordFormWithItsRegionAndHouseholder() throws Exception { // 新建家庭档案, then 新建档案's 家庭
        KotlinFragmentUnFoldActivity made = newFamilyInYinzha();
        ((EditText) made.findViewById(R.id.address).findViewById(R.id.editText)).setText("鄂州路1号");
        ((EditText) made.findViewById(R.id.numberOfPeople).findViewById(R.id.editText)).setText("3");
        made.findViewById(R.id.commitBtn).performClick();
        waitFor(() -> "创建家庭成功,请添加成员".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        String familyId = post(server, "/v2/family/page", "{}").replaceAll(".*\"familyId\":\"(\\d+)\".*", "$1");
        post(server, "/resident/add", "{\"name\":\"孙一\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"1\"}");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HealthRecordFragment2.startCreate(host);
        Activity form = Robolectric.buildActivity(StartUpFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.familyTv).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity families = Robolectric.buildActivity(StartUpFragmentActivity.class, pick).setup().get();
        waitFor(() -> shown(families, "鄂州路1号"));
        assertTrue(shown(families, "区划为110101001002的家庭") && shown(families, "孙一"));
        tap(families, "孙一");
        shadowOf(form).receiveResult(pick, shadowOf(families).getResultCode(), shadowOf(families).getResultIntent());
        assertEquals("区划：110101001002", ((TextView) form.findViewById(R.id.regionTv)).getText().toString());
    }

    /** 新建家庭档案 with its 行政区划 picked down to 银闸社区居委会, as a user picks it. */
    private static KotlinFragmentUnFoldActivity newFamilyInYinzha() throws Exception {
        cn.com.braletor.health.doctor.storage.manager.DatabaseManager.initForUser(7L);
        new cn.com.braletor.health.doctor.model.base.ApiBaseModel().fetchRegionCodes().blockingFirst();
        waitFor(() -> cn.com.braletor.health.doctor.storage.service.RegionCodeStorage.getInstance().loadAll().blockingFirst().size() == 6); // the doctor's regions are kept
        KotlinFragmentUnFoldActivity activity = open(FamilyRecordEditFragment.class, new Intent().putExtra("isCreate", true));
        FamilyRecordEditFragment edit = (FamilyRecordEditFragment) activity.getFragmentManager().findFragmentByTag("fragmentTag");
        waitFor(() -> !edit.getFragments().isEmpty());

        for (int i = 0; i < 20; i++) { Thread.sleep(50); org.robolectric.shadows.ShadowLooper.idleMainLooper(); }
        assertTrue("no draft kept: no draft window", popup() == null);
        tap(activity, "行政区划");
        android.widget.PopupWindow picker = popup();
        for (String level : new String[]{"北京市", "北京市市辖区", "北京市市辖区东城区", "北京市市辖区东城区东华门街道", "北京市市辖区东城区东华门街道银闸社区居委会"}) {
            android.widget.ListView rows = picker.getContentView().findViewById(R.id.listView);
            for (int i = 0; i < rows.getCount(); i++) if (level.equals(rows.getItemAtPosition(i))) rows.performItemClick(null, i, i); // a tap on the region's row
        }
        waitFor(() -> shown(activity, "北京市市辖区东城区东华门街道银闸社区居委会"));
        return activity;
    }

    @Test
    public void aNewFamilysFirstMemberIsFiledUnderIt() throws Exception {
        cn.com.braletor.health.doctor.storage.manager.DatabaseManager.initForUser(7L);
        String familyId = post(server, "/v2/family/record/save", "{\"regionCode\":\"110101001002\",\"familyAddress\":\"东城一号\",\"memberCount\":\"2\",\"maxMemberCount\":99}")
                .replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        KotlinFragmentUnFoldActivity activity = open(FamilyRecordEditFragment.class, new Intent().putExtra("familyId", familyId));
        waitFor(() -> shown(activity, "您可以组建99 个家庭成员"));

        tap(activity, "家庭成员");
        tap(activity, "添加成员"); // the empty row's word, a tap on it adds a member
        Intent form = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        KotlinFragmentUnFoldActivity record = org.robolectric.Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, form).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) record.findViewById(R.id.webView)).getChildAt(0);
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript() != null;
        });
        String page = org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript(); // window.setData({...}): the form as the page holds it
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("archiveSave", String.class).invoke(bridge, page.substring(page.indexOf('(') + 1, page.lastIndexOf(')'))
                .replace("\"personBaseInfo\":{", "\"personBaseInfo\":{\"name\":\"钱一\","));
        waitFor(record::isFinishing);

        assertTrue(post(server, "/v2/family/members", "{\"familyId\":\"" + familyId + "\"}").contains("钱一"));
    }

    @SuppressWarnings("unchecked")
    private static DefaultAdapter<FamilyMember> members(KotlinFragmentUnFoldActivity activity) {
        MyRecyclerView list = activity.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? null : (DefaultAdapter<FamilyMember>) list.getRecyclerAdapter();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's window: the member rows have room
    public void aMembersRelationshipIsChangedOnTheMembersPage() throws Exception { // 家庭成员 → 配偶 → 子
        String familyId = post(server, "/v2/family/record/save", "{\"familyAddress\":\"东城一号\"}").replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        post(server, "/resident/add", "{\"name\":\"钱一\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"2\"}");
        post(server, "/resident/add", "{\"name\":\"钱二\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"4\"}");
        KotlinFragmentUnFoldActivity activity = open(FamilyRecordEditFragment.class, new Intent().putExtra("familyId", familyId));
        tap(activity, "家庭成员");
        waitFor(() -> shown(activity, "配偶"));
        tap(activity, "配偶");
        tap(popup().getContentView(), "子");
        waitFor(() -> "修改成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        String held = post(server, "/v2/family/members", "{\"familyId\":\"" + familyId + "\"}");
        assertTrue(held, held.contains("\"relationshipString\":\"子\"") && !held.contains("配偶"));
        KotlinFragmentUnFoldActivity reopened = open(FamilyRecordEditFragment.class, new Intent().putExtra("familyId", familyId));
        tap(reopened, "家庭成员");
        waitFor(() -> shown(reopened, "钱一"));
        assertTrue(shown(reopened, "子") && !shown(reopened, "配偶"));
    }
}
