/*
 * Notice popup whose single button dismisses it. initView, run from init, sets that listener and
 * shows a message with the 9999 limit colored red.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

/**
 * Desc:选择的家庭搜搜范围内的家庭数量超过9999提示操作弹窗
 */
class OutOfRangeFamilyCountWindow(context: Context) : KTBasePopupWindow(context) {
    init {
        initView(context)
    }

    override fun getLayoutRes(): Int = R.layout.window_out_of_range_family_count

    override fun initView(context: Context) {
        containerView?.run {
            findViewById<UIRoundButton>(R.id.determine).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        dismiss()
                    }
                }
            )
            val builder = SpannableStringBuilder("您所选择的家庭地址中家庭数量已达${9999}上限，请重新选择其他家庭地址。")
            val foregroundColor = object : ForegroundColorSpan(Color.parseColor("#FB2B2B")){}
            // The span starts right after this 16-character prefix, so it covers indexes 16 to 20,
            // the four digits. The prefix must match the start of the message text, or the color
            // shifts. EXCLUSIVE_INCLUSIVE also colors text inserted at the end of the span.
            val start = "您所选择的家庭地址中家庭数量已达".length
            builder.setSpan(
                foregroundColor,
                start,
                start + "9999".length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            val msg_tv = findViewById<TextView>(R.id.msgTv)
            msg_tv.text = builder
        }

    }

}
