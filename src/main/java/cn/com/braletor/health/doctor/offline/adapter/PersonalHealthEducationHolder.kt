/*
 * Binds one HealthEducation record into a list row: the user photo, the education type name, the
 * user name, an age label, the formatted activity time and the content. The sync button's click
 * goes through onClick to the item click listener, along with the row's adapter position and its
 * bound data. The adapter calls setSideViewVisibility with its item count so that the side image
 * is hidden on the final row.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.PreventCombosButton
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.HealthEducation
import cn.com.braletor.health.doctor.usecase.phservice.education.EducationType
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.RoundImageView

class PersonalHealthEducationHolder constructor(view: View, fragment: Fragment) : DefaultViewHolder<HealthEducation>(view, fragment) {

    init {
        val parent = containerView
        if (parent != null) {
            // Only the sync button registers this holder as its listener, so onClick fires for
            // that button alone. The safe call skips layouts that have no such button.
            parent.findViewById<PreventCombosButton>(R.id.syncBtn)?.setOnClickListener(this)
        }
    }


    override fun bindData(data: HealthEducation?) {
        containerView ?: return
        // A null record returns early and leaves the row's previous contents on screen.
        data ?: return
        containerView.let {
            ImageLoadUtil.loadCircleImage(containerView.findViewById<RoundImageView>(R.id.userIconIv), data.uphoto)
            // The type label comes from mapping the numeric businesstype code through
            // EducationType.fromCode.
            val educationType = EducationType.fromCode(data.businesstype)
            containerView.findViewById<TextView>(R.id.typeTv).text = educationType.getName()
            containerView.findViewById<TextView>(R.id.userNameTv).text = data.uname
            containerView.findViewById<TextView>(R.id.genderTv).text = BaseUser.getAgeString(data.ubirthDay) + "岁"
            containerView.findViewById<TextView>(R.id.dateTv).text = TimeDate.getInstance(data.activitytime).format()
            containerView.findViewById<TextView>(R.id.contentTv).text = data.educontent
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // The current adapterPosition and getData() tell the listener which record's button
            // was pressed.
            clickListener?.onItemClick(adapterPosition, v, getData())
        }
    }

    // The side view is hidden on the last item only
    fun setSideViewVisibility(itemCount: Int) {
        containerView ?: return
        // For example, with itemCount 5 the row at position 4 gets GONE and rows 0 to 3 get
        // VISIBLE. Both branches set visibility explicitly because a recycled row keeps whatever
        // state it had before.
        if (itemCount - 1 == adapterPosition) {
            containerView.findViewById<ImageView>(R.id.sideView).visibility = View.GONE
        }
        else {
            containerView.findViewById<ImageView>(R.id.sideView).visibility = View.VISIBLE
        }
    }

}
