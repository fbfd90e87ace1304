/*
 * Fills one list row from a ServiceRecord2 with its title, institution, service time, operator
 * icon and name, and an optional source label. Each value is written through setter helpers
 * inherited from ServiceBaseViewHolder. The views are looked up once when the holder is built, and
 * bindRecord may run again on the same holder, so each branch touches every view.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2

/**
 * 功能描述: 中医辨识
 */
open class TcmIdentificationViewHolder(view: View, context: Context) : ServiceBaseViewHolder(view, context) {

    protected val titleView = findView<TextView>(R.id.titleTv)
    protected val institutionView = findView<TextView>(R.id.nameTv)
    protected val timeView = findView<TextView>(R.id.timeTv)

    protected val nextTimeView = findView<TextView>(R.id.nextTimeTv)

    protected val operatorIconView = findView<ImageView>(R.id.userIcon)
    protected val operatorNameView = findView<TextView>(R.id.userName)
    protected val sourceView = findView<TextView>(R.id.sourceTv)

    /**
     * Click listeners are attached once per holder here, not on each bind.
     */
    init {
        bindClickListeners()
    }

    /**
     * A null record does not skip the bind: it sends null to each setter and hides the source and
     * next-time views.
     */
    override fun bindRecord(record: ServiceRecord2?) {
        if (record == null) {
            sourceView.visibility = View.GONE
            nextTimeView.visibility = View.GONE
            setInstitution(null, institutionView)
            setServiceTime(null, timeView)
            setTitle(null, titleView)
            setOperatorIcon(null, operatorIconView)
            setOperatorName(null, operatorNameView)
            setSourceType(null, sourceView)
        } else {
            // The next-time view is hidden for both null and non-null records; nothing in this
            // class shows it.
            nextTimeView.visibility = View.GONE
            setInstitution(record.institutionMsg, institutionView)
            setServiceTime(record.timeMsg2, timeView)
            setTitle(record.titleMsg, titleView)
            setOperatorIcon(record.operatorIcon, operatorIconView)
            setOperatorName(record.operatorName, operatorNameView)
            // The source label is set only when the record asks for it; otherwise its view is
            // hidden and its text is left as it was.
            if (record.isShowSourceType) {
                sourceView.visibility = View.VISIBLE
                setSourceType(record.sourceType, sourceView)
            } else {
                sourceView.visibility = View.GONE
            }
        }
    }



}
