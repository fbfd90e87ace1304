/*
 * Shows one health warning and, on request, the health record behind it, loading each on an IO
 * thread and delivering it on the main thread. The warning id is fixed at construction, and a
 * warning store observer registered there reloads the warning on any change until onDestroyView
 * removes it.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.HealthWarningDetailModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.service.WarningStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.HealthWarningDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HealthWarningDetailPresenter extends BasePresenter<HealthWarningDetailView> {

    private HealthWarningDetailModel model = new HealthWarningDetailModel();

    private long warningId;

    private DataObserver warningObserver;

    public HealthWarningDetailPresenter(long warningId) {
        this.warningId = warningId;
        // The change type is ignored, so every warning change reloads this warning.
        warningObserver = type -> loadWarning();
        // 监听预警变化
        WarningStorage.getInstance().registerObserver(warningObserver);
    }

    /**
     * On failure the view gets null, so it must handle a missing record.
     */
    public void loadRecord(String recordId) {
        model.loadHealthRecord(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<HealthRecord>(false,
                        healthRecord -> view.showHealthRecord(healthRecord),
                        e -> view.showHealthRecord(null)));
    }

    public void loadWarning() {
        // Errors also reach the view as a null warning rather than being reported separately.
        model.loadWarning(warningId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Warning>(false,
                        warning -> view.showWarningDetail(warning),
                        e -> view.showWarningDetail(null)));
    }

    @Override
    public void onDestroyView() {
        // Removing the observer first stops store changes from triggering loadWarning after the
        // view is destroyed.
        WarningStorage.getInstance().unregisterObserver(warningObserver);

        super.onDestroyView();
    }
}
