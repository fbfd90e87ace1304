/*
 * Loads the attachment list of one group health-education record and hands it to the memory-list
 * screen. restoreArguments reads the record id and title from the bundle, shows the title on the
 * toolbar and then starts the first load. loadAttachments fetches on an IO thread and delivers on
 * the main thread. It refills the shared attachList and passes it to the view, and it stops the
 * view's refresh indicator when the load ends or fails.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.list;

import android.os.Bundle;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEduAttach;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<GroupHealthEduMemoryListActivity> {

    public Presenter(GroupHealthEduMemoryListActivity view) {
        super(view);
    }

    /**
     * Only set from the bundle in restoreArguments; stays null when no bundle was given.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * Record whose attachments are fetched; loadAttachments uses whatever value it holds,
     * including null.
     */
    String eduId;

    ApiBaseModel model = new ApiBaseModel();
    /**
     * One list instance kept for the presenter's life and refilled on every load, so the view
     * always receives the same object.
     */
    ArrayList<ApiGroupHealthEduAttach> attachList = new ArrayList<>();

    public void restoreArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keeps the current eduId when the bundle has no "phisEduId" key.
            eduId = savedInstanceState.getString("phisEduId", eduId);
            title = savedInstanceState.getString("title");
            view.mToolbar.setTitle(title);
        }

        // Runs even with a null bundle, so a load is made with the current eduId.
        loadAttachments(true);
    }

    public void loadAttachments(boolean showLoading) {

        model.fetchGroupHealthEduAttachments(eduId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<ApiGroupHealthEduAttach>>(
                        showLoading,
                        response -> {
                            // Cleared before adding so a reload replaces the old items; a null
                            // response leaves an empty list, which is still shown.
                            attachList.clear();
                            if (response != null) {
                                attachList.addAll(response);
                            }

                            view.showMemories(attachList);
                        },
                        error -> {
                            // Failure leaves the previous list untouched and only ends the refresh
                            // state; completion does the same.
                            view.stopRefresh();
                        }, () -> view.stopRefresh()));

    }

}
