/*
 * Supplies two data calls for the tag flow: one builds a roster request from the caller's values
 * and sends it through the inherited classifyRoster, and the other looks up a contact by ID card
 * in local database storage. Both return RxJava Observables for the caller to subscribe to.
 */
package cn.com.braletor.health.doctor.usecase.phservice.resident_tag;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_ClassifyRosterType;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;

import io.reactivex.Observable;

public class TagModel extends BusinessBaseModel {
    /**
     * Maps arguments onto the request's field names. For example, normalToBuild becomes buildType
     * and createTagDate becomes recorddate. The tag is passed to classifyRoster unchanged.
     */
    public Observable<BaseResponse> createClassifyRoster(String tag,
                                                         String residentIdentifier,
                                                         String doctorId,
                                                         String doctorName,
                                                         String idCard,
                                                         String normalToBuild,
                                                         String diagnosisDate,
                                                         String createTagDate) {
        // A new request is built for each call; residentIdentifier is sent as personid and idCard
        // as id_card.
        Request_ClassifyRosterType request = new Request_ClassifyRosterType();
        request.personid = residentIdentifier;
        request.doctorid = doctorId;
        request.doctorname = doctorName;
        request.id_card = idCard;
        request.buildType = normalToBuild;
        request.diagnosisdate = diagnosisDate;
        request.recorddate = createTagDate;

        return classifyRoster(tag, request);
    }

    /**
     * 获取居民建档信息
     */
    public Observable<Contacts> getContacts(String idCard) {
        // Passes null as the first argument, so idCard is the only value that comes from the
        // caller.
        return DatabaseStorage.getInstance().getContact(null, idCard);
    }
}
