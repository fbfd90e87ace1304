/*
 * Supplies the layout for one image cell and builds a BScanImageHolder for each, passing on the
 * fragment this adapter was given; items are image file paths.
 */
package cn.com.braletor.health.doctor.usecase.measure.chison

import android.app.Fragment
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder

class BScanImageAdapter(fragment: Fragment) : DefaultAdapter<String>(fragment) {

    override fun getLayoutRes(): Int = R.layout.item_chisoo_bscan_image

    override fun createViewHolder(view: View): DefaultViewHolder<String> {
        return BScanImageHolder(view, fragment!!)
    }
}
