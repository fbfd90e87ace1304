/*
 * Binds a health screening record through the setters inherited from ServiceBaseViewHolder. These
 * cover title, institution, blood pressure, blood sugar, operator icon and name, service time and
 * next time. Click listeners are attached once in init, and bindRecord then writes all eight views
 * on either path.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2

/**
 * 健康筛查
 */
class HealthScreeningViewHolder(view: View, context: Context) : ServiceBaseViewHolder(view, context) {

    private val bloodPressureTv: TextView = findView(R.id.bloodPressureTv)
    private val bloodSugarTv: TextView = findView(R.id.bloodSugarTv)
    private val titleTv: TextView = findView(R.id.titleTv)
    private val institutionTv: TextView = findView(R.id.institutionTv)
    private val timeTv: TextView = findView(R.id.timeTv)
    private val nextTimeTv: TextView = findView(R.id.nextTimeTv)

    private val iconIv: ImageView = findView(R.id.userIcon)
    private val userNameTv: TextView = findView(R.id.userName)


    init {
        bindClickListeners()
    }


    override fun bindRecord(record: ServiceRecord2?) {

        // A null record resets every view with null values, so a recycled row drops the previous
        // record's data.
        if (record == null) {
            setOperatorName(null, userNameTv)
            setTitle(null, titleTv)
            setInstitution(null, institutionTv)
            setBloodPressure(null, null, bloodPressureTv)
            setBloodSugar(null, null, bloodSugarTv)
            setOperatorIcon(null, iconIv)
            setServiceTime(null, timeTv)
            setNextTime(null, nextTimeTv)
        } else {
            setOperatorName(record.operatorName, userNameTv)

            setTitle(record.titleMsg, titleTv)
            setInstitution(record.institutionMsg, institutionTv)
            val diastolicPressure = record.diastolicPressure
            val systolicPressure = record.systolicPressure
            val bloodSugar = record.bloodSugar
            // The setter takes diastolic before systolic, so the locals are passed in that order.
            setBloodPressure(diastolicPressure, systolicPressure, bloodPressureTv)
            setBloodSugar(record.bloodSugarType, bloodSugar, bloodSugarTv)
            setOperatorIcon(record.operatorIcon, iconIv)
            // Uses timeMsg2 for the service time, as the other service holders in this package do,
            // rather than the getTimeMsg used for examinations.
            setServiceTime(record.timeMsg2, timeTv)
            setNextTime(record.nextTimeMsg, nextTimeTv)
        }
    }
}
