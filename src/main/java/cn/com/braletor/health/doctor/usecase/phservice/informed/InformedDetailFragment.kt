package cn.com.braletor.health.doctor.usecase.phservice.informed

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TableRow
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventInformedBook
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.interfaces.OnDetermineListener
import cn.com.braletor.health.doctor.kt.interfaces.OnInputCompleteListener
import cn.com.braletor.health.doctor.kt.popwindow.InputDisagreeDialog
import cn.com.braletor.health.doctor.presenter.InformedDetailPresenter
import cn.com.braletor.health.doctor.storage.bean.InformedBook
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.usecase.signature.Signature
import cn.com.braletor.health.doctor.usecase.signature.SignatureListFragment
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.isValidPhone
import cn.com.braletor.health.doctor.view.InformedDetailView
import cn.com.braletor.health.doctor.view.customize.MyEditText
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog

import java.util.Date

/**
 * 知情同意书
 */
class InformedDetailFragment : DefaultFragment(), InformedDetailView {

    var presenter: InformedDetailPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = InformedDetailPresenter(this)
        // The presenter must exist before the options menu is prepared, because
        // onPrepareOptionsMenu dereferences it with !!. The arguments restored here are the bundle
        // built in start().
        presenter!!.restoreFromBundle(arguments)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        if (menu == null) {
            return
        }
        // onPrepareOptionsMenu runs again after every refreshOptionsMenu(). Without clearing
        // first, each refresh would add another pair of "删除" and "保存" items.
        menu.clear()

        // Delete is offered only when the presenter reports the book came from the network.
        if (presenter!!.fromNetwork) {
            menu.add("删除").setOnMenuItemClickListener {
                showDeleteConfirmDialog()
                true
            }.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        menu.add("保存").setOnMenuItemClickListener {
            saveInformedBook()
            true
        }.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_informed_detail, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
        presenter?.loadInformedBook()
    }

    override fun onSaveSuccess() {
        showToast("保存成功")

        // The second argument tells listeners what happened: 1 after a save, 2 after a delete (see
        // onDeleteSuccess). If there is no presenter, 0L is sent as the node id.
        RxBus.post(EventInformedBook(presenter?.spkgWorkNodeId ?: 0L, 1))

        finish()
    }

