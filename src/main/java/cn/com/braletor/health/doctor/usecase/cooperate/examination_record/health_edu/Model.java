/*
 * Supplies health-education lists for one resident record from two places. One is the local
 * database, read by offset and limit and used by the presenter in offline mode. The other is a
 * paged server call whose reply is reshaped into a `BaseResponse` that holds just the list.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record.health_edu;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.dao.HealthEducationDao;
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage;

import io.reactivex.Observable;

import java.util.List;

public class Model extends BusinessBaseModel {

    public Observable<List<HealthEducation>> queryEducations(String rhrId, int offset, int limit) {
        // Rows flagged for deletion on the server are excluded, and the rest are filtered by
        // record id and sorted by activity time, newest first. For example, offset 20 and limit 20
        // give the 21st to 40th newest rows.
        return HealthEducationStorage.getInstance().queryBuilder().where(HealthEducationDao.TO_DELETE_ON_SERVER.eq(false), HealthEducationDao.RHR_ID.eq(rhrId)).orderDesc(HealthEducationDao.ACTIVITY_TIME).limit(limit).offset(offset).rx().list();
    }

    /**
     * One page (pageIndex counts from 1) of the resident's health educations from the server,
     * with the server's status and message.
     */
    public Observable<BaseResponse<List<HealthEducation>>> loadHealthEducations(String rhrId, int pageIndex, int pageSize) {
        // `getEdus()` is read only when the reply has data; otherwise the list is null. The status
        // and message are copied so that callers can still see failures.
        return fetchPersonalHealthEduByKey(pageIndex, pageSize, rhrId).map(response -> {
            BaseResponse<List<HealthEducation>> page = new BaseResponse<>(response.getStatus(),
                    response.getData() != null ? response.getData().getEdus() : null);
            page.setMsg(response.getMsg());
            return page;
        });
    }
}
