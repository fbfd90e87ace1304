/*
 * Fills one population statistics row from a ResidentRecord through the UserInfoHelper bind
 * methods. A null record resets every field and hides the case label. Otherwise the label appears
 * only when the adapter has set caseVisible and the record has a non-empty specialCaseId. Gender
 * goes to the GenderView as a byte, and the health status text gets the result of
 * HealthStatusHelper.isDead rather than the raw rhrStatus.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.GenderView
import cn.com.braletor.health.doctor.kt.hp.UserInfoHelper
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord

class PopulationStatisticsHolder(item: View, context: Context) :
    DefaultViewHolder<ResidentRecord>(item, context), UserInfoHelper {

    private val caseTv = containerView.findViewById<TextView>(R.id.caseTv)
    private val userNameTv = containerView.findViewById<TextView>(R.id.userName)
    private val ageTv = containerView.findViewById<TextView>(R.id.age)
    private val addressTv = containerView.findViewById<TextView>(R.id.address)
    private val tagBox = containerView.findViewById<ViewGroup>(R.id.tagBox)
    private val genderView: GenderView = containerView.findViewById<GenderView>(R.id.genderView)
    private val rhrStatusTv = containerView.findViewById<TextView>(R.id.rhrStatus)
    private val avatarIv = containerView.findViewById<ImageView>(R.id.avatar)

    override fun bindData(data: ResidentRecord?) {
        if (data == null) {
            caseTv.visibility = View.GONE

            bindUserName(null, userNameTv)
            bindAge(null, ageTv)
            bindAddress(null, addressTv)
            bindAvatar(null, avatarIv)
            // The null path passes the fixed code 99 here, while the other bind helpers get null.
            genderView.setGender(99)
            bindRhrStatus(null, rhrStatusTv)
            bindTags(null, tagBox)
            // Returning early keeps the code below from touching a null record.
            return
        }

        // Both conditions must hold. For example, caseVisible true with specialCaseId "" hides the
        // label, and caseVisible false hides it for any specialCaseId.
        if (caseVisible) {
            if (data.specialCaseId.isNullOrEmpty()) {
                caseTv.visibility = View.GONE
            } else {
                caseTv.visibility = View.VISIBLE
            }
        } else {
            caseTv.visibility = View.GONE
        }

        bindUserName(data.name, userNameTv)
        bindAge(data.age, ageTv)
        bindAddress(data.address, addressTv)
        bindAvatar(data.profilePhoto, avatarIv)
        genderView.setGender(data.gender.toByte())
        // The status view gets only what isDead reports for rhrStatus, so any status it does not
        // treat as dead is shown the same way.
        bindRhrStatus(HealthStatusHelper.isDead(data.rhrStatus), rhrStatusTv)
        bindTags(data.tags, tagBox)
    }

    /**
     * The adapter assigns this before each bind, so it reflects the adapter at bind time.
     */
    var caseVisible = false
}
