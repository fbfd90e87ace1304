package cn.com.braletor.health.doctor.usecase.phservice.health_record.search

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord
import cn.com.braletor.health.doctor.util.ImageLoadUtil

/**
 * Rows of the health-record search: photo (tappable on its own), name and address.
 */
class SearchHealthRecordAdapter(activity: Activity) : DefaultAdapter<ApiMyEditedHealthRecord>(activity) {

    override fun getLayoutRes(): Int = R.layout.item_search_health_record

    override fun createViewHolder(view: View): DefaultViewHolder<ApiMyEditedHealthRecord> = Holder(view, context as Activity)

    class Holder(item: View, activity: Activity) : DefaultViewHolder<ApiMyEditedHealthRecord>(item, activity) {
        private val image: ImageView = findView(R.id.view_image)

        init {
            image.setOnClickListener(this)
        }

        override fun bindData(data: ApiMyEditedHealthRecord?) {
            ImageLoadUtil.loadCircleImage(image, data?.photo)
            findView<TextView>(R.id.nameTv).text = data?.name
            findView<TextView>(R.id.addressTv).text = data?.address
        }
    }
}
