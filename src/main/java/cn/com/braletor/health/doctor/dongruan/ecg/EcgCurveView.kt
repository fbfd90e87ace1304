package cn.com.braletor.health.doctor.dongruan.ecg

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.util.Timber
import ixdenia.com.ecg.device.UMath
import ixdenia.com.ecg.util.WindowsUtils
import ixdenia.com.ecg.wave.realtimewavedraw.DrawRealtimeWave

/**
 * The 12-lead live curve of the sensor-service recorders. Each frame added (one ShortArray of all
 * leads) is drawn; while sampling the frames are also kept, the listener hears each full second
 * and, when the automatic time is reached or sampling is stopped after at least 10 seconds, gets
 * the frames recorded.
 */
class EcgCurveView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    interface Listener {
        fun onSampling(sampleTime: Int)
        fun onSampleFinish(ecgData: List<ShortArray>)
        fun onHeartRate(hr: Int)
    }

    /** Frames per second the recorder sends. */
    var sample_rate = 500

    /** Seconds after which sampling stops by itself; 0 or less never stops. */
    var autoSampleTime = 10

    var drawParam = DrawParam()
        set(value) {
            field = value
            redraw()
        }

    private var listener: Listener? = null
    private var waveDrawer: DrawRealtimeWave? = null
    @Volatile
    private var surfaceDestroyed = true
    private var collecting = false
    private var paused = false
    private val samples = ArrayList<ShortArray>()
    private val rawBuffer = ArrayList<ShortArray>()
    private val pendingBuffer = ArrayList<ShortArray>()
    private val defaultWaveColor = Color.GREEN
    private val sampleWaveColor: Int = ContextCompat.getColor(context!!, R.color.color_ecg_wave_yellow)

    val sampleTime: Int get() = samples.size / sample_rate

    init {
        holder.addCallback(this)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    private val canDraw: Boolean
        @Synchronized get() = !surfaceDestroyed && holder.surface.isValid

    private fun redraw() {
        if (canDraw) {
            try {
                waveDrawer?.reDraw(drawParam.speed.toFloat(), drawParam.gain.toFloat())
            } catch (e: Exception) {
                Timber.e(e, null)
            }
        }
        rawBuffer.clear()
        pendingBuffer.clear()
    }

    // The wave colour is a private field of the drawer, so it is changed via reflection
    private fun setDrawColor(color: Int) {
        try {
            val field = waveDrawer?.javaClass?.getDeclaredField("mColorWave")
            field?.isAccessible = true
            field?.setInt(waveDrawer, color)
        } catch (e: Exception) {
        }
    }

    fun addData(frame: ShortArray) {
        if (collecting) {
            samples.add(frame)
            if (samples.size % sample_rate == 0) {
                val time = sampleTime
                post { listener?.onSampling(time) }
            }
            if (autoSampleTime in 1..sampleTime) {
                post { stopSample() }
            }
        }
        if (paused) return
        rawBuffer.add(frame)
        // Frames gather for one drawn column (the time of a screen cell) before being reduced.
        val windowSize = sample_rate.toFloat() / (drawParam.speed.toFloat() * WindowsUtils.getInstance(context).smallCellWidth) * 2f
        if (rawBuffer.size >= windowSize) {
            pendingBuffer.addAll(UMath.getMaxMinValue(rawBuffer, 12))
            rawBuffer.clear()
        }
        if (canDraw && pendingBuffer.size > 7) {
            try {
                waveDrawer?.drawToView(pendingBuffer, false)
            } catch (e: Exception) {
                Timber.e(e, null)
            }
            pendingBuffer.clear()
        }
    }

    fun startSample() {
        setDrawColor(sampleWaveColor)
        redraw()
        samples.clear()
        paused = false
        collecting = true
    }

    fun stopSample() {
        if (!collecting) return
        collecting = false
        setDrawColor(defaultWaveColor)
        if (sampleTime >= 10) {
            val recorded = ArrayList(samples)
            post { listener?.onSampleFinish(recorded) }
        }
    }

    fun resumeDraw() {
        paused = false
        redraw()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        redraw()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceDestroyed = true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceDestroyed = false
        waveDrawer = DrawRealtimeWave(context, this, 2)
        redraw()
    }
}
