/*
 * Profile-editing wrappers that forward each change to an inherited ApiBaseModel update or upload
 * method and return its response. loadUser reads the cached user for the latest user id kept in
 * preferences.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import io.reactivex.Observable;

import java.io.File;
import java.util.Date;

public class MyInfoModel extends ApiBaseModel {

    public Observable<BaseResponse<String>> updateBirthday(Date generateDate, User user) {
        // The given date is sent as the account date through updateAccountDate.
        return updateAccountDate(generateDate, user);
    }

    public Observable<BaseResponse<String>> updateUserStatus(byte type, User user) {
        return updateAccountType(type, user);
    }

    public Observable<BaseResponse<String>> updateUserStatusPair(byte personalType, byte type, User user) {
        // The two flags are passed in the same order, personalType first and then type.
        return updateAccountFlags(personalType, type, user);
    }

    public Observable<User> loadUser() {
        return UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId());
    }

    public Observable<BaseResponse<String>> uploadUserAvatar(long logId, User user, File file) {
        // logId, the user and the image file are forwarded unchanged to uploadAvatar.
        return uploadAvatar(logId, user, file);
    }
}
