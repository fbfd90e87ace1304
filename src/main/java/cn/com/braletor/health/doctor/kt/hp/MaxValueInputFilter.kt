package cn.com.braletor.health.doctor.kt.hp

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.util.ToastUtil

class MaxValueInputFilter(
    val maxValue: Float,
    val title: String
) : InputFilter {

    /**
     * Checks the text that the edit would produce. For example, "9" plus "5" against a
     * maxValue of 90 gives 95, so the input is dropped and a toast is shown. Text that fails to
     * parse is dropped too.
     */
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {
        try {
            val sb = StringBuilder()
            if (!TextUtils.isEmpty(dest)) sb.append(dest.toString())
            sb.replace(dstart, dend, source?.subSequence(start, end)?.toString() ?: "")

            val result = sb.toString()
            if (!TextUtils.isEmpty(result) && result.toFloat() > maxValue) {
                ToastUtil.show(
                    PiPiApplicationProxy.context(),
                    title + "不能超过" + maxValue.toInt()
                )
                return ""
            }
        } catch (e: Exception) {
            return ""
        }

        // Returning source accepts the input unchanged; returning "" rejects it.
        return source!!
    }
}
