package cn.com.braletor.health.doctor.network.httpservice.error;

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;

/** A response envelope whose status is not OK, raised to the observer. */
public class ResponseException extends RuntimeException {

    private final BaseResponse<?> response;

    public ResponseException(BaseResponse<?> response) {
        super(response == null ? null
                : response.getMsg(response.getStatus() == null ? "" : response.getStatus().getMessage()));
        this.response = response;
    }

    public BaseResponse<?> getResponse() {
        return response;
    }

    public Status getStatus() {
        return response == null ? null : response.getStatus();
    }

    public Object getData() {
        return response == null ? null : response.getData();
    }

    public Object getPayload() {
        return getData();
    }
}
