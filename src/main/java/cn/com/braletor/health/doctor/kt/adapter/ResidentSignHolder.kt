/*
 * Binds one ResidentRecord into a sign-status row with an avatar, a more button and a sign-state
 * icon. The more button opens a menu with one entry, which opens the resident's home page. The
 * avatar opens a photo preview or falls back to the row click. bindData fills the text fields, or
 * clears them for a null record, and then always picks the sign-state icon from signStatus.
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
import cn.com.braletor.health.doctor.kt.fragment.ResidentHomePageFragment
import cn.com.braletor.health.doctor.kt.hp.UserInfoHelper
import cn.com.braletor.health.doctor.kt.popwindow.SignListMoreWindow
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity

class ResidentSignHolder(item: View, context: Context) : DefaultViewHolder<ResidentRecord>(item, context), UserInfoHelper {

    private val userNameTv = containerView.findViewById<TextView>(R.id.userName)
    private val ageTv = containerView.findViewById<TextView>(R.id.age)
    private val addressTv = containerView.findViewById<TextView>(R.id.address)
    private val tagBox = containerView.findViewById<ViewGroup>(R.id.tagBox)
    private val genderView = containerView.findViewById<GenderView>(R.id.genderView)
    private val rhrStatusTv = containerView.findViewById<TextView>(R.id.rhrStatus)
    private val avatarIv = containerView.findViewById<ImageView>(R.id.avatar)

    private val signStateIv = containerView.findViewById<ImageView>(R.id.signState)

    private val moreBtn = containerView.findViewById<ImageView>(R.id.more)

    init {
        moreBtn.setOnClickListener {
            // With no record bound, the tap does nothing and no menu is shown.
            val record = getData() ?: return@setOnClickListener

            val window = SignListMoreWindow(context, "居民个人档案", R.drawable.icon_resident_file_prefix, View.OnClickListener {
                // This uses the record that was bound when the menu was opened, not when the menu
                // entry is tapped.
                ResidentHomePageFragment.launchFromContext(context, record.residentHealthRecordId)
            })
            // The menu is anchored to the whole row, not to the more button that was tapped.
            window.showAnchoredTo(itemView)
        }

        avatarIv.setOnClickListener {
            // Like the more button, this reads the record bound at tap time. A missing or empty
            // photo falls back to the row's onClick.
            if (!TextUtils.isEmpty(getData()?.profilePhoto)) {
                BigImagePreviewActivity.startPreview(context, getData()?.profilePhoto)
            } else {
                onClick(itemView)
            }
        }
    }

    override fun bindData(data: ResidentRecord?) {
        if (data == null) {
            // The null path clears gender through both bindGender and the GenderView's own
            // setGender.
            bindGender(null, genderView)
            genderView.setGender(null)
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
            // The non-null path sets gender only through the GenderView, without calling
            // bindGender.
            genderView.setGender(data.gender.toByte())
            bindTags(data.tags, tagBox)
            bindRhrStatus(HealthStatusHelper.isDead(data.rhrStatus), rhrStatusTv)
            bindAge(data.age, ageTv)
        }

        // A missing sign status is shown as signed
        signStateIv.setImageResource(when (data?.signStatus) {
            // For example, signStatus 2 selects the un-renewal icon. Any code other than null or 0
            // to 3 falls to the else branch and passes resource id 0.
            0 -> R.drawable.icon_sign_state_un_sign
            null, 1 -> R.drawable.icon_sign_state_signed
            2 -> R.drawable.icon_sign_state_un_renewal
            3 -> R.drawable.icon_sign_state_overdue
            else ->
                0
        })
    }
}
