package cn.com.braletor.health.doctor.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.offline.ui.HealthEducationFragment;
import cn.com.braletor.health.doctor.offline.ui.OfflineDataFragment;
import cn.com.braletor.health.doctor.offline.ui.OfflineModeActivity;
import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.BillboardsStorage;
import cn.com.braletor.health.doctor.storage.service.GroupHealthEduStorage;
import cn.com.braletor.health.doctor.storage.service.HealthEducationPlanStorage;
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.HealthServiceDataStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;

/** The residents' archive downloaded for offline use, and a service recorded offline uploaded back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineArchiveTest extends StandInServerTestBase {

    @Before
    public void resourcesFromTheStandIn() {
        ServerConfig config = PreferenceUtil.getServerConfig();
        config.setServerHttpUrlResource(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).setLatestUserId(301L).setOfflineMode(false)
                .setImportedUserIds(new HashSet<>()).commit2();
    }

    @Test
    public void theArchiveIsDownloadedAndImported() throws Exception {
        call("POST", "/v2/archive/add", "{\"name\":\"张三\",\"idCard\":\"110101195001027777\",\"gender\":1,\"birthDay\":\"1950-01-02\"}");
        call("POST", "/v2/archive/add", "{\"name\":\"李四\",\"tags\":\"3:高血压\"}");
        Activity activity = Robolectric.buildActivity(OfflineModeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView status = activity.findViewById(R.id.statusTv);
        assertEquals("未下载", status.getText().toString());

        activity.findViewById(R.id.updateTv).performClick();
        AlertDialog offWifi = ShadowAlertDialog.getLatestAlertDialog();
        offWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(OfflineModeManager.Companion::hasImportedRecords);

        assertTrue(OfflineModeManager.Companion.hasImportedRecords());
        HealthRecord old = HealthRecordStorage.getInstance().queryBuilder()
                .where(cn.com.braletor.health.doctor.storage.dao.HealthRecordDao.nameProperty.eq("张三")).unique();
        assertEquals("110101195001027777", old.getIdCard());
        assertEquals("已下载2位居民档案信息", status.getText().toString());
    }

    @Test
    public void aServiceRecordedOfflineIsListedAndUploaded() throws Exception {
        aCheckupRecordedOffline();

        Activity activity = Robolectric.buildActivity(OfflineModeActivity.class).setup().get();
        ((OfflineModeActivity) activity).selectOfflineDataRadio();
        ShadowLooper.idleMainLooper();
        // The data tab opens on the checkups not uploaded yet.
        Fragment data = activity.getFragmentManager().findFragmentById(R.id.contentLayout);
        TextView tips = data.getChildFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.tips);
        waitFor(() -> tips.getText().length() > 0);
        assertEquals("共 1 条数据未上传", tips.getText().toString());

        activity.findViewById(R.id.updateAll).performClick();
        waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));

        Map<?, ?> uploaded = (Map<?, ?>) call("GET", "/imm/user/service/record/detail?residentHealthRecordId=r1", null).get("data");
        assertEquals(String.valueOf(uploaded), "1", String.valueOf(uploaded.get("csvId")));
        assertEquals(String.valueOf(uploaded), "120", ((Map<?, ?>) ((java.util.List<?>) uploaded.get("data")).get(0)).get("value"));
        // The uploaded checkup leaves the list, under neither its local id nor the server's.
        waitFor(() -> tips.getText().toString().contains(" 0 "));
        assertEquals("共 0 条数据未上传", tips.getText().toString());
    }

    /** A row's 同步 uploads that row rather than opening it: a checkup, then each kind of education. */
    @Test
    public void aCheckupRowsSyncUploadsIt() throws Exception {
        aCheckupRecordedOffline();
        Activity activity = firstRowTapped(R.id.syncBtn);
        waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));

        Map<?, ?> uploaded = (Map<?, ?>) call("GET", "/imm/user/service/record/detail?residentHealthRecordId=r1", null).get("data");
        assertEquals(String.valueOf(uploaded), "1", String.valueOf(uploaded.get("csvId")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPersonalEducationRowsSyncUploadsIt() throws Exception {
        HealthEducation edu = new HealthEducation();
        edu.setRhrId("r1");
        edu.setActivitytime(new Date());
        edu.setEducontent("低盐饮食");
        edu.setSyncStatus("未同步");
        HealthEducationStorage.getInstance().save(edu).blockingFirst();
        Activity activity = firstRowTapped(R.id.syncBtn, "健康教育");
        waitFor(() -> "已同步".equals(HealthEducationStorage.getInstance().queryBuilder().list().get(0).getSyncStatus()));

        assertTrue(String.valueOf(call("GET", "/phisb/edu/list", null).get("data")).contains("低盐饮食"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aGroupEducationRowsSyncUploadsIt() throws Exception {
        GroupHealthEdu edu = new GroupHealthEdu();
        edu.setActivityTime(new Date());
        edu.setActivityTitle("高血压防治讲座");
        edu.setSyncStatus("未同步");
        GroupHealthEduStorage.getInstance().save(edu).blockingFirst();
        Activity activity = firstRowTapped(R.id.syncTv, "健康教育", "群体健康教育");
        waitFor(() -> "已同步".equals(GroupHealthEduStorage.getInstance().queryBuilder().list().get(0).getSyncStatus()));

        assertEquals("已同步", GroupHealthEduStorage.getInstance().queryBuilder().list().get(0).getSyncStatus());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBillboardRowsSyncUploadsIt() throws Exception {
        Billboards board = new Billboards();
        board.setBillboarksName("社区宣传栏");
        board.setSyncMsg("离线修改");
        BillboardsStorage.getInstance().save(board).blockingFirst();
        Activity activity = firstRowTapped(R.id.syn, "健康教育", "健康教育宣传栏");
        waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** An education list whose view is made again (as a pager or the back stack does) still counts what is saved after. */
    @Test
    public void aRebuiltPersonalEducationListCountsANewRecord() throws Exception {
        Fragment list = rebuiltEducationList(0, "健康教育");
        HealthEducation edu = new HealthEducation();
        edu.setRhrId("r1");
        edu.setSyncStatus("未同步");
        HealthEducationStorage.getInstance().save(edu).blockingFirst();
        assertCounts(list, "共 1 条数据未上传");
    }

    @Test
    public void aRebuiltGroupEducationListCountsANewRecord() throws Exception {
        Fragment list = rebuiltEducationList(1, "健康教育", "群体健康教育");
        GroupHealthEdu edu = new GroupHealthEdu();
        edu.setSyncStatus("未同步");
        GroupHealthEduStorage.getInstance().save(edu).blockingFirst();
        assertCounts(list, "共 1 条数据未上传");
    }

    @Test
    public void aRebuiltBillboardListCountsANewRecord() throws Exception {
        Fragment list = rebuiltEducationList(2, "健康教育", "健康教育宣传栏");
        Billboards board = new Billboards();
        board.setSyncMsg("离线修改");
        BillboardsStorage.getInstance().save(board).blockingFirst();
        assertCounts(list, "共 1 条数据未上传");
    }

    @Test
    public void aRebuiltPlanListCountsANewRecord() throws Exception {
        Fragment list = rebuiltEducationList(3, "健康教育", "健康教育计划");
        HealthEducationPlan plan = new HealthEducationPlan();
        plan.setSyncStatus("未同步");
        plan.setSyncMsg("离线数据");
        HealthEducationPlanStorage.getInstance().save(plan).blockingFirst();
        assertCounts(list, "共 1 条数据未上传");
    }

    /** The 健康教育 list of that index (个人, 群体, 宣传栏, 计划), reached by tapping the words, its view destroyed and made again. */
    private static Fragment rebuiltEducationList(int index, String... words) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(OfflineModeActivity.class).setup().get();
        tap(activity, "离线数据");
        for (String word : words) tap(activity, word);
        ShadowLooper.idleMainLooper();
        Fragment list = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof OfflineDataFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof HealthEducationFragment) list = ((HealthEducationFragment) c).getFragments().get(index);
                }
            }
        }
        list.getFragmentManager().beginTransaction().detach(list).commitNow();
        list.getFragmentManager().beginTransaction().attach(list).commitNow();
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static void assertCounts(Fragment list, String count) throws InterruptedException {
        TextView tips = list.getView().findViewById(R.id.tips);
        waitFor(() -> count.equals(tips.getText().toString()));
        assertEquals(count, tips.getText().toString());
    }

    /**
     * The offline screen on its 离线数据 tab (which opens on the checkups not uploaded yet), the list reached by tapping the
     * words, and the view of the given id on its first row tapped.
     */
    private static Activity firstRowTapped(int id, String... words) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(OfflineModeActivity.class).setup().get();
        tap(activity, "离线数据");
        for (String word : words) tap(activity, word);
        waitFor(() -> activity.findViewById(id) != null);
        activity.findViewById(id).performClick();
        return activity;
    }

    /** A checkup of 张三 (r1) recorded on this device in offline mode, not uploaded yet. */
    private static void aCheckupRecordedOffline() {
        PreferenceUtil.edit().setLatestUserId(302L).commit2(); // a database of its own
        DatabaseManager.initForUser(302L);
        HealthRecord resident = new HealthRecord();
        resident.setId("r1");
        resident.setName("张三");
        HealthRecordStorage.getInstance().save(resident).blockingFirst();
        SpkgWorkNode node = new SpkgWorkNode();
        node.setId(-5L);
        node.setItemId(1L);
        node.setSpkgId(3L);
        node.setHealthRecordId("r1");
        node.setTimeNode(new Date());
        SpkgWorkNodeStorage.getInstance().save(node).blockingFirst();
        HealthServiceData value = new HealthServiceData();
        value.setServiceNodeId(-5L);
        value.setSpkgElementItemId(12L);
        value.setValue("120");
        HealthServiceDataStorage.getInstance().save(value).blockingFirst();
    }
}
