/*
 * Binds a health-education record into the views inherited from TcmIdentificationViewHolder. It
 * shows only institution, time, title and operator, plus the source line when the record asks for
 * it.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2

class ResidentHealthEducationHolder(view: View, context: Context) : TcmIdentificationViewHolder(view, context) {

    override fun bindRecord(record: ServiceRecord2?) {
        if (record == null) {

            // With no record, the source line is hidden and the remaining views get their
            // placeholder values.
            sourceView.visibility = View.GONE

            setInstitution(null, institutionView)
            setServiceTime(null, timeView)
            setTitle(null, titleView)
            setOperatorIcon(null, operatorIconView)
            setOperatorName(null, operatorNameView)
            setSourceType(null, sourceView)
        } else {
            setInstitution(record.institutionMsg, institutionView)
            setServiceTime(record.timeMsg2, timeView)
            setTitle(record.titleMsg, titleView)
            setOperatorIcon(record.operatorIcon, operatorIconView)
            setOperatorName(record.operatorName, operatorNameView)

            // 来源显示
            if (record.isShowSourceType) {
                sourceView.visibility = View.VISIBLE
                setSourceType(record.sourceType, sourceView)
            } else {
                sourceView.visibility = View.GONE
            }
        }

        // Runs after both branches, so the next-visit line never shows on this card.
        nextTimeView.visibility = View.GONE
    }
}
