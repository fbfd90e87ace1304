/*
 * Callbacks that ChatPresenter makes on the main thread: the full message list with the count of
 * newly loaded rows, both users' profiles, and the end of a load-more.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface ChatView extends BaseView {

    void showMessages(List<ChatMsg> messages, int count);

    void showPeerUser(@Nullable User peerUser);

    void showSelfUser(User selfUser);

    void onLoadMoreDone();
}
