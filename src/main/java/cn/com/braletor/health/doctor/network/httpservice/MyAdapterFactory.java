package cn.com.braletor.health.doctor.network.httpservice;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import cn.com.braletor.health.doctor.network.httpservice.error.ErrorMsgException;
import cn.com.braletor.health.doctor.network.httpservice.error.ExtendCode;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 calls whose answers in the BaseResponse envelope are checked: an extended error code
 * raises ErrorMsgException, a status other than OK raises ResponseException, so observers get
 * only successful envelopes in onNext. Other return types pass through unchanged.
 */
public class MyAdapterFactory extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory rxFactory = RxJava2CallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        CallAdapter<Object, Object> delegate = (CallAdapter<Object, Object>) rxFactory.get(returnType, annotations, retrofit);
        if (delegate == null || getRawType(returnType) != Observable.class) {
            return delegate;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return ((Observable<?>) delegate.adapt(call)).map(MyAdapterFactory::check);
            }
        };
    }

    /** Hands on a successful envelope, raises the error an unsuccessful one stands for. */
    @SuppressWarnings("unchecked")
    public static <T> T check(T value) {
        if (value instanceof BaseResponse) {
            BaseResponse<?> response = (BaseResponse<?>) value;
            if (ExtendCode.isExtend(response.getExtendCode())) {
                throw new ErrorMsgException((BaseResponse<Object>) response);
            }
            if (response.getStatus() != Status.OK) {
                throw new ResponseException(response);
            }
        }
        return value;
    }
}
