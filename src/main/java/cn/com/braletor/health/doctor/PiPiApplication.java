package cn.com.braletor.health.doctor;

import android.app.Application;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.manager.BackgroundManager2;

/**
 * The program's Application: hands itself to {@link PiPiApplicationProxy}, through which the rest
 * of the code reaches it.
 */
public class PiPiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PiPiApplicationProxy.init(this);
        registerActivityLifecycleCallbacks(BackgroundManager2.getInstance());
    }
}
