package cn.com.braletor.health.doctor.kt.presenter

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Hands messages sent from any thread to a view on the main thread. The view is held weakly, so a
 * pending message does not keep a closed screen alive; messages for a collected view are dropped.
 */
class MessageHandler(view: MessageHandlerView) : Handler(Looper.getMainLooper()) {

    private val viewRef = WeakReference(view)

    override fun handleMessage(msg: Message) {
        viewRef.get()?.handleMessage(msg)
    }
}
