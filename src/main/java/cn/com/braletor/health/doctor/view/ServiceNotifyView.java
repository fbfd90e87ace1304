package cn.com.braletor.health.doctor.view;

import java.util.List;

import cn.com.braletor.health.doctor.storage.bean.ServiceNotify;
import cn.com.braletor.health.doctor.view.base.BaseView;

/** The service notifications: fetched from the server into the store, then shown a page at a time. */
public interface ServiceNotifyView extends BaseView {

    /** One page of the stored notifications; null when it could not be read. */
    void showNotifyPage(List<ServiceNotify> notifies);

    /** The server's notifications were fetched (or the fetch failed). */
    void onRefreshFinished();
}
