/*
 * Adds a keyword search toolbar to the recycler-view list fragment and blocks any refresh or
 * load-more that has no keywords. Keywords can come from the toolbar's search action, from
 * applyKeywords, or from the toolbar text read at refresh time. Each source stores them in
 * keywords before a load starts. onCreate enables loading and the search view and turns off
 * auto-refresh, so nothing loads until a term exists.
 */
package cn.com.braletor.health.doctor.kt.fragment.base

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewStub
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar

import smart.api.RefreshLayout

abstract class AbstractSearchFragment<T : Any> :
        KTRecyclerViewFragment<T>() {


    /**
     * Null until initSearchView inflates the search stub.
     */
    var searchToolbar: MySearchToolbar? = null
    /**
     * Last accepted search term, shared by refresh, load-more and explicit searches.
     */
    var keywords: String? = null

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Non-empty toolbar text replaces the stored term, but empty text does not. For example,
        // after applyKeywords("abc"), a load-more with a blank toolbar still searches "abc".
        if (!TextUtils.isEmpty(searchToolbar?.keywords)) {
            keywords = searchToolbar?.keywords
        }

        // With no term, a toast shows the hint and the indicator is stopped, with a delay. super
        // is skipped, so no request is made.
        if (keywords.isNullOrEmpty()) {
            ToastUtil.show(context, getSearchHint())
            finishLoadMoreWithDelay()
            return
        }

        super.onLoadMore(refreshLayout)

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (!TextUtils.isEmpty(searchToolbar?.keywords)) {
            keywords = searchToolbar?.keywords
        }
        if (keywords.isNullOrEmpty()) {
            ToastUtil.show(context, getSearchHint())
            finishRefresh()
            return
        }
        super.onRefresh(refreshLayout)
    }

    override fun getSearchLayoutId() = R.layout.list_search_view

    override fun initSearchView(stubSearchToolbar: ViewStub?) {
        // A ViewStub loses its parent once inflated, so the parent check keeps the toolbar from
        // being inflated twice.
        if (isSearchViewEnabled && stubSearchToolbar != null && stubSearchToolbar.parent != null) {
            stubSearchToolbar.layoutResource = getSearchLayoutId()
            val view = stubSearchToolbar.inflate()
            searchToolbar = view.findViewById(R.id.list_search_toolbar)
            searchToolbar?.setSearchHint(getSearchHint())
            searchToolbar?.setOnSearchListener(object : MySearchToolbar.OnSearchListener {
                override fun onSearch(keywords: String?) {
                    this@AbstractSearchFragment.keywords = keywords
                    // An empty search only shows the hint; otherwise the list reloads with the new
                    // term.
                    if (this@AbstractSearchFragment.keywords.isNullOrEmpty()) {
                        ToastUtil.show(context, getSearchHint())
                    } else {
                        loadData(RequestType.DOWN, isLoadingEnabled)
                    }
                }
            })
        }
    }

    /**
     * 应用搜索条件
     */
    fun applyKeywords(keywords: String?) {
        // The toolbar and the field are set together, so later refresh and load-more calls read
        // the same term. A null or empty term clears both without loading.
        searchToolbar?.keywords = keywords
        this@AbstractSearchFragment.keywords = keywords
        if (!keywords.isNullOrEmpty()) {
            loadData(RequestType.DOWN, isLoadingEnabled)
        }
    }

    /**
     * By default the keyboard is shown and the window pans; subclasses may override this.
     */
    open fun getSoftInputMode() = SOFT_INPUT_STATE_VISIBLE or SOFT_INPUT_ADJUST_PAN

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setInputSoftMode(getSoftInputMode())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLoadingEnabled = true
        isSearchViewEnabled = true
        // Auto-refresh stays off because a refresh without keywords would only show the hint
        // toast.
        isAutoRefresh = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
