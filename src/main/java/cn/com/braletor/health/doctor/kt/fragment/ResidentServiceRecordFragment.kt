/*
 * Shows one resident's service records for a single service item, with a header for the resident's
 * details and a title bar that can sync records. Arguments read in onCreate go to the presenter
 * before any query runs. onViewCreated wires the views and starts the first queries. The presenter
 * answers through the ResidentServiceRecordView callbacks, such as onHealthRecordLoaded,
 * onLoadSucceeded and showInstitutionalInfo. Reloads go through refreshLayout.autoRefresh(), whose
 * onRefresh asks the presenter for records, while RxBus events and offline-mode changes re-query
 * the resident. The add button runs a chain of checks; each check may show a window and stop the
 * chain before createServiceRecord runs.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.app.Fragment
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.event.EventChangeHealthEducation
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.event.EventDeleteServiceRecord
import cn.com.braletor.health.doctor.event.EventHealthScreen
import cn.com.braletor.health.doctor.event.EventResidentHealthRecord
import cn.com.braletor.health.doctor.event.EventServiceDataChange
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.adapter.ServiceRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.custom.NetOrGuideTipsView
import cn.com.braletor.health.doctor.kt.custom.UIResidentHeaderView
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.hp.ScrollHelper
import cn.com.braletor.health.doctor.kt.popwindow.ChildFollowUpTypeWindow
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.ImperfectTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.MaternalFollowUpType
import cn.com.braletor.health.doctor.kt.popwindow.SpecialCaseSolutionWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.ResidentServiceRecordPresenter
import cn.com.braletor.health.doctor.kt.service.ServiceFragmentV2
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath
import cn.com.braletor.health.doctor.usecase.phservice.choose_service.ChooseServiceActivity
import cn.com.braletor.health.doctor.usecase.phservice.detail.ServiceRecordDetailActivity
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail.PersonalHealthEduDetailActivity
import cn.com.braletor.health.doctor.usecase.phservice.lost.follow.LostOfFollowsUpFragment
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.csv.CsvUtil
import cn.com.braletor.health.doctor.view.ResidentServiceRecordView
import cn.com.braletor.health.doctor.view.customize.ShadowLayout

import kotlinx.android.synthetic.main.fragment_service_record_from_resident.*

import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

/**
 * Serves as the presenter's view, the offline-mode listener and the row-click listener of its own
 * adapter, so most of its entry points are callbacks from those three sources.
 */
