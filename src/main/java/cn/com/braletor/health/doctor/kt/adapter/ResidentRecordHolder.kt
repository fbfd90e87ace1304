/*
 * Binds one ResidentRecord into a row with an avatar and an action button. Clicks on the button
 * are handled by the holder itself. A tap on the avatar opens a full-size preview when a photo
 * exists. Null and non-null records both go through the same UserInfoHelper bind methods, with
 * null values in the null case. After every bind, the action button's visibility follows
 * caseVisible.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.hp.UserInfoHelper
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity

class ResidentRecordHolder(view: View, context: Context) : DefaultViewHolder<ResidentRecord>(view, context), UserInfoHelper {


    private val statusView = containerView.findViewById<View>(R.id.statusView)
    private val userNameTv = containerView.findViewById<TextView>(R.id.userName)
    private val ageTv = containerView.findViewById<TextView>(R.id.age)
    private val addressTv = containerView.findViewById<TextView>(R.id.address)
    private val tagBox = containerView.findViewById<ViewGroup>(R.id.tagBox)
    private val genderTv = containerView.findViewById<TextView>(R.id.genderView)
    private val rhrStatusTv = containerView.findViewById<TextView>(R.id.rhrStatus)
    private val avatarIv = containerView.findViewById<ImageView>(R.id.avatar)

    private val actionBtn = containerView.findViewById<Button>(R.id.actionBtn)

    init {
        // The holder itself is the listener, so button taps go to the same onClick as the fallback
        // below.
        actionBtn.setOnClickListener(this)
        avatarIv.setOnClickListener {
            // getData() is read at tap time, so the preview uses whatever record is bound now.
            // Both null and an empty photo take the fallback branch.
            if (!TextUtils.isEmpty(getData()?.profilePhoto)) {
                BigImagePreviewActivity.startPreview(context, getData()?.profilePhoto)
            } else {
                // Without a photo, the tap is forwarded as a click on the whole row view.
                onClick(itemView)
            }
        }
    }

    override fun bindData(data: ResidentRecord?) {
        if (data == null) {
            bindGender(null, genderTv)
            bindUserName(null, userNameTv)
            bindAddress(null, addressTv)
            bindAvatar(null, avatarIv)
            bindTags(null, tagBox)
            bindRhrStatus(null, rhrStatusTv)
            bindAge(null, ageTv)
        } else {
            bindAvatar(data.profilePhoto, avatarIv)
            bindAddress(data.address, addressTv)
            bindUserName(data.name, userNameTv)
            bindGender(data.gender.toByte(), genderTv)
            bindTags(data.tags, tagBox)
            bindRhrStatus(HealthStatusHelper.isDead(data.rhrStatus), rhrStatusTv)
            bindAge(data.age, ageTv)
        }
        // This runs for null records too, so an empty row can still show the button when
        // caseVisible is true.
        actionBtn.visibility = if (caseVisible) View.VISIBLE else View.GONE
    }

    /**
     * Set once by ResidentRecordAdapter when it creates the holder.
     */
    var caseVisible: Boolean = false

}
