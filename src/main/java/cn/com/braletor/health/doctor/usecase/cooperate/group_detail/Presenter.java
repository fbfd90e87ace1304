/*
 * Drives the group detail screen. It reads the group id from the screen's extras, shows the
 * locally stored group, and then syncs groups and members from the server. Local reads run on an
 * io thread and deliver their results on the main thread. Once a local read ends, the presenter
 * watches group storage and member storage, so any change there triggers another local read.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.group_detail;

import android.os.Bundle;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupMemberStorage;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public class Presenter extends BasePresenter<GroupDetailView> {

    /**
     * Stays 0 when the extras are missing or do not contain the id.
     */
    private long groupId;

    private Model model;

    private DataObserver dataObserver;


    public Presenter(GroupDetailView groupDetailView) {
        super(groupDetailView);

        model = new Model();
        // Ignores its argument and reloads the whole group.
        dataObserver = i -> {
            loadData();
        };
    }

    @Override
    public void onDestroyView() {
        // Unregisters from both storages to match the registrations made after each local read.
        CooperateGroupStorage.getInstance().unregisterObserver(dataObserver);
        CooperateGroupMemberStorage.getInstance().unregisterObserver(dataObserver);

        super.onDestroyView();
    }

    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            groupId = bundle.getLong("extra_cooperate_group_id", groupId);
        }

        // Local data is shown first, and then the server sync starts.
        loadData();
        loadFromServer();
    }

    public void loadData() {
        model.loadGroupDetail(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false,
                        data -> view.showGroup(data),
                        error -> {
                            // Registration happens in both the error path and the completion path,
                            // so storage changes keep refreshing the screen even after a failed
                            // read.
                            view.stopRefreshing();
                            CooperateGroupStorage.getInstance().registerObserver(dataObserver);
                            CooperateGroupMemberStorage.getInstance().registerObserver(dataObserver);
                        },
                        () -> {
                            view.stopRefreshing();
                            CooperateGroupStorage.getInstance().registerObserver(dataObserver);
                            CooperateGroupMemberStorage.getInstance().registerObserver(dataObserver);
                        }));
    }

    public void loadFromServer() {
        // Members are synced only after the group list sync emits, through concatMap; the success
        // value is ignored and only the refresh indicator is stopped.
        model.syncCooperateGroupList()
                .concatMap(response -> model.syncCooperateGroupMembers())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(false,
                        Functions.emptyConsumer(),
                        error -> {
                            view.stopRefreshing();
                        },
                        () -> view.stopRefreshing()));

    }
}
