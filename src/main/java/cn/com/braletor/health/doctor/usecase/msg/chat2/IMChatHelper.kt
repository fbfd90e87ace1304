/*
 * Lets chat input code reach its screen: views, activity and text field, tool panel switching by
 * an int type, keyboard changes and hiding, and callbacks for send status or new messages.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.app.Activity
import android.view.View
import android.widget.EditText

import cn.com.braletor.health.doctor.storage.bean.ChatMsg

interface IMChatHelper {

    fun getChatToolViewAnimator(): View?
    fun getActivity(): Activity?
    fun getEditText(): EditText?
    fun showToolPanel(type:Int)
    fun switchToolPanel(type:Int)
    var currentType: Int
    fun onKeyboardVisibilityChanged(visible: Boolean, keyboardHeight: Int)
    fun onSendStatusChanged(chatMsg: ChatMsg?)
    fun onNewMessage(chatMsg: ChatMsg?)
    fun hideKeyboard()

}
