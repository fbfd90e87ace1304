/*
 * A one-row RecyclerView adapter that shows and collects the editable header of a contract renewal
 * form. The adapter keeps the single HeaderViewHolder it creates, and its public methods forward
 * to that holder, doing nothing while no holder exists yet. The holder inflates the layout, wires
 * click handlers that open picture pickers, a signature screen and a team list through
 * ActivityResultProxy, and fills its views from an ApiSignContractDetail. Later, fillRenewBody
 * copies the user's entries and picked file paths into a RequestRenewSignBody. A team chosen in
 * the team list reaches the caller through the block passed to the constructor.
 */
package cn.com.braletor.health.doctor.usecase.sign.renew

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.constant.GlobalConfig
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.network.httpservice.request.RequestRenewSignBody
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.usecase.signature.AddSignatureActivity
import cn.com.braletor.health.doctor.usecase.team.all.AllTeamListActivity
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.FileEncryptionUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.IdcardValidator
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.ParcelableImplMsgPack
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.view.customize.CrowTagView
import cn.com.braletor.health.doctor.view.customize.PersonalMessageView
import cn.com.braletor.health.doctor.view.customize.ServiceItemsPickerView
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView
import cn.com.braletor.health.doctor.view.customize.dialogs.SpkgDetailDialogFragment
import java.io.File

