package cn.com.braletor.health.doctor.view

import cn.com.braletor.health.doctor.storage.bean.InformedBook
import cn.com.braletor.health.doctor.view.base.BaseView

/** An informed-consent book: shown, saved, deleted. */
interface InformedDetailView : BaseView {

    fun showBook(book: InformedBook?)

    fun onSaveSuccess()

    fun onDeleteSuccess()

    fun refreshOptionsMenu()
}
