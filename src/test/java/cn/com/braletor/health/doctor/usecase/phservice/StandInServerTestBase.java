package cn.com.braletor.health.doctor.usecase.phservice;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import android.woniu.com.eventbuse.RxBus;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.StandInServer;

/** The public-health screens' tests: the app pointed at a fresh stand-in server, user 301's database, Rx run in place. */
public abstract class StandInServerTestBase {
    protected StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).addAccount("13800000000", "123456");
        server.start();
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl());
        config.setServerHttpUrlPhis(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
        DatabaseManager.initForUser(301L);
    }

    @After
    public void tearDown() {
        server.stop();
        RxBus.unSubscribeAll(); // screens of an earlier test would hear this test's events
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }
}
