/*
 * Drives the group list screen. loadGroups queries the database on the io scheduler and delivers
 * the result on the main thread. It then registers one DataObserver with both group storage and
 * member storage, so later storage changes reload the list. refreshGroups runs
 * syncCooperateGroupMembers and then syncCooperateGroupList, and only stops the view's refresh
 * indicator. New groups reach the screen only through dataObserver. onDestroyView unregisters that
 * observer from both storages.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_group;

import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupMemberStorage;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class Presenter extends BasePresenter<GroupView> {

    private Model model = new Model();
    /**
     * Any change type triggers a full reload. One instance is kept so the same object can be
     * unregistered later.
     */
    private DataObserver dataObserver = type -> loadGroups();

    public Presenter(GroupView view) {
        addView(view);
    }

    private void loadGroups() {
        model
                .queryGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(o -> {
                    view.showGroups(null);
                    view.stopRefresh();
                    CooperateGroupStorage.getInstance().registerObserver(dataObserver);
                    CooperateGroupMemberStorage.getInstance().registerObserver(dataObserver);
                })
                .subscribe(new SimpleObserver<List<Group>>(false, groups -> {
                    view.showGroups(groups);
                    view.stopRefresh();
                    CooperateGroupStorage.getInstance().registerObserver(dataObserver);
                    CooperateGroupMemberStorage.getInstance().registerObserver(dataObserver);
                }));
    }

    public void loadAndRefresh() {
        loadGroups();
        // Offline, only the locally stored groups are shown.
        if (!OfflineModeManager.isOfflineMode()) {
            refreshGroups();
        }
    }

    @Override
    public void onDestroyView() {
        CooperateGroupStorage.getInstance().unregisterObserver(dataObserver);
        CooperateGroupMemberStorage.getInstance().unregisterObserver(dataObserver);
        super.onDestroyView();
    }

    public void refreshGroups() {
        model
                .syncCooperateGroupMembers()
                .concatMap(backCode -> model.syncCooperateGroupList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false,
                        null,
                        throwable -> view.stopRefresh(),
                        () -> view.stopRefresh()));
    }
}
