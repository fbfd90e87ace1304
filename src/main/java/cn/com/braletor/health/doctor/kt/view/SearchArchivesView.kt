/*
 * A single callback receives a nullable electronic health code for an archive search.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.view.base.BaseView

interface SearchArchivesView : BaseView {

    fun showHealthCode(code: ElectronicHealthCode?)

}
