/*
 * An X5 WebView that builds its own view client and chrome client during construction. It also
 * inflates a progress bar, applies fixed settings and registers a default JsObject bridge. Every
 * URL or data load first checks offline mode and clears the cache, and loads that take a URL pass
 * it through an optional WebViewAgent; loadUrlDirect skips all of these steps. The listener given
 * to setWebViewListener is pushed into both clients, and evaluateJs moves script execution onto
 * the main thread.
 */
package cn.com.braletor.health.doctor.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.web.jsinterface.JsObject;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyWebView extends WebView implements CrashReport.WebViewInterface {

    /**
     * Set from the XML attribute in readAttributes or by setShowLoading, and read by both clients
     * to drive the progress bar.
     */
    private boolean showLoading = false;
    private MyWebViewClient webViewClient;
    private MyWebChromeClient webChromeClient;
    private ProgressBar progressBar;
    private WebViewListener webViewListener;
    private WebViewAgent agent;
    /**
     * Holds every bridge passed to addJsBridge, including the default JsObject added in initView.
     */
    private final List<JsObject> jsBridges = new ArrayList<>();
    // Consumes double taps so they do not zoom the page
    private GestureDetector gestureDetector = new GestureDetector(
            getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Returning true marks the double tap as handled, which lets the touch
                    // listener consume it.
                    return true;
                }
            }, null, true);

    public MyWebView(Context context) {
        super(context);

        initView(context, null, 0);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);

        initView(context, attrs, defStyleAttr);
    }

    /**
     * Callers go through evaluateJs, which guarantees this runs on the main thread.
     */
    private void executeJs(String js) {
        // From KitKat on, the script runs with no result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            // Older systems run the script as a javascript: URL through this class's loadUrl
            // override, so the cache is cleared and the agent sees the URL too.
            loadUrl(String.format("javascript:%s", js));
        }
    }

    // Shows a toast and returns true when an http(s) load is attempted in offline mode
    private boolean blockOfflineLoad(String url) {
        if (url != null && url.startsWith("http") && OfflineModeManager.isOfflineMode()) {
            ToastUtil.show(getContext(), "当前处于离线模式，加载失败");
            return true;
        }
        return false;
    }

    private void clearWebCache() {
        // Passing true also removes disk-cached files, and this runs before every load.
        clearCache(true);
    }

    @SuppressLint("JavascriptInterface")
    public void addJsBridge(JsObject jsObject) {
        // Every bridge is exposed to pages under the same name, "android".
        super.addJavascriptInterface(jsObject, "android");
        jsBridges.add(jsObject);
        // Gives the bridge a reference back to this view.
        jsObject.attach(this);
    }

    /** The JS bridges added to this web view, told by MyWebViewClient when a page has loaded. */
    public List<JsObject> getJsBridges() {
        return jsBridges;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void evaluateJs(String js) {
        Timber.d(js);
        // Off the main thread, the script is posted to the view's handler, and on the main thread
        // it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> executeJs(js));
        } else {
            executeJs(js);
        }
    }

    private String rewriteUrl(String url) {
        // Without an agent, URLs are loaded exactly as given.
        if (agent != null) {
            return agent.handleUrl(url);
        } else {
            return url;
        }
    }

    @Override
    public void addJavascriptInterface(H5JavaScriptInterface hjsi, String name) {
        super.addJavascriptInterface(hjsi, name);
    }

    /**
     * Returns the instances made in initView, which is why both getters are overridden.
     */
    @Override
    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebViewListener getWebViewListener() {
        return webViewListener;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // The data string itself is checked, so only content that begins with "http" is blocked,
        // and the data is never rewritten by the agent.
        if (blockOfflineLoad(data)) return;

        clearWebCache();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Only the base URL is checked and rewritten, and the data passes through unchanged.
        if (blockOfflineLoad(baseUrl)) return;

        clearWebCache();
        super.loadDataWithBaseURL(rewriteUrl(baseUrl), data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        if (blockOfflineLoad(url)) return;

        clearWebCache();
        super.loadUrl(rewriteUrl(url));
    }

    @Override
    public void reload() {
        // Checks the current URL, but unlike the load methods it neither clears the cache nor
        // rewrites the URL.
        if (blockOfflineLoad(getUrl())) return;
        super.reload();
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The loading layout is inflated as a child of this view, which is where the progress bar
        // is found.
        inflate(getContext(), R.layout.loading_webview, this);

        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(GONE);

        // Must come after the progress bar lookup, because setShowLoading can only update its
        // visibility once the bar exists.
        readAttributes(context, attrs, defStyleAttr);

        // webViewListener is still null at this point, so both clients start without a listener
        // until setWebViewListener is called.
        setWebViewClient(webViewClient = new MyWebViewClient(this, webViewListener) {

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Hides the bar on every finished page, whether or not loading is shown.
                progressBar.setVisibility(GONE);
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (showLoading) {
                    progressBar.setVisibility(VISIBLE);
                    // Each new page starts the bar from 0, and the chrome client below advances
                    // it.
                    progressBar.setProgress(0);
                }

                super.onPageStarted(webView, url, favicon);
            }

        });

        // The progress override updates the bar before the base class logs and forwards the event.
        setWebChromeClient(webChromeClient = new MyWebChromeClient(this, webViewListener) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (showLoading) {
                    progressBar.setProgress(progress);
                }

                super.onProgressChanged(view, progress);
            }
        });

        configureSettings();

        // The listener returns the detector's result, so only events it handles, such as double
        // taps, are kept from the WebView.
        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        // Each instance starts with one bridge, before any caller adds more.
        addJsBridge(new JsObject());

        // A non-null extension means the X5 core loaded, and its version is logged. Otherwise a
        // "not loaded" message is logged.
        if (getX5WebViewExtension() != null) {
            Timber.tag("QbSdk").i(String.format(Locale.getDefault(), "已成功加载X5内核, 内核版本：%s", WebView.getTbsCoreVersion(context)));
        } else {
            Timber.tag("QbSdk").i("X5内核没有加载");
        }

        onInitDone();
    }

    /**
     * A null return leaves the default user agent alone, while a non-null value is appended after
     * a space in configureSettings.
     */
    protected String getMyUserAgentString() {
        return null;
    }

    private void onInitDone() {

    }

    public void setAgent(WebViewAgent agent) {
        this.agent = agent;
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        getSettings().setJavaScriptEnabled(enabled);
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;

        if (progressBar != null) {
            // The bar shows only when loading is enabled and the page is incomplete. For example,
            // at progress 40 it is VISIBLE, and at 100 it is GONE.
            progressBar.setVisibility(showLoading && getProgress() < 100 ? VISIBLE : GONE);
        }
    }

    /**
     * Both clients exist once construction finishes, so this can be called at any time afterwards.
     */
    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
        webViewClient.setListener(webViewListener);
        webChromeClient.setListener(webViewListener);
    }

    protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyWebView, defStyle, 0);

        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            // index 0 of the MyWebView styleable toggles the loading indicator
            if (attr == 0) {
                // The current showLoading value serves as the default when the attribute cannot be
                // read as a boolean.
                setShowLoading(a.getBoolean(attr, showLoading));
            }
        }

        // The TypedArray is recycled once the loop ends, so it must not be read after this point.
        a.recycle();
    }

    /**
     * Relies on a completed measure pass and existing layout params. For example, a measured width
     * of 800 gives width 400 and a left margin of 200, which centres the view.
     */
    public void adjustWidthToHalf() {
        int width = getMeasuredWidth();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            // Only margin-capable layout params get the left margin, while the width is halved in
            // every case.
            mlp.leftMargin = width / 4;
        }
        lp.width = width / 2;
        setLayoutParams(lp);
    }

    /**
     * Calls the base loadUrl directly, skipping the offline check, the cache clear and the agent
     * rewrite.
     */
    public void loadUrlDirect(String url) {
        super.loadUrl(url);
    }

    protected void configureSettings() {
        WebSettings settings = this.getSettings();
        // Together with clearWebCache before each load, this makes pages reload from source every
        // time.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        settings.setSaveFormData(true);

        settings.setDomStorageEnabled(true);

        settings.setJavaScriptEnabled(true);
        // Subclasses supply the suffix through getMyUserAgentString, and it is read once here
        // during construction.
        String myUseAgent = getMyUserAgentString();
        if (myUseAgent != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + myUseAgent);
        }
        Timber.d("user-agent: " + settings.getUserAgentString());

        settings.setAllowFileAccess(true);
        // These two file URL settings only exist from Jelly Bean onwards, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setAllowFileAccessFromFileURLs(true);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Follows the same offline check, cache clear and rewrite as the single-argument loadUrl,
        // then passes the headers on unchanged.
        if (blockOfflineLoad(url)) return;

        clearWebCache();
        super.loadUrl(rewriteUrl(url), additionalHttpHeaders);
    }
}
