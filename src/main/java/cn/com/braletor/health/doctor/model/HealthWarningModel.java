/*
 * Model for the health-warning list. It pages warnings from local storage with optional filters,
 * and it fetches warnings and their handling results from the server through inherited sync calls.
 */
package cn.com.braletor.health.doctor.model;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiWarningHandleResult;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.service.WarningStorage;

import io.reactivex.Observable;

import java.util.List;

/**
 * 健康预警列表Model
 */

public class HealthWarningModel extends ApiBaseModel {

    /**
     * states and healthIndex may be null, as marked. Both go with the page number and size to
     * WarningStorage.queryPaged, which does the filtering and paging.
     */
    public Observable<List<Warning>> loadWarnings(@Nullable Byte[] states,
                                                  @Nullable HealthIndex healthIndex,
                                                  int pageNumber,
                                                  int pageSize) {
        return WarningStorage.getInstance().queryPaged(states, healthIndex, pageNumber, pageSize);
    }

    /**
     * Server fetch of handling results for warnings. The response is returned to the caller and
     * not stored here.
     */
    public Observable<BaseResponse<List<ApiWarningHandleResult>>> loadWarningHandleResults() {
        return syncWarningProcess();
    }

    /**
     * Server fetch of warning records. Nothing here writes them into WarningStorage, so
     * loadWarnings sees them only once something else saves them.
     */
    public Observable<BaseResponse<List<Warning>>> loadWarningRecords() {
        return syncWarnings();
    }
}
