/*
 * Shows the detail of one signing contract for a resident and lets the doctor renew or rescind it.
 * A lazily built presenter reads its ids from the fragment arguments in onCreate, then
 * onViewCreated starts the user-info and contract-detail queries. Results come back through
 * showHealthRecordDetail, showSignRecordDetail and showDetailEmpty, and each of these checks
 * isAdded before touching views. A sign-change bus event reloads the detail under a new contract
 * id. A ScrollHelper links the title bar to the scroll view from onViewCreated until
 * onDestroyView.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ScrollHelper
import cn.com.braletor.health.doctor.kt.popwindow.RescindSignRecordWindow
import cn.com.braletor.health.doctor.kt.presenter.SingRecordDetailPresenter
import cn.com.braletor.health.doctor.kt.view.SingRecordDetailView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecordDetail
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.SpkgWork
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.isEmptyText

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragement_sing_record_detail.*

class SignRecordDetailFragment : DefaultFragment(), SingRecordDetailView {

    // NONE skips locking, so the presenter must be created on a single thread; its first use is in
    // onCreate on the main thread.
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) { SingRecordDetailPresenter(this) }
    private val presenter by presenterLazy

    // Exists only while the view does: it is built in onViewCreated and released and cleared in
    // onDestroyView so it never holds destroyed views.
    private var scrollHelper: ScrollHelper? = null

    // The empty-detail callback is treated as the end of a rescind: it shows a success toast and
    // closes the page, and does nothing once the fragment is detached.
    override fun showDetailEmpty() {
        if(isAdded) {
            showToast("解约成功")
            finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Resize mode makes the window shrink for the soft keyboard instead of letting the
        // keyboard cover the lower content.
        setInputSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, because both queries started there depend on the ids that
        // start() put into the bundle.
        presenter.loadArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is nullable in this signature; a null inflater gives a null view.
        return inflater?.inflate(R.layout.fragement_sing_record_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scrollHelper?.release()
        scrollHelper = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindRxBus(EventSignChange::class.java, {
            if(isAdded) {
                // Elvis binds tighter than the comparison, so a null signId becomes -1 and fails
                // the check; only a positive id switches the presenter to that contract and
                // reloads.
                if(it.signId ?: -1L > 0) {
                    presenter.contractId = it.signId
                    presenter.querySignRecordDetail()
                }
            }
        })

        scrollHelper = ScrollHelper(snailTitleBar, scrollView)

        // Push the content below the title bar once it has been measured
        snailTitleBar.post {
            // The posted runnable can run after the fragment is detached, so it re-checks isAdded
            // before touching views.
            if(isAdded) {
                var params = topView?.layoutParams
                if(params is ViewGroup.MarginLayoutParams) {
                    // measuredHeight is known here because post runs after layout; other
                    // layout-param types are written back unchanged.
                    params.topMargin = snailTitleBar.measuredHeight
                }
                topView.layoutParams = params
            }
        }

        // The two queries run independently, and each result arrives through its own view
        // callback.
        presenter.queryUserInfo()

        presenter.querySignRecordDetail()

        // Nothing happens until a detail has loaded; a missing health-record id is passed on as an
        // empty string.
        signBtn.setOnClickListener {
            val detail = presenter.signRecordDetail
            if(detail != null) {
                ResidentSignFragment.startWithDetail(context!!, presenter.healthRecordId ?: "", detail)
            }
        }

        rescind.setOnClickListener {
            // Whatever value the window reports is handed straight to the presenter's rescind
            // request.
            RescindSignRecordWindow(context!!) { presenter.rescindSignRecord(it) }.showAtCenter(this@SignRecordDetailFragment.view)
        }
    }

    override fun showSignRecordDetail(detail: ApiSignRecordDetail?) {
        if (isAdded && detail != null) {
            // The guardian section is hidden only when both phone and relationship are empty; one
            // of them is enough to show it.
            if (!(detail.contactPhone.isEmptyText() && detail.contactRelationshipStr.isEmptyText())) {
                guardianInformationTitleTv.visibility = View.VISIBLE
                guardianInformation.visibility = View.VISIBLE

                guardianPhoneNum.setValue(detail.contactPhone)

                relationship.setValue(detail.contactRelationshipStr)
            } else {
                guardianInformationTitleTv.visibility = View.GONE

                guardianInformation.visibility = View.GONE
            }

            ImageLoadUtil.loadSpkgIcon(spkgIconIv, detail.spkg?.icon)

            spkgNameTv.text = detail.spkg?.title

            // The price line never reads the detail: it always shows the same fixed text inside a
            // coloured font tag.
            val priceString = String.format("价格：<font color=\"#FF3A21\">%s</font>", "免费")
            spkgDescribeTv.text = HtmlUtils.toSpanned(priceString)

            // Old rows are cleared first, so a reload after a sign-change event does not duplicate
            // service items.
            serviceItemBox.removeAllViews()
            // The resident is copied into a fresh record used only for the age check in
            // addServiceItem; with no signResident, a default record is checked.
            val healthRecord = HealthRecord()
            detail.signResident?.cloneTo(healthRecord)
            detail.contractsItem?.forEach { addServiceItem(it, healthRecord) }

            detail.signTeam?.also {
                setTeamInfo(TeamInfo(it))
            }

            // The image is shown only for a non-empty URL, and tapping it opens the full-size
            // preview.
            if (TextUtils.isEmpty(detail.signingCertificateUrl)) {
                signingCertificateUrlIv.visibility = View.GONE
            } else {
                detail.signingCertificateUrl?.also { url ->
                    signingCertificateUrlIv.visibility = View.VISIBLE
                    ImageLoadUtil.loadImageCenterCrop(signingCertificateUrlIv, url)
                    signingCertificateUrlIv.setOnClickListener {
                        BigImagePreviewActivity.startPreview(context, url)
                    }
                }
            }
            // The signature image follows the same rule: hidden without a URL, otherwise loaded
            // and tappable for preview.
            if (TextUtils.isEmpty(detail.autographUrl)) {
                autographUrlIv.visibility = View.GONE
            } else {
                detail.autographUrl?.also { url ->
                    autographUrlIv.visibility = View.VISIBLE
                    ImageLoadUtil.loadImageCenterCrop(autographUrlIv, url)
                    autographUrlIv.setOnClickListener {
                        BigImagePreviewActivity.startPreview(context, url)
                    }
                }
            }

            val now = TimeDate.now()
            val start = TimeDate.parse(detail.serviceStartTime)
            val end = TimeDate.parse(detail.serviceEndTime)
            val timeString = "${start.format("yyyy年MM月dd日")}~${end.format("yyyy年MM月dd日")}"
            timeTv.text = timeString
            // For a future end date, daysAgo is negative and is flipped. Example: ending in 10
            // days gives days = 10, which is at most 30, so the countdown and renew label show. An
            // end more than 30 days ahead shows the re-sign label, and a past end shows the
            // sign-again label.
            if (end >= now) {
                val days = -end.daysAgo

                if (days <= 30) {
                    countDownTv.text = String.format("%s天后过期", days)
                    signBtn.setText("续约")
                    signBtn.setBackgroundColor(Color.parseColor("#57BE6A"))
                } else {
                    countDownTv.text = ""
                    signBtn.setText("重新签约")
                    signBtn.setBackgroundColor(Color.parseColor("#F3AD00"))
                }
            } else {
                countDownTv.text = ""
                signBtn.setText("再次签约")
                signBtn.setBackgroundColor(Color.parseColor("#228EFF"))
            }


            protocolAddress.text = HtmlUtils.toSpanned("<font color=\"#228EFF\">《签约协议》</font>")
            protocolAddress.setOnClickListener {
                // A missing contract id opens the agreement with 0.
                SpkgSignAgreementActivity.start(mActivity, presenter.contractId ?: 0L)
            }
        }
    }

    // Adds one row per service item. Items without a name are skipped, and item id 1 is kept only
    // when CrowdTag counts the resident as elderly.
    private fun addServiceItem(
            serviceItem: SpkgWork,
            healthRecord: HealthRecord
    ) {
        val name = serviceItem.serviceItemName
        if (name.isNullOrEmpty()) return

        if (serviceItem.spkgWorkItemId == 1L && CrowdTag.isElderly(healthRecord).not()) {
            return
        }

        val item = LayoutInflater.from(context)
                .inflate(R.layout.item_sign_record_detail_service_item, serviceItemBox, false)
        val nameText = item.findViewById<TextView>(R.id.serviceItem)
        nameText.text = name

        val describeText = item.findViewById<TextView>(R.id.describe)
        describeText.text = serviceItem.getFrequencyString()

        serviceItemBox.addView(item)
    }

    override fun showHealthRecordDetail(record: HealthRecord) {
        if(isAdded) {
            residentHeader.apply {
                showSignStatus = false
                showActionView = false
                showEditCrowd = false
                showCrowdTag = true
            }.setUserInfo(record)
        }
    }

    // With no team, every field shows the placeholder. Otherwise the leader is matched by userId
    // and at most three other members are named. When the total count, leader included, is above
    // three, the total is appended. Example: five members, one of them the leader, give the leader
    // line, three names and a suffix of 5.
    fun setTeamInfo(teamInfo: TeamInfo?) {
        if(teamInfo == null) {
            teamLeader.text = "暂无"
            teamMemberTv.text = "暂无"
            teamIconIv.setImageResource(0)
            teamName.text = "暂无"
        } else {
            ImageLoadUtil.loadImage(teamIconIv, teamInfo.iconUrl)
            teamName.text = teamInfo.name
            val leaderId = teamInfo.leaderUserId ?: -1L
            val members = teamInfo.members
            if(members.isNullOrEmpty()) {
                teamLeader.text = "队长：暂无"
                teamMemberTv.text = "成员：暂无"
            } else {
                val memberNum = members.size
                val names = mutableListOf<String>()
                members.forEach {
                    if(leaderId == it.userId) {
                        teamLeader.text = String.format("队长：%s", it.name)
                    } else if(names.size < 3) {
                        names.add(it.name)
                    }
                }
                // A null leaderUserId was turned into -1 above, so no member can match it and the
                // leader shows the placeholder.
                if(leaderId == -1L) {
                    teamLeader.text = "队长：暂无"
                }
                val remark = if(memberNum > 3) "等${memberNum}人" else ""
                // joinToString's prefix and postfix wrap the names with the member label and the
                // optional total-count remark.
                teamMemberTv.text = names.joinToString(",", "成员：", remark) { it }
            }
        }
    }

    companion object {
        /**
         * Packs the contract id and health-record id under the keys that onCreate hands to the
         * presenter, then opens this fragment.
         */
        fun start(context: Context, contractId: Long, healthRecordId: String?) {
            val bundle = Bundle()
            bundle.putLong("extra_spkg_contract_id", contractId)
            bundle.putString("extra_health_record_id", healthRecordId)

            startFragment(context, SignRecordDetailFragment::class.java, bundle)
        }
    }
}
