/*
 * Fills one follow-up row from an ApiDoctorServiceRecord. Avatar, deceased marker, name, age,
 * address, tags and sync badge go through the UserInfoHelper bind methods, and the service time
 * and error message are set directly. A null record passes null to every helper and hides the
 * completeness badge. The completeness badge is hidden whenever OfflineModeManager reports offline
 * mode. Otherwise it shows a green completed look or a grey incomplete look. The sync badge, the
 * completeness badge and the error text all send their clicks to this holder.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.GenderView
import cn.com.braletor.health.doctor.kt.hp.UserInfoHelper
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiDoctorServiceRecord
import cn.com.braletor.health.doctor.offline.OfflineModeManager

class DoctorAdministrationFollowUpHolder(view: View, context: Context) : DefaultViewHolder<ApiDoctorServiceRecord>(view, context), UserInfoHelper  {

    private val iconIv: ImageView = findView(R.id.userFaceIv) as ImageView
    private val rhrStatusTv: TextView = findView(R.id.rhrStatus) as TextView
    private val genderView: GenderView = findView(R.id.genderView) as GenderView
    private val userNameTv: TextView = findView(R.id.userNameTv) as TextView
    private val ageTv: TextView = findView(R.id.ageTv) as TextView
    private val addressTv: TextView = findView(R.id.addressTv) as TextView
    private val tagBox: ViewGroup = findView(R.id.tagBox) as ViewGroup
    private val modificationTimeTv: TextView = findView(R.id.modificationTime) as TextView
    private val syncBtn: TextView = findView(R.id.syncTv) as TextView
    private val unCompleteTv: TextView = findView(R.id.unComplete) as TextView
    private val errorMsgTv: TextView = findView(R.id.errorMsgTv) as TextView

    init {
        // This holder is the listener for all three tappable views.
        syncBtn.setOnClickListener(this)
        unCompleteTv.setOnClickListener(this)
        errorMsgTv.setOnClickListener(this)
    }

    override fun bindData(t: ApiDoctorServiceRecord?) {
        // Passing null to each helper lets the helpers apply their own empty look to a recycled
        // row.
        if (t == null) {
            bindAvatar(null, iconIv)
            bindRhrStatus(null, rhrStatusTv)
            genderView.setGender(null)
            bindUserName(null, userNameTv)
            bindAge(null, ageTv)
            bindAddress(null, addressTv)
            bindTags(null, tagBox)
            modificationTimeTv.text = ""
            bindSyncStatus(null, syncBtn)
            unCompleteTv.visibility = View.GONE
            errorMsgTv.text = ""
            return
        }
        bindAvatar(t.profilePhoto, iconIv)
        // HealthStatusHelper.isDead turns rhrStatus into the flag the marker helper takes.
        bindRhrStatus(HealthStatusHelper.isDead(t.rhrStatus), rhrStatusTv)
        // A null gender falls back to 99, the same value the family row uses when it has no
        // record.
        genderView.setGender(t.gender?.toByte() ?: 99)
        bindUserName(t.name, userNameTv)
        bindAge(t.age, ageTv)
        bindAddress(t.address, addressTv)
        bindTags(t.tags, tagBox)
        modificationTimeTv.text = t.serviceTime
        bindSyncStatus(t.isSynced, syncBtn)
        errorMsgTv.text = t.getErrorMsg()
        // The completeness badge is only shown outside offline mode, and both branches set its
        // visibility because a recycled row may carry GONE.
        if (OfflineModeManager.getCurrentInstance()) {
            unCompleteTv.visibility = View.GONE
        } else {
            // isComplete picks the text, background and text colour together, so all three are
            // always replaced as a set.
            if (t.isComplete) {
                unCompleteTv.text = "已完善"
                unCompleteTv.setBackgroundResource(R.drawable.bg_sync_service_record_light_green_13)
                unCompleteTv.setTextColor(Color.parseColor("#57BE6A"))
                unCompleteTv.visibility = View.VISIBLE
            } else {
                unCompleteTv.text = "未完善项"
                unCompleteTv.setBackgroundResource(R.drawable.bg_sync_service_record_grey_13)
                unCompleteTv.setTextColor(Color.parseColor("#FFFFFF"))
                unCompleteTv.visibility = View.VISIBLE
            }
        }
    }

}
