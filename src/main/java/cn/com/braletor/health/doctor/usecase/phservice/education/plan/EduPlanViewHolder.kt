/*
 * Binds one health education plan to a list row and relays taps on the row's sync button to the
 * adapter's item click listener. The holder registers itself as that button's listener when it is
 * built, and onClick reports the adapter position, the tapped view and the bound plan.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.plan

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.PreventCombosTextView
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan
import cn.com.braletor.health.doctor.util.TimeDate

class EduPlanViewHolder(item: View, context : Context) : DefaultViewHolder<HealthEducationPlan>(item, context) {

    init {
        containerView?.apply {
            val syncTv = findViewById<PreventCombosTextView>(R.id.syncTv)
            syncTv?.setOnClickListener(this@EduPlanViewHolder)
        }
    }

    override fun onClick(v: View?) {
        // Taps are dropped when no item click listener has been set.
        if (v != null && clickListener != null) {
            clickListener!!.onItemClick(adapterPosition, v, getData())
        }

    }

    override fun bindData(data: HealthEducationPlan?) {
        if (data == null) return;
        containerView?.apply {
        findViewById<TextView>(R.id.nameTv).text = data.organizer

        findViewById<TextView>(R.id.dateTv).text = TimeDate.getInstance(data.activityTime).toDateString()

        findViewById<TextView>(R.id.themeTv).text = data.planTitle

        findViewById<TextView>(R.id.addressTv).text = data.activityLocation

        // A missing person count leaves the field empty rather than showing the text null.
        findViewById<TextView>(R.id.countTv).text = data.personAmount?.toString()?:""

            // The icon and the sync button are mutually exclusive: only a status equal to "已同步"
            // shows the icon; any other status, including null, shows the button instead.
            findViewById<ImageView>(R.id.syncedIv).visibility = if (TextUtils.equals("已同步", data.syncStatus)) View.VISIBLE else View.GONE

            findViewById<PreventCombosTextView>(R.id.syncTv).visibility = if (TextUtils.equals("已同步", data.syncStatus)) View.GONE else View.VISIBLE
        }
    }
}
