/*
 * Builds one `HealthCheckupFragment` for each child view of `tabLayout` and passes it the id from
 * `tabIds` at the same position. All of them are added hidden to `fragmentFrame`. Then the first
 * one is shown and its tab checked. A tab click checks that tab, shows its fragment and hides
 * every other one. Fragments kept from an earlier view are removed first.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.app.Fragment
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment

import kotlinx.android.synthetic.main.fragment_pregnant_woman.*

class PregnantWomanFollowUpDateGroup : SimpleFragment() {

    // Indexed by tab position, so a `tabLayout` with more than seven children makes `getTabId`
    // throw.
    val tabIds = arrayOf(12L, 13L, 14L, 15L, 16L, 17L, 18L)

    val fragments = mutableListOf<Fragment>()

    override fun onViewInit(view: View) {
        // The list is a field and outlives the view, so fragments left from a previous view are
        // removed before new ones are added.
        if (fragments.isNotEmpty()) {
            val transaction = childFragmentManager.beginTransaction()
            fragments.forEach { transaction.remove(it) }
            transaction.commitAllowingStateLoss()
            fragments.clear()
        }
        val count = tabLayout.childCount
        for (position in 0 until count) {
            val tabId = getTabId(position)
            // This is the tab's view, not a fragment; it only receives the click listener.
            val fragment = tabLayout.getChildAt(position)

            val contentFragment = HealthCheckupFragment()
            val args = Bundle()
            args.putLong("extra_long_id", tabId)
            contentFragment.arguments = args

            fragments.add(contentFragment)

            // Each content fragment starts hidden, so only the one shown later is visible.
            childFragmentManager.beginTransaction().add(R.id.fragmentFrame, contentFragment).hide(contentFragment).commitAllowingStateLoss()
            fragment.setOnClickListener {
                updateTabSelection(position, count)
            }
        }
        // Assumes at least one tab exists; with none, `fragments[0]` throws.
        childFragmentManager.beginTransaction().show(fragments[0]).commitAllowingStateLoss()
        val fragment = tabLayout.getChildAt(0) as CheckedTextView
        fragment.isChecked = true
    }

    override fun onCreateLayoutRes(): Int {
        return R.layout.fragment_pregnant_woman
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Goes through every tab with one transaction each: clicking index 2 of 7 checks and shows tab
    // 2 and unchecks and hides the other six.
    private fun updateTabSelection(index:Int, tabCount: Int) {
        for (i in 0 until tabCount) {
            val fragment = tabLayout.getChildAt(i) as CheckedTextView
            if (index == i) {
                fragment.isChecked = true
                childFragmentManager.beginTransaction().show(fragments[i]).commitAllowingStateLoss()
            } else {
                fragment.isChecked = false
                childFragmentManager.beginTransaction().hide(fragments[i]).commitAllowingStateLoss()
            }
        }
    }

    private fun getTabId(index: Int) = tabIds[index]
}
