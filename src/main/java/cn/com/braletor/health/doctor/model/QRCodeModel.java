/*
 * Loads a user from local storage by an id the caller supplies, rather than by the stored latest
 * id.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import io.reactivex.Observable;

public class QRCodeModel extends ApiBaseModel {

    public Observable<User> loadUserById(long userId) {
        return UserStorage.getInstance().loadByKey(userId);
    }
}
