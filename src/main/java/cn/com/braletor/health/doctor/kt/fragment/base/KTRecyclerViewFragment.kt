/*
 * Provides an abstract paged list screen: a subclass supplies the adapter and a request for a
 * given page, and this fragment runs pull-to-refresh and load-more around them. A refresh or
 * load-more gesture calls loadData, which hands the subclass's Observable to the presenter. The
 * presenter answers through onResponse or showError. onResponse merges the data into the adapter,
 * advances the page counter and finishes the refresh layout. A page with fewer items than the page
 * size turns off load-more and shows a no-more footer, and an empty adapter can show a placeholder
 * view. The adapter is created and the presenter attached in onCreate, before any view exists, so
 * view-bound calls only work between onViewCreated and onDestroyView.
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
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.presenter.KTRecyclerViewFragmentPresenter
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.view.KTRecyclerViewFragmentView
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_kt_recycler_view.*

import smart.SmartRefreshLayout
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

/**
 * Subclasses must implement createAdapter and createRequest; every other member has a default. T
 * is the item type shared by the adapter, the presenter and the response list.
 */
abstract class KTRecyclerViewFragment<T : Any> : DefaultFragment(), KTRecyclerViewFragmentView<T>, OnRefreshLoadMoreListener, RecyclerViewItemClickListener<T> {
    private var adapter: DefaultAdapter<T>? = null
    private var presenter = KTRecyclerViewFragmentPresenter<T>()

    private val apiService = GlobalRetrofitManager.GLOBAL.apiService
    private val disposables = CompositeDisposable()

    /**
     * Next page number for load-more, starting at 1. onResponse sets it to 2 after a refresh and
     * adds one after each load-more. So a refresh and then two load-mores request pages 1, 2 and 3
     * and leave it at 4.
     */
    private var page = 1
    /**
     * A response with fewer than 10 items is taken as the last page.
     */
    private val pageSize = 10

    /**
     * Read only in onViewCreated, so changing it after the view exists does not affect the
     * toolbar; setToolbarVisibility changes it directly.
     */
    private var toolbarVisible = true
    open fun getEmptyLayoutId(): Int = R.layout.default_empty_view
    open fun createNoMoreView(): View? = LayoutInflater.from(activity).inflate(R.layout.default_no_more_view, getRecyclerView(), false)

    private var refreshEnabled = true   //刷新是否可用
    private var loadMoreEnabled = true  //加载更多是否可用
    /**
     * False while the no-more footer is shown; handleResponse uses it to re-enable load-more only
     * once, when a full page arrives again.
     */
    private var hasMoreData = true
    private val viewTag = "LisView"
    var isSearchViewEnabled = false
    /**
     * isAutoRefresh and isLoadingEnabled are read in onViewCreated and must be set before then.
     * With auto refresh on, page 1 loads at once, showing the loading indicator only if
     * isLoadingEnabled. That same flag makes onDestroyView close the indicator.
     */
    var isAutoRefresh = true
    var isLoadingEnabled = true
    private var placeholderEnabled = false
    /**
     * Copied into the empty view's txt_message only when that view is inflated, so changing it
     * later does not update an empty view that already exists.
     */
    private var emptyMessage: String? = "没有更多数据"
    private var emptyView: View? = null
    private var noMoreView: View? = null

    protected fun getDisposables(): CompositeDisposable = this.disposables
    fun getApiService(): ApiService = apiService
    fun getRecyclerView(): MyRecyclerView = recycler_view

    /**
     * Throws a NullPointerException when no adapter is set, for example after setAdapter(null),
     * even though its return type is nullable.
     */
    open fun requireAdapter(): DefaultAdapter<T>? = this.adapter!!
    fun getAdapter() = adapter
    fun setAdapter(adapter: DefaultAdapter<T>?) {
        this.adapter = adapter
    }

    fun getPresenter() = presenter
    fun setPresenter(presenter: KTRecyclerViewFragmentPresenter<T>) {
        this.presenter = presenter
    }

    fun getPage() = this.page
    fun setPage(page: Int) {
        this.page = page
    }

    fun getViewTag() = viewTag

