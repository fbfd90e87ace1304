package cn.com.braletor.health.doctor.model.base;

import cn.com.braletor.health.doctor.network.httpservice.ApiService;

/** The base of the screens' models: the API calls of ApiBaseModel, for one business each. */
public class BusinessBaseModel extends ApiBaseModel {

    /** The API service, for the calls a model makes directly. */
    protected final ApiService unbinder = apiService;
}
