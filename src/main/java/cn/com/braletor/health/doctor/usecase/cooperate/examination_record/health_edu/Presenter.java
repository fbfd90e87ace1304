/*
 * Loads a record's health-education list and pages through it, using local storage in offline mode
 * and the server otherwise. The mode is checked again on every call. Both sources fill one shared
 * `educations` list, which is handed to the view each time. Local loads page by offset and server
 * loads page by `pageIndex`. A storage observer, registered only when the first load happens in
 * offline mode, reloads the list whenever the stored data changes. `onDestroyView` removes that
 * observer.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record.health_edu;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.list.HealthEduListView;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Presenter extends BasePresenter<HealthEduListView> {
    private Model model = new Model();

    private String recordId;

    /**
     * This one list is shared by the local and server paths and passed directly to the view, so
     * clearing it also empties what the adapter holds.
     */
    List<HealthEducation> educations = new ArrayList<>();

    private final int pageSize = 20;
    int pageIndex = 1;

    private DataObserver dataObserver;

    public Presenter(HealthEduListView view) {
        super(view);

        dataObserver = type -> {
            // Reloads every row already shown, starting at offset 0, with at least one full page.
            // With 35 rows shown the limit is 35; with 5 rows shown the limit is 20.
            loadEducations(0, educations.size() >= pageSize ? educations.size() : pageSize);
        };
    }

    private void loadEducations(int offset, int limit) {
        model.queryEducations(recordId, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .defaultIfEmpty(new ArrayList<>())
                .subscribe(new SimpleObserver<>(false, educations -> {
                    // Offset 0 replaces the list and any other offset appends to it.
                    if (offset == 0) {
                        this.educations.clear();
                    }
                    this.educations.addAll(educations);
                    view.showList(this.educations);

                    // More data is assumed when this load returned at least a full page. For
                    // example, a reload of 45 rows gives true.
                    view.setHasMoreData(educations != null && educations.size() >= pageSize);
                    view.finishRefresh();
                }));

    }

    public String getRecordId() {
        return recordId;
    }

    private void loadPage() {
        model.loadHealthEducations(recordId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<HealthEducation>>(false) {

                    @Override
                    public void onSuccess(@Nullable List<HealthEducation> healthEducations) {
                        super.onSuccess(healthEducations);
                        // Page 1 replaces the list, and later pages append to it.
                        if (pageIndex == 1) {
                            educations.clear();
                        }
                        if (ArrayUtil.isNotEmpty(healthEducations)) {
                            // `pageIndex` moves forward only when a page has rows, so after an
                            // empty page the next load asks for the same page again.
                            pageIndex++;
                            educations.addAll(healthEducations);
                            view.showList(educations);

                            // A page with fewer than 20 rows ends the paging.
                            view.setHasMoreData(healthEducations.size() < pageSize ? false : true);
                        } else {
                            view.showList(educations);
                            view.setHasMoreData(false);
                        }

                        view.finishRefresh();
                    }
                });
    }

    public void readArguments(Bundle arguments) {
        if (arguments != null) {
            // If the key is absent the current value is kept; if there are no arguments,
            // `recordId` stays unchanged.
            recordId = arguments.getString("extra_health_record_id", recordId);
        }
    }

    @Override
    public void onDestroyView() {
        HealthEducationStorage.getInstance().unregisterObserver(dataObserver);
        super.onDestroyView();
    }

    public void loadNextPage() {
        if (OfflineModeManager.isOfflineMode()) {
            // The local offset is the number of rows already held. For example, 40 rows gives
            // offset 40 and limit 20.
            loadEducations(educations.size(), pageSize);
        } else {
            loadPage();
        }
    }

    public void loadInitial() {
        if (OfflineModeManager.isOfflineMode()) {
            // The observer is registered only in this branch, so later storage changes reload the
            // list only when the screen opened in offline mode.
            HealthEducationStorage.getInstance().registerObserver(dataObserver);
            loadEducations(0, pageSize);
        } else {
            loadPage();
        }
    }

    public void refresh() {
        if (OfflineModeManager.isOfflineMode()) {
            // The offline refresh keeps only the newest 20 rows, which removes any later pages
            // that were loaded.
            loadEducations(0, pageSize);
        } else {
            // Resetting to page 1 makes `loadPage` clear the list before it adds the reply.
            pageIndex = 1;
            loadPage();
        }
    }

    public void syncEducation(HealthEducation education) {
        model.editHealthEducation(education)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {

                    @Override
                    public void onFail(Throwable throwable) {
                        // A missing health archive prompts the user to create one, using the
                        // entry's name, birthday and ID card. Other errors are passed to
                        // super.onFail.
                        if (throwable instanceof ResponseException) {
                            ResponseException rsException = (ResponseException) throwable;
                            if (rsException.getStatus() == Status.NO_PHIS_HEALTH_ARCHIVES) {
                                String uname = education.getUname();
                                Date ubirthDay = education.getUbirthDay();
                                String uidCard = education.getUidCard();

                                WioUserInfo userInfo = new WioUserInfo();
                                userInfo.idcard = uidCard;
                                userInfo.birthday = ubirthDay;
                                userInfo.name = uname;

                                view.showUserInfo(userInfo);
                            } else {
                                super.onFail(throwable);
                            }
                        } else {
                            super.onFail(throwable);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable String s) {
                        super.onSuccess(s);
                        // On success a toast reports that the health education was synced.
                        view.showToast("健康教育同步成功");
                    }
                });
    }
}
