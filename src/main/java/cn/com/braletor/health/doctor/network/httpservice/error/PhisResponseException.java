package cn.com.braletor.health.doctor.network.httpservice.error;

import cn.com.braletor.health.doctor.network.httpservice.response.phis.PhisResponse;

/** A PHIS reply whose Result is not RESULT_OK. */
public class PhisResponseException extends RuntimeException {

    private final PhisResponse<?> response;

    public PhisResponseException(PhisResponse<?> response) {
        super(response == null || response.getMsg() == null ? null : String.valueOf(response.getMsg()));
        this.response = response;
    }

    public PhisResponse<?> getResponse() {
        return response;
    }
}
