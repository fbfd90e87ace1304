/*
 * Signs a service package contract by sending the contract id and a path to the server, then maps
 * the server's reply to a success flag.
 */
package cn.com.braletor.health.doctor.model;

import android.annotation.SuppressLint;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class SpkgContractDetailModel extends ApiBaseModel {

    @SuppressLint("CheckResult")
    public Observable<Boolean> signContract(long contractId, String path){
        return this.updateSpkgContract(contractId, path).map(new Function<BaseResponse<String>, Boolean>() {
            @Override
            public Boolean apply(BaseResponse<String> response) throws Exception {
                // Deletes the local contract record for every response, successful or not. The
                // delete's result is ignored, which is why CheckResult is suppressed.
                SpkgContractStorage.getInstance().deleteByKey(contractId).subscribe();
                return response.isSuccess();
            }
        });
    }
}
