package cn.com.braletor.health.doctor.ui.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.web.MyWebView;
import cn.com.braletor.health.doctor.web.SimpleWebViewListener;

import com.tencent.smtt.sdk.WebView;

/**
 * Shows a web page: the title and URL come from the arguments ("extra_input_title",
 * "extra_input_url"). Subclasses set up their data in initData and hear of loaded pages in
 * onPageLoaded. Back goes back in the page history first.
 */
public class WebViewBasedFragment extends BaseFragment {

    public static final String EXTRA_INPUT_TITLE = "extra_input_title";
    public static final String EXTRA_INPUT_URL = "extra_input_url";

    public MyWebView webView;
    /** The page loaded after initData: the URL of the arguments, unless initData sets another. */
    protected String url;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_web_view_based;
    }

    @Override
    protected void onCreateViewInit(View view) {
        webView.setWebViewListener(new SimpleWebViewListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded(view, url);
            }
        });
        Bundle arguments = getArguments();
        String title = arguments == null ? null : arguments.getString(EXTRA_INPUT_TITLE);
        if (mToolbar != null && !TextUtils.isEmpty(title)) {
            mToolbar.setTitle(title);
        }
        url = arguments == null ? null : arguments.getString(EXTRA_INPUT_URL);
        initData();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Runs once the views are bound, before the page (url) is loaded. */
    protected void initData() {
    }

    /** Runs the action on the main thread (work coming from the page's JavaScript calls). */
    protected void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    /** A page has finished loading. */
    public void onPageLoaded(WebView view, String url) {
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
