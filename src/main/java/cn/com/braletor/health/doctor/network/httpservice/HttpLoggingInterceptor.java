package cn.com.braletor.health.doctor.network.httpservice;

import java.io.IOException;

import cn.com.braletor.health.doctor.util.Timber;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Logs each request and its answer: the line and status (BASIC), the headers, or the body too. */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {NONE, BASIC, HEADERS, BODY}

    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000;
        Timber.tag("OkHttp").d(request.method() + " " + request.url() + " -> " + response.code() + " (" + ms + "ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            Timber.tag("OkHttp").d(request.headers() + "\n" + response.headers());
        }
        if (level == Level.BODY && response.body() != null) {
            ResponseBody peek = response.peekBody(64 * 1024);
            Timber.tag("OkHttp").d(peek.string());
        }
        return response;
    }
}
