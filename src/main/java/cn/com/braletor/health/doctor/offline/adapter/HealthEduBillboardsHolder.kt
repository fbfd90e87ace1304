/*
 * Shows one Billboards record as a row and forwards taps on its syn button, together with the
 * position and the bound data, to the adapter's item listener. bindData fills four text views.
 * setSideViewVisibility, driven by HealthEduBillboardsAdapter after each bind, hides the side
 * image on the last row and shows it on all others.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.PreventCombosButton
import cn.com.braletor.health.doctor.storage.bean.Billboards

class HealthEduBillboardsHolder(itemView: View, fragment: Fragment) : DefaultViewHolder<Billboards>(itemView, fragment) {

    init {
        containerView?.findViewById<PreventCombosButton>(R.id.syn)?.setOnClickListener(this)
    }

    override fun bindData(item: Billboards?) {
        // Fields map to views as follows: title gets billboarksName, knowledge gets
        // billboarksPlace, lifeCycle gets orgName and forPeople gets updateBoardDate as an
        // unformatted string.
        if (containerView != null && item != null){
            containerView!!.findViewById<TextView>(R.id.title).text = item.billboarksName
            containerView!!.findViewById<TextView>(R.id.knowledge).text = item.billboarksPlace
            containerView!!.findViewById<TextView>(R.id.lifeCycle).text = item.orgName
            containerView!!.findViewById<TextView>(R.id.forPeople).text = item.updateBoardDate
        }
    }
    /**
     * 点击事件触发
     *
     * @param v     被点击的View
     */
    override fun onClick(v: View?) {
        // A null view cannot be reported, so the tap is dropped before the listener is consulted.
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
        if (itemCount-1 == adapterPosition){
            containerView!!.findViewById<ImageView>(R.id.sideView).visibility = View.GONE
        }else{
            containerView!!.findViewById<ImageView>(R.id.sideView).visibility = View.VISIBLE
        }
    }
}
