/*
 * Passes real-name authentication data and the two ID images on to the inherited ApiBaseModel
 * submission.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

import java.io.File;

public class RealNameAuthModel extends ApiBaseModel {

    public Observable<BaseResponse<String>> submitRealNameAuth(
                                        long userId,
                                        String realName,
                                        String idNumber,
                                        File frontFile,
                                        File backFile) {

        // The super prefix is required: this method has the same name and signature, so without it
        // the call would recurse forever.
        return super.submitRealNameAuth(userId, realName, idNumber, frontFile, backFile);
    }
}
