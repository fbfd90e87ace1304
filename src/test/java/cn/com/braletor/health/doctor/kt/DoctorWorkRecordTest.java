package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cn.com.braletor.health.doctor.R;
import android.support.v7.widget.RecyclerView;
import cn.com.braletor.health.doctor.kt.fragment.doctor.DoctorWorkRecordFragment;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.httpservice.SyncApiService;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.usecase.phservice.record.Data;

/** The doctor's work records open on the archives tab with the archives the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class DoctorWorkRecordTest extends ServerScreenTestBase {
    /** The first tab lists the archives changed within the filter's dates: by default from 30 September of last year. */
    @Test
    public void workRecordsListTheArchivesOnTheFirstTab() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\"}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"lastUpdateDate\":\"2001-01-05 10:00:00\"}");

        KotlinFragmentUnFoldActivity activity = open(DoctorWorkRecordFragment.class, new Intent());
        waitFor(() -> rows(activity) > 0);

        assertEquals(1, rows(activity));
    }

    /** Status 2 is deceased: only that resident is marked dead, and only his service timeline refuses a new service. */
    @Test
    public void onlyTheDeceasedResidentIsMarkedDead() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"rhrStatus\":1}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"rhrStatus\":2}");

        KotlinFragmentUnFoldActivity activity = open(DoctorWorkRecordFragment.class, new Intent());
        waitFor(() -> rows(activity) == 2);

        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.rhrStatus).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.rhrStatus).getVisibility());
        Data timeline = new Data();
        timeline.status = 0;
        assertFalse(timeline.isStatusValid());
        timeline.status = 2;
        assertTrue(timeline.isStatusValid());
    }

    /** A row's 同步 syncs the archive (the server marks it synced) instead of opening it. */
    @Test
    public void aRowsSyncSyncsTheArchive() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"syncStatus\":0}");

        KotlinFragmentUnFoldActivity activity = open(DoctorWorkRecordFragment.class, new Intent());
        waitFor(() -> rows(activity) == 1 && row(activity, 0).findViewById(R.id.syncTv) != null); // his row, not the empty list's
        row(activity, 0).findViewById(R.id.syncTv).performClick();
        waitFor(() -> listed("/v2/doctor/archives/modified").contains("\"syncStatus\":1"));

        assertTrue(listed("/v2/doctor/archives/modified").contains("\"syncStatus\":1"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /** On 转诊 a row's 同步 syncs the referral to the province instead of opening the record. */
    @Test
    public void aReferralsSyncSendsItsSync() throws Exception {
        post(server, "/v2/doctor/add", "{\"transId\":501,\"name\":\"张三\",\"syncStatus\":0}"); // kept where 转诊 reads its referrals
        ViewPager pager = tabListing("转诊", 1);
        row(page(pager), 0).findViewById(R.id.syncBtn).performClick();
        waitFor(() -> listed("/v2/doctor/referrals").contains("\"syncStatus\":1"));

        assertTrue(post(server, "/v2/doctor/referrals", "{}").contains("\"syncStatus\":1")); // the server holds it synced
        assertNull(Shadows.shadowOf((Activity) pager.getContext()).getNextStartedActivity());
    }

    /** 转诊 lists a full page of 10; scrolled to its end, it asks for the next page and shows the 11th referral. */
    @Test
    public void aFullPageOfReferralsLoadsTheNextOnceScrolledToItsEnd() throws Exception {
        for (int i = 1; i <= 11; i++) post(server, "/v2/doctor/add", "{\"transId\":" + (600 + i) + ",\"name\":\"张" + i + "\",\"syncStatus\":0}");
        ViewPager pager = tabListing("转诊", 10); // the presenter's page of 10
        RecyclerView list = page(pager).findViewById(R.id.recyclerView);
        waitFor(() -> {
            list.scrollBy(0, 100000); // to its end
            return rows(page(pager)) == 11;
        });

        assertEquals(11, rows(page(pager)));
    }

    /** 筛选 shows on the archives tab; its window starts with the regions folded, and its 已同步 narrows the list and tags it. */
    @Test
    public void theArchivesFilterNarrowsToTheSyncStateChosen() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"syncStatus\":1}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"syncStatus\":0}");
        DatabaseManager.initForUser(301L); // a signed-in doctor's tables: the window's regions
        KotlinFragmentUnFoldActivity activity = open(DoctorWorkRecordFragment.class, new Intent());
        waitFor(() -> rows(activity) == 2);
        tap(activity, "筛选");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the window slides in
        View window = popup().getContentView();
        assertEquals(View.GONE, window.findViewById(R.id.filterPanel).getVisibility());
        tap(window, "已同步");
        tap(window, "确定");
        waitFor(() -> rows(activity) == 1);

        assertEquals(1, rows(activity));
        ArrayList<View> tag = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tag, "已同步1", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tag.size());
    }

    /** A follow-up tab's 筛选 holds 完善度, whose 已完善 keeps the completed record. */
    @Test
    public void aFollowUpTabsFilterNarrowsToTheCompletenessChosen() throws Exception {
        post(server, "/v2/doctor/service/add", "{\"name\":\"王五\",\"csvId\":3,\"perfectState\":1}");
        post(server, "/v2/doctor/service/add", "{\"name\":\"赵六\",\"csvId\":3}");
        DatabaseManager.initForUser(301L);
        ViewPager pager = tabListing("高血压随访", 2);
        filteredBy(page(pager), "已完善");
        waitFor(() -> rows(page(pager)) == 1);

        assertEquals(1, rows(page(pager)));
    }

    /** 健康筛查's 筛选 (its region preselected) keeps the screenings of its dates (not one of 2001): none 已同步, both 未同步. */
    @Test
    public void theScreeningsFilterNarrowsToTheSyncStateChosen() throws Exception {
        for (String made : new String[]{"", ",\"screeningDate\":\"2001-01-05\"", ""}) post(server, "/v2/archive/submit", "{\"healthScreening\":{\"height\":170" + made + "}}");
        DatabaseManager.initForUser(301L);
        new ApiBaseModel().fetchRegionCodes().blockingFirst(); // the doctor's regions: the window preselects his 东华门街道
        waitFor(() -> RegionCodeStorage.getInstance().loadAll().blockingFirst().size() == 6);
        ViewPager pager = tabListing("健康筛查", 2);
        for (String sync : new String[]{"已同步", "未同步"}) {
            filteredBy(page(pager), sync);
            waitFor(() -> rows(page(pager)) == (sync.equals("已同步") ? 1 : 2)); // none: the empty page's row
        }

        assertEquals(2, rows(page(pager)));
    }

    /** A service tab lists the records of its type (csvId) alone; its 筛选's 我的 keeps those the signed-in doctor made. */
    @Test
    public void aServiceTabListsItsTypeAndItsMyKeepsMine() throws Exception {
        post(server, "/v2/doctor/service/add", "{\"name\":\"王五\",\"csvId\":3}");
        post(server, "/v2/doctor/service/add", "{\"name\":\"钱七\",\"csvId\":4}");
        post(server, "/sign/sso/pass", "{\"loginId\":\"13800000000\",\"pass\":\"e10adc3949ba59abbe56e057f20f883e\"}"); // what follows is his
        post(server, "/v2/doctor/service/add", "{\"name\":\"赵六\",\"csvId\":3}");
        DatabaseManager.initForUser(301L);
        ViewPager pager = tabListing("高血压随访", 2);
        assertEquals(2, rows(page(pager)));
        filteredBy(page(pager), "我的");
        waitFor(() -> rows(page(pager)) == 1);

        assertEquals(1, rows(page(pager)));
    }

    /** 家庭档案's row 同步 syncs the family: the server marks it synced, and the row reads 已同步. */
    @Test
    public void aFamilyRowsSyncMarksTheFamilySynced() throws Exception {
        post(server, "/family/add", "{\"householderName\":\"张三\"}");
        ViewPager pager = tabListing("家庭档案", 1);
        giveRoom(page(pager).findViewById(R.id.recyclerView));
        tap(page(pager), "重新同步");
        waitFor(() -> shown(giveRoom(page(pager).findViewById(R.id.recyclerView)), "已同步"));

        assertTrue(shown(page(pager), "已同步"));
    }

    /**
     * The province syncs of a screening and a personal education, as the app sends them, mark the held one synced as its list
     * reads it; a resident's records of an item sync, and of an item he has none of are refused.
     */
    @Test
    public void theProvinceSyncsMarkTheHeldRecordSynced() throws Exception {
        String screening = (String) call("POST", "/v2/archive/submit", "{\"healthScreening\":{\"height\":170}}").get("data");
        String edu = (String) call("POST", "/phisb/edu/add", "{\"rhrId\":\"5\",\"uname\":\"张三\"}").get("data");
        post(server, "/imm/user/service/record", "{\"residentHealthRecordId\":\"5\",\"csvId\":3,\"startTime\":\"2024-05-01\"}");
        SyncApiService sync = GlobalRetrofitManager.GLOBAL.getSyncApiService();
        sync.syncScreening(Long.parseLong(screening)).blockingFirst();
        sync.syncEducation(Long.parseLong(edu)).blockingFirst();
        sync.syncAllByArchivesId("5", 3).blockingFirst();

        assertTrue(post(server, "/v2/doctor/screenings", "{}").contains("\"syncStatus\":1"));
        assertTrue(post(server, "/phisb/edu/list", "{}").contains("已同步"));
        ResponseException none = assertThrows(ResponseException.class, () -> sync.syncAllByArchivesId("5", 4).blockingFirst());
        assertEquals("数据不存在", none.getMessage());
    }

    /** Opens the work records on a tab, once its page lists that many rows. */
    private static ViewPager tabListing(String tab, int rows) throws InterruptedException {
        KotlinFragmentUnFoldActivity activity = open(DoctorWorkRecordFragment.class, new Intent());
        tap(activity, tab);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> page(pager) != null && rows(page(pager)) == rows);
        return pager;
    }

    /** Works a page's 筛选 window: the choice, then 确定. */
    private static void filteredBy(View page, String choice) {
        tap(page, "筛选");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the window slides in
        tap(popup().getContentView(), choice);
        tap(popup().getContentView(), "确定");
    }

    /** The pager's current page (laid at its place in the row of pages). */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        return null;
    }

    /** What the server lists under the path. */
    private String listed(String path) {
        try {
            return post(server, path, "{}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int rows(KotlinFragmentUnFoldActivity activity) {
        return rows(activity.getWindow().getDecorView());
    }

    private static int rows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The archives tab's row at this position, as the list binds it. */
    private static View row(KotlinFragmentUnFoldActivity activity, int position) {
        return row(activity.getWindow().getDecorView(), position);
    }

    /** The row at this position of the list under root (a page), as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
