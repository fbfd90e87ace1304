/*
 * Extends BaseResponse with two counters. Jackson fills unSyncCount from the JSON key unsyncCount.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("WeakerAccess")
public class CountResponse<T> extends BaseResponse<T> {

    private int dataCount;

    @JsonProperty("unsyncCount")
    private int unSyncCount;

    public int getDataCount() {
        return dataCount;
    }

    /**
     * Returns dataCount, the same value as getDataCount.
     */
    public int getSyncCount() {
        return dataCount;
    }

    public int getUnSyncCount() {
        return unSyncCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public void setUnSyncCount(int unSyncCount) {
        this.unSyncCount = unSyncCount;
    }
}
