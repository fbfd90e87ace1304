/*
 * Popup that inflates its layout and takes the base window settings; initView is empty, so no
 * listeners are attached.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import cn.com.braletor.health.doctor.R

/**
 * Desc:按“信息完整度”分组的筛选
 */
class RecordCompleteFilter(context: Context) : KTBasePopupWindow(context) {
    override fun getLayoutRes(): Int = R.layout.window_record_complete_filter

    override fun initView(context: Context) {

    }
}
