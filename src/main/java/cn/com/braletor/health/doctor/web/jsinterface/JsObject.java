package cn.com.braletor.health.doctor.web.jsinterface;

import cn.com.braletor.health.doctor.web.MyWebView;

/**
 * The JS bridge a MyWebView offers its pages under the name "android". Screens subclass it and
 * add their own {@code @JavascriptInterface} methods.
 */
public class JsObject {

    /** The web view the bridge was added to; null until then. */
    public MyWebView webView;

    /** Called when the bridge is added to a web view. */
    public void attach(MyWebView webView) {
        this.webView = webView;
    }

    /** Called when a page of the web view has finished loading. */
    public void onPageFinished(MyWebView webView) {
    }
}
