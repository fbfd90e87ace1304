/*
 * Shows a doctor's work records as fourteen filter pages in a ViewPager, kept in step with a
 * horizontal tab bar and a pop-up menu. When the view is created it asks the presenter for
 * institution data, builds the pager, and wires page swipes, tab clicks and menu picks. Each of
 * these routes goes through updateTabSelection, which recolors the tabs, stores selectedTab and
 * scrolls the chosen tab toward the center. Selecting a page also initializes that page and its
 * right neighbor.
 */
package cn.com.braletor.health.doctor.kt.fragment.doctor

import android.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.popwindow.DoctorWorkMenuWindow
import cn.com.braletor.health.doctor.kt.presenter.DoctorWorkRecordPresenter
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.ui.fragment.base.FragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_doctor_work_record.*

class DoctorWorkRecordFragment : DefaultFragment() {

    // Used both as the key for the presenter query and as the key for setGuideTips.
    private val tag = "DoctorAdministrationHealthRecordsFragment"
    // Lazy, so the presenter is first built when onViewCreated queries institutions.
    private val presenter by lazy { DoctorWorkRecordPresenter(this) }

    // Index of the highlighted tab. It starts at 0 to match the pager's first page and changes
    // only in updateTabSelection.
    private var selectedTab = 0
    // Pages in tab order. An index here must match the tabBar child and the menu entry with the
    // same index.
    private val fragments = arrayListOf<DoctorFilterFragment>()

    fun showSyncTips(isCanCrossOrganizationCheckData: Boolean, doctorInstitutional: DoctorInstitutional) {
        // Returns early once the fragment is detached, so mTips is never touched without a view.
        if (!isAdded) {
            return
        }
        // The flag is negated, so the guide tips are enabled only when cross-organization checking
        // is not allowed.
        mTips.setGuideTips(!isCanCrossOrganizationCheckData, tag)
        mTips.guideMsg =
                String.format("列表包含已上传和未上传至《%s》的所有数据，可通过下方筛选筛选查看并重新同步",
                        doctorInstitutional.getTheFullNameOfTheThirdPartySystem())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_doctor_work_record, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.queryDoctorInstitutions(tag)

        // setupViewPager
        viewPager.apply {
            // This equals the page count, so once a page is created it is kept rather than
            // destroyed when swiped away.
            this.offscreenPageLimit = 14
        }.also {
            // The list is a field that outlives onDestroyView, so clearing it before the adapter
            // refills it stops a re-created view from doubling the pages.
            fragments.clear()
            it.adapter = object : FragmentPagerAdapter(childFragmentManager) {

                // Insertion order fixes the positions. Positions 2 to 11 are the same follow-up
                // fragment built with different Long arguments.
                init {
                    fragments.add(DoctorAdministrationHealthRecordsFragment())  // 0
                    fragments.add(DoctorAdministrationFamilyRecordsFragment())

                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(1L))
                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(5L))
                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(3L))
                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(4L))
                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(6L))
                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(10L))
                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(20L))
                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(7L))
                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(9L))
                    fragments.add(DoctorAdministrationFollowUpFragment.newInstance(8L))

                    fragments.add(DoctorHealthScreeningFragment())

                    fragments.add(DoctorAdministrationReferralFragment())
                }

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }
            }
        }

        viewPager.apply {
            this.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // After a tab click or menu pick, selectedTab already equals position, so this
                    // call only repaints the same tab.
                    updateTabSelection(selectedTab, position)

                    loadFragmentAt(position)
                }
            })
        }

        setupTabClicks()

        expandMenu.apply {
            this.setOnClickListener {
                expandMenu.setImageResource(R.drawable.icon_expand_menu_blue)
                val location = IntArray(2)
                // The vertical offset is 1dp plus the button height. The window then opens at the
                // button's screen top plus that offset, just under the button.
                val offsetTop = getDimensionPixelOffset(R.dimen.dimen_value_1dp) +
                        it.measuredHeight
                it.getLocationOnScreen(location)
                // The current tab is passed so the menu can mark it. The callback recolors the
                // tabs first, then moves the pager.
                DoctorWorkMenuWindow(selectedTab, this@DoctorWorkRecordFragment.context!!) { index ->
                    updateTabSelection(selectedTab, index)
                    viewPager.setCurrentItem(index)
                }.apply {
                    this.setOnDismissListener {
                        // Restores the normal icon however the window is closed.
                        expandMenu.setImageResource(R.drawable.icon_expand_menu)
                    }
                }.showAtOffset(view, 0, location[1] + offsetTop)
            }
        }
    }

    // Bounds-checked so the last page has no neighbor to touch. For example, at position 13 only
    // page 13 is initialized.
    private fun loadFragmentAt(position: Int) {
        if (position < fragments.size) {
            fragments[position].initializeOnce(position)
        }
        if (position + 1 < fragments.size) {
            fragments[position + 1].initializeOnce(position + 1)
        }
    }

    private fun setupTabClicks() {
        tabBar.apply {
            for (i in 0 until this.childCount) {
                tabBar.getChildAt(i).setOnClickListener { _ ->
                    val oldIndex = selectedTab
                    updateTabSelection(oldIndex, i)
                    viewPager.setCurrentItem(i)
                }
            }
        }
    }

    private fun updateTabSelection(oldIndex: Int, newIndex: Int) {
        // Every tabBar child is assumed to be a TextView, and the cast throws otherwise.
        val oldSelectedTab = tabBar.getChildAt(oldIndex) as TextView
        oldSelectedTab.setTextColor(Color.parseColor("#2A2A2A"))

        val newSelectedTab = tabBar.getChildAt(newIndex) as TextView
        newSelectedTab.setTextColor(Color.parseColor("#228EFF"))

        selectedTab = newIndex

        // Example: a screen 1080 wide and a tab with left 900 and width 200 give 900 + 100 - 540 =
        // 460. If the decor view is unmeasured, the width is 0 and the scroll target is the tab's
        // center.
        val screenWidth = activity?.window?.decorView?.measuredWidth ?: 0
        val scrollBy = newSelectedTab.left + newSelectedTab.measuredWidth / 2 - screenWidth / 2

        horizontalScrollView
                .smoothScrollTo(scrollBy, 0)
    }

    // Only delegates to the superclass. The pages list survives, which is why onViewCreated clears
    // it.
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
