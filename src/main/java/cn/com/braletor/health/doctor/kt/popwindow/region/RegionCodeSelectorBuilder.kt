/*
 * Fluent builder that collects the region data, an optional earlier selection and a listener, then
 * opens RegionCodeSelectedBaseWindow from a parent view. setRegionCodeData must be called before
 * show, because show force-unwraps the data. Once the window is dismissed, the listener receives
 * the window's current selection.
 */
package cn.com.braletor.health.doctor.kt.popwindow.region

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode

/**
 * Instances come only from create(), as the constructor is private.
 */
class RegionCodeSelectorBuilder private constructor() {

    private var changeListener: RegionCodeSelectorChangeListener? = null
    private var regionCodeData: RegionCodeData? = null
    private var selectedRegionCode: SelectedRegionCode? = null

    companion object {
        fun create(): RegionCodeSelectorBuilder = RegionCodeSelectorBuilder()
    }

    fun setRegionCodeData(regionCodeData: RegionCodeData): RegionCodeSelectorBuilder {
        this.regionCodeData = regionCodeData
        return this
    }

    fun setSelectedRegionCode(selectedRegionCode: SelectedRegionCode?): RegionCodeSelectorBuilder {
        this.selectedRegionCode = selectedRegionCode
        return this
    }

    fun setChangeListener(changeListener: RegionCodeSelectorChangeListener): RegionCodeSelectorBuilder {
        this.changeListener = changeListener
        return this
    }

    fun show(parent: View) {
        val context: Context = parent.context
        val window = RegionCodeSelectedBaseWindow(context, this.regionCodeData!!, this.selectedRegionCode)
        // The listener is optional; without it, dismissal reports nothing.
        window.setOnDismissListener {
            if (changeListener != null) {
                // Never null here, since the window replaces a null input with an empty
                // SelectedRegionCode.
                changeListener!!.onSelected(window.selectedRegionCode)
            }
        }
        window.showAtCenter(parent)
    }
}
