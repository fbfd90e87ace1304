/*
 * Fills a hypertension service-record card. Each view is looked up once, at construction.
 * bindRecord is reached through the base class's bindData and pushes the record's fields into
 * those views through the shared setters, which fall back to placeholder text for null values. A
 * null record sends null to every setter, so the card shows its empty placeholders instead of the
 * previous record's data.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2

class HypertensionViewHolder(view: View, context: Context) : ServiceBaseViewHolder(view, context) {

    /**
     * Badge that shows the follow-up classification text, not a level computed from the readings.
     */
    private val mLvTv: TextView = findView(R.id.lvTv)
    private val mSystolicPressureTv: TextView = findView(R.id.systolicPressureTv)

    private val mTitleTv: TextView = findView(R.id.titleTv)
    private val mAddressTv: TextView = findView(R.id.addressTv)
    private val mServiceTimeTv: TextView = findView(R.id.serviceTimeTv)
    private val mNextTimeTv: TextView = findView(R.id.nextTimeTv)
    private val mUserIconIv: ImageView = findView(R.id.userIcon)
    private val mUserNameTv: TextView = findView(R.id.userName)
    private val mSourceTv: TextView = findView(R.id.sourceTv)

    override fun bindRecord(record: ServiceRecord2?) {
        if (record != null) {
            setOperatorName(record.operatorName, mUserNameTv)

            setTitle(record.titleMsg, mTitleTv)

            setInstitution(record.institutionMsg, mAddressTv)

            val diastolicBloodPressure = record.diastolicPressure
            val systolicBloodPressure = record.systolicPressure
            setFollowUpStatus(record.followUpClassification, mLvTv)
            // Both readings go into one two-line view; the shared colour follows the thresholds in
            // setBloodPressure.
            setBloodPressure(diastolicBloodPressure, systolicBloodPressure, mSystolicPressureTv)

            setOperatorIcon(record.operatorIcon, mUserIconIv)

            setServiceTime(record.timeMsg2, mServiceTimeTv)
            setNextTime(record.nextTimeMsg, mNextTimeTv)

            setSourceType(record.sourceType, mSourceTv)
        } else {
            setFollowUpStatus(null, mLvTv)

            setSourceType(null, mSourceTv)

            setOperatorName(null, mUserNameTv)

            setTitle(null, mTitleTv)

            setInstitution(null, mAddressTv)

            setBloodPressure(null, null, mSystolicPressureTv)

            setOperatorIcon(null, mUserIconIv)

            setServiceTime(null, mServiceTimeTv)

            setNextTime(null, mNextTimeTv)

            setSourceType(null, mSourceTv)
        }
    }

    /**
     * Runs after the property initializers above, so mSourceTv has already been found. The source
     * line stays visible on this card even when the record is null.
     */
    init {

        bindClickListeners()
        mSourceTv.visibility = View.VISIBLE

    }

}
