/*
 * Supplies the row layout for the resident list and builds a ResidentHolder2 for each row, using
 * the hosting fragment when there is one and the activity otherwise.
 */
package cn.com.braletor.health.doctor.usecase.measure.pick_resident

import android.app.Activity
import android.app.Fragment
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder

class ResidentAdapter2 : DefaultAdapter<Resident> {

    constructor(activity: Activity) : super(activity)

    constructor(fragment: Fragment) : super(fragment)

    override fun getLayoutRes(): Int {
        return R.layout.list_child_item_fragment_service_no_choose_resident
    }

    override fun createViewHolder(itemView: View): DefaultViewHolder<Resident> {
        // The local copy allows a smart cast after the null check; if there is no fragment,
        // getActivity2()!! throws when no activity is set either.
        var fragment = fragment
        return if (fragment != null) {
            ResidentHolder2(itemView, fragment)
        } else {
            ResidentHolder2(itemView, getActivity2()!!)
        }
    }

}
