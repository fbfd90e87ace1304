/*
 * Groups what is needed to draw multi-lead waveforms: per-lead sample arrays and positions,
 * per-lead X and Y positions, the drawing area, sampling rate and time, and a gain factor.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.graphics.RectF

data class WaveBodyInfo(
        /**
         * 每个导联的波形数据
         */
        var waveDataList: List<ShortArray> = arrayListOf(),
        /**
         * 每个导联的波形位置
         */
        var wavePositionList: List<IntArray> = arrayListOf(),

        var leadXPos: FloatArray = floatArrayOf(),

        var leadYPos: IntArray = intArrayOf(),

        /**
         * 整个绘制波形区域的Rectf
         */
        var waveRect: RectF = RectF(),

        var sampleRate: Int = 0,

        var sampleTime: Int = 0,

        var gainParameter: Float = 0.1575f
)
