/*
 * Shows one resident's home page: a header filled from their health record, and a list of service
 * packages (Spkg), each row with a service button and a sign button. In onCreate the presenter
 * reads the fragment arguments. In onViewCreated the fragment subscribes to offline-mode changes
 * and bus events, wires the header click handlers, builds the scroll helper and asks the presenter
 * to query the resident. Results come back through the ResidentHomeView callbacks showHealthRecord
 * and showSpkgList. Bus events and mode changes re-run the query, and every callback checks
 * isAdded, so results that arrive after the fragment is detached are dropped.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.app.Fragment
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventChangeHealthEducation
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.event.EventDeleteServiceRecord
import cn.com.braletor.health.doctor.event.EventResidentHealthRecord
import cn.com.braletor.health.doctor.event.EventServiceDataChange
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ScrollHelper
import cn.com.braletor.health.doctor.kt.popwindow.GoToServiceWindow
import cn.com.braletor.health.doctor.kt.presenter.ResidentHomePresenter
import cn.com.braletor.health.doctor.kt.view.ResidentHomeView
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.usecase.msg.chat.ChatActivity
import cn.com.braletor.health.doctor.usecase.resident.health_data.HealthDataActivity
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.StatusBarCompat
import cn.com.braletor.health.doctor.util.isNotEmptyString
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton
import kotlinx.android.synthetic.main.framgent_redident_home.*

class ResidentHomePageFragment : DefaultFragment(), ResidentHomeView, OfflineModeChangeListener {

    companion object {
        /**
         * Does nothing for a null or empty id; otherwise the id goes in under
         * "extra_health_record_id", the same key used when opening HealthDataActivity below.
         */
        fun launchFromFragment(fragment: Fragment, recordId: String?) {
            if (recordId.isNullOrEmpty()) {
                return
            }
            val bundle = Bundle().apply { putString("extra_health_record_id", recordId) }
            startFragment(fragment, ResidentHomePageFragment::class.java, bundle)
        }

        /**
         * Same as launchFromFragment, but starts the page from a Context instead of a hosting
         * fragment.
         */
        fun launchFromContext(context: Context, recordId: String?) {
            if (recordId.isNullOrEmpty()) {
                return
            }
            val bundle = Bundle().apply { putString("extra_health_record_id", recordId) }
            startFragment(context, ResidentHomePageFragment::class.java, bundle)
        }
    }

    // Lazy, so the presenter is first built in onCreate when parseArguments runs, and is kept
    // across view recreation.
    private val presenter: ResidentHomePresenter by lazy { ResidentHomePresenter(this) }

    // Exists only between onViewCreated and onDestroyView, so it is nulled after release.
    private var scrollHelper: ScrollHelper? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Strictly greater than 21, so API 21 itself keeps the default status bar.
        if (Build.VERSION.SDK_INT > 21) {
            StatusBarCompat.setStatusBarTextMode(activity, true)
            StatusBarCompat.applyTranslucent(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are parsed before any view exists, so the record id is ready when
        // queryResident runs in onViewCreated.
        presenter.parseArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.framgent_redident_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the addListener in registerRxBus, which runs once per view, so each view adds
        // exactly one listener and removes it.
        OfflineModeManager.removeListener(this)
        scrollHelper?.release()
        scrollHelper = null
        presenter.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscriptions and handlers are set up before the first query, so events raised while the
        // query runs are not missed.
        registerRxBus()
        bindHeaderListeners()
        scrollHelper = ScrollHelper(snailTitleBar, scrollView)

        presenter.queryResident()
    }

    fun registerRxBus() {
        OfflineModeManager.addListener(this)
        // Crowd tag and health record events query with false, while sign, education, service data
        // and service record events query with true.
        bindRxBus(EventCrowTagChange::class.java) { if (isAdded) presenter.queryResident(false) }
        bindRxBus(EventResidentHealthRecord::class.java) { if (isAdded) presenter.queryResident(false) }
        bindRxBus(EventSignChange::class.java) { if (isAdded) presenter.queryResident(true) }
        bindRxBus(EventChangeHealthEducation::class.java) { if (isAdded) presenter.queryResident(true) }
        bindRxBus(EventServiceDataChange::class.java) { if (isAdded) presenter.queryResident(true) }
        bindRxBus(EventDeleteServiceRecord::class.java) { if (isAdded) presenter.queryResident(true) }
    }

    private fun bindHeaderListeners() {
        // Posting defers the work until after layout, when the title bar's measuredHeight is
        // known. The header's top margin is then set to that height so it starts below the bar.
        // This happens only on Lollipop and up, and only when the params support margins.
        snailTitleBar.post {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val headerBox = headerTopView
                val layoutParams = headerBox.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = snailTitleBar.measuredHeight
                    headerBox.layoutParams = layoutParams
                }
            }
        }

        residentHeader.setChatClickListener(View.OnClickListener {
            // Each gated action runs only when judgeOfflineMode() returns true. Chat is also
            // skipped when there is no userId.
            if (judgeOfflineMode()) {
                presenter.userId?.let { ChatActivity.start(context!!, it) }
            }
        })
        // Calling is not gated by judgeOfflineMode. It needs a phone number and a host that is a
        // BaseActivity, and does nothing silently otherwise.
        residentHeader.setCallClickListener(View.OnClickListener {
            val phoneNumber = presenter.phoneNumber
            phoneNumber?.let {
                if (activity is BaseActivity) {
                    (activity as BaseActivity).callPhone(it)
                }
            }
        })
        residentHeader.setProjectAndCrowdManagement(View.OnClickListener {
            if (judgeOfflineMode()) {
                // A missing record id is passed on as an empty string, not blocked.
                ResidentSpecialCaseManageFragment.start(this@ResidentHomePageFragment, presenter.recordId ?: "")
            }
        })
        residentHeader.setIconClickListener(View.OnClickListener {
            val imageUrl = presenter.profilePhoto
            // The photo preview needs both a non-empty URL and a passing offline check.
            if (isNotEmptyString(imageUrl)) {
                if (judgeOfflineMode()) {
                    BigImagePreviewActivity.startPreview(context, imageUrl)
                }
            }
        })
        toHealthRecord.setOnClickListener {
            if (judgeOfflineMode()) {
                ResidentHealthRecordDetailFragment.startWithRecordId(this, presenter.recordId ?: "")
            }
        }
        toHealthData.setOnClickListener {
            // Unlike the health record detail, which accepts "", health data requires a non-empty
            // record id.
            if (judgeOfflineMode() && !TextUtils.isEmpty(presenter.recordId)) {
                val bundle = Bundle().apply {
                    putString("extra_health_record_id", presenter.recordId)
                }
                ActivityNavigator.startActivity(mActivity, HealthDataActivity::class.java, bundle)
            }
        }
    }

    /**
     * 打开签约（详情）
     */
    private fun openSignPage(spkg: Spkg) {
        // A signed package opens the sign detail by its signId. An unsigned one opens the sign
        // page, but only when a record id exists.
        if (spkg.isSign) {
            SignRecordDetailFragment.start(context!!, spkg.signId, presenter.recordId)
        } else {
            presenter.recordId?.let { ResidentSignFragment.start(context!!, it) }
        }
    }

    /**
     * 点击去服务按钮
     */
    private fun showServiceItemWindow(spkg: Spkg) {
        // A null result from splitServiceItems means no window is shown. Otherwise the pair is the
        // left and right item lists for the popup.
        presenter.splitServiceItems(spkg)?.let { (pairLeftList, pairRightList) ->
            val serviceWindow = GoToServiceWindow(pairLeftList, pairRightList, context!!) call@{ serviceType ->
                if (serviceType == 102L && !judgeOfflineMode()) {
                    // Only service type 102 is gated by the offline check; every other type opens
                    // the service record page directly.
                    return@call
                }
                presenter.recordId?.let { recordId ->
                    ResidentServiceRecordFragment.launch(this, recordId, spkg.id, serviceType)
                }
            }
            // Centered over the fragment's root view.
            serviceWindow.showAtCenter(view)
        }
    }

    private fun renderSpkgList(spkgs: List<Spkg>) {
        // The list is rebuilt from scratch on every result, so repeated queries replace the rows
        // instead of appending to them.
        spkgBox.removeAllViews()
        for (spkg in spkgs) {
            addSpkgView(spkg)
        }
    }

    private fun addSpkgView(spkg: Spkg) {
        val spkgView = LayoutInflater.from(context).inflate(R.layout.view_resident_home_spkg, spkgBox, false)
        spkgBox.addView(spkgView)
        // Each row keeps its Spkg as its view tag.
        spkgView.tag = spkg

        val iconIv = spkgView.findViewById<ImageView>(R.id.spkgIconIv)
        ImageLoadUtil.loadSpkgIcon(iconIv, spkg.icon)
        val describeTv = spkgView.findViewById<TextView>(R.id.spkgDescribeTv)
        spkgView.findViewById<TextView>(R.id.spkgNameTv).text = spkg.title
        spkgView.findViewById<Button>(R.id.goService).setOnClickListener { showServiceItemWindow(spkg) }
        val goSignBtn = spkgView.findViewById<UIRoundButton>(R.id.goSign)
        // In offline mode the sign button is hidden, though its click listener is still attached
        // below. Online, a signed package gets an outlined, light-filled "签约详情" button. An
        // unsigned one shows "去签约" with white text on the button's default background.
        if (OfflineModeManager.isOfflineMode()) {
            goSignBtn.visibility = View.GONE
        } else {
            if (spkg.isSign) {
                goSignBtn.setStrokeData(getDimensionPixelOffset(R.dimen.dimen_value_1dp), getColorStateList(R.color.color_redident_sign))
                goSignBtn.setBackgroundColor(Color.parseColor("#E8FFEC"))
                goSignBtn.text = "签约详情"
                goSignBtn.setTextColor(Color.parseColor("#57BE6A"))
            } else {
                goSignBtn.text = "去签约"
                goSignBtn.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
        goSignBtn.setOnClickListener { openSignPage(spkg) }
        // VISIBLE is set explicitly when there is a description, so the row does not depend on the
        // layout's default visibility.
        if (TextUtils.isEmpty(spkg.description)) {
            describeTv.visibility = View.GONE
        } else {
            describeTv.visibility = View.VISIBLE
            describeTv.text = spkg.description
        }
    }

    // The mode value is ignored; any change re-queries, so the sign buttons and offline checks
    // reflect the new mode.
    override fun onModeChanged(mode: Int) {
        if (isAdded) {
            presenter.queryResident()
        }
    }

    override fun showSpkgList(spkgs: List<Spkg>) {
        if (isAdded) {
            renderSpkgList(spkgs)
        }
    }

    override fun showHealthRecord(record: HealthRecord) {
        if (isAdded) {
            // On every record these flags are reset: the edit-crowd and action views are shown and
            // the sign status is hidden. Then the record is passed to the header.
            residentHeader.showEditCrowd = true
            residentHeader.showActionView = true
            residentHeader.showSignStatus = false
            residentHeader.setUserInfo(record)
        }
    }
}
