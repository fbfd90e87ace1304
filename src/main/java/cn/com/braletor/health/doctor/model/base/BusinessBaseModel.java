package cn.com.braletor.health.doctor.model.base;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.network.httpservice.ApiService;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;

import io.reactivex.Observable;

/** The base of the screens' models: the API calls of ApiBaseModel, for one business each. */
public class BusinessBaseModel extends ApiBaseModel {

    /** The API service, for the calls a model makes directly. */
    protected final ApiService unbinder = apiService;

    /** Has the PHS server pull the signed-in user's sign records from the public-health platform. */
    protected Observable<PhisBaseResponse<Object>> syncPhisSignRecords() {
        return new PhsApiBaseModel().getApiService().syncSignContractV2();
    }

    /**
     * The contact of a local health record; without a record id, the contact of the user. Empty
     * when the record is not stored.
     */
    public Observable<Contacts> queryContacts(@Nullable Long userId, @Nullable String healthRecordId) {
        if (TextUtils.isEmpty(healthRecordId)) {
            return DatabaseStorage.getInstance().getContact(userId, null);
        }
        return HealthRecordStorage.getInstance().loadByKey(healthRecordId).map(record -> {
            Contacts contacts = new Contacts();
            contacts.setHealthRecord(record);
            return contacts;
        });
    }
}
