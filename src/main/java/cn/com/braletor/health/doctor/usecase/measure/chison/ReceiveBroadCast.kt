/*
 * Listens for two broadcast actions and turns an image-saved broadcast carrying a non-empty path
 * extra into an EventChison posted on RxBus; cine-loop broadcasts are accepted but ignored.
 */
package cn.com.braletor.health.doctor.usecase.measure.chison

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.EventChison

class ReceiveBroadCast : BroadcastReceiver() {

    companion object {
        const val ACTION_SAVE_IMAGE = "BROADCAST_SAVE_IMAGE"
        const val ACTION_SAVE_CINEMA = "BROADCAST_SAVE_CINEMA"

        /**
         * Creates, registers and returns the receiver, so the caller holds the instance it needs
         * to unregister.
         */
        fun register(context: Context) = ReceiveBroadCast().apply {
            val filter = IntentFilter()
            filter.addAction(ACTION_SAVE_IMAGE)
            filter.addAction(ACTION_SAVE_CINEMA)
            context.registerReceiver(this, filter)
        }
    }

    /**
     * A null intent or any other action matches no branch and does nothing; the empty check is
     * what makes the !! hold.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            ACTION_SAVE_IMAGE -> {
                val path = intent.getStringExtra("path")
                if (!TextUtils.isEmpty(path)) {
                    RxBus.post(EventChison(path!!))
                }
            }

            ACTION_SAVE_CINEMA -> {
                // Saved cine loops are not handled.
            }
        }
    }

}
