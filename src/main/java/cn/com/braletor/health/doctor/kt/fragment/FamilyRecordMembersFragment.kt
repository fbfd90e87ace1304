/*
 * Shows one family's members in a pull-to-refresh list and routes row taps to relationship
 * editing, adding a member or the resident's home page. The family id comes from the fragment
 * arguments in onCreate, and every query is skipped while it is null or empty. Loads go through
 * FamilyRecordMembersPresenter, which calls back updateMemberCount with the server total, then
 * onMembersLoaded with the page, or stopRefreshing on failure. The parent FamilyRecordEditFragment
 * supplies the family record for the add-member check and receives the count for its title bar.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.event.EventResidentHealthRecord
import cn.com.braletor.health.doctor.kt.adapter.FamilyMemberAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.SelectItemWindow2
import cn.com.braletor.health.doctor.kt.popwindow.SelectedListener
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember
import cn.com.braletor.health.doctor.util.HtmlUtils

import kotlinx.android.synthetic.main.fragment_family_members.*

import smart.api.RefreshLayout
import smart.listener.OnRefreshLoadMoreListener

class FamilyRecordMembersFragment : DefaultFragment(), RecyclerViewItemClickListener<FamilyMember> {

    private val presenter by lazy { FamilyRecordMembersPresenter(this) }
    /**
     * Besides the rows, the adapter keeps memberCount, which updateMemberCount sets and
     * onAddMemberClick compares with the family's limit.
     */
    private val adapter by lazy { FamilyMemberAdapter(context!!) }

    var familyId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here; the initial load and refreshMembers rely on it, so a missing argument
        // leaves the list empty.
        familyId = arguments?.getString("familyId")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_family_members, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEventBus()
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter
        // When familyId is empty the indicator is closed right away, because the presenter then
        // returns without a request and no callback would end it.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (familyId.isNullOrEmpty()) {
                    refreshLayout.finishRefresh()
                }
                presenter.queryFamilyMembers(familyId, RequestType.DOWN, false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (familyId.isNullOrEmpty()) {
                    refreshLayout.finishLoadMore()
                }
                presenter.queryFamilyMembers(familyId, RequestType.UP, false)
            }
        })
        // The first page loads once when the view is created; later reloads come from
        // pull-to-refresh or the bus events below.
        if (!TextUtils.isEmpty(familyId)) {
            presenter.queryFamilyMembers(familyId, RequestType.DOWN, false)
        }
    }

    private fun bindEventBus() {
        bindRxBus(EventCrowTagChange::class.java) {
            // isAdded keeps events that arrive after the fragment is detached from touching its
            // views and parent.
            if (isAdded) refreshMembers()
        }
        bindRxBus(EventResidentHealthRecord::class.java) {
            if (isAdded) refreshMembers()
        }
    }

    /**
     * 和户主关系选择器
     */
    private fun showRelationshipSelector(item: FamilyMember?) {
        item?.let {
            // The row position is taken now so the same row can be redrawn once the server
            // confirms the change.
            val position = adapter.items.indexOf(item)
            // The option list resource depends on whether the account is on the cloud platform.
            val selectItemWindow = SelectItemWindow2(if (Account.getInstance().isCloudPlatform) R.string.relationship_cloudPlatform else R.string.relationship, context!!, object : SelectedListener {
                override fun onSelected(data: SelectorData) {

                    // The item's fields change only in the success callback, so a failed request
                    // leaves the row showing the old relationship.
                    presenter.changeRelationship(item.residentHealthRecordId, item.familyId, data.keyAlias) {
                        item.householderRelationship = data.keyAlias
                        item.relationshipString = data.valueAlias
                        adapter.notifyItemChanged(position)
                        showToast("修改成功")
                    }
                }

            })
            selectItemWindow.showAtCenter(view)
        }
    }

    /**
     * 点击添加家庭成员
     */
    private fun onAddMemberClick() {
        this@FamilyRecordMembersFragment.parentFragment?.let {
            if (it is FamilyRecordEditFragment) {
                it.getRecord()?.let {
                    val max = it.maxMemberCount
                    // memberCount is the server total from updateMemberCount; e.g. with
                    // maxMemberCount 10 and 10 members the full-family dialog shows instead of
                    // opening the member form.
                    if (adapter.memberCount >= max) {
                        CommonTipsWindow.create(context!!)
                                .setErrorIconVisible(true)
                                .setTitle("该家庭已满员")
                                .setMessage("请新建或选择其他家庭")
                                .setPrimaryButton("确定")
                                .showAtDecorView()
                    } else {
                        ResidentHealthRecordDetailFragment.startFromFamilyRecord(this, it)
                    }
                }
            }
        }
    }

    @Suppress("RemoveRedundantQualifierName")
    override fun onItemClick(position: Int, item: View, data: FamilyMember?) {
        // Dispatch is by the id of the tapped child view; any other view in a row opens that
        // resident's home page, and a null item does nothing.
        when (item.id) {
            R.id.relationshipLL -> {
                //和户主关系选择
                showRelationshipSelector(data)
            }
            R.id.addFamilyMember, R.id.addMembers -> {
                //添加家庭成员
                onAddMemberClick()
            }
            else -> {
                data?.let {
                    ResidentHomePageFragment.launchFromFragment(this, it.residentHealthRecordId)
                }
            }
        }
    }

    fun updateMemberCount(count: Int) {
        // Called from the presenter's response stream, so it returns early once the fragment is no
        // longer added.
        if (!isAdded) return
        adapter.memberCount = count
        // At 99 or more a red-highlighted banner appears, e.g. 99 yields a message that the family
        // has 99 members and is full.
        if (count >= 99) {
            tipsBox.visibility = View.VISIBLE
            tipsTv.text = HtmlUtils.toSpanned(String.format("该家庭已有<font color=\"#FB2B2B\">%s</font>个家庭成员，已满员，不能再添加成员", count))
        } else {
            tipsBox.visibility = View.GONE
        }
        (this@FamilyRecordMembersFragment.parentFragment as? FamilyRecordEditFragment)?.updateTitleBar(count)
    }

    /**
     * Only a refresh (DOWN) result gets the placeholder, so load-more pages are added unchanged;
     * the placeholder goes into the caller's list itself and carries noHeadOfHousehold = true to
     * mark it as not a real member.
     */
    fun onMembersLoaded(list: MutableList<FamilyMember>?, requestType: RequestType, loadMoreEnabled: Boolean) {
        var ls = list
        // 首项不是户主时，在列表头部插入“无户主”占位项
        if (!list.isNullOrEmpty() && requestType == RequestType.DOWN && !list[0].isHouseholderRelationship()) {
            ls = list
            ls.add(0, FamilyMember().apply {
                name = "无户主"
                noHeadOfHousehold = true
            })
        }
        ListDataHelper.updateAdapterData(adapter, requestType, ls)

        // The indicator matching the request is closed, and load-more is enabled only when the
        // presenter saw a full page.
        if (requestType == RequestType.DOWN) {
            refreshLayout.finishRefreshAndSetEnableLoadMore(loadMoreEnabled)
        } else {
            refreshLayout.finishLoadMoreAndSetEnableLoadMore(loadMoreEnabled)
        }
    }

    fun refreshMembers() {
        if (!TextUtils.isEmpty(familyId)) {
            presenter.queryFamilyMembers(familyId, RequestType.DOWN, false)
        }
    }

    /**
     * Failure path: the indicator is closed and load-more is left enabled so the user can try
     * again.
     */
    fun stopRefreshing(requestType: RequestType) {
        if (requestType == RequestType.DOWN) {
            refreshLayout.finishRefreshAndSetEnableLoadMore(true)
        } else {
            refreshLayout.finishLoadMoreAndSetEnableLoadMore(true)
        }
    }

}
