/*
 * Chooses one of three local signed-resident queries by an integer query type.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;

import io.reactivex.Observable;

import java.util.Collection;

public class SearchSignResidentModel extends ApiBaseModel {

    public Observable<Collection<SignResident>> loadSignResidents(int queryType) {

        // 0 selects residents with indexes, 1 recent ones and 2 active ones; any other value
        // returns Observable.empty(), which completes without emitting.
        if (queryType == 0) {

            return DatabaseStorage.getInstance().getSignResidentsWithIndexes();

        } else if (queryType == 2) {
            return DatabaseStorage.getInstance().getActiveSignResidents();
        } else if (queryType == 1) {
            return DatabaseStorage.getInstance().getRecentSignResidents();
        }

        return Observable.empty();
    }
}
