/*
 * A base list screen. Subclasses supply an adapter through createAdapter and fetch pages in
 * loadData, then pass each result to onDataReceived or onRequestFailed. onViewCreated sets up the
 * toolbar, the optional search box, the refresh layout and the recycler view, and starts the first
 * DOWN load when autoLoad is set. A DOWN result replaces the adapter's items and sets pageIndex to
 * 2. An UP result appends and increments it, and getRequestPage reads it back. A short page turns
 * off load-more and adds a footer, and the empty view is inflated lazily and toggled after each
 * result.
 */
package cn.com.braletor.health.doctor.kt.fragment.base

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView

import kotlinx.android.synthetic.main.fragment_kt_recycler_view.*

import smart.SmartRefreshLayout
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

abstract class KTRecyclerViewFragment2<T> : DefaultFragment(), OnRefreshLoadMoreListener, RecyclerViewItemClickListener<T> {
    var adapter: DefaultAdapter<T>? = null
    var searchEnabled: Boolean = false
    var showEmptyView = false
    private var noMoreView: View? = null
    var emptyView: View? = null
    private var refreshEnabled = true

    var loadMoreEnabled = true
    /**
     * Next page to ask for on an UP request; onDataReceived sets it to 2 after a DOWN load, which
     * always requests page 1, and increments it after each UP load.
     */
    var pageIndex = 1
    /**
     * Page length used to detect the last page: a result with fewer items than this shows the
     * no-more footer and stops load-more.
     */
    val pageSize = 10
    /**
     * Passed to the first automatic load, and also decides whether onDestroyView calls
     * closeLoading.
     */
    var showLoading = true
    var autoLoad = true
    var toolbarVisible = true
    /**
     * Set on the empty layout's text_view only when createEmptyView first inflates it, so changing
     * it later does not update a view that already exists.
     */
    var emptyText: String? = "没有更多数据"

    open fun requireAdapter(): DefaultAdapter<T>? {
        // Throws a NullPointerException while adapter is still null, that is before onViewCreated
        // assigns it; callers below still use safe calls on the result.
        return adapter!!
    }

    open fun getSearchHint(): String {
        return "搜索"
    }

    abstract fun createAdapter(): DefaultAdapter<T>

    open fun getSoftInputMode(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
    }

    fun getRecyclerView(): MyRecyclerView {
        return recycler_view
    }

    fun getRefreshLayout(): SmartRefreshLayout {
        return refresh_layout
    }

    fun isLoadMoreEnabled(): Boolean {
        return loadMoreEnabled
    }

    fun setEnableLoadMore(enable: Boolean) {
        loadMoreEnabled = enable
        // Updates both the flag read by updateData and the refresh layout itself.
        refresh_layout.setEnableLoadMore(enable)
    }

    fun setEnableRefresh(enable: Boolean) {
        refreshEnabled = enable
        refresh_layout.setEnableAutoLoadMore(enable)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setInputSoftMode(getSoftInputMode())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // Only closes the loading indicator when showLoading is set, the same flag passed to the
        // first automatic load.
        if (showLoading) closeLoading()
        // Clearing the cached views makes createNoMoreView and showEmptyView inflate fresh views
        // for the next view hierarchy.
        emptyView = null
        noMoreView = null
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_kt_recycler_view, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is created every time the view is created, so items held by an earlier
        // adapter are not carried over.
        adapter = createAdapter()
        if (!toolbarVisible) {
            my_toolbar.visibility = View.GONE
        } else {
            my_toolbar.visibility = View.VISIBLE
        }
        // It returns early unless searchEnabled was set before the view was created.
        inflateSearchView(this.view.findViewById(R.id.viewStub))
        // The list's toolbar shows the screen's options menu when the host has no action bar yet; its title stays.
        val host = activity as? BaseActivity
        if (host != null && host.supportActionBar == null) {
            val title = my_toolbar.title
            host.setSupportActionBar(my_toolbar)
            host.supportActionBar?.title = title
        }
        my_toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.setOnRefreshLoadMoreListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        (recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_view.itemAnimator?.changeDuration = 0
        recycler_view.itemAnimator = null
        adapter?.setOnItemClickListener(this@KTRecyclerViewFragment2)
        // The first load is a DOWN request, so it clears any items and asks for page 1.
        if (autoLoad) loadData(RequestType.DOWN, showLoading)
    }

    /*
     * Init status bar
     */
    override fun initStatusBar() {
        super.initStatusBar()
        // From Lollipop on, the toolbar grows by the status bar height and is padded by it on top,
        // so its content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBarHeight = PhoneUtil.getStatusBarHeight(context)
            val layoutParams = my_toolbar.layoutParams
            layoutParams.height = layoutParams.height + statusBarHeight
            my_toolbar.setPadding(0, statusBarHeight, 0, 0)
        }
    }

