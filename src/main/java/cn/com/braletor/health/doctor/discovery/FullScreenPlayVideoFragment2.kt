/*
 * Shows a full-screen video page drawn into a TextureView and driven by the player that
 * MyExoplayer holds, which is shared with the floating window that FloatWindowManager shows. The
 * companion's entry points check the network, release earlier playback and open this fragment
 * through SensorStartActivity with either a url or a toLarge flag. acceptArguments reads these
 * back before onViewInit starts playback and attaches the texture view. Player analytics callbacks
 * then drive the UI: they switch between play and pause, show the loading and error views, and
 * start or stop a once-a-second handler loop that refreshes progress and auto-hides the
 * controller. Back releases the player, while the small-window button hands it on to the floating
 * window.
 */
package cn.com.braletor.health.doctor.discovery

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.kt.activity.SensorStartActivity
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.util.NetworkUtil

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.ui.TimeBar

import java.io.IOException

import kotlin.math.min

import kotlinx.android.synthetic.main.fragment_play_video_full_screen2.*

class FullScreenPlayVideoFragment2 : SimpleFragment(), ExoAnalyticsListener {

    // Filled from the "contentPosition" argument, which is 0 when absent.
    private var contentPosition = 0L

    // Time of the last touch on the controls. The progress loop hides the controller once more
    // than 3000 ms have passed since then.
    private var lastInteractionTime: Long = 0

    // Main-thread handler that runs the TIME_PROGRESS loop. Each message refreshes the position
    // text and time bar and posts the next message 1000 ms later, but only while the player is
    // ready and set to play. Pausing, buffering or reaching the end therefore stops the loop until
    // onPlayerStateChanged restarts it. Every removeCallbacksAndMessages(null) call in the class
    // cancels this loop. Returning true marks the message as handled.
    private val uiHandler = Handler(Looper.getMainLooper(), Handler.Callback {
        if (it == null) {
            return@Callback true
        }
        when (it.what) {
            TIME_PROGRESS -> if (MyExoplayer.sharedPlayer.playWhenReady && MyExoplayer.sharedPlayer.playbackState == Player.STATE_READY) {
                // hide the controller after 3 seconds without interaction
                if (System.currentTimeMillis() - lastInteractionTime > 3 * 1000) {
                    controllerRootView.visibility = View.GONE
                }
                // currentPosition is in milliseconds, and dividing by 1000 gives whole seconds for
                // formatTime, for example 65400 ms becomes 65, which becomes "01:05".
                val p = MyExoplayer.sharedPlayer.currentPosition / 1000
                exo_position.text = p.formatTime()
                exo_progress.setPosition(MyExoplayer.sharedPlayer.currentPosition)
                exo_progress.setBufferedPosition(MyExoplayer.sharedPlayer.bufferedPosition)
                it.target.sendEmptyMessageDelayed(TIME_PROGRESS, 1000)
            }
        }
        true
    })

    companion object {

        private const val TIME_PROGRESS = 1

        @JvmStatic
        fun launch(context: Context, url: String) {

            if (!NetworkUtil.isNetworkAvailable()) {
                AlertDialog.Builder(context)
                        .setMessage("网络未连接，请检查网络")
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", null)
                        .create().show()
                return
            }
            if (NetworkUtil.isWifiConnected()) {
                val bundle = Bundle()
                bundle.putString("url", url)
                MyExoplayer.getInstance().release()
                FloatWindowManager.getInstance().release()
                SensorStartActivity.launchFromContextWithExtras(context, FullScreenPlayVideoFragment2::class.java, bundle)
            } else {
                AlertDialog.Builder(context)
                        .setMessage("您当前处于非WI-FI状态,是否使用流量播放")
                        .setPositiveButton("确定") { dialog, which ->
                            val bundle = Bundle()
                            bundle.putString("url", url)
                            MyExoplayer.getInstance().release()
                            FloatWindowManager.getInstance().release()
                            SensorStartActivity.launchFromContextWithExtras(context, FullScreenPlayVideoFragment2::class.java, bundle)
                        }
                        .setNegativeButton("取消", null)
                        .create().show()
            }
        }

        @JvmStatic
        fun launchFullScreen(context: Context) {
            val bundle = Bundle()
            MyExoplayer.obtainInstance()
            bundle.putBoolean("toLarge", true)
            FloatWindowManager.getInstance().release()
            SensorStartActivity.launchFromContextWithExtras(context, FullScreenPlayVideoFragment2::class.java, bundle)
        }

    }

