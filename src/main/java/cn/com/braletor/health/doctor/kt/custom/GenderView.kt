/*
 * Shows a gender label: centred white text on a background picked by a code, 1 for 男, 2 for 女, and
 * anything else, null included, for 无.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import cn.com.braletor.health.doctor.R

/**
 * 性别标签
 */
class GenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        // 99 matches no case, so a new view shows 无 until setGender is called.
        setGender(99.toByte())

        setTextColor(Color.WHITE)
    }

    /**
     * Text and background are always set together, so the label and its colour stay in step.
     */
    fun setGender(genderCode: Byte?) {
        if (genderCode == null) {
            setBackgroundResource(R.drawable.bg_sex_unknown)
            text = "无"
        } else {
            when (genderCode) {
                1.toByte() -> {
                    setBackgroundResource(R.drawable.bg_sex_nan)
                    text = "男"
                }
                2.toByte() -> {
                    setBackgroundResource(R.drawable.bg_sex_nv)
                    text = "女"
                }
                else -> {
                    setBackgroundResource(R.drawable.bg_sex_unknown)
                    text = "无"
                }
            }

        }
    }


}
