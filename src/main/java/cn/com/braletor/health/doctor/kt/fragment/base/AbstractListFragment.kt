/*
 * Provides a base list fragment that drives a subclass's recycler view and pull-to-refresh layout.
 * Subclasses supply both views and an isDataReady check. Results go to setDataAndFinish, which
 * passes them to onDataReceived and then stops the refresh or load-more indicator, chosen by
 * isRefresh. showNoMoreView turns off load-more and appends a shared footer that is inflated once.
 */
package cn.com.braletor.health.doctor.kt.fragment.base

import android.view.LayoutInflater
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView

import smart.SmartRefreshLayout

abstract class AbstractListFragment<T> : BaseFragment() {

    /**
     * Null until the first showNoMoreView call inflates it; later calls reuse the same instance.
     */
    private var noMoreView: View? = null


    private fun addNoMoreView() {
        addFooterView(noMoreView)
    }

    /**
     * 判断是否完成数据处理工作
     */
    abstract fun isDataReady(): Boolean

    /**
     * 数据接收
     */
    open fun onDataReceived(data: List<List<T>>?, isRefresh: Boolean) {}

    /**
     * 获取recyclerView对象
     */
    abstract fun getRecyclerView(): MyRecyclerView?

    /**
     * 获取refreshLayout对象
     */
    abstract fun getRefreshLayout(): SmartRefreshLayout?

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun addHeaderView(view: View) {
        getRecyclerView()?.addHeaderView(view)
    }

    fun addTopView(view: View) {
        getRecyclerView()?.addFooterView(view)
    }

    /**
     * 显示没有更多数据提示页面
     */
    fun showNoMoreView() {
        // Load-more is turned off before the footer is added, so the refresh layout stops asking
        // for further pages.
        getRefreshLayout()?.setEnableLoadMore(false)
        synchronized(this) {
            // Inflated with the recycler view as parent for layout params but not attached
            // (false); the addFooterView call below attaches it.
            noMoreView ?: let {
                noMoreView =
                        LayoutInflater.from(context).inflate(R.layout.default_no_more_view, getRecyclerView(), false)
            }
            getRecyclerView()?.addFooterView(noMoreView)
        }
    }

    /**
     * 完成数据请求工作，根据结果更新ui
     */
    fun finishLoading(msg: String, isRefresh: Boolean) {
        // When isDataReady is false, both indicators are left running.
        if (!isDataReady()) return

        if (isRefresh) {
            getRefreshLayout()?.finishRefresh()
        } else {
            getRefreshLayout()?.finishLoadMore()
        }
    }

    fun setDataAndFinish(data: List<List<T>>?, isRefresh: Boolean) {
        if (!isDataReady()) return
        // The subclass handles the data before the indicator stops.
        onDataReceived(data, isRefresh)
        if (isRefresh) {
            getRefreshLayout()?.finishRefresh()
        } else {
            getRefreshLayout()?.finishLoadMore()
        }
    }

    fun addFooterView(view: View?) {
        // Null views are ignored, so callers may pass the lazily inflated footer before it exists.
        if (view != null) {
            getRecyclerView()?.addFooterView(view)
        }
    }

    fun addEmptyView(view: View) {
        getRecyclerView()?.addHeaderView(view)
    }

}
