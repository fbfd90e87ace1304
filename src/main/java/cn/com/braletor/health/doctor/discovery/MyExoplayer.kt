package cn.com.braletor.health.doctor.discovery

import android.net.Uri
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * The one video player the full-screen screen and the floating window share. release() drops it,
 * and the next getInstance() makes a new one.
 */
class MyExoplayer private constructor() {

    val player = SimpleExoPlayer(PiPiApplicationProxy.context())

    var mediaUrl: String? = null
        private set

    fun playUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        mediaUrl = url
        player.prepare(Uri.parse(url))
    }

    fun release() {
        player.release()
        if (instance === this) {
            instance = null
        }
    }

    companion object {
        private var instance: MyExoplayer? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): MyExoplayer {
            return instance ?: MyExoplayer().apply { instance = this }
        }

        /** Keeps the current player (and what it has loaded) for the next screen that shows it. */
        @JvmStatic
        fun obtainInstance(): MyExoplayer = getInstance()

        @JvmStatic
        val sharedPlayer: SimpleExoPlayer
            get() = getInstance().player

        @JvmStatic
        fun pause() {
            sharedPlayer.playWhenReady = false
        }

        @JvmStatic
        fun play() {
            sharedPlayer.playWhenReady = true
        }
    }
}
