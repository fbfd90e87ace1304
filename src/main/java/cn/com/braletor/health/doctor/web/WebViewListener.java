package cn.com.braletor.health.doctor.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

/**
 * What a screen hears from its web view: page and browser events, handed on by MyWebViewClient
 * and MyWebChromeClient. Every event has a default, so a listener overrides only what it needs; a
 * false or null answer leaves the event to the web view.
 */
public interface WebViewListener {

    default void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    default void onPageFinished(WebView webView, String url) {
    }

    default boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    default void onProgressChanged(WebView webView, int progress) {
    }

    default void onReceivedTitle(WebView webView, String title) {
    }

    default void onReceivedIcon(WebView webView, Bitmap icon) {
    }

    default void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
    }

    default Bitmap getDefaultVideoPoster() {
        return null;
    }

    default View getVideoLoadingProgressView() {
        return null;
    }

    default void onReceiveValue(ValueCallback<String[]> callback) {
    }

    default void onRequestFocus(WebView webView) {
    }

    default void onCloseWindow(WebView webView) {
    }

    default boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    default boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    default void onReachedMaxAppCacheSize(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
                                          long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
    }

    default void onExceededDatabaseQuota(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
    }

    default void onGeolocationPermissionsHidePrompt() {
    }

    default void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    default void onHideCustomView() {
    }

    default void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    default void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
    }

    default boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        return false;
    }

    default boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        return false;
    }

    default boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        return false;
    }

    default boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    default boolean onJsTimeout() {
        return false;
    }

    default boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                      WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
}
