/*
 * Screen for one resident's special cases and crowd tags, driven by a presenter that it creates
 * lazily with itself as the view. The health record id comes in the arguments bundle built by
 * start and reaches the presenter in onCreate. onViewCreated then sets up the list, the header and
 * the bus events, and fires three queries whose results come back through view callbacks such as
 * showHealthRecord and showSpecialCases. The header in the list holds the resident info view and a
 * box of tag TextViews whose string tag is a numeric tag id. showHealthRecord colours these views
 * and attaches click handlers, which lead to a tips window, to the health record detail screen, or
 * to the presenter's add or delete tag calls.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.annotation.SuppressLint
import android.app.Fragment
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.event.EventResidentHealthRecord
import cn.com.braletor.health.doctor.kt.adapter.SpecialCaseAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.custom.UIResidentHeaderView
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.hp.ScrollHelper
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.SpecialCaseAddWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.ResidentSpecialCasePresenter
import cn.com.braletor.health.doctor.kt.view.ResidentSpecialCaseView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.util.StatusBarCompat
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.view.customize.ShadowLayout

import kotlinx.android.synthetic.main.fragment_resident_special_case_manage.*

/**
 * 居民特殊病例管理
 */
class ResidentSpecialCaseManageFragment : DefaultFragment(),
    ResidentSpecialCaseView, RecyclerViewItemClickListener<SpecialCaseData> {

    // Resident info view inside the list header; it stays null until createHeaderView runs, so
    // showHealthRecord reaches it only through a null-checked let.
    private var headerView: UIResidentHeaderView? = null
    private var crowdTagBox: ViewGroup? = null
    // Built on first access without locking, so it must only be used from the main thread;
    // context!! throws if the fragment is detached when that first access happens.
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        SpecialCaseAdapter(
            context!!
        )
    }
    // First touched in onCreate through loadFromBundle, which creates the presenter with this
    // fragment as its view.
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { ResidentSpecialCasePresenter(this) }
    // Created in onViewCreated and released in onDestroyView, so it lives only as long as the
    // fragment's view.
    private var scrollHelper: ScrollHelper? = null

    // Inflates against recyclerView without attaching, so the list supplies the layout params,
    // then registers the view as the list header.
    private fun createHeaderView(): View {
        val view = LayoutInflater.from(context!!)
            .inflate(
                R.layout.view_header_resident_special_case, recyclerView, false
            )
        recyclerView.addHeaderView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            // Posted so the title bar has been measured; read synchronously, measuredHeight could
            // still be 0 and the header card would sit under the title bar.
            snailTitleBar.post {
                val layoutParams = view.findViewById<ShadowLayout>(R.id.headerTopView).layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = snailTitleBar.measuredHeight
                }
            }
        }
        // These two lookups fill the fields that showHealthRecord later updates; before this call,
        // that method leaves them alone.
        this.headerView = view.findViewById(R.id.headerView)
        this.crowdTagBox = view.findViewById(R.id.crowTagBox)
        return view
    }

    // z is the tag's current checked state, so true deletes the tag and false adds it. The four
    // ids here are handled by a dialog chosen by isCloudPlatform. Example: 32768 on the cloud
    // platform toggles directly inside showFamilyPlanningModifyTips, while off it the tag opens a
    // tips window linking to the record detail.
    private fun onCrowdTagToggled(tag: CrowdTag, z: Boolean) {
        // 计生特殊、流动人口、贫困人口、残疾史 需要修改个人信息档案
        if (tag.tagId == 2048L ||
            tag.tagId == 32768L ||
            tag.tagId == 1024L ||
            tag.tagId == 256L
        ) {
            if (presenter.isCloudPlatform()) {
                showFamilyPlanningModifyTips(tag, z)
            } else {
                showPersonalInfoModifyTips(tag, z)
            }
        } else {
            if (z) {
                presenter.deleteOrdinaryTag(tag.tagId)
            } else {
                presenter.addOrdinaryTag(tag.tagId)
            }
        }
    }

    /**
     * 儿童、老年人群标签按年龄自动计算，只提示不可修改
     */
    private fun showAutoCalculatedTagTips(tag: CrowdTag, z: Boolean) {
        Timber.tag("ResidentSpecialCaseManageFragment").d("onClickCrowdTag: $tag")
        // 32 gets the children message; any other id, which is 64 when called from
        // showHealthRecord, gets the elderly message.
        val tips: String = if (tag.tagId == 32L) {
            "儿童标签系统会根据年龄自动计算，不能手动修改"
        } else {
            "老年人群标签系统会根据年龄自动计算，不能手动修改"
        }
        CommonTipsWindow.create(context!!)
            .setErrorIconVisible(true)
            .setTitle("不可修改提示")
            .setMessage(tips)
            .setSecondaryButton("知道了")
            .showAtDecorView()
    }

    /**
     * 显示手动添加特殊病历 提示框
     */
    private fun showAddSpecialCaseWindow() {
        // Items depend on the resident's gender; picking one opens AddSpecialCaseFragment in add
        // mode (true) with the chosen type and the current record id.
        val items = adapter.buildAddItems(presenter.getGender())
        SpecialCaseAddWindow(items, context!!) {
            AddSpecialCaseFragment.start(context!!, it.type, true, presenter.healthRecordId)
        }.showAtCenter(this.view)
    }

    /**
     * 修改个人信息 提示框
     *
     * @param tag 人群标签
     * @param z 是否选中
     */
    private fun showPersonalInfoModifyTips(tag: CrowdTag, z: Boolean) {
        // On this non-cloud path, 2048 is toggled at once with no dialog; 32768, 256 and 1024 go
        // through the tips window.
        if (tag.tagId == 2048L) {
            if (z) {
                presenter.deleteOrdinaryTag(tag.tagId)
            } else {
                presenter.addOrdinaryTag(tag.tagId)
            }
        } else {
            val title = String.format("%s修改提示", tag.tagName)
            var reason = ""
            if (tag.tagId == 32768L) {
                reason = "流动人口"
            } else if (tag.tagId == 256L) {
                reason = "残疾史"
            } else if (tag.tagId == 1024L) {
                reason = "贫困人口"
            }
            var fieldPath = ""
            if (tag.tagId == 32768L) {
                fieldPath = "personBaseInfo.isFlowing"
            } else if (tag.tagId == 256L) {
                fieldPath = "personBaseInfo.disability"
            } else if (tag.tagId == 1024L) {
                fieldPath = "personBaseInfo.isPoor"
            }

            // Passed to the detail screen together with fieldPath: 256 gives 4, while 32768 and
            // 1024 keep 1.
            var code = 1
            when {
                tag.tagId == 32768L -> {
                    code = 1
                }
                tag.tagId == 256L -> {
                    code = 4
                }
                tag.tagId == 1024L -> {
                    code = 1
                }
            }
            val message = String.format("\"%s\"人群分类需要修改该居民的个人信息档案中的%s", tag.tagName, reason)
            CommonTipsWindow.create(context!!)
                .setErrorIconVisible(true)
                .setTitle(title)
                .setMessage(message)
                .setSecondaryButton("去修改", View.OnClickListener {
                    // Read when the button is clicked rather than when the dialog is built; a null
                    // id is sent as an empty string.
                    val healthRecordId = presenter.healthRecordId
                    ResidentHealthRecordDetailFragment.startWithRecordId(
                        this@ResidentSpecialCaseManageFragment,
                        healthRecordId ?: "",
                        code,
                        fieldPath
                    )
                })
                .setPrimaryButton("取消")
                .showAtDecorView()
        }
    }

    /**
     * 显示 修改计生特殊标签 的提示框
     *
     * @param tag 人群标签
     * @param z 是否选中
     */
    private fun showFamilyPlanningModifyTips(tag: CrowdTag, z: Boolean) {
        val title = String.format("%s修改提示", tag.tagName)
        // Mirror of showPersonalInfoModifyTips: on the cloud platform 32768 toggles directly, and
        // 2048, 256 and 1024 get the tips window with their fieldPath and code.
        if (tag.tagId == 32768L) {
            if (z) {
                presenter.deleteOrdinaryTag(tag.tagId)
            } else {
                presenter.addOrdinaryTag(tag.tagId)
            }
        } else {
            var reason = ""
            if (tag.tagId == 2048L) {
                reason = "计生特殊"
            } else if (tag.tagId == 256L) {
                reason = "残疾史"
            } else if (tag.tagId == 1024L) {
                reason = "贫困人口"
            }
            var fieldPath = ""
            if (tag.tagId == 2048L) {
                fieldPath = "personBaseInfo.isFamilyPlanning"
            } else if (tag.tagId == 256L) {
                fieldPath = "personBaseInfo.disability"
            } else if (tag.tagId == 1024L) {
                fieldPath = "personBaseInfo.isPoor"
            }

            var code = 1
            if (tag.tagId == 2048L) {
                code = 1
            } else if (tag.tagId == 256L) {
                code = 4
            } else if (tag.tagId == 1024L) {
                code = 1
            }
            val message = String.format("\"%s\"人群分类需要修改该居民的个人信息档案中的%s", tag.tagName, reason)
            CommonTipsWindow.create(context!!)
                .setErrorIconVisible(true)
                .setTitle(title)
                .setMessage(message)
                .setSecondaryButton("去修改", View.OnClickListener {
                    val healthRecordId = presenter.healthRecordId
                    ResidentHealthRecordDetailFragment.startWithRecordId(
                        this@ResidentSpecialCaseManageFragment,
                        healthRecordId ?: "",
                        code,
                        fieldPath
                    )

                }).setPrimaryButton("取消")
                .showAtDecorView()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Strictly greater than 21, so on API 21 the status bar keeps its default while the header
        // margin in createHeaderView still applies.
        if (Build.VERSION.SDK_INT > 21) {
            StatusBarCompat.setStatusBarLightMode(activity, true)
            StatusBarCompat.setTranslucentStatusBar(activity)
        }
    }

    override fun clearSearch() {
        showNoBindThirdPartySystemAccountWindow(presenter.doctorInstitutional)
    }

    override fun showSpecialCaseLoading() {
        if (presenter.healthRecord != null) {
            showNoRecordWindow(presenter.healthRecord)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs before onViewCreated, so the presenter holds the bundle from start before the
        // queries fired there.
        presenter.loadFromBundle(arguments)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Not attached to viewGroup here; the fragment manager adds the returned view. A null
        // inflater yields a null view.
        return layoutInflater?.inflate(
            R.layout.fragment_resident_special_case_manage,
            viewGroup,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ties the helper's and the presenter's view work to the view's lifetime, since the
        // fragment can outlive its view.
        scrollHelper?.release()
        presenter.onDestroyView()
    }

    override fun onViewCreated(view: View?, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Pull-to-refresh and load-more are both off; refreshLayout is only used for
        // ListDataHelper to finish and show the result state.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        // Both bus handlers check isAdded because events can arrive while the fragment is
        // detached; a record change reloads only user info, while a tag change also reloads the
        // cases.
        bindRxBus(EventResidentHealthRecord::class.java) {
            if (isAdded) {
                presenter.queryUserInfo()
            }
        }
        bindRxBus(EventCrowTagChange::class.java) {
            if (isAdded) {
                presenter.queryUserInfo()
                presenter.queryResidentSpecialCases()
            }
        }
        // The adapter is set before createHeaderView adds the header, and ScrollHelper is built
        // after it, once the list holds the header.
        adapter.setOnItemClickListener(this)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)
        createHeaderView()
        scrollHelper = ScrollHelper(snailTitleBar, recyclerView)
        addCase.setOnClickListener { showAddSpecialCaseWindow() }
        // Results come back asynchronously through showHealthRecord, showSpecialCases and the
        // other view callbacks, each of which checks isAdded.
        presenter.queryDoctorInstitutional()
        presenter.queryUserInfo()
        presenter.queryResidentSpecialCases()
    }

    override fun showErrorMessage(message: String) {
        if (isAdded) {
            SyncErrorTipsWindow.show(activity, message)
        }
    }

    override fun showEmptySpecialCases() {
        if (isAdded) {
            // Shows the toast, then re-queries so the list reflects the new case data.
            showToast("同步成功")
            presenter.queryResidentSpecialCases()
        }
    }

    override fun showSpecialCases(list: List<SpecialCaseData>?) {
        if (isAdded) {
            // Turns on the adapter's empty display before ListDataHelper finishes the refresh as a
            // DOWN request with the given list.
            adapter.showEmpty = true
            ListDataHelper.finishRefreshShowEmpty(refreshLayout, RequestType.DOWN, list, true, false)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun showHealthRecord(healthRecord: HealthRecord) {
        if (!isAdded) {
            return
        }
        headerView?.let {
            // Display flags are reset before the new record is applied, so state from a previous
            // record does not carry over.
            it.resetDisplayFlags()
            it.setUserInfo(healthRecord)
        }
        crowdTagBox?.let {
            // A null tags map is treated as empty, so every box renders unchecked; the map keys
            // are the checked tag ids.
            val map = healthRecord.tags ?: mutableMapOf()
            val checkedIds = map.keys
            val childCount = it.childCount
            for (i in 0 until childCount) {
                // Each child must be a TextView whose tag is a numeric string; any other child or
                // tag throws on the cast or on toLong.
                val textView = it.getChildAt(i) as TextView
                val tag = textView.tag as String
                val longValue = tag.toLong()
                // 儿童、老年人群标签不可手动修改
                if (longValue == 32L || longValue == 64L) {
                    // Example: with key 64 in tags, the elderly box gets white text on the
                    // unavailable background, and clicking it only shows the tips window.
                    val checked = checkedIds.contains(longValue)
                    if (checked) {
                        textView.setTextColor(Color.parseColor("#FFFFFF"))
                        textView.setBackgroundResource(R.drawable.bg_special_case_unavailable)
                    } else {
                        textView.setTextColor(Color.parseColor("#2A2A2A"))
                        textView.setBackgroundResource(R.drawable.bg_special_case_un_check)
                    }
                    // checked is captured when the view is bound; each showHealthRecord call
                    // replaces the listener, so the captured state follows the latest record.
                    textView.setOnClickListener { showAutoCalculatedTagTips(CrowdTag(longValue), checked) }
                } else {
                    val checked = checkedIds.contains(longValue)
                    if (checked) {
                        textView.setTextColor(Color.parseColor("#FFFFFF"))
                        textView.setBackgroundResource(R.drawable.bg_special_case_checked)
                    } else {
                        textView.setTextColor(Color.parseColor("#2A2A2A"))
                        textView.setBackgroundResource(R.drawable.bg_special_case_un_check)
                    }
                    // Example: a checked 1024 box calls onCrowdTagToggled with z true, which leads
                    // to the tips window rather than a direct delete.
                    textView.setOnClickListener { onCrowdTagToggled(CrowdTag(longValue), checked) }
                }
            }
        }
    }

    // The sync button and the rest of the row share this callback and are told apart by the
    // clicked view's id; a null item is ignored.
    override fun onItemClick(position: Int, item: View, data: SpecialCaseData?) {
        if (data == null) {
            return
        }
        if (item.id == R.id.syncBtn) {
            if (data.isSupport()) {
                presenter.syncSpecialCase(data.id, data.type)
            } else {
                showToast("暂不支持同步${data.title}")
            }
        } else {
            if (data.isSupport()) {
                // false opens the screen in edit mode for the existing case id, unlike the add
                // flow in showAddSpecialCaseWindow.
                AddSpecialCaseFragment.start(context!!, data.type, false, presenter.healthRecordId, data.id)
            } else {
                showToast("暂不支持编辑${data.title}")
            }
        }
    }

    companion object {
        /**
         * Puts the id under extra_health_record_id in the arguments bundle, which onCreate passes
         * to the presenter.
         */
        fun start(fragment: Fragment, healthRecordId: String) {
            val bundle = Bundle()
            bundle.putString("extra_health_record_id", healthRecordId)
            startFragment(fragment, ResidentSpecialCaseManageFragment::class.java, bundle)
        }
    }
}
