/*
 * Model for the health-measurement screen, which asks the server for the latest readings of chosen
 * health indices.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLatestHealthData;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

/**
 * 健康测量
 */

public class HealthMeasureModel extends ApiBaseModel {

    /**
     * The token and the array of indices go unchanged to fetchLatestHealthData. The indices
     * requested depend entirely on that array.
     */
    public Observable<BaseResponse<ApiLatestHealthData>> loadLatestHealthData(String token, HealthIndex[] healthIndices) {
        return fetchLatestHealthData(token, healthIndices);
    }

}
