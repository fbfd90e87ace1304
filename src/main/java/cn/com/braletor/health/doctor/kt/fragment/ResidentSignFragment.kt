package cn.com.braletor.health.doctor.kt.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData
import cn.com.braletor.health.doctor.kt.hp.FamilySignViewHelper
import cn.com.braletor.health.doctor.kt.hp.OnMsgChangeListener
import cn.com.braletor.health.doctor.kt.presenter.ResidentSignPresenter
import cn.com.braletor.health.doctor.kt.view.ResidentSignView
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecordDetail
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.usecase.signature.AddSignatureActivity
import cn.com.braletor.health.doctor.usecase.team.all.AllTeamListActivity
import cn.com.braletor.health.doctor.util.ParcelableImplMsgPack
import kotlinx.android.synthetic.main.fragment_resident_sign.*

/**
 * Signs one resident to the valid service package: type 1 is a new signing, 2 a renewal of a
 * contract, 3 signing again after a contract ran out. The form is the one-resident sign form of
 * FamilySignViewHelper; ResidentSignPresenter loads and submits it.
 */
class ResidentSignFragment : DefaultFragment(), ResidentSignView, OnMsgChangeListener {

    companion object {
        fun start(context: Context, healthRecordId: String) {
            launch(context, healthRecordId, 1, null)
        }

        fun startRenewal(context: Context, healthRecordId: String, contractId: Long) {
            launch(context, healthRecordId, 2, contractId)
        }

        fun startWithType(context: Context, healthRecordId: String, contractId: Long, type: Int) {
            launch(context, healthRecordId, type, contractId)
        }

        /** Renews the contract whose detail is already loaded. */
        fun startWithDetail(context: Context, healthRecordId: String, detail: ApiSignRecordDetail) {
            launch(context, healthRecordId, 2, detail.contractId ?: 0L, detail)
        }

        private fun launch(context: Context, healthRecordId: String, type: Int, contractId: Long?,
                           detail: ApiSignRecordDetail? = null) {
            // The presenter reads the contract only while this flag is true, and a detail left by
            // an earlier renewal is dropped first, so it is fetched again by id.
            ActivityTransmitData.put("extra_renewal_contacts", contractId != null)
            ActivityTransmitData.get<ApiSignRecordDetail>("extra_contacts")
            detail?.let { ActivityTransmitData.put("extra_contacts", it) }
            contractId?.let { ActivityTransmitData.put("extra_contacts_id", it) }
            val bundle = Bundle()
            bundle.putString("extra_health_record_id", healthRecordId)
            bundle.putInt("type", type)
            startFragment(context, ResidentSignFragment::class.java, bundle)
        }
    }

    private val presenter by lazy(LazyThreadSafetyMode.NONE) { ResidentSignPresenter(this) }
    private var signHelper: FamilySignViewHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.readArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_resident_sign, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        signHelper = FamilySignViewHelper(signForm).also { it.changeListener = this }
        // One resident only: the form's delete button has nothing to remove.
        deleteUserIv.visibility = View.GONE
        submitSignBtn.setOnClickListener {
            if (signHelper?.validateSign() == true) presenter.submitSign()
        }
        presenter.initView()
    }

    override fun showSignMessage(msg: String) {
        signTitleTv.text = msg
    }

    override fun showSignErrors(data: List<ApiSignErrorMsg>?) {
        if (!isAdded) return
        if (data.isNullOrEmpty()) {
            showToast("签约成功")
            finish()
        } else {
            showToast(data.joinToString("\n") { "${it.name ?: ""} ${it.currentPhoneNumber ?: ""}" })
        }
    }

    override fun showTeamInfo(teamInfo: TeamInfo?) {
        if (!isAdded) return
        presenter.getSignRequest().apply { teamId = teamInfo?.id; this.teamInfo = teamInfo } // bindSign, when it comes later, shows it
        signHelper?.setTeamInfo(teamInfo)
    }

    override fun showSignTarget(healthRecord: HealthRecord, spkg: Spkg) {
        if (!isAdded) return
        signHelper?.bindSign(healthRecord, spkg, presenter.getSignRequest())
    }

    /** A renewal starts from the old contract's team, contact, phone and proof. */
    override fun showSignRecordDetail(data: ApiSignRecordDetail) {
        if (!isAdded) return
        val request = presenter.getSignRequest()
        request.contactPhone = data.contactPhone
        request.contactRelationship = data.contactRelationship
        request.contactRelationshipStr = data.contactRelationshipStr
        if (request.signingCertificateUrl == null) request.signingCertificateUrl = data.signingCertificateUrl
        if (request.autographUrl == null) request.autographUrl = data.autographUrl
        data.signTeam?.let { showTeamInfo(TeamInfo(it)) }
        val record = presenter.getHealthRecord()
        val spkg = presenter.getSpkg()
        if (record != null && spkg != null) signHelper?.bindSign(record, spkg, request)
    }

    override fun onTeamChangeRequested() {
        AllTeamListActivity.startForResult(null, this, 1)
    }

    /** The signature box opens the signature pad, the proof box the picture picker. */
    override fun onPreviewImage(imageView: ImageView, url: String?) {
        if (imageView.id == R.id.autographIv) {
            AddSignatureActivity.startForResult(this, presenter.ensureAutographPath())
        } else {
            GetPictureFragment.showPicker(activity, 0, 3, presenter.getSigningCertificatePath(), false) { path, _ ->
                if (isAdded && path != null) signHelper?.updateSigningCertificate(path)
            }
        }
    }

    override fun onDeleteUser(index: Int) {}

    override fun onSigningCertificateChanged(preSigningCertificate: String?, signingCertificate: String, index: Int, requestSign: RequestSign?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val pack = data?.getParcelableExtra<ParcelableImplMsgPack<*>>("extra_team_info")
            (pack?.value as? TeamInfo)?.let { signHelper?.setTeamInfo(it) }
        } else if (requestCode == AddSignatureActivity.REQUEST_CODE && resultCode == 24) {
            presenter.getAutographPath()?.let { signHelper?.setAutographPath(it) }
        }
    }
}
