package cn.com.braletor.health.doctor.presenter;

import java.util.List;

import cn.com.braletor.health.doctor.model.ServiceRecordListModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.ServiceRecordListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Pages of service records from the server (pages start at 1): all of the doctor's, or one health record's. */
public class ServiceRecordListPresenter extends BasePresenter<ServiceRecordListView> {

    private final ServiceRecordListModel model = new ServiceRecordListModel();

    public void requestRecords(int page, boolean showLoading) {
        show(model.listServiceRecords(page), showLoading);
    }

    public void requestRecordsOfHealthRecord(String healthRecordId, int page, boolean showLoading) {
        show(model.fetchServiceRecordsByKey(healthRecordId, page), showLoading);
    }

    private void show(Observable<BaseResponse<List<ApiServiceRecord>>> request, boolean showLoading) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showLoading,
                        list -> view.onServiceRecordsLoaded(list),
                        throwable -> view.stopRefresh()));
    }
}
