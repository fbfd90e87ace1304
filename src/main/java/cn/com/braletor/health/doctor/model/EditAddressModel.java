/*
 * Model for the edit-address screen. It loads the current user from local storage by the latest
 * user id in preferences, and sends an address change for a given user through an inherited update
 * call.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import io.reactivex.Observable;

/**
 * 编辑地址
 */

public class EditAddressModel extends ApiBaseModel {

    /**
     * The new value comes first, then the user, matching the order updateAccountField takes.
     */
    public Observable<BaseResponse<String>> updateAddress(String newAddress, User currentUser) {
        return updateAccountField(newAddress, currentUser);
    }

    /**
     * Same lookup as the other models: the preference user id is the storage key.
     */
    public Observable<User> loadCurrentUser() {
        return UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId());
    }
}
