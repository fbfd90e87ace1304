/*
 * Shows locally cached health education records in a paged list with pull-to-refresh and
 * load-more, and lets one record or all of them be synced. The fragment only handles display:
 * PersonalHealthEducationPresenter loads pages and calls back into refreshRecords, appendRecords
 * and showUnuploadedCount. Paging passes loadedCount, taken from the adapter's item count, as the
 * offset of the next page. A page shorter than pageSize marks the end of the list with a footer
 * and disables load-more. The presenter is attached in onViewCreated and released in
 * onDestroyView, while the adapter lives as long as the fragment.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.offline.adapter.PersonalHealthEducationAdapter
import cn.com.braletor.health.doctor.storage.bean.HealthEducation
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail.PersonalHealthEduDetailActivity

import kotlinx.android.synthetic.main.fragment_not_up_date_res.*

import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class PersonalHealthEducationFragment : DefaultFragment(), OnRefreshLoadMoreListener, RecyclerViewItemClickListener<HealthEducation> {
    var adapter: PersonalHealthEducationAdapter? = null
    val presenter = PersonalHealthEducationPresenter()
    /**
     * Rows requested per page, and also the threshold below which a returned page is taken as the
     * last one.
     */
    var pageSize = 10
    /**
     * Offset passed to loadMore. A refresh resets it to 0, and it is set from the adapter's item
     * count after each page.
     */
    var loadedCount = 0
    var pendingCount = 0
    /**
     * Cached footer showing that no more rows exist, inflated at most once per view.
     */
    private var footerView: View? = null
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.loadMore(pageSize, loadedCount)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadedCount = 0
        presenter.refresh(pageSize)
    }

    protected fun updateFooterState(total: Int) {
        // Example: a refresh returns 10 rows, so loadedCount becomes 10 and load-more stays on.
        // The next page returns 4, so loadedCount becomes 14, and because 4 < 10 the footer is
        // shown.
        loadedCount = adapter?.itemCount ?: 0
        if (total < pageSize) {
            showNoMoreView()
        } else {
            hideNoMoreView()
        }
    }

    fun refreshRecords(records: MutableList<HealthEducation>?) {
        // Presenter results can arrive after the fragment has been detached, and they are dropped
        // in that case.
        if (!isAdded) {
            return
        }
        // A refresh replaces the list, so the old rows are cleared first. The refresh indicator is
        // stopped whether or not any rows came back.
        adapter?.clear()
        if (!isEmpty(records)) {
            adapter?.addList(records!!)
        }
        adapter?.notifyDataSetChanged()
        updateFooterState(records?.size ?: 0)
        refreshLayout.finishRefresh()
    }

    fun appendRecords(list: List<HealthEducation>?) {
        if (!isAdded) {
            return
        }
        // An empty or null page still updates the footer with size 0, which ends paging.
        if (!isEmpty(list)) {
            adapter?.addList(list!!)
        }
        adapter?.notifyDataSetChanged()
        updateFooterState(list?.size ?: 0)
        refreshLayout.finishLoadMore()
    }

    fun showUnuploadedCount(count: Long) {
        if (!isAdded) {
            return
        }
        // The count is shown in red through an HTML font tag.
        val content = String.format("共 <font color=\"#de2626\">%s</font> 条数据未上传", count)
        tips?.text = Html.fromHtml(content)
    }

    private fun showNoMoreView() {
        refreshLayout.setEnableLoadMore(false)
        synchronized(this) {
            // The footer text is chosen only when the footer is first inflated. An empty or
            // missing adapter gets the no-cached-data text, otherwise the no-more-data text, and
            // that choice holds until onDestroyView clears the cached view.
            if (footerView == null) {
                footerView = LayoutInflater.from(activity).inflate(
                        R.layout.default_no_more_view,
                        recyclerView,
                        false)
                val textView = footerView?.findViewById<TextView>(R.id.text)
                when {
                    adapter == null -> {
                        textView?.text = "没有缓存数据"
                    }
                    adapter!!.isEmpty -> {
                        textView?.text = "没有缓存数据"
                    }
                    else -> {
                        textView?.text = "没有更多缓存数据"
                    }
                }
            }
            recyclerView.addFooterView(footerView)
        }
    }

    private fun hideNoMoreView() {
        // Removing the footer turns load-more back on after a full page.
        refreshLayout.setEnableLoadMore(true)
        recyclerView.removeFooterView(footerView)
    }

    override fun onItemClick(position: Int, item: View, t: HealthEducation?) {
        if (t == null) {
            return
        }
        when (item.id) {
            // Syncing goes ahead only when judgeOfflineMode returns true. The listener it receives
            // selects the offline-mode radio in the host activity, which must be an
            // OfflineModeActivity for the cast to succeed.
            R.id.syncBtn -> if (judgeOfflineMode(DialogInterface.OnClickListener { dialogInterface, i ->
                        (activity as OfflineModeActivity).selectOfflineModeRadio()
                    })) {
        presenter.sync(t)
            }
            else -> {
                // Any other click opens the detail screen for the record, identified by its rhrId
                // and id.
                PersonalHealthEduDetailActivity.start(activity, t.rhrId, t.id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is set up in onCreate, once per fragment instance, and survives view
        // recreation. The presenter is attached to each view in onViewCreated.
        adapter = PersonalHealthEducationAdapter(this)
        adapter?.setOnItemClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_not_up_date_res, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
        // The footer belongs to the list that goes with the view; the next view inflates its own.
        footerView = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached and the data observer registered before the first refresh is
        // requested below.
        presenter.addView(this)
        presenter.registerDataObserver()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(this)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        presenter.refresh(pageSize)
        // The update-all button uses the same offline-mode check as a single-record sync before
        // calling syncAll.
        updateAll.setOnClickListener { view3 ->
            if (judgeOfflineMode(DialogInterface.OnClickListener { dialogInterface, i ->
                        (activity as OfflineModeActivity).selectOfflineModeRadio()
                    })) {
                presenter.syncAll()
            }
        }
    }
}
