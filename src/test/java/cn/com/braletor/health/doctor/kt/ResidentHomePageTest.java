package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.kt.adapter.SpkgItemAdapter;
import cn.com.braletor.health.doctor.kt.fragment.ResidentHomePageFragment;
import cn.com.braletor.health.doctor.kt.fragment.ResidentServiceRecordFragment;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

/**
 * A resident's home page offers the items of a service package; those his crowd tags call for
 * (hypertension here) and the routine ones can be served, the rest (diabetes) can't, and an item
 * served opens his records of that item. Each item reads his latest day and this year's count of it
 * (his personal educations on 个人健康教育), another resident's records not counted.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentHomePageTest extends StandInServerTestBase {

    /** Keeps the basic public-health package 7 on the phone, with the given items. */
    private static void saveBasicPackage(long... items) {
        Spkg spkg = new Spkg();
        spkg.setId(7L);
        spkg.setStatus((byte) 1);
        spkg.setTitle("基本公共卫生服务包");
        List<SpkgWork> works = new ArrayList<>();
        for (long item : items) {
            SpkgWork work = new SpkgWork();
            work.setSpkgWorkItemId(item);
            works.add(work);
        }
        spkg.setSpkgWorkList(works);
        SpkgStorage.getInstance().save(spkg).blockingFirst();
    }

    private static Activity openHomePage(String recordId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ResidentHomePageFragment.Companion.launchFromContext(host, recordId);
        return Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Taps the home page's service entry and returns its two pages: the items he can be served, then the others. */
    private static List<MyRecyclerView> servicePages(Activity home) throws Exception {
        waitFor(() -> home.findViewById(R.id.goService) != null);
        home.findViewById(R.id.goService).performClick();
        List<MyRecyclerView> pages = new ArrayList<>();
        waitFor(() -> findLists(home, pages).size() == 2);
        return pages;
    }

    @Test
    public void theItemsHisTagsCallForLeadToHisRecordsOfThatItem() throws Exception {
        String added = post(server, "/resident/add", "{\"name\":\"张三\",\"tags\":\"1:高血压\"}");
        String recordId = added.replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        saveBasicPackage(3L, 4L, 101L);
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)), other = post(server, "/resident/add", "{\"name\":\"李四\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        for (String[] served : new String[][]{{recordId, "-01-05"}, {recordId, "-01-20"}, {other, "-01-25"}}) // as the service form posts them
            post(server, "/imm/user/service/record", "{\"csvId\":3,\"spkgId\":7,\"residentHealthRecordId\":\"" + served[0] + "\",\"startTime\":\"" + year + served[1] + " 09:00:00\"}");
        post(server, "/phisb/edu/add", "{\"rhrId\":\"" + recordId + "\",\"businesstype\":1,\"activitytime\":\"" + year + "-01-10 09:00:00\"}");

        Activity home = openHomePage(recordId);
        List<MyRecyclerView> pages = servicePages(home);

        assertEquals(Arrays.asList(3L, 101L, 102L), ids(pages.get(0)));
        assertEquals(Arrays.asList(4L), ids(pages.get(1)));
        assertEquals("最后服务时间：" + year + "-01-20 今年：2次 最后服务时间：" + year + "-01-10 今年：1次 暂无服务记录 今年：0次", rows(pages.get(0)));
        pages.get(0).getChildAt(0).performClick();
        Intent served = shadowOf(home).getNextStartedActivity();
        assertEquals(ResidentServiceRecordFragment.class.getName(), served.getStringExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME));
        assertEquals(3L, served.getLongExtra("serviceItemId", -1));
        assertEquals(recordId, served.getStringExtra("extra_health_record_id"));
    }

    /** His tags already carry the combined 高糖合并 tag, so its follow-up (item 6) can be served; diabetes alone (4) can't. */
    @Test
    public void theCombinedTagHeHoldsLetsTheCombinedItemBeServed() throws Exception {
        String recordId = post(server, "/resident/add", "{\"name\":\"王五\",\"tags\":\"3:高糖合并\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        saveBasicPackage(6L, 4L);

        List<MyRecyclerView> pages = servicePages(openHomePage(recordId));

        assertEquals(Arrays.asList(6L, 102L), ids(pages.get(0)));
        assertEquals(Arrays.asList(4L), ids(pages.get(1)));
    }

    /** A package he holds a contract of reads 签约详情 and opens that contract; one he holds none of offers 去签约. */
    @Test
    public void aPackageHeSignedOpensHisContractAndAnotherOffersSigning() throws Exception {
        String recordId = post(server, "/resident/add", "{\"name\":\"李四\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        String contract = post(server, "/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + recordId + "\",\"spkgId\":7}").replaceAll(".*\"id\":([0-9]+).*", "$1");
        for (long id : new long[]{7L, 8L}) {
            Spkg spkg = new Spkg();
            spkg.setId(id);
            spkg.setStatus((byte) 1);
            spkg.setSpkgWorkList(new ArrayList<>());
            SpkgStorage.getInstance().save(spkg).blockingFirst();
        }
        Activity home = openHomePage(recordId);
        ArrayList<View> signed = new ArrayList<>();
        waitFor(() -> { home.getWindow().getDecorView().findViewsWithText(signed, "签约详情", View.FIND_VIEWS_WITH_TEXT); return !signed.isEmpty(); });
        ViewGroup box = home.findViewById(R.id.spkgBox);
        assertEquals("签约详情", ((TextView) box.getChildAt(0).findViewById(R.id.goSign)).getText().toString());
        assertEquals("去签约", ((TextView) box.getChildAt(1).findViewById(R.id.goSign)).getText().toString());
        box.getChildAt(0).findViewById(R.id.goSign).performClick();
        assertEquals(Long.parseLong(contract), shadowOf(home).getNextStartedActivity().getLongExtra("extra_spkg_contract_id", -1));
    }

    /** His call icon: with no SIM the app says so; with one ready it dials his number. */
    @Test
    public void hisCallIconDialsHisNumber() throws Exception {
        String recordId = post(server, "/resident/add", "{\"name\":\"张三丰\",\"phoneNumber\":\"13912345678\"}").replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        Activity home = openHomePage(recordId);
        View call = home.findViewById(R.id.iconCall);
        waitFor(() -> call.isShown() && call.getHeight() > 0);
        ShadowTelephonyManager sim = shadowOf(home.getSystemService(TelephonyManager.class));
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        call.performClick();
        assertEquals("SIM卡缺少或不可用", ShadowToast.getTextOfLatestToast());
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("tel:13912345678", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** The lists of the window the home page shows over itself. */
    private static List<MyRecyclerView> findLists(Activity under, List<MyRecyclerView> out) {
        out.clear();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != under.getWindow().getDecorView()) collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<MyRecyclerView> out) {
        if (v instanceof MyRecyclerView) out.add((MyRecyclerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String rows(MyRecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.lastServiceTimeTv)).getText()).append(' ').append(((TextView) list.getChildAt(i).findViewById(R.id.countTv)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    private static List<Long> ids(MyRecyclerView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getRecyclerAdapter().getItemCount(); i++) {
            ids.add(((SpkgItemAdapter) list.getRecyclerAdapter()).getItem(i).getId());
        }
        return ids;
    }
}
