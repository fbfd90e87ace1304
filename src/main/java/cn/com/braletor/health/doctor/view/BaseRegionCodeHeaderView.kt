package cn.com.braletor.health.doctor.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R

/**
 * The head of the region picker: one row a level (province down to village), each with a mark
 * and the name chosen (R.id.mask, R.id.recodeTv inside R.id.lv1 to R.id.lv5).
 */
open class BaseRegionCodeHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        val padding = (8 * resources.displayMetrics.density).toInt()
        for (id in intArrayOf(R.id.lv1, R.id.lv2, R.id.lv3, R.id.lv4, R.id.lv5)) {
            val row = LinearLayout(context)
            row.id = id
            row.orientation = HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            val mask = ImageView(context)
            mask.id = R.id.mask
            val text = TextView(context)
            text.id = R.id.recodeTv
            text.setPadding(padding, 0, 0, 0)
            row.addView(mask)
            row.addView(text)
            addView(row)
        }
    }
}
