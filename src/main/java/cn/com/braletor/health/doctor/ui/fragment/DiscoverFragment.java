/*
 * Shows the page "/find/staff.html", built from the stored web configuration, in a WebView inside
 * the main activity. A listener decides how each link is handled. The WebView is paused, resumed
 * and destroyed along with the fragment.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.view.View;

import butterknife.BindView;

import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.web.MyWebView;
import cn.com.braletor.health.doctor.web.SimpleWebViewListener;
import cn.com.braletor.health.doctor.web.WebViewListener;
import cn.com.braletor.health.doctor.web.WebViewProtocolUrl;

import com.tencent.smtt.sdk.WebView;
import com.umeng.R;

import java.net.MalformedURLException;
import java.net.URL;

@Deprecated
public class DiscoverFragment extends MainActivity.ChildFragment {

    @BindView(R.id.webView)
    MyWebView webView;

    /**
     * A URL that parses as a protocol URL returns true whatever its request type. If parsing
     * throws, it is treated as an ordinary URL: http and https return true, other schemes false,
     * and a malformed URL is printed and gives false.
     */
    private WebViewListener webViewListener = new SimpleWebViewListener() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            try {
                WebViewProtocolUrl webViewProtocolUrl = WebViewProtocolUrl.fromUrl(url);
                if ("cmd".equals(webViewProtocolUrl.getRequestType())) {
                    if (webViewProtocolUrl.getPath() != null) {
                        switch (webViewProtocolUrl.getPath()) {
                            case "native/spkgk":
                                break;
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                try {
                    URL u = new URL(url);
                    return "http".equals(u.getProtocol()) || "https".equals(u.getProtocol());
                } catch (MalformedURLException ee) {
                    ee.printStackTrace();
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreateViewInit(View rootView) {
        loadWebPage();
    }

    @Override
    protected int getLayoutResID() {
        return cn.com.braletor.health.doctor.R.layout.fragment_discover;
    }


    void loadWebPage() {
        // The listener is set before loadUrl so that the first page's links already go through it.
        webView.setWebViewListener(webViewListener);
        webView.loadUrl(PreferenceUtil.getWebConfig().buildUrl("/find/staff.html"));
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base class releases the view.
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pausing happens before super.onPause and resuming after super.onResume, so the WebView
        // is stopped for as long as the fragment is paused.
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
