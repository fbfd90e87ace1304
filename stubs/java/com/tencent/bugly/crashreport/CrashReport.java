/*
 * Stand-in for Tencent Bugly's crash reporting (a reporting service that is not rebuilt): keeps
 * the user id and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;

public class CrashReport {

    private static String userId;

    /** A web view whose JavaScript errors Bugly would watch. */
    public interface WebViewInterface {
        String getUrl();

        void setJavaScriptEnabled(boolean enabled);

        void loadUrl(String url);

        void addJavascriptInterface(H5JavaScriptInterface hjsi, String name);

        CharSequence getContentDescription();
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean setJavascriptMonitor(WebViewInterface webView, boolean autoInject) {
        return false;
    }
}
