/*
 * Mutable data class holding wave sample ShortArrays, position IntArrays, lead coordinates, a
 * drawing rectangle, sample rate and time, and gain values; every field defaults to empty or zero
 * except gainParameter.
 */
package cn.com.braletor.health.doctor.dongruan.ecg

import android.graphics.RectF

/**
 * 波形图参数信息
 */
data class WaveBodyInfo(
    var waveDataList : List<ShortArray> = mutableListOf(),
    var wavePositionList : List<IntArray> = mutableListOf(),
    var leadXPos : FloatArray = floatArrayOf(),
    var leadYPos : IntArray = intArrayOf(),
    var waveRect : RectF = RectF(),
    var sampleRate : Int = 0, //采样率
    var sampleTime : Int = 0, //采集时间
    var gainParameter : Float = 0.1575f,
    var mGain : Float = 0f
){
    /**
     * Arrays go through contentToString so their element values appear, not array identities.
     */
    override fun toString(): String {
        return "WaveBodyInfo(waveDataList=$waveDataList, wavePositionList=$wavePositionList, leadXPos=${leadXPos.contentToString()}, leadYPos=${leadYPos.contentToString()}, waveRect=$waveRect, sampleRate=$sampleRate, sampleTime=$sampleTime, gainParameter=$gainParameter)"
    }


}
