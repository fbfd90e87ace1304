/*
 * Retrieves service records from the server one page at a time, either unfiltered or narrowed by a
 * keyword string, through inherited ApiBaseModel calls.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

public class ServiceRecordListModel extends ApiBaseModel {

    public Observable<BaseResponse<List<ApiServiceRecord>>> listServiceRecords(int page){
        return fetchServiceRecords(page);
    }

    /**
     * page is a boxed Integer here, while listServiceRecords takes a primitive int.
     */
    public Observable<BaseResponse<List<ApiServiceRecord>>> searchServiceRecords(String keywords, Integer page){
        return fetchServiceRecordsByKey(keywords, page);
    }
}
