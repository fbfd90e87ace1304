/*
 * Base for paged lists of cached data: a subclass supplies the adapter through createAdapter and
 * passes each result page to refreshData for the first page or appendData for later ones. Both end
 * in updateFooter, which compares the size of the page just received with pageSize. A short page
 * disables load-more and shows a footer; a full page re-enables load-more and removes it.
 * onViewCreated must run first, since it creates the adapter, wires the list, registers this
 * fragment as the refresh and load-more listener, and binds the updateAll button to syncAll, which
 * does nothing unless overridden.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import kotlinx.android.synthetic.main.fragment_not_up_date_res.*
import smart.listener.OnRefreshLoadMoreListener

abstract class NotUploadedResourcesListFragment<T> : DefaultFragment(), OnRefreshLoadMoreListener {

    private var footerView: View? = null

    /**
     * The footer is inflated once and its text is fixed at that moment: one text when the adapter
     * already holds items, the other when it is empty. Later calls reuse that view and text.
     */
    protected fun showNoMoreFooter() {
        refreshLayout.setEnableLoadMore(false)
        synchronized(this) {
            if (footerView == null) {
                footerView = LayoutInflater.from(activity).inflate(R.layout.default_no_more_view,
                        recyclerView, false)
                val textView = footerView?.findViewById<TextView>(R.id.text)
                if (adapter != null && !adapter!!.isEmpty) {
                    textView?.text = "没有更多缓存数据"
                } else {   // 列表内未加载到数据
                    textView?.text = "没有缓存数据"
                }
            }
            recyclerView.addFooterView(footerView)
        }
    }

    protected fun resetFooter() {
        refreshLayout.setEnableLoadMore(true)
        recyclerView.removeFooterView(footerView)
    }

    var page = 0
    var pageSize = 10           // 默认页面大小
    var itemCount = 0
    var adapter: DefaultAdapter<T>? = null

    open fun refreshData(list: List<T>?) {
        if (!isAdded) return
        page = 1
        adapter?.clear()
        if (!isEmpty(list)) {
            adapter?.addList(list!!)
        }
        adapter?.notifyDataSetChanged()
        updateFooter(list?.size ?: 0)
        refreshLayout.finishRefresh()
    }

    /**
     * startIndex is read before addList, so 10 existing items plus a list of 4 insert a range of 4
     * at index 10; since 4 < pageSize 10, the footer is then shown. page advances only when the
     * list is not empty.
     */
    open fun appendData(list: List<T>?) {
        val isEmpty = isEmpty(list)
        if (!isEmpty) {
            page++
            val startIndex = adapter?.itemCount ?: 0
            val endIndex = list!!.size + (adapter?.itemCount ?: 0)
            adapter?.addList(list)
            adapter?.notifyItemRangeInserted(startIndex, endIndex - startIndex)
        }
        refreshLayout.finishLoadMore()
        updateFooter(list?.size ?: 0)
    }

    protected fun updateFooter(size: Int) {
        itemCount = adapter?.itemCount ?: 0
        if (size < pageSize) {
            showNoMoreFooter()
        } else {
            resetFooter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_not_up_date_res, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = createAdapter()
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(this)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)

        val button: Button = updateAll
        button.setOnClickListener(this::syncAll)
    }

    open fun syncAll(view: View) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun createAdapter(): DefaultAdapter<T>
}
