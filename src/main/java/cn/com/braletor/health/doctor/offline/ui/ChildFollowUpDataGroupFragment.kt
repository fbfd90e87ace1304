/*
 * Shows one hidden child fragment per tab, each loaded with its own follow-up id, and switches
 * between them by showing the tapped tab's fragment and hiding the rest. onViewInit builds the
 * fragments and wires the tabs. The fragments list and the tab children share one index, which
 * selectTab relies on to pair each tab with its fragment. The first tab starts checked and
 * visible.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.app.Fragment
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment

import kotlinx.android.synthetic.main.fragment_child_follow_up_group.*

class ChildFollowUpDataGroupFragment : SimpleFragment() {

    // Filled in onViewInit in tab order, so fragments[i] belongs to tab child i.
    val fragments: MutableList<Fragment> = ArrayList()
    // Read by tab position: tab 0 gets 25, tab 2 gets 27. There must be no more tab children than
    // these 13 ids.
    val followUpIds = arrayOf(25L, 26L, 27L, 28L, 29L, 30L, 31L, 32L, 33L, 34L, 35L, 36L, 37L)

    override fun onViewInit(view: View) {
        val tabItem = tabLayout
        val childCount = tabItem.childCount
        // Each child of tabLayout counts as a tab; selectTab casts them all to CheckedTextView.
        for (index in 0 until childCount) {
            val followUpId = getFollowUpId(index)
            val tabChildView = tabLayout.getChildAt(index)
            val f = HealthCheckupFragment()

            val bundle = Bundle()
            bundle.putLong("extra_long_id", followUpId)
            f.arguments = bundle

            fragments.add(f)

            // Every fragment is added hidden, so only the one shown below or picked in selectTab
            // is visible.
            childFragmentManager.beginTransaction()
                    .add(R.id.containerLayout, f)
                    .hide(f)
                    .commitAllowingStateLoss()

            // index and childCount are captured per tab, so a click passes its own position.
            tabChildView.setOnClickListener { selectTab(index, childCount) }
        }
        // Fragment 0 is made visible to match tab 0 being checked just after.
        childFragmentManager.beginTransaction()
                .show(fragments[0])
                .commitAllowingStateLoss()

        val tabChildView = tabLayout.getChildAt(0) as CheckedTextView
        tabChildView.isChecked = true
    }

    override fun onCreateLayoutRes(): Int {
        return R.layout.fragment_child_follow_up_group
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Walks every tab, checking and showing the one at position and unchecking and hiding the
    // others, with one transaction per tab.
    private fun selectTab(position: Int, childCount: Int) {
        for (index in 0 until childCount) {
            val tabChildView = tabLayout.getChildAt(index) as CheckedTextView
            if (position == index) {
                tabChildView.isChecked = true
                childFragmentManager.beginTransaction()
                        .show(fragments[index])
                        .commitAllowingStateLoss()
            } else {
                tabChildView.isChecked = false
                childFragmentManager.beginTransaction()
                        .hide(fragments[index])
                        .commitAllowingStateLoss()
            }
        }
    }

    private fun getFollowUpId(index: Int): Long {
        return followUpIds[index]
    }
}
