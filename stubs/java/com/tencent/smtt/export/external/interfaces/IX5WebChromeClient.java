/* Stand-in for the Tencent X5 web SDK (no registry serves it); the web view hands on to android.webkit.WebView. */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
