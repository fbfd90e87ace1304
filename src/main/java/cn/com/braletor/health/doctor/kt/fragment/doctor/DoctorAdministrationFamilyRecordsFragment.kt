/*
 * Shows a doctor's family records in a pull-to-refresh list, filtered by the state held in
 * DoctorFilterFragment. Pull-down and load-more gestures call requestData, which hands the current
 * filters to the presenter. The presenter answers through the view callbacks, and showFamilyPage
 * pushes each page into the refresh layout and rebuilds the filter tags. Item clicks either open
 * the record editor or start a sync, which in offline mode first asks for confirmation. Initial
 * load, filter changes, the empty-state callback and the service-data bus event all reload through
 * refreshLayout.autoRefresh rather than by calling the presenter directly.
 */
package cn.com.braletor.health.doctor.kt.fragment.doctor

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventServiceDataChange
import cn.com.braletor.health.doctor.kt.adapter.DoctorAdministrationFamilyRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordEditFragment
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.DoctorAdministrationFamilyPresenter
import cn.com.braletor.health.doctor.kt.view.DoctorAdministrationFamilyRecordView
import cn.com.braletor.health.doctor.network.httpservice.error.ExtendErrorHandle
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.view.customize.Tag
import kotlinx.android.synthetic.main.fragment_doctor_family_record.*
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class DoctorAdministrationFamilyRecordsFragment : DoctorFilterFragment(),
    DoctorAdministrationFamilyRecordView, RecyclerViewItemClickListener<FamilyV2> {

    /**
     * Built on first use with context!!, so it must not be touched before the fragment is
     * attached; onThirdSystemLoaded also forces its creation.
     */
    private val adapter by lazy { DoctorAdministrationFamilyRecordAdapter(context!!) }
    private val presenter by lazy { DoctorAdministrationFamilyPresenter(this) }

    override fun onThirdSystemLoaded(serviceScope: Int?) {
        adapter.serviceType = serviceScope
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
        recyclerView
            .setLayoutManager(LinearLayoutManager(context!!))

        // In offline mode the empty state is allowed at once and both gestures are disabled, so no
        // query can start from a user pull.
        if (OfflineModeManager.getCurrentInstance()) {
            adapter.showEmpty = true
            refreshLayout.disableRefreshAndLoadMore()
        }

        bindRxBus(EventServiceDataChange::class.java) {
            // The isAdded check keeps a late bus event from reaching the refresh layout after the
            // fragment has left its activity.
            if (isAdded) refreshLayout.autoRefresh()
        }

        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(RequestType.DOWN)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestData(RequestType.UP)
            }
        })

        initializeOnce(1)
    }

    override fun buildDefaultTag(): Tag {
        val tag = Tag()
        tag.setType(noneTagType)
        val dataCount = presenter.dataCount
        val unSyncCount = presenter.unSyncCount
        val syncCount = presenter.syncCount
        // The text follows sourceType. With 12 records, 3 of them unsynced, null shows the total
        // 12 in blue and the unsynced 3 in red. A value of 0 shows only the unsynced count and 1
        // only the synced count, and any other value falls back to the null text.
        when (sourceType) {
            null ->
                tag.setText(
                    HtmlUtils.toSpanned(
                        String.format(
                            "共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>",
                            dataCount, unSyncCount
                        )
                    )
                )
            0 ->
                tag.setText(
                    HtmlUtils.toSpanned(
                        String.format(
                            "未同步<font color=\"#FF3A21\">%s</font>", unSyncCount
                        )
                    )
                )
            1 ->
                tag.setText(
                    HtmlUtils.toSpanned(
                        String.format(
                            "已同步<font color=\"#228EFF\">%s</font>", syncCount
                        )
                    )
                )
            else ->
                tag.setText(
                    HtmlUtils.toSpanned(
                        String.format(
                            "共<font color=\"#228EFF\">%s</font> 未同步<font color=\"#FF3A21\">%s</font>",
                            dataCount, unSyncCount
                        )
                    )
                )
        }
        return tag
    }

    override fun loadInitialData() {
        refreshLayout.autoRefresh()
    }

    override fun onRequestStarted(type: RequestType) {
        // Presenter callbacks can arrive after detachment, so every view callback here checks
        // isAdded before touching views or the activity.
        if (isAdded)
            refreshLayout.finishFailure(type)
    }


    override fun showFamilyPage(
        type: RequestType,
        familyPage: MutableList<FamilyV2>?,
        isEndless: Boolean
    ) {
        if (isAdded) {
            // The empty view is enabled only once a page has arrived, so an empty list is not
            // shown as empty while the first request is still running.
            adapter.showEmpty = true
            updateFilterTags()
            // The page and isEndless go to ListDataHelper, which closes the refresh or load-more
            // matching type; the true argument is passed as is.
            ListDataHelper.finishRefresh(refreshLayout, type, familyPage, true, isEndless)
        }
    }

    override fun clearSearch() {
        if (isAdded) {
            showNoBindThirdPartySystemAccountWindow(institutional)
        }
    }

    override fun requestData(type: RequestType) {
        // Region is taken from selectedRegion, so a missing selection sends null rather than
        // failing.
        presenter.queryDoctorAdministrationFamily(
            type,
            serviceScope,
            selectedRegion?.region,
            startDate,
            endDate,
            sourceType
        )
    }

    override fun showEmptyState() {
        if (isAdded) {
            refreshLayout.autoRefresh()
        }
    }

    override fun showErrorMessage(message: String) {
        if (isAdded) {
            SyncErrorTipsWindow.show(activity, message)
        }
    }

    override fun refreshFilterUi() {
        refreshLayout.autoRefresh()
    }

    override fun onItemClick(position: Int, viewId: View, item: FamilyV2?) {
        // Clicks without an item are ignored, so neither branch below ever sees a null record.
        if (item == null) return
        when (viewId.id) {
            // Tapping the error text lets ExtendErrorHandle deal with the response built from the
            // record, and passes a retry lambda that runs syncFamily for the same item.
            R.id.errorMsgTv ->
                ExtendErrorHandle.handle(
                    item.buildResponse(),
                    this@DoctorAdministrationFamilyRecordsFragment.context
                ) { syncFamily(item) }
            R.id.syncTv -> {
                syncFamily(item)
            }
            else ->
                item.familyId?.let {
                    // Only records with a familyId can be opened in the editor; a null id makes
                    // the click do nothing.
                    FamilyRecordEditFragment.launchEditFrom(this@DoctorAdministrationFamilyRecordsFragment, it)
                }
        }
    }


    // In offline mode the user has to confirm before a sync is started
    private fun syncFamily(item: FamilyV2) {
        // Already synced records return here, so neither the dialog nor the presenter is reached
        // for them.
        if (item.isSynced()) return
        if (OfflineModeManager.getCurrentInstance()) {
            CommonTipsWindow.create(context!!)
                .setErrorIconVisible(true)
                .setTitle("提示")
                .setMessage("当前处于离线模式，是否继续同步")
                .setPrimaryButton("不同步")
                .setSecondaryButton("继续同步", View.OnClickListener {
                    // The sync runs only from the secondary button, so choosing the primary button
                    // or closing the window leaves the record unsynced.
                    presenter.syncFamily(item.familyId)
                })
                .showAtDecorView()
        } else {
            presenter.syncFamily(item.familyId)
        }


    }
}
