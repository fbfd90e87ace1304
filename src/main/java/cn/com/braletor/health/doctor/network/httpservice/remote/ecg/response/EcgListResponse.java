package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response;

import java.util.List;

/** A remote ECG answer that carries a list of items. */
public class EcgListResponse<T> extends EcgResponse {

    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
