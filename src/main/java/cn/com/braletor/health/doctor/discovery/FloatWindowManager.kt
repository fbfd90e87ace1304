/*
 * Shows the shared ExoPlayer video in a small draggable overlay window above other apps, and tears
 * it down again. show() builds the overlay, attaches the player to its TextureView once a surface
 * exists and starts a once-per-second progress poll on the main-thread handler; release() undoes
 * each of those steps. The class registers itself as the player's analytics listener, so
 * buffering, ready and ended states drive the spinner and the play/pause switcher, and size
 * changes refit the video. Touches reach handleTouchEvent through the intercepting frame, which
 * drags the window or opens full screen on a tap. One shared instance is used through
 * getInstance().
 */
package cn.com.braletor.health.doctor.discovery

import android.app.AppOpsManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.ViewSwitcher

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.util.PhoneUtil

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSourceEventListener

import java.io.IOException

class FloatWindowManager : ExoAnalyticsListener, InterceptFrameLayout.OnInterceptTouchEventListener {

    /**
     * Polls playback progress as a percentage: 30000 ms into a 120000 ms clip gives 25. The
     * message reposts itself every 1000 ms only while playWhenReady is true, so the loop stops by
     * itself once playback is paused. Every other path cancels it with
     * removeCallbacksAndMessages(null) before scheduling again, so only one poll runs at a time.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        if (MyExoplayer.sharedPlayer.playWhenReady) {
            val duration = MyExoplayer.sharedPlayer.duration
            val contentPosition = MyExoplayer.sharedPlayer.contentPosition
            videoProcessBar?.progress = (contentPosition * 1f / (duration * 1f) * 100).toInt()
            msg.target.sendEmptyMessageDelayed(1, 1000)
        }
        return@Callback true
    })

    companion object {
        private var instance: FloatWindowManager? = null

        // Lazily creates the single shared instance; @Synchronized keeps two threads from each
        // creating one.
        @JvmStatic
        @Synchronized
        fun getInstance(): FloatWindowManager {
            return instance ?: FloatWindowManager().apply { instance = this }
        }

        // Returns false for a null context and true on API 18 and below without checking anything.
        // On newer releases any reflection or invoke failure leaves granted false, so an error
        // counts as "not allowed".
        @JvmStatic
        fun checkFloatPermission(context: Context?): Boolean {
            if (context == null) return false
            var allowed = true
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                var granted = false
                try {
                    // checkOp(int, int, String) is hidden, so it is reached by reflection; op 24 is SYSTEM_ALERT_WINDOW
                    val classJav = AppOpsManager::class.java
                    val checkOp = classJav.getDeclaredMethod("checkOp", Int::class.java, Int::class.java, String::class.java)
                    val mode = checkOp.invoke(appOpsManager, 24, Binder.getCallingUid(), context.packageName) as Int
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        granted = true
                    }
                } catch (e: Exception) {
                }
                allowed = granted
            }
            return allowed
        }
    }

    /**
     * These view and window fields are set in show() and cleared in release(); most callbacks use
     * safe calls so they do nothing after release.
     */
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var contentView: View? = null
    private var interceptFrame: InterceptFrameLayout? = null
    private var textureView: TextureView? = null
    var processBar: ProgressBar? = null
    var videoProcessBar: ProgressBar? = null

    /**
     * Subtracted from rawY while dragging, so the window's y tracks the finger in coordinates
     * below the status bar.
     */
    var statusBarHeight = 0
    var switcher: ViewSwitcher? = null

    /**
     * Touch point inside the overlay at ACTION_DOWN, used as the grab offset while dragging and to
     * detect a tap.
     */
    private var downX = 0f
    private var downY = 0f


