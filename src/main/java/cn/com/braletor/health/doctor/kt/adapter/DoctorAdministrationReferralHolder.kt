/*
 * Binds one referral record into a list row, filling avatar, death status, name, age, address,
 * service, reason, destination and time fields plus a sync indicator and error text. Avatar,
 * status, name, age, address and sync display go through the UserInfoHelper bind helpers; the
 * remaining fields are set directly. A null record runs the same helpers with empty inputs and
 * writes placeholder text, so every view is overwritten on each bind.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.hp.UserInfoHelper
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiReferral

class DoctorAdministrationReferralHolder(view: View, context: Context)
    : DefaultViewHolder<ApiReferral>(view, context), UserInfoHelper {

    /**
     * Each lookup is cast with `as`, so a layout whose view under one of these ids has a different
     * type throws ClassCastException when the holder is constructed.
     */
    private val photoIv = findView(R.id.photoIv) as ImageView
    private val rhrStatusTv = findView(R.id.rhrStatus) as TextView
    private val nameTv = findView(R.id.userNameTv) as TextView
    private val ageTv = findView(R.id.ageTv) as TextView
    private val addressTv = findView(R.id.addressTv) as TextView
    private val serviceTv = findView(R.id.serviceTv) as TextView
    private val reasonTv = findView(R.id.reasonTv) as TextView
    private val outTv = findView(R.id.outTv) as TextView
    private val outTimeTv = findView(R.id.outTime) as TextView
    private val syncBtn = findView(R.id.syncBtn) as TextView
    private val errorMsgTv = findView(R.id.errorMsgTv) as TextView

    /**
     * The sync button and the error text both report clicks to this holder, which handles them in
     * the onClick inherited from DefaultViewHolder.
     */
    init {
        syncBtn.setOnClickListener(this)
        errorMsgTv.setOnClickListener(this)
    }

    override fun bindData(data: ApiReferral?) {
        val referral = data
        // Every view is reset here so that a recycled row never keeps the values of the referral
        // it showed before.
        if (referral == null) {
            bindAvatar(null, photoIv)
            bindRhrStatus(false, rhrStatusTv)
            bindUserName(null, nameTv)
            bindAge(null, ageTv)
            bindAddress(null, addressTv)
            serviceTv.text = "暂无"
            reasonTv.text = "暂无"
            outTv.text = "暂无"
            outTimeTv.text = "暂无"
            bindSyncStatus(null, syncBtn)
            errorMsgTv.text = ""
        } else {
            bindAvatar(referral.profilePhoto, photoIv)
            // The raw status is reduced to a boolean by HealthStatusHelper.isDead before the
            // helper renders it.
            bindRhrStatus(HealthStatusHelper.isDead(referral.rhrStatus), rhrStatusTv)
            bindUserName(referral.name, nameTv)
            bindAge(referral.age, ageTv)
            bindAddress(referral.address, addressTv)
            // Each nullable text field falls back to the same placeholder used in the null branch,
            // so a missing field looks the same as a missing record.
            serviceTv.text = referral.serverTitle ?: "暂无"
            reasonTv.text = referral.tranoutreasons ?: "暂无"
            outTv.text = referral.targetorgname ?: "暂无"
            outTimeTv.text = referral.tranoutdate ?: "暂无"
            // The sync state and the error text both come from methods on the referral itself, not
            // from raw fields.
            bindSyncStatus(referral.isSynced(), syncBtn)
            errorMsgTv.text = referral.getErrorMsg()
        }
    }

}
