/*
 * Shows a pull-to-refresh, paged list of resident records for one crowd tag type, and sends taps
 * on a record to a detail screen chosen by that type. The fragment's arguments go to the presenter
 * in onCreate. Once the view exists, wiring is set up and an auto-refresh starts, which reaches
 * loadList through the refresh listener. The presenter answers through the view callbacks, which
 * update the list, count, title and sync prompt. Two flags record which search entry point was
 * used last, and they decide what happens to a ResidentRecord posted on the RxBus.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.kt.adapter.PopulationStatisticsAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.presenter.PopulationStatisticsPresenter
import cn.com.braletor.health.doctor.kt.view.PopulationStatisticsView
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.util.HtmlUtils
import kotlinx.android.synthetic.main.fragment_population_statistics.*
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class PopulationStatisticsFragment : PopulationStatisticsFilterFragment(), PopulationStatisticsView, RecyclerViewItemClickListener<ResidentRecord> {

    companion object {
        const val CROWD_TAG_A = -2L
        const val CROWD_TAG_B = -4L
        const val CROWD_TAG_C = -8L

        /**
         * Stores the type under the "crowTagType" key; the presenter receives the whole bundle
         * through initArgs in onCreate.
         */
        fun start(context: Context, crowTagType: Long) {
            val args = Bundle()
            args.putLong("crowTagType", crowTagType)
            startFragment(context, PopulationStatisticsFragment::class.java, args)
        }
    }

    /**
     * Set only by a title bar tap; clearStatistics resets it, so at most one of the two search
     * flags is true at a time.
     */
    private var searchClicked = false

    private var searchOpened = false

    private val logTag = "PopulationStatisticsFragment"

    private val presenter by lazy { PopulationStatisticsPresenter(this) }

    /**
     * Uses context!!, so it must first be touched while attached; initViews is the first place
     * that touches it.
     */
    private val adapter: PopulationStatisticsAdapter by lazy { PopulationStatisticsAdapter(context!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated, so the presenter has its arguments by the time initViews
        // reads isSpkgMode and crowdTagType.
        presenter.initArgs(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_population_statistics, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initEvent()
        presenter.initTags()
        presenter.logPageOpen(logTag)
        // Runs last, after the refresh listener is installed, because the auto-refresh it triggers
        // goes through that listener.
        loadData2()
    }

    private fun initEvent() {
        // Events can arrive after the fragment is detached; the isAdded guard stops those from
        // touching views.
        bindRxBus(EventCrowTagChange::class.java) {
            if (isAdded) {
                loadList(RequestType.DOWN)
            }
        }
        bindRxBus(ResidentRecord::class.java) {
            if (!isAdded) {
                return@bindRxBus
            }
            // For example, with searchOpened and crowdTagType 2, a record without diabetes opens
            // AddSpecialCaseFragment with type 2 and true. Types other than 1 and 2 do nothing.
            // With neither flag set, the event is ignored.
            if (searchClicked) {
                openRecordDetail(it)
            } else if (searchOpened) {
                val record = it.toHealthRecord()
                if (presenter.crowdTagType == 1L) {
                    AddSpecialCaseFragment.start(context!!, 1, !CrowdTag.hasHypertension(record),
                            record.healthRecordId)
                } else if (presenter.crowdTagType == 2L){
                    AddSpecialCaseFragment.start(context!!, 2, !CrowdTag.hasDiabetes(record),
                            record.healthRecordId)
                }
            }
        }
    }

    private fun initViews() {
        snailSearchTitleBar.bindRecyclerView(recyclerView)
        // Posted so that fixedView has been measured before its height is copied.
        fixedView.post {
            scrollTopView.minimumHeight = fixedView.measuredHeight
        }
        netWorkRemind.setEnableSwitchOffline(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        snailSearchTitleBar.setOnClickListener {
            searchClicked = true
            searchOpened = false
            SearchResidentHealthRecordFragment.startForCrowdTag(activity, presenter.crowdTagType)
        }
        syncTv?.setOnClickListener {
            startFragment(this@PopulationStatisticsFragment, SyncResidentRecordFragment::class.java)
        }
        // Pull-down reloads with DOWN and load-more asks for UP; both build the request from the
        // current filter.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadList(RequestType.UP)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadList(RequestType.DOWN)
            }
        })
        // In spkg mode the button appears only when the presenter supplies non-empty text;
        // otherwise it always shows a fixed label.
        if (presenter.isSpkgMode()) {
            if (!TextUtils.isEmpty(presenter.addCaseText())) {
                addCase.text = presenter.addCaseText()
                addCase.visibility = View.VISIBLE
            } else {
                addCase.visibility = View.GONE
            }
        } else {
            addCase.text = "新建个人档案"
            addCase.visibility = View.VISIBLE
        }
        addCase.setOnClickListener {
            presenter.openAddRecordFirst()
        }
    }

    fun toCreateHealthRecord() {
        FamilyRecordListFragment.launchSelected(activity) {
            ResidentHealthRecordDetailFragment.startFromFamilyV2(this@PopulationStatisticsFragment, it, null)
        }
    }

    /**
     * Called by the filter base class and by loadData2; autoRefresh fires onRefresh, which loads
     * the first page.
     */
    override fun onFilterChanged() {
        refreshLayout.autoRefresh()
    }

    override fun onItemClick(position: Int, item: View, data: ResidentRecord?) {
        if (null != data) {
            openRecordDetail(data)
        }
    }

    override fun onRequestStarted(type: RequestType) {
        if (isAdded) {
            refreshLayout.finishFailure(type)
        }
    }

    override fun showStatisticsCount(count: Int) {
        if (isAdded) {
            // The presenter builds the count text as HTML, which is converted to spans for the
            // TextView.
            dataCountTv.text = HtmlUtils.toSpanned(presenter.countText(count))
        }
    }

    override fun showStatisticsMessage(title: String, caseEnabled: Boolean) {
        snailSearchTitleBar.title = title
        adapter.caseEnabled = caseEnabled
    }

    override fun showPopulationRecords(type: RequestType, list: MutableList<ResidentRecord?>?, total: Boolean) {
        if (isAdded) {
            ListDataHelper.finishRefresh(refreshLayout, type, list, true, total)
        }
    }

    override fun onInstitutionalLoaded(doctorInstitutional: DoctorInstitutional) {
        if (!isAdded) {
            return
        }
        // The sync button label holds the sync key, and the guide message repeats that label
        // together with the system's full name. Without a third-party system, both are hidden or
        // cleared.
        if (doctorInstitutional.hasThirdPartySystem()) {
            val text = String.format("从%s同步档案", doctorInstitutional.getSyncMsgKey())
            syncTv.text = text
            syncTv.visibility = View.VISIBLE

            netWorkRemind.guideMsg = String.format(
                    "点击“%s”可快速从《%s》同步已有居民的档案数据",
                    text, doctorInstitutional.getTheFullNameOfTheThirdPartySystem())
        } else {
            syncTv.visibility = View.GONE
            netWorkRemind.guideMsg = null
        }
    }

    override fun showEmptyState() {
        if (isAdded) {
            // Always finishes as a DOWN request with an empty list.
            ListDataHelper.finishRefreshShowEmpty(refreshLayout, RequestType.DOWN, emptyList<ResidentRecord>(), true, false)
        }
    }

    override fun setRefreshing(show: Boolean) {
        if (isAdded) {
            // Guide tips show only while no refresh is in progress.
            netWorkRemind.setGuideTips(!show, logTag)
        }
    }

    /**
     * Opens the same search as a title bar tap, but in searchOpened mode, so a chosen record leads
     * to AddSpecialCaseFragment instead of a detail screen.
     */
    override fun clearStatistics() {
        searchOpened = true
        searchClicked = false
        SearchResidentHealthRecordFragment.startForCrowdTag(activity, presenter.crowdTagType)
    }

    /**
     * The route depends on mode and type. In spkg mode, type 65536 opens the home page and any
     * other type opens the service record when spkg is set. Outside spkg mode, the three negative
     * types open the service record only when spkg is set, and every other type opens the home
     * page. For example, outside spkg mode with type -4 and spkg null, nothing opens. A null
     * record id is passed on as "".
     */
    private fun openRecordDetail(it: ResidentRecord) {
        if (presenter.isSpkgMode()) {
            // this crow tag type opens the resident home page instead of the service record
            if (65536L == presenter.crowdTagType) {
                ResidentHomePageFragment.launchFromContext(context!!, it.residentHealthRecordId)
            } else if (null != presenter.spkg) {
                ResidentServiceRecordFragment.launch(this, it.residentHealthRecordId?:"", presenter.spkg!!.id, presenter.serviceRecordArg())
            }
        } else {
            if (CROWD_TAG_A == presenter.crowdTagType
                    || CROWD_TAG_B == presenter.crowdTagType
                    || CROWD_TAG_C == presenter.crowdTagType) {
                if (null != presenter.spkg) {
                    ResidentServiceRecordFragment.launch(this, it.residentHealthRecordId?:"", presenter.spkg!!.id, presenter.serviceRecordArg())
                }
                return
            }
            ResidentHomePageFragment.launchFromContext(context!!, it.residentHealthRecordId)
        }
    }

    private fun loadData2() {
        // Tags are refreshed before the auto-refresh, so the first request's filter is read after
        // the refresh.
        refreshTags()
        onFilterChanged()
    }

    fun loadList(type: RequestType) {
        // The filter comes from the base filter fragment at call time, so each page reflects the
        // filter as it stands then.
        presenter.requestList(type, getFilter())
    }

}
