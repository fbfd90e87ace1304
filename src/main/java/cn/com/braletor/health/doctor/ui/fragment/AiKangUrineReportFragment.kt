/*
 * Builds a urine test report screen for one resident, fills it with test values, dates and doctor
 * details, and saves the rendered layout as an image. launchUrineReport packs the resident, the
 * urine result and the is14 flag into a Bundle; acceptArguments reads them back and fixes the
 * output image path; onViewInit creates the presenter, fills the views and wires the buttons. On
 * commit, a missing signature may first trigger a reminder popup. saveReport then draws
 * contentView into a bitmap, runs it through ModifySignature and passes everything to the
 * presenter. setServiceRecords, loadSignatureImage and finishWithResult are public entry points
 * for results coming back.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.kt.popwindow.NoSignatureRemindPopupView
import cn.com.braletor.health.doctor.kt.popwindow.OnSelectorListener
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.usecase.signature.ModifySignature
import cn.com.braletor.health.doctor.usecase.signature.Signature
import cn.com.braletor.health.doctor.usecase.signature.SignatureListFragment
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.PinyinUtil
import cn.com.braletor.health.doctor.util.TimeDate
import kotlinx.android.synthetic.main.fragment_ai_kang_urine_report.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Description: 尿检结果报表
 */
class AiKangUrineReportFragment : SimpleFragment() {

