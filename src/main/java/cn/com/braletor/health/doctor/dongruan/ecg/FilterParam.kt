package cn.com.braletor.health.doctor.dongruan.ecg

/**
 * The recorder's filters: the power-line (notch) filter on or off, the high-pass (baseline)
 * cut-off in Hz and the low-pass cut-off in Hz. The settings screen offers the cut-offs its
 * spinners list.
 */
data class FilterParam(
        var isGongPin: Boolean = true,
        var gaoTongFrequency: Float = 0.67f,
        var diTongFrequency: Int = 25
)
