/*
 * Shows a paged list of health education plans and lets the user open, add, sync or pick one.
 * Every load goes through HealthEduPlanListPresenter, which reads local or remote data and calls
 * back onDataReceived and refresh on this fragment. The fragment registers itself with the
 * presenter in onCreate, and the presenter hears of the view teardown in onDestroyView. Offline
 * mode changes, the change-plan event and refresh all reload from the first page. When the
 * "is_select" argument is true, tapping a row hands the plan back to the calling activity instead
 * of opening its detail.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.plan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventChangeEduPlan
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment2
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment2.RequestType
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener
import cn.com.braletor.health.doctor.offline.ui.OfflineModeActivity
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan

/**
 * 健康教育计划列表.
 */
class HealthEduPlanListFragment : KTRecyclerViewFragment2<HealthEducationPlan>(), OfflineModeChangeListener {

    /**
     * When true, tapping a row returns the plan as the activity result. It is set from the
     * "is_select" argument or from setSelectMode.
     */
    private var selectMode = false

    private val presenter = HealthEduPlanListPresenter()

    /**
     * The base class calls this for refresh and paging, and getRequestPage turns the direction
     * into a page number.
     */
    override fun loadData(type: RequestType, isRefresh: Boolean) {
        presenter.load(type, getRequestPage(type), pageSize, isRefresh)
    }

    override fun initStatusBar() {
        super.initStatusBar()
        setTitle("健康教育计划")
    }

    /**
     * Reloads from the top because the presenter chooses local or remote data from the offline
     * mode at the moment of the call.
     */
    override fun onModeChanged(mode: Int) {
        loadData(RequestType.DOWN, true)
    }

    fun refresh() {
        loadData(RequestType.DOWN, true)
    }

    /**
     * The search slot shows this reminder layout, and tapping it opens the offline-data screen
     * rather than running a search.
     */
    override fun getSearchLayoutRes(): Int {
        return R.layout.layout_net_remin
    }

    override fun onSearchClick(v: View?) {
        OfflineModeActivity.startWithOfflineData(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchEnabled = true
        // A missing arguments bundle counts as not selecting.
        selectMode = arguments?.getBoolean("is_select", false) ?: false
        presenter.addView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        menu?.run {
            // Opens the detail screen with no bundle, so it starts without a plan to edit.
            this.add("添加").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener {
                startFragment(this@HealthEduPlanListFragment, HealthEduPlanDetailFragment::class.java)
                true
            }
        }
    }

    override fun createAdapter(): DefaultAdapter<HealthEducationPlan> {
        return EduPlanAdapter(context!!)
    }

    override fun onDestroyView() {
        // The presenter hears of the teardown before the base class runs its own.
        presenter.onDestroyView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEvent(EventChangeEduPlan::class.java) {
            // The event can arrive after the fragment has been detached, and the isAdded check
            // skips the reload in that case.
            if (isAdded) {
                presenter.load(RequestType.DOWN, getRequestPage(RequestType.DOWN), pageSize, true)
            }
        }
    }

    override fun onItemClick(position: Int, item: View, data: HealthEducationPlan?) {
        when (item.id) {
            // The row's sync button sends that plan to the server; a null plan is ignored.
            R.id.syncTv -> {
                data?.run {
                    presenter.syncPlan(this)
                }
            }
            else -> {
                if (selectMode) {
                    Intent().apply {
                        putExtra("extra_data", data)
                        // The result is set before finish so the caller receives the plan under
                        // "extra_data".
                        activity!!.setResult(Activity.RESULT_OK, this)
                        finish()
                    }
                } else {
                    val bundle = Bundle().apply {
                        putParcelable("extra_data", data)
                        // showDelete goes only with an existing plan, unlike the menu path, which
                        // passes no bundle.
                        putBoolean("showDelete", true)
                    }
                    startFragment(this, HealthEduPlanDetailFragment::class.java, bundle)
                }
            }
        }
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
    }

    fun getPresenter(): HealthEduPlanListPresenter {
        return presenter
    }

    fun getSelectMode(): Boolean {
        return selectMode
    }

}
