package cn.com.braletor.health.doctor.network.httpservice;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/** A service method returning a flow of Response hands its caller the server's answer, whatever its status. */
@RunWith(RobolectricTestRunner.class)
public class FlowCallAdapterFactoryTest {

    interface Api {
        @GET("records")
        Flow<Response<ResponseBody>> records();
    }

    @Test
    public void aFailedStatusReachesTheCallerAsItsResponse() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(404).message("Not Found")
                .body(ResponseBody.create(MediaType.get("text/plain"), "no such record")).build()).build();
        Api api = new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addCallAdapterFactory(FlowCallAdapterFactory.create()).build().create(Api.class);

        List<Response<ResponseBody>> got = new ArrayList<>();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.toList(api.records(), got, (Continuation) cont));

        assertEquals(1, got.size());
        assertEquals(404, got.get(0).code());
    }
}
