/*
 * Holds one twelve-lead ECG record: a LeadWave of samples for each lead, plus the measurement
 * values kept as raw strings. The two amplitude floats are derived from rv5Sv1Text1 only when
 * parseRv5Sv1Amplitudes is called, so that text must be set first. EcgWaveDateBitmap reads the
 * lead waves and sampleRate/resolution directly, while EcgWaveDataBitmap2 copies the lead samples
 * into its own lists.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml

import java.util.regex.Pattern

class EcgWaveData {

    // 导联原始数据
    val leadI = LeadWave()
    val leadII = LeadWave()
    val leadIII = LeadWave()
    val leadAvr = LeadWave()
    val leadAvl = LeadWave()
    val leadAvf = LeadWave()
    val leadV1 = LeadWave()
    val leadV2 = LeadWave()
    val leadV3 = LeadWave()
    val leadV4 = LeadWave()
    val leadV5 = LeadWave()
    val leadV6 = LeadWave()

    var index = ""
    var advice = ""           /* 诊断建议  */
    var rv5Sv1Text1 = ""           /* 含 Rv5、Sv1 两个数值  */
    var rv5Sv1Text2 = ""
    var pQrsTAxis = ""        /*  P-QRS-TAxis  */
    var tAxis = ""            /*  TAxis  */
    var qrsAxis = ""          /*  QRSAxis  */
    var pAxis : String = ""            /*  PAxis  */
    var qtQtcDur : String = ""         /*  QT-QTCDur  */
    var qtcDur : String = ""           /*  QTCDur  */
    var qtDur : String = ""            /*  QTDur  */
    var tDur : String = ""             /*  TDur  */
    var qrsDur : String = ""           /*  QRSDur  */
    var pDur : String = ""             /*  PDur  */
    var pr : String = ""               /*  PR  */
    var hr : String = ""               /*  HR  */

    /**
     * Stays 0 until parseRv5Sv1Amplitudes finds a number.
     */
    var rv5Amplitude = 0f
    var sv1Amplitude = 0f

    /**
     * EcgWaveDateBitmap scales trace height by the larger of this and the absolute value of
     * resolution.
     */
    var sampleRate : Int = 0
    var resolution : Int = 0


    /**
     * Takes the first two numbers found anywhere in rv5Sv1Text1, in order: '1.25/-0.80' gives 1.25
     * and -0.8. With one number only rv5Amplitude changes, and with none both keep their previous
     * values. rv5Sv1Text2 is not read.
     */
    fun parseRv5Sv1Amplitudes() {
        // 从数据源中获取RV5和SV1的幅值
        val pattern = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?")
        val matcher = pattern.matcher(rv5Sv1Text1)

        if (matcher.find()) {
            rv5Amplitude = matcher.group().toFloat()

            // 尝试匹配第二个数值
            if (matcher.find()) {
                sv1Amplitude = matcher.group().toFloat()
            }
        }
    }


    /**
     * Prints the lead summaries and text fields, but leaves out the amplitudes, sampleRate and
     * resolution.
     */
    override fun toString(): String {
        return "EcgWaveData(" +
        "MDC_ECG_LEAD_I=$leadI, " +
        "MDC_ECG_LEAD_II=$leadII, " +
        "MDC_ECG_LEAD_III=$leadIII, " +
        "MDC_ECG_LEAD_AVR=$leadAvr, " +
        "MDC_ECG_LEAD_AVL=$leadAvl, " +
        "MDC_ECG_LEAD_AVF=$leadAvf, " +
        "MDC_ECG_LEAD_V1=$leadV1, " +
        "MDC_ECG_LEAD_V2=$leadV2, " +
        "MDC_ECG_LEAD_V3=$leadV3, " +
        "MDC_ECG_LEAD_V4=$leadV4, " +
        "MDC_ECG_LEAD_V5=$leadV5, " +
        "MDC_ECG_LEAD_V6=$leadV6, " +
        "index=$index, " +
        "advice='$advice', " +
        "Rv5_Sv1_1='$rv5Sv1Text1', " +
        "Rv5_Sv1_2='$rv5Sv1Text2', " +
        "P_QRS_T_Axis='$pQrsTAxis', " +
        "TAxis='$tAxis', " +
        "QRSAxis='$qrsAxis', " +
        "PAxis='$pAxis', " +
        "QT_QTC_Dur='$qtQtcDur', " +
        "QTCDur='$qtcDur', " +
        "QTDur='$qtDur', " +
        "TDur='$tDur', " +
        "QRSDur='$qrsDur', " +
        "PDur='$pDur', " +
        "PR='$pr', " +
        "HR='$hr')"
    }


}
