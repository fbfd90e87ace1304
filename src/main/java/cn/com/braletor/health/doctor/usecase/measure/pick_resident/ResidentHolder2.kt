/*
 * Binds one resident to a row of the resident picker and passes clicks to the holder's click
 * listener. bindData fills in the avatar, name, gender, age, a masked ID number and the address.
 * For a deceased resident it tints the row and shows the status icon, and it always hides the
 * tick. The avatar listener is attached in init and onClick handles the row; both pass the current
 * adapter position and getData() to the same onItemClick.
 */
package cn.com.braletor.health.doctor.usecase.measure.pick_resident

import android.app.Activity
import android.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.RoundImageView

/**
 * 选择居民页面，居民列表item
 */

class ResidentHolder2 : DefaultViewHolder<Resident> {

    constructor(item: View, activity: Activity) : super(item, activity)

    constructor(item: View, fragment: Fragment) : super(item, fragment)

    /**
     * This runs after either constructor, so each holder gets one avatar listener. That listener
     * reports the avatar view itself, while onClick reports the whole row.
     */
    init {
        containerView?.findViewById<RoundImageView>(R.id.avatarIv)?.setOnClickListener {
            clickListener?.onItemClick(adapterPosition, it, getData())
        }
    }

    override fun bindData(data: Resident?) {
        // A null resident leaves the row showing whatever it displayed last.
        if (data == null) return
        containerView?.run {
            ImageLoadUtil.loadCircleImage(findViewById<RoundImageView>(R.id.avatarIv), data.proofPhotoFile)
            findViewById<TextView>(R.id.nameTv).text = data.name
            findViewById<TextView>(R.id.genderTv).text = BaseUser.getGenderString(this@ResidentHolder2.context, data.gender)
            findViewById<ImageView>(R.id.status).visibility = if (data.isDead) View.VISIBLE else View.INVISIBLE
            findViewById<LinearLayout>(R.id.backgroundView).setBackgroundColor(getColor2(if (data.isDead) R.color.dead else R.color.no_dead))

            val ageString = BaseUser.getAgeString(data.age)
            // Each optional field sets its visibility in both branches, because a reused row may
            // still carry the state of the resident it showed before.
            if (TextUtils.isEmpty(ageString)) {
                findViewById<TextView>(R.id.ageTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.ageTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ageTv).text = String.format(this@ResidentHolder2.context.getString(R.string.format_age_sui), ageString)
            }
            if (TextUtils.isEmpty(data.idCard)) {
                findViewById<TextView>(R.id.idcardTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.idcardTv).visibility = View.VISIBLE
                // Mask the ID number, keeping the first six and the last four characters
                val builder = StringBuilder()
                var length: Int
                length = data.idCard.length
                // For an 18-character ID, indices 0–5 and 14–17 are kept and 8 asterisks fill the
                // middle. An ID of 10 characters or fewer is shown unmasked.
                for (i in 0 until length) {
                    if (i < 6 || length - i < 4 + 1)
                        builder.append(data.idCard[i])
                    else
                        builder.append("*")
                }
                findViewById<TextView>(R.id.idcardTv).text = builder.toString()
            }

            if (TextUtils.isEmpty(data.address)) {
                findViewById<TextView>(R.id.addressTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.addressTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.addressTv).text = data.address
            }
            // The tick is always hidden here, so this holder never shows a row as selected.
            findViewById<ImageView>(R.id.tickIv).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (v == null )return
        clickListener?.run {
            onItemClick(adapterPosition, itemView, getData())
        }
    }
}