class ResidentServiceRecordFragment : DefaultFragment(), ResidentServiceRecordView, OfflineModeChangeListener,
    RecyclerViewItemClickListener<ServiceRecord2> {
    /**
     * Passed as a key to presenter.queryTips and guideTipsView.setGuideTips, so both use the same
     * name for this screen.
     */
    private val TAG = "ResidentServiceRecordFragment"

    /**
     * These three are filled only from the fragment arguments in onCreate; without arguments the
     * ids stay 0 and the id string stays null.
     */
    private var healthRecordId: String? = null
    private var spkgId = 0L
    private var serviceItemId = 0L

    private var headerView: UIResidentHeaderView? = null
    private var summaryTextView: TextView? = null
    private var guideTipsView: NetOrGuideTipsView? = null

    /**
     * Built on first use with the current serviceItemId, so it must not be touched before onCreate
     * has read the arguments; the first access is in onViewCreated. NONE skips lazy-init locking.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { ServiceRecordAdapter(serviceItemId, context!!) }
    /**
     * The presenter gets this fragment as its view, and all load results come back through the
     * override methods below.
     */
    private val presenter by lazy { ResidentServiceRecordPresenter(this) }
    private var scrollHelper: ScrollHelper? = null
    private var menuRecordTextView: TextView? = null

    /**
     * Applies only to items 1 and 5. It treats the first adapter item as the latest record. If
     * that record's serverTime is 12 days ago, daysAgo 12 ≤ 30, so it shows the tip and returns
     * true, which stops handleAddServiceClick. At 31 days the add goes on.
     */
    private fun checkRecentServiceWithin30Days(name: String): Boolean {
        if (serviceItemId != 1L && serviceItemId != 5L) {
            return false
        }

        val serviceName = when (serviceItemId) {
            1L -> "体检记录"
            5L -> "中医体质辨识记录"
            else -> ""
        }

        // Null when the list is empty, and then nothing blocks the add.
        val recent = adapter.getItem(0)

        if (recent != null) {
            val disTime = TimeDate.of(recent.serverTime)
            if (disTime.daysAgo <= 30) {
                val message = String.format("%s今年%s已经有一次%s了，30天内不能再添加", name, disTime.format("MM月dd日"), serviceName)
                CommonTipsWindow.create(context!!)
                    .setTitle("提示")
                    .setErrorIconVisible(true)
                    .setMessage(message)
                    .setSecondaryButton("知道了", null)
                    .showAtDecorView()
                return true
            }
        }

        return false
    }


    /**
     * Item 20 never asks for this. A non-null tag from CrowdTag.fromRecord makes it show the offer
     * window and return true, so the caller stops; the window's "去创建" button then leads on to
     * AddSpecialCaseFragment.
     */
    private fun checkCrowdTagCreate(record: HealthRecord): Boolean {
        if (serviceItemId == 20L) {
            return false
        }

        val crowdTag = CrowdTag.fromRecord(serviceItemId, record)

        if (crowdTag != null) {

            val crowName = crowdTag.tagName
            // The template below already appends "患者", so "重精患者" is cut to "重精" to keep the word
            // from appearing twice.
            val tipsName = if (TextUtils.equals(crowName, "重精患者")) "重精" else crowName
            val caseName = SpecialCaseData.getTitle(SpecialCaseData.crowTagToType(crowdTag))
            val msg = String.format(
                "%s还没有被纳入%s患者管理，是否为他(她)创建%s？",
                record.name, tipsName, caseName
            )

            CommonTipsWindow.create(context!!)
                .setTitle("提示")
                .setErrorIconVisible(true)
                .setMessage(msg)
                .setPrimaryButton("取消", null)
                .setSecondaryButton("去创建", View.OnClickListener {
                    val type = SpecialCaseData.crowTagToType(crowdTag)
                    // Only supported case types open AddSpecialCaseFragment; any other type shows
                    // a toast naming the case.
                    if (SpecialCaseData.isSupport(type)) {
                        AddSpecialCaseFragment.start(
                            activity, type,
                            true, healthRecordId
                        )
                    } else {
                        showToast("暂不支持${caseName}，敬请期待")
                    }
                })
                .showAtDecorView()

            return true
        }

        return false
    }

    /**
     * Returns true whenever it shows a window, which halts the caller; the window's "继续服务" button
     * then resumes the flow. For item 5 that button calls createServiceRecord directly and skips
     * the crowd-tag check. For item 1 it runs checkCrowdTagCreate first.
     */
    private fun checkAgeForCrowd(healthRecord: HealthRecord): Boolean {

        // 老年人中医体质辨识
        if (serviceItemId == 5L && !CrowdTag.isElderly(healthRecord)) {
            CommonTipsWindow.create(context!!)
                .setTitle("提示")
                .setErrorIconVisible(true)
                .setMessage("${healthRecord.name}不是65岁以上的老年人，是否继续为他(她)提供中医体质辨识服务？")
                .setPrimaryButton("继续服务", View.OnClickListener { createServiceRecord() })
                .setSecondaryButton("不服务", null)
                .showAtDecorView()
            return true
        }

        // 体检服务：既不满65岁也不属于其他重点人群时提示
        if (serviceItemId == 1L) {
            // Example: age 50 with no chronic disease gives false || false, so the window appears.
            // Age 65, or any chronic disease, lets the flow go on silently.
            val overAge = healthRecord.age >= 65
            val isMultiDisease = CrowdTag.hasChronicDisease(healthRecord)
            if (!(overAge || isMultiDisease)) {
                CommonTipsWindow.create(context!!)
                    .setTitle("提示")
                    .setErrorIconVisible(true)
                    .setMessage("${healthRecord.name}不是65岁以上的老年人或其他重点人群，是否继续为他(她)提供体检服务？")
                    .setPrimaryButton("继续服务", View.OnClickListener {
                        if (!checkCrowdTagCreate(healthRecord)) {
                            createServiceRecord()
                        }
                    })
                    .setSecondaryButton("不服务", null)
                    .showAtDecorView()
                return true
            }
        }

        return false
    }

    /**
     * Synced records are ignored. In offline mode the upload waits for the user to confirm;
     * otherwise presenter.uploadOrSync runs at once with the record's nodeId.
     */
    private fun syncUnsyncedRecord(data: ServiceRecord2) {
        if (data.isSynced) return

        val action = View.OnClickListener {
            presenter.uploadOrSync(data.nodeId)
        }

        if (OfflineModeManager.isOfflineMode()) {
            CommonTipsWindow.create(context!!)
                .setErrorIconVisible(true)
                .setTitle("提示")
                .setMessage("当前处于离线模式，是否继续同步")
                .setPrimaryButton("不同步", null)
                .setSecondaryButton("继续同步", action)
                .showAtDecorView()
            return
        }

        presenter.uploadOrSync(data.nodeId)
    }

    /**
     * Does nothing until presenter.healthRecord has loaded. Item 101 opens the education editor
     * with a null node id and skips every check. Other items pass the 30-day, age and crowd-tag
     * checks in that order; the first one that returns true ends the click.
     */
    private fun handleAddServiceClick() {
        val hr = presenter.healthRecord

        if (hr != null) {

            if (presenter.serviceItemId == 101L) {
                PersonalHealthEduDetailActivity.start(activity, hr.healthRecordId, null)
                return
            }

            val residentName = hr.name
            if (checkRecentServiceWithin30Days(residentName)) return
            if (checkAgeForCrowd(hr)) return
            if (checkCrowdTagCreate(hr)) return

            createServiceRecord()
        }
    }

    /**
     * Inflates with recyclerView as parent but without attaching, so the layout params come from
     * the list, and then adds the view as a list header.
     */
    private fun initHeaderView(): View {
        val headerView = LayoutInflater.from(context!!)
            .inflate(
                R.layout.view_header_resident_record, recyclerView,
                false
            )
        recyclerView.addHeaderView(headerView)
        // Posting waits until snailTitleBar has been measured, so its measured height is real.
        // That height becomes the header's top margin, which pushes the header's content below the
        // title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            snailTitleBar.post {
                val shadow = headerView.findViewById<ShadowLayout>(R.id.headerTopView)
                val lp = shadow.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.topMargin = snailTitleBar.measuredHeight
                }
            }
        }
        headerView.findViewById<Button>(R.id.moreService).setOnClickListener {
            ResidentHomePageFragment.launchFromFragment(this, presenter.residentRecordId)
        }
        // The field keeps the inner UIResidentHeaderView, not the whole inflated header that the
        // local variable refers to; onHealthRecordLoaded fills it later.
        this.headerView = headerView.findViewById(R.id.headerView)
        this.headerView!!.setSignClick(View.OnClickListener {
            val recordId = presenter.residentRecordId
            if (recordId != null) {
                ResidentSignFragment.start(context!!, recordId)
            }
        })

        summaryTextView = headerView.findViewById(R.id.summaryTextView)

        guideTipsView = headerView.findViewById(R.id.guideTipsView)
        guideTipsView?.setBackgroundResource(R.drawable.bg_bottom_filter_guide_tips)
        return headerView
    }

    /**
     * Picks the first matching route: remotely handled items choose a child item type in a window,
     * locally handled items choose a maternal type, screening items open HealthScreenFragment, and
     * any other item builds a package/item path. Each route passes 0 in the position where the
     * edit paths pass an existing record's nodeId. The !! calls throw if the presenter has no
     * package or item id.
     */
    private fun createServiceRecord() {
        if (presenter.isRemotelyHandled()) {
            ChildFollowUpTypeWindow(context!!) { itemId ->
                val idPath = SpkgItemIdPath.create(presenter.servicePackageId!!, itemId)
                ChooseServiceActivity.start(
                    activity, idPath,
                    presenter.residentRecordId, 0
                )
            }.showAtCenter(view)
        } else if (presenter.isLocallyHandled()) {
            MaternalFollowUpType(context!!) { itemId ->
                val idPath = SpkgItemIdPath.create(presenter.servicePackageId!!, itemId)
                ChooseServiceActivity.start(
                    activity, idPath,
                    presenter.residentRecordId, 0
                )
            }.showAtCenter(view)
        } else if (presenter.isScreeningItem()) {
            HealthScreenFragment.start(
                this,
                presenter.residentRecordId,
                0
            )
        } else {
            val idPath = SpkgItemIdPath.create(
                presenter.servicePackageId!!,
                presenter.serviceItemId!!
            )
            // needChooseService decides between the service chooser and opening ServiceFragmentV2
            // directly with the CSV service id mapped from serviceItemId.
            if (idPath.needChooseService()) {
                ChooseServiceActivity.start(
                    activity, idPath, presenter.residentRecordId,
                    0
                )
            } else {
                ServiceFragmentV2.launchFromFragmentWithCsv(
                    this,
                    spkgId,
                    healthRecordId!!,
                    serviceItemId,
                    CsvUtil.getServiceIdForType(serviceItemId)
                )
            }

        }
    }

    /**
     * Each branch sets the button text as a side effect and yields the title. For example, item 7
     * gives "添加随访" and the title "重精患者随访". Any unlisted id falls back to "添加随访" and "随访记录".
     */
    private fun updateAddCaseButton() {
        val titleRes = when (serviceItemId) {
            1L -> {
                addCase.text = "添加体检"
                "健康体检"
            }
            3L -> {
                addCase.text = "添加随访"
                "高血压随访"
            }
            4L -> {
                addCase.text = "添加随访"
                "糖尿病随访"
            }
            5L -> {
                addCase.text = "添加中医辨识"
                "中医辨识"
            }
            6L -> {
                addCase.text = "添加随访"
                "高糖合并随访"
            }
            7L -> {
                addCase.text = "添加随访"
                "重精患者随访"
            }
            8L -> {
                addCase.text = "添加随访"
                "COPD随访"
            }
            9L -> {
                addCase.text = "添加随访"
                "肺结核随访"
            }
            10L -> {
                addCase.text = "添加随访"
                "孕产妇健康管理"
            }
            20L -> {
                addCase.text = "添加体检"
                "0-6岁儿童健康管理"
            }
            101L -> {
                addCase.text = "添加个人健康教育"
                "健康教育记录"
            }
            102L -> {
                addCase.text = "添加健康筛查"
                "健康筛查"
            }
            else -> {
                addCase.text = "添加随访"
                "随访记录"
            }
        }

        snailTitleBar.setTitle(titleRes)
    }

    /**
     * Jumps straight to position 0 with no offset, then resets scrollHelper. scrollHelper is null
     * after onDestroyView, hence the safe call.
     */
    private fun scrollListToTop() {
        if (false == isAdded) {
            return
        }

        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }

        scrollHelper?.reset()
    }

    /**
     * Every handler checks isAdded because events can arrive while the fragment has no views.
     * Record-list events call refreshLayout.autoRefresh(). Resident-record events re-query the health
     * record. EventCrowTagChange does both.
     */
    private fun registerRxBus() {
        bindRxBus(EventServiceDataChange::class.java) {
            if (isAdded) {
                refreshLayout.autoRefresh()
            }
        }

        bindRxBus(EventHealthScreen::class.java) {
            if (isAdded) {
                refreshLayout.autoRefresh()
            }
        }

        bindRxBus(EventCrowTagChange::class.java) {
            if (isAdded) {
                presenter.queryHealthRecord()
                refreshLayout.autoRefresh()
            }
        }

        // Deletion also moves the list back to the top before reloading, so the view is not left
        // at a position past the shortened list.
        bindRxBus(EventDeleteServiceRecord::class.java) {
            if (isAdded) {
                scrollListToTop()
                refreshLayout.autoRefresh()
            }
        }

        bindRxBus(EventSignChange::class.java) {
            if (isAdded) {
                presenter.queryHealthRecord()
            }
        }

        bindRxBus(
            EventResidentHealthRecord::class.java) {
                if (isAdded) {
                    presenter.queryHealthRecord()
                }
            }

        bindRxBus(EventChangeHealthEducation::class.java) {
            if (isAdded) {
                refreshLayout.autoRefresh()
            }
        }
    }

    /**
     * A presenter callback that reloads through the same pull-to-refresh path as the user's
     * gesture.
     */
    override fun refreshList() {
        if (isAdded) {
            refreshLayout.autoRefresh()
        }
    }

    /**
     * Dispatches on the clicked child view. completeButton does nothing for complete records or
     * when judgeOfflineMode() refuses, and otherwise asks the presenter for missing items, which
     * come back in showUncompletedItems. syncButton syncs the record. Any other child opens the
     * record for viewing.
     */
    override fun onItemClick(position: Int, childView: View, data: ServiceRecord2?) {
        if (data == null) return
        when (childView.id) {
            R.id.completeButton -> {
                if (data.isComplete) {
                    return
                }

                if (!judgeOfflineMode()) {
                    return
                }

                presenter.queryServiceRecordUncompletedItems(data)
            }
            R.id.syncButton -> {
                syncUnsyncedRecord(data)
            }
            else -> try {
                if (presenter.isPersonalEduItem()) {
                    PersonalHealthEduDetailActivity.start(
                        activity,
                        presenter.residentRecordId,
                        data.nodeId
                    )

                } else {

                    if (presenter.isScreeningItem()) {
                        HealthScreenFragment.start(
                            this,
                            presenter.residentRecordId,
                            data.nodeId
                        )

                    } else {
                        val spkgId = presenter.servicePackageId
                        val csvId = data.csvId
                        // The detail path is built from the record's own csvId, not from this
                        // screen's serviceItemId.
                        val path = SpkgItemIdPath.create(spkgId!!, csvId)
                        val recordId = presenter.residentRecordId!!
                        val serviceNodeId = data.nodeId
                        ServiceRecordDetailActivity.startRecordDetail(
                            context,
                            path,
                            recordId,
                            serviceNodeId
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Skipped once the fragment is closed. The window lists the missing items, and its action
     * reopens this exact record by its nodeId, through the chooser or directly in
     * ServiceFragmentV2, the same split createServiceRecord uses for new records.
     */
    override fun showUncompletedItems(list: List<ApiImcompletedSpkgItem>, record: ServiceRecord2) {
        if (isClosed) {
            return
        }

        val imperfectTipsWindow = ImperfectTipsWindow(
            context!!, list
        ) {
            val idPath = SpkgItemIdPath.create(presenter.servicePackageId!!, record.csvId)
            if (idPath.needChooseService()) {
                ChooseServiceActivity.start(
                    mActivity, idPath,
                    healthRecordId, record.nodeId
                )
            } else {
                val serviceId = CsvUtil.getServiceIdForType(presenter.serviceItemId!!)
                ServiceFragmentV2.launchFromFragment(
                    this@ResidentServiceRecordFragment,
                    spkgId,
                    healthRecordId!!,
                    serviceItemId,
                    record.nodeId,
                    serviceId
                )
            }
        }

        imperfectTipsWindow.showAtCenter(view)
    }

    override fun onLoadFailed(requestType: RequestType) {
        if (isAdded) {
            // The failure path also marks the adapter empty before refreshLayout.finishFailure ends the
            // request.
            adapter.showEmpty = true
            refreshLayout.finishFailure(requestType)
        }
    }

    /**
     * Sets adapter.status from the health record's gender, which is null if the record has not
     * loaded yet. onHealthRecordLoaded also sets it, so whichever of the two callbacks arrives
     * later decides the value. ListDataHelper then hands the rows to refreshLayout and ends the
     * request.
     */
    override fun onLoadSucceeded(
        requestType: RequestType,
        record: List<ServiceRecord2>,
        isSynced: Boolean
    ) {
        if (isAdded) {
            adapter.showEmpty = true
            val hr = presenter.healthRecord
            adapter.status = hr?.gender
            ListDataHelper.finishRefreshShowEmpty(
                refreshLayout, requestType,
                record, true, isSynced
            )
        }
    }

    /**
     * A caseState of 0 shows the action bar and removes the relieve listener. Any other value
     * hides the actions and shows the tips and the relieve button. For case services, states 1, 2
     * and 3 each choose a message; any other non-zero state leaves caseTipsTv's text as it was.
     */
    override fun updateCaseState(caseState: Int) {
        if (caseState == 0) {
            actionLL.visibility = View.VISIBLE
            caseTipsGroup.visibility = View.GONE

            caseTipsTv.visibility = View.GONE
            relieveBtn.setOnClickListener(null)
        } else {
            actionLL.visibility = View.GONE
            caseTipsGroup.visibility = View.VISIBLE

            caseTipsTv.visibility = View.VISIBLE
            relieveBtn.setOnClickListener(View.OnClickListener {
                val name = presenter.healthRecord?.name ?: "无姓名档案"
                val caseType = presenter.caseType
                // caseType 9 gets the combined hypertension/diabetes label, a null caseType gets
                // the general chronic-disease label, and every other type uses
                // SpecialCaseData.getTitle.
                val tipsType = when (caseType) {
                    9 -> "糖尿病和高血压专案"
                    null -> "慢病专案"
                    else -> SpecialCaseData.getTitle(caseType)
                }

                SpecialCaseSolutionWindow(
                    name,
                    tipsType,
                    context!!
                ) {
                    // Relieving the case is left to the presenter; this screen only confirms it
                    // through SpecialCaseSolutionWindow.
                    presenter.relieveCase()
                }.showAtCenter(view)
            })

            if (presenter.isCaseService()) {
                when (caseState) {
                    1 -> {
                        caseTipsTv.text = "该居民高血压和糖尿病皆已结案，如需服务请先解案"
                    }
                    2 -> {
                        caseTipsTv.text = "该居民高血压已结案，如需服务请先解案"
                    }
                    3 -> {
                        caseTipsTv.text = "该居民糖尿病已结案，如需服务请先解案"
                    }
                }
            } else {
                val content = presenter.diseaseName
                caseTipsTv.text = String.format("该居民%s已结案，如需服务请先解案", content)
            }
        }
    }

    /**
     * Runs after presenter.queryHealthRecord(), which onViewCreated, onModeChanged and several
     * RxBus events call.
     */
    override fun onHealthRecordLoaded(healthRecord: HealthRecord) {
        if (!this.isAdded) {
            return
        }
        adapter.status = healthRecord.gender

        // Holds the negation of isOfflineMode(), so showSignStatus below is true only when the app
        // is online.
        val offlineMode = !OfflineModeManager.isOfflineMode()

        headerView?.let {
            it.showActionView = false
            it.showCrowdTag = true
            it.showEditCrowd = false
            it.showSignStatus = offlineMode
            it.setUserInfo(healthRecord)
            it.setSignState(healthRecord.isSigned)
        }

        // isCase drives the case-state layout, so every resident reload also refreshes the
        // closed-case tips.
        updateCaseState(healthRecord.isCase)
    }

    /**
     * lostToFollowUp needs both conditions, an auto-syncable item and a basic health system
     * institution. The sync menu stays hidden for personal education items, and for other items it
     * appears only when a third-party system exists, labelled "从<key>同步".
     */
    override fun showInstitutionalInfo(institutional: DoctorInstitutional) {
        if (isAdded) {

            if (presenter.isAutoSyncable() && institutional.isBasicHealthSystem()) {
                lostToFollowUp.visibility = View.VISIBLE

            } else {
                lostToFollowUp.visibility = View.GONE
            }


            if (presenter.isPersonalEduItem()) {
                menuRecordTextView?.visibility = View.GONE

            } else {
                if (institutional.hasThirdPartySystem()) {
                    menuRecordTextView?.visibility = View.VISIBLE
                    menuRecordTextView?.text =
                        String.format("从%s同步", institutional.getSyncMsgKey())
                } else {
                    menuRecordTextView?.visibility = View.GONE
                }
            }

        }
    }

    override fun showNoBindThirdPartyWindow() {
        showNoBindThirdPartySystemAccountWindow(presenter.doctorInstitutional)
    }

    override fun showSyncErrorTips(data: String) {
        if (isAdded) {
            SyncErrorTipsWindow.show(activity, data)
        }
    }

    /**
     * Without a loaded health record there is nothing to pass to showNoRecordWindow, so the call
     * returns.
     */
    override fun showNoRecordTips() {
        if (isAdded) {
            if (presenter.healthRecord == null) {
                return
            }
            showNoRecordWindow(presenter.healthRecord)
        }
    }

    /**
     * The listener is added in onViewCreated and removed in onDestroyView. Re-querying the
     * resident re-runs onHealthRecordLoaded, which reads the offline mode again for the sign
     * status.
     */
    override fun onModeChanged(mode: Int) {
        if (this.isAdded) {
            presenter.queryHealthRecord()
        }
    }

    /**
     * The keys match those written by launch. setQueryParams runs here, before onViewCreated
     * starts any presenter query.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            healthRecordId = arguments.getString("extra_health_record_id")
            spkgId = arguments.getLong("extra_spkg_id")
            serviceItemId = arguments.getLong("serviceItemId")

            presenter.setQueryParams(spkgId, serviceItemId, healthRecordId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(
            R.layout.fragment_service_record_from_resident,
            container,
            false
        )
    }

    /**
     * Undoes onViewCreated: releases scrollHelper and removes the offline listener, so neither
     * refers to the destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        scrollHelper?.release()
        scrollHelper = null

        OfflineModeManager.removeListener(this)
    }

    /**
     * Sets the title and button text, binds the events, then sets up the list. The layout manager
     * and adapter are in place before initHeaderView adds the header. The queries start only after
     * every listener is set.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateAddCaseButton()
        registerRxBus()

        lostToFollowUp.setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putString("extra_health_record_id", healthRecordId)
            // Falls back to item id 0 when the presenter has no serviceItemId.
            bundle.putLong(
                "extra_spkg_item_id",
                presenter.serviceItemId ?: 0L
            )
            startFragment(this, LostOfFollowsUpFragment::class.java, bundle)
        })

        OfflineModeManager.addListener(this)

        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter

        initHeaderView()
        // menuRecordTextView is found from the title bar right after scrollHelper is built,
        // because bindMenuBackground needs it; both !! calls throw if the drawable or the menu
        // view is missing.
        scrollHelper = ScrollHelper(snailTitleBar, recyclerView)
        menuRecordTextView = snailTitleBar.findViewById(R.id.menuRecord)
        scrollHelper!!.bindMenuBackground(
            ContextCompat.getDrawable(
                context!!, R.drawable.bg_white_border
            )!!, menuRecordTextView!!
        )

        if (presenter.isPersonalEduItem()) {
            snailTitleBar.hideMenu()
        }

        // A tap syncs every record, but only when judgeOfflineMode() allows it.
        snailTitleBar.setMenuClickListener(R.id.menuRecord) {
            if (this.judgeOfflineMode()) {
                presenter.syncAllServiceRecord()
            }
        }


        // onRefresh requests RequestType.DOWN and onLoadMore requests RequestType.UP; both pass false.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.queryResidentServiceRecords(RequestType.DOWN, false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.queryResidentServiceRecords(RequestType.UP, false)
            }
        })

        addCase.setOnClickListener {
            handleAddServiceClick()
        }

        // The initial queries run first, and refreshLayout.autoRefresh() comes last.
        presenter.queryTips(TAG)
        presenter.queryDoctorInstitutional()
        presenter.queryHealthRecord()
        refreshLayout.autoRefresh()
    }

    /**
     * A presenter callback that starts another pull-to-refresh so the list shows the latest
     * records.
     */
    override fun onRefreshFinished() {
        if (isAdded) {
            refreshLayout.autoRefresh()
        }
    }

    /**
     * The numbers are wrapped in HTML font tags and turned into a Spanned. For example, 12 and 3
     * give "共 12 条服务， 3 条未上传", with 12 in blue and 3 in red.
     */
    override fun showServiceStatistics(totalCount: Int, notUploadCount: Int) {
        if (isAdded) {
            val content = String.format(
                "共 <font color=\"#228EFF\">%s</font> 条服务，" +
                        " <font color=\"#FF3A21\">%s</font> 条未上传",
                totalCount, notUploadCount
            )
            summaryTextView?.text = HtmlUtils.toSpanned(content)
        }
    }

    /**
     * The tips view is told to show when isOffline is false, keyed by TAG.
     */
    override fun showGuideTips(isOffline: Boolean) {
        if (isAdded) {
            guideTipsView?.guideMsg = "提示：点击每一条服务数据可以预览服务明细"
            guideTipsView?.setGuideTips(!isOffline, TAG)
        }
    }

    companion object {
        /**
         * Writes the same three argument keys that onCreate reads and then opens this fragment
         * from the given fragment.
         */
        fun launch(
            fragment: Fragment, healthRecordId: String,
            spkgId: Long, serviceItemId: Long
        ) {
            val bundle = Bundle()
            bundle.putString("extra_health_record_id", healthRecordId)
            bundle.putLong("extra_spkg_id", spkgId)
            bundle.putLong("serviceItemId", serviceItemId)
            startFragment(fragment, 
                ResidentServiceRecordFragment::class.java,
                bundle
            )
        }
    }
}
