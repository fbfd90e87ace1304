/*
 * Lets the user search for a doctor in a bottom popup and hands the picked PhisDoctor to block.
 * The window acts as the view of SearchDoctorPresenter: text from the search bar goes to
 * presenter.search, and results come back through showDoctorList into the adapter. The first
 * search, with a null query, runs in onShowAnimationEnd, and dismiss detaches the presenter.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.SearchDoctorAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.presenter.SearchDoctorPresenter
import cn.com.braletor.health.doctor.kt.view.SearchDoctorView
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.view.SearchBar2
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar
import smart.SnailsRefreshLayout

class SearchDoctorWindow(context: Context, val block: (PhisDoctor) -> Unit) : BottomAnimWindow(context), SearchDoctorView, RecyclerViewItemClickListener<PhisDoctor> {
    /**
     * Results that arrive after the window has closed are dropped. showEmpty is switched on before
     * the list, which may be null, is handed to ListDataHelper with RequestType.DOWN.
     */
    override fun showDoctorList(list: List<PhisDoctor>?) {
        if (isShowing) {
            adapter.run {
                showEmpty = true
                ListDataHelper.updateAdapterData(this, RequestType.DOWN, list)
            }
        }
    }

    override fun getContext(): Context {
        // Taken from the inflated content, so it only works while containerView is non-null.
        return containerView!!.context
    }

    /**
     * These initializers run in declaration order before the init block below, so the views are
     * already looked up when init wires them.
     */
    private val backgroundView: View = findViewById<View>(R.id.backgroundView)
    private val contentPlanView: View = findViewById<View>(R.id.contentPlanView)
    private val searchBar: SearchBar2 = findViewById<SearchBar2>(R.id.search_bar)
    private val recyclerView: MyRecyclerView = findViewById<MyRecyclerView>(R.id.mRecyclerView)
    private val closeButton: ImageView = findViewById<ImageView>(R.id.closeBtn)
    private val presenter: SearchDoctorPresenter = SearchDoctorPresenter()
    private val adapter = SearchDoctorAdapter(context)
    private val refreshLayout: SnailsRefreshLayout = findViewById<SnailsRefreshLayout>(R.id.refreshLayout)

    init {

        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING

        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter

        // Registers this window as the presenter's view; dismiss undoes this through
        // onDestroyView.
        presenter.addView(this)

        refreshLayout.applyDefaults()

        searchBar.setListener(object : MySearchToolbar.OnSearchListener {
            override fun onSearch(str: String) {
                presenter.search(str)
            }
        })

        getBackgroundView().setOnClickListener {
            dismiss()
        }

        closeButton.setOnClickListener {
            dismiss()
        }

        initView(context)
    }

    /**
     * The loading, sync and toast callbacks of SearchDoctorView are accepted and ignored in this
     * window.
     */
    override fun dismissSyncDialog() {
    }

    override fun closeLoading() {
    }

    override fun getBackgroundView(): View {
        return backgroundView
    }

    override fun getPanelView(): View {
        return contentPlanView
    }

    /**
     * Reports the window as closed whenever it is not showing.
     */
    override fun isClosed(): Boolean {
        return !isShowing
    }

    override fun showToast(msgResId: Int) {
    }

    override fun showToast(msg: String?) {
    }

    override fun showSyncDialog() {
    }

    override fun showSyncErrorMsg(tYPE: Int, msg: String?) {
    }

    override fun showLoading() {
    }

    /**
     * A null item still closes the window but does not call block.
     */
    override fun onItemClick(position: Int, item: View, t: PhisDoctor?) {
        t?.let {
            block(it)
        }
        dismiss()
    }

    /**
     * Loads the initial list, with a null query, only after the panel has finished sliding in.
     */
    override fun onShowAnimationEnd() {
        presenter.search(null)
    }

    /**
     * The presenter is detached on every dismiss, after the base class has handled the close.
     */
    override fun dismiss() {
        super.dismiss()
        presenter.onDestroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_search_doctor
    }
}
