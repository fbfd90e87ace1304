/*
 * Shows sign records in a pull-to-refresh list, filtered by the date range, sync status, service
 * scope and region held in the filter base class. Both refresh and load-more go through
 * requestData, which copies the current filter state into the presenter's request parameters and
 * asks the presenter for a page. The presenter answers through the SignRecordView callbacks, and
 * showSignRecords rebuilds the filter tags and finishes the refresh layout. Item clicks either
 * start a sync through the presenter or open the detail screen. An EventSignChange bus event
 * starts a new refresh.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.adapter.SignRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.fragment.doctor.DoctorFilterFragment
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.DoctorSignRecordFilterWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.SignRecordPresenter
import cn.com.braletor.health.doctor.kt.view.SignRecordView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecord
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.SnailTitleBar
import cn.com.braletor.health.doctor.view.customize.Tag
import io.reactivex.functions.Consumer
import smart.SnailsRefreshLayout
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

/**
 * @描述: 签约记录
 *
 */
class SigningRecordsFragment : DoctorFilterFragment(), SignRecordView, RecyclerViewItemClickListener<ApiSignRecord> {

    /**
     * These are assigned in bindViews, which runs from onCreateView. Reading one before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var snailTitleBar: SnailTitleBar
    private lateinit var recyclerView: MyRecyclerView
    private lateinit var refreshLayout: SnailsRefreshLayout

    /**
     * This is built on first use with no locking, so it must be used from one thread. context!!
     * throws if the fragment is detached at that moment. The first use is normally in
     * onViewCreated.
     */
    private val adapter: SignRecordAdapter by lazy(LazyThreadSafetyMode.NONE) {
        SignRecordAdapter(context!!)
    }

    /**
     * The presenter takes this fragment as its view. Its first use may come from buildDefaultTag
     * or requestData.
     */
    private val presenter: SignRecordPresenter by lazy(LazyThreadSafetyMode.NONE) {
        SignRecordPresenter(this)
    }

