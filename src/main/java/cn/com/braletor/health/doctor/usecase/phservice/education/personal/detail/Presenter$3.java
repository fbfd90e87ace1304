package cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail;

import android.support.annotation.Nullable;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.event.EventChangeHealthEducation;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.util.Date;

/**
 * Observer for the remote sync. It keeps the education that was sent so its resident fields can be
 * reused on failure.
 */
class Presenter$3 extends BasePresenter<HealthEduDetailView>.SimpleHttpObserver<String> {
    final Presenter presenter;
    final HealthEducation education;

    Presenter$3(Presenter presenter, boolean showLoading, HealthEducation healthEducation) {
        presenter.super(showLoading);
        this.presenter = presenter;
        this.education = healthEducation;
    }

    @Override
    public void onFail(Throwable e) {
        // NO_PHIS_HEALTH_ARCHIVES shows the user info form, filled from the education's name,
        // birthday and id card. Other ResponseException statuses skip the default failure
        // handling; only non-response errors reach super.
        if (e instanceof ResponseException) {
            if (((ResponseException) e).getStatus() == Status.NO_PHIS_HEALTH_ARCHIVES) {
                // 未建档需要获取基础信息
                String name = this.education.getUname();
                Date birthday = this.education.getUbirthDay();
                String idCard = this.education.getUidCard();
                WioUserInfo userInfo = new WioUserInfo();
                userInfo.idcard = idCard;
                userInfo.birthday = birthday;
                userInfo.name = name;
                this.presenter.view.showUserInfo(userInfo);
            }
        } else {
            super.onFail(e);
        }
    }

    @Override
    public void onSuccess(@Nullable String data) {
        super.onSuccess(data);
        RxBus.post(new EventChangeHealthEducation());
        this.presenter.view.showToast("健康教育同步成功");
    }
}
