/*
 * Fills a list row for one PhisDoctor search result, putting the doctor's NAME and the value from
 * getORGNAME into two text views.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor

class SearchDoctorHolder(view: View, context: Context) : DefaultViewHolder<PhisDoctor>(view, context) {

    val icon: ImageView = findView(R.id.iconTv)
    val nameTv: TextView = findView(R.id.name)
    val orgTv: TextView = findView(R.id.address)

    /**
     * A null doctor sets both texts to null, which clears them, so a reused row keeps no text from
     * the doctor it showed before.
     */
    override fun bindData(data: PhisDoctor?) {
        nameTv.text = data?.NAME
        orgTv.text = data?.getORGNAME()
    }


}
