/*
 * Callback through which a selector reports the chosen SelectorData.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData

interface SelectedListener {

    fun onSelected(selectorData: SelectorData)
}
