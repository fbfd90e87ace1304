/*
 * Handles the outcome of syncing one health education record: success shows a toast, and retry
 * resends the same record through the presenter. A response error whose status is
 * NO_PHIS_HEALTH_ARCHIVES becomes a WioUserInfo built from the record's name, birthday and id
 * card, which is passed to the view's showNoArchive. Other errors fall to the base failure
 * handling.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.util.Date;

class SyncEducationObserver extends BasePresenter<PersonalHealthEduListActivity>.SyncHttpObserver<String> {

    final Presenter presenter;
    final HealthEducation education;

    SyncEducationObserver(Presenter presenter, boolean showLoading, HealthEducation education) {
        presenter.super(showLoading);
        this.presenter = presenter;
        this.education = education;
    }

    @Override
    public void retry() {
        // Starts a new request with a new observer rather than reusing this one.
        presenter.syncEducation(education);
    }

    @Override
    public void onSuccess(@Nullable String s) {
        super.onSuccess(s);
        presenter.view.showToast("健康教育同步成功");
    }

    @Override
    public void onFail(Throwable e) {
        // A missing archive shows the form; every other error gets the base failure handling.
        if (e instanceof ResponseException) {
            // The user fields are copied from the record given at construction, not from the
            // error.
            if (((ResponseException) e).getStatus() == Status.NO_PHIS_HEALTH_ARCHIVES) {
                String name = education.getUname();
                Date birthday = education.getUbirthDay();
                String idCardNumber = education.getUidCard();
                WioUserInfo wioUserInfo = new WioUserInfo();
                wioUserInfo.idcard = idCardNumber;
                wioUserInfo.birthday = birthday;
                wioUserInfo.name = name;

                presenter.view.showNoArchive(wioUserInfo);
            } else {
                super.onFail(e);
            }

        } else {
            super.onFail(e);
        }
    }
}
