/*
 * Rejects edits that would leave a text field holding anything other than digits, an optional
 * decimal point and at most point decimals, and shows a toast naming title when it does. It
 * rebuilds the full text the edit would produce and checks that result, not just the typed
 * characters.
 */
package cn.com.braletor.health.doctor.kt.hp

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.util.isNonBlankText

/**
 * 小数位数过滤工具[point]: 小数位数限制
 *
 * [title]: 小数过滤后，提示内容时的标题
 */
class DecimalPlacesFilter constructor(val point: Int,
                                      val title: String) : InputFilter {

    private val patternFormat = "^\\d+(\\.\\d{0,%s})?$"

    /**
     * With point = 2 this becomes ^\d+(\.\d{0,2})?$, which accepts "12", "12." and "12.34" but
     * rejects "12.345" and ".5".
     */
    private val decimalRegex = String.format(patternFormat, point).toRegex()

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
        try {
            val contentBuilder = StringBuilder()

            if (!TextUtils.isEmpty(dest)) {
                // The candidate is dest with dstart..dend replaced by source from start to end.
                contentBuilder.append(dest.toString())
            }
            contentBuilder.delete(dstart, dend)

            if (!TextUtils.isEmpty(source)) {
                contentBuilder.insert(dstart, source, start, end)
            }

            val chkResult = contentBuilder.toString()

            // A blank result, such as after clearing the field, is accepted without a check.
            if (chkResult.isNonBlankText()) {
                if (!decimalRegex.matches(chkResult)) {
                    ToastUtil.showToast(PiPiApplicationProxy.context(),
                            "${title}不能超过${point}位小数")
                    // Returning "" drops the inserted text; for a deletion the source is already
                    // empty, so deleting "1" from "1.5" still goes through even though ".5" fails
                    // the pattern and the toast is shown.
                    return ""
                }
            }
        } catch (ex: Exception) {
            return ""
        }
        return source!!
    }
}
