/*
 * Drives a one-to-one chat screen: loads both users, pages stored messages, and builds, stores and
 * sends outgoing ones. Message lists are read from ChatMsgStorage on the io scheduler and reach
 * the view on the main thread, oldest first. readExtras must set targetId before loadInitialMsgs,
 * because every query and every sent message uses it. messageOffset then counts the stored
 * messages already shown, so loadMoreChatMsgs continues where the last page ended. Each send
 * method builds a ChatMsg through buildAndSend, and sendMessage stores it, posts a copy on the bus
 * and sends it over TCP.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.os.Bundle
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.event.EventChatMsg
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.network.socket.TcpSocketManager
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Attachment
import cn.com.braletor.health.doctor.storage.bean.ChatMsg
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage
import cn.com.braletor.health.doctor.usecase.msg.chat.ChatModel
import cn.com.braletor.health.doctor.util.BitmapUtil
import cn.com.braletor.health.doctor.util.EncryptUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.MyVoiceRecorder

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * Rows per storage page, and the usual step by which messageOffset grows.
 */
private const val PAGE_SIZE = 20

class ChatPresenter2(view:ChatView2) : JobBasePresenter<ChatView2>(view) {

    private val chatModel = ChatModel()
    var targetId:Long = 0
    private var selfUser: User? = null
    private var targetUser: User? = null
    /**
     * Number of messages already shown, used as the offset of the next older page.
     */
    var messageOffset: Int = 0

    private fun loadTargetInfo() {
        // Refreshes the target's details from the server; the emitted list is not read here.
        chatModel.syncUserGiven(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<List<BaseUser>>(false))
    }

