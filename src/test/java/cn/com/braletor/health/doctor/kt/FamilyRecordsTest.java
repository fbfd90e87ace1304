package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
    }

    @SuppressWarnings("unchecked")
    private static DefaultAdapter<FamilyMember> members(KotlinFragmentUnFoldActivity activity) {
        MyRecyclerView list = activity.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? null : (DefaultAdapter<FamilyMember>) list.getRecyclerAdapter();
    }
}
