package cn.com.braletor.health.doctor.view

import cn.com.braletor.health.doctor.view.base.BaseView

/** Changing the doctor's job type. */
interface ChangeJobTypeView : BaseView {

    fun onJobTypeChanged()
}
