/*
 * Model for phone verification-code login.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

/**
 * 手机验证码登陆Model
 */

public class LoginWithOTPModel extends ApiBaseModel {

    /**
     * It calls checkAccountStatus for the phone number, and no code is sent or verified in this
     * method.
     */
    public Observable<BaseResponse<Boolean>> loginWithOtp(String phoneNumber) {
        return checkAccountStatus(phoneNumber);
    }
}