    /**
     * 发起请求
     */
    abstract fun loadData(type: RequestType, showLoading: Boolean)

    fun addFooterView(view: View) {
        recycler_view.addFooterView(view)
    }

    /**
     * 创建搜索框的Inflate资源ID
     */
    open fun getSearchLayoutRes(): Int {
        return R.layout.view_search_text_view
    }

    open fun onSearchViewInflated(view: View?) {

    }

    /**
     * 填充搜索框
     */
    open fun inflateSearchView(stub: ViewStub?) {
        // Each guard makes this a no-op: search is disabled, no stub was found, or the stub was
        // already inflated, because an inflated ViewStub is removed from its parent.
        if (!searchEnabled) return
        if (stub == null) return
        if (stub.parent == null) return
        stub.layoutResource = getSearchLayoutRes()
        val searchBoxView = stub.inflate()
        if (searchBoxView is ViewGroup) {
            // Only a ViewGroup root gets the search_view id; the hint and click listener are
            // applied either way.
            searchBoxView.id = R.id.search_view
        }
        searchBoxView?.findViewById<TextView>(R.id.search_edit_text)?.hint = getSearchHint()
        searchBoxView?.setOnClickListener { onSearchClick(it) }
        onSearchViewInflated(searchBoxView)
    }

    open fun onSearchClick(view: View?) {

    }

    /**
     * 返回按钮的click事件
     */
    open fun onNavigationClick(view: View?) {
        this.finish()
    }

    /**
     * item被click
     */
    override fun onItemClick(position: Int, item: View, data: T?) {
    }

    /**
     * 追加item
     */
    private fun appendItems(list: List<T>) {
        if (isEmpty(list)) {
            return
        }
        // The insert position is the count before adding; for example, 10 existing items plus 5
        // new ones notify a range starting at 10 with length 5.
        val from = requireAdapter()?.itemCount ?: 0
        requireAdapter()?.addList(list)
        requireAdapter()?.notifyItemRangeInserted(from, list.size)
    }

    open fun updateData(list: List<T>?, type: RequestType) {
        if (type == RequestType.DOWN) {
            // A DOWN result replaces the list, so existing items are cleared first, even when the
            // new result is empty.
            if (!requireAdapter()?.items.isNullOrEmpty()) {
                requireAdapter()?.items?.clear()
            }
        }
        if (isEmpty(list)) {
            // A null or empty result ends paging, and the whole list is redrawn because it may
            // just have been cleared.
            showNoMoreView()
            requireAdapter()?.notifyDataSetChanged()
        } else {
            if (type == RequestType.DOWN) {
                requireAdapter()?.addList(list!!)
                requireAdapter()?.notifyDataSetChanged()
            } else {
                appendItems(list!!)
            }
            // With pageSize 10, a page of 7 shows the footer. A full page of 10 re-enables
            // load-more and removes the footer only when showNoMoreView has cleared noMoreShown
            // since the last removal.
            if (list!!.size < pageSize) {
                showNoMoreView()
            } else if (loadMoreEnabled && !noMoreShown) {
                noMoreShown = true
                refresh_layout.setEnableLoadMore(true)
                removeNoMoreView()
            }
        }
    }

    /**
     * showNoMoreView sets this to false, and a full page sets it back to true when removing the
     * footer; because it starts true, a full first page skips the removal step.
     */
    private var noMoreShown = true
    fun showNoMoreView() {
        noMoreShown = false
        refresh_layout.setEnableLoadMore(false)
        synchronized(this) {
            // The footer is inflated once and then reused, while the subclass hook runs every time
            // before the footer is added.
            if (noMoreView == null) {
                noMoreView = createNoMoreView()
            }
            onNoMoreViewAttached(noMoreView!!)
            recycler_view.addFooterView(noMoreView)
        }
    }

    private fun removeNoMoreView() {
        removeFooterView(noMoreView)
    }

    open fun onNoMoreViewAttached(noLoadMoreView: View) {

    }

    open fun createNoMoreView(): View? {
        // The recycler view is passed as parent only for layout params; attachToRoot is false, so
        // showNoMoreView does the adding.
        return LayoutInflater.from(activity).inflate(R.layout.default_no_more_view, recycler_view, false)
    }

