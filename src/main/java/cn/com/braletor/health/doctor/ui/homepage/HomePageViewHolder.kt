package cn.com.braletor.health.doctor.ui.homepage

import android.app.Fragment
import android.view.View
import android.widget.TextView

import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder

/** A HomePageAdapter row: the item's text in the platform simple_list_item_1 layout. */
class HomePageViewHolder(view: View, fragment: Fragment) : DefaultViewHolder<String>(view, fragment) {

    override fun bindData(data: String?) {
        findView<TextView>(android.R.id.text1).text = data
    }
}
