package cn.com.braletor.health.doctor.web;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import cn.com.braletor.health.doctor.web.jsinterface.JsObject;

/**
 * Hands the page events of a MyWebView on to its listener, and tells the web view's JS bridges
 * when a page has finished loading.
 */
public class MyWebViewClient extends WebViewClient {

    private final MyWebView webView;
    private WebViewListener listener;

    public MyWebViewClient(MyWebView webView, WebViewListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        for (JsObject jsObject : webView.getJsBridges()) {
            jsObject.onPageFinished(webView);
        }
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null && listener.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
