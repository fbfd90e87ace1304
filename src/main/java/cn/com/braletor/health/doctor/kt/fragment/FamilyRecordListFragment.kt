/*
 * Shows a paged, pull-to-refresh list of family records in one of three modes read from the
 * fragment arguments in onCreate: a plain list that opens the edit screen, a select mode that
 * hands the chosen family back to a caller, and a sign mode that starts family signing.
 * onViewCreated picks the adapter, title and visibility for the mode, wires up search, region
 * filtering and ID card and QR scanning, then asks FamilyRecordPresenter for region codes, tips
 * and institution info and triggers the first refresh. The presenter answers through the
 * FamilyRecordListView callbacks, which update the list, the count, the tips and the sync button.
 * A selection made here or on the search screen ends by setting RESULT_OK on the host activity and
 * finishing it.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventChangeFamily
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.adapter.FamilyRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.FamilySignStateAdapter
import cn.com.braletor.health.doctor.usecase.sign.familysign.FamilySignFragment
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityResultProxyHelper
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData
import cn.com.braletor.health.doctor.kt.hp.BaiduOcrListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.OnItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.ScanMenuBottomWindow
import cn.com.braletor.health.doctor.kt.presenter.FamilyRecordPresenter
import cn.com.braletor.health.doctor.kt.view.FamilyRecordListView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener2
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.ui.popwindow.PickRegionCodeWindow
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.HtmlUtils
import com.baidu.ocr.sdk.exception.OCRError
import smart.api.RefreshLayout
import smart.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_family_list.*

/**
 * desc   : 家庭档案列表
 */
class FamilyRecordListFragment : DefaultFragment(), FamilyRecordListView, RecyclerViewItemClickListener<FamilyV2> {

    companion object {
        /**
         * Shared by launchSelected and by the search screen launch, so onActivityResult can
         * recognise a result from either.
         */
        const val REQUEST_CODE = 103
        /**
         * Opens this screen in select mode through the result proxy. The chosen family travels
         * through ActivityTransmitData under "extra_data" rather than in the result Intent, so
         * onResult reads it from there and calls block only when something was stored.
         */
        fun launchSelected(activity: Activity, block: (FamilyV2) -> Unit) {
            ActivityResultProxy.newInstance()
                    .setListener(object : ActivityProxyListener2 {
                        override fun createIntent(): Intent {
                                val bundle = Bundle()
                                bundle.putBoolean("isSelected", true)
                                return buildIntent(activity, FamilyRecordListFragment::class.java, bundle)
                            }

                        override fun onResult(requestCode: Int, resultIntent: Intent?) {
                            ActivityTransmitData.get<FamilyV2>("extra_data")?.let(block)
                        }
                    })
                    .setRequestCode(REQUEST_CODE)
                    .setResultCode(Activity.RESULT_OK)
                    .start(activity)
        }

        /**
         * Opens the list in sign mode; no result is expected back.
         */
        fun startSign(context: Context) {
            Bundle().also {
                it.putBoolean("isSign", true)
            }.let { bundle ->
                startFragment(context, FamilyRecordListFragment::class.java, bundle)
            }
        }
    }

    // Unsynchronized lazy, which assumes the presenter is only touched from one thread.
    private val presenter by lazy(LazyThreadSafetyMode.NONE) {
        FamilyRecordPresenter(this)
    }

    // Both adapters need a context, so they must not be touched before the fragment is attached.
    // Only one of them is attached to the list, chosen by isSignMode.
    private val recordAdapter: FamilyRecordAdapter by lazy(LazyThreadSafetyMode.NONE) {
        FamilyRecordAdapter(context!!)
    }
    private val signStateAdapter: FamilySignStateAdapter by lazy(LazyThreadSafetyMode.NONE) {
        FamilySignStateAdapter(context!!)
    }
    // Both flags default to false, which gives the plain record list.
    private var isSelectMode = false
    private var isSignMode = false
    // Region last chosen in the picker; null until the first pick, and it is also handed back to
    // the picker as the current choice.
    var selectedRegionCode: SelectedRegionCode? = null

