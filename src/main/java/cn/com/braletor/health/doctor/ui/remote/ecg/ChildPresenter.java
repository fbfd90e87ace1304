/*
 * Loads pages of ECG records for one list tab and hands them to ChildView. Type 1 reads saved
 * records from local storage in pages of 20 tracked by offset; every other type asks
 * EcgRemoteClient for a seven-day window and filters the response by result status. setType must
 * be called before loadRecords, and a refreshing load restarts both the offset and the date
 * window.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.EcgRemoteClient;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.SimpSubscribeListener;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;
import cn.com.braletor.health.doctor.storage.service.RemoteEcgRecordStorage;
import cn.com.braletor.health.doctor.util.TimeDate;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChildPresenter extends BasePresenter<ChildView> {
    private EcgRemoteClient client;
    private TimeDate startDate;
    private TimeDate endDate;
    /**
     * Holds the last loadRecords flag so the asynchronous callbacks can pass it on to showRecords.
     */
    private boolean refreshing;
    private int offset = 0;
    /**
     * Selects the source and the filter; it stays 0 until setType, and 0 takes the remote branch
     * yet matches no case in the response switch.
     */
    private int type;

    public ChildPresenter(ChildView view) {
        super(view);
        resetDateRange();
        client = new EcgRemoteClient();
        client.setListener(new SimpSubscribeListener() {
            @Override
            public void getRemoteEcgList(@Nullable List<RemoteEcgRecord> list) {
                super.getRemoteEcgList(list);

                // move the date window back for the next page
                startDate.minusDays(7);
                endDate.minusDays(7);
                if (list != null) {
                    // Type 1 ignores remote results because its records come from storage; types
                    // 2, 3 and 4 keep result status 3, 2 and 5 respectively.
                    switch (type) {
                        case 1:
                            break;
                        case 2:
                            view.showRecords(filterByStatus(list, 3), refreshing);
                            break;

                        case 3:
                            view.showRecords(filterByStatus(list, 2), refreshing);
                            break;

                        case 4:
                            view.showRecords(filterByStatus(list, 5), refreshing);
                            break;
                    }
                } else {
                    view.showRecords(null, refreshing);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                view.showRecords(null, refreshing);
            }
        });
    }

    /**
     * Also resets the local-storage offset, so one call restarts paging for both sources.
     */
    private void resetDateRange() {
        offset = 0;
        startDate = TimeDate.now();
        startDate.minusDays(7);
        endDate = TimeDate.now();
    }

    /**
     * Builds a new list in input order; the given list is left unchanged, and no match yields an
     * empty list.
     */
    public List<RemoteEcgRecord> filterByStatus(List<RemoteEcgRecord> list, int status) {
        List<RemoteEcgRecord> newList = new ArrayList<>();
        for (RemoteEcgRecord record : list) {
            if (record.getResult_status().intValue() == status) {
                newList.add(record);
            }
        }
        return newList;
    }

    public void loadRecords(final boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            resetDateRange();
        }
        if (type == 1) {
            RemoteEcgRecordStorage.getInstance()
                    .queryBuilder()
                    .limit(20)
                    .offset(offset)
                    .build()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<RemoteEcgRecord>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<RemoteEcgRecord> records) {
                            if (view != null) {
                                // Offset grows by the rows returned, so two full pages move it
                                // from 0 to 40 and the next query skips those 40.
                                if (records != null)
                                    offset += records.size();
                                ((ChildView) view).showRecords(records, refreshing);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                ((ChildView) view).showRecords(null, refreshing);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            client.getRemoteRecord(startDate, endDate);
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
