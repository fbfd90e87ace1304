/*
 * Builds a wrap-content popup that lists one centered text row per ActionMenu entry inside
 * menuGroup. Each row takes its entry's id as its view id, so one shared listener can tell rows
 * apart by view id. A tap passes the clicked row to that listener and then closes the popup.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.com.braletor.health.doctor.R

class ActionMenuPopupView(val list: List<ActionMenu>, val listener: View.OnClickListener,
                          context: Context) : KTBasePopupWindow(context) {

    /**
     * Declared above init so it is set before initView runs, because Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private val menuGroup = findViewById<LinearLayout>(R.id.menuGroup)

    init {
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.widnow_action_menu
    }

    override fun getWindowWidth(context: Context): Int {
        return RelativeLayout.LayoutParams.WRAP_CONTENT
    }

    override fun getWindowHeight(context: Context): Int {
        return RelativeLayout.LayoutParams.WRAP_CONTENT
    }

    override fun initView(context: Context) {
        for (menu in list) {
            val menuTV = AppCompatTextView(context)
            menuTV.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            menuTV.setTextColor(Color.parseColor("#2A2A2A"))
            menuTV.text = menu.name
            // Entries that share an id give rows the listener cannot tell apart.
            menuTV.id = menu.id
            // getDimension already returns pixels, so the pixel unit keeps the size from being
            // scaled a second time.
            menuTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen_value_14sp))
            menuTV.gravity = Gravity.CENTER
            menuTV.setOnClickListener {
                listener.onClick(it)
                this@ActionMenuPopupView.dismiss()
            }
            menuGroup.addView(menuTV)
        }
    }

}
