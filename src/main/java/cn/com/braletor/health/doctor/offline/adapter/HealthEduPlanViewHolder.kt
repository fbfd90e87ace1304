/*
 * Displays one HealthEducationPlan as a row and reports taps on its sync text. Unlike the
 * fragment-based holders, it is built from a Context. bindData shows the organizer, date, plan
 * title, location and head count. onClick passes the position, the view and the bound plan to the
 * adapter's item listener. setSideViewVisibility can hide the side image on the last row, but only
 * if whoever binds the holder calls it.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.PreventCombosTextView
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan
import cn.com.braletor.health.doctor.util.TimeDate

class HealthEduPlanViewHolder(item: View, context: Context) : DefaultViewHolder<HealthEducationPlan>(item, context) {

    init {
        containerView?.findViewById<PreventCombosTextView>(R.id.syncTv)?.setOnClickListener(this)
    }

    override fun bindData(bean: HealthEducationPlan?) {
        // A null plan returns before any view is touched, so a recycled row keeps whatever text it
        // showed before.
        if (bean == null){
            return
        }
        if (containerView != null){
            containerView!!.findViewById<TextView>(R.id.nameTv).text = bean.organizer
            containerView!!.findViewById<TextView>(R.id.dateTv).text = TimeDate.of(bean.activityTime).format("yyyy-MM-dd")
            containerView!!.findViewById<TextView>(R.id.themeTv).text = bean.planTitle
            containerView!!.findViewById<TextView>(R.id.addressTv).text = bean.activityLocation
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
        // With itemCount 3, positions 0 and 1 show the side view and position 2 hides it; the else
        // branch restores the view for reused holders.
        if (itemCount-1 == adapterPosition){
            containerView!!.findViewById<ImageView>(R.id.sideView).visibility = View.GONE
        }else{
            containerView!!.findViewById<ImageView>(R.id.sideView).visibility = View.VISIBLE
        }
    }
}
