/*
 * Screen callbacks for one sign record's detail, an empty-detail state and a linked HealthRecord.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecordDetail
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.view.base.BaseView

interface SingRecordDetailView : BaseView {

    /**
     * The detail may be null, separate from the explicit empty callback below.
     */
    fun showSignRecordDetail(data: ApiSignRecordDetail?)

    fun showDetailEmpty()

    fun showHealthRecordDetail(data: HealthRecord)

}
