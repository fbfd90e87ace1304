/*
 * Handles the result of a first-page request. On success it replaces the shared list with the
 * returned items and enables load-more only while fewer items are held than the response's data
 * count. On failure it only ends the refresh indicator.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiPersonalHealthEdu;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.util.ArrayUtil;

class ReloadObserver extends BasePresenter<PersonalHealthEduListActivity>.SimpleHttpObserver<ApiPersonalHealthEdu> {

    final Presenter presenter;

    ReloadObserver(Presenter presenter, boolean showLoading) {
        presenter.super(showLoading);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable ApiPersonalHealthEdu personalHealthEdu) {
        super.onSuccess(personalHealthEdu);
        presenter.pageIndex = 2;

        boolean hasMore = false;
        if (presenter.educations != null && personalHealthEdu != null) {
            presenter.educations.clear();

            if (ArrayUtil.isNotEmpty(personalHealthEdu.getEdus())) {
                presenter.educations.addAll(personalHealthEdu.getEdus());
            }

            // For example, 10 items held against a data count of 37 leaves load-more on, and a
            // null response leaves it off.
            hasMore = presenter.educations.size() < personalHealthEdu.getDataCount();
        }

        presenter.view.setLoadMoreEnable(hasMore);
        presenter.view.showEducations(presenter.educations);
        presenter.view.refreshComplete();
    }

    @Override
    public void onFail(Throwable e) {
        super.onFail(e);
        presenter.view.refreshComplete();
    }
}
