/*
 * Shows a signing agreement as a web page whose content and scripts are driven by a presenter.
 * onCreate registers the fragment with the presenter and passes it the arguments. onCreateViewInit
 * finds the web view, installs a page-finished listener that reports to the presenter, and then
 * asks the presenter to load the agreement. The presenter answers through loadUrl, setData and
 * evaluateScript, so these need the web view from onCreateViewInit. Teardown destroys the web view
 * before the presenter is detached.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.com.braletor.health.doctor.presenter.SpkgSignAgreementPresenter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.SpkgSignAgreementView;
import cn.com.braletor.health.doctor.web.MyWebView;
import cn.com.braletor.health.doctor.web.SimpleWebViewListener;

import com.tencent.smtt.sdk.WebView;
import com.umeng.R;

/**
 * 签署协议
 */
public class SpkgSignAgreementFragment extends BaseFragment implements SpkgSignAgreementView {

    /**
     * Built with the fragment, so it exists before onCreate registers this view and hands over the
     * arguments.
     */
    private final SpkgSignAgreementPresenter presenter = new SpkgSignAgreementPresenter();

    private MyWebView webView;

    @Override
    protected int getLayoutResID() {
        return cn.com.braletor.health.doctor.R.layout.activity_spkg_sign_agreement;
    }

    @Override
    public void evaluateScript(String js) {
        webView.evaluateJs(js);
    }

    @Override
    public void setData(String json) {
        // Skipped while detached. The json text is pasted in unquoted, so it must be a JavaScript
        // literal: "{\"a\":1}" becomes window.setData({"a":1}).
        if (isAdded()) {
            webView.evaluateJs(String.format("window.setData(%s)", json));
        }
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        mActivity.closeSelf();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addView(this);
        presenter.initArguments(getArguments());
    }

    @Override
    protected void onCreateViewInit(View view) {
        webView = view.findViewById(cn.com.braletor.health.doctor.R.id.webView);
        webView.setWebViewListener(new SimpleWebViewListener() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                // The page can finish loading after the fragment is removed, so the presenter is
                // told only while it is still attached.
                if (SpkgSignAgreementFragment.this.isAdded()) {
                    presenter.onPageLoaded();
                }
            }
        });

        // Runs after the listener is set, so the finish of the requested page reaches the
        // presenter.
        presenter.loadAgreement();
    }

    @Override
    public void onDestroyView() {
        // The web view is released first, then the presenter detaches, and the base teardown runs
        // last.
        webView.destroy();
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The web view is paused before the base pause, and onResume restarts it only after the
        // base resume, in mirrored order.
        webView.pauseTimers();
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

}
