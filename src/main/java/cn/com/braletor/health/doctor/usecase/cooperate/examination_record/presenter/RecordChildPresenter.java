/*
 * Shows the service records of one health record under one spkg and item. It loads work info and
 * the first page of records, then appends later pages on demand. It can also sync unsynced nodes
 * one at a time through the model's deleteServiceNode, updating the shared `data` in place. `data`
 * is set by refreshView and then read and changed by loadMore, syncAll and replaceNodeId, so a
 * first load must complete before those run. restoreArguments must run before any load, because
 * every query reads the ids it sets.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record.presenter;

import android.os.Bundle;

import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.usecase.phservice.record.Data;
import cn.com.braletor.health.doctor.usecase.phservice.record.Model;
import cn.com.braletor.health.doctor.usecase.phservice.record.ServiceRecordsView;
import cn.com.braletor.health.doctor.util.LongParcelableList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RecordChildPresenter extends BasePresenter<ServiceRecordsView> {

    private Model model = new Model();
    /**
     * Holds the last full result plus any appended pages. It stays null until the first
     * loadServiceRecords result arrives, and loadMore and syncAll read it without reloading.
     */
    Data data;
    private long spkgItemId;
    private long cooperateGroupId;
    private Long pendingSpkgId;

    private long spkgId;

    private String healthRecordId;
    private ArrayList<LongParcelableList> spkgItemPathList;

    /**
     * Stores the result first so later pages and syncs extend it, then renders every part. Paging
     * continues while fewer nodes are loaded than the total. For example, 20 of 35 gives true.
     * Null histories gives false.
     */
    final void refreshView(Data result) {
        data = result;
        view.showRecordSummary(result);
        view.showRecordCount(result.noSyncIds.size());
        view.updateProgress(result.thisYearCount, result.dataCount);
        view.showRecordItem(result);

        boolean hasMore = result.histories != null && result.histories.size() < result.dataCount;
        view.setLoading(hasMore);
    }

    /**
     * The network call runs on io, but the map runs on the main thread, so noSyncIds and the
     * node's status change there. Those updates happen only when the call succeeds; the response
     * is passed on unchanged.
     */
    private Observable<Object> syncNode(Data.ServiceNode node) {
        return model.deleteServiceNode(node.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(resp -> {
                    data.noSyncIds.remove(node.getId());
                    node.setSyncStatus("已同步");
                    return resp;
                });
    }

    public void loadMore() {
        // The offset is the number of nodes already loaded, so with 20 nodes held the next page
        // starts at 20.
        model.loadServiceRecords(healthRecordId, spkgId, spkgItemId, data.histories.size())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Data>(false, result -> {

                    // Empty or null pages leave the current list and view untouched.
                    List<Data.ServiceNode> nodeList = result.histories;
                    if (nodeList != null && !nodeList.isEmpty()) {
                        data.histories.addAll(result.histories);
                        view.showRecordItem(data);
                    }

                    Set<Long> set = result.noSyncIds;
                    if (set != null && !set.isEmpty()) {
                        data.noSyncIds.addAll(result.noSyncIds);
                        view.showRecordCount(data.noSyncIds.size());
                    }

                    // Compares against dataCount from the first load, not from this page.
                    boolean hasMore = data.histories != null && data.histories.size() < data.dataCount;
                    view.setLoading(hasMore);
                }, throwable -> view.hideLoading()));
    }

    public void loadRecord() {

        // A missing work record and a failed load both show null work info.
        Model.loadSpkgWork(spkgId, spkgItemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> {
                    view.showWorkInfo(null);
                })
                .subscribe(new SimpleObserver<SpkgWork>(false, work -> {
                    view.showWorkInfo(work);
                }, throwable -> {
                    view.showWorkInfo(null);
                }));

        // Records load at once, without waiting for the work info.
        loadServiceRecords(true);
    }

    public void loadServiceRecords(boolean showLoading) {

        // Offset 0 asks for the first page, and refreshView then replaces `data` entirely,
        // dropping any appended pages.
        model.loadServiceRecords(healthRecordId, spkgId, spkgItemId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Data>(showLoading, result -> {
                    refreshView(result);
                }, throwable -> view.hideLoading()));

    }

    public void syncAll() {

        if (null == data || data.noSyncIds == null || data.noSyncIds.isEmpty()) {
            return;
        }

        // A snapshot taken before syncing, so showSyncResult can tell whether any node was synced.
        final int originalSize = data.noSyncIds.size();

        Observable<Object> observable = null;

        // Chain the unsynced nodes one after another; a ResponseException does not stop the chain
        for (Data.ServiceNode node : data.histories) {
            if (node.hasSynced()) {
                continue;
            }

            if (observable == null) {
                observable = syncNode(node);
            } else {
                // A ResponseException from an earlier node becomes a normal item, so the next node
                // still runs. Any other error skips the remaining nodes. For nodes A, B and C: if
                // B fails with a ResponseException, C still runs; if B fails with an IO error, C
                // is skipped. The last node's own error is not wrapped and reaches onFail.
                observable = observable.onErrorResumeNext(throwable -> {
                    if (throwable instanceof ResponseException) {
                        return Observable.<Object>just(throwable);
                    } else {
                        return Observable.error(throwable);
                    }
                }).concatMap(resp -> syncNode(node));
            }
        }

        // This path is reached when noSyncIds is non-empty but every loaded node reports itself
        // synced.
        if (observable == null) {
            return;
        }

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>(true) {

                    // Notifies the view when at least one node was synced, then chooses the toast
                    // by what remains. For example, starting with 3 and ending with 1 notifies the
                    // view and shows the failure toast; ending with 0 shows the success toast.
                    private void showSyncResult() {
                        int newSize = data.noSyncIds.size();

                        if (newSize != originalSize) {
                            view.onRecordResult(-1, null);
                        }

                        if (newSize <= 0) {
                            view.showToast("同步成功");
                        } else {
                            view.showToast("同步失败，请检查该居民是否在您的管辖范围内");
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        if (error instanceof ResponseException) {
                            ResponseException e = (ResponseException) error;
                            Status status = e.getStatus();

                            switch (status) {
                                case NO_PHIS_HEALTH_ARCHIVES:
                                    view.refreshRecords();
                                    break;
                                case ERROR_PHIS:
                                    if (e.getPayload() != null && e.getPayload() instanceof String) {
                                        String msg = (String) e.getPayload();
                                        view.showMessage(msg);
                                    }
                                    break;
                                case FAILURE:
                                    view.showNetworkError();
                                    break;
                                default:
                                    showSyncResult();
                                    break;
                            }

                        } else {
                            super.onFail(error);
                        }
                        // Earlier nodes may already have changed `data`, so the view is redrawn
                        // even on failure.
                        refreshView(data);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The chain emits one item when the last node finishes, so the summary and
                        // redraw happen once.
                        super.onNext(o);
                        showSyncResult();
                        refreshView(data);
                    }
                });

    }

    /**
     * Updates every loaded node carrying the local id. noSyncIds is not touched.
     */
    public void replaceNodeId(long localId, long serverId) {
        if (data != null && data.histories != null && !data.histories.isEmpty()) {
            for (Data.ServiceNode node : data.histories) {
                if (node.getId() == localId) {
                    node.setId(serverId);
                }
            }
        }
    }

    public Data getData() {
        return data;
    }

    public long getCooperateGroupId() {
        return cooperateGroupId;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public Long getPendingSpkgId() {
        return pendingSpkgId;
    }

    public ArrayList<LongParcelableList> getSpkgItemPathList() {
        return spkgItemPathList;
    }

    public long getSpkgId() {
        return spkgId;
    }

    public long getSpkgItemId() {
        return spkgItemId;
    }

    /**
     * The three query ids keep their current values when a key is absent. The path list becomes
     * null and the group id becomes 0 instead.
     */
    public void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            healthRecordId = bundle.getString("extra_health_record_id", healthRecordId);
            spkgId = bundle.getLong("extra_spkg_id", spkgId);
            spkgItemId = bundle.getLong("extra_spkg_item_id", spkgItemId);

            spkgItemPathList = bundle.getParcelableArrayList("extra_spkg_item_path_list");
            cooperateGroupId = bundle.getLong("extra_cooperate_group_id");
        }
    }
}
