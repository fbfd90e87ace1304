/*
 * Model for the change-login-password screen, which hands the request to the inherited
 * password-change call.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

/**
 * 修改登录密码
 */

public class ChangeLoginPasswordModel extends ApiBaseModel {

    /**
     * Old, new and confirmation passwords pass through unchanged. Whether the new and confirmation
     * values match is not compared here.
     */
    public Observable<BaseResponse<String>> changeLoginPassword(String oldPassword,
                                                                String newPassword,
                                                                String confirmPassword) {
        return changePassword(oldPassword, newPassword, confirmPassword);
    }
}
