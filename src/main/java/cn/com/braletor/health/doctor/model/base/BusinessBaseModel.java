package cn.com.braletor.health.doctor.model.base;

import cn.com.braletor.health.doctor.network.httpservice.ApiService;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;

import io.reactivex.Observable;

/** The base of the screens' models: the API calls of ApiBaseModel, for one business each. */
public class BusinessBaseModel extends ApiBaseModel {

    /** The API service, for the calls a model makes directly. */
    protected final ApiService unbinder = apiService;

    /** Has the PHS server pull the signed-in user's sign records from the public-health platform. */
    protected Observable<PhisBaseResponse<Object>> syncPhisSignRecords() {
        return new PhsApiBaseModel().getApiService().syncSignContractV2();
    }
}
