package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response;

/** A doctor of a department of the remote ECG service. */
public class EcgDoctor {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
