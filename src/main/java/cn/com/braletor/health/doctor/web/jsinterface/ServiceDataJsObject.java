package cn.com.braletor.health.doctor.web.jsinterface;

import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.util.Collection;

import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;
import cn.com.braletor.health.doctor.web.data.WioArgGetServiceTemplates;
import cn.com.braletor.health.doctor.web.data.WioArgMeasure;
import cn.com.braletor.health.doctor.web.data.WioArgPickResident;
import cn.com.braletor.health.doctor.web.data.WioGetServiceData;

/**
 * The bridge of the service form pages. The app asks a page for its form data with
 * {@link #buildGetServiceDataJs()}; the page answers through {@code android.onGetServiceData(json)}.
 * It fills a page with {@link #buildSetServiceDataJs(Collection)}. The page asks for a
 * measurement, a template list, a resident or a submit by calling the methods of the same name
 * with a JSON argument.
 */
public class ServiceDataJsObject extends JsObject {

    public interface OnGetServiceDataListener {
        void onGetServiceData(WioGetServiceData data);
    }

    private OnGetServiceDataListener onGetServiceDataListener;

    public void setOnGetServiceDataListener(OnGetServiceDataListener listener) {
        this.onGetServiceDataListener = listener;
    }

    /** Script that makes the page send its form data back to onGetServiceData. */
    public String buildGetServiceDataJs() {
        return "android.onGetServiceData(JSON.stringify(window.getServiceData ? window.getServiceData() : null))";
    }

    /** Script that fills the page's form with the given data. */
    public String buildSetServiceDataJs(Collection<WIO_ServiceData> data) {
        String json;
        try {
            json = JsonCodec.defaultMapper.writeValueAsString(data);
        } catch (IOException e) {
            json = "[]";
        }
        return "window.setServiceData && window.setServiceData(" + json + ")";
    }

    @JavascriptInterface
    public void onGetServiceData(String serviceDataString) {
        onServiceDataLoaded(parse(serviceDataString, WioGetServiceData.class));
    }

    /**
     * Hands the page's answer (null when it has none) to the listener that asked for it, once.
     */
    public void onServiceDataLoaded(WioGetServiceData data) {
        OnGetServiceDataListener listener = onGetServiceDataListener;
        onGetServiceDataListener = null;
        if (listener != null) {
            listener.onGetServiceData(data);
        }
    }

    @JavascriptInterface
    public void measure(String json) {
        measure(parse(json, WioArgMeasure.class));
    }

    public void measure(WioArgMeasure measure) {
    }

    @JavascriptInterface
    public void submitData(String json) {
    }

    @JavascriptInterface
    public void getServiceTemplates(String json) {
        WioArgGetServiceTemplates args = parse(json, WioArgGetServiceTemplates.class);
        if (args != null) {
            getServiceTemplates(args);
        }
    }

    public void getServiceTemplates(WioArgGetServiceTemplates args) {
    }

    @JavascriptInterface
    public void pickResident(String json) {
        WioArgPickResident args = parse(json, WioArgPickResident.class);
        if (args != null) {
            pickResident(args);
        }
    }

    public void pickResident(WioArgPickResident args) {
    }

    private static <T> T parse(String json, Class<T> type) {
        if (json == null || json.isEmpty() || "null".equals(json)) {
            return null;
        }
        try {
            return JsonCodec.defaultMapper.readValue(json, type);
        } catch (IOException e) {
            Timber.e(e, "bad bridge argument: %s", json);
            return null;
        }
    }
}
