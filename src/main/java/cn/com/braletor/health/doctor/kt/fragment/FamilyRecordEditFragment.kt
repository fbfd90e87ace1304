/*
 * Hosts a two-page pager for creating or editing a family record, with basic information on page 0
 * and members on page 1. onCreate hands the launch arguments to the presenter, and onViewCreated
 * sets the title, wires the buttons and starts the institution and region-code queries. When
 * showInstitution arrives it builds both pages, the adapter and the tabs, then calls
 * presenter.initRecord, and the other FamilyRecordDetailView overrides then fill pages, toggle
 * swiping or close the screen. The edited flag decides whether leaving shows the draft-exit
 * prompt. Region selection runs from showRegionPicker through the presenter's family-count check
 * into showRegionCheckResult, which pushes the region to page 0.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.MTabEntity
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.kt.popwindow.DeleteFamilyTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.OutOfRangeFamilyCountWindow
import cn.com.braletor.health.doctor.kt.popwindow.SaveDraftWidow
import cn.com.braletor.health.doctor.kt.popwindow.UseDraftWindow
import cn.com.braletor.health.doctor.kt.presenter.FamilyRecordDetailPresenter
import cn.com.braletor.health.doctor.kt.view.FamilyRecordBasicsView
import cn.com.braletor.health.doctor.kt.view.FamilyRecordDetailView
import cn.com.braletor.health.doctor.network.httpservice.response.CheckRegionCodeResult
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.storage.bean.FamilyRecord
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.ui.fragment.base.FragmentPagerAdapter
import cn.com.braletor.health.doctor.ui.popwindow.PickRegionCodeWindow
import cn.com.braletor.health.doctor.util.Tools
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.fragment_edit_phs_family_record.*

/**
 * 新建或修改家庭档案使用
 */
class FamilyRecordEditFragment : DefaultFragment(), FamilyRecordDetailView {

    /**
     * 保存当前选中的辖区
     */
    private var selectedRegionCode: SelectedRegionCode? = null

    // Lazy, so the presenter is first built in onCreate, holding this fragment as its view.
    private val presenter by lazy {
        FamilyRecordDetailPresenter(this)
    }

    // Filled only in showInstitution, with the basic-info page at index 0 and the members page at
    // index 1; it stays empty until then, which is why readers guard or catch around get(0) and
    // get(1).
    private val fragments = ArrayList<DefaultFragment>()