    /**
     * Scales the video size uniformly by the smaller of the two fit ratios so it fits inside the
     * bounds without distortion. Example: bounds 360x640 and video 1920x1080 give ratios 0.1875
     * and about 0.593, so the view becomes 360x202. A zero video size would divide by zero, which
     * is why show() skips the call in that case.
     */
    private fun fitView(maxWidth: Int, maxHeight: Int, videoWidth: Int, videoHeight: Int, view: View) {
        val lp = view.layoutParams
        val ratio1 = maxWidth * 1f / (videoWidth * 1f)
        val ratio2 = maxHeight * 1f / (videoHeight * 1f)
        val radio = Math.min(ratio1, ratio2)
        lp.width = (videoWidth * radio).toInt()
        lp.height = (videoHeight * radio).toInt()
        view.layoutParams = lp
    }

    /**
     * Returns true for every event, so the intercepting frame consumes all touches. On move, the
     * window's top-left corner becomes the raw screen point minus the grab offset, so the grabbed
     * spot stays under the finger. On up, the gesture counts as a tap only when the up coordinates
     * exactly equal the down coordinates; a tap opens full-screen playback.
     */
    override fun handleTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                layoutParams?.x = (event.rawX - downX).toInt()
                layoutParams?.y = (event.rawY - downY - statusBarHeight).toInt()
                contentView?.let {
                    windowManager?.updateViewLayout(it, layoutParams)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (downX == event.x && downY == event.y) {
                    contentView?.let { FullScreenPlayVideoFragment2.launchFullScreen(it.context) }
                }
            }
        }
        return true
    }

    /**
     * Pauses the player first, so playback resumes only after the overlay's surface is attached.
     * The window size is a third of the screen: the shorter side over three wide and the longer
     * side over three high. The portrait/landscape branches swap the dimensions to keep this,
     * giving for example 360x640 on a 1080x1920 screen in either orientation.
     */
    fun show(context: Context) {
        MyExoplayer.pause()
        statusBarHeight = PhoneUtil.getStatusBarHeight(context)
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        contentView = View.inflate(context, R.layout.view_float_video, null)
        layoutParams = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams?.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        val videoWidth = MyExoplayer.getInstance().player.videoFormat?.width ?: 0
        val videoHeight = MyExoplayer.getInstance().player.videoFormat?.height ?: 0
        layoutParams?.format = PixelFormat.RGBA_8888
        layoutParams?.gravity = Gravity.START or Gravity.TOP
        // The window is not focusable and passes touches outside it through, so the app underneath
        // keeps keyboard and touch input.
        layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        val maxWidth: Int
        val maxHeight: Int
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxWidth = context.resources.displayMetrics.widthPixels / 3
            maxHeight = context.resources.displayMetrics.heightPixels / 3
        } else {
            maxWidth = context.resources.displayMetrics.heightPixels / 3
            maxHeight = context.resources.displayMetrics.widthPixels / 3
        }
        layoutParams?.width = maxWidth
        layoutParams?.height = maxHeight

        // Starts the window at x equal to the display width, at the right side, at the top.
        layoutParams?.x = windowManager?.defaultDisplay?.width ?: -200
        layoutParams?.y = 0
        interceptFrame = contentView?.findViewById(R.id.interceptFrame)
        switcher = contentView!!.findViewById(R.id.switcher)
        textureView = contentView?.findViewById(R.id.jz_texture_view)

        // The video format can be absent before playback has started; the size is then fitted
        // later in onVideoSizeChanged.
        if (videoWidth != 0 && videoHeight != 0) {
            fitView(maxWidth, maxHeight, videoWidth, videoHeight, textureView!!);
        }
        // The player can only render once the TextureView has a surface. If it already has one,
        // playback starts at once; otherwise the listener waits for it, starts playback and then
        // removes itself so it fires once.
        if (textureView!!.isAvailable) {
            MyExoplayer.getInstance().player.setVideoTextureView(textureView)
            MyExoplayer.getInstance().player.playWhenReady = true
            Log.i("PlayVideo", "play")
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessageDelayed(1, 1000)
        } else {
            textureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                    MyExoplayer.getInstance().player.setVideoTextureView(textureView)
                    MyExoplayer.getInstance().player.playWhenReady = true
                    Log.i("PlayVideo", "play")
                    textureView?.surfaceTextureListener = null
                    handler.removeCallbacksAndMessages(null)
                    handler.sendEmptyMessageDelayed(1, 1000)
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
                }

                // Returning true lets the TextureView release the SurfaceTexture itself when it is
                // destroyed.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
                }

            }
        }
        // Close removes the overlay first, then releases the player.
        contentView?.findViewById<View>(R.id.close)?.setOnClickListener {
            release()
            MyExoplayer.getInstance().release()
        }
        // Switcher child 1 is the state shown when paused or ended and child 0 while playing;
        // pausing also stops the progress poll.
        contentView?.findViewById<View>(R.id.pause)?.setOnClickListener {
            switcher?.displayedChild = 1
            MyExoplayer.pause()
            handler.removeCallbacksAndMessages(null)
        }
        contentView?.findViewById<View>(R.id.play)?.setOnClickListener {
            switcher?.displayedChild = 0
            MyExoplayer.play()
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessageDelayed(1, 1000)
        }
        // The view is added to the window before the touch listener, progress bars and analytics
        // listener are hooked up. Player callbacks that arrive after that point can therefore
        // reach the bars.
        windowManager?.addView(contentView, layoutParams)
        interceptFrame?.setOnInterceptTouchEventListener(this)
        processBar = contentView?.findViewById(R.id.processedBar)
        videoProcessBar = contentView?.findViewById(R.id.videoProcessedBar)
        MyExoplayer.sharedPlayer.addAnalyticsListener(this)
    }

    /**
     * Reverses show(): it stops the poll, detaches from the player and removes the view
     * immediately. Because contentView is set to null, a second call removes nothing.
     * windowManager is kept and is replaced on the next show().
     */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        MyExoplayer.sharedPlayer.removeAnalyticsListener(this)
        interceptFrame?.setOnInterceptTouchEventListener(null)
        interceptFrame = null
        layoutParams = null
        processBar = null
        videoProcessBar = null
        switcher = null
        textureView?.surfaceTextureListener = null
        contentView?.let {
            windowManager?.removeViewImmediate(it)
            contentView = null
        }
    }

    /**
     * On load or player errors the progress poll is stopped; the bars keep their last values.
     */
    override fun onLoadError(eventTime: AnalyticsListener.EventTime?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime?, error: ExoPlaybackException?) {
        super.onPlayerError(eventTime, error)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Buffering shows the spinner; ready hides it and picks the switcher child from playWhenReady.
     * Ended stops the poll and shows the paused state.
     */
    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime?, playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(eventTime, playWhenReady, playbackState)
        when (playbackState) {
            Player.STATE_BUFFERING -> processBar?.visibility = View.VISIBLE
            Player.STATE_READY -> {
                processBar?.visibility = View.GONE
                if (MyExoplayer.sharedPlayer.playWhenReady) {
                    switcher?.displayedChild = 0
                } else {
                    switcher?.displayedChild = 1
                }
            }
            Player.STATE_ENDED -> {
                handler.removeCallbacksAndMessages(null)
                processBar?.visibility = View.GONE
                switcher?.displayedChild = 1
            }
        }
    }

    /**
     * Recomputes the same one-third bounds as show() and refits only the TextureView; the overlay
     * window keeps its size. This dereferences contentView and textureView with !!, so it relies
     * on show() having run and release() having removed this listener.
     */
    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime?, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        super.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
        val maxWidth: Int
        val maxHeight: Int
        val context = contentView!!.context
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxWidth = context.resources.displayMetrics.widthPixels / 3
            maxHeight = context.resources.displayMetrics.heightPixels / 3
        } else {
            maxWidth = context.resources.displayMetrics.heightPixels / 3
            maxHeight = context.resources.displayMetrics.widthPixels / 3
        }
        fitView(maxWidth, maxHeight, width, height, textureView!!);
    }
}
