/*
 * Drives the personal health education list screen, keeping the shown items in one list shared
 * with ReloadObserver and LoadMoreObserver, along with the next page number to request. Online,
 * reloadFirstPage asks the model for page 1 and loadMore for the current page, both filtered by
 * the screen's condition. Each of these pipelines pushes the total and today counts to the view
 * before the observer merges the items. Offline, both go through loadEducations, which reads a
 * slice of local storage by offset and limit. A storage observer, added by registerObserver and
 * removed in onDestroyView, reloads the first page silently whenever storage notifies it.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiPersonalHealthEdu;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.util.TimeDate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<PersonalHealthEduListActivity> {

    /**
     * Shared list of shown items; the observers and loadEducations change it in place, and the
     * same instance is passed to showEducations.
     */
    List<HealthEducation> educations;

    private Model model;

    private final int pageSize = 10;
    /**
     * Next server page to fetch, counted from 1; LoadMoreObserver increments it and ReloadObserver
     * resets it to 2.
     */
    int pageIndex = 1;

    /**
     * Ignores the index it receives and always reloads page 1 without a loading indicator.
     */
    private DataObserver dataObserver = index -> reloadFirstPage(false);

    public Presenter(PersonalHealthEduListActivity view) {
        super(view);
        model = new Model();
        educations = new ArrayList<>();
    }

    public void registerObserver() {
        HealthEducationStorage.getInstance().registerObserver(dataObserver);
    }

    @Override
    public void onDestroyView() {
        HealthEducationStorage.getInstance().unregisterObserver(dataObserver);
        super.onDestroyView();
    }

    public void loadMore() {
        // Offline mode reads the list from local storage
        if (OfflineModeManager.isOfflineMode()) {
            // Offline paging uses the current item count as the offset; for example, with 20 items
            // shown, the next query starts at 20 and takes up to 10.
            loadEducations(educations.size(), pageSize, false);
            return;
        }
        PersonalHealthEduListActivity.Condition condition = view.getCondition();
        Integer category = null;
        String startTime = null;
        String entTime = null;
        if (condition != null) {
            // A negative type code leaves category null, so no type filter is passed.
            if (condition.educationType != null && condition.educationType.code >= 0) {
                category = condition.educationType.code;
            }
            if (condition.startDate != null) {
                startTime = TimeDate.from(condition.startDate).format();
            }
            if (condition.endDate != null) {
                entTime = TimeDate.from(condition.endDate).format();
            }
        }

        // Subscribed on the io scheduler and observed on the main thread, so map and the observer
        // both run on the main thread and may touch the view.
        model.getPersonalEducations(pageIndex, pageSize, category, startTime, entTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<BaseResponse<ApiPersonalHealthEdu>, BaseResponse<ApiPersonalHealthEdu>>() {
                    @Override
                    public BaseResponse<ApiPersonalHealthEdu> apply(BaseResponse<ApiPersonalHealthEdu> apiPersonalHealthEduBaseResponse) throws Exception {
                        if (apiPersonalHealthEduBaseResponse.isSuccess()) {
                            ApiPersonalHealthEdu personalHealthEdu = apiPersonalHealthEduBaseResponse.getData();
                            // Counts are shown here, before the observer runs, and only for a
                            // successful response.
                            int todayIncreaseNum = personalHealthEdu.getTodayCount();
                            int totalNum = personalHealthEdu.getTotalCount();
                            view.showServiceCount(totalNum, todayIncreaseNum);
                        }
                        return apiPersonalHealthEduBaseResponse;
                    }
                })
                .subscribe(new LoadMoreObserver(this, false));
    }

    public void refresh() {
        reloadFirstPage(true);
    }

    public void reloadFirstPage(boolean showLoading) {
        if (OfflineModeManager.isOfflineMode()) {
            // An offline refresh rereads at least one page from offset 0 while keeping the current
            // length: with 25 items shown it reloads 25, and with 3 shown it reloads 10.
            loadEducations(0, educations.size() >= 10 ? educations.size() : 10, false);
            return;
        }
        // The reload asks for page 1; ReloadObserver sets the next page to 2 once it succeeds.
        PersonalHealthEduListActivity.Condition condition = view.getCondition();
        Integer category = null;
        String startTime = null;
        String entTime = null;
        if (condition != null) {
            if (condition.educationType != null && condition.educationType.code >= 0) {
                category = condition.educationType.code;
            }
            if (condition.startDate != null) {
                startTime = TimeDate.from(condition.startDate).format();
            }
            if (condition.endDate != null) {
                entTime = TimeDate.from(condition.endDate).format();
            }
        }

        model.getPersonalEducations(1, pageSize, category, startTime, entTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<BaseResponse<ApiPersonalHealthEdu>, BaseResponse<ApiPersonalHealthEdu>>() {
                    @Override
                    public BaseResponse<ApiPersonalHealthEdu> apply(BaseResponse<ApiPersonalHealthEdu> apiPersonalHealthEduBaseResponse) throws Exception {
                        if (apiPersonalHealthEduBaseResponse.isSuccess()) {
                            ApiPersonalHealthEdu personalHealthEdu = apiPersonalHealthEduBaseResponse.getData();
                            int todayIncreaseNum = personalHealthEdu.getTodayCount();
                            int totalNum = personalHealthEdu.getTotalCount();
                            view.showServiceCount(totalNum, todayIncreaseNum);
                        }
                        return apiPersonalHealthEduBaseResponse;
                    }
                })
                .subscribe(new ReloadObserver(this, showLoading));
    }

    /**
     * A start of 0 means a fresh list, so the callback clears before adding. Load-more stays on
     * only when the slice filled the requested limit; for example, a limit of 10 with 7 results
     * turns it off.
     */
    private void loadEducations(final int start, final int limit, boolean showLoading) {
        PersonalHealthEduListActivity.Condition condition = view.getCondition();
        model.queryLocalEducations(condition, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(showLoading, new Consumer<PersonalEduResult>() {
                    @Override
                    public void accept(PersonalEduResult personalEduResult) throws Exception {
                        if (start == 0) {
                            educations.clear();
                        }
                        if (personalEduResult.educations != null) {
                            educations.addAll(personalEduResult.educations);
                        }
                        view.showServiceCount(personalEduResult.totalCount, personalEduResult.todayCount);
                        view.showEducations(educations);
                        view.setLoadMoreEnable(personalEduResult.educations != null && personalEduResult.educations.size() >= limit);
                        view.refreshComplete();
                    }
                }));
    }

    public void syncEducation(HealthEducation education) {
        // Shows a loading indicator and passes the education to the observer, so it can retry with
        // the same item or build the no-archive form.
        model.syncEducation(education)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SyncEducationObserver(Presenter.this, true, education));
    }

}