    companion object {
        @JvmStatic
        fun launchUrineReport(fragment: Fragment, resident: HealthMeasureResident, urine: Urine, is14: Boolean = false) {
            // The keys "user", "urine" and "is14" must match the ones acceptArguments reads.
            val bundle = Bundle()
            bundle.putSerializable("user", resident)
            bundle.putSerializable("urine", urine)
            bundle.putBoolean("is14", is14)
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, AiKangUrineReportFragment::class.java, bundle)
        }
    }

    var resident: HealthMeasureResident? = null
    var urine: Urine? = null
    var presenter: AiKangUrineReportPresenter? = null
    /**
     * When true, the ALB, CRE and CA rows are shown in addition to the eleven standard values.
     */
    private var is14: Boolean = false
    /**
     * Set only by loadSignatureImage; while it is empty, commit goes through confirmSave instead
     * of saving directly.
     */
    private var signaturePath: String? = null
    private var imagePath: String? = null
    /**
     * Starts from the stored reminder preference in onCreate; the delete-signature menu item turns
     * it off for this screen.
     */
    private var signatureRemind = true

    override fun acceptArguments(arguments: Bundle) {
        super.acceptArguments(arguments)
        // The output file name combines the resident name in pinyin with the current millis, so
        // each opening of the screen gets a distinct path.
        val cacheDir = FileManager.getImageDir()
        this.resident = arguments.getSerializable("user") as HealthMeasureResident?
        this.urine = arguments.getSerializable("urine") as Urine?
        val file = File(cacheDir, "pwd_urine_${(PinyinUtil.toPinyinWithoutTone(resident?.name))}_${System.currentTimeMillis()}.jpg")
        // Only the path is kept here; saveReport force-unwraps it, so arguments must be accepted
        // before commit is pressed.
        this.imagePath = file.absolutePath
        this.is14 = arguments.getBoolean("is14")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        signatureRemind = PreferenceUtil.isSignatureReminderDue()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // Both items sit in the overflow menu; the first opens the signature picker.
        menu?.add("选择签名")?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                ?.setOnMenuItemClickListener {
                    pickSignature()
                    return@setOnMenuItemClickListener true
                }

        menu?.add("删除签名")?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                ?.setOnMenuItemClickListener {
                    // Clears only the shown image and disables the no-signature reminder for the
                    // rest of this screen.
                    signatureIv.setImageResource(0)
                    signatureRemind = false
                    return@setOnMenuItemClickListener true
                }
    }

    override fun onCreateLayoutRes(): Int {
        return R.layout.fragment_ai_kang_urine_report
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is released after the views are torn down; it is null if onViewInit never
        // ran.
        presenter?.onDestroyView()
    }

    override fun onViewInit(view: View) {
        // The presenter exists only from here on, which is why every call on it uses a safe call.
        presenter = AiKangUrineReportPresenter()
        presenter?.addView(this)

        presenter?.getDefSignature()

        // 标题
        val title = PreferenceUtil.getUrineReportTitle()
        // Falls back to a default title when none is stored; finishWithResult stores any edited
        // title for the next report.
        reportTitle.setText(title ?: "尿检报告单")

        // 登记号
        dateCoding.setText("No" + TimeDate.getInstance().format("yyyyMMddHHmmss"))

        // 基本资料
        resident?.let {
            userNameTv.text = it.name
            userSexTv.text = BaseUser.getGenderString(context, it.gender)
            val userAge = BaseUser.getAgeString(it.birthDay)
            // The age suffix is added only when an age string could be produced.
            if (!isEmpty(userAge)) userAgeTv.text = "${userAge}岁"
        }

        // 尿检数据
        urine?.let {
            leuValue.text = it.leu
            uroValue.text = it.uro
            proValue.text = it.pro
            bilValue.text = it.bil
            gluValue.text = it.glu
            ascValue.text = it.asc
            sgValue.text = it.sg
            ketValue.text = it.ket
            nitValue.text = it.nit
            phValue.text = it.ph
            bloValue.text = it.blo
            if (is14) {
                albGroup.visibility = View.VISIBLE
                albValue.text = it.alb
                creGroup.visibility = View.VISIBLE
                creValue.text = it.cre
                caGroup.visibility = View.VISIBLE
                caValue.text = it.ca
            } else {
                albGroup.visibility = View.GONE
                creGroup.visibility = View.GONE
                caGroup.visibility = View.GONE
            }
        }

        // 日期
        acquisitionTime.text = "采集时间：${TimeDate.getInstance().formatDateTime()}"
        testTime.text = "检测时间：${TimeDate.getInstance().formatDateTime()}"
        verifyTime.text = "审核时间：${TimeDate.getInstance().formatDateTime()}"

        // Each picker opens at the current time, not at the date already shown, and hides the time
        // part; the picked date replaces the label text.
        acquisitionTime.setOnClickListener {
            DataTimePicker.builder()
                    .setCurrentTime(TimeDate.getInstance().toMillis())
                    .setHideTime(true)
                    .setSelectListener { window, date ->
                        acquisitionTime.text = "采集时间：${TimeDate.getInstance(date).formatDateTime()}"
                        window.dismiss()
                    }
                    .show(activity)
        }

        testTime.setOnClickListener {
            DataTimePicker.builder()
                    .setCurrentTime(TimeDate.getInstance().toMillis())
                    .setHideTime(true)
                    .setSelectListener { window, date ->
                        testTime.text = "检测时间：${TimeDate.getInstance(date).formatDateTime()}"
                        window.dismiss()
                    }
                    .show(activity)
        }

        verifyTime.setOnClickListener {
            DataTimePicker.builder()
                    .setCurrentTime(TimeDate.getInstance().toMillis())
                    .setHideTime(true)
                    .setSelectListener { window, date ->
                        verifyTime.text = "审核时间：${TimeDate.getInstance(date).formatDateTime()}"
                        window.dismiss()
                    }
                    .show(activity)
        }

        // 医生名称；医生手机号
        val doctorName = Account.getInstance().getName()
        val phoneNumber = Account.getInstance().getPhone()
        // The doctor's name fills both the applying and the testing doctor fields.
        applyDoctor.setText(doctorName)
        testDoctor.setText(doctorName)
        doctorPhone.setText(phoneNumber)

        // 提交
        commit.setOnClickListener {
            // Commit does nothing when no urine result was passed in.
            if (urine == null) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(signaturePath)) {
                confirmSave()
            } else {
                saveReport()
            }
        }

        // Offline, the upload section is hidden and both options are off; online, creating a new
        // service record is the default.
        if (OfflineModeManager.isOfflineMode()) {
            upLoadToPhs.visibility = View.GONE
            saveToServiceRecordsBtn.isChecked = false
            newServiceRecordBtn.isChecked = false
        } else {
            upLoadToPhs.visibility = View.VISIBLE
            saveToServiceRecordsBtn.isChecked = false
            newServiceRecordBtn.isChecked = true
        }

        // The two checkboxes exclude each other, but both may be off. Checking one unchecks the
        // other, and the other's listener then receives false and does nothing.
        saveToServiceRecordsBtn.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) {
                    newServiceRecordBtn.isChecked = false
                }
            }
        }
        newServiceRecordBtn.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) {
                    saveToServiceRecordsBtn.isChecked = false
                }
            }
        }

        // Service records for this resident are looked up by health record id and ID number;
        // setServiceRecords fills the spinner with such records.
        presenter?.queryServiceRecords(resident?.healthRecordId, resident?.idCrad)

        if (DeviceUtils.isTablet()) {
            contentView.post {
                // 内容高度不足 宽度/0.7 时，用占位空间补齐
                val width = contentView.measuredWidth
                val height = contentView.measuredHeight
                // The tablet layout keeps a height of at least width / 0.7. For example, width 700
                // gives base 1000; a height of 800 adds 200 px to the spacer.
                val base = width / 0.7F
                if (height < base) {
                    val offset = base - height
                    val lp = space_composing.layoutParams
                    lp.height = (space_composing.measuredHeight + offset).toInt()
                    space_composing.layoutParams = lp
                }
            }
        }

        signatureIv.post {
            val lp = signatureIv.layoutParams
            // The signature box is 17.1% of the content width and half as tall. For example, width
            // 1000 gives 171 x 85 px.
            lp.width = (contentView.measuredWidth.toDouble() * 0.171).toInt()
            lp.height = (lp.width.toDouble() / 2.0).toInt()
            signatureIv.layoutParams = lp
            signatureIv.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    /**
     * Stores the current title if it is not blank, posts the result with the unencrypted report
     * path on RxBus, then closes the screen.
     */
    fun finishWithResult(urine: Urine, success: Boolean, unencryptedReportPath: String?) {
        // save report title.
        if (!TextUtils.isEmpty(reportTitle.text)) {
            PreferenceUtil.edit().setUrineReportTitle(reportTitle.text.toString())
        }

        RxBus.post(MeasureResultEvent(urine, unencryptedReportPath))
        finish()
    }

    private fun getCurrentContentView(): Bitmap {
        contentView.requestFocus()
        // contentView must already be laid out, because Bitmap.createBitmap rejects a zero width
        // or height.
        val bitmap = Bitmap.createBitmap(contentView.width, contentView.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        // White is painted first so transparent parts of the layout come out white in the saved
        // image.
        c.drawColor(Color.WHITE)
        contentView.draw(c)
        return bitmap
    }

    private fun saveReport() {
        // Records are saved when either option is checked.
        val saveToRecords =
                saveToServiceRecordsBtn.isChecked || newServiceRecordBtn.isChecked
        val bitmap = getCurrentContentView()
        val signedImagePath = ModifySignature().signImagePath(context, signatureIv, bitmap, imagePath!!)
        // A work node is chosen only when saving into an existing record with a spinner selection.
        // The index is applied to the list stored in the spinner tag, which has the same sorted
        // order as the shown entries.
        val spkgWorkNode: SpkgWorkNode? =
                if (saveToServiceRecordsBtn.isChecked
                        && serviceRecordsDateSpinner.getSelectedPosition() >= 0) {
                    (serviceRecordsDateSpinner.tag as List<SpkgWorkNode>?)?.get(serviceRecordsDateSpinner.getSelectedPosition()) as SpkgWorkNode?
                } else null
        presenter?.buildUrineReportImage(
                urine,
                imagePath, signedImagePath,
                saveToRecords,
                spkgWorkNode, resident ?: HealthMeasureResident())
    }

    private fun confirmSave() {
        if (signatureRemind) {
            val popupView = NoSignatureRemindPopupView(context)
            // Confirming saves without a signature; cancelling opens the signature picker instead.
            popupView.listener = object : OnSelectorListener {
                override fun onConfirm(checked: Boolean) {
                    saveReport()
                }

                override fun onCancel() {
                    pickSignature()
                }
            }
            popupView.show(view)
        } else {
            saveReport()
        }
    }

    private fun pickSignature() {
        // Opens SignatureListFragment in selection mode with request code 100; the chosen
        // Signature comes back under "extra_data".
        ActivityResultProxy.newInstance().setRequestCode(100).setResultCode(Activity.RESULT_OK).setListener(object : ActivityProxyListener {
            override fun onResult(requestCode: Int, intent: Intent?) {
                intent?.let {
                    val signature = intent.getSerializableExtra("extra_data") as Signature
                    loadSignatureImage(signature)
                }
            }

            override fun createIntent(): Intent {
                val bundle = Bundle()
                bundle.putBoolean("is_select", true)
                return ActivityResultProxy.createIntent(
                        activity,
                        SignatureListFragment::class.java, bundle)
            }
        }).start(activity)
    }

    fun loadSignatureImage(signature: Signature?) {
        // The result can arrive after the fragment has been detached, when its views can no longer
        // be updated.
        if (!isAdded) {
            return
        }
        signature?.let {
            this.signaturePath = signature.path
            val options = BitmapFactory.Options()
            // Two-pass decode: the first pass reads only the size. Images wider than 600 px are
            // subsampled by 6, so a 1200 px signature decodes at 200 px wide.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(signature.path, options)
            if (options.outWidth > 600) {
                options.inSampleSize = 6
            }
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFile(signature.path, options)
            signatureIv.setImageBitmap(bitmap)
        }
    }

    fun setServiceRecords(list: List<SpkgWorkNode?>?) {
        // A null or empty list hides the whole save-to-records section.
        if (list?.isEmpty() == false) {
            saveToServiceRecordsLayout.visibility = View.VISIBLE
            val sdf = SimpleDateFormat("MM月dd日", Locale.getDefault())
            // Entries without a timeNode are dropped, and the rest are sorted newest first.
            val currentList = mutableListOf<SpkgWorkNode?>().apply {
                list.forEach {
                    if (it?.timeNode != null) {
                        add(it)
                    }
                }
            }.sortedByDescending {
                it?.timeNode
            }
            // Each entry is shown as month and day only, so two records on the same day look
            // identical.
            serviceRecordsDateSpinner.setEntries(currentList.map {
                sdf.format(it?.timeNode)
            })

            // The spinner tag holds the same list, so saveReport can map the selected position
            // back to its SpkgWorkNode.
            serviceRecordsDateSpinner.tag = currentList
            // When records exist, saving into an existing record becomes the default; its listener
            // then unchecks newServiceRecordBtn.
            saveToServiceRecordsBtn.isChecked = true
        } else {
            saveToServiceRecordsLayout.visibility = View.GONE
        }
    }
}