    /**
     * Loads the local user and binds it on the main thread, then always continues to the target
     * user. An empty or failing self lookup falls back to the target lookup, and concatMap maps
     * each item to a fresh target lookup. The last target user is stored and shown on the main
     * thread.
     */
    private fun loadUsers() {
        chatModel.getUserInfo(PreferenceUtil.getLatestUserId(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    selfUser = it
                    view.bindUser(selfUser)
                    it
                }
                .observeOn(Schedulers.io())
                .switchIfEmpty(chatModel.getUserInfo(targetId, false))
                .onErrorResumeNext(chatModel.getUserInfo(targetId, false))
                .concatMap {
                    chatModel.getUserInfo(targetId, false)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver<User>(false, Consumer<User> { others ->
                    targetUser = others
                    view.showUserInfo(others)
                }))
    }

    /**
     * Content type 1 is text, 2 image, 3 voice and 6 JSON, matching the send methods below. A new
     * message starts with sendStatus 0 and targetType 1, and it is marked read because it is our
     * own.
     */
    private fun  buildAndSend(contentType: Byte, content: Any?){
        val msg = ChatMsg()
        msg.contentType = contentType
        msg.sendStatus = 0.toByte()
        msg.time = Date()
        msg.isFromMe = true

        msg.targetId = targetId
        msg.targetType = 1.toByte()

        msg.isReaded = true

        // Text and JSON messages carry a string, the rest an attachment
        when (contentType) {
            1.toByte() -> {
                msg.text = content as String
            }
            6.toByte() -> {
                msg.text = content as String
            }
            else -> {
                // Any type other than 1 or 6 needs an Attachment here, or the cast throws
                // ClassCastException.
                msg.attachment = content as Attachment
            }
        }

        sendMessage(msg)
    }

    fun sendText(text:String) {
        buildAndSend(1.toByte(), text)
    }

    fun sendVoice(path: String?, durationMs: Long) {
        val attachment = Attachment()
        attachment.id = path
        attachment.type = 2.toByte()
        attachment.isHeard = true
        attachment.created = Date()
        attachment.userId = PreferenceUtil.getLatestUserId()
        // The extension follows the recorder's audio format.
        attachment.extensionName = "." + MyVoiceRecorder.getAudioFormat();
        attachment.size = File(path).length();
        attachment.module = 1.toByte()
        attachment.localPath = path

        val data = Attachment.ExtraData()
        // Stores whole seconds, truncated: 2500 ms gives 2.
        data.mediaLength = (durationMs / 1000).toInt()
        attachment.extraData = data

        buildAndSend(3.toByte(), attachment);
    }

    // First 8 characters of the MD5 of both user ids added together
    fun getSessionId():String? {
        // Returns null until loadUsers has stored both users.
        if (selfUser != null && targetUser != null) {
            val encrypt = EncryptUtil.MD5.encrypt((selfUser!!.userId + targetUser!!.userId).toString())
            val substring = encrypt.substring(0, 8)
            return substring
        }
        return null
    }

    fun getHealthRecordId() : String? {
        return (targetUser?.healthRecordId)
    }

    fun readExtras(bundle: Bundle?) {
        bundle?.run {
            // A null bundle leaves targetId unchanged, 0 by default.
            targetId = bundle.getLong("extra_user_id")
        }
    }

    fun loadMoreChatMsgs() {
        // Storage returns rows newest first, so they are reversed to oldest first before being
        // prepended above the current list. Example: after a first page of 20, offset 20 fetches
        // the next 20 older messages.
        ChatMsgStorage.getInstance()
                .queryMsgsPageDesc(targetId, messageOffset, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(ObservableSource<List<ChatMsg>> { observer -> observer.onComplete() })
                .subscribe(
                        SimpleObserver<List<ChatMsg>>(false,
                        Consumer<List<ChatMsg>> {
                                chatMsgs ->
                            Collections.reverse(chatMsgs)

                            chatMsgs?.run {
                                if (this.isNotEmpty()) messageOffset += this.size
                            }
                            view.prependMessages(chatMsgs)
                            view.finishRefreshing()
                        },
                        Consumer<Throwable> {
                            // Data, error and completion each end the refresh, so the indicator
                            // stops on every outcome.
                            view.finishRefreshing()
                        },
                        Action {
                            view.finishRefreshing()
                        }))
    }

    fun loadInitialMsgs() {
        // Syncs pending messages, marks the target's messages read, then reads the newest page.
        // The concatMap chain keeps this order, so the page includes synced messages already
        // flagged read.
        loadUsers()
        ChatMsgStorage.getInstance()
                .syncMsgsBeforeNow()
                .concatMap {
                    ChatMsgStorage.getInstance().updateReadFlag(targetId, true)
                }
                .concatMap {
                    ChatMsgStorage.getInstance().queryMsgsPageDesc(targetId, 0, PAGE_SIZE)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(object: ObservableSource<List<ChatMsg>> {
                    override fun subscribe(observer: Observer<in List<ChatMsg>>) {
                        // An empty result still clears the screen by showing an empty list.
                        view.replaceMessages(ArrayList<ChatMsg>())
                        observer.onComplete()
                    }

                })
                .subscribe(SimpleObserver<List<ChatMsg>>(false, Consumer<List<ChatMsg>> {
                    chatMsgs ->
                    Collections.reverse(chatMsgs)
                    chatMsgs?.run {
                        if(isNotEmpty()) messageOffset += chatMsgs.size
                    }

                    view.replaceMessages(chatMsgs)
                },
                Consumer<Throwable> {
                    // An error also shows an empty list.
                    view.replaceMessages(ArrayList<ChatMsg>())
                }))
        loadTargetInfo()
    }

    fun sendMessage(msg: ChatMsg?) {
        // Null messages are ignored. The bus gets a copy made by cloneTo, while the original goes
        // to storage and to the socket.
        if (msg == null) return
        ChatMsgStorage.getInstance()
                .insert(msg)
                .subscribe()
        val msgNew = ChatMsg()
        msg.cloneTo(msgNew)
        RxBus.post(EventChatMsg(1, msgNew))
        TcpSocketManager.getInstance().sendChatMsg(msg)
    }

    fun sendImage(path: String?) {
        val attachment = Attachment()
        attachment.id = path
        attachment.type = 1.toByte()
        attachment.isHeard = true
        attachment.created = Date()
        attachment.userId = PreferenceUtil.getLatestUserId()
        attachment.extensionName = ".jpg"
        attachment.module = 1.toByte()
        attachment.localPath = path

        val file = File(path)
        // Size and dimensions are set only when the file exists; an image size that cannot be read
        // leaves extraData unset.
        if (FileUtil.fileExists(file)) {
            attachment.size = file.length()
            val size = BitmapUtil.readImageSize(file)
            if (size != null) {
                val data = Attachment.ExtraData()
                data.width = size.width
                data.height = size.height
                attachment.extraData = data
            }
        }

        buildAndSend(2.toByte(), attachment)
    }

    fun sendJson(str:String) {
        // Sends the string as content type 6, stored in text like a plain message.
        buildAndSend(6.toByte(), str)
    }

}
