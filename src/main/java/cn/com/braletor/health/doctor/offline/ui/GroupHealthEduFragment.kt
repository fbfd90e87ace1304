/*
 * Lists cached group health education records in pages, with pull-to-refresh, load-more and a
 * footer when the cache runs out. The presenter loads data and calls back into replaceItems,
 * appendItems and showUnuploadedCount. Those callbacks update the adapter and the stored
 * totalCount, which the next loadMore sends back to the presenter. Upload actions for all records
 * or a single record run only after judgeOfflineMode approves. Its dialog button switches the host
 * OfflineModeActivity's offline-mode radio.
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
import cn.com.braletor.health.doctor.offline.adapter.GroupHealthEduAdapter
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu
import cn.com.braletor.health.doctor.usecase.phservice.education.group.detail.GroupHealthEduDetailActivity

import kotlinx.android.synthetic.main.fragment_not_up_date_res.*

import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class GroupHealthEduFragment : DefaultFragment(), OnRefreshLoadMoreListener,
        RecyclerViewItemClickListener<GroupHealthEdu> {

    var adapter: GroupHealthEduAdapter? = null
    var presenter: GroupHealthEduPresenter? = null

    /**
     * Page size sent with every refresh and load-more request. A result shorter than this marks
     * the end of the data.
     */
    var pageSize = 10
    var pageIndex = 0
    /**
     * Rows in the adapter after the last result, passed to loadMore as the starting point of the
     * next page.
     */
    var totalCount: Int = 0


    /**
     * Footer view cached for the current view and reused each time the end of data is reached.
     */
    private var noMoreView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter and presenter are created in onCreate and outlive the view. The presenter is
        // attached to each view in onViewCreated and detached from it in onDestroyView.
        adapter = GroupHealthEduAdapter(this)
        adapter?.setOnItemClickListener(this)
        presenter = GroupHealthEduPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_not_up_date_res, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.onDestroyView()
        // The footer belongs to the list that goes with the view; the next view inflates its own.
        noMoreView = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached before the first refresh below, so its results have a view to
        // reach.
        presenter?.addView(this)
        presenter?.registerObserver()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(this)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // Syncs everything only when judgeOfflineMode returns true. The dialog it is given calls
        // selectOfflineModeRadio, so the host must be an OfflineModeActivity.
        updateAll.setOnClickListener({
            if (judgeOfflineMode(DialogInterface.OnClickListener {
                        _, _ -> (activity as OfflineModeActivity).selectOfflineModeRadio()
                    })) {
                presenter?.syncAll()
            }
        })
        presenter?.refresh(pageSize)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter?.refresh(pageSize)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter?.loadMore(pageSize, totalCount)
    }

    override fun onItemClick(position: Int, item: View, t: GroupHealthEdu?) {
        if (t == null) {
            return
        }
        when (item.id) {
            R.id.syncTv -> { // 信息未上传
                if (judgeOfflineMode(DialogInterface.OnClickListener {
                            _, _ -> (activity as OfflineModeActivity).selectOfflineModeRadio()
                        })) {
                    presenter?.syncEducation(t)
                }
            }
            else -> {
                // Any click other than the sync button opens the detail screen for the item at
                // that position.
                GroupHealthEduDetailActivity.start(null, this, adapter!!.getItem(position)!!.id, 1)
            }
        }
    }

    /**
     * Formats the count into HTML with the number in red and renders it through Html.fromHtml.
     */
    fun showUnuploadedCount(count: Long) {
        // Results can arrive after the fragment is detached; returning early keeps them away from
        // the views.
        if (!isAdded) {
            return
        }
        val unuploadContent = "共 <font color=\"#de2626\">%s</font> 条数据未上传".format(count)
        tips?.text = Html.fromHtml(unuploadContent)
    }


    /**
     * Adds a loaded page to the end of the list and closes the load-more spinner.
     */
    fun appendItems(list: List<GroupHealthEdu>?) {
        if (!isAdded) {
            return
        }
        if (!isEmpty(list)) {
            adapter?.addList(list!!)
        }
        adapter?.notifyDataSetChanged()
        updateFooterState(list?.size ?: 0)
        refreshLayout.finishLoadMore()
    }

    /**
     * Clears the list before adding the result, so a refresh starts over from the first page.
     */
    fun replaceItems(list: List<GroupHealthEdu>?) {
        if (!isAdded) {
            return
        }
        adapter?.clear()
        if (!isEmpty(list)) {
            adapter?.addList(list!!)
        }
        adapter?.notifyDataSetChanged()
        updateFooterState(list?.size ?: 0)
        refreshLayout.finishRefresh()
    }

    /**
     * Example: a page of 7 against a page size of 10 shows the footer and turns load-more off. A
     * full page of 10 removes the footer and turns it back on. An empty or null result counts as
     * size 0.
     */
    private fun updateFooterState(size: Int) {
        totalCount = adapter?.itemCount ?: 0
        if (size < pageSize) {
            showNoMoreFooter()
        } else {
            hideNoMoreFooter()
        }
    }

    private fun showNoMoreFooter() {
        refreshLayout.setEnableLoadMore(false)
        //加载完数据之后添加一个文字提示
        synchronized(this) {
            if (noMoreView == null) {
                noMoreView = LayoutInflater.from(activity).inflate(R.layout.default_no_more_view,
                        recyclerView, false)
                val noMoreViewText = noMoreView?.findViewById<TextView>(R.id.text)
                if (adapter != null && adapter?.isEmpty == false) {
                    // The text is chosen only when the footer is first inflated. It says "no more
                    // cached data" if rows exist, otherwise "no cached data", and stays until the
                    // view is destroyed.
                    noMoreViewText?.text = "没有更多缓存数据"
                } else {
                    noMoreViewText?.text = "没有缓存数据"
                }
            }
            recyclerView.addFooterView(noMoreView)
        }
    }

    private fun hideNoMoreFooter() {
        refreshLayout.setEnableLoadMore(true)
        // Turns load-more back on and takes the cached footer off the list.
        recyclerView.removeFooterView(noMoreView)
    }
}
