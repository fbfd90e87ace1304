package cn.com.braletor.health.doctor.kt.presenter

import android.os.Message

/**
 * A screen that handles the messages its MessageHandler receives on the main thread.
 */
interface MessageHandlerView {
    fun handleMessage(msg: Message?)
}
