package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response;

/**
 * The remote ECG service's answer: code 0 for success, else msg tells what failed.
 */
public class EcgResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
