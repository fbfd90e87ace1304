package cn.com.braletor.health.doctor.network.httpservice;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import cn.com.braletor.health.doctor.network.httpservice.error.PhisResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.PhisResponse;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Parts of the PHIS (public-health system) client. */
public class PhisRetrofitManager {

    /** JSON like the API's; a PHIS reply whose Result is not RESULT_OK raises PhisResponseException. */
    public static class ConverterFactory extends JacksonConverterFactory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            Converter<ResponseBody, Object> json = (Converter<ResponseBody, Object>) super.responseBodyConverter(type, annotations, retrofit);
            return (Converter<ResponseBody, Object>) body -> {
                Object value = json.convert(body);
                if (value instanceof PhisResponse && !((PhisResponse<?>) value).isSuccessful()) {
                    throw new PhisResponseException((PhisResponse<?>) value);
                }
                return value;
            };
        }
    }
}
