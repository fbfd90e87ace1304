/*
 * Loads one page of service records that match a keyword under a pair of item ids, as an RxJava
 * Observable of ServiceRecord lists. fetchServiceRecords picks the source. In offline mode it
 * reads local storage through the my-records Model. Online, it asks the server through
 * fetchMyPhServiceUsers and turns each returned user into a ServiceRecord, falling back to the
 * local query when the request fails.
 */
package cn.com.braletor.health.doctor.usecase.phservice.search;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.usecase.phservice.my.ServiceRecord;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class Model extends BusinessBaseModel {

    public Observable<List<ServiceRecord>> fetchServiceRecords(String keyword, long firstItemId,
                                                               long secondItemId, int page, @Nullable Byte type) {
        if (OfflineModeManager.isOfflineMode()) {
            return fetchOfflineServiceRecords(keyword, firstItemId, secondItemId, page, type);
        } else {
            // A ResponseException is passed on to the subscriber unchanged; any other failure,
            // such as a network error, is replaced by the local query with the same keyword, ids,
            // page and type.
            return fetchOnlineServiceRecords(keyword, firstItemId, secondItemId, page, type).onErrorResumeNext(e -> {
                if (e instanceof ResponseException) {
                    //服务端数据错误 不处理
                    return Observable.error(e);
                }
                return fetchOfflineServiceRecords(keyword, firstItemId, secondItemId, page, type);
            });
        }
    }

    public Observable<List<ServiceRecord>> fetchOfflineServiceRecords(String keyword, long firstItemId,
                                                                      long secondItemId, int page, @Nullable Byte type) {
        // A new instance is built on every call; the flag true is passed as it stands, and only
        // the records field of the emitted result is kept.
        return new cn.com.braletor.health.doctor.usecase.phservice.my.Model()
                .queryLocal(firstItemId, secondItemId, keyword, page, type, true)
                .map(data -> data.records);
    }

    /**
     * Boxed parameters let callers pass null; fetchServiceRecords hands in primitives, which are
     * autoboxed and never null.
     */
    public Observable<List<ServiceRecord>> fetchOnlineServiceRecords(String keyword, @Nullable Long firstItemId,
                                                               @Nullable Long secondItemId, @Nullable Integer page,
                                                               @Nullable Byte type) {
        return fetchMyPhServiceUsers(keyword, firstItemId, secondItemId, page, type).map(
                v -> {
                    List<ServiceRecord> records = new ArrayList<>();
                    List<ApiGetMyPhServiceResidents.User> users = v.getData();
                    // A response without a data list maps to an empty list rather than an error.
                    if (null != users) {
                        for (ApiGetMyPhServiceResidents.User user : users) {
                            records.add(new ServiceRecord(user));
                        }
                    }
                    return records;
                });
    }
}
