/*
 * Callback that receives the picked row and the window it came from.
 */
package cn.com.braletor.health.doctor.kt.popwindow.selector

/**
 * desc:  选择结果监听
 *
 */
interface SelectedListener {

    fun onSelected(selectorData: SelectorData, selectItemWindow: SelectItemWindow)

}
