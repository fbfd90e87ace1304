/*
 * Drives a service-records screen: it reads a record id and an item path from a Bundle, loads
 * pages of service history on an IO thread, hands them to the view on the main thread, and keeps
 * the result in recordData, which later calls read and change. restoreArguments must run before
 * any load, because every load reads recordId and the item path, and the id getters dereference
 * that path. refresh replaces recordData through bindRecordData, while loadMore appends to it.
 * syncUnsyncedNodes, syncRecord and handleActionClick act on whatever recordData holds and return
 * early while it is null.
 */
package cn.com.braletor.health.doctor.usecase.phservice.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.event.EventCrowTagChange;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiContractStatus;
import cn.com.braletor.health.doctor.network.httpservice.response.CrownTagStatus;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.util.DialogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.List;

public class Presenter extends BasePresenter<ServiceRecordsView> {

    /**
     * Source of most observables here; each call chains subscribeOn(io) then
     * observeOn(mainThread), so every view callback runs on the UI thread.
     */
    private Model model = new Model();

    /**
     * Set in restoreArguments and kept at its old value when the key is missing; while it is
     * empty, fetchRecordStatus does nothing.
     */
    String recordId;

    /**
     * Null until the first successful load; refresh replaces it, loadMore grows its histories and
     * noSyncIds, and deleteServiceNode removes ids from noSyncIds.
     */
    Data recordData;

    /**
     * Read by the id getters without a null check, so it must be restored before any load starts.
     */
    private SpkgItemIdPath itemIdPath;

