package cn.com.braletor.health.doctor.network.httpservice;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Reads answers and writes request bodies as JSON with the app's mapper (JsonCodec.nonNullMapper). */
public class JacksonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final ObjectMapper mapper;

    public JacksonConverterFactory() {
        this(JsonCodec.nonNullMapper);
    }

    public JacksonConverterFactory(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        return (Converter<ResponseBody, Object>) body -> {
            try {
                return mapper.readValue(body.charStream(), javaType);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, mapper.writeValueAsBytes(value));
    }
}
