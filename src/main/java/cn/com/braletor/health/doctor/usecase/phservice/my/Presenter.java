/*
 * Loads service records for the item path held in itemIdPath, page by page, into one shared list,
 * and uploads records one at a time or as a chain, setting syncStatus to "已同步" on each record that
 * uploads. restoreState must run first, because every query reads its ids from itemIdPath.
 * loadWork asks for the toolbar title and then calls refresh, which replaces the list with page 1,
 * and loadNextPage appends the pages that follow. Every request runs on the io scheduler and
 * delivers on the main thread, where it updates page, hasMore, records and the view.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import android.os.Bundle;

import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<MyServiceRecordsView> {

    private Model model = new Model();
    /** Uploads the records kept on this device. */
    private final cn.com.braletor.health.doctor.usecase.phservice.service.Model serviceModel = new cn.com.braletor.health.doctor.usecase.phservice.service.Model();

    /**
     * Number of the last page loaded; refresh sets it to 1, and loadNextPage raises it by one for
     * each page that arrives.
     */
    private int page = 1;
    /**
     * Becomes false once a page comes back empty or without a list; loadNextPage itself does not
     * read it.
     */
    boolean hasMore = true;
    /**
     * The same list object goes to every showRecords call and is changed in place by paging,
     * refresh and the sync marks.
     */
    final List<ServiceRecord> records = new ArrayList<>();

    /**
     * Null until restoreState runs; the id getters and getAgeTitle dereference it.
     */
    private SpkgItemIdPath itemIdPath;

    public void loadNextPage() {
		// The page counter moves on only when the page arrives, so a failed page is asked again.
		final int nextPage = page + 1;
		model.queryRecords(getFirstItemId(), getSecondItemId(), nextPage)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SimpleObserver<>(false, data -> {
				page = nextPage;
				view.showServiceCount(data.todayCount, data.dataCount);
				// An absent list also counts as the end; e.g. page 1 is loaded and page 2 comes
				// back empty, so page becomes 2 and hasMore becomes false.
				hasMore = false;
				List<ServiceRecord> pageRecords = data.records;
				if (pageRecords != null) {
					records.addAll(pageRecords);
					hasMore = !data.records.isEmpty();
				}
				view.showRecords(records, hasMore);
			}, e -> view.finishRefresh()));
    }

    public void loadWork() {

		// Runs alongside the refresh below, which starts without waiting for this title request.
		cn.com.braletor.health.doctor.usecase.phservice.record.Model.loadSpkgWork(getFirstItemId(), getSecondItemId())
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.switchIfEmpty(s -> view.setToolbarTitle(null))
			.subscribe(new SimpleObserver<>(false, work -> view.setToolbarTitle(work), e -> view.setToolbarTitle(null)));

		// 请求事务失败也继续查询该居民服务记录
		refresh(true);

    }

    public void syncAllRecords() {
        // With no records loaded there is nothing to sync, and no message is shown.
        if (records.isEmpty()) {
            return;
        }

        // Grows into one chain; e.g. with records A (已同步), B and C it becomes: upload B, mark B,
        // then upload C, mark C.
        Observable<Long> request = null;
        ServiceRecord lastUnsynced = null;
        for (ServiceRecord r : records) {
			if ("已同步".equals(r.syncStatus)) {
				continue;
			}

			lastUnsynced = r;
			if (request == null) {
				// The first unsynced record starts the chain with no error handling, so its
				// failure reaches the next record's onErrorResumeNext, or the subscriber if it is
				// the only one.
				request = serviceModel.uploadWorkNode(r.recordId)
					.map(new SyncMarkOnSuccess(r));
			} else {
				// If an earlier step fails with a ResponseException, the chain goes on with this
				// record; other errors pass down the chain. After a success or such a failure,
				// concatMap syncs this record once and SyncMarkOnNext marks it.
				request = request.onErrorResumeNext((Function<Throwable, ObservableSource<Long>>) error -> {
					if (error instanceof ResponseException) {
						return Observable.just(r.recordId);
					}
					return Observable.error(error);
				})
					.concatMap(l -> serviceModel.uploadWorkNode(r.recordId))
					.map(new SyncMarkOnNext(r));
			}
		}

        // Stays null when every record is already synced; then no request or message follows.
        if (request != null) {
			// Earlier ResponseExceptions are resumed inside the chain, so one that reaches onFail
			// comes from this record's upload.
			final ServiceRecord failedRecord = lastUnsynced;
			request.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<Object>(true) {
					@Override
					public void onFail(Throwable e) {
						if (e instanceof ResponseException) {
							ResponseException e1 = (ResponseException) e;
							Status status = e1.getStatus();
							switch (status) {
								case FAILURE:
									view.showLoading4();
									break;
								case NO_PHIS_HEALTH_ARCHIVES:
									// The last unsynced record, whose upload ends the chain, goes to
									// the view.
									view.showRecordInfo(failedRecord);
									break;
								case ERROR_PHIS:
									if (e1.getData() != null && e1.getData() instanceof String) {
										view.showSyncError((String) e1.getData());
									}
									break;
								default:
									// The failed last record is still unmarked, so while it is in
									// records this shows the failure toast.
									checkSyncResult();
									break;
							}
						} else {
							super.onFail(e);
						}
						// Redraws the list so that records marked before the failure show as
						// synced.
						view.showRecords(records, hasMore);
					}

					private void checkSyncResult() {
						// A single record not marked "已同步" is enough for the failure toast,
						// including records whose ResponseException the chain skipped.
						for (ServiceRecord r : records) {
							if (!"已同步".equals(r.syncStatus)) {
								view.showToast("同步失败，请检查该居民是否在您的管辖范围内");
								return;
							}
						}
						view.showToast("同步成功");
					}

					@Override
					public void onNext(Object o) {
						super.onNext(o);
						// Runs for each value from the last upload, after its mark, so the check
						// already sees that record as synced.
						checkSyncResult();
						view.showRecords(records, hasMore);
					}
				});
		}
    }

    public void refresh(boolean isShowLoading) {
		// Resets the page to 1 and replaces the list rather than appending to it, only on success.
		model.queryRecords(getFirstItemId(), getSecondItemId(), 1)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SimpleObserver<>(isShowLoading, data -> {
				view.showServiceCount(data.todayCount, data.dataCount);
				page = 1;
				records.clear();
				hasMore = false;
				List<ServiceRecord> pageRecords = data.records;
				if (pageRecords != null) {
					records.addAll(pageRecords);
					hasMore = !data.records.isEmpty();
				}
				view.showRecords(records, hasMore);
			}, e -> view.finishRefresh()));
    }

    public void syncRecord(ServiceRecord record) {
        // Uploads a single record; success marks it "已同步", failure marks it "未同步", and the list is
        // redrawn in both cases.
        serviceModel.uploadWorkNode(record.recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>(true, l -> {
                    view.showToast("同步成功");
                    record.syncStatus = "已同步";
                    view.showRecords(records, hasMore);
                }) {
                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof ResponseException) {
                            ResponseException e1 = (ResponseException) e;
                            Status status = e1.getStatus();
                            switch (status) {
                                case FAILURE:
                                    view.showLoading4();
                                    break;
                                case NO_PHIS_HEALTH_ARCHIVES:
                                    view.showRecordInfo(record);
                                    break;
                                case ERROR_PHIS:
                                    if (e1.getData() instanceof String) {
                                        String s = (String) e1.getData();
                                        view.showSyncError(s);
                                    }
                                    break;
                                default:
                                    view.showToast("同步失败，请检查该居民是否有档案或是否在您的管辖范围内");
                                    break;
                            }
                        } else {
                            super.onFail(e);
                        }
                        // Runs after every failure, whether or not it is a ResponseException.
                        record.syncStatus = "未同步";
                        view.showRecords(records, hasMore);
                    }
                });
    }


    public void replaceRecordId(long recordId, long newServiceRecordId) {
		// Every record carrying the old id is updated, so duplicates all change; with no match the
		// list stays as it is.
		for (ServiceRecord s : records) {
			if (s.recordId == recordId) {
				s.recordId = newServiceRecordId;
			}
		}
    }
    public String getAgeTitle(){
	// Ids 25 to 37 each map to one title, and any other last item id gets the general title;
	// before restoreState runs, itemIdPath is null and this throws.
	if(itemIdPath.getLastItemId() == 25){
		return "新生儿家庭访视";
	}else if(itemIdPath.getLastItemId() == 26){
		return "满月儿健康体检";
	}else if(itemIdPath.getLastItemId() == 27){
		return "3月儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 28){
		return "6月儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 29){
		return "8月儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 30){
		return "12月儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 31){
		return "18月儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 32){
		return "24月儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 33){
		return "30月儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 34){
		return "3岁儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 35){
		return "4岁儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 36){
		return "5岁儿童健康体检";
	}else if(itemIdPath.getLastItemId() == 37){
		return "6岁儿童健康体检";
	}
    	return "儿童健康体检";
	}

    public SpkgItemIdPath getItemIdPath() {
        return itemIdPath;
    }


    /**
     * Both id getters feed queryRecords and loadSpkgWork, so a changed itemIdPath applies to the
     * next request.
     */
    public long getFirstItemId() {
        return itemIdPath.getSpkgId();
    }

    public long getSecondItemId() {
        return itemIdPath.getLastItemId();
    }

    public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// getParcelable returns null when the key is missing, which leaves itemIdPath null.
			itemIdPath = savedInstanceState.getParcelable("extra_spkg_item_path");
		} else {
			// Without saved state the path starts as a new SpkgItemIdPath.
			itemIdPath = new SpkgItemIdPath();
		}
    }

}
