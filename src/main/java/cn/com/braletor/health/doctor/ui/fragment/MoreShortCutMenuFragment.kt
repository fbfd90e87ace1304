/*
 * A shortcut menu screen that inflates its layout and then attaches click handlers to three
 * buttons. Two of the buttons launch activities through ActivityNavigator. The third opens the
 * signed-resident list as a fragment through startFragment.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.ui.fragment.resident.ResidentSignedListFragment
import cn.com.braletor.health.doctor.usecase.measure.pick_index.PickIndexActivity
import cn.com.braletor.health.doctor.usecase.msg.latest.LatestMsgsActivity

class MoreShortCutMenuFragment : DefaultFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The inflater is nullable in this signature, so a missing inflater gives a null view, and the
     * null check in onViewCreated then skips all listener wiring.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_more_shortcut_menu,container,false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain all three ids, because each findViewById result is dereferenced
        // immediately and a missing id would throw here.
        if (view != null) {
            // The activity is read when the button is clicked, not when the listener is set.
            view.findViewById<View>(R.id.msgBtn).setOnClickListener { ActivityNavigator.startActivity(activity, LatestMsgsActivity::class.java) }
            view.findViewById<View>(R.id.signedResident).setOnClickListener {
                startFragment(this@MoreShortCutMenuFragment, ResidentSignedListFragment::class.java)
            }
            view.findViewById<View>(R.id.equipmentManagementAmount).setOnClickListener {
                ActivityNavigator.startActivity(activity,PickIndexActivity::class.java)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
