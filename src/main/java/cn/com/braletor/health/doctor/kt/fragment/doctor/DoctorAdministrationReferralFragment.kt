/*
 * Shows a doctor's list of referrals with pull-to-refresh, load-more and per-item syncing, driven
 * by filter state inherited from DoctorFilterFragment. Refresh gestures, data-change events and
 * filter changes all go through refreshLayout.autoRefresh or requestData, which pass the current
 * filters to the presenter. The presenter reports back through the view callbacks such as
 * showReferrals, showErrorMessage and showReferralDetail. Item taps either retry or start a sync,
 * or open the service record detail. Offline mode turns off refresh and load-more and asks for
 * confirmation before a sync is sent.
 */
package cn.com.braletor.health.doctor.kt.fragment.doctor

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventServiceDataChange
import cn.com.braletor.health.doctor.kt.adapter.DoctorAdministrationReferralAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.DoctorAdministrationReferralPresenter
import cn.com.braletor.health.doctor.kt.view.DoctorAdministrationReferralView
import cn.com.braletor.health.doctor.network.httpservice.error.ExtendErrorHandle
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiReferral
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath
import cn.com.braletor.health.doctor.usecase.phservice.detail.ServiceRecordDetailActivity
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.view.customize.Tag
import kotlinx.android.synthetic.main.fragment_doctor_referral.*
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class DoctorAdministrationReferralFragment : DoctorFilterFragment(), DoctorAdministrationReferralView, RecyclerViewItemClickListener<ApiReferral> {

    /**
     * Built lazily with context!!, so the first access must come while the fragment is attached;
     * here that is onViewCreated or onThirdSystemLoaded.
     */
    private val adapter by lazy { DoctorAdministrationReferralAdapter(context!!) }

    /**
     * The presenter gets this fragment as its view, so its results come back through the
     * overridden view callbacks below.
     */
    private val presenter by lazy { DoctorAdministrationReferralPresenter(this) }

    override fun buildDefaultTag(): Tag {
        val tag = Tag()
        tag.type = noneTagType

        // The counts are read from the presenter each time a tag is built, so the tag shows
        // whatever the presenter last stored.
        val dataCount = presenter.dataCount
        val unSyncCount = presenter.unSyncCount
        val syncCount = presenter.syncCount

        // A sourceType of 0 shows only the unsynced count and 1 shows only the synced count, while
        // null or any other value shows the total next to the unsynced count. For example,
        // sourceType 1 with syncCount 7 gives a tag whose only number is 7.
        val tagString = when (sourceType) {
            null -> {
                // The font tags colour the numbers, and HtmlUtils turns the markup into a Spanned
                // for the tag text.
                HtmlUtils.toSpanned(String.format("共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>", dataCount, unSyncCount))
            }
            0 -> {
                HtmlUtils.toSpanned(String.format("未同步<font color=\"#FF3A21\">%s</font>", unSyncCount))
            }
            1 -> {
                HtmlUtils.toSpanned(String.format("已同步<font color=\"#228EFF\">%s</font>", syncCount))
            }
            else -> {
                HtmlUtils.toSpanned(String.format("共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>", dataCount, unSyncCount))
            }
        }
        tag.text = tagString
        return tag
    }

    override fun onThirdSystemLoaded(systemType: Int?) {
        adapter.serviceType = systemType
    }

    override fun requestData(type: RequestType) {
        // The region is null when no region is selected, because of the safe call on
        // selectedRegion.
        presenter.getDoctorReferral(type, serviceScope, selectedRegion?.region, startDate, endDate, sourceType)
    }

    override fun clearSearch() {
        if (isAdded) {
            showNoBindThirdPartySystemAccountWindow(institutional)
        }
    }

    override fun showErrorMessage(s: String) {
        if (isAdded) {
            SyncErrorTipsWindow.show(activity, s)
        }
    }

    override fun onItemClick(position: Int, item: View, data: ApiReferral?) {
        // A click without bound data is ignored.
        if (data == null) return
        when (item.id) {
            // Tapping the error message hands the error handler a retry action that goes through
            // the same sync path as the sync button.
            R.id.errorMsgTv -> ExtendErrorHandle.handle(data.buildResponse(), context) {
                syncReferral(data)
            }
            R.id.syncBtn -> {
                syncReferral(data)
            }
            else -> SpkgItemIdPath.CREATOR.create(data.spkgId, data.csvId ?: 0L).let {
                ServiceRecordDetailActivity.startRecordDetail(context, it, data.residentHealthRecordId, data.nodeId ?: 0L)
            }
        }
    }

    override fun onRequestStarted(type: RequestType) {
        if (isAdded) {
            refreshLayout.finishFailure(type)
        }
    }

    override fun loadInitialData() {
        refreshLayout.autoRefresh()
    }

    override fun showEmptyState() {
        if (isAdded) {
            refreshLayout.autoRefresh()
        }
    }

    override fun showReferrals(type: RequestType, data: MutableList<ApiReferral>?, isFromRemote: Boolean) {
        if (isAdded) {
            // The adapter's empty display is switched on once a result arrives, or at once in
            // offline mode from onViewCreated.
            adapter.showEmpty = true
            updateFilterTags()
            // The request type and whether the data came from the server are passed along with the
            // list to close the refresh or load-more state.
            ListDataHelper.finishRefresh(refreshLayout, type, data, true, isFromRemote)
        }
    }

    override fun refreshFilterUi() {
        refreshLayout.autoRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater?.inflate(R.layout.fragment_doctor_referral, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In offline mode the list cannot be refreshed or paged from here, so the empty display is
        // enabled right away.
        if (OfflineModeManager.getCurrentInstance()) {
            refreshLayout.disableRefreshAndLoadMore()
            adapter.showEmpty = true
        }

        // Any EventServiceDataChange triggers a reload, but only while the fragment is attached.
        bindRxBus(EventServiceDataChange::class.java) {
            if (isAdded) {
                refreshLayout.autoRefresh()
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // Pull-down maps to RequestType.DOWN and load-more maps to RequestType.UP, and both reuse
        // requestData with the current filters.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(RequestType.DOWN)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestData(RequestType.UP)
            }
        })
    }

    override fun showReferralDetail(referral: ApiReferral) {
        if (isAdded) {
            // The record carries only the resident's health record id and name taken from the
            // referral.
            showNoRecordWindow(HealthRecord().apply {
                id = referral.residentHealthRecordId
                name = referral.name
            })
        }
    }

    private fun syncReferral(data: ApiReferral) {
        // Referrals that are already synced are skipped. In offline mode the sync runs only from
        // the secondary button, because the primary button has no action attached.
        if (!data.isSynced()) {
            if (OfflineModeManager.getCurrentInstance()) {
                CommonTipsWindow.create(context!!)
                        .setErrorIconVisible(true)
                        .setTitle("提示")
                        .setMessage("当前处于离线模式，是否继续同步")
                        .setPrimaryButton("不同步")
                        .setSecondaryButton("继续同步") {
                            presenter.syncReferral(data)
                        }
                        .showAtDecorView()
            } else {
                presenter.syncReferral(data)
            }
        }
    }
}
