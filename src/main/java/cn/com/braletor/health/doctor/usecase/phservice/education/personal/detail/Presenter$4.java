package cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail;

import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.event.EventChangeHealthEducation;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import java.io.IOException;

/**
 * Observer for a local save.
 */
class Presenter$4 extends BasePresenter<HealthEduDetailView>.SimpleHttpResponseObserver<String> {
    final Presenter presenter;

    Presenter$4(Presenter presenter, boolean showLoading) {
        presenter.super(showLoading);
        this.presenter = presenter;
    }

    @Override
    public void dispatchResponse(BaseResponse<String> data) {
        super.dispatchResponse(data);
        // educationId is still 0 for a new education, so the toast tells creation apart from an
        // edit.
        if (this.presenter.educationId == 0) {
            this.presenter.view.showToast("健康教育创建成功");
        } else {
            this.presenter.view.showToast("健康教育修改成功");
        }
        RxBus.post(new EventChangeHealthEducation());
        // A non-zero extend code hands closing over to the prompt in handleExtendCode.
        if (data.getExtendCode() != 0) {
            this.presenter.handleExtendCode(data);
        } else {
            this.presenter.view.back();
        }
    }

    @Override
    public void onFail(Throwable e) {
        // IO errors only dismiss the loading indicator and leave the screen open.
        if (e instanceof IOException) {
            this.presenter.view.dismissLoading();
        } else {
            super.onFail(e);
        }
    }
}