    private fun isUpRequest(type: RequestType): Boolean {
        return type == RequestType.UP
    }

    private fun isDownRequest(type: RequestType): Boolean {
        return type == RequestType.DOWN
    }

    protected fun getRequestPage(type: RequestType): Int {
        // DOWN always asks for page 1. UP asks for pageIndex, for example 2 right after a refresh
        // and 3 after one more loaded page.
        if (isDownRequest(type)) return 1
        return pageIndex
    }

    fun onDataReceived(list: List<T>?, type: RequestType) {
        // Results that arrive after the fragment is detached are dropped, which also leaves
        // pageIndex unchanged.
        if (!isAdded) {
            return
        }
        updateData(list, type)
        when (type) {
            RequestType.UP -> {
                pageIndex++
                finishLoadMoreDelayed()
            }
            RequestType.DOWN -> {
                pageIndex = 2
                finishRefreshing()
            }
        }
        // With showEmptyView off, the empty view stays hidden whatever the adapter holds.
        if (showEmptyView) {
            if (requireAdapter()?.isEmpty == true) {
                showEmptyView()
            } else {
                hideEmptyView()
            }
        } else {
            hideEmptyView()
        }
    }

    open fun getEmptyLayoutRes(): Int {
        return R.layout.default_empty_view
    }

    private fun createEmptyView(): View? {
        // The result is cached in emptyView, so the layout and emptyText are applied only on the
        // first call after the view is created.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(activity).inflate(getEmptyLayoutRes(), frame_layout, false)
            emptyView?.findViewById<TextView>(R.id.text_view)?.text = emptyText
        }
        return emptyView
    }

    open fun showEmptyView() {
        synchronized(this) {
            // The view is added to frame_layout only when emptyView was null on entry; later calls
            // just make the cached view visible.
            if (emptyView == null) {
                emptyView = createEmptyView();
                val emptyParent = view!!.findViewById<FrameLayout>(R.id.frame_layout)
                if (emptyParent.indexOfChild(emptyView) == -1)
                    emptyParent.addView(emptyView)
            }
            emptyView?.visibility = View.VISIBLE
        }
    }

    fun hideEmptyView() {
        if (emptyView != null) {
            emptyView?.visibility = View.GONE
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh and load-more gestures start their requests without the loading
        // indicator.
        loadData(RequestType.DOWN, false)
    }

    fun finishRefreshing() {
        if (!isAdded) {
            return
        }
        refresh_layout.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(RequestType.UP, false)
    }

    fun finishLoadMoreDelayed() {
        if (!isAdded) {
            return
        }
        // Load-more is finished with an 800 ms delay passed to the refresh layout, while
        // finishRefreshing finishes a refresh immediately.
        refresh_layout.finishLoadMore(800)
    }

    fun finishAllRefresh() {
        if (isAdded) {
            // Asks the refresh layout to start a refresh; when the layout reports it, onRefresh
            // issues a DOWN load.
            refresh_layout.autoRefresh()
        }
    }

    fun setTopSpaceVisibility(visibility: Int) {
        top_space.visibility = visibility
    }

    fun onRequestFailed(msg: String, type: RequestType) {
        if (isAdded) {
            showToast(msg)
            when (type) {
                RequestType.UP -> {
                    // The spinner for the failed request is closed with success false; pageIndex
                    // and the items stay as they were, so a retry asks for the same page.
                    refresh_layout.finishLoadMore(false)
                }
                RequestType.DOWN -> {
                    refresh_layout.finishRefresh(false)
                }
            }
        }
    }

    fun setTitle(title: String) {
        // Empty titles are ignored, and a non-empty title also makes a hidden toolbar visible.
        if (isEmpty(title)) {
            return
        }
        my_toolbar.setTitle(title)
        if (my_toolbar.visibility != View.VISIBLE) {
            my_toolbar.visibility = View.VISIBLE
        }
    }

    fun setToolbarVisibility(visibility: Int) {
        my_toolbar.visibility = visibility
    }

    fun removeHeaderView(view: View) {
        recycler_view.removeHeaderView(view)
    }

    fun addHeaderView(view: View) {
        recycler_view.addHeaderView(view)
    }

    fun removeFooterView(view: View?) {
        if (view != null) {
            recycler_view.removeFooterView(view)
        }
    }

    /**
     * UP loads the next page and appends it; DOWN reloads from page 1 and replaces the list.
     */
    enum class RequestType {
        UP,
        DOWN
    }
}
