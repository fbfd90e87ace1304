/*
 * A single callback receives a nullable list of PhisDoctor search results.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.view.base.BaseView

interface SearchDoctorView : BaseView {

    fun showDoctorList(doctors: List<PhisDoctor>?)

}