    private fun saveInformedBook() {
        val informedBook = presenter?.book ?: InformedBook()

        val informedBookTitleET = view!!.findViewById<MyEditText>(R.id.title)
        if (TextUtils.isEmpty(informedBookTitleET.string)) {
            showToast("请输入标题")
            return
        }
        val doctorPhoneNumET = view!!.findViewById<EditText>(R.id.doctor_phone)
        val doctorPhoneNum = doctorPhoneNumET.text

        val residentPhoneNumET = view!!.findViewById<EditText>(R.id.resident_phone)
        val residentPhoneNum = residentPhoneNumET.text

        // Title, phones and row states are written into the book before any check runs. A save
        // that stops at a later check still leaves these edits on the book.
        informedBook.title = informedBookTitleET.string
        informedBook.doctorPhoneNum = doctorPhoneNum.toString()
        informedBook.residentPhoneNum = residentPhoneNum.toString()

        // Every row uses the same child ids, so each lookup must be scoped to its own TableRow.
        val rowCgTg = view!!.findViewById<TableRow>(R.id.row_cg_ti_ge)
        saveRowReason(rowCgTg, informedBook)

        val bloodRoutine = view!!.findViewById<TableRow>(R.id.blood_routine)
        saveRowReason(bloodRoutine, informedBook)

        val urineRoutine = view!!.findViewById<TableRow>(R.id.urine_routine)
        saveRowReason(urineRoutine, informedBook)

        val bloodSugar = view!!.findViewById<TableRow>(R.id.blood_sugar)
        saveRowReason(bloodSugar, informedBook)

        val ecg = view!!.findViewById<TableRow>(R.id.ecg)
        saveRowReason(ecg, informedBook)

        val bScan = view!!.findViewById<TableRow>(R.id.abdomen_b_scan)
        saveRowReason(bScan, informedBook)


        val liverFunction = view!!.findViewById<TableRow>(R.id.liver_function)
        saveRowReason(liverFunction, informedBook)

        val bloodLipid = view!!.findViewById<TableRow>(R.id.blood_lipid)
        saveRowReason(bloodLipid, informedBook)


        // This check comes after all eight rows have been written by saveRowReason, so it sees the
        // ticks as they are on screen now.
        if (!informedBook.isSelectdisagreeProject()) {
            showToast("请勾选不同意项目")
            return
        }

        // Checks run in order and stop at the first failure with a toast, so at most one message
        // shows per tap. Emptiness is checked before format, so an empty number reports "为空"
        // rather than "请输入正确".
        if (TextUtils.isEmpty(doctorPhoneNum)) {
            showToast("家庭医生电话号码为空")
            return
        }

        if (TextUtils.isEmpty(residentPhoneNum)) {
            showToast("居民电话号码为空")
            return
        }

        if (TextUtils.isEmpty(informedBook.doctorSignPath)) {
            showToast("家庭医生签名为空")
            return
        }

        if (!doctorPhoneNum.toString().isValidPhone()) {
            showToast("请输入正确的家庭医生电话号码")
            return
        }

        if (!residentPhoneNum.toString().isValidPhone()) {
            showToast("请输入正确的居民电话号码")
            return
        }

        // signTime is set only by the date picker or by a loaded book.
        if (informedBook.signTime.isNullOrEmpty()){
            showToast("请选择日期")
            return
        }

        if (TextUtils.isEmpty(informedBook.residentSignPath)) {
            showToast("知情凭证不能为空")
            return
        }

        presenter?.let {
            // Nothing reaches the presenter unless every check above has passed.
            val rootLL = view!!.findViewById<LinearLayout>(R.id.contentLL)
            it.saveInformedBook(informedBook, rootLL)
        }
    }

