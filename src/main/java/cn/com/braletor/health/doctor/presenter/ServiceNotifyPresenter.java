/*
 * Serves the service notification screen: a page is read from local storage for display, and a
 * separate remote fetch only signals the view that refreshing has ended.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.ServiceNotifyModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.service.ServiceNotifyStorage;
import cn.com.braletor.health.doctor.view.ServiceNotifyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ServiceNotifyPresenter extends BasePresenter<ServiceNotifyView> {

    private ServiceNotifyModel model = new ServiceNotifyModel();

    public void loadNotifyPage(int offset, int limit) {

        // On error, showNotifyPage receives null in place of a page.
        ServiceNotifyStorage.getInstance().loadPage(offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false,
                        serviceNotifyPage -> view.showNotifyPage(serviceNotifyPage),
                        e -> view.showNotifyPage(null)));
    }

    public void loadNotifies(boolean showLoading) {
        // The fetched notifications are not handed to the view; success and failure both just end
        // the refresh.
        model.loadRemoteServices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showLoading,
                        serviceNotifies -> view.onRefreshFinished(),
                        throwable -> view.onRefreshFinished()));
    }
}