    /**
     * Asks whether the tag named by tagId already applies to this record: true opens the tag
     * detail, false opens the tag-recording screen, and a null status does nothing.
     */
    private void updateCrowdTag(long tagId) {
        model.fetchCrownTagStatus(recordId, CrowdTag.tagNameOf(tagId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<CrownTagStatus>(true) {
                    @Override
                    public void onSuccess(@Nullable CrownTagStatus status) {
                        super.onSuccess(status);
                        if (status != null) {
                            if (status.getResult()) {
                                view.showTagDetail(recordId, tagId);
                            } else {
                                view.showRecordTag(recordId, tagId);
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A server failure carrying a CrownTagStatus shows only its message, or
                        // nothing when that message is null, instead of the default handling; any
                        // other failure goes to the superclass.
                        if (e instanceof ResponseException) {
                            Object object = ((ResponseException) e).getData();
                            if (object instanceof CrownTagStatus) {
                                String msg = ((CrownTagStatus) object).getMsg();
                                if (msg != null) {
                                    view.showToast(msg);
                                }
                            } else {
                                super.onFail(e);
                            }
                        } else {
                            super.onFail(e);
                        }
                    }
                });
    }

    /**
     * Replaces the held record and redraws every part of the screen from it; the contract-status
     * check started first runs on its own and does not hold up the redraw. data.noSyncIds must not
     * be null here.
     */
    private void bindRecordData(Data data) {
        fetchRecordStatus();
        recordData = data;
        view.showRecordSummary(data);
        view.showRecordCount(data.noSyncIds.size());
        view.updateProgress(data.thisYearCount, data.dataCount);
        view.showRecordItem(data);
        // More pages exist while fewer histories are held than dataCount, e.g. 20 of 45 keeps
        // loading enabled, 45 of 45 turns it off; a null list turns it off too.
        boolean hasMore = data.histories != null && data.histories.size() < data.dataCount;
        view.setLoading(hasMore);
    }

    /**
     * Per-node step of syncUnsyncedNodes; since observeOn comes before map, the id is removed from
     * noSyncIds and the node marked with the synced status text on the main thread, and only after
     * the model call succeeds.
     */
    private Observable<Object> deleteServiceNode(Data.ServiceNode node) {
        return model.deleteServiceNode(node.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    recordData.noSyncIds.remove(node.getId());
                    node.setSyncStatus("已同步");
                    return result;
                });
    }

    /**
     * Passes null birthday and tags when no record is loaded; the dialog's button callback
     * switches the view to its empty view.
     */
    private void showConfirmDialog() {
        DialogUtil.showElderlyServiceConfirm(view.getContext(), getUserId(), recordData == null ? null : recordData.birthDay,
                recordData == null ? null : recordData.tags, (dialog1, i) -> {
                    view.showEmptyView();
                });
    }

    public void loadMore() {
        // The offset is the number of histories already held, or 0 when none are loaded yet. The
        // new page is appended to the current list, not put in its place. With no list yet, the
        // page becomes the list.
        model.loadServiceRecords(recordId, getSpkgWorkId(), getUserId(), recordData != null && recordData.histories != null ? recordData.histories.size() : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Data>(false, t -> {
                    // With no record held at all, the page is bound as a fresh load, which also
                    // resets the counts, progress and loading state.
                    if (recordData == null) {
                        bindRecordData(t);
                        return;
                    }
                    if (t.histories != null && !t.histories.isEmpty()) {
                        if (recordData.histories == null) {
                            recordData.histories = t.histories;
                        } else {
                            recordData.histories.addAll(t.histories);
                        }
                        view.showRecordItem(recordData);
                    }
                    // Unsynced ids from the page are added to the held ones and the count is
                    // redrawn; an empty or null list leaves both alone.
                    if (t.noSyncIds != null && !t.noSyncIds.isEmpty()) {
                        recordData.noSyncIds.addAll(t.noSyncIds);
                        view.showRecordCount(recordData.noSyncIds.size());
                    }
                    // Recomputed from the merged list against the dataCount of the first bound
                    // record; the dataCount of the new page is not used.
                    boolean hasMore = recordData.histories != null && recordData.histories.size() < recordData.dataCount;
                    view.setLoading(hasMore);
                }, e -> {
                    // A failed page only hides the loading indicator; recordData is unchanged, so
                    // the next loadMore asks for the same offset.
                    view.hideLoading();
                }));
    }

    /**
     * Shows the work info and, without waiting for it, reloads the records from offset 0 with
     * loading shown; an error shows the info as null.
     */
    public void loadWork() {
        Model.loadSpkgWork(getSpkgWorkId(), getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> view.showWorkInfo(null))
                .subscribe(new SimpleObserver<SpkgWork>(false, t -> {
                    view.showWorkInfo(t);
                }, e ->{
                    view.showWorkInfo(null);
                }));
        refresh(true);
    }

    /**
     * Skipped in offline mode or without a record id; otherwise the contract status result sets
     * whether deleting is enabled, and a null status leaves it unchanged.
     */
    public void fetchRecordStatus() {
        if (OfflineModeManager.isOfflineMode()) {
            return;
        }
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        model.fetchContractStatus(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<ApiContractStatus>(false) {
                    @Override
                    public void onSuccess(@Nullable ApiContractStatus status) {
                        super.onSuccess(status);
                        if (status != null) {
                            view.setDeleteEnabled(status.getResult());
                        }
                    }
                });
    }

    /**
     * Loads from offset 0 and binds the result as a new record, so pages appended by loadMore are
     * dropped; showLoading is passed to the observer.
     */
    public void refresh(boolean showLoading) {
        model.loadServiceRecords(recordId, getSpkgWorkId(), getUserId(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Data>(showLoading, t -> {
                    bindRecordData(t);
                }, e -> {
                    view.hideLoading();
                }));
    }

    /**
     * After the tag change succeeds, the records reload, an EventCrowTagChange for this id card
     * and tag is posted on RxBus, and the view switches to its empty view; failures use the
     * superclass handling.
     */
    public void changeCrowdTag(final String idCard, long tagId) {

        model.changeCrowdTag(idCard, CrowdTag.tagNameOf(tagId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<Object>(true) {
                    @Override
                    public void onSuccess(@Nullable Object o) {
                        super.onSuccess(o);
                        refresh(true);
                        RxBus.post(new EventCrowTagChange(idCard, tagId, false));
                        view.showEmptyView();
                    }
                });
    }

    /**
     * Returns at once when nothing is unsynced; otherwise it walks histories in order and runs
     * deleteServiceNode for each node not yet synced, one at a time, redrawing after each success.
     */
    public void syncUnsyncedNodes() {
        if (recordData == null || recordData.noSyncIds == null || recordData.noSyncIds.isEmpty()) {
            return;
        }
        // concatMapDelayError keeps going after a failed node and reports failures only at the
        // end, so every unsynced node is tried; more than one failure arrives as a
        // CompositeException.
        Observable.fromIterable(recordData.histories)
                .filter(node -> !node.hasSynced())
                .concatMapDelayError(node -> deleteServiceNode(node))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>(true) {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        view.showRecordCount(recordData.noSyncIds.size());
                        view.showRecordItem(recordData);
                        // Sent after every node that succeeds, not once at the end of the batch.
                        view.onRecordResult(-1, null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Reached only when no node failed, since a delayed error is delivered
                        // instead of completion.
                        view.showToast("同步成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Several failures are reduced to the first one, and a composite with no
                        // listed exceptions falls back to its cause, so the status switch below
                        // sees a single exception.
                        if (e instanceof CompositeException) {
                            List<Throwable> throwables = ((CompositeException) e).getExceptions();
                            if (throwables != null && !throwables.isEmpty()) {
                                e = throwables.get(0);
                            } else if (e.getCause() != null) {
                                e = e.getCause();
                            }
                        }
                        if (e instanceof ResponseException){
                            ResponseException cause = (ResponseException) e;
                            final Status status = cause.getStatus();
                            // SYNCING shows the status message and still reaches super.onFail
                            // after the switch; ERROR_PHIS with a String payload shows that text
                            // alone; NO_PHIS_HEALTH_ARCHIVES and FAILURE stop here. Other
                            // statuses, and ERROR_PHIS without text, go to super.onFail.
                            switch (status){
                                case SYNCING:
                                    view.showToast(status.getMessage());
                                    break;
                                case ERROR_PHIS:
                                    if (cause.getData()!=null&&cause.getData() instanceof  String){
                                        view.showMessage((String) cause.getData());
                                        return;
                                    }
                                    break;
                                case NO_PHIS_HEALTH_ARCHIVES:
                                    view.refreshRecords();
                                    return;
                                case FAILURE:
                                    view.showNetworkError();
                                    return;
                            }
                        }
                        super.onFail(e);
                    }
                });
    }

    /**
     * Offline mode shows a prompt instead; with no record nothing happens; with no external record
     * id the view is asked to refresh records, and only when that id exists is the sync requested.
     */
    public void syncRecord() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(view.getContext());
            return;
        }
        if (recordData == null) {
            return;
        }
        if (TextUtils.isEmpty(recordData.phisRecordId)) {
            view.refreshRecords();
            return;
        }
        model.syncRecord(recordData.phisRecordId, getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<PhisBaseResponse>(true) {
                    @Override
                    public void onNext(PhisBaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            view.showToast("同步成功");
                        } else {
                            view.showToast(response.getMsg());
                        }
                        // Reloads from offset 0 whether the response reports success or not.
                        refresh(true);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A timeout is shown as a hint to refresh later rather than passed to the
                        // default error handling.
                        if (e instanceof SocketTimeoutException) {
                            // 从基卫系统获取，这时候超时
                            view.showToast("正在从基卫同步，请稍候下拉刷新");
                        } else {
                            super.onFail(e);
                        }
                    }
                });
    }

    /**
     * Decides what the action button does. When isStatusValid() is true only a toast is shown.
     * Without an external record id, the user's service type picks between the delete confirm and
     * the record data view; with one, a matched crowd tag goes to updateCrowdTag, and no match
     * opens the elderly-service confirm dialog.
     */
    public void handleActionClick(){
        if (recordData == null) {
            return;
        }
        if (recordData.isStatusValid()) {
            view.showToast("该居民已死亡");
            return;
        }
        // Computed before the branch but only used when an external record id exists.
        CrowdTag tag = CrowdTag.matchTags(getUserId(), recordData.tags);
        if (TextUtils.isEmpty(recordData.phisRecordId)) {
            if (ServiceTypeChecker.needsConfirm(getUserId())) {
                view.showDeleteConfirm(recordData, (dialog, which) -> showConfirmDialog());
            } else if (ServiceTypeChecker.showsRecordData(getUserId())) {
                view.showRecordData(recordData);
            } else {
                view.showDeleteConfirm(recordData, (dialog, which) -> showConfirmDialog());;
            }
        } else {
            if (tag == null) {
                showConfirmDialog();
            } else {
                updateCrowdTag(tag.getTagId());
            }
        }
    }

    /**
     * Changes every history node whose id equals oldId; noSyncIds is left as it is, and nothing
     * happens when no histories are loaded.
     */
    public void replaceServiceNodeId(long oldId, long newId) {
        if (recordData != null && recordData.histories != null && !recordData.histories.isEmpty()) {
            for (Data.ServiceNode node : recordData.histories) {
                if (node.getId() == oldId) {
                    node.setId(newId);
                }
            }
        }
    }

    public Data getRecordData() {
        return recordData;
    }

    public String getRecordId() {
        return recordId;
    }

    public SpkgItemIdPath getItemIdPath() {
        return itemIdPath;
    }

    public long getItemId() {
        return getItemIdPath().getLastItemId();
    }

    /**
     * Throws a NullPointerException when restoreArguments has not set the item path.
     */
    public long getSpkgWorkId() {
        return getItemIdPath().getSpkgId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public long getUserId() {
        return getItemIdPath().getLastItemId();
    }

    /**
     * A null bundle keeps both fields; a missing record id key keeps the current recordId, but a
     * missing path key leaves itemIdPath null, because getParcelable returns null for an absent
     * key.
     */
    public void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            recordId = bundle.getString("extra_health_record_id", recordId);
            itemIdPath = bundle.getParcelable("extra_spkg_item_path");
        }

    }
}
