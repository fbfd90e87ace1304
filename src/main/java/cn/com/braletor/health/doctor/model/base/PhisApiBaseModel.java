package cn.com.braletor.health.doctor.model.base;

import java.util.List;

import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.httpservice.PhisApiService;
import cn.com.braletor.health.doctor.network.httpservice.request.phis.Request_QueryBaseArchivesAdvanced;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiChildArchiveDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiChildBaseArchive;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.PhisResponse;
import io.reactivex.Observable;

/** Calls to the PHIS server. A reply whose Result is not OK arrives as PhisResponseException. */
public class PhisApiBaseModel extends BaseModel {

    private final PhisApiService phisApiService = GlobalRetrofitManager.GLOBAL.getPhisApiService();

    public Observable<PhisResponse<List<ApiBaseArchive>>> queryBaseArchivesAdvanced(Request_QueryBaseArchivesAdvanced request) {
        return phisApiService.queryBaseArchivesAdvanced(request);
    }

    public Observable<PhisResponse<List<ApiChildBaseArchive>>> searchChildArchives(String keywords, int pageIndex, int pageSize) {
        return phisApiService.searchChildArchives(keywords, pageIndex, pageSize);
    }

    public Observable<PhisResponse<ApiChildArchiveDetail>> getChildArchiveDetail(String id) {
        return phisApiService.getChildArchiveDetail(id);
    }
}
