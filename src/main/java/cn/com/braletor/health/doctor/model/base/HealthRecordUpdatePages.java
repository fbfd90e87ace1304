/*
 * Downloads resident health records from the server in pages of 500 and emits the accumulated
 * HealthRecordupdata. subscribe first reads the last request time from stored update info, using
 * the current time if that fails, and sends it as the base time with every page request. Each page
 * is subscribed inside a while loop whose observer callbacks advance pageIndex and clear
 * hasMorePages, so the loop depends on those callbacks running before subscribe returns. The
 * optional listener gets a second argument of 1 on the last page, 2 between pages and 3 on error.
 */
package cn.com.braletor.health.doctor.model.base;

import android.util.Log;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiHealthRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.offline.UpdateResidentListener;
import cn.com.braletor.health.doctor.storage.bean.DataUpdateInfo;
import cn.com.braletor.health.doctor.storage.bean.HealthRecordupdata;
import cn.com.braletor.health.doctor.storage.service.DataUpdateInfoStorage;
import cn.com.braletor.health.doctor.util.SimpleObserver;
import cn.com.braletor.health.doctor.util.TimeDate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

class HealthRecordUpdatePages implements ObservableOnSubscribe<HealthRecordupdata> {
    final ApiBaseModel outer;
    final HealthRecordupdata healthRecord;
    final UpdateResidentListener listener;

    int pageIndex = 1;
    final int pageSize = 500;
    int totalCount;
    boolean hasMorePages = true;
    Date lastRequestTime = new Date();

    HealthRecordUpdatePages(ApiBaseModel outer, HealthRecordupdata healthRecordupdata, UpdateResidentListener listener) {
        this.outer = outer;
        this.healthRecord = healthRecordupdata;
        this.listener = listener;
    }

    @Override
    public void subscribe(final ObservableEmitter<HealthRecordupdata> emitter) throws Exception {
        try {
            // blockingSingle throws if the Observable is empty. That exception, or a null result,
            // falls to the catch, which uses the current time.
            DataUpdateInfo dataUpdateInfo = DataUpdateInfoStorage.getInstance().queryByApiKey("phisb/archives/listResidentHealthRecord").blockingSingle();
            lastRequestTime = dataUpdateInfo.getLastRequestTime();
        } catch (Exception e) {
            lastRequestTime = new Date();
        }
        String baseTimeStr = TimeDate.from(lastRequestTime).toDateTimeString();
        // Fetch pages until the server reports no further records
        while (hasMorePages) {
            Observable<Response<PhisBaseResponse<List<ApiHealthRecord>>>> networkData = outer.apiService.listResidentHealthRecords(pageIndex, pageSize, baseTimeStr);
            networkData.subscribe(new SimpleObserver<Response<PhisBaseResponse<List<ApiHealthRecord>>>>() {
                @Override
                public void onNext(@NotNull Response<PhisBaseResponse<List<ApiHealthRecord>>> phisResponse) {
                    super.onNext(phisResponse);
                    // A non-successful response is routed through onError so the loop stops and
                    // the records gathered so far are emitted with the previous request time.
                    if (!phisResponse.isSuccessful()) {
                        this.onError(new Throwable("response not successful: " + phisResponse.code()));
                    } else {
                        PhisBaseResponse<List<ApiHealthRecord>> atom = phisResponse.body();
                        if (null == atom) {
                            hasMorePages = false;
                            this.onError(new Throwable("body Can not be null"));
                        } else {
                            totalCount = atom.getDataCount();
                            // Example: with pageSize 500 and totalCount 1200, page 2 gives 1000 <
                            // 1200, so more pages follow; page 3 gives 1500 and ends the download.
                            boolean hasMoreData = pageIndex * pageSize < totalCount;
                            // Every page's records are appended to the one shared healthRecord,
                            // and its date is overwritten with the latest response date.
                            healthRecord.addDatas(atom.getData());
                            Date date = outer.getResponseDate2(phisResponse);
                            healthRecord.setDate(date);
                            // Progress is the fraction of records requested so far, clamped to
                            // 0..1. For page 2 of 1200 records it is 1000/1200, about 0.83.
                            float process = Math.max(Math.min((float) (pageIndex * pageSize * 1.0F / (float) (totalCount * 1.0F)), 1.0F), 0.0F);
                            if (!hasMoreData) {
                                if (null != listener) {
                                    listener.onProgressUpdated(1.0F, 1);
                                }
                                emitter.onNext(healthRecord);
                            } else {
                                if (null != listener) {
                                    listener.onProgressUpdated(process, 2);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Runs after onNext and uses pageIndex before the increment. The flag stays
                    // false once an error has cleared it; otherwise the loop continues while
                    // pageIndex * 500 is below totalCount.
                    hasMorePages = hasMorePages && pageIndex * pageSize < totalCount;
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hasMorePages = false;
                    Log.i("OffLineModelKt", "onError: " + e.getMessage());
                    // Adds no new records, and the stored lastRequestTime replaces any response
                    // date an earlier page set.
                    healthRecord.addDatas(null);
                    healthRecord.setDate(lastRequestTime);
                    emitter.onNext(healthRecord);
                    if (null != listener) {
                        listener.onProgressUpdated(1.0F, 3);
                    }
                }
            });
        }
        // Reached once hasMorePages is false. On the usual paths, onNext or onError has already
        // emitted the record.
        emitter.onComplete();
    }
}
