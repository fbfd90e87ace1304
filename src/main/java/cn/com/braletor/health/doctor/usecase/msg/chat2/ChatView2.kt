/*
 * Lists what the chat presenter asks of its screen: replacing, prepending, appending or updating
 * shown messages, ending a pull refresh, and showing the local and target users.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import cn.com.braletor.health.doctor.storage.bean.ChatMsg
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.view.base.BaseView

interface ChatView2 : BaseView {

    fun prependMessages(chatMsgs: List<ChatMsg>?)
    fun appendMessages(chatMsgs: List<ChatMsg>?)
    fun replaceMessages(chatMsgs: List<ChatMsg>?)
    fun updateMessages(chatMsgs: List<ChatMsg>?)
    fun finishRefreshing()
    fun bindUser(user: User?)
    fun showUserInfo(target: User?)

}
