package cn.com.braletor.health.doctor.usecase.cooperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.usecase.cooperate.add_resident.AddResidentActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.choose_group.ChooseGroupActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.choose_resident.ChooseResidentActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.choose_service.ChooseServiceActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.group_detail.GroupDetailActivity;
import cn.com.braletor.health.doctor.usecase.DoctorScreenTestBase;
import cn.com.braletor.health.doctor.util.LongParcelableList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The doctor's cooperative groups come from the server; picking one from the my page shows its doctors, from the home page its services; a resident's ID number is checked before adding. */
@RunWith(RobolectricTestRunner.class)
public class CooperateGroupScreensTest extends DoctorScreenTestBase {
    @Before
    public void rxInPlace() {
        runRxInPlace();
    }

    @Test
    public void aGroupPickedFromTheMyPageShowsItsDoctors() throws Exception {
        post(server, "/imm/cpt/group/add", "{\"name\":\"慢病协作组\",\"members\":["
                + "{\"staffId\":7,\"type\":1,\"user\":{\"name\":\"王医生\",\"phoneNumber\":\"13900000007\"}},"
                + "{\"staffId\":8,\"type\":0,\"user\":{\"name\":\"李护士\",\"phoneNumber\":\"13900000008\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseGroupActivity.class)
                .putExtra(ChooseGroupActivity.EXTRA_FROM_MY_PAGE, true);
        Activity groups = Robolectric.buildActivity(ChooseGroupActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = groups.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(GroupDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("队长：王医生", ((TextView) detail.findViewById(R.id.leaderTv)).getText().toString());
        assertEquals("共 2 位成员", ((TextView) detail.findViewById(R.id.membersCountTv)).getText().toString());
    }

    @Test
    public void aGroupPickedToServeListsItsServicesAndGoesOnToItsResidents() throws Exception {
        DatabaseManager.initForUser(302L); // a database of its own: the other test's group stays out
        post(server, "/imm/cpt/group/add", "{\"name\":\"慢病协作组\",\"workContent\":\"[{\\\"csvId\\\":1,\\\"name\\\":\\\"健康体检\\\","
                + "\\\"serviceItems\\\":[{\\\"csvId\\\":101,\\\"csvName\\\":\\\"一般状况\\\",\\\"type\\\":2}]}]\","
                + "\"members\":[{\"staffId\":7,\"type\":1,\"user\":{\"name\":\"王医生\"}}]}");
        Activity groups = Robolectric.buildActivity(ChooseGroupActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = groups.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Activity services = Robolectric.buildActivity(ChooseServiceActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView items = services.findViewById(R.id.listView);
        assertEquals("健康体检-一般状况", items.getAdapter().getItem(0));
        items.setItemChecked(0, true);
        services.findViewById(R.id.nextBtn).performClick();
        Intent next = shadowOf(services).getNextStartedActivity();
        assertEquals(ChooseResidentActivity.class.getName(), next.getComponent().getClassName());
        List<LongParcelableList> paths = next.getParcelableArrayListExtra("extra_spkg_item_path_list");
        assertEquals(Collections.singletonList(Arrays.asList(1L, 101L)), paths);

        Activity add = Robolectric.buildActivity(AddResidentActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddResidentActivity.class)
                .putExtra("extra_cooperate_group_id", next.getLongExtra("extra_cooperate_group_id", 0))).setup().get();
        ((EditText) add.findViewById(R.id.nameEt)).setText("王五");
        ((EditText) add.findViewById(R.id.idCardEt)).setText("1101011960"); // ten digits: no ID number
        add.findViewById(R.id.addBtn).performClick();
        assertFalse(add.isFinishing());
        assertEquals("[]", String.valueOf(call("GET", "/user/cache/cpt/attendees", null).get("data")));
    }
}
