package cn.com.braletor.health.doctor.usecase.phservice.child.followup.archive

import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import cn.com.braletor.health.doctor.view.base.BaseView

interface ChildArchiveDetailView : BaseView {

    fun showBuildDoctor(doctors: APIDoctor?)

    fun onArchiveSaved()
}
