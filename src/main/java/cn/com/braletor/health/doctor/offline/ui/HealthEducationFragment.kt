/*
 * Hosts four health-education child fragments in one container and switches among them with four
 * tab buttons, showing one child and hiding the rest. onViewCreated first registers the tab click
 * listeners. It then removes any children left from an earlier view, rebuilds the fragments list
 * and adds all four in one transaction, with only the first visible. Each tab click calls
 * switchTab with its own index and the stored selectedIndex, then checks its own button and
 * unchecks the other three. selectedIndex must stay a valid index into fragments, since switchTab
 * hides fragments[current].
 */
package cn.com.braletor.health.doctor.offline.ui

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import kotlinx.android.synthetic.main.fragment_health_education.*

class HealthEducationFragment : DefaultFragment() {

    // Index into fragments of the child now shown; onViewCreated resets it to 0 to match the first
    // child, which is added visible.
    private var selectedIndex = 0
    val fragments: MutableList<Fragment> = mutableListOf()

    // Hides the current child and shows the target in one transaction, then records target as
    // selected; for example, going from 0 to 2 hides personalFragment and shows
    // billboardsFragment.
    private fun switchTab(target: Int, current: Int) {
        childFragmentManager.beginTransaction()
                .hide(fragments[current])
                .show(fragments[target])
                .commitAllowingStateLoss()

        selectedIndex = target
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_health_education, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tab1.setOnClickListener {
            switchTab(0, selectedIndex)
            tab1.isChecked = true
            tab2.isChecked = false
            tab3.isChecked = false
            tab4.isChecked = false
        }
        tab2.setOnClickListener {
            switchTab(1, selectedIndex)
            tab1.isChecked = false
            tab2.isChecked = true
            tab3.isChecked = false
            tab4.isChecked = false
        }
        tab3.setOnClickListener {
            switchTab(2, selectedIndex)
            tab1.isChecked = false
            tab2.isChecked = false
            tab3.isChecked = true
            tab4.isChecked = false
        }
        tab4.setOnClickListener {
            switchTab(3, selectedIndex)
            tab1.isChecked = false
            tab2.isChecked = false
            tab3.isChecked = false
            tab4.isChecked = true
        }

        val personalFragment = PersonalHealthEducationFragment()
        val groupFragment = GroupHealthEduFragment()
        val billboardsFragment = HealthEduBillboardsFragment()
        val plansFragment = HealthEduPlansFragment()
        // Children of an earlier view are removed, or the one left visible overlaps the new ones.
        childFragmentManager.beginTransaction().run {
            fragments.forEach { remove(it) }
            commitAllowingStateLoss()
        }
        fragments.clear()
        selectedIndex = 0
        fragments.add(personalFragment)
        fragments.add(groupFragment)
        fragments.add(billboardsFragment)
        fragments.add(plansFragment)

        childFragmentManager.beginTransaction().run {
            add(R.id.container, personalFragment)
            add(R.id.container, groupFragment).hide(groupFragment)
            add(R.id.container, billboardsFragment).hide(billboardsFragment)
            add(R.id.container, plansFragment).hide(plansFragment)
            commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