class HeaderAdapter(
    val fragment: DefaultFragment,
    val block : (TeamInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only in onCreateViewHolder, so it stays null until RecyclerView creates the row; until
     * then the forwarding methods below have no effect.
     */
    var holder : HeaderViewHolder? = null
    /**
     * Last contract passed to bindContract, stored even when no holder exists to show it.
     */
    var contract: ApiSignContractDetail? = null

    /**
     * The views are filled only if the holder already exists; onBindViewHolder does no binding, so
     * a call made before the row is created is not replayed later.
     */
    fun bindContract(contract: ApiSignContractDetail?, selectedTeam : TeamInfo?) {
        this.contract = contract
        holder?.bind(
            contract, selectedTeam
        )
    }

    /**
     * A null name becomes an empty string because the holder's setTeamName takes a non-null
     * String.
     */
    fun setTeamName(teamName : String?) {
        holder?.setTeamName(teamName ?: "")
    }

    /**
     * Returns an error message, or null when the body was filled; it also returns null when no
     * holder exists, so null alone does not prove the body was filled.
     */
    fun fillRenewBody(renewBody: RequestRenewSignBody): String? {
        return holder?.fillRenewBody(renewBody)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Each call replaces the stored holder; with one item RecyclerView normally creates only
        // one.
        holder = HeaderViewHolder(fragment, parent, block)
        return holder!!
    }

    /**
     * The header is always exactly one row.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    /**
     * Intentionally empty: all data reaches the holder through bindContract and setTeamName.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

    }

    class HeaderViewHolder(val fragment: DefaultFragment, parent: ViewGroup,
        block : (TeamInfo) -> Unit):
        RecyclerView.ViewHolder(LayoutInflater.from(fragment.context).inflate(R.layout.view_renew_header, parent, false)) {

        var titleTextView: TextView? = null
        var spkgHeaderView: SpkgHeaderView? = null
        var subTitle1View: TextView? = null
        var personalMessageView: PersonalMessageView? = null
        var serviceItemView: ServiceItemsPickerView? = null
        var crowTagView: CrowTagView? = null
        var subTitle2View: TextView? = null
        var proofLayout: View? = null
        var proofLayout2: View? = null
        var proofFrontIv: ImageView? = null// 正面
        var proofBackIv: ImageView? = null// 反面或人脸
        var addSignView: View? = null
        var autographIv: ImageView? = null


        var teamTitleTv : TextView? = null
        var teamNameView : TextView? = null
        var operateTv : TextView? = null

        /**
         * Cache file that receives the ID card capture from autoRecognition; created lazily by
         * defaultFrontPath and deleted by clearTempFile.
         */
        var frontIdCardPath: String? = null//身份证信息存储路径
        /**
         * Local path of the picture picked for the first proof slot, updated from the picker
         * result and read by fillRenewBody.
         */
        var proofFrontPath: String? = null//身份证信息存储路径
        var proofBackPath: String? = null
        /**
         * Created lazily by ensureAutographPath and then reused, so the signature screen and its
         * result handler see the same file.
         */
        var autographPath: String? = null
        var contract: ApiSignContractDetail? = null

        init {
            titleTextView = itemView.findViewById(R.id.renewItem)
            spkgHeaderView = itemView.findViewById(R.id.spkgHeaderView)
            subTitle1View = itemView.findViewById(R.id.subTitle1)
            personalMessageView = itemView.findViewById(R.id.personalMessageView)
            serviceItemView = itemView.findViewById(R.id.serviceItem)
            crowTagView = itemView.findViewById(R.id.tags)
            subTitle2View = itemView.findViewById(R.id.subTitle2)
            proofLayout = itemView.findViewById(R.id.proofPhototLayout)
            proofLayout2 = itemView.findViewById(R.id.proofPhototLayout2)
            proofFrontIv = itemView.findViewById(R.id.proofPhototIv)
            proofBackIv = itemView.findViewById(R.id.proofPhototIv2)
            addSignView = itemView.findViewById(R.id.addSign)
            autographIv = itemView.findViewById(R.id.autographIv)

            teamTitleTv = itemView.findViewById(R.id.teamTitleTv)
            teamNameView = itemView.findViewById(R.id.teamNameTv)
            operateTv = itemView.findViewById(R.id.operateTv)

            // The three image areas get a height derived from their width. For example, a width of
            // 900 px with a ratio of 1.5 gives a height of 600 px.
            resizeHeight(GlobalConfig.PictureSize.pictureSizeWide.aspectRatio,
                proofLayout!!,
                proofFrontIv!!
            )
            resizeHeight(GlobalConfig.PictureSize.pictureSizeWide.aspectRatio,
                proofLayout2!!,
                proofBackIv!!
            )
            resizeHeight(GlobalConfig.PictureSize.pictureSizeWide.aspectRatio,
                addSignView!!,
                autographIv!!
            )

            spkgHeaderView?.apply {
                setAllowGuideToSpkgDetail(true)
                setAllowGuideToCreateServicePkg(true)
            }
            crowTagView?.removeAgedAndChildrenTags()
            // A tap only flips the tapped view's checked state; the isAdd and tag arguments are
            // not used here.
            crowTagView?.setListener(object : CrowTagView.OnItemClickListener {
                override fun onTagClick(view: CheckedTextView, isAdd: Boolean, tag: CrowdTag) {
                    view.isChecked = !view.isChecked
                }
            })
            // Highlights the leading asterisk of the text already set in the layout, which marks
            // these sections as required.
            HtmlUtils.setPrefixHighlighted(subTitle1View, subTitle1View?.text.toString(), "*")
            HtmlUtils.setPrefixHighlighted(subTitle2View, subTitle2View?.text.toString(), "*")
            HtmlUtils.setPrefixHighlighted(teamTitleTv, teamTitleTv?.text.toString(), "*")
            serviceItemView?.visibility = View.VISIBLE
            personalMessageView?.setListener(View.OnClickListener {
                autoRecognition(it)
            })
            // Both proof images share one handler, which uses the view id to pick the slot.
            proofFrontIv?.setOnClickListener({
                showGetPictureFragment(it)
            })
            proofBackIv?.setOnClickListener ({
                showGetPictureFragment(it)
            })
            // Focus is cleared first so pending edits in the personal fields are committed before
            // another screen opens.
            addSignView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    personalMessageView?.clearAllFocus()
                    ActivityResultProxy.newInstance().setResultCode(24)
                        .setRequestCode(409).setListener(object : ActivityProxyListener{
                            override fun onResult(resultCode: Int, data: Intent?) {
                                // Clearing the image first keeps the previous signature from
                                // showing while the new one loads from the same path.
                                autographIv?.setImageResource(0)
                                val path = ensureAutographPath()
                                FileEncryptionUtil.loadEncryptedImage(autographIv,path)
                            }

                            // The path passed here is the one onResult reloads;
                            // ensureAutographPath caches it, so both calls get the same value.
                            override fun createIntent(): Intent {
                                val signIntent = Intent(fragment.context, AddSignatureActivity::class.java)
                                signIntent.putExtra("path", ensureAutographPath())
                                return signIntent
                            }
                        }).start(fragment.activity)

                }
            })

            operateTv?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    personalMessageView?.clearAllFocus()
                    // The picked team comes back as a ParcelableImplMsgPack under
                    // "extra_team_info"; it is unwrapped and handed to block.
                    ActivityResultProxy.newInstance().setRequestCode(100).setResultCode(Activity.RESULT_OK).setListener(object: ActivityProxyListener{
                        override fun onResult(resultCode: Int, data: Intent?) {
                            data?.apply {
                                val team = getParcelableExtra<ParcelableImplMsgPack<TeamInfo>>("extra_team_info")
                                val teamInfo : TeamInfo = team.value
                                block.invoke(teamInfo)
                            }
                        }

                        override fun createIntent(): Intent {
                            val signIntent = Intent(fragment.context, AllTeamListActivity::class.java)
                            val bundle = Bundle()
                            bundle.putBoolean("extra_launch_for_result", true)
                            signIntent.putExtras(bundle)
                            return signIntent
                        }
                    }).start(fragment!!.activity)
                }
            })
        }

        /**
         * Returns the given path when it is non-empty, otherwise a new cache file whose name
         * starts with a timestamp, so each fresh pick gets a distinct file.
         */
        private fun ensureFrontPath(path: String?): String {
            var front = path
            if (front.isNullOrEmpty()) {
                val date = TimeDate.getInstance()
                front = FileManager.createImageCacheFile("${date.timeStamp}-ftf_sign_id_card_front.jpg").absolutePath
            }
            return front!!;
        }

        private fun ensureAutographPath(): String? {
            if (autographPath.isNullOrEmpty()) {
                autographPath = FileManager.createSignaturePath();
            }
            return autographPath;
        }

        /**
         * 填充个人信息
         */
        private fun fillPersonalInfo(name : String?, idCard : String?) {
            // The name and number are always filled in, even when invalid. An empty ID number
            // skips the check; an invalid one shows a toast and moves focus to the ID field.
            personalMessageView?.fillNameAndIdCard(name, idCard)
            if (!TextUtils.isEmpty(idCard) && !IdcardValidator().isValid(idCard)) {
                ToastUtil.show(fragment.context, R.string.exception_wrong_id_card_No)
                personalMessageView?.getIdCardEt()?.requestFocus()
            }
        }

        /**
         * Unlike ensureFrontPath, the file name has no timestamp and is cached, so repeated
         * captures reuse one file.
         */
        private fun defaultFrontPath() : String {
            if (TextUtils.isEmpty(frontIdCardPath)) {
                frontIdCardPath = FileManager.createImageCacheFile("ftf_sign_id_card_front.jpg").absolutePath
            }
            return frontIdCardPath!!
        }

        /**
         * Each resize is posted so it runs after layout, when getWidth returns the measured width;
         * the result is truncated to an int and null views are skipped.
         */
        private fun resizeHeight(ratio : Float ,vararg views : View?) {
            views?.let {
                it.forEach {
                    it?.post(Runnable {
                            val layoutParams = it.getLayoutParams()
                            layoutParams.height = (it.getWidth() / ratio).toInt()
                            it.setLayoutParams(layoutParams)
                    })
                }
            }
        }

        /**
         * 上传图片
         */
        private fun autoRecognition(view: View) {
            val isCardFront:Boolean = true
            var isScanQrCode:Boolean = false
            var enableAutoRecognition:Boolean = false
            // In scan-back-friendly mode both QR scanning and auto recognition stay off; otherwise
            // both are turned on.
            val isScanIdBackFriendlyMode: Boolean = DeviceUtils.isScanIdBackFriendlyMode()
            if(!isScanIdBackFriendlyMode){
                isScanQrCode = true
                enableAutoRecognition = true
            }
            personalMessageView?.clearAllFocus()
            // Picture type 3 with one cropped picture written to the fixed recognition file; all
            // three listeners funnel the recognized name and ID number into fillPersonalInfo.
            GetPictureFragment.builder(fragment.activity)
                .setPictureType(3)
                .setImagePath(defaultFrontPath())
                .setNumberOfPictures(1)
                .setScanQrCode(isScanQrCode)
                .setCrop(true)
                .setRecognize(enableAutoRecognition)
                .setQrCodeListener(object : GetPictureFragment.OnScanQrCodeClickListener{
                    override fun onQrCodeClick(
                        getPic: DialogFragment?,
                        qrCodeUrl: QRCodeUrl
                    ) {
                        // The QR code supplies the name under "user_name" and the ID number under
                        // "IDCard"; the picker is then dismissed, allowing state loss.
                        val name = qrCodeUrl.getParameter("user_name");
                        val idCard = qrCodeUrl.getParameter("IDCard");
                        fillPersonalInfo(name, idCard);
                        getPic?.dismissAllowingStateLoss();
                    }
                })
                .setResultListener(object : GetPictureFragment.OnResultListener{
                    // The picture path itself is ignored here; only recognized card info is used,
                    // and a null info changes nothing.
                    override fun onResult(
                        picPath: String?,
                        idCardFrontInfo: GetPictureFragment.IdCardFrontInfo?
                    ) {
                        idCardFrontInfo?.apply {
                            fillPersonalInfo(this.name, this.idNumber)
                        }
                    }
                })
                .setIdCardListener(object : GetPictureFragment.OnReadIDcardResultListener{
                    override fun onIdCardRead(idCardFrontInfo: GetPictureFragment.IdCardFrontInfo?) {
                        idCardFrontInfo?.apply {
                            fillPersonalInfo(this.name, this.idNumber)
                        }
                    }
                })
                .show2();
        }

        /**
         * 图片
         */
        private fun showGetPictureFragment(view: View) {
            personalMessageView?.clearAllFocus()
            // Any id other than the two proof images maps to an empty path. As with a first pick,
            // where the stored path is still null, ensureFrontPath then creates a new timestamped
            // file.
            val path :String? =
                when(view.id) {
                    R.id.proofPhototIv-> proofFrontPath
                    R.id.proofPhototIv2-> proofBackPath
                    else-> ""
                }
            GetPictureFragment.showPicker(fragment!!.activity, 0, 3, ensureFrontPath(path),false,
                object : GetPictureFragment.OnResultListener {
                    override fun onResult(s: String?, info: GetPictureFragment.IdCardFrontInfo?) {
                        // The picked image is shown in the matching view, and its path is stored
                        // for fillRenewBody; other ids are ignored.
                        when (view.id) {
                            R.id.proofPhototIv-> {
                                ImageLoadUtil.loadIntoTarget(proofFrontIv!!,s)
                                proofFrontPath = s
                            }
                            R.id.proofPhototIv2-> {
                                ImageLoadUtil.loadIntoTarget(proofBackIv!!,s)
                                proofBackPath = s
                            }
                        }
                    }
                })
        }

        /**
         * A null contract returns at once and leaves every view as it was, including the team
         * name.
         */
        fun bind(contract: ApiSignContractDetail?, selectedTeam : TeamInfo?) {
            if (contract == null) {
                return
            }
            this.contract = contract
            spkgHeaderView?.spkg = contract.spkg
            // Opens the detail dialog for the package currently on the header view, or id 0 if it
            // has none.
            spkgHeaderView?.setOnClickListener(View.OnClickListener {
                SpkgDetailDialogFragment.show(
                    fragment!!,
                    spkgHeaderView?.spkg?.getId() ?: 0L
                )
            })
            // The agreement opens only when the contract has a package.
            titleTextView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if(!(contract?.spkg == null)) {
                        contract?.spkg?.apply{
                            SpkgSignAgreementActivity.start(
                                fragment.context,
                                this.agreement,
                                null
                            )
                        }
                    }
                }
            })
            contract?.user?.apply {
                personalMessageView?.fillUserInfo(this.name, this.idCard, contract.contactTel)
            }
            serviceItemView?.spkg = contract?.spkg

            // Slot choice: with a voucher, the voucher goes to the first slot and photoFace to the
            // second. Without a voucher but with photoBack, photoBack goes to the second slot and
            // photoFace to the first. If neither is present, nothing loads. These server images do
            // not set proofFrontPath or proofBackPath, so fillRenewBody sends them only if the
            // user picks them again.
            if(!contract?.voucher.isNullOrEmpty()) {
                ImageLoadUtil.loadIntoTarget(proofFrontIv, contract?.voucher);
                if(!contract?.photoFace.isNullOrEmpty()) {
                    ImageLoadUtil.loadIntoTarget(proofBackIv, contract?.photoFace);
                }
            } else if(!contract?.photoBack.isNullOrEmpty()) {
                ImageLoadUtil.loadIntoTarget(proofBackIv, contract?.photoBack);
                if(!contract?.photoFace.isNullOrEmpty()) {
                    ImageLoadUtil.loadIntoTarget(proofFrontIv, contract?.photoFace);
                }
            }
            val spkgWorks = contract.spkgWorkList
            // The existing signature is loaded from the contract's own value and does not set
            // autographPath, so it is sent again only after a new signature is drawn.
            contract?.autograph.apply {
                if(!contract?.autograph.isNullOrEmpty()) {
                    ImageLoadUtil.loadImage(autographIv, contract?.autograph);
                }
            }
            // Service items are preselected only when the contract lists any.
            if (!ArrayUtil.isEmpty(spkgWorks)) {
                serviceItemView?.setSelectedItem(spkgWorks);
            }
            // Checked tags come from the keys of the user's tag map; a missing user or map passes
            // null.
            crowTagView?.setCheckedTags(contract?.user?.tags?.keys?.toList())

            // A null selectedTeam clears the team name.
            teamNameView?.text = selectedTeam?.name ?: null
        }

        /**
         * Deletes only the recognition capture file; the proof pictures and the signature file are
         * left in place.
         */
        fun clearTempFile() {
            if(!TextUtils.isEmpty(frontIdCardPath)) {
                FileUtil.deleteRecursively(File(frontIdCardPath!!));
            }
        }

        fun setTeamName(teamName: String) {
            teamNameView?.text = teamName
        }
        /**
         * Validation runs first and returns its message without touching the body. A later failure
         * returns after the personal fields were already written, so the body can be partly
         * filled.
         */
        fun fillRenewBody(renewBody: RequestRenewSignBody): String? {
            val res = personalMessageView!!.validate()
            if(!res.isNullOrEmpty()) {
                return res
            }
            renewBody.name = personalMessageView?.userName
            renewBody.idCard = personalMessageView?.idCard
            renewBody.phoneNum = personalMessageView?.oneSelfPhoneNo
            renewBody.contactPhone = personalMessageView?.contactPhone
            renewBody.remark = personalMessageView?.remark
            try {
                // An empty selection returns a fixed message, and a SelectServiceException returns
                // its own message.
                val spkgWorkList : String? = serviceItemView!!.getSelectedServiceItems(renewBody.idCard, renewBody.name);
                if(TextUtils.isEmpty(spkgWorkList)) {
                    return "请选择服务项"
                }
                renewBody.workContent =spkgWorkList;
            } catch ( e: ServiceItemsPickerView.SelectServiceException) {
                return e.message
            }
            renewBody.populationClassification = crowTagView!!.tagNum
            // A front picture goes to upfnc and a back picture to front. With only a back picture,
            // the back picture goes to upfnc and front stays unset, for example back only: upfnc =
            // back path.
            if(!proofFrontPath.isNullOrEmpty()) {
                renewBody.upfnc = proofFrontPath
                if(!proofBackPath.isNullOrEmpty()) {
                    renewBody.front = proofBackPath
                }
            }else {
                if(!proofBackPath.isNullOrEmpty()) {
                    renewBody.upfnc = proofBackPath
                }
            }
            // The signature is attached only if its file actually exists on disk.
            if (!autographPath.isNullOrEmpty() && FileUtil.fileExistsAtPath(autographPath)) {
                renewBody.autograph = autographPath
            }
            return null
        }

    }
}
