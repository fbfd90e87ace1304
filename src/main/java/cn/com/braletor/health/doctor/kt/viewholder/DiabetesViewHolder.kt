/*
 * Binds one diabetes service record onto a list row. Each inherited ServiceBaseViewHolder setter
 * takes a value and its target view, and bindRecord calls them once per field. Views are looked up
 * once at construction. The init block shows the source label and attaches click listeners before
 * any record is bound.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2

/**
 * 糖尿病
 *
 */
class DiabetesViewHolder(view: View, context: Context) : ServiceBaseViewHolder(view, context) {

    private val levelTv: TextView = findView(R.id.lvTv)
    private val bloodSugarTv: TextView = findView(R.id.bloodSugarTv)
    private val titleTv: TextView = findView(R.id.titleTv)
    private val institutionTv: TextView = findView(R.id.institutionTv)
    private val timeTv: TextView = findView(R.id.timeTv)
    private val nextTimeTv: TextView = findView(R.id.nextTimeTv)

    private val iconIv: ImageView = findView(R.id.userIcon)
    private val userNameTv: TextView = findView(R.id.userName)
    private val sourceTv: TextView = findView(R.id.sourceTv)

    /**
     * Shown here unconditionally, so the source label stays visible whether or not bindRecord
     * later receives a record.
     */
    init {
        sourceTv.visibility = View.VISIBLE
        bindClickListeners()
    }

    override fun bindRecord(record: ServiceRecord2?) {
        // The run block handles a null record: it passes null to every setter, so a recycled row
        // shows no data from its previous record, then returns. Past this point r is non-null.
        val r = record ?: run {
            setOperatorName(null, userNameTv)
            setTitle(null, titleTv)
            setInstitution(null, institutionTv)
            setFollowUpStatus(null, levelTv)
            setBloodSugar(null, null, bloodSugarTv)
            setOperatorIcon(record?.operatorIcon, iconIv)
            setServiceTime(record?.timeMsg2, timeTv)
            setNextTime(record?.nextTimeMsg, nextTimeTv)
            setSourceType(record?.sourceType, sourceTv)
            return
        }

        setOperatorName(r.operatorName, userNameTv)
        setTitle(r.titleMsg, titleTv)
        setInstitution(r.institutionMsg, institutionTv)

        val bloodSugar = r.bloodSugar
        // Uses the classification that the record's own csvId selects.
        setFollowUpStatus(r.getFollowUpClassification(r.csvId), levelTv)
        setBloodSugar(r.bloodSugarType, bloodSugar, bloodSugarTv)
        setOperatorIcon(r.operatorIcon, iconIv)

        setServiceTime(r.timeMsg2, timeTv)
        setNextTime(r.nextTimeMsg, nextTimeTv)
        setSourceType(r.sourceType,  sourceTv)
    }
}
