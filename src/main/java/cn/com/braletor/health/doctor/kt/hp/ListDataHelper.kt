/*
 * Puts one page of results into the DefaultAdapter of a SnailsRefreshLayout and ends its refresh
 * or load-more state. RequestType.DOWN replaces the list; any other type appends to it.
 */
package cn.com.braletor.health.doctor.kt.hp

import android.annotation.SuppressLint
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import smart.SnailsRefreshLayout

object ListDataHelper {

/**
 * If the adapter is empty afterwards, load-more is switched off and the empty view is shown,
 * whatever enableLoadMore says. Without a matching adapter nothing happens.
 */
@JvmStatic
fun <T> finishRefreshShowEmpty(layout: SnailsRefreshLayout, type: RequestType, list: List<T>?, enableRefresh: Boolean, enableLoadMore: Boolean) { with(layout) {
    val adapter = getRecyclerViewAdapter<DefaultAdapter<T>>() ?: return
    updateAdapterData(adapter, type, list)
    if (type == RequestType.DOWN) {
        if (adapter.isEmpty) {
            finishRefreshAndSetEnableRefresh(enableRefresh)
            setEnableLoadMore(false)
            showEmpty()
        } else {
            finishRefreshWithState(enableRefresh, enableLoadMore)
        }
    } else {
        if (adapter.isEmpty) {
            finishLoadMoreAndSetEnableRefresh(enableRefresh)
            setEnableLoadMore(false)
            showEmpty()
        } else {
            finishLoadMoreWithState(enableRefresh, enableLoadMore)
        }
    }
} }

/**
 * Same as finishRefreshShowEmpty, but shows no empty view.
 */
@JvmStatic
fun <T> finishRefresh(layout: SnailsRefreshLayout, type: RequestType, list: List<T>?, enableRefresh: Boolean, enableLoadMore: Boolean) { with(layout) {
    val adapter = getRecyclerViewAdapter<DefaultAdapter<T>>() ?: return
    updateAdapterData(adapter, type, list)
    if (type == RequestType.DOWN) {
        finishRefreshWithState(enableRefresh, enableLoadMore)
    } else {
        finishLoadMoreWithState(enableRefresh, enableLoadMore)
    }
} }

@JvmStatic
@SuppressLint("NotifyDataSetChanged")
fun <T> updateAdapterData(adapter: DefaultAdapter<T>?, type: RequestType, list: List<T>?) {
    if (adapter == null) {
        return
    }
    if (type == RequestType.DOWN) {
        adapter.clear()
        list?.let {
            adapter.addList(it)
        }
        adapter.notifyDataSetChanged()
    } else {
        if (list.isNullOrEmpty()) {
            return
        }
        val curSize: Int = adapter.itemCount
        adapter.addList(list)
        adapter.notifyItemRangeInserted(curSize, list.size)
    }
}
}
