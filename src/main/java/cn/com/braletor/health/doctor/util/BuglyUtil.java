package cn.com.braletor.health.doctor.util;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/** Crash reporting: started after the user's consent, told who is signed in. */
public class BuglyUtil {

    public static void initBugly(Context application) {
        CrashReport.initCrashReport(application, application.getPackageName(), false);
    }

    public static void setUserId(long userId) {
        CrashReport.setUserId(String.valueOf(userId));
    }
}