    // Set by markEdited and cleared by setEditMode(false); while true, back and navigation show
    // the draft-exit prompt instead of leaving at once.
    private var edited = false

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_edit_phs_family_record, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pan mode lets the soft keyboard shift the window instead of resizing the pager.
        setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, which reads presenter.isCreate to pick the title and gate
        // navigation.
        presenter.initFromBundle(arguments)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (presenter.isCreate) {
            snailTitleBar.setTitle("新建家庭档案")
        } else {
            snailTitleBar.setTitle("编辑家庭档案")
        }
        snailTitleBar.hideMenu()
        previousPageBtn.setOnClickListener {
            viewPager.currentItem = 0
        }
        // In create mode the members page is blocked until the basic record is saved; only edit
        // mode passes a familyId to the members page.
        nextPageBtn.setOnClickListener {
            if (!presenter.isCreate) {
                viewPager.currentItem = 1
            } else {
                showToast("请先保存家庭基本信息后再添加家庭成员")
            }
        }
        snailTitleBar.setMenuClickListener(R.id.menuDelete, View.OnClickListener {
            DeleteFamilyTipsWindow(context!!) {
                presenter.deleteFamily()
            }.showAtCenter(getView())
        })
        commitBtn.setOnClickListener {
            try {
                // A non-empty value from getRecordId is treated as a message: the pager returns to
                // page 0, the text is toasted and nothing is sent.
                val familyId = (getFragments().get(0) as? FamilyRecordBasicsView)?.getRecordId()
                if (!TextUtils.isEmpty(familyId)) {
                    viewPager.currentItem = 0
                    showToast(familyId)
                    return@setOnClickListener
                }

                // The page on screen tells the presenter whether members or basic information are
                // being saved.
                var isMember = viewPager.currentItem == 1
                presenter.sendFamilyRecord(isMember)
            } catch (e: Exception) {

            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the two buttons and the tab strip in step with the visible page, whether
                // it changed by swipe or by code.
                if (position == 0) {
                    nextPageBtn.isEnabled = true
                    previousPageBtn.isEnabled = false
                } else {
                    nextPageBtn.isEnabled = false
                    previousPageBtn.isEnabled = true
                }
                slidingTabLayout.currentTab = position
            }
        })
        // Both answers arrive through the view callbacks; the pages exist only after
        // showInstitution runs.
        presenter.queryDoctorAscription()
        presenter.queryRegionCode()
    }

    override fun showInstitution(institutional: DoctorInstitutional) {
        // Cleared first so a repeated call still leaves exactly two pages.
        fragments.clear()
        if (institutional.isCloudPlatform()) {
            // The basic-info page type depends on whether the doctor's institution is a cloud
            // platform.
            fragments.add(CloudPlatformFamilyRecordBasicsInfoFragment().apply {
                setCreate(presenter.isCreate)
            })
        } else {
            fragments.add(PHSFamilyRecordBasicsInfoFragment().apply {
                setCreate(presenter.isCreate)
            })
        }

        fragments.add(FamilyRecordMembersFragment().apply {
            if (!presenter.isCreate) {
                arguments = Bundle().apply {
                    putString("familyId", presenter.familyRecord.familyId)
                }
            }
        })
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return getFragments().get(position)
            }

            // Fixed at 2 to match the two pages added above.
            override fun getCount(): Int {
                return 2
            }
        }

        val tabs = ArrayList<CustomTabEntity>()
        tabs.add(MTabEntity("基本信息"))
        tabs.add(MTabEntity("家庭成员"))
        slidingTabLayout.setTabData(tabs)
        slidingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // In create mode any tab tap snaps the strip back to tab 0 and the pager does not
                // move.
                if (presenter.isCreate) {
                    slidingTabLayout.currentTab = 0
                    showToast("请先保存家庭基本信息后再添加家庭成员")
                    return
                }
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Called after the pages exist, so a later showFamilyRecord reaches the basic-info page.
        presenter.initRecord()
    }

    fun markEdited() {
        edited = true
    }

    // With true, the user chooses between the stored draft, loaded through the presenter, and
    // discarding it, which deletes "key_family_record_draft" asynchronously and shows the
    // presenter's record; with false the record is shown directly.
    override fun setSaveEnabled(editMode: Boolean) {
        if (editMode) {
            UseDraftWindow(context!!, {
                presenter.loadDraft()
            }, {
                DictionaryStorage.getInstance().deleteValueAsync("key_family_record_draft")
                showFamilyRecord(presenter.familyRecord)
            }).showAtCenter(view)
        } else {
            showFamilyRecord(presenter.familyRecord)
        }
    }

    // True closes the screen. False follows a save: swiping is enabled, the members page is shown,
    // the basic page leaves create mode and edited is reset so leaving no longer prompts.
    override fun setEditMode(editMode: Boolean) {
        if (editMode) {
            finish()
        } else {
            viewPager.setScroll(true)
            viewPager.currentItem = 1
            try {
                (fragments.get(0) as? FamilyRecordBasicsView)?.setCreate(false)
                edited = false
            } catch (e: Exception) {

            }
        }
    }

    override fun setDeleteEnabled(editMode: Boolean) {
        // Swiping is disabled whatever the argument.
        viewPager.setScroll(false)
    }

    override fun showDeleteSuccess() {
        finish()
    }

    override fun clearFamilyRecord() {
        showToast("删除成功")
        finish()
    }

    // The title menu, which holds delete, is shown only on tab 0; the isAdded check skips calls
    // made while the fragment is detached and its views are absent.
    fun updateTitleBar(currentTab: Int) {
        if (!isAdded) {
            return
        }
        if (currentTab == 0) {
            snailTitleBar.showMenu()
        } else {
            snailTitleBar.hideMenu()
        }
    }

    // After a save the members page receives the current familyId and reloads, which matters when
    // a new record has just gained its id.
    override fun showSaveSuccess() {
        try {
            (fragments.get(1) as? FamilyRecordMembersFragment)?.apply {
                familyId = presenter.familyRecord.familyId
                refreshMembers()
            }
        } catch (ignored: Exception) {
        }
    }

    override fun showRegionCodeData(recodeData: RegionCodeData) {}

    // Returning true consumes the back press while the prompt is open; the screen closes only if
    // the prompt's confirm callback runs.
    override fun onBackPressed(): Boolean {
        return if (edited) {
            SaveDraftWidow(context!!, "当前家庭档案已保存至草稿，确认退出吗", {
                finish()
            }).showAtCenter(view)
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    // Same draft prompt as onBackPressed, but confirming falls through to the default navigation
    // handling.
    override fun onNavigationOnClickListener(view: View) {
        if (edited) {
            SaveDraftWidow(context!!, "当前家庭档案已保存至草稿，确认退出吗", {
                super.onNavigationOnClickListener(view)
            }).showAtCenter(getView())
        } else {
            super.onNavigationOnClickListener(view)
        }
    }

    fun setSelectedRegionCode(selectedRegionCode: SelectedRegionCode?) {
        this.selectedRegionCode = selectedRegionCode
    }

    fun getSelectedRegionCode(): SelectedRegionCode? {
        return selectedRegionCode
    }

    // Does nothing until queryRegionCode has filled presenter.regionCodeData.
    fun showRegionPicker() {
        Tools.hideSoftInput(activity)
        if (presenter.regionCodeData == null) {
            return
        }

        var regionCodeWindow = PickRegionCodeWindow(
            context!!,
            presenter.regionCodeData!!,
            selectedRegionCode,
            {
                // The selection is always stored, but the family-count check runs only when it
                // carries a region.
                val regionCode: RegionCode? = it.region
                if (regionCode != null) {
                    applyRegionCode(regionCode)
                }
                setSelectedRegionCode(it)
            }
        )
        regionCodeWindow.setFilterMode(true)
        regionCodeWindow.showAtCenter(view)
    }

    fun applyRegionCode(regionCode: RegionCode) {
        // The check's outcome comes back through showRegionCheckResult.
        presenter.checkRegionCodeFamilyCount(regionCode)
    }


    // Only pages that implement FamilyRecordBasicsView receive the record, so the members page is
    // skipped.
    override fun showFamilyRecord(familyRecord: FamilyRecord) {
        getFragments().forEach {
            if (it is FamilyRecordBasicsView) {
                it.showFamilyRecord(familyRecord)
            }
        }
    }

    // When isOut is true, an out-of-range window appears and page 0 keeps its old region. Null
    // data or false applies the region to page 0.
    override fun showRegionCheckResult(data: CheckRegionCodeResult?, regionCode: RegionCode) {
        if (!isAdded) return
        if (data?.isOut() == true) {
            OutOfRangeFamilyCountWindow(context!!).showAtCenter(view)
        } else {
            if (fragments.isEmpty()) {
                return
            }
            var fragment = fragments.get(0)
            if (fragment is FamilyRecordBasicsView) {
                fragment.showRegionCode(regionCode)
            }
        }
    }

    fun getRecord(): FamilyRecord {
        return presenter.familyRecord
    }

    fun getFragments(): List<DefaultFragment> {
        return fragments
    }

    companion object {
        /**
         * Create launches carry isCreate=true; edit launches carry only a familyId, and launchEdit
         * stores a null id as an empty string.
         */
        fun launchCreate(context: Context) {
            var bundle = Bundle().apply {
                this.putBoolean("isCreate", true)
            }
            startFragment(context, FamilyRecordEditFragment::class.java, bundle)
        }

        fun launchCreateFrom(fragment: Fragment) {
            var bundle = Bundle().apply {
                this.putBoolean("isCreate", true)
            }
            startFragment(fragment, FamilyRecordEditFragment::class.java, bundle)
        }

        fun launchEdit(context: Context, familyId: String?) {
            var bundle = Bundle().apply {
                this.putString("familyId", familyId ?: "")
            }
            startFragment(context, FamilyRecordEditFragment::class.java, bundle)
        }

        fun launchEditFrom(fragment: Fragment, familyId: String) {
            var bundle = Bundle().apply {
                this.putString("familyId", familyId)
            }
            startFragment(fragment, FamilyRecordEditFragment::class.java, bundle)
        }
    }
}
