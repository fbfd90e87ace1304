/*
 * Drives one chat screen: it loads both users' profiles, fills an in-memory message list from
 * local storage (oldest first) and keeps it in step with storage changes, and builds and sends
 * outgoing text, image and voice messages. readArguments must run before startChat, since every
 * query uses targetUserId. startChat loads the newest page and then registers storageObserver,
 * which reloads the list on each storage change. loadMoreMessages prepends older pages, and
 * onDestroyView unregisters the observer. Storage results are observed on the main thread, where
 * messages is changed and passed to the view.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat;

import android.os.Bundle;

import cn.com.braletor.health.doctor.constant.Size;
import cn.com.braletor.health.doctor.network.socket.TcpSocketManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.util.BitmapUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.MyVoiceRecorder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatPresenter extends BasePresenter<ChatView> {

    /**
     * Page size for loadMoreMessages and the minimum reload size in storageObserver.
     */
    private final int pageSize = 20;
    private ChatModel chatModel = new ChatModel();

    private long targetUserId;

    /**
     * Shared list handed to the view. It is kept oldest-first because each query returns
     * newest-first and is reversed before use.
     */
    private List<ChatMsg> messages = new ArrayList<>();

    private User selfUser;
    private User targetUser;

    public ChatPresenter(ChatView view) {
        super(view);
    }

    public void startChat() {
        loadUserInfo();
        // Syncs pending messages, marks this conversation read locally, then reads the newest 20.
        // Whether that returns rows, nothing or an error, the list is reset and shown and
        // storageObserver is registered, so later storage changes refresh it.
        ChatMsgStorage.getInstance()
                .syncMsgsBeforeNow()
                .concatMap((moTimes) -> ChatMsgStorage.getInstance().updateReadFlag(targetUserId, true))
                .concatMap((msgs) -> ChatMsgStorage.getInstance().queryMsgsPageDesc(targetUserId, 0, 20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty((observer) -> {
                    messages.clear();
                    view.showMessages(messages, 0);
                    ChatMsgStorage.getInstance().registerObserver(storageObserver);
                    observer.onComplete();
                })
                .subscribe(new SimpleObserver<List<ChatMsg>>(false, (msgs) -> {
                    messages.clear();
                    Collections.reverse(msgs);
                    messages.addAll(msgs);
                    view.showMessages(messages, msgs.size());

                    ChatMsgStorage.getInstance().registerObserver(storageObserver);
                },
                (e) -> {
                    messages.clear();
                    view.showMessages(messages, 0);
                    ChatMsgStorage.getInstance().registerObserver(storageObserver);
                }));

        // This read mark through chatModel starts straight away and does not wait for the storage
        // chain above.
        markAsRead();
    }

    /**
     * Stores the message locally, subscribing to the save without handling its result or error,
     * then hands the message to the TCP socket manager.
     */
    public void saveAndSendMessage(ChatMsg msg) {
        //保存到本地
        ChatMsgStorage.getInstance().save(msg).subscribe();

        //发送到服务器
        TcpSocketManager.getInstance().sendMsg(msg);
    }

    public void sendImage(String path) {
        // The attachment id is the local file path. Size, width and height are filled only when
        // the file exists, and width and height only when its dimensions can be read.
        Attachment attachment = new Attachment();
        attachment.setId(path);
        attachment.setType((byte) 1);
        attachment.setHeard(true);
        attachment.setCreated(new Date());
        attachment.setUserId(PreferenceUtil.getLatestUserId());
        attachment.setExtensionName(".jpg");
        attachment.setModule((byte) 1);
        attachment.setLocalPath(path);
        File file = new File(path);
        if (FileUtil.fileExists(file)) {
            attachment.setSize(file.length());
            Size size = BitmapUtil.readImageSize(file);
            if (size != null) {
                Attachment.ExtraData extraData = new Attachment.ExtraData();
                extraData.setWidth(size.getWidth());
                extraData.setHeight(size.getHeight());
                attachment.setExtraData(extraData);
            }
        }
        // Content type 2 is the code that ChatMsgAdapter maps to the image row.
        sendMessage((byte) 2, attachment);
    }

    public void sendText(String text) {
        sendMessage((byte) 1, text);
    }

    public void sendVoice(String path, long mediaLength) {
        Attachment attachment = new Attachment();
        attachment.setId(path);
        attachment.setType((byte) 2);
        attachment.setHeard(true);
        attachment.setCreated(new Date());
        attachment.setUserId(PreferenceUtil.getLatestUserId());
        attachment.setExtensionName("." + MyVoiceRecorder.getAudioFormat());
        // File.length returns 0 for a missing file, so a missing recording is still sent, with
        // size 0.
        attachment.setSize(new File(path).length());
        attachment.setModule((byte) 1);
        attachment.setLocalPath(path);
        Attachment.ExtraData extraData = new Attachment.ExtraData();
        // Integer division drops the remainder: a mediaLength of 4500 is stored as 4.
        extraData.setMediaLength((int) (mediaLength / 1000));
        attachment.setExtraData(extraData);
        // Code 3 is shown as a voice row by ChatMsgAdapter.
        sendMessage((byte) 3, attachment);
    }

    public String getPeerHealthRecordId() {
        return targetUser == null ? null : targetUser.getHealthRecordId();
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    /**
     * Without extras, targetUserId stays 0, and every later query runs against that id.
     */
    public void readArguments(Bundle extras) {
        if (extras != null) {
            targetUserId = extras.getLong("extra_user_id");
        }
    }

    @Override
    public void onDestroyView() {
        // Stops storage-change reloads once the view is gone, since storageObserver calls into
        // view.
        ChatMsgStorage.getInstance().unregisterObserver(storageObserver);
        super.onDestroyView();
    }

    /**
     * Reloads enough of the newest rows to cover everything already held, so pages pulled in by
     * loadMoreMessages are not dropped. With 45 messages held it asks for 45; with 8 it asks for
     * pageSize, 20. A result replaces the list wholesale, and an empty result or an error leaves
     * it unchanged.
     */
    private DataObserver storageObserver = (type) -> {
        int size = messages.size();
        size = size <= pageSize ? pageSize : size;
        ChatMsgStorage.getInstance()
                .queryMsgsPageDesc(targetUserId, 0, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(Observer::onComplete)
                .subscribe(new SimpleObserver<>(false,
                        (msgs) -> {
                            messages.clear();
                            Collections.reverse(msgs);
                            messages.addAll(msgs);
                            view.showMessages(messages, msgs.size());
                        }));
    };

    /**
     * Uses the current list length as the offset, so the next older page starts right after what
     * is held: holding 40, it reads rows 40–59 of the newest-first order. The view gets
     * onLoadMoreDone on error or on completion, including an empty page completed through
     * switchIfEmpty.
     */
    public void loadMoreMessages() {
        /**
         * list 倒序排列，前端自己翻转
         */
        ChatMsgStorage.getInstance()
                .queryMsgsPageDesc(targetUserId, messages.size(), pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(Observer::onComplete)
                .subscribe(new SimpleObserver<List<ChatMsg>>(false,
                        (list) -> {
                            Collections.reverse(list);
                            // Older messages go to the front, and the count passed to showMessages
                            // is the number just prepended.
                            messages.addAll(0, list);

                            view.showMessages(messages, list.size());
                        }, (exception) -> {
                            view.onLoadMoreDone();
                        }, () -> {
                            view.onLoadMoreDone();
                        }));
    }

    private void loadUserInfo() {
        // Fetches and shows the current user first, then requests the peer. An empty result or an
        // error on the self lookup is replaced by the peer lookup, and each emitted user is
        // concatMapped into a peer fetch. As a result, the peer is requested whether the self
        // lookup succeeds, is empty or fails.
        chatModel.getUserInfo(PreferenceUtil.getLatestUserId(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((user) -> {
                    selfUser = user;
                    view.showSelfUser(user);
                    return user;
                })
                .observeOn(Schedulers.io())
                .switchIfEmpty(chatModel.getUserInfo(targetUserId, false))
                .onErrorResumeNext(chatModel.getUserInfo((Long) targetUserId, false))
                .concatMap((user) -> chatModel.getUserInfo(targetUserId, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<User>(false,
                        (user) -> {
                            targetUser = user;
                            view.showPeerUser(user);
                        }));
    }

    private void sendMessage(byte contentType, Object content) {
        // Builds an outgoing message addressed to targetUserId, marked as read, with send status 0
        // and fromMe true, so ChatMsgAdapter draws it on the self side.
        ChatMsg msg = new ChatMsg();
        msg.setContentType(contentType);
        msg.setSendStatus((byte) 0);
        msg.setTime(new Date());
        msg.setFromMe(true);
        msg.setTargetId(targetUserId);
        msg.setTargetType((byte) 1);
        msg.setReaded(true);
        // 1 is text; every other content type carries an attachment
        if (contentType != 1) {
            msg.setAttachment((Attachment) content);
        } else {
            msg.setText((String) content);
        }

        saveAndSendMessage(msg);
    }

    private void markAsRead() {
        chatModel.markMsgsRead(targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(false));
    }

}
