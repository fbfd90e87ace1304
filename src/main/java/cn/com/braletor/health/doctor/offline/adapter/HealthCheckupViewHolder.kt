/*
 * Displays one health checkup record as a row with an avatar, name, gender, age, address and a
 * time label, plus a sync button whose taps go to the adapter's item listener. The type label is
 * fixed once in the constructor, while bindData refills every other field on each bind.
 * setSideViewVisibility then hides the side image at the last position.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.PreventCombosButton
import cn.com.braletor.health.doctor.offline.bean.HealthCheckupBean
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.RoundImageView

class HealthCheckupViewHolder(view: View, fragment: Fragment,typeStr:String) : DefaultViewHolder<HealthCheckupBean>(view, fragment) {

    init {
        containerView?.findViewById<PreventCombosButton>(R.id.syncBtn)?.setOnClickListener(this)
        // This is set only here and never touched by bindData, so a recycled holder keeps the
        // label it was created with.
        containerView?.findViewById<TextView>(R.id.typeTv)?.text = typeStr
    }

    override fun bindData(bean: HealthCheckupBean?) {
        if (containerView != null && bean != null){
            ImageLoadUtil.loadCircleImage(containerView!!.findViewById<RoundImageView>(R.id.userIconIv),bean.profilePhoto)
            containerView!!.findViewById<TextView>(R.id.userNameTv).text = bean.userName
            containerView!!.findViewById<TextView>(R.id.sexTv).text = BaseUser.getGenderString(context,bean.gender)
            // The age text gets 岁 appended, so an age string of 30 becomes "30岁"; the gender text
            // comes from the BaseUser helper using the holder's context.
            val ageStr = BaseUser.getAgeString(bean.birthDay) + "岁"
            containerView!!.findViewById<TextView>(R.id.ageTv).text = ageStr
            containerView!!.findViewById<TextView>(R.id.addressTv).text = bean.address
            val timeNode = TimeDate.from(bean.timeNode)
            // A time node in the current year shows only month and day; a time node from any other
            // year falls back to toDateString.
            if (timeNode.isSameYear(TimeDate.now())){
                containerView!!.findViewById<TextView>(R.id.timeNode).text = timeNode.format("MM-dd")
            }else{
                containerView!!.findViewById<TextView>(R.id.timeNode).text = timeNode.toDateString()
            }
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
        // The elvis return skips the work when there is no container or the layout has no
        // sideView.
        val sideView = containerView?.findViewById<ImageView>(R.id.sideView) ?: return
        if (adapterPosition == itemCount-1){
            sideView.visibility = View.GONE
        }else{
            sideView.visibility = View.VISIBLE
        }
    }
}
