/*
 * Adapter that shows SignResident2 items with the item_child_item_contacts2 layout, giving each
 * row a ResidentSignedViewHolder2 tied to the adapter's fragment.
 */
package cn.com.braletor.health.doctor.ui.fragment.resident

import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.bo.SignResident2
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment

class ResidentSignedAdapter2(fragment: DefaultFragment) :
    DefaultAdapter<SignResident2>(fragment) {

    override fun getLayoutRes(): Int = R.layout.item_child_item_contacts2

    override fun createViewHolder(view: View): DefaultViewHolder<SignResident2> {
        // The !! throws if the inherited fragment is null when a holder is created.
        return ResidentSignedViewHolder2(view, fragment!!)
    }
}
