/*
 * Binds a combined hypertension and diabetes follow-up record. The blood pressure and sugar
 * readings each sit next to their own follow-up level label, along with title, institution,
 * operator, times and source. The diabetes-only holder looks up its level by the record's csvId;
 * this one asks the record for two fixed classifications instead. init makes the source label
 * visible, and every view, including both level labels, is reset when the record is null.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2

/**
 * 医生的随访 高血压 糖尿病详情
 */
class HypertensionAndDiabetesHolder(view: View, context: Context) : ServiceBaseViewHolder(view, context) {

    private val bloodPressureLvTv: TextView = findView(R.id.bloodPressureLvTv)
    private val bloodPressureTv: TextView = findView(R.id.bloodPressureTv)

    private val diabetesLvTv: TextView = findView(R.id.diabetesLvTv)
    private val bloodSugarTv: TextView = findView(R.id.bloodSugarTv)

    private val titleTv: TextView = findView(R.id.titleTv)
    private val institutionTv: TextView = findView(R.id.institutionTv)
    private val timeTv: TextView = findView(R.id.timeTv)
    private val nextTimeTv: TextView = findView(R.id.nextTimeTv)

    private val iconIv: ImageView = findView(R.id.userIcon)
    private val userNameTv: TextView = findView(R.id.userName)
    private val sourceTv: TextView = findView(R.id.sourceTv)

    init {
        sourceTv.visibility = View.VISIBLE
        bindClickListeners()
    }

    override fun bindRecord(record: ServiceRecord2?) {

        if (record == null) {
            setOperatorName(null, userNameTv)

            setTitle(null, titleTv)
            setInstitution(null, institutionTv)
            setBloodPressure(null, null, bloodPressureTv)
            setBloodSugar(null, null, bloodSugarTv)
            // Both level labels get null, so neither keeps a classification from the row's earlier
            // record.
            setFollowUpStatus(null, diabetesLvTv)
            setFollowUpStatus(null, bloodPressureLvTv)
            setOperatorIcon(null, iconIv)

            setServiceTime(null, timeTv)
            setNextTime(null, nextTimeTv)
            setSourceType(null, sourceTv)
        } else {
            setOperatorName(record.operatorName, userNameTv)

            setTitle(record.titleMsg, titleTv)
            setInstitution(record.institutionMsg, institutionTv)
            val diastolicPressure = record.diastolicPressure
            val systolicPressure = record.systolicPressure
            val bloodSugar = record.bloodSugar
            // Same diastolic-then-systolic argument order as the other screening holders.
            setBloodPressure(diastolicPressure, systolicPressure, bloodPressureTv)
            setBloodSugar(record.bloodSugarType, bloodSugar, bloodSugarTv)

            // 3：高血压随访，4：糖尿病随访
            setFollowUpStatus(record.getFollowUpClassification(3L), bloodPressureLvTv)
            // The two lookups are independent; a null result for one is passed to its label as is,
            // just as in the null-record branch.
            setFollowUpStatus(record.getFollowUpClassification(4L), diabetesLvTv)

            setOperatorIcon(record.operatorIcon, iconIv)
            setServiceTime(record.timeMsg2, timeTv)
            setNextTime(record.nextTimeMsg, nextTimeTv)
            setSourceType(record.sourceType, sourceTv)
        }
    }
}
