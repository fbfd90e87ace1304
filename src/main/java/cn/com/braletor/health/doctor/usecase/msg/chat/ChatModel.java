package cn.com.braletor.health.doctor.usecase.msg.chat;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import io.reactivex.Observable;

/**
 * The chat's users and read marks; everything else comes from BusinessBaseModel.
 */
public class ChatModel extends BusinessBaseModel {

    /**
     * The stored user; fetched from the server (and stored) first when forceRemote is set or
     * when the user is not stored yet.
     */
    public Observable<User> getUserInfo(long userId, boolean forceRemote) {
        Observable<User> remote = syncUserGiven(userId).concatMap(response -> UserStorage.getInstance().loadByKey(userId));
        return forceRemote ? remote : UserStorage.getInstance().loadByKey(userId).switchIfEmpty(remote);
    }

    /** Marks the conversation with the user read, here and on the server. */
    public Observable<BaseResponse<String>> markMsgsRead(long targetUserId) {
        return ChatMsgStorage.getInstance().updateReadFlag(targetUserId, true)
                .concatMap(done -> apiService.markOfflineMessagesRead(targetUserId));
    }
}