    /**
     * Each of the eight rows shares the child ids disagree and disagree_reason. Listeners are
     * therefore found inside the row, not on the whole fragment view, which would only ever return
     * the first row's child.
     */
    private fun bindClickListeners() {
        val rowCgTgReasonTV = view!!.findViewById<TableRow>(R.id.row_cg_ti_ge)
        rowCgTgReasonTV.findViewById<View>(R.id.disagree).setOnClickListener {
            changeSelectedItem(it)
        }
        val bloodRoutineReasonTV = view!!.findViewById<TableRow>(R.id.blood_routine)
        bloodRoutineReasonTV.findViewById<View>(R.id.disagree).setOnClickListener {
            changeSelectedItem(it)
        }
        val urineRoutineReasonTV = view!!.findViewById<TableRow>(R.id.urine_routine)
        urineRoutineReasonTV.findViewById<View>(R.id.disagree).setOnClickListener {
            changeSelectedItem(it)
        }
        val bloodSugarReasonTV = view!!.findViewById<TableRow>(R.id.blood_sugar)
        bloodSugarReasonTV.findViewById<View>(R.id.disagree).setOnClickListener {
            changeSelectedItem(it)
        }
        val ecgSugarReasonTV = view!!.findViewById<TableRow>(R.id.ecg)
        ecgSugarReasonTV.findViewById<View>(R.id.disagree).setOnClickListener {
            changeSelectedItem(it)
        }
        val bScanReasonTV = view!!.findViewById<TableRow>(R.id.abdomen_b_scan)
        bScanReasonTV.findViewById<View>(R.id.disagree).setOnClickListener {
            changeSelectedItem(it)
        }
        val lfReasonTV = view!!.findViewById<TableRow>(R.id.liver_function)
        lfReasonTV.findViewById<View>(R.id.disagree).setOnClickListener {
            changeSelectedItem(it)
        }
        val bloodLipidReasonTV = view!!.findViewById<TableRow>(R.id.blood_lipid)
        bloodLipidReasonTV.findViewById<View>(R.id.disagree).setOnClickListener {
            changeSelectedItem(it)
        }


        // These are the same eight rows as above, now given reason-input handlers.
        val row1 = view!!.findViewById<TableRow>(R.id.row_cg_ti_ge)
        row1.findViewById<TextView>(R.id.disagree_reason).setOnClickListener {
            inputDisagreeReason(it)
        }
        val row2 = view!!.findViewById<TableRow>(R.id.blood_routine)
        row2.findViewById<TextView>(R.id.disagree_reason).setOnClickListener {
            inputDisagreeReason(it)
        }
        val row3 = view!!.findViewById<TableRow>(R.id.urine_routine)
        row3.findViewById<TextView>(R.id.disagree_reason).setOnClickListener {
            inputDisagreeReason(it)
        }
        val row4 = view!!.findViewById<TableRow>(R.id.blood_sugar)
        row4.findViewById<TextView>(R.id.disagree_reason).setOnClickListener {
            inputDisagreeReason(it)
        }
        val row5 = view!!.findViewById<TableRow>(R.id.ecg)
        row5.findViewById<TextView>(R.id.disagree_reason).setOnClickListener {
            inputDisagreeReason(it)
        }
        val row6 = view!!.findViewById<TableRow>(R.id.abdomen_b_scan)
        row6.findViewById<TextView>(R.id.disagree_reason).setOnClickListener {
            inputDisagreeReason(it)
        }
        val row7 = view!!.findViewById<TableRow>(R.id.liver_function)
        row7.findViewById<TextView>(R.id.disagree_reason).setOnClickListener {
            inputDisagreeReason(it)
        }
        val row8 = view!!.findViewById<TableRow>(R.id.blood_lipid)
        row8.findViewById<TextView>(R.id.disagree_reason).setOnClickListener {
            inputDisagreeReason(it)
        }

        val date = view!!.findViewById<TextView>(R.id.date)
        date.setOnClickListener {
            DataTimePicker
                    .builder()
                    .setHideTime(true)
                    .setMinTime(TimeDate.getInstance().timeMillis)
                    .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                        override fun onSelect(window: PopupWindow?, date: Date) {
                            val timeDate = TimeDate.getInstance(date)

                            val dateStr = timeDate.toDateString()

                            // Here `view` is the fragment's root view. The picker callback has no
                            // view of its own.
                            val dateTV = view!!.findViewById<TextView>(R.id.date)
                            dateTV.text = String.format("日期：%s", dateStr)

                            // The label is updated even when presenter.book is null. In that case
                            // signTime stays unset and saving stops at "请选择日期".
                            presenter?.book?.signTime = dateStr

                            window?.dismiss()
                        }
                    })
                    .show(activity)
        }

        val knowledgeSign = view!!.findViewById<ImageView>(R.id.resident_sign)
        knowledgeSign.setOnClickListener {

            GetPictureFragment
                    .builder(activity)
                    .setPictureType(1)
                    .setNumberOfPictures(5)
                    .setCrop(true)
                    .setRecognize(false)
                    .setReadIdCard(false)
                    .setScanQrCode(false)
                    .setResultListener(object : GetPictureFragment.OnResultListener {
                        // path is stored as given, including null. A null path leaves
                        // residentSignPath empty, and saving stops at "知情凭证不能为空".
                        override fun onResult(path: String?, info: GetPictureFragment.IdCardFrontInfo?) {
                            presenter?.book?.apply {
                                residentSignPath = path
                            }

                            val imageView = view!!.findViewById<ImageView>(R.id.resident_sign)
                            ImageLoadUtil.loadImageCenterCrop(imageView, path)
                        }
                    })
                    .show2()
        }

        val doctorSign = view!!.findViewById<ImageView>(R.id.doctor_sign)
        doctorSign.setOnClickListener {
            ActivityResultProxy
                    .newInstance()
                    .setRequestCode(300)
                    .setResultCode(Activity.RESULT_OK)
                    .setListener(object : ActivityProxyListener {
                        override fun createIntent(): Intent {
                            val bundle = Bundle()
                            // Passes the "is_select" flag to SignatureListFragment.
                            bundle.putBoolean("is_select", true)
                            val intent = ActivityResultProxy.createIntent(this@InformedDetailFragment,
                                    SignatureListFragment::class.java,
                                    bundle)
                            return intent
                        }

                        override fun onResult(resultCode: Int, data: Intent?) {
                            // A null result leaves the hint, the book and the image unchanged.
                            if (data == null) {
                                return
                            }

                            val tipsTV = view!!.findViewById<TextView>(R.id.doctorSignTips)
                            tipsTV.visibility = View.GONE

                            // The result must carry a Signature under "extra_data". The cast is
                            // non-null, so a missing extra cannot pass.
                            val signature = data.getSerializableExtra("extra_data") as Signature

                            // The chosen signature file is copied to presenter.signPath. The book
                            // then points at that copy, not at the file picked in the list.
                            presenter?.copySignatureFile(signature.path, presenter?.getSignPath() ?: "")

                            presenter?.book?.apply {
                                doctorSignPath = presenter?.getSignPath()
                            }

                            val imageView = view!!.findViewById<ImageView>(R.id.doctor_sign)
                            ImageLoadUtil.loadImage(imageView, presenter?.getSignPath())

                        }
                    }).start(activity)
        }
    }

    /**
     * 显示输入不同意原因的对话框
     */
    private fun inputDisagreeReason(view: View) {
        // The clicked reason view's parent is its row, and the title and tick views are found
        // inside that row.
        val parent = view.parent
        if (parent !is View) {
            return
        }
        val itemTitle = parent.findViewById<TextView>(R.id.itemTitle)
        val itemTV = itemTitle.text

        val disagreeTv = parent.findViewById<TextView>(R.id.disagree)
        val disagreeReason = parent.findViewById<TextView>(R.id.disagree_reason)

        val disagreeReasonDialog = InputDisagreeDialog()
        // The dialog needs supportFragmentManager, so it is shown only when the host is an
        // AppCompatActivity. Otherwise the click does nothing.
        if (activity is AppCompatActivity) {
            disagreeReasonDialog.itemName = itemTV
            disagreeReasonDialog.initialText = disagreeReason.text
            disagreeReasonDialog.completeListener = object : OnInputCompleteListener {
                override fun onInputComplete(string: String) {
                    // Entering a reason also ticks the row. Together with changeSelectedItem, this
                    // keeps the rule that a row with a reason is always ticked.
                    disagreeTv.text = "√"
                    disagreeReason.text = string
                }
            }
            disagreeReasonDialog.show((activity as AppCompatActivity).supportFragmentManager, "TAG")
        }
    }

    override fun showBook(book: InformedBook?) {
        // A null book, or a result that arrives after the fragment has been detached, is ignored.
        book ?: return
        if (!isAdded) {
            return
        }
        val informedBookTitleET = view!!.findViewById<MyEditText>(R.id.title)
        informedBookTitleET.setText(book.title)

        // Without a signTime, the date label keeps its layout text.
        if (!book.signTime.isNullOrEmpty()) {
            val dateTV = view!!.findViewById<TextView>(R.id.date)
            dateTV.text = String.format("日期：%s", book.signTime)
        }

        val doctorPhoneNumET = view!!.findViewById<EditText>(R.id.doctor_phone)
        doctorPhoneNumET.setText(book.doctorPhoneNum ?: "")

        val residentPhoneNumET = view!!.findViewById<EditText>(R.id.resident_phone)
        residentPhoneNumET.setText(book.residentPhoneNum ?: "")

        if (!book.doctorSignPath.isNullOrEmpty()) {
            val tipsTV = view!!.findViewById<TextView>(R.id.doctorSignTips)
            tipsTV.visibility = View.GONE

            val iv = view!!.findViewById<ImageView>(R.id.doctor_sign)
            ImageLoadUtil.loadImage(iv, book.doctorSignPath)
        }

        // With no resident image path, the placeholder drawable is shown instead.
        if (!book.residentSignPath.isNullOrEmpty()) {
            val residentIV = view!!.findViewById<ImageView>(R.id.resident_sign)
            ImageLoadUtil.loadImage(residentIV, book.residentSignPath)
        } else {
            val residentIV = view!!.findViewById<ImageView>(R.id.resident_sign)
            residentIV.setImageResource(R.drawable.ic_resident_informed_certificate)
        }

        val routineInspection = view!!.findViewById<TableRow>(R.id.row_cg_ti_ge)
        updateRowState(routineInspection, book.routineInspectionReason, book.routineInspection)

        val bloodRoutine = view!!.findViewById<TableRow>(R.id.blood_routine)
        updateRowState(bloodRoutine, book.bloodRoutineReason, book.bloodRoutine)

        val urineRoutine = view!!.findViewById<TableRow>(R.id.urine_routine)
        updateRowState(urineRoutine, book.urineRoutineReason, book.urineRoutine)

        val bloodSugar = view!!.findViewById<TableRow>(R.id.blood_sugar)
        updateRowState(bloodSugar, book.bloodSugarReason, book.bloodSugar)

        val ecg = view!!.findViewById<TableRow>(R.id.ecg)
        updateRowState(ecg, book.ecgReason, book.ecg)

        val bScan = view!!.findViewById<TableRow>(R.id.abdomen_b_scan)
        updateRowState(bScan, book.bScanReason, book.bScan)

        val liverAndKidney = view!!.findViewById<TableRow>(R.id.liver_function)
        updateRowState(liverAndKidney, book.liverAndKidneyReason, book.liverAndKidney)

        val bloodLipid = view!!.findViewById<TableRow>(R.id.blood_lipid)
        updateRowState(bloodLipid, book.bloodLipidReason, book.bloodLipid)
    }

    /**
     * The tick text is the only record of selection on screen: "√" means ticked, "" means not.
     * saveRowReason and changeSelectedItem both read it back.
     */
    private fun updateRowState(view: View, reason: String?, state: Int) {
        val tick = view.findViewById<TextView>(R.id.disagree)
        val reasonTV = view.findViewById<TextView>(R.id.disagree_reason)

        // A null reason clears the field.
        reasonTV.text = reason
        if (InformedBook.isCheck(state)) {
            tick.text = "√"
        } else {
            tick.text = ""
        }
    }

    /**
     * Tapping an empty tick sets it. Tapping a set tick clears it only if the row's reason is
     * empty, so a reason never stays on an unticked row.
     */
    private fun changeSelectedItem(view: View) {
        if (view !is TextView) {
            return
        }
        var hasReason = false
        val parent = view.parent
        if (parent is ViewGroup) {
            val reason = parent.findViewById<TextView>(R.id.disagree_reason)
            hasReason = !TextUtils.isEmpty(reason.text)
        }

        if (TextUtils.isEmpty(view.text)) {
            view.text = "√"
        } else {
            if (hasReason) {
                showToast("不同意原因不为空,不能取消勾选")
            } else {
                view.text = ""
            }
        }
    }

    override fun onDeleteSuccess() {
        showToast("删除成功")
        RxBus.post(EventInformedBook(presenter?.spkgWorkNodeId ?: 0L, 2))
        finish()
    }

    private fun showDeleteConfirmDialog() {
        val deleteVerificationWindow = DeleteVerificationWindow(context!!, object : OnDetermineListener {
            override fun onDetermine() {
                presenter?.deleteInformedBook()
            }
        })
        // The delete request goes to the presenter only after the user confirms in this window.
        deleteVerificationWindow.showAtView(view)
    }

    /**
     * 当点击左上角返回按钮时回调
     *
     * @param view 点击的view
     */
    override fun onNavigationOnClickListener(view: View) {
        // The activity closes only through the positive button. Cancel leaves the input in place.
        MyAlertDialog.Builder(mActivity)
                .setMessage(R.string.description_to_dicard_input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.abandon
                ) { dialog, which -> activity.finish() }
                .show()
    }

    /**
     * 当点击系统返回键时回调
     *
     * @return 是否消耗该事件
     */
    override fun onBackPressed(): Boolean {
        MyAlertDialog.Builder(mActivity)
                .setMessage(R.string.description_to_dicard_input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.abandon
                ) { dialog, which -> activity.finish() }
                .show()
        // Returning true consumes the back press, so leaving always goes through the discard
        // dialog.
        return true
    }

    override fun refreshOptionsMenu() {
        activity.invalidateOptionsMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is told when the view is destroyed, after the fragment's own teardown.
        presenter?.onDestroyView()
    }

    /**
     * 保存不同意原因
     *
     * @param row 包含 不同意原因 的row
     */
    private fun saveRowReason(row: View, book: InformedBook): Boolean {
        val reasonTV = row.findViewById<TextView>(R.id.itemTitle)
        val checkTagTV = row.findViewById<TextView>(R.id.disagree)
        val reasonET = row.findViewById<TextView>(R.id.disagree_reason)
        var reason: String? = null

        var selecte = false

        // A row counts as selected when its tick text is non-empty. Its reason is then stored as
        // typed, which may be "". An unticked row stores 0 and a null reason, dropping any earlier
        // reason.
        if (!TextUtils.isEmpty(checkTagTV.text)) {
            selecte = true
            reason = reasonET.text.toString()
        }
        // 勾选（不同意）记为 1，未勾选记为 0
        when (row.id) {
            R.id.row_cg_ti_ge -> {
                if (selecte) {
                    book.routineInspection = 1
                    book.routineInspectionReason = reason
                } else {
                    book.routineInspection = 0
                    book.routineInspectionReason = null
                }
            }
            R.id.blood_routine -> {
                if (selecte) {
                    book.bloodRoutine = 1
                    book.bloodRoutineReason = reason
                } else {
                    book.bloodRoutine = 0
                    book.bloodRoutineReason = null
                }
            }
            R.id.urine_routine -> {
                if (selecte) {
                    book.urineRoutine = 1
                    book.urineRoutineReason = reason
                } else {
                    book.urineRoutine = 0
                    book.urineRoutineReason = null
                }
            }
            R.id.blood_sugar -> {
                if (selecte) {
                    book.bloodSugar = 1
                    book.bloodSugarReason = reason
                } else {
                    book.bloodSugar = 0
                    book.bloodSugarReason = null
                }
            }
            R.id.ecg -> {
                if (selecte) {
                    book.ecg = 1
                    book.ecgReason = reason
                } else {
                    book.ecg = 0
                    book.ecgReason = null
                }
            }
            R.id.abdomen_b_scan -> {
                if (selecte) {
                    book.bScan = 1
                    book.bScanReason = reason
                } else {
                    book.bScan = 0
                    book.bScanReason = null
                }
            }
            R.id.liver_function -> {
                if (selecte) {
                    book.liverAndKidney = 1
                    book.liverAndKidneyReason = reason
                } else {
                    book.liverAndKidney = 0
                    book.liverAndKidneyReason = null
                }
            }
            R.id.blood_lipid -> {
                if (selecte) {
                    book.bloodLipid = 1
                    book.bloodLipidReason = reason
                } else {
                    book.bloodLipid = 0
                    book.bloodLipidReason = null
                }
            }
        }

        // This always returns false, and the callers in this file ignore the result.
        return false
    }


    companion object {

        @JvmStatic
        fun start(fragment: Fragment, healthRecordId: String, spkgWorkNodeId: Long, phoneNo: String?) {
            val bundle = Bundle()
            // "extra_phone_no" is put into the bundle only for a non-empty phone. Otherwise the
            // key is absent.
            if (!phoneNo.isNullOrEmpty()) {
                bundle.putString("extra_phone_no", phoneNo)
            }
            // These extras become the fragment arguments that onCreate hands to restoreFromBundle.
            bundle.putLong("extra_spkg_work_node_id", spkgWorkNodeId)
            bundle.putString("extra_health_record_id", healthRecordId)

            KotlinFragmentUnFoldActivity.startFromFragment(fragment,
                    InformedDetailFragment::class.java,
                    bundle)
        }
    }
}
