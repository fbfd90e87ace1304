/*
 * Shows an all-data-uploaded message whose wording depends on serviceType, and ignores the bound
 * item. The constructor takes context before view, the reverse of DefaultViewHolder.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.toThirdPartySystemName

/**
 * 数据已全部上传时的空视图
 */
class DoctorServiceEmptyViewHolder<T>(val serviceType: Int?, context: Context, view: View) :
        DefaultViewHolder<T>(view, context) {

    val tipTv = findView<TextView>(R.id.tv)


    override fun bindData(data: T?) {
        // When the service type has a third-party system, the message names it, using
        // toThirdPartySystemName inside 《》. Otherwise the plain message is used.
        if (DoctorInstitutional.hasThirdPartySystem(serviceType)) {
            val name = serviceType.toThirdPartySystemName()
            val text = String.format("太棒啦！\n全部数据都已上传《%s》", name)
            tipTv.text = text
        } else {
            tipTv.text = "太棒啦\n全部数据都已上传"
        }
    }
}
