/*
 * Shows a searchable, paged list of locally cached health education plans, with sync for each
 * plan, a sync-all button and a tip that counts unsynced plans. Pages are loaded through
 * HealthEduPlanListPresenter.queryLocal using the base class's request type, page number and page
 * size. The presenter and a storage DataObserver are attached in onViewCreated and released in
 * onDestroyView. While the view exists, any storage change therefore reloads the first page and
 * recounts unsynced plans. Tapping a plan opens HealthEduPlanDetailFragment, and sync actions run
 * only when judgeOfflineMode returns true.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.custom.PreventCombosButton
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment2
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.offline.adapter.HealthEduPlansAdapter
import cn.com.braletor.health.doctor.offline.presenter.HealthEduPlanListPresenter
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan
import cn.com.braletor.health.doctor.storage.service.HealthEducationPlanStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import cn.com.braletor.health.doctor.usecase.phservice.education.plan.HealthEduPlanDetailFragment

class HealthEduPlansFragment : KTRecyclerViewFragment2<HealthEducationPlan>() {

    val observer: DataObserver = object : DataObserver {
        override fun onDataChanged(type: Int) {
            // DOWN with false reloads from the first page without a loading indicator; the
            // unsynced count is then refreshed as well.
            loadData(KTRecyclerViewFragment2.RequestType.DOWN, false)
            presenter.refreshUnsyncedCount()
        }
    }

    val presenter = HealthEduPlanListPresenter()

    override fun loadData(type: KTRecyclerViewFragment2.RequestType, isNeedShowLoading: Boolean) {
        // getRequestPage turns the request direction into the page number, so pull-down and
        // load-more share this one entry point.
        presenter.queryLocal(
            type,
            getRequestPage(type),
            pageSize,
            isNeedShowLoading
        )
    }

    override fun onNoMoreViewAttached(noLoadMoreView: View) {
        super.onNoMoreViewAttached(noLoadMoreView)
        val currentAdapter = adapter
        // An empty list gets the no cached data text, and a list with items gets the no more
        // cached data text.
        if (currentAdapter != null && currentAdapter.isEmpty) {
            noLoadMoreView.findViewById<TextView>(R.id.text).text = "没有缓存数据"
        } else {
            noLoadMoreView.findViewById<TextView>(R.id.text).text = "没有更多缓存数据"
        }
    }

    fun onUploadSuccess() {
        showToast("上传成功")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar is hidden, the search bar is enabled using the search_edu_plan layout, and
        // no options menu is added.
        toolbarVisible = false;
        searchEnabled = true
        setHasOptionsMenu(false)
    }

    override fun getSearchLayoutRes(): Int {
        return R.layout.search_edu_plan
    }


    override fun onDestroyView() {
        // The presenter is detached and the observer removed before the base teardown, so no
        // further storage change can start a reload for this view.
        presenter.onDestroyView()
        HealthEducationPlanStorage.getInstance().unregisterObserver(observer)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Attached and registered for each view, before the base class loads the first page, and
        // removed in onDestroyView.
        presenter.addView(this)
        HealthEducationPlanStorage.getInstance().registerObserver(observer)
        super.onViewCreated(view, savedInstanceState)
        presenter.refreshUnsyncedCount()
        // Sync-all is sent only when judgeOfflineMode returns true; the listener given to it
        // selects the offline mode radio on the host OfflineModeActivity.
        requireView().findViewById<PreventCombosButton>(R.id.updateAll).setOnClickListener {
            if (judgeOfflineMode(DialogInterface.OnClickListener { _, _ ->
                   (activity as OfflineModeActivity).selectOfflineModeRadio()
                })) {
                presenter.syncAll()
            }
        }
    }

    override fun onItemClick(position: Int, item: View, plan: HealthEducationPlan?) {
        // A click on the view with this id syncs the plan; a null plan is skipped even when the
        // offline mode check passes.
        if (item.id == 2131299071) {
            if (judgeOfflineMode(DialogInterface.OnClickListener { _, _ ->
                   (activity as OfflineModeActivity).selectOfflineModeRadio()
                })) {
                plan?.let {
                    presenter.syncPlan(it)
                }
            }
        } else {
            // Any other click opens the detail page, with the plan under extra_data and showDelete
            // set to true.
            val bundle = Bundle()
            bundle.putParcelable("extra_data", plan)
            bundle.putBoolean("showDelete", true)
            startFragment(this, HealthEduPlanDetailFragment::class.java, bundle)
        }
    }

    override fun createAdapter(): DefaultAdapter<HealthEducationPlan> {
        return HealthEduPlansAdapter(context!!)
    }

    fun showUnuploadedCount(dataCount: Long) {
        // Uses the same tip format as HealthCheckupFragment but takes a Long count, and it does
        // nothing once the fragment is no longer added.
        if (isAdded) {
            val html = String.format("共 <font color=\"#de2626\">%s</font> 条数据未上传", dataCount)
            view?.findViewById<TextView>(R.id.tips)?.text = Html.fromHtml(html)
        }
    }
}
