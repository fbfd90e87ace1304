/*
 * Drives a view that lists the residents of a cooperation group. It keeps the residents shown so
 * far, asks Model for pages on an io thread and hands the results to the view on the main thread.
 * restoreArguments has to run before the first load, because groupId is 0 and itemPathList is null
 * until then. refresh and search restart at offset 0 and replace the list, while loadMore starts
 * at the current list size and appends, dropping duplicates by health record id. Removing a
 * resident and fetching a health code go straight to the server.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_resident;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * P层，负责逻辑操作。
 * 调用V层，P层持有M层。
 *
 */
public class Presenter extends BasePresenter<ChooseResidentView> {

    private Model model = new Model();
    private ApiBaseModelV2 apiModel = new ApiBaseModelV2(); // 电子健康码
    /**
     * The accumulated list shown by the view. Its size is the startPos of the next loadMore.
     */
    private final List<Resident> residents = new ArrayList<>();
    /**
     * Also decides paging: a page with fewer than 10 residents tells the view there is no more
     * data.
     */
    private final int pageSize = 10;

    private long groupId;
    private ArrayList<LongParcelableList> itemPathList;
    /**
     * Set only by search and kept, so later refresh and loadMore calls use the same filter.
     */
    private String keyword;

    public Presenter(ChooseResidentView view) {
        addView(view);
    }

    public void refresh(boolean showLoading) {
        loadResidents(true, showLoading);
    }

    public void loadMore(boolean showLoading) {
        loadResidents(false, showLoading);
    }

    public void search(String keyword) {
        this.keyword = keyword;
        refresh(true);
    }

    public void loadItemNames() {
        subscribeItemNames();
    }

    public void fetchHealthCode(String healthRecordId){
        apiModel.getElectronicHealthCode(healthRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<ElectronicHealthCode>(true) {
                    @Override
                    public void onSuccess(@Nullable ElectronicHealthCode code) {
                        super.onSuccess(code);
                        view.showHealthCode(code);
                    }
                });

    }

    public void removeResident(Resident resident) {
        model.removeResident(groupId, resident)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, s -> {
                    // The resident is removed from the local list only after the server succeeds,
                    // and nothing is reloaded.
                    residents.remove(resident);
                    view.showResidents(residents);
                }));
    }

    public long getGroupId() {
        return groupId;
    }

    public ArrayList<LongParcelableList> getItemPathList() {
        return itemPathList;
    }

    public void restoreArguments(Bundle argument) {
        if (argument != null) {
            // Keeps the current groupId when the key is missing. itemPathList is replaced by
            // whatever the bundle holds, which is null when the key is absent.
            groupId = argument.getLong("extra_cooperate_group_id", groupId);
            itemPathList = argument.getParcelableArrayList("extra_spkg_item_path_list");
        }
    }

    private void loadResidents(boolean isRefresh, boolean showLoading) {
        ArrayList<LongParcelableList> tempList = new ArrayList<>();
        if (itemPathList != null) {
            for (LongParcelableList item : itemPathList) {
                // Paths whose first id is -128L are left out of the resident query, but
                // loadItemNames still receives every path.
                if (!Objects.equals(item.get(0), -128L)) {
                    tempList.add(item);
                }
            }
        }
        // When the model emits nothing, the view gets the current list (cleared on refresh) and is
        // told there is no more data.
        model.loadResidentsAuto(groupId, tempList, keyword, isRefresh ? 0 : residents.size(), pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> {
                    if (isRefresh) {
                        residents.clear();
                    }
                    view.showResidents(residents);
                    view.setHasMoreData(false);
                    view.finishRefresh();
                    observer.onComplete();
                })
                .subscribe(new SimpleObserver<CooperateResidents>(showLoading,
                        cooperateResidents -> {
                            if (isRefresh) {
                                residents.clear();
                            }
                            addResidents(cooperateResidents.residentList);
                            view.showCounts(cooperateResidents.servedCount, cooperateResidents.dataCount);
                            view.showResidents(residents);
                            view.setHasMoreData(cooperateResidents.residentList != null && cooperateResidents.residentList.size() >= pageSize);
                            view.finishRefresh();
                        },
                        throwable -> view.finishRefresh()));
    }

    /**
     * Scans the whole current list for each new item and keeps the first copy, so a resident
     * returned again on a later page is not shown twice.
     */
    private void addResidents(List<Resident> data) {
        if (data == null) {
            return;
        }

        for (Resident item : data) {
            boolean isShouldAdd = true;
            for (Resident temp : residents) {
                if (Objects.equals(temp.healthRecordId, item.healthRecordId)) {
                    isShouldAdd = false;
                    break;
                }
            }
            if (isShouldAdd) {
                residents.add(item);
            }
        }

    }

    private void subscribeItemNames() {
        model.loadItemNames(groupId, itemPathList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> {
                    // Tips are cleared when the group lookup emits nothing.
                    view.showTips(null);
                    observer.onComplete();
                })
                .subscribe(new SimpleObserver<List<String>>(false, result -> view.showTips(result)));

    }
}
