package cn.com.braletor.health.doctor;

import android.app.Application;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.appfloatwindow.AppFloatWindowManager;
import cn.com.braletor.health.doctor.manager.BackgroundManager2;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.wymachine.ServiceManage;

/**
 * The program's Application: hands itself to {@link PiPiApplicationProxy}, through which the rest
 * of the code reaches it.
 */
public class PiPiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PiPiApplicationProxy.init(this);
        OfflineModeManager.loadState(); // the mode and the WiFi download choice as last saved
        registerActivityLifecycleCallbacks(BackgroundManager2.getInstance());
        registerActivityLifecycleCallbacks(AppFloatWindowManager.MANAGER_A);
        if (DeviceUtils.isWYMachine()) {
            ServiceManage.getInstance().bindService(this);
        }
    }
}
