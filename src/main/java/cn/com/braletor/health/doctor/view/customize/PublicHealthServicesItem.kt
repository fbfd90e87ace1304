package cn.com.braletor.health.doctor.view.customize

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** One public-health service on the dashboard: its name (android:text) and how many residents it has. */
class PublicHealthServicesItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val quantityView = TextView(context)

    var quantity: Int = 0
        set(value) {
            field = value
            quantityView.text = value.toString()
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = a.getText(0)
        a.recycle()
        quantityView.textSize = 20f
        quantityView.text = "0"
        addView(quantityView)
        addView(titleView)
    }
}
