package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter;
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordEditFragment;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordListFragment;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;

/** D3: the family records list pages the families kept on the server; a family opens with its members. */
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
    public void theSigningsFamilyRowReadsItsMembers() throws Exception { // B2: 首页 → 家庭签约 (v2/family/query)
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

        assertTrue(shown(activity, "北京市市辖区东城区东华门街道银闸社区居委会"));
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
}
