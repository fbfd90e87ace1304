/*
 * Shows one GroupHealthEdu record as a list row. The constructor routes clicks on the sync view to
 * the holder itself, and bindData refreshes five text views from the bean. onClick hands the
 * position, the clicked view and the bound data to the adapter's item listener.
 * GroupHealthEduAdapter calls setSideViewVisibility after every bind to hide the side image on the
 * final row.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.PreventCombosTextView
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu
import cn.com.braletor.health.doctor.util.TimeDate

class GroupHealthEduViewHolder(itemView: View, fragment: Fragment) : DefaultViewHolder<GroupHealthEdu>(itemView, fragment) {

    init {
        // This is registered once per holder, not on each bind; if syncTv is missing, the safe
        // calls leave the row with no click handler.
        containerView?.findViewById<PreventCombosTextView>(R.id.syncTv)?.setOnClickListener(this)
    }

    override fun bindData(bean: GroupHealthEdu?) {
        if (containerView != null && bean != null){
            containerView!!.findViewById<TextView>(R.id.nameTv).text = bean.organizer
            containerView!!.findViewById<TextView>(R.id.dateTv).text = TimeDate.of(bean.activityTime).format("yyyy-MM-dd")
            containerView!!.findViewById<TextView>(R.id.themeTv).text = bean.activityTitle
            containerView!!.findViewById<TextView>(R.id.addressTv).text = bean.activityLocation
            // A personAmount of 12 is shown as "12人".
            val personAmountTxt = "${bean.personAmount}人"
            containerView!!.findViewById<TextView>(R.id.countTv).text = personAmountTxt
        }
    }
    /**
     * 点击事件触发
     *
     * @param v     被点击的View
     */
    override fun onClick(v: View?) {
        if (v == null){
            return
        }
        if (null != clickListener) {
            clickListener!!.onItemClick(adapterPosition, v, getData())
        }
    }

    /**
     * @param itemCount 适配器item总数
     */
    fun setSideViewVisibility(itemCount: Int) {
        if (containerView == null){
            return
        }
        // With itemCount 5, only position 4 hides the side view; the else branch shows it again
        // when a recycled holder moves off the last row.
        if (itemCount-1 == adapterPosition){
            containerView!!.findViewById<ImageView>(R.id.sideView).visibility = View.GONE
        }else{
            containerView!!.findViewById<ImageView>(R.id.sideView).visibility = View.VISIBLE
        }
    }
}
