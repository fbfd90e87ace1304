/*
 * Drives the contract renewal and re-sign screen as the view of RenewSignPresenter. onCreate
 * builds the header and team adapters, registers the fragment with the presenter and hands it the
 * arguments. onViewCreated stacks both adapters in one MultiRecyclerViewAdapter and calls
 * loadData; the presenter answers through showContractInfo and showTeamInfo, and the header
 * adapter's callback also feeds showTeamInfo. The submit button runs commit, which checks the
 * agreement box, the header input, the photos and the team before calling renewSign. Results come
 * back through onRenewSuccess, showSignError or the already-signed dialog.
 */
package cn.com.braletor.health.doctor.usecase.sign.renew

import cn.com.braletor.health.doctor.view.customize.MyToolbar
import android.app.Fragment
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventRenewSuccess
import cn.com.braletor.health.doctor.event.SignContractEvent
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.popwindow.EditPersonPhoneDialog2
import cn.com.braletor.health.doctor.network.httpservice.request.RequestRenewSignBody
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity
import cn.com.braletor.health.doctor.ui.adapter.base.MultiRecyclerViewAdapter
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.isNotNullOrEmpty
import cn.com.braletor.health.doctor.view.RenewSignView
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog
import kotlinx.android.synthetic.main.fragment_renew.*

class RenewSignFragment : DefaultFragment(), RenewSignView {


    companion object {
        @JvmStatic
        fun launchRenew(fragment: Fragment, contractId : Long) {
            // The contract id goes into the arguments under "extra_long_id"; onCreate passes those
            // arguments to presenter.initArguments.
            var bundle = Bundle();
            bundle.putLong("extra_long_id",contractId)
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, RenewSignFragment::class.java, bundle)
        }

