/*
 * Callbacks the presenter uses to push the resident, record, saved image path and JSON payload,
 * plus not-installed and reset signals.
 */
package cn.com.braletor.health.doctor.usecase.measure.chison

import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.view.base.BaseView

interface ChisonBScanView : BaseView {

    fun onResidentChanged(resident: HealthMeasureResident)

    fun onDataReady(json: String)

    fun onAppNotInstalled()

    fun onReset()

    fun onImageSaved(path: String)

    fun onBingLiUpdated(bingLi: BingLi)
}
