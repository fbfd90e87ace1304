/*
 * Screen callbacks that build a resident record page piece by piece. It receives a title, date,
 * person info, typed items, note, status and warning. It also reports an existing archive, empty,
 * error or success outcomes, a health code and a URL to load.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.view.base.BaseView

interface ResidentRecordView : BaseView {

    fun showRecordTitle(title: String)

    fun showRecordDate(date: String)

    fun showRecordInfo(name: String, relation: String)

    /**
     * Each item carries an Int type together with its label and value text.
     */
    fun showRecordItem(type: Int, label: String, value: String)

    fun showRecordNote(note: String)

    fun showRecordStatus(status: String)

    fun showRecordWarning(warning: String)

    /**
     * An existing archive is reported by its health record id together with a message.
     */
    fun showArchiveExists(healthRecordId: String, message: String)

    fun showRecordEmpty()

    fun showRecordError(title: String)

    fun showRecordSuccess()

    fun showHealthCode(data: ElectronicHealthCode)

    fun loadUrl(url: String)

}
