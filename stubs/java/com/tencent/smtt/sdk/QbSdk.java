/* Stand-in for the Tencent X5 web SDK (no registry serves it); the web view hands on to android.webkit.WebView. */
package com.tencent.smtt.sdk;

import android.content.Context;

/** The X5 core is never loaded here: pages run in Android's WebView. */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }
}
