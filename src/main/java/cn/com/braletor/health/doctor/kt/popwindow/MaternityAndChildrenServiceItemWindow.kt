/*
 * Bottom popup that only supplies BottomAnimWindow with its layout and with the background and
 * panel views found by id. It attaches no click handling and never calls initView.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R

/**
 * Desc:母子服务项目
 */
class MaternityAndChildrenServiceItemWindow(context: Context) : BottomAnimWindow(context){



    private val bgView = findViewById<View>(R.id.bgView)
    private val contentPanel = findViewById<View>(R.id.contentPanel)

    override fun getLayoutRes(): Int = R.layout.maternity_or_child_service_item

    override fun getBackgroundView(): View = bgView

    override fun getPanelView(): View = contentPanel


}
