/*
 * Binds a health examination record into the title, institution, dates, operator, and height,
 * weight and waist tips. Whether the next-time line is used is read once from the account when the
 * holder is built. init sets that line's visibility, and bindRecord writes it only when it is
 * shown. The service date is colored #FF9E50 for a record in the current year, and #999999
 * otherwise or when absent.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2
import cn.com.braletor.health.doctor.view.customize.RichTextView

/**
 * 健康体检
 */
class HealthExaminationViewHolder(view: View, context: Context) : ServiceBaseViewHolder(view, context) {


    private val titleTv: TextView = findView(R.id.titleTv)
    private val institutionTv: TextView = findView(R.id.institutionTv)
    private val timeTv: TextView = findView(R.id.timeTv)
    private val nextTimeTv: TextView = findView(R.id.nextTimeTv)
    /**
     * Read at construction, so a change to the account setting only affects holders created
     * afterwards.
     */
    private val showNextTime: Boolean = Account.ACCOUNT.isNextTimeEnabled()

    private val tipsHeightTv: RichTextView = findView(R.id.tipsHeight)
    private val tipsWeightTv: RichTextView = findView(R.id.tipsWeight)
    private val tipsWaistTv: RichTextView = findView(R.id.tipsWaist)

    private val userIconIv: ImageView = findView(R.id.userIcon)
    private val userNameTv: TextView = findView(R.id.userName)

    init {
        if (showNextTime) {
            nextTimeTv.visibility = View.VISIBLE
        } else {
            nextTimeTv.visibility = View.GONE
        }
        bindClickListeners()
    }

    override fun bindRecord(record: ServiceRecord2?) {

        if (record == null) {
            setTitle(null, titleTv)
            setInstitution(null, institutionTv)
            // With no record, the date is set directly here rather than through a shared setter:
            // 暂无日期 in the same gray used for older records.
            timeTv.text = "暂无日期"
            timeTv.setTextColor(Color.parseColor("#999999"))
            if (showNextTime) {
                setNextTime(null, nextTimeTv)
            }
            setOperatorIcon(null, userIconIv)
            setOperatorName(null, userNameTv)

            setHeight(null, tipsHeightTv)
            setWeight(null, null, tipsWeightTv)
            setWaist(null, tipsWaistTv)

        } else {

            timeTv.text = record.getTimeMsg()
            if (record.isSameYear) {
                timeTv.setTextColor(Color.parseColor("#FF9E50"))
            } else {
                timeTv.setTextColor(Color.parseColor("#999999"))
            }

            setTitle(record.titleMsg, titleTv)
            setInstitution(record.institutionMsg, institutionTv)

            setHeight(record.height, tipsHeightTv)
            // setWeight receives the height as well as the weight, matching the two-argument null
            // call above.
            setWeight(record.weight, record.height, tipsWeightTv)
            setWaist(record.waist, tipsWaistTv)
            setOperatorIcon(record.operatorIcon, userIconIv)
            setOperatorName(record.operatorName, userNameTv)
            if (showNextTime) {
                setNextTime(record.nextTime, nextTimeTv)
            }

        }
    }
}
