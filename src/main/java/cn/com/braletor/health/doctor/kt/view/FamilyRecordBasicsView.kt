/*
 * Callbacks for the basic family record form. Unlike most views here, it does not extend BaseView.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.storage.bean.FamilyRecord
import cn.com.braletor.health.doctor.storage.bean.RegionCode

interface FamilyRecordBasicsView {

    fun showFamilyRecord(data: FamilyRecord)

    fun onFamilyRecordSaved()

    fun showRegionCode(data: RegionCode)

    /**
     * The caller reads the current record id from the view, and that id may be null.
     */
    fun getRecordId(): String?

    fun setCreate(isCreate: Boolean)

}
