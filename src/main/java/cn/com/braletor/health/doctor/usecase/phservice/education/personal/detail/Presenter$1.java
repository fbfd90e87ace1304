package cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiContractStatus;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

/**
 * Handles the signed-status check. Only an explicit false result shows the resident; true, a null
 * result or null data all close the screen.
 */
class Presenter$1 extends BasePresenter<HealthEduDetailView>.SimpleHttpObserver<ApiContractStatus> {
    final Presenter presenter;

    Presenter$1(Presenter presenter, boolean showLoading) {
        presenter.super(showLoading);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable ApiContractStatus data) {
        super.onSuccess(data);
        if (data != null && data.getResult() != null) {
            if (!data.getResult()) {
                this.presenter.view.showResident(this.presenter.resident);
            } else {
                this.presenter.view.back();
            }
        } else {
            this.presenter.view.back();
        }
    }
}
