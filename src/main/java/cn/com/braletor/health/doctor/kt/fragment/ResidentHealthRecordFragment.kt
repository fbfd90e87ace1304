/*
 * Shows a paged list of resident health records, or in sign mode the same residents with their
 * signing state, with filters for crowd tag, record state, region and type. The filter popups
 * write into the four selection fields, and a refresh only starts when one of them really changes.
 * A refresh goes through refreshLayout.autoRefresh, whose onRefresh callback calls
 * loadRecords(DOWN), and that passes the current selections to the presenter. The presenter gets
 * the fragment itself, and the public update methods below each return early when the fragment is
 * no longer added. signMode is read from the arguments in onCreate, before onViewCreated hands it
 * to the presenter and picks the adapter.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.adapter.ResidentRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.ResidentSignStateAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.hp.BaiduOcrListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.hp.RequestType.DOWN
import cn.com.braletor.health.doctor.kt.hp.RequestType.UP
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.kt.popwindow.OnFilterChangeListener
import cn.com.braletor.health.doctor.kt.popwindow.OnItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.PopulationClassificationLabelFilter
import cn.com.braletor.health.doctor.kt.popwindow.RecordStateFilter
import cn.com.braletor.health.doctor.kt.popwindow.ResidentAllFilterWindow
import cn.com.braletor.health.doctor.kt.popwindow.ScanMenuBottomWindow
import cn.com.braletor.health.doctor.kt.presenter.ResidentHealthRecordPresenter
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.HtmlUtils
import com.baidu.ocr.sdk.exception.OCRError
import kotlinx.android.synthetic.main.fragment_resident_records.*
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener
import java.util.Arrays

class ResidentHealthRecordFragment : DefaultFragment(), OfflineModeChangeListener {

    /**
     * Set only from the "isSign" argument that startSign puts in the bundle. It chooses the title,
     * the adapter, the click handling, the step view and the guide texts.
     */
    private var signMode = false

    /**
     * Holds the keys of the chosen crowd tags, in the order the filter returned them. Comparisons
     * with it ignore order (see isSameTagList).
     */
    private val crowTagSelection = mutableListOf<String>()
    private val recordStateSelection = mutableListOf<String>()
    private var selectedRegion: SelectedRegionCode? = null
    /**
     * 4 is the default type filter. applyTypeFilter also falls back to 4 when the window reports a
     * null type.
     */
    private var typeFilter = 4

    /**
     * The lazy adapters are only built when first used, so onViewCreated builds just the adapter
     * for the current mode. NONE skips locking, which is fine because only main-thread lifecycle
     * code touches them.
     */
    private val residentRecordAdapter by lazy(LazyThreadSafetyMode.NONE) { ResidentRecordAdapter(context!!) }
    private val residentSignAdapter by lazy(LazyThreadSafetyMode.NONE) { ResidentSignStateAdapter(context!!) }
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { ResidentHealthRecordPresenter(this) }

    companion object {

        /**
         * Opens this fragment in sign mode. Any other start that leaves out "isSign" gets the
         * plain record list.
         */
        fun startSign(context: Context) {
            val bundle = Bundle()
            bundle.putBoolean("isSign", true)
            startFragment(context, ResidentHealthRecordFragment::class.java, bundle)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            signMode = it.getBoolean("isSign", false)
        }
        // Seeds the record-state selection with one key, so the first load and the record-state
        // popup begin with "0" selected rather than an empty list.
        recordStateSelection.add("0")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_resident_records, container, false)
    }

    /**
     * Undoes the addListener in onViewCreated, so the offline manager does not keep calling
     * onModeChanged on a view that is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        OfflineModeManager.removeListener(this)
        presenter.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        snailSearchTitleBar.bindRecyclerView(recyclerView)
        // Must be set before the load calls below, so the presenter's first requests already know
        // the mode.
        presenter.signMode = signMode

        bindEventBus()
        initViewClick()
        updateTitle()

        OfflineModeManager.addListener(this)
        updateFilterGroupVisibility()

        recyclerView.layoutManager = LinearLayoutManager(context)
        if (signMode) {
            residentSignAdapter.setOnItemClickListener(residentSignClickListener)
            recyclerView.adapter = residentSignAdapter
        } else {
            residentRecordAdapter.setOnItemClickListener(residentHealthRecordClickListener)
            recyclerView.adapter = residentRecordAdapter
        }

        presenter.loadRegionCodes()
        presenter.loadInstitution()
        presenter.loadInitialRecords(signMode)

        // Starts the first page through the same refresh callback that filter changes use
        // (onRefresh to loadRecords(DOWN)).
        refreshLayout.autoRefresh()
    }

    private fun updateFilterGroupVisibility() {
        if (OfflineModeManager.isOfflineMode()) {
            filterGroup.visibility = View.GONE
        } else {
            filterGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Needs presenter.regionCodeData to be loaded. Until then only a toast is shown and no window
     * opens.
     */
    private fun showAllFilterWindow() {
        val data = presenter.regionCodeData
        if (data == null) {
            showToast("筛选区划条件为空")
            return
        }
        val allFilterWindow = ResidentAllFilterWindow(context!!, presenter.isCloudPlatform, signMode)
        // The window changes selectedRegion in place, so its code is kept before it opens.
        val previousRegionCode = selectedRegion?.regionCode
        allFilterWindow.setOnFilterChangeListener(object : OnFilterChangeListener {
            override fun onFilterChanged(crowdTags: Map<String, String>, recordState: Map<String, String>,
                                         code: SelectedRegionCode?, type: Int?) {
                // All four apply calls run before their results are combined, so every selection
                // gets updated. Writing them inline with || would skip the later ones once one
                // change was found.
                val crowTagChanged = applyCrowTagSelection(crowdTags)
                val recordStateChanged = applyRecordStateSelection(recordState)
                val regionChanged = applyRegionSelection(code, previousRegionCode)
                val typeChanged = applyTypeFilter(type)
                if (crowTagChanged || recordStateChanged || regionChanged || typeChanged) {
                    refreshList()
                }
            }
        })
        allFilterWindow.setSelectedFilters(crowTagSelection, recordStateSelection, data, selectedRegion, typeFilter)
        allFilterWindow.showAtCenter(view)
    }

    /**
     * Always stores the new code, even null, but reports no change for null. With a previous
     * region, only the code kept before the window opened can show a change. Example: it was "A"
     * and the window edited the same object to "B", so current holds "B", but "B" differs from
     * previousRegionCode "A" and this returns true.
     */
    private fun applyRegionSelection(code: SelectedRegionCode?, previousRegionCode: String?): Boolean {
        val current = selectedRegion
        selectedRegion = code
        if (code == null) return false
        return if (current != null) {
            code.regionCode != previousRegionCode
        } else {
            true
        }
    }

    /**
     * A null type always counts as a change and resets the filter to 4. Example: typeFilter 4 with
     * type 4 gives false, type 7 gives true and stores 7, and null gives true while typeFilter
     * stays 4.
     */
    private fun applyTypeFilter(type: Int?): Boolean {
        val changed = type == null || typeFilter != type
        if (changed) {
            typeFilter = type ?: 4
        }
        return changed
    }

    private fun showCrowTagFilter() {
        // The tab stays checked while its popup is open, and the dismiss listener unchecks it.
        crowTagFilter.isChecked = true
        val location = IntArray(2)
        val offset = getDimensionPixelOffset(R.dimen.dimen_value_1dp)
        topLine.getLocationOnScreen(location)

        val filter = PopulationClassificationLabelFilter(crowTagSelection, context!!)
        filter.setOnDismissListener {
            crowTagFilter.isChecked = false
            val map = filter.selectedData
            val crowTagChanged = applyCrowTagSelection(map)
            if (crowTagChanged) {
                refreshList()
            }
        }
        // Places the popup's top edge 1dp below topLine's on-screen y, so it drops down just under
        // the filter bar.
        filter.showAtOffset(view, 0, location[1] + offset)
    }

    private fun showRecordStateFilter() {
        recordStatus.isChecked = true
        val location = IntArray(2)
        val offset = getDimensionPixelOffset(R.dimen.dimen_value_1dp)
        topLine.getLocationOnScreen(location)

        val isCloudPlatform = presenter.isCloudPlatform
        // isCloudPlatform is read at open time, so the choices this filter offers follow the
        // presenter's current value.
        val filter = RecordStateFilter(recordStateSelection, isCloudPlatform, context!!)
        filter.setOnDismissListener {
            recordStatus.isChecked = false
            val selectMap = filter.selectedData
            val recordStateChanged = applyRecordStateSelection(selectMap)
            if (recordStateChanged) {
                refreshList()
            }
        }
        filter.showAtOffset(view, 0, location[1] + offset)
    }

    /**
     * Sign-mode taps: a signed record opens its sign detail and an overdue one opens signing with
     * type 3. Of the rest, a record due for renewal opens its detail and anything else starts a
     * new sign. The contract branches need a non-null contractId, and without one the tap does
     * nothing.
     */
    private val residentSignClickListener = object : RecyclerViewItemClickListener<ResidentRecord> {
        override fun onItemClick(position: Int, item: View, t: ResidentRecord?) {
            val record = t ?: return
            if (record.isSign()) {
                record.contractId?.toLong()?.let { SignRecordDetailFragment.start(context!!, it, record.residentHealthRecordId) }
            } else if (record.isOverdue()) {
                record.contractId?.toLong()?.let { ResidentSignFragment.startWithType(context!!, record.residentHealthRecordId ?: "", it, 3) }
            } else {
                if (record.toBeRenewed()) {
                    record.contractId?.toLong()?.let {
                        SignRecordDetailFragment.start(context!!, it, record.residentHealthRecordId)
                    }
                } else {
                    ResidentSignFragment.start(context!!, record.residentHealthRecordId ?: "")
                }
            }
        }
    }

    private val residentHealthRecordClickListener = object : RecyclerViewItemClickListener<ResidentRecord> {
        override fun onItemClick(position: Int, item: View, t: ResidentRecord?) {
            val record = t ?: return
            // In normal mode every tap goes to the resident's home page, whatever the record's
            // state.
            ResidentHomePageFragment.launchFromFragment(this@ResidentHealthRecordFragment, record.residentHealthRecordId)
        }
    }

    private fun initViewClick() {
        // Posted so that it runs after layout, when filterGroup and floatTopView have real
        // measured heights. The scroll area then keeps at least their sum plus 2dp. Run at once,
        // both heights could still be 0.
        topScrollView?.post {
            val measuredHeight = filterGroup.measuredHeight
            val dp2 = getDimensionPixelOffset(R.dimen.dimen_value_2dp)
            topScrollView.minimumHeight = measuredHeight + floatTopView.measuredHeight + dp2
        }

        snailSearchTitleBar?.setOnClickListener { SearchResidentHealthRecordFragment.start(this, signMode) }

        syncTv?.setOnClickListener {
            // The sync page only opens when judgeOfflineMode returns true.
            if (judgeOfflineMode())
                startFragment(this, SyncResidentRecordFragment::class.java)
        }

        snailSearchTitleBar?.setScanQrCodeListener {
            ScanMenuBottomWindow(context!!).apply {
                setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemSelected(position: Int) {
                        if (position == 1) {
                            // The result prefers idCardType and falls back to idCardOrResidentId.
                            // Whichever is non-null becomes the search term.
                            ActivityResultProxyHelper.scanResidentQRCode(this@ResidentHealthRecordFragment, position) { idCardType, idCardOrResidentId ->
                                SearchResidentHealthRecordFragment.start(this@ResidentHealthRecordFragment, signMode, idCardType ?: idCardOrResidentId)
                            }
                        } else if (position == 2) {
                            // 健康码扫码
                            if (judgeOfflineMode()) {
                                // The decoded health code goes to the presenter, not straight to a
                                // search. onHealthCodeScanned below is the fragment's entry for a
                                // parsed code.
                                ActivityResultProxyHelper.scanHealthCodeUrl(activity) {
                                    presenter.onQrCodeScanned(it)
                                }
                            }
                        }
                    }

                    // Dismissing the scan menu starts ID-card photo capture and then OCR, with a
                    // loading view shown while recognition runs.
                    override fun onDismiss() {
                        ActivityResultProxyHelper.captureIdCardFront(this@ResidentHealthRecordFragment) { path ->
                            showLoading()
                            ActivityResultProxyHelper.recognizeGeneralText(path, context!!, object : BaiduOcrListener() {
                                override fun onIdCardParsed(info: GetPictureFragment.IdCardFrontInfo) {
                                    super.onIdCardParsed(info)
                                    // OCR answers asynchronously, so both callbacks check isAdded
                                    // before they touch the views or start another fragment.
                                    if (isAdded) {
                                        closeLoading()
                                        // Searches by ID number when OCR read one, otherwise by
                                        // name.
                                        val number = info.idNumber ?: info.name
                                        SearchResidentHealthRecordFragment.start(this@ResidentHealthRecordFragment,
                                                signMode, number)
                                    }
                                }

                                override fun onError(error: OCRError?) {
                                    super.onError(error)
                                    if (isAdded) {
                                        closeLoading()
                                        showToast("识别失败")
                                    }
                                }
                            })
                        }
                    }

                    override fun onCancel() {
                        // Cancelling the menu reads a physical ID card instead. As with OCR, idNum
                        // is preferred over name.
                        ActivityResultProxyHelper.startIdCardReader(this@ResidentHealthRecordFragment) {
                            val number = it.idNum ?: it.name
                            SearchResidentHealthRecordFragment.start(this@ResidentHealthRecordFragment, signMode, number)
                        }
                    }
                })
            }.showAtCenter(view)
        }

        crowTagFilter?.setOnClickListener { showCrowTagFilter() }

        recordStatus?.setOnClickListener { showRecordStateFilter() }

        allFilterTv?.setOnClickListener { showAllFilterWindow() }
        allFilterIv?.setOnClickListener { showAllFilterWindow() }

        // Sign mode shows the step indicator at step 1 and hides the create-archive entry. Normal
        // mode does the reverse and wires that entry to a family picker.
        if (signMode) {
            signStepView?.run {
                visibility = View.VISIBLE
                setStyle(1)
                setStep(1)
            }
            createArchiveTv?.visibility = View.GONE
        } else {
            signStepView?.visibility = View.GONE
            createArchiveTv?.run {
                setOnClickListener {
                    FamilyRecordListFragment.launchSelected(activity) {
                        ResidentHealthRecordDetailFragment.startFromFamilyV2(this@ResidentHealthRecordFragment, it, null)
                    }
                }
            }
        }

        // Pull-down maps to DOWN (reload from the first page) and load-more maps to UP.
        // finishRefresh uses the same two values to stop the matching animation.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadRecords(DOWN)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadRecords(UP)
            }
        })
    }

    /**
     * Reads all four selections at call time, so a request always uses the selections as they are
     * when it starts. Only the region's code is sent, not the whole SelectedRegionCode.
     */
    fun loadRecords(type: RequestType) {
        presenter.loadRecordList(type,
                false,
                crowTagSelection,
                recordStateSelection,
                selectedRegion?.regionCode,
                typeFilter)
    }

    private fun refreshList() {
        refreshLayout.autoRefresh()
    }

    /**
     * Compares as multisets: sorted copies are compared element by element, and neither list is
     * reordered. Example: ["2","1"] and ["1","2"] match. ["1","1"] and ["1","2"] do not, because
     * the sizes are equal but the sorted contents differ.
     */
    private fun isSameTagList(listA: List<String>, listB: List<String>): Boolean {
        if (listA.size != listB.size) {
            return false
        }

        val arrayA = listA.toTypedArray()
        val arrayB = listB.toTypedArray()

        Arrays.sort(arrayA)
        Arrays.sort(arrayB)

        return Arrays.equals(arrayA, arrayB)
    }

    private fun bindEventBus() {
        // Tag or sign changes made on other screens reload this list, but only while the fragment
        // is attached.
        bindRxBus(EventCrowTagChange::class.java) {
            if (isAdded) {
                refreshLayout.autoRefresh()
            }
        }
        bindRxBus(EventSignChange::class.java) {
            if (isAdded) {
                refreshLayout.autoRefresh()
            }
        }
    }

    /**
     * A null map clears the selection, resets the label and always reports a change. Otherwise it
     * only acts when the key set differs, ignoring order. The label is then all the values joined
     * with no separator, or the default text when the values are empty.
     */
    private fun applyCrowTagSelection(selectMap: Map<String, String>?): Boolean {
        if (selectMap != null) {
            val keyList = selectMap.keys.toList()
            if (!isSameTagList(keyList, crowTagSelection)) {
                val builder = StringBuilder()
                for (value in selectMap.values) {
                    builder.append(value)
                }

                if (builder.isEmpty()) {
                    crowTagFilter.setText("按人群选")
                } else {
                    crowTagFilter.setText(builder)
                }

                crowTagSelection.clear()
                crowTagSelection.addAll(keyList)
                return true
            }
        } else {
            crowTagFilter.setText("按人群选")
            crowTagSelection.clear()
            return true
        }
        return false
    }

    private fun applyRecordStateSelection(selectMap: Map<String, String>?): Boolean {
        // Unlike the crowd-tag version, a null map here reports a change but leaves the selection
        // and label as they are.
        if (selectMap == null) return true
        val keyList = selectMap.keys.toList()
        if (!isSameTagList(keyList, recordStateSelection)) {
            val builder = StringBuilder()
            for (value in selectMap.values) {
                builder.append(value)
            }
            if (builder.isEmpty()) {
                // An empty result shows the default label, but the empty key list is still stored
                // below, so no record-state key is sent until a new pick.
                recordStatus.setText("个人档案")
            } else {
                recordStatus.setText(builder)
            }
            recordStateSelection.clear()
            recordStateSelection.addAll(keyList)
            return true
        }
        return false
    }

    fun updateTitle() {
        if (signMode) {
            snailSearchTitleBar.setTitle("个人签约")
        } else {
            snailSearchTitleBar.setTitle("居民档案")
        }
    }

    fun showRecordCount(count: Int) {
        if (!isAdded) return
        // The count is placed inside a colored font tag and rendered as spanned HTML. For example,
        // 12 shows as "共12份健康档案" with the 12 in blue.
        dataCount.text = HtmlUtils.toSpanned("共<font color='#228EFF'>" + count + "</font>份健康档案")
    }

    /**
     * Mode 1 hides the filter bar and any other mode shows it. Either way the list reloads, so its
     * contents match the new mode.
     */
    override fun onModeChanged(mode: Int) {

        if (!isAdded) return
        val hideFilter = mode == 1
        if (hideFilter) {
            filterGroup.visibility = View.GONE
        } else {
            filterGroup.visibility = View.VISIBLE
        }
        refreshLayout.autoRefresh()
    }

    fun finishRefresh(requestType: RequestType) {
        if (!isAdded) return
        // Each branch ends only the animation its request started. Both turn load-more back on, so
        // a later page can still be asked for.
        if (requestType == DOWN) {
            refreshLayout.finishRefreshAndSetEnableLoadMore(true)
        } else {
            refreshLayout.finishLoadMoreAndSetEnableLoadMore(true)
        }
    }

    fun updateNetworkRemind(isOnline: Boolean) {
        if (!isAdded) return
        // Each mode has its own guide key, so dismissing the tip in one mode does not hide it in
        // the other.
        val key = if (signMode) "key_sign_selected_record" else "key_resident_health_record"
        netWorkRemind.setGuideTips(!isOnline, key)
    }

    fun updateSyncInfo(institution: DoctorInstitutional) {
        if (!isAdded) return
        // The sync button and the guide message only appear when the institution has a third-party
        // system. Otherwise both are cleared, so no stale text is left from an earlier call.
        if (institution.hasThirdPartySystem()) {
            val msgKey = institution.getSyncMsgKey()
            val format = String.format("从%s同步档案", msgKey)
            syncTv.text = format
            syncTv.visibility = View.VISIBLE
            if (signMode) {
                netWorkRemind.guideMsg = "点列表去签约，点击列表中更多菜单可查看居民个人档案"
            } else {
                val name = institution.getTheFullNameOfTheThirdPartySystem()
                // The guide quotes the button text built above, so the two always show the same
                // wording.
                val msg = String.format("点击“%s”可快速从《%s》同步已有居民的档案数据", format, name)
                netWorkRemind.guideMsg = msg
            }
        } else {
            syncTv.visibility = View.GONE
            netWorkRemind.guideMsg = null
        }
    }

    fun updateRecordList(requestType: RequestType, recordList: MutableList<ResidentRecord>?, hasNext: Boolean) {
        if (!isAdded) return
        // ListDataHelper gets only the refresh layout, not an adapter, together with the request
        // type, the page and hasNext.
        ListDataHelper.finishRefresh(refreshLayout,
                requestType,
                recordList,
                true,
                hasNext)
    }

    fun onHealthCodeScanned(code: ElectronicHealthCode?) {
        if (!isAdded) return
        // A null code or null userInfo does nothing. Otherwise the ID number is searched, or the
        // name when the number is missing.
        code?.userInfo?.let {
            val number = it.idNo ?: it.name
            SearchResidentHealthRecordFragment.start(this, signMode, number)
        }
    }

}
