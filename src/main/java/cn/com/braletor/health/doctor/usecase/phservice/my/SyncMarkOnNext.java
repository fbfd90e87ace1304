/*
 * Used as an RxJava map step, it sets the held record's syncStatus to "已同步" for each value that
 * passes and returns the value unchanged.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import io.reactivex.functions.Function;

/**
 * 请求成功后将记录标记为已同步
 */
public final class SyncMarkOnNext implements Function<Long, Long> {

	private final ServiceRecord record;

	public SyncMarkOnNext(ServiceRecord record) {

		this.record = record;
	}

	@Override
	public final Long apply(Long it) {

		record.syncStatus = "已同步";
		return it;
	}
}
