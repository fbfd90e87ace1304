package cn.com.braletor.health.doctor.usecase.resident.health_data;

import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import com.tencent.smtt.sdk.WebView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.web.jsinterface.JsObject;
import cn.com.braletor.health.doctor.web.MyWebView;
import cn.com.braletor.health.doctor.web.SimpleWebViewListener;
import cn.com.braletor.health.doctor.web.data.WioArgGetHealthData;

import java.util.regex.Pattern;

/**
 * A resident's health data (the web page /views/health/data.html): the page asks for an index's
 * data through getHealthData and gets it back in its callback.
 */
public class HealthDataActivity extends BaseActivity implements HealthDataView {
    /** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onData". */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    private final Presenter presenter = new Presenter(this);
    private MyWebView webView;

    public class HealthDataJsObject extends JsObject {
        @JavascriptInterface
        public void getHealthData(String json) {
            try {
                WioArgGetHealthData arg = JsonCodec.defaultMapper.readValue(json, WioArgGetHealthData.class);
                presenter.fetchHealthData(arg.period, arg.indexCode, list -> {
                    if (arg.callback != null && CALLBACK_NAME.matcher(arg.callback).matches())
                        webView.evaluateJs(String.format("%s(%s)", arg.callback, JsonCodec.defaultMapper.writeValueAsString(list)));
                });
            } catch (Exception e) {
                Timber.e(e, null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_data;
    }

    @Override
    protected void onContentReady() {
        presenter.initArguments(getIntent().getExtras());
        webView = findViewById(R.id.webView);
        webView.setWebViewListener(new SimpleWebViewListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                presenter.refresh();
            }
        });
        webView.addJsBridge(new HealthDataJsObject());
        webView.loadUrl(PreferenceUtil.getWebConfig().buildUrl("/views/health/data.html"));
    }

    @Override
    public void switchHealthIndex(@Nullable HealthIndex healthIndex) {
        if (healthIndex != null) {
            webView.evaluateJs(String.format("wnjk.render.switchHealthIndex(%s)", healthIndex.getFlag()));
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
