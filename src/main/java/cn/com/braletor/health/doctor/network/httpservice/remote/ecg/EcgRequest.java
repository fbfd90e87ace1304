/*
 * Builds and sends asynchronous requests to the remote ECG service. url starts a request, and
 * pullParser and Parameter can optionally add a parser and an EcgMap. call then sends a POST form,
 * or callArray sends a GET query, and the XmlCallBack receives the reply. Only String and String[]
 * values are sent, and each array element goes out as a repeated field under the same key.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg;

import android.util.Log;

import cn.com.braletor.health.doctor.network.httpservice.HttpLoggingInterceptor;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.network.httpservice.OkHttpManager;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml.DefaultPullParser;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml.PullParser;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class EcgRequest {
    public static final String TAG = "EcgRequest";
    private EcgMap iMap;
    /**
     * Default parser, replaced only through pullParser().
     */
    private PullParser pullParser = new DefaultPullParser();
    private String url;

    public static EcgRequest url(String url) {
        EcgRequest request = new EcgRequest();
        // The endpoint name is appended to the base URL read from server configuration when the
        // request is built. No separator is added, so the configured base must already end with
        // one.
        request.url = PreferenceUtil.getServerConfig().getRemoteEcgHttpUrl() + url;

        Log.i(TAG, "url: " + request.url);
        return request;
    }

    public EcgRequest pullParser(PullParser pullParser) {
        this.pullParser = pullParser;
        return this;
    }

    public EcgRequest Parameter(EcgMap iMap) {
        this.iMap = iMap;
        return this;
    }

    public void call(XmlCallBack callBack) {
        // The callback parses the response body with this parser, so it is handed over before the
        // request is enqueued.
        callBack.setPullParser(pullParser);
        FormBody.Builder builder = new FormBody.Builder();
        if (iMap != null && iMap.size() > 0) {
            for (String key : iMap.keySet()) {
                Object o = iMap.get(key);
                if (o instanceof String) {
                    builder.add(key, (String) o);
                } else if (o instanceof String[]) {
                    String[] array = (String[]) o;
                    for (String s : array) {
                        builder.add(key, s);
                    }
                }
            }
        }
        Request.Builder reqBild = new Request.Builder();
        reqBild.url(url);
        reqBild.post(builder.build());

        OkHttpManager.getClient()
                .newCall(reqBild.build())
                .enqueue(callBack);
    }


    public void callArray(XmlCallBack callBack) {
        Request.Builder reqBild = new Request.Builder();

        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (iMap != null && iMap.size() > 0) {
            for (String key : iMap.keySet()) {
                Object o = iMap.get(key);
                if (o instanceof String) {
                    builder.addQueryParameter(key, (String) o);
                } else if (o instanceof String[]) {
                    String[] array = (String[]) o;
                    for (String s : array) {
                        builder.addQueryParameter(key, s);
                    }
                }
            }
        }
        // No method is set, so OkHttp sends a GET with the parameters in the query string.
        reqBild.url(builder.build());
        Request build = reqBild.build();

        // A new client with full body logging is built on every call, instead of using the shared
        // one from OkHttpManager.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
        client
                .newCall(build)
                .enqueue(callBack);
    }

}
