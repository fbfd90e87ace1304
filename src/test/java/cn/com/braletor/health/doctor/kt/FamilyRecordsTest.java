package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter;
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordEditFragment;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordListFragment;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import standin.StandInServer;

/** D3: the family records list pages the families kept on the server; a family opens with its members. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRecordsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).addAccount("13800000000", "123456");
        server.start();
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl());
        config.setServerHttpUrlPhis(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void familyListShowsTheFamiliesOnTheServer() throws Exception {
        PublicHealthDashboardTest.post(server, "/family/add", "{\"householderName\":\"张三\",\"memberCount\":2}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, FamilyRecordListFragment.class.getName());
        KotlinFragmentUnFoldActivity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.dataCount);
        PublicHealthDashboardTest.waitFor(() -> count.getText().toString().contains("1"));

        assertEquals("共1户家庭", count.getText().toString());
        assertEquals(1, ((MyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecyclerAdapter().getItemCount());
    }

    @Test
    public void aFamilyWithoutAHouseholderListsItsMembersUnderAPlaceholder() throws Exception {
        String family = PublicHealthDashboardTest.post(server, "/family/add", "{\"householderName\":\"赵六\"}");
        String familyId = family.replaceAll(".*\"familyId\":\"?(\\d+).*", "$1");
        PublicHealthDashboardTest.post(server, "/resident/add", "{\"name\":\"赵一\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"2\"}");
        PublicHealthDashboardTest.post(server, "/resident/add", "{\"name\":\"赵二\",\"familyId\":\"" + familyId + "\",\"householderRelationship\":\"3\"}");
        PublicHealthDashboardTest.post(server, "/resident/add", "{\"name\":\"别家\",\"familyId\":\"99\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, FamilyRecordEditFragment.class.getName())
                .putExtra("familyId", familyId);
        KotlinFragmentUnFoldActivity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        PublicHealthDashboardTest.waitFor(() -> members(activity) != null && members(activity).getItemCount() > 1);

        DefaultAdapter<FamilyMember> members = members(activity);
        assertEquals(3, members.getItemCount());
        assertEquals("无户主", members.getItem(0).getName());
        assertEquals("赵一", members.getItem(1).getName());
    }

    @SuppressWarnings("unchecked")
    private static DefaultAdapter<FamilyMember> members(KotlinFragmentUnFoldActivity activity) {
        MyRecyclerView list = activity.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? null : (DefaultAdapter<FamilyMember>) list.getRecyclerAdapter();
    }
}