    // Passes the current modes and REQUEST_CODE along, so a selection made on the search screen
    // comes back through onActivityResult.
    private fun launchSearch(keyword: String?) {
        SearchFamilyRecordFragment.start(this, keyword, isSelectMode, isSignMode, REQUEST_CODE)
    }

    // Captures the front of an ID card, runs text recognition on it and searches by ID number,
    // falling back to the name. The isAdded checks matter because recognition can finish after the
    // fragment has been detached.
    private fun scanIdCard() {
        ActivityResultProxyHelper.captureIdCardFront(this) {path ->
            showLoading()
            ActivityResultProxyHelper.recognizeGeneralText(path, context!!, object : BaiduOcrListener() {
                override fun onError(error: OCRError?) {
                    super.onError(error)
                    if (isAdded) {
                        closeLoading()
                        showToast("身份证识别失败")
                    }
                }

                override fun onIdCardParsed(info: GetPictureFragment.IdCardFrontInfo) {
                    super.onIdCardParsed(info)
                    if (isAdded) {
                        closeLoading()
                        launchSearch(info.idNumber ?: info.name)
                    }
                }
            })
        }
    }

    // The flags must be set before onViewCreated, which reads them to build the UI and to set
    // presenter.signMode.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            isSelectMode = it.getBoolean("isSelected", false)
            isSignMode = it.getBoolean("isSign", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_family_list, container, false)
    }

    // Only in sign mode, changes to signing or to families trigger a refresh so the sign states
    // shown stay current.
    private fun bindEvents() {
        if (isSignMode) {
            bindRxBus(EventSignChange::class.java) {
                if (isAdded) {
                    refreshLayout.autoRefresh()
                }
            }
            bindRxBus(EventChangeFamily::class.java) {
                if (isAdded) {
                    refreshLayout.autoRefresh()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEvents()
        // Set before the first query, which autoRefresh starts at the end of this method.
        presenter.signMode = isSignMode

        snailSearchTitleBar.apply {
            bindRecyclerView(recyclerView)
        }
        // Posted so it runs after layout, when topView.measuredHeight is known. A 120 px top view
        // with 1 dp = 3 px gives a minimum height of 123 px.
        topScrollView.post {
            if (isAdded) {// 滚动区域最小高度不低于顶部视图
                topScrollView
                        .minimumHeight = topView
                        .measuredHeight + getDimensionPixelOffset(R.dimen.dimen_value_1dp)
            }
        }
        recyclerView.apply {
            setLayoutManager(LinearLayoutManager(this@FamilyRecordListFragment.context))
            if (isSignMode) {
                snailSearchTitleBar.setTitle("家庭签约")
                // Shows the step indicator at the first step of the signing flow.
                signStepView?.apply {
                    visibility = View.VISIBLE
                    setStyle(1)
                    setStep(1)
                }
                newFamily.visibility = View.GONE
                signStateAdapter.apply {
                    setOnItemClickListener(this@FamilyRecordListFragment)
                }.let {
                    setAdapter(it)
                }
            } else {
                snailSearchTitleBar.setTitle("家庭档案")
                signStepView.visibility = View.GONE
                recordAdapter.apply {
                    setOnItemClickListener(this@FamilyRecordListFragment)
                }.let {
                    setAdapter(it)
                }
                newFamily.visibility = View.VISIBLE
            }

        }
        syncTv.setOnClickListener {
            startFragment(this, SyncFamilyRecordFragment::class.java)
        }
        snailSearchTitleBar.apply {
            // Opens the region picker only after the presenter has loaded region data; before that
            // the click does nothing.
            setOnViewClickListener(R.id.filterTag, View.OnClickListener {
                    presenter.regionCodeData?.also {data ->
                        PickRegionCodeWindow(this@FamilyRecordListFragment.context!!, data, selectedRegionCode) {selected ->
                            when {
                                // A first pick is always applied. Later picks are applied only
                                // when isSameRegion returns true; otherwise nothing changes. An
                                // applied pick updates the request's region code, then autoRefresh
                                // reloads the list from the first page.
                                selectedRegionCode == null -> {
                                    selectedRegionCode = selected
                                    presenter.request.refreshRegionCode(selected.regionCode)
                                    refreshLayout.autoRefresh()
                                }
                                selectedRegionCode?.isSameRegion(selected) == true -> {
                                    selectedRegionCode = selected
                                    presenter.request.refreshRegionCode(selected.regionCode)
                                    refreshLayout.autoRefresh()
                                }
                            }
                        }.showAtCenter(view)
                    }
                })
        }
        // Tapping the title bar opens the search screen with no keyword.
        snailSearchTitleBar
                .setOnClickListener {
                    launchSearch(null)
                }
        // The menu callbacks map to actions. onCancel starts the card reader, item 1 scans a
        // resident QR code, item 2 scans an electronic health code, and onDismiss runs the photo
        // OCR path.
        snailSearchTitleBar.setScanQrCodeListener(View.OnClickListener {
            ScanMenuBottomWindow(context!!)
                    .setOnItemClickListener(object : OnItemClickListener {
                        override fun onCancel() {
                            ActivityResultProxyHelper.startIdCardReader(this@FamilyRecordListFragment) {
                                // Searches by the ID number from the reader, or by the name when
                                // the number is null.
                                launchSearch(it.idNum ?: it.name)
                            }
                        }

                        override fun onItemSelected(id: Int) {
                            when (id) {
                                1 -> {
                                    // The archive id is preferred; the raw QR content is the
                                    // fallback keyword.
                                    ActivityResultProxyHelper.scanResidentQRCode(this@FamilyRecordListFragment, id) { archiveId, qrCodeContent ->
                                        launchSearch(archiveId ?: qrCodeContent)
                                    }
                                }
                                2 -> {//电子码
                                    // The presenter resolves the URL and answers through
                                    // showHealthCode.
                                    ActivityResultProxyHelper.scanHealthCodeUrl(activity) { url ->
                                        presenter.queryElectronicHealthCode(url)
                                    }
                                }
                            }
                        }

                        override fun onDismiss() {
                            scanIdCard()
                        }
                    })
                    .showAtCenter(view!!)
        })
        // Pulling down queries with RequestType.DOWN to reload, and loading more queries with UP
        // for the next page; both answer through showFamilyList.
        refreshLayout.also {
            it.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.queryFamilyRecordList(requestType = RequestType.DOWN)
                }
            })
            it.setOnLoadMoreListener {
                presenter.queryFamilyRecordList(requestType = RequestType.UP)
            }
        }
        newFamily.setOnClickListener {
            FamilyRecordEditFragment.launchCreateFrom(this)
        }
        // Loads the initial data. Tips are shown according to select mode.
        presenter.apply {
            queryRegionCode()
            isShowTips(isSelectMode)
            queryDoctorInstitutional()
        }
        // Starts the refresh listener above, so the first page loads as soon as the view is set
        // up.
        refreshLayout.autoRefresh()
    }

    // Ignored when the fragment is detached or the info is null. Otherwise it searches by ID
    // number, falling back to the name, and does nothing when userInfo is null.
    override fun showHealthCode(info: ElectronicHealthCode?) {
        if (!this.isAdded || info == null) return
        info.userInfo?.let {
            launchSearch(it.idNo ?: it.name)
        }
    }

    // Each mode gets its own tip text and its own key. Select mode is checked before sign mode.
    // shouldHide true passes false to setGuideTips.
    override fun setRefreshing(shouldHide: Boolean) {
        val tips = when {
            isSelectMode -> "新建档案提示：选择一个家庭—填写档案信息—保存提交成功"
            isSignMode -> "提示：点击列表的更多菜单可查看管理家庭档案及成员，点击整条去签约"
            else -> "选择家庭列表可编辑家庭信息、删除空家庭、管理家庭成员"
        }
        val key = when {
            isSelectMode -> "key_hide_family_select_tips"
            isSignMode -> "key_sign_family_record"
            else -> "key_hide_family_tips"
        }
        netWorkRemind.apply {
            this.guideMsg = tips
            this.setEnableSwitchOffline(false)
            this.setGuideTips(!shouldHide, key)
        }
    }

    // With a third-party system, the sync button shows "从<key>同步家庭档案" when the sync key is
    // non-empty and is hidden otherwise. Without one, the button is hidden and also made
    // unclickable and disabled.
    override fun showInstitution(institutional: DoctorInstitutional) {
        institutional.also {
            when {
                it.hasThirdPartySystem() -> when {
                    TextUtils.isEmpty(it.getSyncMsgKey()) -> {
                        syncTv.visibility = View.INVISIBLE
                    }
                    else -> syncTv.also { textView ->
                        textView.visibility = View.VISIBLE
                        val text = String.format("从%s同步家庭档案", it.getSyncMsgKey())
                        textView.text = text
                    }
                }
                else -> {
                    syncTv.apply {
                        this.isClickable = false
                        this.isEnabled = false
                        this.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    override fun showRegionCodeData(data: RegionCodeData?) {
    }

    // Writes the number into the count line with the number in blue; 25 becomes 共<font
    // color="#228EFF">25</font>户家庭.
    override fun showPageIndex(pageIndex: Int) {
        dataCount.apply {
            this.text = HtmlUtils.toSpanned(String.format("共<font color=\"#228EFF\">%s</font>户家庭", pageIndex))
        }
    }

    // ListDataHelper finishes the refresh or load-more that matches type with the new page. It is
    // skipped once the fragment is detached, since the view may be gone.
    override fun showFamilyList(type: RequestType, list: MutableList<FamilyV2>, lastPage: Boolean) {
        if (this.isAdded) {
            ListDataHelper.finishRefresh(refreshLayout, type, list, true, lastPage)
        }
    }

    // Passes the request type to refreshLayout.finishFailure as soon as a request starts.
    override fun onRequestStarted(type: RequestType) {
        refreshLayout.finishFailure(type)
    }

    // A null item is ignored. In sign mode, an empty family or one whose members are all signed
    // only gets a toast; any other family opens signing. In select mode, a family at or over
    // capacity shows a tip (5 of 5 members is full), while 4 of 5 is stored under "extra_data" so
    // launchSelected's onResult can read it. Otherwise the edit screen opens, with a null familyId
    // passed as an empty string.
    override fun onItemClick(viewType: Int, rootView: View, item: FamilyV2?) {
        item?.also { family ->
            when {
                isSignMode -> {
                    when {
                        family.isEmpty() -> {
                            showToast("该家庭没有任何成员，请先添加成员")
                        }
                        family.isAllSign() -> {
                            showToast("该家庭所有成员已签约")
                        }
                        else -> {
                            FamilySignFragment.startFamilySign(context!!, family.familyId)
                        }
                    }
                }
                isSelectMode -> {
                    when {
                        family.memberCount >= family.maxMemberCount -> {
                            CommonTipsWindow.create(context!!)
                                    .setErrorIconVisible(true)
                                    .setTitle("该家庭已满员")
                                    .setMessage("请新建或选择其他家庭")
                                    .setPrimaryButton("确定")
                                    .showAtDecorView()
                        }
                        else -> {
                            ActivityTransmitData.put("extra_data", family)
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                }
                else -> {
                    FamilyRecordEditFragment.launchEditFrom(this@FamilyRecordListFragment, family.familyId ?: "")
                }
            }

        }
    }

    // A successful result from the search screen, launched with REQUEST_CODE, closes this screen
    // too and passes RESULT_OK up to whoever opened it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }
}
