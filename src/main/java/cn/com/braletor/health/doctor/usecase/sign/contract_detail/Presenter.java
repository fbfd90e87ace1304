package cn.com.braletor.health.doctor.usecase.sign.contract_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.event.SignContractEvent;
import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.dao.SpkgContractDao;
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.Model;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One signing contract, opened by its id or by the resident's health record id (the resident's
 * contract kept locally); it can be rescinded.
 */
public class Presenter extends BasePresenter<SpkgContractDetailView> {
    private final Model model = new Model();
    private final PhsApiBaseModel phsModel = new PhsApiBaseModel();

    private long contractId;
    @Nullable
    private String healthRecordId;
    @Nullable
    private ApiSignContractDetail contractDetail;

    public void loadArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            contractId = arguments.getLong("extra_spkg_contract_id", contractId);
            healthRecordId = arguments.getString("extra_health_record_id", healthRecordId);
        }
    }

    public void refresh() {
        Observable<Long> id = contractId > 0 || healthRecordId == null ? Observable.just(contractId)
                : SpkgContractStorage.getInstance().queryBuilder()
                .where(SpkgContractDao.residentHealthRecordIdProperty.eq(healthRecordId))
                .limit(1)
                .rx()
                .unique()
                .map(contract -> contract.getId());
        view.showProgress(true);
        id.concatMap(phsModel::querySignContractDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.showProgress(false))
                .subscribe(new SimpleHttpObserver<ApiSignContractDetail>(false, detail -> {
                    contractDetail = detail;
                    if (detail != null && detail.getId() != null) {
                        contractId = detail.getId();
                    }
                    view.showContractDetail(detail);
                    view.showSpkg(detail == null ? null : detail.spkg);
                    loadTeam(detail == null ? null : detail.getTeamId());
                }, e -> view.showMessage(e.getMessage())));
    }

    private void loadTeam(@Nullable Long teamId) {
        if (teamId == null || teamId <= 0) {
            view.showTeamInfo(null);
            return;
        }
        model.getTeamInfo(teamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .defaultIfEmpty(new TeamInfo())
                .subscribe(new SimpleObserver<>(false, team -> view.showTeamInfo(team.getId() == null ? null : team),
                        e -> view.showTeamInfo(null)));
    }

    /** Rescinds the contract; listeners of SignContractEvent drop it. */
    public void rescind(@Nullable String reason) {
        model.apiService.deleteSign(contractId, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(true, result -> {
                    SpkgContractStorage.getInstance().deleteByKey(contractId).subscribe();
                    RxBus.post(new SignContractEvent(contractId, true));
                    view.back();
                }));
    }

    public long getContractId() {
        return contractId;
    }

    @Nullable
    public ApiSignContractDetail getContractDetail() {
        return contractDetail;
    }
}
