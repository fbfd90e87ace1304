package cn.com.braletor.health.doctor.presenter;

import java.util.List;

import cn.com.braletor.health.doctor.model.SystemnotifyModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;
import cn.com.braletor.health.doctor.storage.bean.SysNotify;
import cn.com.braletor.health.doctor.view.SystemNotifyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The notification centre: notices are shown from local storage a page at a time; refresh and
 * requestUpdate fetch the system notices and the advance notices from the server into it.
 */
public class SystemNotifyPresenter extends BasePresenter<SystemNotifyView> {

    private final SystemnotifyModel model = new SystemnotifyModel();

    public void queryMessages(int offset, int limit) {
        mDisposables.add(model.listAdvanceNotify(offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    if (view != null) {
                        view.showMessages(messages);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onRefreshComplete();
                    }
                }));
    }

    public void refresh(boolean showLoading) {
        model.listSysNotify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<SysNotify>>(showLoading, null, e -> view.onRefreshComplete(), () -> view.onRefreshComplete()));
    }

    /** The advance notices go to storage, whose observer updates the list. */
    public void requestUpdate() {
        model.syncAdvanceNotifies()
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleHttpObserver<List<AdvanceNotifyMsg>>(false));
    }
}
