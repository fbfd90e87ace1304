/*
 * Feeds the signed-resident list. Tags and signed residents come from local storage. Contract sync
 * is delegated to a PhsApiBaseModel, because this class extends BusinessBaseModel and does not
 * inherit that sync.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.bo.SignResident2;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.Page;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContractInfo;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.TagStorage;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.List;

public class ResidentSignedListModel extends BusinessBaseModel {

    public Observable<List<Tag>> loadTags() {

        // null is passed in place of the id argument, with the tag type fixed to 2.
        return TagStorage.getInstance().queryByTypeAndIds(null, (byte) 2);
    }

    public Observable<Collection<SignResident2>> loadSignedResidents(boolean simple) {

        // simple is forwarded unchanged to getSignResidents2.
        return DatabaseStorage.getInstance().getSignResidents2(simple);
    }

    public Observable<BaseResponse<Page<ApiSignContractInfo>>> loadSignContracts() {

        // A new PhsApiBaseModel is created on every call; the result is its updateSignResidents2
        // stream.
        PhsApiBaseModel phsApiBaseModel = new PhsApiBaseModel();
        return phsApiBaseModel.updateSignResidents2();
    }
}
