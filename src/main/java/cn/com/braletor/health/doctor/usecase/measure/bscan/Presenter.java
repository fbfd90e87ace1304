package cn.com.braletor.health.doctor.usecase.measure.bscan;

import cn.com.braletor.health.doctor.model.MeasureModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.usecase.signature.Signature;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * B-scan report: shows the default signature and uploads the report, keeping it locally when
 * offline or when the upload fails without an answer from the server.
 */
public class Presenter extends BasePresenter<MeasureBScanView> {

    private final MeasureModel model = new MeasureModel();

    /**
     * @param healthIndexCode code of the health index the report belongs to
     */
    public Presenter(String healthIndexCode) {
    }

    public void loadSignature() {
        view.onSignatureChanged(Signature.getDefault());
    }

    public void uploadReport(HMRBScan report) {
        if (OfflineModeManager.isOfflineMode()) {
            saveLocally(report);
            return;
        }
        mDisposables.add(model.uploadHmrbScan(report)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        view.onSyncResult(true, false, report);
                    } else {
                        view.onSyncResult(false, false, report);
                    }
                }, e -> {
                    if (e instanceof ResponseException) {
                        view.onSyncResult(false, false, report);
                    } else {
                        saveLocally(report);
                    }
                }));
    }

    private void saveLocally(HMRBScan report) {
        mDisposables.add(model.saveHmrbScan(report)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> view.onSyncResult(false, true, saved),
                        e -> view.onSyncResult(false, false, report)));
    }
}
