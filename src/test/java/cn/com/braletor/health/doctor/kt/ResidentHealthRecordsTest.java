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
import java.util.List;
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
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;

/** D2: the resident records list pages the archives kept on the server; offline, the search reads the local table;
 * a new archive is saved from the web form through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class ResidentHealthRecordsTest extends ServerScreenTestBase {
    @Test
    public void recordsListShowsTheArchivesOnTheServer() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"idCard\":\"110101199003074514\"}");
        post(server, "/resident/add", "{\"name\":\"李四\"}");

        KotlinFragmentUnFoldActivity activity = open(ResidentHealthRecordFragment.class, new Intent());
        TextView count = activity.findViewById(R.id.dataCount);
        waitFor(() -> count.getText().toString().contains("2"));

        assertEquals("共2份健康档案", count.getText().toString());
        assertEquals(2, ((MyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecyclerAdapter().getItemCount());
    }

    @Test
    public void theCrowdAndStateFiltersNarrowTheRecords() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"tags\":\"1:高血压\"}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"tags\":\"2:糖尿病\"}");
        post(server, "/resident/add", "{\"name\":\"王五\",\"tags\":\"2:糖尿病\",\"rhrStatus\":1}");
        KotlinFragmentUnFoldActivity activity = open(ResidentHealthRecordFragment.class, new Intent());
        TextView count = activity.findViewById(R.id.dataCount);
        waitFor(() -> count.getText().toString().contains("2"));

        tap(activity, "按人群选");
        android.view.View crowd = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        crowd.findViewWithTag("2").performClick();
        crowd.findViewById(R.id.backgroundView).performClick();
        waitFor(() -> count.getText().toString().equals("共1份健康档案"));
        assertEquals("共1份健康档案", count.getText().toString());

        tap(activity, "个人档案");
        android.view.View states = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        states.findViewWithTag("1").performClick();
        states.findViewById(R.id.confirmView).performClick();
        waitFor(() -> count.getText().toString().equals("共2份健康档案"));
        assertEquals("共2份健康档案", count.getText().toString());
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
}
