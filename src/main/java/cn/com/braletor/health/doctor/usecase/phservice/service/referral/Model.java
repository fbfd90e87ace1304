/*
 * Turns the inherited referral-sheet fetch into a stream of at most one ReferralSheet, and emits
 * nothing when the response carries no data.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service.referral;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;

import io.reactivex.Observable;

public class Model extends ApiBaseModel {

    public Observable<ReferralSheet> loadReferralSheet(String phisPersionId, long healthPlanId) {
        return fetchReferralSheet(phisPersionId, 0L, healthPlanId)
                .concatMap(response -> {
                    // Null data completes the stream without an item, so subscribers see only
                    // completion and the form stays blank.
                    if (response.getData() == null) {
                        return Observable.empty();
                    } else {
                        return Observable.just(new ReferralSheet(response.getData()));
                    }
                });
    }
}
