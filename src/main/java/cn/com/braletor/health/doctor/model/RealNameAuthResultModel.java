/*
 * Reads the cached user for the latest user id in preferences, so the auth result screen can show
 * that user's state.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import io.reactivex.Observable;

public class RealNameAuthResultModel extends ApiBaseModel {

    public Observable<User> loadUser() {
        return UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId());
    }
}
