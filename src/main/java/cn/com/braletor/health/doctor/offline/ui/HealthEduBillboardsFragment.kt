/*
 * Lists locally stored billboards whose sync message equals a fixed marker, page by page. It shows
 * how many such rows exist and lets the user upload one row or all of them. The fragment creates
 * its presenter and adapter once in onCreate. Each new view attaches itself to the presenter and
 * loads the first page. The presenter queries storage inside a coroutine and hands results back on
 * the main thread to setBillboards (replace) or appendBillboards (append). Both of those go
 * through updateFooter to decide whether more pages remain. Any change reported by billboard
 * storage reloads the first page.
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
import cn.com.braletor.health.doctor.kt.custom.PreventCombosButton
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.offline.adapter.HealthEduBillboardsAdapter
import cn.com.braletor.health.doctor.storage.bean.Billboards
import cn.com.braletor.health.doctor.storage.dao.BillboardsDao
import cn.com.braletor.health.doctor.storage.service.BillboardsStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import cn.com.braletor.health.doctor.usecase.phservice.education.billboards.HealthEduBillboardDetailFragment
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.isActive
import smart.SmartRefreshLayout
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class HealthEduBillboardsFragment : DefaultFragment(), OnRefreshLoadMoreListener, RecyclerViewItemClickListener<Billboards> {

    var adapter: HealthEduBillboardsAdapter? = null
    var presenter: HealthEduBillboardsPresenter? = null

    var pageIndex = 0
    /**
     * Rows requested per query; updateFooter also uses it as the threshold for deciding that the
     * last page was reached.
     */
    var pageSize = 10
    /**
     * Rows currently held by the adapter; onLoadMore passes it as the query offset, so after a
     * 10-row refresh the next page starts at offset 10.
     */
    var  itemCount = 0


    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter?.refresh(pageSize)
    }

    /**
     * The total is wrapped in a red font tag and rendered with Html.fromHtml; the update is
     * skipped when the fragment is not attached.
     */
    fun showUnuploadedCount(count: Long) {
        if (isAdded) {
            val tips = String.format("共 <font color=\"#de2626\">%s</font> 条数据未上传", count)
            view?.findViewById<TextView>(R.id.tips)?.text = Html.fromHtml(tips)
        }
    }

    /**
     * An empty or null page appends nothing but still notifies the adapter. Its size 0 then shows
     * the no-more footer and disables load more. The load-more animation is finished in every
     * attached case.
     */
    fun appendBillboards(billboards: List<Billboards>?) {
        if (!isAdded) return

        if (!isEmpty(billboards)) {
            adapter?.addList(billboards!!)
        }

        adapter?.notifyDataSetChanged()

        updateFooter(billboards?.size ?: 0)

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    /**
     * A click on the sync child view uploads only that row, and only when judgeOfflineMode returns
     * true. Its dialog listener assumes the host activity is an OfflineModeActivity. Any other
     * click opens the detail screen.
     */
    override fun onItemClick(position: Int, item: View, data: Billboards?) {
        if (data == null) return
        if (item.id == R.id.syn) {
            if (judgeOfflineMode(DialogInterface.OnClickListener { dialog, which ->
                        (activity as OfflineModeActivity).selectOfflineModeRadio()
                    })) {
                presenter?.syncBillboard(data)
            }
        } else {
            HealthEduBillboardDetailFragment.start(this@HealthEduBillboardsFragment, data)
        }
    }


    /**
     * Replaces the adapter contents with the first page and ends the pull-to-refresh animation.
     */
    fun setBillboards(billboards: MutableList<Billboards>?) {
        if (!isAdded) return
        adapter?.clear()
        if (!isEmpty(billboards)) {
            adapter?.addList(billboards!!)
        }
        adapter?.notifyDataSetChanged()
        updateFooter(billboards?.size ?: 0)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    /**
     * Presenter and adapter live as long as the fragment, so they outlive view recreation and keep
     * loaded rows across it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = HealthEduBillboardsPresenter()
        adapter = HealthEduBillboardsAdapter(this).also {
            it.setOnItemClickListener(this)
        }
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

    /**
     * The presenter must have the view attached before refresh at the end, because its main-thread
     * callbacks call back into this fragment.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.let {
            it.addView(this)
            // The observer is registered for each view and removed in the presenter's onDestroyView.
            it.registerDataObserver()
        }
        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)

        requireView().findViewById<PreventCombosButton>(R.id.updateAll).setOnClickListener {
            if (judgeOfflineMode(DialogInterface.OnClickListener { dialog, which ->
                        (activity as OfflineModeActivity).selectOfflineModeRadio()
                    })) {
                presenter?.syncAll()
            }
        }
        presenter?.refresh(pageSize)
    }

    private var noMoreView: View? = null
    private fun updateFooter(size: Int) {
        // Read after rows were added, so it counts everything shown so far, which is the offset
        // for the next page.
        itemCount = adapter?.itemCount ?: 0
        // A page shorter than pageSize means nothing more is left to load
        if(size < pageSize) {
            showNoMoreView()
        } else {
            removeNoMoreView()
        }
    }

    /**
     * Disables load more and attaches the footer. The footer is inflated once and cached, and its
     * text is picked at inflation time: one message when the adapter already has rows, another
     * when it is empty.
     */
    private fun showNoMoreView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        synchronized(this) {
            if (noMoreView == null) {
                noMoreView = LayoutInflater.from(activity)
                        .inflate(R.layout.default_no_more_view, requireView().findViewById<MyRecyclerView>(R.id.recyclerView), false)
                val textView = noMoreView?.findViewById<TextView>(R.id.text)
                if (adapter?.isEmpty == false) {
                    textView?.text = "没有更多缓存数据"
                } else {
                    textView?.text = "没有缓存数据"
                }
            }
            requireView().findViewById<MyRecyclerView>(R.id.recyclerView).addFooterView(noMoreView)
        }
    }

    /**
     * Re-enables paging and detaches the cached footer, if any was attached.
     */
    private fun removeNoMoreView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).removeFooterView(noMoreView)
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter?.loadMore(pageSize, itemCount)
    }

    /**
     * Each query runs in the block passed to launch. Results reach the fragment inside
     * widthMainThread only while the job is still active, so a cancelled job leaves the view
     * untouched.
     */
    class HealthEduBillboardsPresenter : JobBasePresenter<HealthEduBillboardsFragment>() {

        val model = BusinessBaseModel()
        /**
         * Any storage change reloads the first page with a fixed limit of 10, matching the
         * fragment's default pageSize.
         */
        val dataObserver: DataObserver = object : DataObserver {
            override fun onDataChanged(type: Int) {
                refresh(10)
            }
        }

        fun registerDataObserver() {
            BillboardsStorage.getInstance().registerObserver(dataObserver)
        }

        /**
         * Uses the same marker filter as refresh, so offsets stay consistent with the first page.
         */
        fun loadMore(limit: Int, offset: Int) {
            launch {
                val builder = BillboardsStorage.getInstance().queryBuilder()
                builder.where(BillboardsDao.syncMsgProperty.eq("离线修改"))
                val billboards = builder.limit(limit).offset(offset).list()
                widthMainThread {
                    if (isActive) {
                        view.appendBillboards(billboards)
                    }
                }
            }
        }

        fun refresh(limit: Int) {
            launch {
                val builder = BillboardsStorage.getInstance().queryBuilder()
                builder.where(BillboardsDao.syncMsgProperty.eq("离线修改"))
                // Counted before limit and offset are applied, so the tip shows the total number
                // of matching rows, not the page size.
                val count = builder.buildCount().count()
                val billboards = builder.limit(limit).offset(0).list()
                widthMainThread {
                    if (isActive) {
                        view.showUnuploadedCount(count)
                        view.setBillboards(billboards)
                    }
                }
            }
        }

        /**
         * Sends the row's fields through the model on the io scheduler. If the server reports
         * success and the local id is negative, the row is written back through storage without
         * waiting for that write. The toast appears on the main thread.
         */
        fun syncBillboard(data: Billboards?) {
            if (data == null) return
            model.addBillboardsFields(data.availableId, data.updateBoardDate, data.billboarksName, data.billboarksPlace,
                    data.billboarksDescription, data.orgName, data.spkgId)
                    .map { t ->
                        if (t.isSuccess && data.id != null && data.id < 0L) {
                            BillboardsStorage.getInstance().update(data).subscribe(EmptyObserver())
                        }
                        t
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleHttpObserver<Long>(true) {
                        override fun onSuccess(t: Long?) {
                            super.onSuccess(t)
                            view?.showToast("同步成功")
                        }

                        override fun onFail(e: Throwable) {
                            super.onFail(e)
                        }
                    })
        }

        /**
         * The toast is shown before the request starts, and the result is consumed by an observer
         * with no overrides.
         */
        fun syncAll() {
            view.showToast("开始同步")
            model.syncAllBillboards()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<Any>(false) {})
        }

        /**
         * The view is detached first; the storage observer is then unregistered so storage changes
         * stop triggering refreshes.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            BillboardsStorage.getInstance().unregisterObserver(dataObserver)
        }
    }


}
