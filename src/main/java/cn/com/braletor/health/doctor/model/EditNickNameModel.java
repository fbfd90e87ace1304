/*
 * Model for the edit-nickname screen. It loads the current user from local storage by the latest
 * user id in preferences, and sends a nickname change for a given user through an inherited update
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
 * 编辑昵称
 */

public class EditNickNameModel extends ApiBaseModel {

    /**
     * The nickname comes first, then the user, matching the order updateAccountNick takes.
     */
    public Observable<BaseResponse<String>> updateNickName(String nickName, User currentUser) {
        return updateAccountNick(nickName, currentUser);
    }

    /**
     * The preference user id is used as the storage key, as in the address model.
     */
    public Observable<User> loadCurrentUser() {
        return UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId());
    }
}
