/*
 * Binds one ApiSignRecord into a signed-resident row: avatar, rhrStatus marker, gender, name, age,
 * address, tags, contract time, sync state and service-package title. Most fields go through the
 * bind helpers from UserInfoHelper. Those helpers accept null, so the same calls serve both a real
 * record and a reset.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.GenderView
import cn.com.braletor.health.doctor.kt.hp.UserInfoHelper
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecord

class SignRecordHolder(view: View, context: Context) : DefaultViewHolder<ApiSignRecord>(view, context), UserInfoHelper {

    private val avatarIv: ImageView = findView(R.id.avatarTv)
    private val rhrStatusTv: TextView = findView(R.id.rhrStatus)
    private val genderView: GenderView = findView(R.id.genderTv)
    private val nameTv: TextView = findView(R.id.name)
    private val ageTv: TextView = findView(R.id.age)
    private val addressTv: TextView = findView(R.id.address)
    private val tagBox: ViewGroup = findView(R.id.tagBox)
    private val contractTimeTv: TextView = findView(R.id.modificationTime)
    private val syncBtn: TextView = findView(R.id.syncBtn)
    private val spkgNameTv: TextView = findView(R.id.spkgName)

    init {
        // Clicks on the sync button are delivered to this holder, which is set as the click
        // listener.
        syncBtn.setOnClickListener(this)
    }

    override fun bindData(data: ApiSignRecord?) {
        // A null record resets every view to null or fixed text, so a reused row shows nothing
        // from its previous record.
        if (data == null) {
            bindAvatar(null, avatarIv)
            bindRhrStatus(null, rhrStatusTv)
            genderView.setGender(null)
            bindUserName(null, nameTv)
            bindAge(null, ageTv)
            bindAddress(null, addressTv)
            bindTags(null, tagBox)
            contractTimeTv.text = ""
            bindSyncStatus(null, syncBtn)
            spkgNameTv.text = "无"
        } else {
            bindAvatar(data.profilePhoto, avatarIv)
            // The raw rhrStatus is first passed through HealthStatusHelper.isDead. That result,
            // not the raw status, drives the status view.
            val rhrStatus = HealthStatusHelper.isDead(data.rhrStatus)
            bindRhrStatus(rhrStatus, rhrStatusTv)
            genderView.setGender(data.gender)
            bindUserName(data.name, nameTv)
            bindAge(data.age, ageTv)
            bindAddress(data.residenceAddress, addressTv)
            bindTags(data.tags, tagBox)
            // A null or empty contractTime shows a fixed placeholder instead of blank text.
            contractTimeTv.text = if (TextUtils.isEmpty(data.contractTime)) "无签约时间" else data.contractTime
            bindSyncStatus(data.isSynced(), syncBtn)
            spkgNameTv.text = data.spkgTitle
        }
    }
}
