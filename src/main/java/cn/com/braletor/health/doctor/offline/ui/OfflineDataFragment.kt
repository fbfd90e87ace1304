/*
 * Holds eleven child fragments behind a ScrollTabLayout, where a tab's position is the index into
 * fragments. initFragments builds the list in tab order and commits only the first child into the
 * container, so it is visible when the view opens. Every other child is added on its first
 * selection. The item-change listener shows the newly selected child and hides the previous one in
 * a single transaction. Most entries are HealthCheckupFragment instances told apart only by the
 * long stored under "extra_long_id", while the first one has no arguments.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.app.Fragment
import android.os.Bundle
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.offline.view.ScrollTabLayout
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_offline_data.*

class OfflineDataFragment : BaseFragment() {
    override fun onCreateViewInit(view: View?) {
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_offline_data
    }

    private val fragments = mutableListOf<Fragment>()

    // The order of the adds fixes the tab mapping: index 2 is HealthEducationFragment and index 9
    // is PregnantWomanFollowUpDateGroup. Reordering these adds changes which child each tab index
    // opens.
    private fun initFragments() {
        fragments.clear()

        var fragment: Fragment = HealthCheckupFragment()
        fragments.add(fragment)
        childFragmentManager.beginTransaction()
                .add(R.id.container, fragment)
                .commitAllowingStateLoss()

        var bundle = Bundle()
        bundle.putLong("extra_long_id", 5)
        fragment = HealthCheckupFragment()
        fragment.arguments = bundle
        fragments.add(fragment)

        // 健康教育
        fragment = HealthEducationFragment()
        fragments.add(fragment)

        bundle = Bundle()
        bundle.putLong("extra_long_id", 3)
        fragment = HealthCheckupFragment()
        fragment.arguments = bundle
        fragments.add(fragment)

        bundle = Bundle()
        bundle.putLong("extra_long_id", 4)
        fragment = HealthCheckupFragment()
        fragment.arguments = bundle
        fragments.add(fragment)

        bundle = Bundle()
        bundle.putLong("extra_long_id", 6)
        fragment = HealthCheckupFragment()
        fragment.arguments = bundle
        fragments.add(fragment)

        bundle = Bundle()
        bundle.putLong("extra_long_id", 9)
        fragment = HealthCheckupFragment()
        fragment.arguments = bundle
        fragments.add(fragment)

        bundle = Bundle()
        bundle.putLong("extra_long_id", 8)
        fragment = HealthCheckupFragment()
        fragment.arguments = bundle
        fragments.add(fragment)

        bundle = Bundle()
        bundle.putLong("extra_long_id", 7)
        fragment = HealthCheckupFragment()
        fragment.arguments = bundle
        fragments.add(fragment)

        // 孕产妇随访
        fragment = PregnantWomanFollowUpDateGroup()
        fragments.add(fragment)

        // 儿童随访
        fragment = ChildFollowUpDataGroupFragment()
        fragments.add(fragment)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initFragments()

        scrollTab.setOnItemChangeListener(object : ScrollTabLayout.OnItemChangeListener {
            // Indices at or past fragments.size are skipped. The add and show of the new child and
            // the hide of the old one commit together, and commitAllowingStateLoss lets this
            // commit even after state is saved, at the cost that the change may be lost on
            // restore.
            override fun onItemChange(previousIndex: Int, currentIndex: Int) {
                val transaction = childFragmentManager.beginTransaction()
                if (currentIndex < fragments.size) {
                    val fragment = fragments[currentIndex]
                    if (!fragment.isAdded) {
                        transaction.add(R.id.container, fragment)
                    }
                    transaction.show(fragment)
                }
                if (previousIndex < fragments.size) {
                    transaction.hide(fragments[previousIndex])
                }
                transaction.commitAllowingStateLoss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