    // Formats whole seconds as zero-padded minutes and seconds, for example 125 gives m = 2 and s
    // = 5, so "02:05". Minutes are not folded into hours, so 6000 gives "100:00". A null receiver
    // yields "00:00".
    private fun Long?.formatTime(): String {
        if (this == null) {
            return "00:00"
        }
        val m = this / 60
        val s = this % 60
        return (if (m >= 10) m.toString() else "0$m") + ":" + if (s >= 10) s.toString() else "0$s"
    }


    // Builds an intent for this app's system details page, which the small-window dialog sends the
    // user to for the float-window permission. The intent form depends on the SDK level, and
    // FLAG_ACTIVITY_NEW_TASK is added before startActivity.
    private fun openAppSettings(context: Context) {

        val intent = Intent()

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"

            intent.data = Uri.fromParts("package", context.packageName, null)

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {

            intent.action = Intent.ACTION_VIEW

            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")

            intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)

        }

        startActivity(intent)

    }

    // Fits the video inside the screen while keeping its aspect ratio, by taking the smaller of
    // the two scale factors. For example, a 1080x1920 screen and a 1280x720 video give ratios
    // 0.84375 and about 2.67; the smaller, 0.84375, sizes the texture view to 1080x607. Returns
    // unchanged when the fragment is not attached.
    private fun adjustVideoSize(screenWidth: Int, screenHeight: Int, videoWidth: Int, videoHeight: Int) {
        if (!isAdded) return
        val layoutParams = textureView.layoutParams
        val ratio = min(screenWidth * 1.0f / videoWidth * 1.0f, screenHeight * 1.0f / videoHeight * 1.0f)
        layoutParams.width = (videoWidth * ratio).toInt()
        layoutParams.height = (videoHeight * ratio).toInt()
        textureView.layoutParams = layoutParams
    }

    // Set only by enterSmallWindow after the floating window is shown. onPause checks it so that
    // pauses caused by leaving for the small window skip the obtainInstance call.
    private var enteredSmallWindow = false

    private fun setupClickListeners() {
        // Play resumes only from READY; from ENDED it only seeks to the default position. In other
        // states, such as buffering or idle, a tap just records the interaction. viewSwitcher
        // child 1 is shown while playing and child 0 while paused or ended, matching
        // onPlayerStateChanged.
        exo_play.setOnClickListener {
            lastInteractionTime = System.currentTimeMillis()
            if (MyExoplayer.sharedPlayer.playbackState == Player.STATE_READY) {
                MyExoplayer.getInstance().player.playWhenReady = true
                viewSwitcher.displayedChild = 1
            } else if (MyExoplayer.sharedPlayer.playbackState == Player.STATE_ENDED) {
                MyExoplayer.getInstance().player.seekToDefaultPosition()
                viewSwitcher.displayedChild = 1
            }
        }
        exo_pause.setOnClickListener {
            lastInteractionTime = System.currentTimeMillis()
            MyExoplayer.getInstance().player.playWhenReady = false
            viewSwitcher.displayedChild = 0
        }

        // Retries with the argument url and falls back to MyExoplayer's mediaUrl, which covers
        // pages opened by launchFullScreen without a url. With neither, the tap is ignored.
        reLoad.setOnClickListener {
            if (url.isNullOrEmpty()) {
                url = MyExoplayer.getInstance().mediaUrl
            }
            if (url.isNullOrEmpty()) {
                return@setOnClickListener
            }
            MyExoplayer.getInstance().playUrl(url)
            MyExoplayer.getInstance().player.playWhenReady = true
        }
        exo_progress.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar?, position: Long) {
                lastInteractionTime = System.currentTimeMillis()
            }

            override fun onScrubMove(timeBar: TimeBar?, position: Long) {
                lastInteractionTime = System.currentTimeMillis()
            }

            // Cancels the progress loop first so a pending tick cannot overwrite the dropped
            // position before the seek lands. The labels jump to the scrub position at once. The
            // loop restarts only when onPlayerStateChanged next reports READY while playing.
            override fun onScrubStop(timeBar: TimeBar?, position: Long, canceled: Boolean) {
                lastInteractionTime = System.currentTimeMillis()
                uiHandler.removeCallbacksAndMessages(null)
                exo_position.text = (position / 1000).formatTime()
                exo_progress.setPosition(position)
                MyExoplayer.getInstance().player.seekTo(position)
            }
        })
        // Tapping anywhere on the page shows the controller and restarts the 3-second hide timer.
        rootLayout.setOnClickListener {
            lastInteractionTime = System.currentTimeMillis()
            controllerRootView.visibility = View.VISIBLE
        }
        close.setOnClickListener {
            onBackPressed()
        }
        smallWindowPlay.setOnClickListener {
            enterSmallWindow()
        }
    }

    // When float permission is granted, this detaches the video surface from the shared player,
    // sets enteredSmallWindow, shows the floating window with the application context and closes
    // the page without releasing the player. Otherwise it shows a dialog whose positive button
    // opens the app's settings page.
    private fun enterSmallWindow() {
        if (FloatWindowManager.checkFloatPermission(context)) {
            MyExoplayer.obtainInstance()
            MyExoplayer.sharedPlayer.clearVideoSurface()
            enteredSmallWindow = true
            FloatWindowManager.getInstance().show(PiPiApplicationProxy.context())
            finish()
        } else {
            AlertDialog.Builder(context).also {
                it.setTitle("提示")
                it.setMessage("画中画模式需要打开App悬浮窗权限")
                it.setPositiveButton("去打开") { dialog, which ->
                    openAppSettings(context!!)
                }
                it.setNegativeButton("取消", null)
            }.create().show()
        }
    }

    private var toLarge = false

    private var url: String? = null

    // Reads the keys written by launch ("url") and launchFullScreen ("toLarge"). Missing keys give
    // null, false and 0.
    override fun acceptArguments(arguments: Bundle) {
        super.acceptArguments(arguments)
        url = arguments.getString("url")
        toLarge = arguments.getBoolean("toLarge")
        contentPosition = arguments.getLong("contentPosition")
    }

    // Releases the shared player before closing, unlike enterSmallWindow; the close button also
    // goes through here. Returns true to mark the back press handled.
    override fun onBackPressed(): Boolean {
        MyExoplayer.getInstance().release()
        finish()
        return true
    }


    override fun onCreateLayoutRes() = R.layout.fragment_play_video_full_screen2

    // Starts the 3-second hide timer, starts the url if one was passed, and registers this
    // fragment for player events before attaching the surface. playWhenReady is set only once the
    // texture view is attached: immediately if its surface already exists, otherwise from
    // onSurfaceTextureAvailable.
    override fun onViewInit(view: View) {
        lastInteractionTime = System.currentTimeMillis()
        translucentStatusBar()
        setupClickListeners()

        if (!TextUtils.isEmpty(url)) {
            MyExoplayer.getInstance().playUrl(url!!)
        }
        MyExoplayer.getInstance().player.addAnalyticsListener(this)
        if (textureView.isAvailable) {
            MyExoplayer.getInstance().player.setVideoTextureView(textureView)
            MyExoplayer.getInstance().player.playWhenReady = true
        } else {
            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

                }

                // Returning true lets the TextureView release the SurfaceTexture when it is
                // destroyed.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                    return true
                }

                override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                    MyExoplayer.getInstance().player.setVideoTextureView(textureView)
                    MyExoplayer.getInstance().player.playWhenReady = true
                }

            }
        }

    }

    // Shows the error view and stops the progress loop so the labels freeze at the failure point.
    override fun onPlayerError(eventTime: AnalyticsListener.EventTime?, error: ExoPlaybackException?) {
        super.onPlayerError(eventTime, error)
        errorMsg?.visibility = View.VISIBLE
        uiHandler.removeCallbacksAndMessages(null)
    }

    // Refits the texture view whenever the decoded video size changes. A missing context passes 0
    // for both screen sizes.
    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime?, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        super.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
        if (!isAdded) return
        adjustVideoSize(context?.resources?.displayMetrics?.widthPixels ?: 0, context?.resources?.displayMetrics?.heightPixels ?: 0, width, height)
    }

    // The duration is set here because it is only read on the first rendered frame, for example
    // 95000 ms becomes "01:35" and the time bar length.
    override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime?, surface: Surface?) {
        super.onRenderedFirstFrame(eventTime, surface)
        exo_duration.text = (MyExoplayer.sharedPlayer.duration / 1000).formatTime()
        exo_progress.setDuration(MyExoplayer.sharedPlayer.duration)
    }

    // Rotation swaps the screen width and height, so the video is refit from the current format's
    // size. Without a video format nothing happens.
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        MyExoplayer.getInstance().player.videoFormat ?: return
        val height = MyExoplayer.getInstance().player.videoFormat!!.height
        val width = MyExoplayer.getInstance().player.videoFormat!!.width
        adjustVideoSize(context?.resources?.displayMetrics?.widthPixels ?: 0, context?.resources?.displayMetrics?.heightPixels ?: 0, width, height)
    }

    // Stops the progress loop and unregisters this fragment from the shared player so later events
    // do not reach the destroyed views. The player itself is not released here.
    override fun onDestroyView() {
        super.onDestroyView()
        uiHandler.removeCallbacksAndMessages(null)
        MyExoplayer.getInstance().player.removeAnalyticsListener(this)
    }

    // IDLE stops the loop. BUFFERING shows the loading view. READY hides the loading and error
    // views; if playing, it shows child 1 and restarts the loop, removing old messages first so
    // only one tick chain runs; otherwise it stops the loop. ENDED shows child 0, sets the
    // position label to the full duration and stops the loop.
    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime?, playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(eventTime, playWhenReady, playbackState)
        if (!isAdded) return
        when (playbackState) {
            Player.STATE_IDLE -> {
                processedIv?.visibility = View.GONE
                uiHandler.removeCallbacksAndMessages(null)
            }
            Player.STATE_BUFFERING -> {
                errorMsg.visibility = View.GONE
                processedIv?.visibility = View.VISIBLE
            }
            Player.STATE_READY -> {
                errorMsg.visibility = View.GONE
                processedIv?.visibility = View.GONE
                if (playWhenReady) {
                    viewSwitcher.displayedChild = 1
                    uiHandler.removeCallbacksAndMessages(null)
                    uiHandler.sendEmptyMessageDelayed(TIME_PROGRESS, 1000)
                } else {
                    viewSwitcher.displayedChild = 0
                    uiHandler.removeCallbacksAndMessages(null)
                }
            }
            Player.STATE_ENDED -> {
                viewSwitcher.displayedChild = 0
                errorMsg.visibility = View.GONE
                processedIv?.visibility = View.GONE
                exo_position.text = (MyExoplayer.sharedPlayer.duration / 1000).formatTime()
                uiHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    // Shows the error only once playback has used up the buffered data. For example, with current
    // 30000 ms and buffered 42000 ms, playback keeps running on the buffer, while buffered 30000
    // ms or less shows the error and stops the loop.
    override fun onLoadError(eventTime: AnalyticsListener.EventTime?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
        val currentPosition = MyExoplayer.sharedPlayer.currentPosition
        val bufferedPosition = MyExoplayer.sharedPlayer.bufferedPosition
        if (bufferedPosition <= currentPosition) {
            errorMsg?.visibility = View.VISIBLE
            uiHandler.removeCallbacksAndMessages(null)
        }
    }

    // An error may have happened while the page was in the background, so the error view is shown
    // again if the shared player holds a playback error.
    override fun onResume() {
        super.onResume()
        if (MyExoplayer.sharedPlayer.playbackError != null) {
            errorMsg.visibility = View.VISIBLE
            processedIv.visibility = View.GONE
        }
    }

    // Calls MyExoplayer.obtainInstance() on every pause except the one caused by enterSmallWindow,
    // which the flag excludes.
    override fun onPause() {
        super.onPause()
        if (!enteredSmallWindow) {
            MyExoplayer.obtainInstance()
        }
    }

}
