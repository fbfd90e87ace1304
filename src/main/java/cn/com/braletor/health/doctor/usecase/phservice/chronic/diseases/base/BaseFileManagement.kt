package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment
import java.util.Calendar

/**
 * Base of the chronic disease archive forms (hypertension, high sugar, tuberculosis): the
 * responsible doctor, date pickers and the save button; the form itself says what is sent.
 */
abstract class BaseFileManagement : DefaultFragment(), BaseFileManagementView {

    /** The responsible doctor picked in the doctor dialog. */
    var doctor: PhisDoctor? = null

    abstract fun createPresenter(): BaseFileManagementPresenter<BaseFileManagementView>

    abstract fun inflateLayout(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?

    /** Validates the form and hands the archive to the presenter. */
    abstract fun saveArchives()

    open fun onDoctorLoaded(doctor: PhisDoctor) {
        this.doctor = doctor
    }

    open fun onDateChanged(timestamp: Long) {
    }

    fun currentDoctor(): PhisDoctor? = doctor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createPresenter().addView(this)
        createPresenter().onCreate(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateLayout(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<View>(R.id.saveBtn)?.setOnClickListener { saveArchives() }
    }

    override fun onDestroy() {
        createPresenter().onDestroyView()
        super.onDestroy()
    }

    /** Writes the picked day into the text view as yyyy-MM-dd. */
    fun showDatePicker(textView: TextView) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(activity, { _, year, month, day ->
            calendar.set(year, month, day)
            textView.text = TimeDate.from(calendar.time).formatDate()
            onDateChanged(calendar.timeInMillis)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun showDoctorSelector(textView: TextView) {
        GetPhisDoctorDialogFragment.show(activity, object : GetPhisDoctorDialogFragment.OnPhisDoctorGetListener {
            override fun onPhisDoctorGet(doctor: PhisDoctor) {
                textView.text = doctor.NAME
                onDoctorLoaded(doctor)
            }
        })
    }

    /** Tells the tag screens, then closes with the tag type as result (code 20). */
    override fun onArchivesCreated(tagType: Long) {
        if (!isAdded) return
        showToast("建档成功")
        RxBus.post(EventCrowTagChange(createPresenter().getResidentHealthRecordId(), tagType, false))
        activity.setResult(20, activity.intent.putExtra("extra_tag_type", tagType))
        activity.finish()
    }
}
