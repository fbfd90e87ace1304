/*
 * Works the same as SyncMarkOnNext: each value passing through sets the held record's syncStatus
 * to "已同步" and goes on unchanged; Presenter uses it after the first upload of a chain.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import io.reactivex.functions.Function;

/**
 * 请求成功后将记录标记为已同步
 */
public final class SyncMarkOnSuccess implements Function<Long, Long> {

    private final ServiceRecord record;

    public SyncMarkOnSuccess(ServiceRecord record) {

        this.record = record;
    }

    @Override
    public final Long apply(Long it) {

        record.syncStatus = "已同步";
        return it;
    }
}
