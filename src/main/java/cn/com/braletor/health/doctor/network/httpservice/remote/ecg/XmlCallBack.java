/*
 * Turns an OkHttp reply into a typed result. The body is unescaped as HTML, then read as XML by
 * the PullParser set beforehand and converted to JSON text. That text is handed over raw when T is
 * String, or parsed by Gson into T otherwise. Success and failure alike are posted to the main
 * thread, where the subclass's two abstract methods run.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.Xml;

import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.EcgResponse;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml.PullParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;

public abstract class XmlCallBack<T> implements Callback {

    public static final String TAG = "xmlCallBack";
    private PullParser pullParser;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Type type;

    public XmlCallBack() {
        try {
            // Reads T from the subclass's declaration. Only a subclass or anonymous class with a
            // concrete argument, such as new XmlCallBack<EcgResponse>(){...}, gets a type;
            // otherwise the exception is swallowed and type stays null.
            type = ((ParameterizedType) (getClass().getGenericSuperclass())).getActualTypeArguments()[0];
        } catch (Exception ignore) {
        }
    }

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(Call call, T t);


    @Override
    public void onFailure(Call call, IOException e) {
        postFailure(call, e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // Runs on OkHttp's worker thread. A non-2xx status closes the body unread and reports
        // failure.
        if (response.isSuccessful()) {
            if (response.body() != null) {
                String string = response.body().string();
                // Html.fromHtml decodes entities, so an escaped payload such as "&lt;Root&gt;"
                // becomes "<Root>" before XML parsing.
                Spanned replace = Html.fromHtml(string);
                Log.i(TAG, "onResponse: " + replace);
                xmlPullParser(call, replace.toString());
            } else {
                postFailure(call, new Exception("response body must bu not null"));
            }
        } else {
            if (response.body() != null) {
                response.body().close();
            }
            postFailure(call, new Exception("request fail"));
        }
    }

    public void setPullParser(PullParser pullParser) {
        this.pullParser = pullParser;
    }

    private void xmlPullParser(Call call, String xml) {
        // Decoding can leave bare ampersands, which XML rejects, so each one is escaped again; for
        // example, "A&B" becomes "A&amp;B".
        xml = xml.replaceAll("&", "&amp;");
        ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(stream, "UTF-8");
            pullParser.setParser(parser);
            // Closing a ByteArrayInputStream has no effect, so the parser can still read it inside
            // getJson.
            stream.close();
            String json = pullParser.getJson();
            JsonFormat(call, json);
        } catch (Exception e) {
            postFailure(call, e);
        }
    }


    private void JsonFormat(Call call, String json) throws Exception {
        // When T is String, the JSON text is delivered unparsed and the code check below is
        // skipped.
        if (type == TypeToken.get(String.class).getType()) {
            T t = (T) json;
            postResponse(call, t);
        } else {
            T t = new Gson().fromJson(json, type);
            if (t != null) {
                if (t instanceof EcgResponse) {
                    EcgResponse response = (EcgResponse) t;
                    // Only a code of 0 counts as success. Any other code becomes a failure that
                    // carries the server's msg.
                    if (response.getCode() == 0) {
                        postResponse(call, t);
                    } else {
                        postFailure(call, new Exception(response.getMsg()));
                    }
                } else {
                    throw new Exception("无法解析文件");
                }
            } else {
                throw new Exception("无法解析文件");
            }
        }


    }

    /**
     * The abstract onFailure and onResponse are called in this class only through these posts to
     * the main looper, so they run on the main thread.
     */
    private void postFailure(final Call call, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    private void postResponse(final Call call, final T t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(call, t);
            }
        });
    }
}
