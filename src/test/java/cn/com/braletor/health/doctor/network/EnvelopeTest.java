package cn.com.braletor.health.doctor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import cn.com.braletor.health.doctor.network.httpservice.JacksonConverterFactory;
import cn.com.braletor.health.doctor.network.httpservice.MyAdapterFactory;
import cn.com.braletor.health.doctor.network.httpservice.error.ErrorMsgException;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * The envelope rules every API call rests on: the client is built as GlobalRetrofitManager builds
 * it, and a loopback server answers with the envelope under test.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

    interface Api {
        @GET("echo")
        Observable<BaseResponse<String>> echo();
    }

    private HttpServer server;
    private volatile String answer;
    private Api api;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        api = new Retrofit.Builder()
                .client(new OkHttpClient())
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(new JacksonConverterFactory())
                .addCallAdapterFactory(new MyAdapterFactory())
                .build()
                .create(Api.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void okEnvelopeHandsOnItsData() {
        answer = "{\"status\":0,\"data\":\"hello\",\"msg\":\"\"}";
        BaseResponse<String> response = api.echo().blockingFirst();
        assertEquals(Status.OK, response.getStatus());
        assertEquals("hello", response.getData());
    }

    @Test
    public void failedStatusRaisesResponseExceptionWithServerMessage() {
        answer = "{\"status\":3,\"data\":\"110101\",\"msg\":\"账号不存在\"}";
        try {
            api.echo().blockingFirst();
            throw new AssertionError("no error raised");
        } catch (ResponseException e) {
            assertEquals(Status.DATA_NOT_EXSIST, e.getStatus());
            assertEquals("110101", e.getData());
            assertEquals("账号不存在", e.getMessage());
        }
    }

    @Test
    public void unknownStatusIsFailureAndEmptyMessageFallsBackToTheStatusText() {
        answer = "{\"status\":999}";
        try {
            api.echo().blockingFirst();
            throw new AssertionError("no error raised");
        } catch (ResponseException e) {
            assertEquals(Status.FAILURE, e.getStatus());
            assertEquals(Status.FAILURE.getMessage(), e.getMessage());
        }
    }

    @Test
    public void extendedCodeRaisesErrorMsgExceptionEvenWhenStatusIsOk() {
        answer = "{\"status\":0,\"extendCode\":311,\"msg\":\"请重试\"}";
        try {
            api.echo().blockingFirst();
            throw new AssertionError("no error raised");
        } catch (ErrorMsgException e) {
            assertEquals(311, e.getResponse().getExtendCode());
        }
        answer = "{\"status\":0,\"extendCode\":304,\"data\":\"x\"}";
        assertTrue(api.echo().blockingFirst().getData().equals("x"));
    }
}
