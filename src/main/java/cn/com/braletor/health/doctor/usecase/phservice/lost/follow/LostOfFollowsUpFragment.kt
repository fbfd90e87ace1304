/*
 * Shows a resident's lost-follow-up records and acts as the view side of LostFollowsPresenter.
 * User actions go to the presenter: pull to refresh, load more, per-row sync, the sync-all menu
 * item, the add button and row taps. Results come back through the LostOfFollowupsView callbacks.
 * The presenter and adapter are created in onCreate and so outlive the view, while views are
 * looked up and wired in onViewInit, which ends by calling presenter.initData(). showFollowUps
 * replaces the list after a refresh, appendFollowUps adds a page, and an EventLostFollowChange
 * triggers a refresh while the fragment is added.
 */
package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.bo.Contacts
import cn.com.braletor.health.doctor.event.EventLostFollowChange
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp
import cn.com.braletor.health.doctor.view.customize.MixedColorText
import cn.com.braletor.health.doctor.view.customize.MixedColorsTextViw
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView
import io.reactivex.functions.Consumer
import smart.SnailsRefreshLayout
import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

/**
 * 已失访 - 失访随访
 *
 */
class LostOfFollowsUpFragment : SimpleFragment(), LostOfFollowupsView {

    lateinit var residentHeaderView: ResidentHeaderView
    lateinit var mToolbar: Toolbar
    lateinit var recyclerView: MyRecyclerView
    lateinit var serviceCountTv: MixedColorsTextViw

    lateinit var addBtn: Button

    lateinit var refreshLayout: SnailsRefreshLayout

    /**
     * Created in onCreate from the fragment arguments; its health record id and spkg item id are
     * forwarded to every detail screen opened from here.
     */
    lateinit var presenter: LostFollowsPresenter

    lateinit var adapter: LostOfFollowsAdapter

    override fun onCreateLayoutRes(): Int {
        return R.layout.fragment_lost_followup
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun closeLoading() {
        super.closeLoading()
    }

    /**
     * initArguments runs before any code reads the presenter's ids. Because the presenter and
     * adapter are built here, they survive view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = LostFollowsPresenter()
        presenter.initArguments(arguments)

        adapter = LostOfFollowsAdapter(this)
        // Keeps the empty placeholder hidden until showFollowUps turns it back on with the first
        // full result.
        adapter.showEmpty = false
    }

    override fun onViewInit(view: View) {
        // The view is registered before initData at the end of this method, so presenter callbacks
        // reach this fragment.
        presenter.addView(this)

        bindEvent(EventLostFollowChange::class.java, object : Consumer<EventLostFollowChange> {
            override fun accept(change: EventLostFollowChange) {
                // Refreshes only while the fragment is attached; events arriving while detached
                // are ignored.
                if (isAdded) {
                    presenter.refresh(false)
                }
            }
        })

        adapter.setOnItemClickListener(object : RecyclerViewItemClickListener<ApiLostOfFollowUp> {
            override fun onItemClick(position: Int, item: View, data: ApiLostOfFollowUp?) {
                val bundle = Bundle()
                bundle.putString("extra_health_record_id", presenter.getHealthRecordId())
                bundle.putLong("extra_spkg_item_id", presenter.getSpkgItemId())
                // A null row sends 0L as the id; the key must stay exactly as written for the
                // detail screen to read it.
                bundle.putLong("lost_0f_followup_id", data?.id ?: 0L)
                startFragment(this@LostOfFollowsUpFragment, LostOfFollowDetailFragment::class.java, bundle)
            }
        })

        // Rows whose id is null are ignored. This is set before the adapter is attached below, so
        // every holder the adapter creates receives it.
        adapter.syncClickListener = object : SyncClickListener {
            override fun onSyncClick(date: ApiLostOfFollowUp) {
                date.id?.let {
                    presenter.syncItem(it)
                }
            }
        }

        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = adapter

        residentHeaderView = view.findViewById(R.id.residentHeaderView)
        mToolbar = view.findViewById(R.id.mToolbar)
        serviceCountTv = view.findViewById(R.id.serviceCountTv)

        refreshLayout = view.findViewById(R.id.refreshLayout)
        addBtn = view.findViewById(R.id.addBtn)

        // Both gestures start enabled; after each page, finishRefreshAndSetEnableLoadMore and
        // finishLoadMoreAndSetEnableLoadMore decide from hasMore whether load-more stays on.
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }

        })

        // Runs after every lateinit view is assigned, because callbacks such as showFollowUps and
        // showLostCount use refreshLayout, adapter and serviceCountTv.
        presenter.initData()

        // Sends the same bundle as a row tap but without lost_0f_followup_id.
        addBtn.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("extra_health_record_id", presenter.getHealthRecordId())
            bundle.putLong("extra_spkg_item_id", presenter.getSpkgItemId())
            startFragment(this, LostOfFollowDetailFragment::class.java, bundle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds one always-visible action that asks the presenter to sync all records; returning
        // true marks the click as handled.
        menu?.add("从基卫同步")?.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                presenter.syncAll()
                return true
            }
        })?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is told only after the base class has torn down the view.
        presenter.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds one line from five coloured pieces, with the two counts in the accent colour; for
     * example, totalCount 5 and yearCount 2 put 5 and 2 in the accent colour between the grey text
     * pieces.
     */
    override fun showLostCount(totalCount: Int, yearCount: Int) {
        serviceCountTv.setText(MixedColorText("共失访 ", Color.parseColor("#464646")),
                MixedColorText(totalCount.toString(), Color.parseColor("#228EFF")),
                MixedColorText(" 次，今年 ", Color.parseColor("#464646")),
                MixedColorText(yearCount.toString(), Color.parseColor("#228EFF")),
                MixedColorText(" 次", Color.parseColor("#464646")))
    }

    /**
     * Always ends the load-more animation and keeps load-more enabled only when hasMore is true; a
     * null or empty page changes nothing else.
     */
    override fun appendFollowUps(list: MutableList<ApiLostOfFollowUp>?, hasMore: Boolean) {
        refreshLayout.finishLoadMoreAndSetEnableLoadMore(hasMore)
        if (!isEmpty(list)) {
            appendItems(list!!)
        }
    }


    /**
     * Tags and status are passed as null when the contact has no health record.
     */
    override fun showContacts(contacts: Contacts) {
        residentHeaderView.setResidentInfoWithStatus(contacts.getAvatar(), contacts.getName(), contacts.getGender(),
                contacts.getBirthday(), contacts.getPhone(), contacts.getAddress(), contacts.getIdCardNo(),
                contacts.getHealthRecord()?.getTags()?.values, contacts.getHealthRecord()?.getStatus())
    }

    override fun showTitle(title: String) {
        mToolbar.title = title
    }

    /**
     * Replaces the whole list; because showEmpty is now on, an empty or null result shows the
     * placeholder, and notifyDataSetChanged redraws after the clear and add.
     */
    override fun showFollowUps(list: MutableList<ApiLostOfFollowUp>?, hasMore: Boolean) {
        adapter.showEmpty = true
        refreshLayout.finishRefreshAndSetEnableLoadMore(hasMore)

        adapter.clear()
        if (!isEmpty(list)) {
            adapter.addList(list!!)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The item count before adding is the first inserted index; with 10 rows and a page of 5, this
     * notifies positions 10 through 14.
     */
    private fun appendItems(list: MutableList<ApiLostOfFollowUp>) {
        if (isEmpty(list)) return
        val i = adapter.itemCount

        adapter.addList(list)
        adapter.notifyItemRangeInserted(i, list.size)
    }
}
