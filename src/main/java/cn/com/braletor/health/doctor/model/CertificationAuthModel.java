/*
 * Model for the signing-certification screen, which passes the photos and credential details
 * straight to the inherited qualification request.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

import java.io.File;

/**
 * 签约认证界面
 */

public class CertificationAuthModel extends ApiBaseModel {

    /**
     * Arguments go to submitQualificationAuth unchanged and in the same order, and no check for
     * null files or empty text happens here.
     */
    public Observable<BaseResponse<String>> submitCertification(
            final File profilePhoto,
            final File certificatePhoto,
            final String certificateId,
            final String hospitalName,
            final String department) {
        return submitQualificationAuth(profilePhoto, certificatePhoto, certificateId, hospitalName, department);
    }
}
