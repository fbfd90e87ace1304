/*
 * Draws live ECG waveforms on a SurfaceView through the SDK's DrawRealtimeWave and can record
 * incoming frames as a sample. Each frame passed to addWaveData reports its heart rate to the
 * listener and is appended to waves while collecting. It is also buffered: once rawBuffer holds
 * windowSeconds × 2 frames, UMath.getMaxMinValue reduces them into pendingBuffer, which goes to
 * the drawer once it holds more than 7 entries. The surface callbacks create the drawer and set a
 * flag that makes every draw call a no-op while the surface is gone. startSampling or
 * beginSampling starts collection and finishSampling stops it, and all listener callbacks are
 * posted to the UI thread.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.util.Timber
import com.brivitec.health.android.device.rkhy.WaveData
import ixdenia.com.ecg.device.UMath
import ixdenia.com.ecg.util.ConstValue
import ixdenia.com.ecg.util.WindowsUtils
import ixdenia.com.ecg.wave.realtimewavedraw.DrawRealtimeWave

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

    private var waveDrawer: DrawRealtimeWave? = null
    /**
     * Volatile so that a write from the surface callbacks is seen by whichever thread reads
     * canDraw.
     */
    @Volatile
    var surfaceDestroyed = false
    private var is18LeadValue = false
    private val defaultWaveColor = Color.GREEN
    private val sampleWaveColor: Int = ContextCompat.getColor(context!!, R.color.color_ecg_wave_yellow)

    private var paperSpeed = 25.0f
    private var windowSeconds = 5.0f
    private var amplitudeGain = 10.0f
    var autoSampleTime = 10
    var isCollecting = false
        private set

    var listener: Listener? = null
    var is18Lead: Boolean
        get() = is18LeadValue
        set(value) {
            is18LeadValue = value
            // Assigning drawMode to itself reruns its setter, so the stored mode is remapped into
            // the range of the new lead count and pushed to the drawer.
            drawMode = drawMode
        }
    private var waves = ArrayList<WaveData.Wave>()
    private var rawBuffer = ArrayList<ShortArray>()
    private var pendingBuffer = ArrayList<ShortArray>()

    var drawMode = 2
        set(value) {
            // 18-lead mode alternates between modes 3 and 4, otherwise modes 0..2 are cycled
            field = if (is18Lead) {
                // Worked values: in 18-lead mode 5 gives 4 and 6 gives 3; in 12-lead mode 3 gives
                // 0, so the long-click increment wraps around.
                value % 2 + 3
            } else {
                value % 3
            }

            if (canDraw) {
                try {
                    waveDrawer?.setDrawMode(field)
                } catch (e: Exception) {
                    Timber.e(e, null)
                }
            }
        }

    /**
     * Integer division counts only whole seconds of collected frames; a partial second is dropped.
     */
    val sampleTime: Int get() = waves.size / ConstValue.SAMPLE_RATE

    init {
        holder.addCallback(this)
        setOnLongClickListener {
            drawMode += 1
            return@setOnLongClickListener true
        }
    }

    private val canDraw: Boolean
        @Synchronized get() = !surfaceDestroyed && holder.surface.isValid

    private fun getLeadNum(): Short =
        if (is18Lead) {
            18
        } else {
            12
        }

    /**
     * Besides repainting with the current speed and gain, this discards half-collected and reduced
     * frames, so data gathered under old parameters is not drawn with new ones.
     */
    private fun redraw() {
        if (canDraw) {
            try {
                waveDrawer?.reDraw(paperSpeed, amplitudeGain)
            } catch (e: Exception) {
                Timber.e(e, null)
            }
        }
        rawBuffer.clear()
        pendingBuffer.clear()
    }

    private fun addWave(wave: WaveData.Wave) {
        waves.add(wave)
        val sampleTime = sampleTime
        // Fires once per completed second of collected frames. sampleTime is read before posting,
        // so the callback reports the count at the time the frame was added.
        if (waves.size % ConstValue.SAMPLE_RATE == 0 && listener != null) {
            post {
                listener?.onSampling(sampleTime)
            }
        }
        // A value of 0 or below disables auto-stop; with 10, collection stops once 10 whole
        // seconds are held.
        if (autoSampleTime in 1..sampleTime) {
            finishSampling()
        }
    }

    // The wave colour is a private field of the SDK drawer, so it is changed via reflection
    private fun setDrawColor(color: Int) {
        try {
            val field = waveDrawer?.javaClass?.getDeclaredField("mColorWave")
            field?.isAccessible = true
            field?.setInt(waveDrawer, color)
            field?.isAccessible = false
        } catch (e: Exception) {
        }
    }

    fun reset() {
        redraw()
        waves.clear()
        isCollecting = false
    }

    fun addWaveData(wave: WaveData.Wave?) {
        wave ?: return

        if (wave.heartRate > 0 && listener != null) {
            post {
                listener?.onHeartRate(wave.heartRate)
            }
        }

        if (isCollecting) {
            addWave(wave)
        }

        rawBuffer.add(wave.data)
        // With the default windowSeconds of 5 this is 10 frames per reduction; setDrawParam
        // changes it.
        val windowSize = windowSeconds * 2.0f
        if (rawBuffer.size >= windowSize) {
            val data = UMath.getMaxMinValue(rawBuffer, getLeadNum().toInt())
            pendingBuffer.addAll(data)
            rawBuffer.clear()
        }

        // Drawing waits until more than 7 reduced entries are pending and a valid surface exists;
        // pendingBuffer is cleared only after a draw attempt.
        if (canDraw && pendingBuffer.size > 7) {
            try {
                waveDrawer?.drawToView(pendingBuffer, wave.hasDataLost)
            } catch (e: Exception) {
                Timber.e(e, null)
            }
            pendingBuffer.clear()
        }
    }

    fun refresh() {
        if (canDraw) {
            try {
                waveDrawer?.reDraw(paperSpeed, amplitudeGain)
            } catch (e: Exception) {
                Timber.e(e, null)
            }
        }
    }

    fun startSampling() {
        setDrawColor(sampleWaveColor)
        redraw()
        waves.clear()
        isCollecting = true
    }

    /**
     * Unlike startSampling, this starts collecting without redrawing, so the current trace and
     * buffers stay on screen.
     */
    fun beginSampling() {
        setDrawColor(sampleWaveColor)
        waves.clear()
        isCollecting = true
    }

    fun finishSampling() {
        // Repeated calls return here, so the auto-stop in addWave and a manual call cannot deliver
        // the sample twice.
        if (!isCollecting) {
            return
        }

        isCollecting = false

        setDrawColor(defaultWaveColor)
        // Samples shorter than 10 whole seconds end silently, with no onSampleFinish; the frame
        // arrays are gathered inside the posted block.
        if (listener != null && sampleTime >= 10) {
            post {
                val ecgData: ArrayList<ShortArray> = ArrayList()
                for (wave in waves) {
                    ecgData.add(wave.data)
                }
                listener?.onSampleFinish(ecgData)
            }
        }
    }

    fun setDrawParam(drawParam: DrawParam) {
        // Compares string forms: speed "25.0" matches the default 25.0f, but "25" does not, so it
        // is reapplied.
        if (drawParam.speed == paperSpeed.toString() && drawParam.gain == amplitudeGain.toString()) {
            return
        }
        paperSpeed = drawParam.speed.toFloat()
        // A higher paper speed or a wider small cell gives a smaller window, so fewer frames are
        // merged before each reduction.
        windowSeconds =
            ConstValue.SAMPLE_RATE.toFloat() / (paperSpeed * WindowsUtils.getInstance(context).smallCellWidth)
        amplitudeGain = drawParam.gain.toFloat()
        redraw()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Timber.d("surfaceChanged(format = $format, width = $width, height = $height)")
        redraw()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceDestroyed = true
        Timber.d("surfaceDestroyed")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceDestroyed = false
        // A new drawer is built each time the surface is created, starting in the current
        // drawMode.
        waveDrawer = DrawRealtimeWave(context, this, drawMode)
        redraw()
        Timber.d("surfaceCreated")
    }
}
