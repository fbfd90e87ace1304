/*
 * Fills one health-record row from a ResidentRecord through the UserInfoHelper bind methods. It
 * uses the same view ids as the follow-up row but has no completeness badge. A null record passes
 * null to each helper and clears the time and error texts.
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

class DoctorAdministrationHealthRecordHolder(view: View, context: Context) : DefaultViewHolder<ResidentRecord>(view, context), UserInfoHelper  {

    private val iconIv: ImageView = findView(R.id.userFaceIv) as ImageView
    private val rhrStatusTv: TextView = findView(R.id.rhrStatus) as TextView
    private val genderView: GenderView = findView(R.id.genderView) as GenderView
    private val userNameTv: TextView = findView(R.id.userNameTv) as TextView
    private val ageTv: TextView = findView(R.id.ageTv) as TextView
    private val addressTv: TextView = findView(R.id.addressTv) as TextView
    private val tagBox: ViewGroup = findView(R.id.tagBox) as ViewGroup
    private val modificationTimeTv: TextView = findView(R.id.modificationTime) as TextView
    private val syncBtn: TextView = findView(R.id.syncTv) as TextView
    private val errorMsgTv: TextView = findView(R.id.errorMsgTv) as TextView


    init {
        // The error text and the sync badge send their clicks to this holder.
        errorMsgTv.setOnClickListener(this)
        syncBtn.setOnClickListener(this)
    }

    override fun bindData(t: ResidentRecord?) {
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
            errorMsgTv.text = ""
            return
        }
        bindAvatar(t.profilePhoto, iconIv)
        bindRhrStatus(HealthStatusHelper.isDead(t.rhrStatus), rhrStatusTv)
        // Here gender is converted without a null fallback, unlike in the follow-up row.
        genderView.setGender(t.gender.toByte())
        bindUserName(t.name, userNameTv)
        bindAge(t.age, ageTv)
        bindAddress(t.address, addressTv)
        bindTags(t.tags, tagBox)
        modificationTimeTv.text = t.lastUpdateDate
        // Sync state comes from the isSynced() method of the record, and errorMsg is read as a
        // property.
        bindSyncStatus(t.isSynced(), syncBtn)
        errorMsgTv.text = t.errorMsg
    }
}
