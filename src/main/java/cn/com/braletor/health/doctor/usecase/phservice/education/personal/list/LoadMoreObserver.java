/*
 * Handles the result of a next-page request for the personal health education list. On success it
 * advances the presenter's page counter, appends the new items to the presenter's shared list, and
 * updates the screen's load-more switch, list and refresh indicator. On failure it only ends the
 * refresh indicator.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiPersonalHealthEdu;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.util.ArrayUtil;

import java.util.List;

class LoadMoreObserver extends BasePresenter<PersonalHealthEduListActivity>.SimpleHttpObserver<ApiPersonalHealthEdu> {

    final Presenter presenter;

    LoadMoreObserver(Presenter presenter, boolean showLoading) {
        presenter.super(showLoading);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable ApiPersonalHealthEdu personalHealthEdu) {
        super.onSuccess(personalHealthEdu);
        // Advanced before the body is checked, so the next loadMore call asks for the following
        // page even when this response carries no data.
        presenter.pageIndex ++;

        boolean hasMore = true;
        if (presenter.educations != null && personalHealthEdu != null) {
            List<HealthEducation> educations = personalHealthEdu.getEdus();
            // A page shorter than the page size means there is nothing more to load
            hasMore = educations != null && educations.size() >= 10;
            if (ArrayUtil.isNotEmpty(personalHealthEdu.getEdus())) {
                // Appends rather than replaces, so earlier pages stay; for example, a third page
                // of 10 after two full pages leaves 30 items.
                presenter.educations.addAll(educations);
            }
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
