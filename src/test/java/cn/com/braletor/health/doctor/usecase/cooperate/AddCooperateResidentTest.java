package cn.com.braletor.health.doctor.usecase.cooperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.net.ServerSocket;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.storage.bean.CooperateResident;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.CooperateResidentStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.usecase.cooperate.add_resident.AddResidentActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.add_resident.Model;

/**
 * With the server out of reach, a resident added to a cooperative group is kept locally, with a
 * new local health record that the group's resident points at.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCooperateResidentTest {

    @Before
    public void setUp() throws Exception {
        // The storages hand their writes to the main thread, which this test blocks on.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi("http://127.0.0.1:" + closedPort);
        config.setServerHttpUrlPhis("http://127.0.0.1:" + closedPort);
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(config.getServerHttpUrlApi());
        DatabaseManager.initForUser(301L);
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void anOfflineResidentIsLinkedToANewLocalRecord() {
        assertEquals(Status.FAILURE, new Model()
                .addResident(9L, "张三", "110101199003077777", "13900000000", "北京")
                .blockingFirst().getStatus());

        List<CooperateResident> residents = CooperateResidentStorage.getInstance().queryBuilder().list();
        assertEquals(1, residents.size());
        assertEquals(Long.valueOf(9L), residents.get(0).getGroupId());
        String recordId = residents.get(0).getHealthRecordId();
        assertNotNull(recordId);
        HealthRecord record = HealthRecordStorage.getInstance().loadByKey(recordId).blockingFirst();
        assertEquals("张三", record.getName());
    }

    /** The add screen's 添加, with the server out of reach, keeps the resident as the model does. */
    @Test
    public void theAddScreenKeepsAnOfflineResident() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        DatabaseManager.initForUser(302L); // a database of its own: the other test's resident stays out
        android.app.Activity add = Robolectric.buildActivity(AddResidentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddResidentActivity.class).putExtra("extra_cooperate_group_id", 9L)).setup().get();
        ((EditText) add.findViewById(R.id.nameEt)).setText("张三");
        ((EditText) add.findViewById(R.id.idCardEt)).setText("110101199003071233");
        ((EditText) add.findViewById(R.id.phoneNoEt)).setText("13900000000");
        ((EditText) add.findViewById(R.id.addressEt)).setText("北京");
        add.findViewById(R.id.addBtn).performClick();
        assertEquals(1, CooperateResidentStorage.getInstance().queryBuilder().list().size());
        assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()); // 该居民还没有健康档案，立即去建档？
    }
}
