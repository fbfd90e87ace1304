package cn.com.braletor.health.doctor.network.httpservice;

import java.util.List;

import cn.com.braletor.health.doctor.network.httpservice.request.phis.Request_QueryBaseArchivesAdvanced;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiChildArchiveDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiChildBaseArchive;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.PhisResponse;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The PHIS (public-health information system) server: residents' and children's archives. */
public interface PhisApiService {

    @POST("archives/base/query")
    Observable<PhisResponse<List<ApiBaseArchive>>> queryBaseArchivesAdvanced(@Body Request_QueryBaseArchivesAdvanced request);

    @GET("archives/child/search")
    Observable<PhisResponse<List<ApiChildBaseArchive>>> searchChildArchives(@Query("KeyValue") String keywords,
                                                                           @Query("PageIndex") int pageIndex,
                                                                           @Query("PageSize") int pageSize);

    @GET("archives/child/detail")
    Observable<PhisResponse<ApiChildArchiveDetail>> getChildArchiveDetail(@Query("ID") String id);
}
