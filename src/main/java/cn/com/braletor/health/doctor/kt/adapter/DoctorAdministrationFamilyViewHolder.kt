/*
 * Fills one family row from a FamilyV2 record. The householder's photo, gender, name, age and
 * deceased marker come from the master entry, followed by up to four member names, the member
 * count, the address, the last-update time, a sync badge and an error message. A null record shows
 * placeholder texts and hides the sync badge. A null master or a null member list gets its own
 * placeholders while the rest of the row still binds. The sync badge and the error text both send
 * their clicks to this holder.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.GenderView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.toDisplayText

class DoctorAdministrationFamilyViewHolder(view: View, context: Context): DefaultViewHolder<FamilyV2>(view, context) {

    private val iconIv: ImageView = findView(R.id.iconTv) as ImageView
    private val genderView: GenderView = findView(2131298862) as GenderView
    private val houseHolderTv: TextView = findView(R.id.houseHolder) as TextView
    private val membersCountTv: TextView = findView(R.id.membersCountTv) as TextView
    private val membersTv: TextView = findView(R.id.members) as TextView
    private val addressTv: TextView = findView(R.id.familyAddress) as TextView
    private val rhrStatusTv: TextView = findView(R.id.rhrStatus) as TextView
    private val ageTv: TextView = findView(R.id.ageTv) as TextView
    private val syncBtn: TextView = findView(R.id.syncTv) as TextView
    private val operationTimeTv: TextView = findView(R.id.operationTime) as TextView
    private val errorMsgTv: TextView = findView(R.id.errorMsgTv) as TextView

    init {
        // The holder is the click listener for both views, so their taps reach this holder's click
        // handling.
        syncBtn.setOnClickListener(this)
        errorMsgTv.setOnClickListener(this)
    }

    override fun bindData(t: FamilyV2?) {
        // A recycled row may hold another family's data, so every field gets a placeholder here
        // before returning.
        if (t == null) {
            iconIv.setImageResource(R.drawable.icon_family_user_default)
            genderView.setGender(99)
            rhrStatusTv.visibility = View.INVISIBLE
            houseHolderTv.text = "无户主"
            membersTv.text = "无家庭成员"
            membersCountTv.text = "0人"
            addressTv.text = ""
            ageTv.text = ""
            houseHolderTv.setTextColor(Color.parseColor("#2A2A2A"))
            operationTimeTv.text = "暂无操作时间"
            syncBtn.visibility = View.INVISIBLE
            errorMsgTv.text = ""
            return
        }


        // apply returns the non-null master, so the lambda after ?: runs only when master is null.
        // The trailing () is what invokes it.
        t.master?.apply {
            ImageLoadUtil.loadWithPlaceholder(iconIv, this.profilePhoto)
            genderView.visibility = View.VISIBLE
            genderView.setGender(this.gender.toByte())
            houseHolderTv.text = KTStringUtils.formatName(this.name)
            // The deceased marker is decided by the family's masterIsDead, not by a field of
            // master. INVISIBLE keeps the marker's space in the layout.
            if (t.masterIsDead()) {
                rhrStatusTv.visibility = View.VISIBLE
            } else {
                rhrStatusTv.visibility = View.INVISIBLE
            }

            ageTv.text = this.age
        } ?: {
            ageTv.text = ""
            iconIv.setImageResource(R.drawable.icon_family_user_default)
            houseHolderTv.text = "无户主"
            houseHolderTv.setTextColor(Color.parseColor("#2A2A2A"))
            genderView.visibility = View.INVISIBLE
            rhrStatusTv.visibility = View.INVISIBLE
        }()

        val memberSb = StringBuilder()
        t.member?.apply {
            // An empty list and a null list both show the same no-members text.
            if (this.isEmpty()) {
                membersTv.text = "暂无家庭成员"
            } else {
                // cnt caps the listing at four names. Later members are skipped here, while the
                // count view shows memberCount.
                var cnt = 0
                this.forEach {
                    if (cnt < 4) {
                        cnt++
                        var memberName = KTStringUtils.formatName(it.name)
                        // Names one to three get the five-space gap. The fourth ends the text with
                        // no gap, and a null fourth name becomes empty. For members A, B, C, D and
                        // E, the text reads "A     B     C     D".
                        if (cnt != 4) memberName = memberName.padEnd() else if (memberName == null) memberName = ""
                        memberSb.append(memberName)
                    }
                }
                membersTv.text = memberSb
            }
        } ?: {
            membersTv.text = "暂无家庭成员"
        }()
        // %s prints memberCount as it is, so 3 gives "3人".
        membersCountTv.text = String.format("%s人", t.memberCount)
        addressTv.text = toDisplayText(t.familyAddress)
        // A null lastUpdateDate falls back to the no-operation-time text.
        operationTimeTv.text = t.lastUpdateDate ?: "暂无操作时间"

        // Visibility and clickability are reset on each bind because the null-record path hides
        // the badge on a recycled view.
        syncBtn.visibility = View.VISIBLE
        syncBtn.isClickable = true
        // isSynced chooses between the light-green synced look and the blue resync look with white
        // text.
        if (t.isSynced()) {
            syncBtn.text = "已同步"
            syncBtn.setBackgroundResource(R.drawable.bg_sync_service_record_light_green_13)
            syncBtn.setTextColor(Color.parseColor("#57BE6A"))
        } else {
            syncBtn.text = "重新同步"
            syncBtn.setBackgroundResource(R.drawable.bg_sync_service_record_blue_13)
            syncBtn.setTextColor(Color.parseColor("#FFFFFF"))
        }

        errorMsgTv.text = t.getErrorMsg()
    }

    // Appends a fixed gap of five spaces after a member name.
    private fun String?.padEnd(): String {
        // A null or empty name still yields the gap alone, so that member still takes up a slot in
        // the text.
        return if (TextUtils.isEmpty(this)) {
            "     "
        } else {
            "$this     "
        }
    }

}
