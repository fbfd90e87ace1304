/*
 * Model for the account and security screen, which reads the latest user id kept in preferences
 * and loads that user from local user storage.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import io.reactivex.Observable;

/**
 * 账号与安全页面
 */

public class AccountSecurityModel extends ApiBaseModel {

    public Observable<User> loadCurrentUser() {
        return UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId());
    }
}
