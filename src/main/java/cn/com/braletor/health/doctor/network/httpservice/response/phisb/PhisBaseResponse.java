/*
 * Extends the shared BaseResponse with two counts the server sends beside the payload: dataCount
 * and todayCount, each with a plain getter and setter. Both are primitive ints, so a missing value
 * reads as 0, not null. toString prints only these two counts.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;

public class PhisBaseResponse<T> extends BaseResponse<T> {

    @Nullable
    private int dataCount;
    private int todayCount;

    public PhisBaseResponse() {
    }

    /**
     * Hands status and data to BaseResponse. The counts keep their default of 0 until set.
     */
    public PhisBaseResponse(@Nullable Status status, T data) {
        super(status, data);
    }

    @Nullable
    public int getDataCount() {
        return dataCount;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public void setDataCount(@Nullable int dataCount) {
        this.dataCount = dataCount;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    @Override
    public String toString() {
        return "PhisBaseResponse{" +
                "dataCount=" + dataCount +
                ", todayCount=" + todayCount +
                '}';
    }
}
