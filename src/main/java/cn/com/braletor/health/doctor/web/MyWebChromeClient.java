/*
 * A chrome client for the X5 web view that logs every callback it overrides and then hands it on
 * to an optional WebViewListener. Callbacks that return a value give back the listener's answer
 * when a listener is set, and otherwise fall back to the default client. Void callbacks run the
 * default behaviour first and then notify the listener. In debug mode, console errors also pop up
 * in a dialog on the owning MyWebView's activity. Each progress update switches on Bugly's
 * JavaScript monitoring for that view.
 */
package cn.com.braletor.health.doctor.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import cn.com.braletor.health.doctor.util.Timber;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * Null until passed in or set, and every callback checks it before use, so the client works
     * without a listener.
     */
    private WebViewListener listener;
    /**
     * The view this client belongs to, used for the dialog's context and for Bugly. It is not the
     * WebView that callbacks receive as a parameter.
     */
    private MyWebView webView;

    public MyWebChromeClient(MyWebView webView) {
        this.webView = webView;
    }

    public MyWebChromeClient(MyWebView webView, WebViewListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    /**
     * Turns callback arguments into a log string. For example, formatArgs(42, true) gives
     * "(42,true)", and a null or empty array gives "()".
     */
    private String formatArgs(Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        if (args != null && args.length > 0) {
            for (Object arg : args) {
                // Views are shown as class name plus hash code, such as "ProgressBar@1234",
                // instead of calling their toString.
                if (arg instanceof View) {
                    sb.append(arg.getClass().getSimpleName())
                            .append('@')
                            .append(arg.hashCode());
                } else {
                    sb.append(arg);
                }

                sb.append(',');
            }
            // Runs only when at least one argument was appended, so there is always a trailing
            // comma to drop here.
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(')');

        return sb.toString();
    }

    public WebViewListener getListener() {
        return listener;
    }

    /**
     * MyWebView calls this to swap the listener after construction, because the client is built
     * before any listener exists.
     */
    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        Timber.d(formatArgs());
        if (listener != null) {
            return listener.getDefaultVideoPoster();
        } else {
            return super.getDefaultVideoPoster();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        Timber.d(formatArgs());
        if (listener != null) {
            return listener.getVideoLoadingProgressView();
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // Void callbacks follow this pattern: log, call super so the default behaviour happens,
        // then tell the listener if there is one.
        Timber.d(formatArgs(callback));
        super.getVisitedHistory(callback);

        if (listener != null) {
            listener.onReceiveValue(callback);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        Timber.d(formatArgs());
        super.onCloseWindow(window);

        if (listener != null) {
            listener.onCloseWindow(window);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs level, message, source line and source id in that order.
        Timber.d(formatArgs(consoleMessage.messageLevel(), consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
        // In debug builds, JS errors are shown in a dialog
        if (WebConfig.debugEnabled) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                Context context = webView.getContext();
                // Only an Activity context offers runOnUiThread, so with any other context the
                // dialog is skipped and only the log remains.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() ->
                            new AlertDialog.Builder(webView.getContext())
                                    .setTitle(consoleMessage.messageLevel() + "(line:" + consoleMessage.lineNumber() + ")")
                                    .setMessage("source id: " + consoleMessage.sourceId() + "\n\nmsg: " + consoleMessage.message()).show());
                }
            }
        }
        // The dialog does not affect the return value: the listener's answer, or the default one,
        // decides whether the message counts as handled.
        if (listener != null) {
            return listener.onConsoleMessage(consoleMessage);
        } else {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning callbacks follow this pattern: when a listener is set, super is not called at
        // all, and the listener fully owns the result.
        Timber.d(formatArgs(isDialog, isUserGesture, resultMsg));
        if (listener != null) {
            return listener.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } else {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        Timber.d(formatArgs(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota));
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);

        if (listener != null) {
            listener.onReachedMaxAppCacheSize(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        Timber.d(formatArgs());
        super.onGeolocationPermissionsHidePrompt();

        if (listener != null) {
            listener.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        Timber.d(formatArgs(origin));
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        if (listener != null) {
            listener.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        Timber.d(formatArgs());
        super.onHideCustomView();

        if (listener != null) {
            listener.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The JsResult is handed over unchanged, so whichever side handles the alert must confirm
        // or cancel it.
        Timber.d(formatArgs(url, message));
        if (listener != null) {
            return listener.onJsAlert(view, url, message, result);
        } else {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        Timber.d(formatArgs(url, message));
        if (listener != null) {
            return listener.onJsBeforeUnload(view, url, message, result);
        } else {
            return super.onJsBeforeUnload(view, url, message, result);
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Timber.d(formatArgs(url, message));
        if (listener != null) {
            return listener.onJsConfirm(view, url, message, result);
        }

        // Same choice as the other returning callbacks, written without an else: super runs only
        // when no listener is set.
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Timber.d(formatArgs(url, message, defaultValue));
        if (listener != null) {
            return listener.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public boolean onJsTimeout() {
        Timber.d(formatArgs());
        if (listener != null) {
            return listener.onJsTimeout();
        } else {
            return super.onJsTimeout();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Timber.d(formatArgs(newProgress));
        // Runs on every progress step, before super, and passes the owning MyWebView, which
        // implements CrashReport.WebViewInterface.
        CrashReport.setJavascriptMonitor(webView, true);
        super.onProgressChanged(view, newProgress);

        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }

    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        Timber.d(formatArgs(spaceNeeded, totalUsedQuota));
        super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);

        if (listener != null) {
            listener.onExceededDatabaseQuota(spaceNeeded, totalUsedQuota, quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        Timber.d(formatArgs(icon));
        super.onReceivedIcon(view, icon);

        if (listener != null) {
            listener.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Timber.d(formatArgs(title));
        super.onReceivedTitle(view, title);

        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        Timber.d(formatArgs(url, precomposed));
        super.onReceivedTouchIconUrl(view, url, precomposed);

        if (listener != null) {
            listener.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        Timber.d(formatArgs());
        super.onRequestFocus(view);

        if (listener != null) {
            listener.onRequestFocus(view);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        Timber.d(formatArgs());
        super.onShowCustomView(view, callback);

        if (listener != null) {
            listener.onShowCustomView(view, callback);
        }
    }

    /**
     * The webView parameter shadows the field of the same name, so the listener receives the
     * callback's view.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Timber.d(formatArgs());
        if (listener != null) {
            return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
        // The requested orientation is the only argument logged, and the view and callback are
        // passed on unchanged.
        Timber.d(formatArgs(requestedOrientation));
        super.onShowCustomView(view, requestedOrientation, callback);

        if (listener != null) {
            listener.onShowCustomView(view, requestedOrientation, callback);
        }
    }

}
