/*
 * Shows a paged, multi-select list of service templates for one csvId and hands the ticked ones to
 * onSelected. Construction wires up the list and buttons and starts the first load. Tapping a row
 * flips its isCheck flag in place. Further pages load on pull-up, ten rows at a time, tracked by
 * pageIndex. Confirm passes the adapter's ticked rows to the callback and then closes, and
 * dismiss() cancels a page query still in flight.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2
import cn.com.braletor.health.doctor.storage.service.ServiceTemplateV2Storage
import cn.com.braletor.health.doctor.util.SimpleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import smart.SnailsRefreshLayout

/**
 * 随访结果引用模板内容
 */
class FollowUpResultTemplateWindow(val csvId: Long, context: Context, val onSelected: (MutableList<ServiceTemplateV2>) -> Unit) : KTBasePopupWindow(context) {

    private val adapter by lazy {
        FollowUpResultTemplateAdapter(context)
    }
    /**
     * Next page to request. It starts at 1 and rises only after a page arrives, so a failed
     * load-more asks for the same page again.
     */
    private var pageIndex = 1
    /**
     * Subscription of the latest page query. It is set in onSubscribe and cleared when the query
     * ends, so dismiss() can cancel one still running.
     */
    private var disposable: Disposable? = null

    val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
    val closeButton = findViewById<Button>(R.id.closeButton)
    val confirmButton = findViewById<Button>(R.id.confirmButton)
    private val refreshLayout = findViewById<SnailsRefreshLayout>(R.id.refreshLayout)

    /**
     * Comes after the view fields because initializers run in declaration order, and initView
     * needs recyclerView, the buttons and refreshLayout already assigned.
     */
    init {
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_follow_up_result_template
    }

    override fun initView(context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener(object:RecyclerViewItemClickListener<ServiceTemplateV2> {
            // Flips the flag directly on the tapped data object and redraws only that row; a null
            // item is ignored.
            override fun onItemClick(position: Int, item: View, v: ServiceTemplateV2?) {
                v?.let {
                    it.isCheck = !it.isCheck
                    adapter.notifyItemChanged(position)
                }
            }
        })
        recyclerView.adapter = adapter

        refreshLayout.setOnLoadMoreListener {
            loadPage(pageIndex)
        }

        closeButton.setOnClickListener {
            dismiss()
        }

        confirmButton.setOnClickListener { button ->
            adapter.getCheckedItems().let {
                onSelected.invoke(it)
            }
            dismiss()
        }

        // When getCurrentInstance() returns true, the sync is skipped and page 1 is read from
        // local storage at once. Otherwise page 1 is read after the sync ends, on success or error
        // alike, so stored templates still appear when the sync fails.
        if (OfflineModeManager.getCurrentInstance()) {
            loadPage(1)
        } else {
            ApiBaseModelV2()
                    .syncPublicTemplates()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<Any>() {
                        override fun onNext(t: Any) {
                            super.onNext(t)
                            loadPage(1)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            loadPage(1)
                        }
                    })
        }

    }

    /**
     * Queries ten templates of the given page for csvId on an IO thread and handles them on the
     * main thread. Refresh-layout updates are skipped once the window is no longer showing.
     */
    private fun loadPage(page: Int) {
        ServiceTemplateV2Storage.getInstance()
                .queryPage(csvId, page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<MutableList<ServiceTemplateV2>>() {
                    override fun onNext(t: MutableList<ServiceTemplateV2>) {
                        super.onNext(t)
                        pageIndex++
                        if (isShowing) {
                            // A page shorter than the page size marks the end. For example, 7 rows
                            // gives noMoreData true, so load-more is reported as finished, while
                            // exactly 10 rows leaves it open.
                            val noMoreData = t.size < 10
                            // Page 1 finishes as a pull-down refresh and later pages as a pull-up
                            // load, for both success and failure.
                            val requestType = if (page == 1) RequestType.DOWN else RequestType.UP
                            ListDataHelper.finishRefresh(refreshLayout, requestType, t, true, !noMoreData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (isShowing) {
                            val requestType = if (page == 1) RequestType.DOWN else RequestType.UP
                            refreshLayout.finishFailure(requestType)
                            disposable = null
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        disposable = null
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposable = d
                    }
                })
    }

    /**
     * Disposes a pending page query before closing, so its callbacks no longer reach the dismissed
     * window.
     */
    override fun dismiss() {
        if (null != disposable && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        super.dismiss()
    }

}
