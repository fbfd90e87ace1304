package cn.com.braletor.health.doctor.usecase.cooperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.net.ServerSocket;
import java.util.List;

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
}
