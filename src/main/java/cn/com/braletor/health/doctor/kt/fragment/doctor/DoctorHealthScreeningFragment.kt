/*
 * Shows a doctor's health screening records as a paged, filterable list with pull-to-refresh and
 * load-more, and lets each unsynced record be synced. Filter state inherited from
 * DoctorFilterFragment (service scope, region, date range, source type, completeness) is passed to
 * the presenter through requestData. Results come back through the DoctorHealthScreeningView
 * callbacks, which update the refresh layout and adapter and rebuild the filter tags. A bus event,
 * pull gestures and filter changes all lead back to requestData, and offline mode turns the
 * gestures off.
 */
package cn.com.braletor.health.doctor.kt.fragment.doctor

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.event.EventHealthScreen
import cn.com.braletor.health.doctor.kt.adapter.DoctorHealthScreenAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.HealthScreenFragment
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.DoctorHealthScreeningPresenter
import cn.com.braletor.health.doctor.kt.view.DoctorHealthScreeningView
import cn.com.braletor.health.doctor.network.httpservice.error.ExtendErrorHandle
import cn.com.braletor.health.doctor.network.httpservice.response.ApiDoctorHealthScreen
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.Tag
import io.reactivex.functions.Consumer
import smart.SnailsRefreshLayout
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class DoctorHealthScreeningFragment : DoctorFilterFragment(), DoctorHealthScreeningView,
    RecyclerViewItemClickListener<ApiDoctorHealthScreen> {

    /**
     * Lazy so the presenter is created on first use and holds this fragment as its view.
     */
    private val presenter by lazy { DoctorHealthScreeningPresenter(this) }
    /**
     * Lazy because of context!!: the first access must come after the fragment is attached, or it
     * throws.
     */
    private val adapter by lazy { DoctorHealthScreenAdapter(context!!) }
    private var refreshLayout: SnailsRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before any view is built, so the inherited filter UI starts without the
        // completeness option.
        isShowCompleteness = false
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_doctor_family_record, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An EventHealthScreen on the bus reloads from the first page, but only while the fragment
        // is added so no request runs after it has detached.
        bindRxBus(
            EventHealthScreen::class.java,
            { _: EventHealthScreen ->
                if (isAdded) {
                    requestData(RequestType.DOWN)
                }
            }
        )

        //初始化View
        refreshLayout = findViewById(R.id.refreshLayout) as SnailsRefreshLayout?

        recyclerView = findViewById(R.id.recyclerView) as RecyclerView?
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }

        adapter.setOnItemClickListener(this)

        // Both listener callbacks reload the list, with onLoadMore using UP and onRefresh using DOWN.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestData(RequestType.UP)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(RequestType.DOWN)
            }

        })

        // In offline mode both gestures are disabled and the adapter is told to show its empty
        // state, so the user gets no network reload from this list.
        if (OfflineModeManager.getCurrentInstance()) {
            refreshLayout?.disableRefreshAndLoadMore()
            adapter.showEmpty = true
        }
    }

    override fun showScreeningRecord(data: HealthRecord?) {
        // Like the other view callbacks, this returns if the fragment is no longer added, since a
        // late result would otherwise touch a detached UI.
        if (!isAdded)
            return

        // A null record shows nothing.
        data?.let {
            showNoRecordWindow(it)
        }
    }

    override fun hideScreeningPanel() {
        if (!isAdded)
            return

        // Closing the panel triggers the refresh layout's own refresh instead of calling
        // requestData directly.
        refreshLayout?.autoRefresh()
    }

    /**
     * Builds the summary tag from the presenter's counts, chosen by sourceType. For example,
     * sourceType 0 with unSyncCount 3 shows only the unsynced label with a colored 3. Type 1 shows
     * only the synced count. Null and any other value show the total followed by the unsynced
     * count.
     */
    override fun buildDefaultTag(): Tag {
        val tag = Tag().apply {
            setType(noneTagType)
            val total = presenter.dataCount
            val unSyncTotal = presenter.unSyncCount
            val syncTotal = presenter.syncCount
            when (sourceType) {
                null -> {
                    setText(
                        HtmlUtils.toSpanned(
                            String.format(
                                "共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>",
                                total,
                                unSyncTotal
                            )
                        )
                    )
                }
                0 -> {
                    setText(
                        HtmlUtils.toSpanned(
                            String.format(
                                "未同步<font color=\"#FF3A21\">%s</font>",
                                unSyncTotal
                            )
                        )
                    )
                }
                1 -> {
                    setText(
                        HtmlUtils.toSpanned(
                            String.format(
                                "已同步<font color=\"#228EFF\">%s</font>",
                                syncTotal
                            )
                        )
                    )
                }
                else -> {
                    setText(
                        HtmlUtils.toSpanned(
                            String.format(
                                "共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>",
                                total,
                                unSyncTotal
                            )
                        )
                    )
                }
            }
        }
        return tag
    }

    /**
     * Null start or end millis stay null. Other values are formatted as yyyy/MM/dd, so 0 becomes
     * the epoch date in the device's zone.
     */
    override fun requestData(requestType: RequestType) {
        presenter.queryDoctorHealthScreening(
            requestType,
            serviceScope,
            selectedRegion?.getRegionCode(),
            startDate?.let { TimeDate.fromMillis(it).format("yyyy/MM/dd") },
            endDate?.let { TimeDate.fromMillis(it).format("yyyy/MM/dd") },
            sourceType,
            completeness
        )
    }

    override fun clearSearch() {
        // Despite the name, this clears nothing here. It only shows the unbound third-party
        // account window for the current user.
        Account.getInstance().getUser().let {
            showNoBindThirdPartySystemAccountWindow(it)
        }
    }

    override fun showErrorMessage(message: String) {
        if (!isAdded)
            return

        SyncErrorTipsWindow.show(activity, message)
    }

    override fun onItemClick(position: Int, view: View, data: ApiDoctorHealthScreen?) {
        // A click with no bound item is ignored.
        data ?: return

        when (view.id) {
            R.id.errorMsgTv -> {
                // The error text hands the item's error response to ExtendErrorHandle along with a
                // callback that syncs this record.
                ExtendErrorHandle.handle(data.buildResponse(), context!!) {
                    syncScreening(data)
                }
            }
            R.id.syncBtn -> {
                syncScreening(data)
            }
            else -> {
                // Opening the detail screen needs a screening id, so a missing id is reported with
                // a toast and nothing opens.
                if (data.screeningId == null) {
                    showToast("健康筛查ID为空，无法打开")
                    return
                }
                HealthScreenFragment.start(
                    this@DoctorHealthScreeningFragment,
                    data.residentHealthRecordId,
                    data.screeningId!!
                )
            }
        }

    }

    override fun onRequestStarted(requestType: RequestType) {
        if (!isAdded)
            return

        refreshLayout?.finishFailure(requestType)
    }

    /**
     * Initial loading goes through the refresh layout rather than calling requestData directly.
     */
    override fun loadInitialData() {
        refreshLayout?.autoRefresh()
    }

    override fun showScreeningList(
        requestType: RequestType,
        data: MutableList<ApiDoctorHealthScreen>?,
        hasMoreData: Boolean
    ) {
        if (!isAdded)
            return

        // The empty state is turned on only after a result has arrived, so an empty list isn't
        // shown as empty before the first response.
        adapter.showEmpty = true

        // The tags are rebuilt here because the presenter's counts may have changed with this
        // result.
        updateFilterTags()

        refreshLayout?.let {
            ListDataHelper.finishRefresh(
                it,
                requestType,
                data,
                true,
                hasMoreData
            )
        }
    }

    override fun refreshFilterUi() {
        refreshLayout?.autoRefresh()
    }

    /**
     * Records that are already synced, or that have no screening id, are skipped without any
     * message.
     */
    private fun syncScreening(data: ApiDoctorHealthScreen) {
        if (data.isSynced)
            return

        if (data.screeningId == null)
            return

        // The HealthRecord sent with the sync carries only the resident record id and name taken
        // from the list item.
        HealthRecord().let {
            it.id = data.residentHealthRecordId
            it.name = data.name
            presenter.syncHealthScreening(data.screeningId!!, it)
        }
    }

}
