/*
 * Screen callbacks for a single family record's detail. It receives the record, region data, a
 * region check result and the institution. It reports save and delete success and toggles edit
 * mode and the enabled state of delete and save.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.network.httpservice.response.CheckRegionCodeResult
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.storage.bean.FamilyRecord
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.view.base.BaseView

interface FamilyRecordDetailView : BaseView {

    fun showFamilyRecord(data: FamilyRecord)

    fun showRegionCodeData(data: RegionCodeData)

    /**
     * The check result may be null, and it comes paired with the RegionCode that was checked.
     */
    fun showRegionCheckResult(data: CheckRegionCodeResult?, regionCode: RegionCode)

    fun clearFamilyRecord()

    fun showInstitution(data: DoctorInstitutional)

    fun showSaveSuccess()

    fun showDeleteSuccess()

    /**
     * Edit mode and the delete and save enabled states are separate switches, each set on its own.
     */
    fun setEditMode(isEdit: Boolean)

    fun setDeleteEnabled(enabled: Boolean)

    fun setSaveEnabled(enabled: Boolean)

}
