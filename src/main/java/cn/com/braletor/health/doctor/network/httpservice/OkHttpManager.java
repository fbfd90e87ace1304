package cn.com.braletor.health.doctor.network.httpservice;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's HTTP clients. Each request to the app's servers carries the signed-in user's access
 * token as "Authorization: Bearer TOKEN"; requests to the PHIS host (a third party) do not.
 */
public class OkHttpManager {

    public static final String HEADER_AUTHORIZATION = "Authorization";

    private static volatile String phisHost;
    private static OkHttpClient client;
    private static OkHttpClient syncClient;

    static final Interceptor TOKEN_INTERCEPTOR = chain -> {
        Request request = microAppRequest(chain.request());
        String token = PreferenceUtil.getHttpToken();
        if (!TextUtils.isEmpty(token) && request.header(HEADER_AUTHORIZATION) == null
                && !request.url().host().equals(phisHost)) {
            request = request.newBuilder().header(HEADER_AUTHORIZATION, "Bearer " + token).build();
        }
        return chain.proceed(request);
    };

    /** A request to MicroApiService's fixed address goes to the micro-app server of the settings. */
    private static Request microAppRequest(Request request) {
        String url = request.url().toString();
        String target = PreferenceUtil.getServerConfig().getMicroAppHttpUrl();
        if (target != null && url.startsWith(MicroApiService.baseUrl) && !target.equals(MicroApiService.baseUrl)) {
            return request.newBuilder().url(target + url.substring(MicroApiService.baseUrl.length())).build();
        }
        return request;
    }

    public static void setPhisHost(String host) {
        phisHost = host;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = builder().readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** For the data sync, whose answers take long to build. */
    public static synchronized OkHttpClient getSyncClient() {
        if (syncClient == null) {
            syncClient = builder().readTimeout(5, TimeUnit.MINUTES).build();
        }
        return syncClient;
    }

    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(TOKEN_INTERCEPTOR);
    }
}
