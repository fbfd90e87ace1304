/*
 * Hosts a DrawWaveThread on this SurfaceView and ties its life to both the surface callbacks and
 * the start, pause, resume and stop calls. onPause and onStop record the wanted state, so a thread
 * created later, once the surface exists, starts in that state. speed, gain, fps, waveColor and
 * fpsListener are likewise kept here and pushed to the current thread. Drawing begins only after
 * the surface is created and a start or resume has cleared the pause flag.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

class DynamicWaveform @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    var thread: DrawWaveThread? = null
    /**
     * This starts as true, so nothing draws until startDrawing or resumeDrawing runs.
     */
    var onPause = true
    var onStop = false

    private fun ensureThreadRunning() {
        synchronized(this) {
            // A finished Thread cannot be started again, so a dead one is replaced by a new thread
            // built from the current settings; a live one only receives the flags.
            if (thread == null || !thread!!.isAlive) {
                holder?.let {
                    thread = DrawWaveThread(it, speed, gain, onPause, onStop,
                            waveColor, fps)
                }
            } else {
                thread?.let {
                    it.paused = onPause
                    it.stopped = onStop
                }
            }
            thread?.fpsListener = fpsListener
            if (!thread!!.isAlive) {
                thread!!.start()
            }
        }
    }

    var fpsListener: EcgNumberOfFramesListener? = null
        set(value) {
            thread?.fpsListener = value
            field = value
        }
    var speed = 25f
    var gain = 10f
    var fps = 30
    var waveColor: Int = Color.GREEN
        set(color) {
            field = color
            thread?.setWaveColor(color)
        }

    private var surfaceReady = false
    fun addSample(sample: Float) {
        thread?.addSample(sample)
    }

    /**
     * 重新设置波形参数.
     */
    fun configure(speed: Float, gain: Float, fps: Int) {
        this.speed = speed
        this.gain = gain
        this.fps = fps
        thread?.let {
            it.speed = speed
            it.gain = gain
            it.fps = fps
            it.reconfigure()
        }
    }

    /**
     * 停止绘制.
     */
    fun stopDrawing() {
        onPause = true
        onStop = true
        fpsListener = null
        thread?.fpsListener = null
        thread?.stopAndClear()
    }

    fun pauseDrawing() {
        onPause = true
        thread?.paused = true
    }

    fun resumeDrawing() {
        onPause = false
        thread?.paused = false
        // Unlike startDrawing, this leaves onStop set, so after stopDrawing only startDrawing
        // brings drawing back.
        if (surfaceReady && !onStop) {
            ensureThreadRunning()
        }
    }

    /**
     * This has the same effect as pauseDrawing.
     */
    fun holdDrawing() {
        onPause = true
        thread?.let {
            it.paused = true
        }
    }

    fun startDrawing() {
        onPause = false
        onStop = false
        if (surfaceReady) {
            ensureThreadRunning()
        }
    }

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        if (!onPause && !onStop) {
            ensureThreadRunning()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        val old = thread
        old?.stopped = true
        // Dropping the reference makes the next ensureThreadRunning build a fresh thread, which
        // lays out for the new surface.
        thread = null
        // Bounded: a thread that stopAndClear left blocked in a queue take never ends.
        old?.join(500)
    }
}