    fun isToolbarVisible() = toolbarVisible
    fun setToolbarVisible(visible: Boolean) {
        this.toolbarVisible = visible
    }
    fun setToolbarVisibility(visibility: Int) {
        my_toolbar.visibility = visibility
    }

    fun setTopSpaceVisibility(visibility: Int) {
        top_space.visibility = visibility
    }

    fun getEmptyMessage() = this.emptyMessage
    fun setEmptyMessage(emptyMessage: String?) {
        this.emptyMessage = emptyMessage
    }

    fun getEmptyView() = emptyView
    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
    }


    fun canLoadMore() = loadMoreEnabled


    fun getPageSize() = pageSize

    /**
     * 是否开启搜索功能
     */

    /**
     * searchTextView占位
     */
    open fun getSearchLayoutId(): Int = R.layout.view_search_text_view

    fun isLoadMoreEnabled() = loadMoreEnabled
    fun setLoadMoreEnabled(canLoadMore: Boolean) {
        this.loadMoreEnabled = canLoadMore
    }

    fun setRefreshEnabled(enabled: Boolean) {
        this.refreshEnabled = enabled
        getRefreshLayout().setEnableAutoLoadMore(enabled)
    }


    fun isPlaceholderEnabled() = placeholderEnabled
    fun setPlaceholderEnabled(placeholderEnabled: Boolean) {
        this.placeholderEnabled = placeholderEnabled
    }

    protected fun isDownRequest(type: RequestType): Boolean = type == RequestType.DOWN
    protected fun isUpRequest(type: RequestType): Boolean = type == RequestType.UP

    /**
     * On a refresh the old items are cleared first, so a null or empty refresh result leaves an
     * empty list with the no-more footer. Otherwise a refresh replaces the data and redraws
     * everything, while a load-more appends it with a range insert.
     */
    open fun handleResponse(response: BaseResponse<List<T>>?, type: RequestType) {
        if (type == RequestType.DOWN) {
            if (!requireAdapter()?.items.isNullOrEmpty()) {
                requireAdapter()?.items?.clear()
            }
        }

        if (response == null || isEmpty(response.data)) {
            showNoMoreView()
            requireAdapter()?.notifyDataSetChanged()
            return
        }

        val responseData = response.data

        if (type == RequestType.DOWN) {
            requireAdapter()?.addList(responseData)
            requireAdapter()?.notifyDataSetChanged()
        } else {
            appendData(response)
        }

        // For example, 7 items on a page of 10 shows the footer and disables load-more. A full
        // page of 10 re-opens load-more and removes the footer, but only if it had been closed and
        // load-more is allowed.
        if (responseData.size < pageSize) {
            showNoMoreView()
        } else {
            if (loadMoreEnabled && !hasMoreData) {
                hasMoreData = true
                getRefreshLayout().setEnableLoadMore(true)
                removeNoMoreView()
            }
        }

    }

    private fun appendData(response: BaseResponse<List<T>>) {
        val responseData = response.data
        if (isEmpty(responseData)) return
        // start is the adapter's item count before adding, so with 20 items and 10 new ones the
        // inserted range is positions 20 to 29.
        val start = requireAdapter()?.itemCount ?: 0
        val size = responseData.size
        requireAdapter()?.addList(responseData)
        requireAdapter()?.notifyItemRangeInserted(start, size)
    }

    open fun initSearchView(searchViewStub: ViewStub?) {

        // A ViewStub has no parent once it has been inflated, so the parent check keeps the search
        // view from being inflated twice.
        if (this.isSearchViewEnabled && searchViewStub != null && searchViewStub.parent != null) {
            searchViewStub.layoutResource = getSearchLayoutId()
            val searchView = searchViewStub.inflate()
            if (searchView is ViewGroup) {
                searchView.id = R.id.search_view
            }
            val txtSearch: TextView? = searchView?.findViewById(R.id.tv_search)
            txtSearch?.setHint(getSearchHint())
            searchView?.setOnClickListener {view -> onSearchClick(view) }

            onSearchViewInflated(searchView)
        }

    }

    open fun onSearchViewInflated(searchView: View?) {

    }

    open fun getSearchHint(): String = "搜索"
    open fun onSearchClick(searchView: View?) {

    }


    fun addHeaderView(view: View) {
        getRecyclerView().addHeaderView(view)
    }

    fun addFooterView(view: View) {
        getRecyclerView().addFooterView(view)
    }

    fun removeFooterView(view: View?) {
        if (view != null) {
            getRecyclerView().removeFooterView(view)
        }
    }

    fun addFooter(view: View) {
        getRecyclerView().addFooterView(view)
    }

    private fun removeNoMoreView() {
        removeFooterView(noMoreView)
    }

    fun getRefreshLayout(): SmartRefreshLayout {
        return refresh_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs once per fragment instance, before any view exists; onViewCreated attaches this
        // same adapter to each new RecyclerView.
        adapter = createAdapter()
        presenter.addView(this)
    }

    abstract fun createAdapter(): DefaultAdapter<T>

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_kt_recycler_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (isLoadingEnabled) {
            closeLoading()
        }
        presenter.onDestroyView()
        // Dropping the reference makes showEmptyView inflate and attach a fresh empty view for the
        // next fragment view, rather than reusing one from the destroyed layout.
        emptyView = null
    }

    override fun onDestroy() {
        // Disposables that subclasses add through getDisposables are cleared only here, not when
        // the view is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // From Lollipop on, the toolbar grows by the status bar height and pads its content down
        // by the same amount. For example, a 56 px toolbar with a 24 px status bar becomes 80 px,
        // with its items below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBarHeight = PhoneUtil.getStatusBarHeight(context)
            my_toolbar.layoutParams.height += statusBarHeight
            my_toolbar.setPadding(0, statusBarHeight, 0, 0)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!toolbarVisible) {
            my_toolbar.visibility = View.GONE
        } else {
            my_toolbar.visibility = View.VISIBLE
        }
        /**
         * 注入searchView
         */
        val searchViewStub = getView().findViewById<ViewStub>(R.id.viewStub)
        initSearchView(searchViewStub)


        // The list's toolbar shows the screen's options menu when the host has no action bar yet; its title stays.
        val host = activity as? BaseActivity
        if (host != null && host.supportActionBar == null) {
            val title = my_toolbar.title
            host.setSupportActionBar(my_toolbar)
            host.supportActionBar?.title = title
        }
        my_toolbar.setNavigationOnClickListener {view -> onNavigationClick(view) }

        //设置刷新是否可用
        getRefreshLayout().setEnableRefresh(true)
        getRefreshLayout().setEnableLoadMore(true)
        getRefreshLayout().setOnRefreshLoadMoreListener(this)

        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        /**
         * 取消点击改变的闪烁效果
         */
        (recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_view.itemAnimator?.changeDuration = 0
        /**
         * 解决换入换出闪烁
         */
        recycler_view.itemAnimator = null

        // Item clicks go to onItemClick, which does nothing unless overridden.
        adapter?.setOnItemClickListener(this)

        if (isAutoRefresh) {
            loadData(RequestType.DOWN, isLoadingEnabled)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Gesture-driven loads pass false, so only the first automatic load can show the loading
        // indicator.
        loadData(RequestType.UP, false)
    }

    open fun onNavigationClick(view: View?) {
        finish()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(RequestType.DOWN, false)
    }

    override fun onItemClick(position: Int, itemView: View, item: T?) {

    }

    open fun loadData(downRequest: RequestType, showLoading: Boolean) {
        // A refresh always asks for page 1; a load-more asks for the stored page.
        val pageIndex = if (isDownRequest(downRequest)) 1 else page
        presenter.fetchList(downRequest, showLoading, createRequest(getApiService(), pageIndex))
    }

    override fun onResponse(response: BaseResponse<List<T>>?, type: RequestType) {
        // A response can arrive after the fragment was detached; returning early keeps it from
        // touching views that no longer exist.
        if (!isAdded) {
            return
        }

        handleResponse(response, type)

        /**
         * 下拉刷新、上拉加载更多
         */
        when (type) {
            RequestType.DOWN -> {
                // The counter moves on every successful response, even when the data was empty or
                // shorter than pageSize.
                page = 2
                finishRefresh()
            }
            RequestType.UP -> {
                page++
                finishLoadMoreWithDelay()
            }
            else -> {
            }
        }

        /**
         * 空视图判断
         */
        if (placeholderEnabled) {
            // With the placeholder enabled, an empty adapter after any response shows the empty
            // view; every other case hides it.
            if (requireAdapter() != null && requireAdapter()!!.isEmpty) {
                showEmptyView()
                return
            }
        }
        hideEmptyView()
    }

    abstract fun createRequest(apiService: ApiService, page: Int): Observable<BaseResponse<List<T>>>

    /**
     * The page counter is not changed on error, so the next load-more asks for the same page
     * again. The refresh layout is finished with a failure flag.
     */
    override fun showError(errorMsg: String, type: RequestType) {

        if (!isAdded) {
            return
        }

        showToast(errorMsg)

        when (type) {
            RequestType.DOWN -> {
                getRefreshLayout().finishRefresh(false)
            }
            RequestType.UP -> {
                getRefreshLayout().finishLoadMore(false)
            }
        }
    }

    /**
     * 重置上拉加载的状态
     */
    fun resetLoadMore() {
        // autoRefresh triggers onRefresh, which reloads page 1. Through handleResponse, this
        // re-enables load-more if a full page comes back.
        if (isAdded) getRefreshLayout().autoRefresh()
    }

    /**
     * 禁用/启用 上拉加载
     *
     * @param value
     */
    fun updateLoadMoreEnabled(value: Boolean) {
        // Unlike setLoadMoreEnabled, this also applies the flag to the refresh layout at once.
        loadMoreEnabled = value
        getRefreshLayout().setEnableLoadMore(loadMoreEnabled)
    }

    fun setTitle(title: String) {
        // An empty title is ignored; any other title also forces the toolbar visible, whatever
        // toolbarVisible says.
        if (isEmpty(title)) {
            return
        }
        my_toolbar.title = title
        if (my_toolbar.visibility != View.VISIBLE) {
            my_toolbar.visibility = View.VISIBLE
        }
    }

    fun finishRefresh() {
        if (!isAdded) {
            return
        }
        getRefreshLayout().finishRefresh()
    }

    open fun onNoMoreViewCreated(noLoadMoreView: View) {

    }

    fun showNoMoreView() {
        // Turns off load-more on the refresh layout. The footer is inflated once per fragment and
        // then passed to onNoMoreViewCreated and addFooterView on each call.
        hasMoreData = false
        getRefreshLayout().setEnableLoadMore(false)
        synchronized(this) {
            if (noMoreView == null) {
                noMoreView = createNoMoreView()
            }
            noMoreView!!.let {
                onNoMoreViewCreated(it)
                getRecyclerView().addFooterView(it)
            }
        }
    }
    fun finishLoadMoreWithDelay() {
        if (!isAdded) {
            return
        }
        // The load-more footer finishes after an 800 ms delay.
        getRefreshLayout().finishLoadMore(800)

    }
    private fun createEmptyView(): View? {
        if (emptyView == null) {
            // Inflated with frame_layout as parent only for its layout params; showEmptyView does
            // the attaching.
            emptyView = LayoutInflater.from(activity).inflate(getEmptyLayoutId(), frame_layout, false)
            val txtMessage = emptyView?.findViewById<TextView>(R.id.txt_message)
            txtMessage?.text = emptyMessage
        }

        return emptyView
    }

    open fun showEmptyView() {
        synchronized(this) {
            if (emptyView == null) {
                // The empty view is created and attached once for each fragment view. Later calls
                // just make it visible.
                emptyView = createEmptyView()
                // 将emptyview添加到FrameLayout中
                if (frame_layout.indexOfChild(emptyView) == -1) {
                    frame_layout.addView(emptyView)
                }

            }
            emptyView?.visibility = View.VISIBLE
        }
    }

    fun hideEmptyView() {
        // Only hides an empty view that already exists; before the first showEmptyView call there
        // is nothing to hide.
        if (emptyView != null && emptyView != null) {
            emptyView!!.visibility = View.GONE
        }
    }

    /**
     * UP is a load-more for the stored page and DOWN a pull-to-refresh that reloads page 1.
     */
    enum class RequestType {
        UP, DOWN
    }

}