        @JvmStatic
        fun launchRenewAgain(fragment: Fragment, contractId : Long) {
            var bundle = Bundle();
            bundle.putLong("extra_long_id",contractId)

            //again 标识为true,则为重新签约
            bundle.putBoolean("again",true);
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, RenewSignFragment::class.java, bundle)
        }
    }

    private val presenter: RenewSignPresenter = RenewSignPresenter()

    private val multiAdapter: MultiRecyclerViewAdapter = MultiRecyclerViewAdapter()


    private var headerAdapter: HeaderAdapter? = null
    private var teamAdapter: TeamAdapter? = null

    // Confirming the dialog posts SignContractEvent with the contract id and true, then closes the
    // host activity; showSignConfirmDialog behaves the same way.
    override fun showSignConfirm(remainSignCount: Long?, contractId: Long?) {
        DialogUtil.showAlreadySignedDialog(context, DialogInterface.OnClickListener { _, _ ->
            RxBus.post(SignContractEvent(contractId, true))
            back();
        })
    }

    override fun onRenewSuccess() {
        // The stored contract entry is deleted only for a positive id. EmptyObserver subscribes so
        // the deletion runs without the result being handled, and the success event and finish
        // follow without waiting for it.
        if (presenter.getContractId() > 0) {
            SpkgContractStorage.getInstance().deleteByKey(presenter.getContractId()).subscribe(EmptyObserver())
        }
        showToast("续约成功");
        RxBus.post(EventRenewSuccess())
        finish()
    }

    /**
     * 返回
     */
    override fun back() {
        activity.finish();
    }


    /**
     * 显示契约信息
     */
    override fun showContractInfo(contractDetail: ApiSignContractDetail?, teamInfo: TeamInfo?) {


        // A null detail leaves the header as it was, while a non-null team is still applied below.
        if (contractDetail != null) {
            headerAdapter?.bindContract(contractDetail, teamInfo)
        }

        if (teamInfo != null) {
            teamAdapter?.setTeamInfo(teamInfo)
            // Members are sorted before they are copied into the adapter, so the leader and the
            // current user come first in the list.
            sortMembers(teamInfo)

            teamAdapter?.let {
                if (!it.isEmpty) {
                    it.clear()
                }
            }

            if (teamInfo.members?.size ?: 0 > 0) {
                teamAdapter?.addList(teamInfo.members)
                // The range runs from 0 to the new item count because the adapter was emptied just
                // before.
                teamAdapter?.notifyItemRangeInserted(0, teamAdapter?.getItemCount() ?: 0)
            }
        }
    }

    /**
     * 显示团队信息
     */
    override fun showTeamInfo(teamInfo: TeamInfo?) {
        if (teamInfo == null) {
            return
        }
        // The count is taken before clearing; if the new team has fewer members, the list is
        // scrolled afterwards.
        val oldTeamCount = teamAdapter?.getItemCount() ?: 0
        headerAdapter?.setTeamName(teamInfo.name)
        teamAdapter?.let {
            it.setTeamInfo(teamInfo)
            sortMembers(teamInfo)

            //清空已有数据
            if (!it.isEmpty) {
                // Removals are reported from the last index down to 0, so each index is still
                // valid when it is reported.
                for (i in it.itemCount - 1 downTo 0) {
                    it.notifyItemRemoved(i)
                }
                it.clear()
            }

            //添加新数据
            it.addList(teamInfo.members)
            val newTeamCount = it.itemCount
            if (!it.isEmpty) {
                for (i in 0 until it.itemCount) {
                    it.notifyItemInserted(i)
                }
            }

            // Example: switching from a team of 5 to a team of 2 gives 5 > 2, so after 100 ms the
            // list scrolls to position 1 with a 100 px offset. isAdded skips the scroll if the
            // fragment was detached during the delay.
            if (oldTeamCount > newTeamCount) {
                val recyclerView = smartRecyclerView
                val layoutManager = (recyclerView.layoutManager as? LinearLayoutManager)
                layoutManager?.let {
                    smartRecyclerView.postDelayed({
                        if (isAdded) {
                            it.scrollToPositionWithOffset(1, 100)
                        }
                    }, 100)
                }
            }
        }
    }

    // 团队长排在最前,其次是当前登录的用户
    private fun sortMembers(teamInfo: TeamInfo?) {
        teamInfo?.let {
            val members = it.members
            if (members == null || members.isEmpty()) {
                return
            }
            // The leader is put first and the current user second, and every other pair compares
            // equal. Example: members C, B(current), A(leader) come out as A, B, C.
            members.sortWith(Comparator { o1, o2 ->
                val leaderUserId = it.leaderUserId
                if (leaderUserId != null && leaderUserId == o1?.userId) {
                    return@Comparator -1
                }
                if (it.leaderUserId != null && it.leaderUserId == o2?.userId) {
                    return@Comparator 1
                }

                val currentUserId = PreferenceUtil.getLatestUserId()
                if (o1?.userId == currentUserId) {
                    return@Comparator -1
                }
                if (o2?.userId == currentUserId) {
                    return@Comparator 1
                }

                return@Comparator 0
            })
        }

    }

    override fun setToolbarTitle(isEdit: Boolean) {
        if (this.isAdded) {
            // The title is the same text whichever isEdit is passed, and it is set only while the
            // fragment is attached.
            view?.findViewById<MyToolbar>(R.id.toolbar)?.setTitle("重新签约")
        }
    }

    override fun showSignConfirmDialog(remainSignCount: Long?, contractId: Long?) {
        DialogUtil.showAlreadySignedDialog(context, DialogInterface.OnClickListener { dialog, which ->
            RxBus.post(SignContractEvent(contractId, true))
            back()
        })
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed by returning true; the screen closes only through the abandon
        // button, and cancel just dismisses the dialog.
        MyAlertDialog.Builder(mActivity)
                .setMessage(R.string.description_to_dicard_input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.abandon, DialogInterface.OnClickListener { _, _ ->
                   back()
                })
                .show()

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapters are created here, before any view exists, so onViewCreated can add them;
        // the callback shows the reported team only while attached.
        headerAdapter = HeaderAdapter(this) {
            if (isAdded) {
                showTeamInfo(it)
            }
        }
        teamAdapter = TeamAdapter(this)

        // The view is registered before the arguments are read, so the presenter already has its
        // view when loadData runs later.
        presenter.addView(this)
        presenter.initArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_renew, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        presenter.onDestroyView()
    }

    override fun onNavigationOnClickListener(view: View) {
        onBackPressed()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        smartRecyclerView.setEnableRefresh(false)
        smartRecyclerView.setEnableLoadMore(false)
        // The custom manager stops focus from scrolling the list and keeps layout exceptions from
        // propagating; context!! throws if the fragment is detached.
        smartRecyclerView.layoutManager = SmartLinearLayoutManager(context!!)
        // The header adapter is added first, so its rows come before the team member rows.
        multiAdapter.addAdapter(headerAdapter)
        multiAdapter.addAdapter(teamAdapter)
        smartRecyclerView.adapter = multiAdapter

        presenter.loadData()

        toSignBtn.setOnClickListener {
            commit(it)
        }

        agreementTv.setOnClickListener {
            val contract = presenter.getSpkg()
            if (contract != null) SpkgSignAgreementActivity.start(mActivity, contract.agreement, null)
        }

    }


    private fun commit(view: View) {
        // Nothing happens until the header adapter holds a contract.
        var contractDetail = headerAdapter?.contract ?: return
        val agreementChecked = agreementCb.isChecked()
        if (!agreementChecked) {
            showToast(R.string.not_argee_agreement)
            return
        }

        val signBody = RequestRenewSignBody()
        if (headerAdapter != null) {
            // fillRenewBody returns a message when input is invalid. Any non-empty result is shown
            // and stops the commit.
            val signBodyQueryStr = headerAdapter!!.fillRenewBody(signBody)
            if (signBodyQueryStr.isNotNullOrEmpty()) {
                showToast(signBodyQueryStr)
                return
            }
        }

        // The chosen photos are reconciled with the photos of the existing contract so that upfnc
        // ends up filled whenever possible.
        val isEmpty = KTStringUtils.isAllEmpty(
                signBody.upfnc,
                signBody.front)


        // 未选择新的凭证时沿用原签约中的照片
        if (isEmpty) {
            // With no voucher, upfnc takes photoFace and front takes photoBack; otherwise upfnc
            // takes the voucher and front takes photoFace.
            if (contractDetail.voucher.isNullOrEmpty()) {
                signBody.upfnc = contractDetail.photoFace
                signBody.front = contractDetail.photoBack
            } else {
                signBody.upfnc = contractDetail.voucher
                signBody.front = contractDetail.photoFace
            }
        } else {

            // When only upfnc was chosen, an empty front is filled from the old voucher, or from
            // photoFace if there is no voucher.
            if (!TextUtils.isEmpty(signBody.upfnc)) {
                if (!TextUtils.isEmpty(contractDetail.voucher)
                        && TextUtils.isEmpty(signBody.front)) {
                    signBody.front = contractDetail.voucher
                } else if (!TextUtils.isEmpty(contractDetail.photoFace)
                        && TextUtils.isEmpty(signBody.front)) {
                    signBody.front = contractDetail.photoFace
                }
            }

            // When front is an existing local file but upfnc is empty, the file moves to upfnc and
            // front is refilled. Example: front /sdcard/a.jpg with a voucher v gives upfnc
            // /sdcard/a.jpg and front v.
            if (FileUtil.fileExistsAtPath(signBody.front)
                    && TextUtils.isEmpty(signBody.upfnc)) {
                signBody.upfnc = signBody.front
                if (!TextUtils.isEmpty(contractDetail.voucher)) {
                    signBody.front = contractDetail.voucher
                } else if (!TextUtils.isEmpty(contractDetail.photoFace)) {
                    signBody.front = contractDetail.photoFace
                }
            }
        }

        // If every fallback left upfnc empty, the commit stops here.
        if (signBody.upfnc.isNullOrEmpty()) {
            showToast("至少请选择一张签约凭证");
            return
        }

        // An empty autograph reuses the old contract's value, and a non-empty one that is not an
        // existing file is dropped as null.
        if (signBody.autograph.isNullOrEmpty()) {
            signBody.autograph = contractDetail?.autograph
        } else if (!FileUtil.fileExistsAtPath(signBody.autograph)) {
            signBody.autograph = null
        }


        var teamInfo = teamAdapter?.getSelectedTeam()
        var teamId = teamInfo?.id ?: 0L;
        // A missing team or an id of 0 or less blocks the commit; otherwise the id goes into the
        // body.
        if (teamId <= 0) {
            showToast("请选择医生团队")
            return
        } else {
            signBody.teamId = teamId
        }

        presenter.renewSign(signBody)
    }

    /**
     * 显示签约错误
     */
    override fun showSignError(msg: ApiSignErrorMsg?) {
        // A null message is ignored. The dialog is shown only under an AppCompatActivity because
        // it needs supportFragmentManager.
        msg ?: return
        val activity = this.activity
        if (activity is AppCompatActivity) {
            val dialog = EditPersonPhoneDialog2()
            dialog.signErrorMsg = msg
            dialog.show(activity.supportFragmentManager, "tag")
        }
    }


    class SmartLinearLayoutManager : LinearLayoutManager {

        constructor(context: Context) : super(context) {}

        /**
         * Returning false makes RecyclerView skip the scroll it would do to bring a focused child
         * into view.
         */
        override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
            return false
        }

        override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean): Boolean {
            return false
        }

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            // A layout exception is logged and swallowed, so that layout pass is abandoned instead
            // of crashing.
            try {
                //这行代码的父方法抛异常
                super.onLayoutChildren(recycler, state)
            } catch (e: Exception) {
                Log.e("LinearLayoutManager", "onLayoutChildren" + e.message)
            }

        }

    }
}
