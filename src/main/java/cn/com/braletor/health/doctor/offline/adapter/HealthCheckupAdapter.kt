/*
 * Lists HealthCheckupBean records in item_health_chackup rows. The typeStr given at construction
 * goes to every HealthCheckupViewHolder it creates, so all rows of one adapter show the same type
 * label. After each base bind, the holder receives the item count so it can manage its side view
 * on the last row.
 */
package cn.com.braletor.health.doctor.offline.adapter

import android.app.Fragment
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.offline.bean.HealthCheckupBean

class HealthCheckupAdapter(fragment: Fragment,private val typeStr:String) : DefaultAdapter<HealthCheckupBean>(fragment) {

    override fun createViewHolder(view: View): DefaultViewHolder<HealthCheckupBean> {
        return HealthCheckupViewHolder(view,fragment!!,typeStr)
    }

    override fun onBindViewHolder(holder: DefaultViewHolder<HealthCheckupBean>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is HealthCheckupViewHolder){
            holder.setSideViewVisibility(itemCount)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_health_chackup
    }

}