    private fun bindViews(rootView: View) {
        snailTitleBar = rootView.findViewById(R.id.snailTitleBar)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        refreshLayout = rootView.findViewById(R.id.refreshLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These defaults are set before any request is built. Scope 3 is the last case that
        // buildScopeTag maps.
        isDefaultDateEnabled = false
        serviceScope = 3
    }

    override fun buildDefaultTag(): Tag {
        val tag = Tag()
        tag.setType(noneTagType)
        // The counts come from the presenter when the tag is built, so the tag shows the figures
        // from the latest response.
        val totalCount = presenter.dataCount
        val unSyncCount = presenter.unSyncCount
        val syncCount = presenter.syncCount
        // sourceType is also sent as syncStatus in requestData. Only 0 and 1 get their own texts.
        // A null or any other value, such as 5, falls back to the total-plus-unsynced text.
        when (sourceType) {
            null -> {
                // 显示所有数据
                tag.setText(HtmlUtils.toSpanned(String.format("\u5171<font color=\"#228EFF\">%s</font> \u672a\u540c\u6b65<font color=\"#FF3A21\">%s</font>", totalCount, unSyncCount)))
            }
            0 -> {
                // 显示未同步的数据
                tag.setText(HtmlUtils.toSpanned(String.format("\u672a\u540c\u6b65<font color=\"#FF3A21\">%s</font>", unSyncCount)))
            }
            1 -> {
                // 显示已同步的数据
                tag.setText(HtmlUtils.toSpanned(String.format("\u5df2\u540c\u6b65<font color=\"#228EFF\">%s</font>", syncCount)))
            }
            else -> {
                // 显示所有数据
                tag.setText(HtmlUtils.toSpanned(String.format("\u5171<font color=\"#228EFF\">%s</font> \u672a\u540c\u6b65<font color=\"#FF3A21\">%s</font>", totalCount, unSyncCount)))
            }
        }
        return tag
    }

    override fun buildScopeTag(serviceScope: Int?): Tag? {
        // With no scope, no scope tag is built.
        if (null == serviceScope) {
            return null
        } else {
            val tag = Tag()
            tag.setType(serviceScopeTagType)
            // A value outside 0 to 3, such as 7, gets the same label as 0. setValue still stores
            // 7.
            val rangeTypeName = when (serviceScope) {
                0 -> "\u8f96\u533a"
                1 -> "\u672c\u4eba"
                2 -> "\u56e2\u961f"
                3 -> "\u672c\u4eba\u548c\u56e2\u961f"
                else -> "\u8f96\u533a"
            }
            tag.setText(rangeTypeName)
            tag.setValue(serviceScope.toLong())
            return tag
        }
    }

    override fun refreshFilterUi() {
        // autoRefresh fires the onRefresh listener set in onViewCreated, so a filter change
        // reloads the list with requestData(DOWN).
        refreshLayout.autoRefresh()
    }

    override fun requestData(requestType: RequestType) {
        // The presenter's request parameters keep their values between calls, so a missing date is
        // set to null. Otherwise a bound from an earlier filter would still apply.
        if (startDate != null) {
            presenter.requestParameters.beginTime = TimeDate.getInstance(startDate).toDateString()
        } else {
            presenter.requestParameters.beginTime = null
        }
        if (endDate != null) {
            presenter.requestParameters.endTime = TimeDate.getInstance(endDate).toDateString()
        } else {
            presenter.requestParameters.endTime = null
        }
        presenter.requestParameters.confineToSearch = serviceScope
        presenter.requestParameters.syncStatus = sourceType
        // With no region selected, the region code is sent as null.
        presenter.requestParameters.regionCode = selectedRegion?.getRegionCode()
        presenter.request(requestType)
    }

    override fun showFilterWindow() {
        // The window starts with the current filter state. Because filterListener is this
        // fragment, the chosen values come back through the base class.
        val filterWindow = DoctorSignRecordFilterWindow(context!!)
        filterWindow.syncType = sourceType
        filterWindow.endTime = endDate
        filterWindow.startTime = startDate
        filterWindow.rangeType = serviceScope
        filterWindow.selectedRegionCode = selectedRegion
        filterWindow.regionCodeData = regionCodeData
        filterWindow.filterListener = this
        filterWindow.showAtCenter(view)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflater is null, this returns null and bindViews is skipped, which leaves the
        // lateinit views unset.
        return inflater?.inflate(R.layout.fragment_signing_record, container, false)?.also {
            bindViews(it)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bus events can arrive after the fragment is detached, so the isAdded check keeps
        // refreshLayout from being touched then.
        bindRxBus(EventSignChange::class.java, {
            if (isAdded) refreshLayout.autoRefresh()
        })

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)

        // Load-more asks for the next page with UP, and pull-down reloads from the start with
        // DOWN.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestData(RequestType.UP)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(RequestType.DOWN)
            }
        })
        snailTitleBar.setMenuClickListener(R.id.searchIcon, View.OnClickListener {
            startFragment(this@SigningRecordsFragment, SearchSigningRecordsFragment::class.java)
        })
        // The first load happens here through autoRefresh, since loadInitialData is empty.
        refreshLayout.autoRefresh()
    }

    override fun loadInitialData() {
    }

    override fun showSignRecordDetail(signRecord: ApiSignRecord) {
        if (isAdded) {
            // Only the id and name are copied into the HealthRecord that showNoRecordWindow
            // receives.
            val healthRecord = HealthRecord()
            healthRecord.setId(signRecord.residentHealthRecordId)
            healthRecord.setName(signRecord.name)
            showNoRecordWindow(healthRecord)
        }
    }

    override fun clearSearch() {
        if (isAdded) {
            // The window gets the institutional value kept by the base class.
            showNoBindThirdPartySystemAccountWindow(institutional)
        }
    }

    override fun showErrorMessage(error: String) {
        if (isAdded) {
            // activity!! is reached only while isAdded is true, so it is expected to be non-null.
            SyncErrorTipsWindow.show(activity!!, error)
        }
    }

    /**
     * A click on the row's sync button syncs the record only while it is unsynced. Any other
     * click opens the detail, and only when a contract id exists.
     */
    override fun onItemClick(id: Int, view: View, data: ApiSignRecord?) {
        if (data == null) return
        when (view.id == R.id.syncBtn) {
            true -> {
                if (!data.isSynced()) {
                    presenter.syncSignRecord(data)
                }
            }
            else -> {
                data.contractId?.let {
                    // The resident health record id is passed along with the contract id.
                    SignRecordDetailFragment.start(context!!, it, data.residentHealthRecordId)
                }
            }
        }
    }

    override fun onRequestStarted(requestType: RequestType) {
        if (isAdded) refreshLayout.finishFailure(requestType)
    }

    override fun showEmptyState() {
        if (isAdded) {
            showToast("\u540c\u6b65\u6210\u529f")
            // Refreshing reloads the rows and counts, so a record synced through onItemClick shows
            // its new status.
            refreshLayout.autoRefresh()
        }
    }

    override fun showSignRecords(requestType: RequestType, datas: MutableList<ApiSignRecord>?, hasMore: Boolean) {
        if (isAdded) {
            // Tags are rebuilt first, so buildDefaultTag reads the counts the presenter has just
            // updated. Then the layout is finished with the page type and the hasMore flag.
            updateFilterTags()
            ListDataHelper.finishRefresh(refreshLayout, requestType, datas, true, hasMore)
        }
    }
}
