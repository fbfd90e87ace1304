/*
 * Screen callbacks that receive a list of Spkg items and one HealthRecord for the resident home.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.view.base.BaseView

interface ResidentHomeView : BaseView {

    fun showSpkgList(data: List<Spkg>)

    fun showHealthRecord(data: HealthRecord)

}
