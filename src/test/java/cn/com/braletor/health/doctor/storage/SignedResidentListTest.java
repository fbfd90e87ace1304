package cn.com.braletor.health.doctor.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.bo.SignResident2;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.ui.activity.ResidentSignedListActivity;
import cn.com.braletor.health.doctor.ui.activity.SignResidentActivity;
import cn.com.braletor.health.doctor.ui.fragment.resident.ResidentSignedListFragment;
import cn.com.braletor.health.doctor.usecase.phservice.StandInServerTestBase;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The residents with a live contract, cached from the server's contracts (the sync's pages), listed and filtered. */
@RunWith(RobolectricTestRunner.class)
public class SignedResidentListTest extends StandInServerTestBase {

    private Object post(String path, String json) throws Exception {
        String reply = post(server, path, json);
        return ((Map<?, ?>) new ObjectMapper().readValue(reply, Map.class).get("data")).get("id");
    }

    private void signed(String name, int status, long staffId, long endTime) throws Exception {
        Object id = post("/v2/archive/add", "{\"name\":\"" + name + "\",\"status\":" + status + "}");
        post("/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + id + "\",\"spkgId\":3,\"staffId\":" + staffId
                + ",\"serviceEndTime\":" + endTime + "}");
    }

    private static CompoundButton find(View v, String text) {
        if (v instanceof CompoundButton && text.equals(((CompoundButton) v).getText().toString())) return (CompoundButton) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CompoundButton found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void liveContractsOfActiveResidentsAreListedAndMineFilterKeepsMine() throws Exception {
        PreferenceUtil.edit().setLatestUserId(301L).commit2();
        Spkg spkg = new Spkg();
        spkg.setId(3L);
        spkg.setDeleted(false);
        SpkgStorage.getInstance().save(spkg).blockingFirst();
        long day = 86400000L, now = System.currentTimeMillis();
        signed("张三", 0, 301, now + day);
        signed("李四", 2, 301, now + day);   // dead: out of the default status filter
        signed("王五", 0, 301, now - day);   // contract ended: not signed any more
        signed("赵六", 0, 999, now + day);   // another doctor's

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidentSignedListActivity.class)
                .putExtra("extra_spkg_id", 3L);
        ResidentSignedListActivity activity = Robolectric.buildActivity(ResidentSignedListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.residentListView);
        TextView count = activity.findViewById(R.id.residentCountTv);
        assertEquals("筛选出 2 位居民", count.getText().toString());
        assertEquals("张三", ((SignResident2) list.getAdapter().getItem(0)).name);
        assertEquals("赵六", ((SignResident2) list.getAdapter().getItem(1)).name);

        // The tool bar's menu carries the filter mark; the drawer opens and closes without animation here.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        activity.drawerLayout.openDrawer(Gravity.END, false);
        find(activity.findViewById(R.id.conditionGroupsLayout), "我自己").performClick();
        activity.drawerLayout.closeDrawer(Gravity.END, false);
        ShadowLooper.idleMainLooper();
        assertEquals("筛选出 1 位居民", count.getText().toString());
        assertEquals("张三", ((SignResident2) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void familySignedContractsAreCachedFromTheSyncAndAFilterTagComesOff() throws Exception {
        PreferenceUtil.edit().setLatestUserId(302L).commit2();
        DatabaseManager.initForUser(302L); // a database of its own: the other test's residents stay out
        Spkg spkg = new Spkg();
        spkg.setId(3L);
        SpkgStorage.getInstance().save(spkg).blockingFirst();
        post("/v2/archive/add", "{\"name\":\"张三\",\"idCard\":\"110101199003071233\",\"status\":0}");
        post("/v2/archive/add", "{\"name\":\"李四\",\"idCard\":\"110101199103071230\",\"rhrStatus\":4}"); // lost (失访), no status of the record's own
        String items = java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString("[{\"csvId\":1,\"name\":\"基本医疗\"}]".getBytes("UTF-8")), "UTF-8");
        postForm(server, "/phs/sign/family", "names=%E5%BC%A0%E4%B8%89&names=%E6%9D%8E%E5%9B%9B&idCards=110101199003071233&idCards=110101199103071230"
                + "&phones=13900000000&phones=13900000001&spkgId=3&workContent=" + items + "&workContent=" + items);
        new PhsApiBaseModel().updateSignResidents2().blockingSubscribe();

        ResidentSignedListActivity activity = Robolectric.buildActivity(ResidentSignedListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView count = activity.findViewById(R.id.residentCountTv);
        assertEquals("筛选出 2 位居民", count.getText().toString());
        java.util.ArrayList<View> tag = new java.util.ArrayList<>();
        activity.findViewById(R.id.filterTagView).findViewsWithText(tag, "迁出 ×", View.FIND_VIEWS_WITH_TEXT);
        tag.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("筛选出 2 位居民", count.getText().toString());

        android.app.Activity home = open(ResidentSignedListFragment.class, new Intent()); // the home page's path
        ShadowLooper.idleMainLooper();
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.recyclerView)).getChildCount()); // two letters, two residents
        android.support.v4.widget.DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        drawer.openDrawer(Gravity.END, false);
        CompoundButton lost = home.findViewById(R.id.lostContact);
        lost.setPressed(true); // as a finger's tap: the box takes only a pressed click
        lost.performClick();
        drawer.closeDrawer(Gravity.END, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.recyclerView)).getChildCount()); // 李四 (失访) left out
    }

    /** 待随访, as the work page opens it: a resident served today under the first of his two contracts has no day without service. */
    @Test
    public void aResidentServedTodayUnderOneOfTwoContractsIsNotWaitingForFollowUp() throws Exception {
        PreferenceUtil.edit().setLatestUserId(305L).commit2();
        DatabaseManager.initForUser(305L); // a database of its own
        Spkg spkg = new Spkg();
        spkg.setId(3L);
        SpkgStorage.getInstance().save(spkg).blockingFirst();
        Object zhang = post("/v2/archive/add", "{\"name\":\"张三\",\"status\":0}"), li = post("/v2/archive/add", "{\"name\":\"李四\",\"status\":0}");
        contract(zhang, "lastServiceTime", 0); // served today
        contract(zhang, "signedTime", 5);      // signed 5 days ago, not served since
        contract(li, "signedTime", 5);
        new PhsApiBaseModel().updateSignResidents2().blockingSubscribe(); // as the home page syncs
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignResidentActivity.class).putExtra("extra_to_see", 1);
        SignResidentActivity activity = Robolectric.buildActivity(SignResidentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListAdapter residents = ((ListView) activity.findViewById(R.id.residentListView)).getAdapter();
        Set<String> names = new HashSet<>(); // the screen shows Rx's in-place answer twice
        for (int i = 0; i < residents.getCount(); i++) names.add(((SignResident) residents.getItem(i)).name);
        assertEquals(Collections.singleton("李四"), names); // 张三, served today, left out
    }

    /** A list of signed residents whose view is made again (as the back stack does) lists them again: abnormal data, 待随访, 待服务. */
    @Test
    public void aRebuiltListOfResidentsWithAbnormalDataListsThemAgain() throws Exception {
        namesListedOnceRebuilt(0);
    }

    @Test
    public void aRebuiltListOfResidentsWaitingForAFollowUpListsThemAgain() throws Exception {
        assertEquals(Collections.singleton("张三"), namesListedOnceRebuilt(1));
    }

    @Test
    public void aRebuiltListOfResidentsWaitingForAServiceListsThemAgain() throws Exception {
        namesListedOnceRebuilt(2);
    }

    /** 张三, signed 5 days ago and not served since, then the list of that extra_to_see opened and its view destroyed and made again: it lists who it listed before. */
    private Set<String> namesListedOnceRebuilt(int toSee) throws Exception {
        PreferenceUtil.edit().setLatestUserId(306L).commit2();
        DatabaseManager.initForUser(306L); // a database of its own
        Spkg spkg = new Spkg();
        spkg.setId(3L);
        SpkgStorage.getInstance().save(spkg).blockingFirst();
        contract(post("/v2/archive/add", "{\"name\":\"张三\",\"status\":0}"), "signedTime", 5);
        new PhsApiBaseModel().updateSignResidents2().blockingSubscribe();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignResidentActivity.class).putExtra("extra_to_see", toSee);
        SignResidentActivity activity = Robolectric.buildActivity(SignResidentActivity.class, intent).setup().get();
        android.app.Fragment list = activity.getFragmentManager().findFragmentById(R.id.content_frame);
        Set<String> before = names(list);
        activity.getFragmentManager().beginTransaction().detach(list).commitNow();
        activity.getFragmentManager().beginTransaction().attach(list).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(before, names(list));
        return before;
    }

    private static Set<String> names(android.app.Fragment list) {
        ListAdapter residents = ((ListView) list.getView().findViewById(R.id.residentListView)).getAdapter();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < residents.getCount(); i++) names.add(((SignResident) residents.getItem(i)).name);
        return names;
    }

    /** A live contract of package 3 for the resident, with the time (lastServiceTime or signedTime) that many days ago. */
    private void contract(Object resident, String timeField, int daysAgo) throws Exception {
        long day = 86400000L, now = System.currentTimeMillis();
        post("/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + resident + "\",\"spkgId\":3,\"staffId\":305,\"serviceEndTime\":" + (now + day)
                + ",\"" + timeField + "\":" + (now - daysAgo * day) + "}");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's window (720x1280)
    public void theFilterShowsEveryPackageAndTownshipAndTheTickedPackageKeepsItsResidents() throws Exception {
        PreferenceUtil.edit().setLatestUserId(303L).commit2();
        DatabaseManager.initForUser(303L); // a database of its own
        post("/phs/spkg/add", "{\"title\":\"家医基础包\",\"status\":1,\"deleted\":false}");
        Object second = post("/phs/spkg/add", "{\"title\":\"高血压签约包\",\"status\":1,\"deleted\":false}");
        post("/region/add", "{\"regionId\":\"7\",\"parentId\":\"3\",\"regionLevel\":8,\"regionCode\":\"110101002\",\"fullName\":\"北京市 > 市辖区 > 东城区 > 景山街道\"}"); // a second township
        signed("张三", 0, 303, System.currentTimeMillis() + 86400000L); // under package 3, the first
        Object id = post("/v2/archive/add", "{\"name\":\"李四\",\"status\":0}");
        post("/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + id + "\",\"spkgId\":" + second + ",\"staffId\":303,\"serviceEndTime\":" + (System.currentTimeMillis() + 86400000L) + "}");
        android.app.Activity home = openFilter();
        View filter = home.findViewById(R.id.filterView);
        for (String word : new String[]{"家医基础包", "高血压签约包", "东华门街道", "景山街道", "其他地区"}) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            filter.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(word, found.size() == 1 && found.get(0).getWidth() > 0 && found.get(0).getHeight() > 0); // one under another, each with room
        }
        filterBy(home, "高血压签约包");
        assertTrue(shown(home, "李四"));
        assertFalse(shown(home, "张三"));
    }

    /** The home page's 已签约居民 after the home page's sync (packages, signed residents, the doctor's regions), its 筛选 drawer open. */
    private android.app.Activity openFilter() throws Exception {
        new PhsApiBaseModel().updateSpkgs().blockingSubscribe(); // as the home page syncs after the sign-in
        new PhsApiBaseModel().updateSignResidents2().blockingSubscribe();
        new ApiBaseModel().fetchRegionCodes().blockingSubscribe();
        android.app.Activity home = open(ResidentSignedListFragment.class, new Intent()); // the home page's 已签约居民
        tap(home, "筛选");
        ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(Gravity.END, false);
        return home;
    }

    /** Ticks the word in the open 筛选 drawer and taps 完成: the drawer closes (no animation here) and the list is filtered. */
    private static void filterBy(android.app.Activity home, String word) {
        View filter = home.findViewById(R.id.filterView);
        tap(filter, word);
        tap(filter, "完成");
        ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawerLayout)).closeDrawer(Gravity.END, false);
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's window (720x1280)
    public void theTownshipCountsItsCommunitiesResidentsAndOtherAreasKeepsOnlyTheOneOutside() throws Exception {
        PreferenceUtil.edit().setLatestUserId(304L).commit2();
        DatabaseManager.initForUser(304L); // a database of its own
        Object spkg = post("/phs/spkg/add", "{\"title\":\"家医基础包\",\"status\":1,\"deleted\":false}");
        for (String[] resident : new String[][]{{"张三", "110101001001"}, {"李四", "110101001002"}, {"王五", "120101001001"}}) { // 多福巷, 银闸 (东华门街道's), and outside
            Object id = post("/v2/archive/add", "{\"name\":\"" + resident[0] + "\",\"status\":0,\"areaCode\":\"" + resident[1] + "\"}");
            post("/v2/sign/record/add", "{\"residentHealthRecordId\":\"" + id + "\",\"spkgId\":" + spkg + ",\"staffId\":304,\"serviceEndTime\":" + (System.currentTimeMillis() + 86400000L) + "}");
        }
        android.app.Activity home = openFilter();
        View filter = home.findViewById(R.id.filterView);
        assertTrue(shown(filter, "东华门街道\n(2)"));
        filterBy(home, "其他地区");
        assertTrue(shown(home, "王五"));
        assertFalse(shown(home, "张三") || shown(home, "李四"));
    }
}
