/*
 * Shows one ECG record as an editable report and saves it together with a captured image of the
 * report. openEcgReport passes the record id in the extras. onCreateContent gives them to
 * EcgReportPresenter, wires the controls and calls reload, after which the presenter fills the
 * screen through bindEcgRecord and setServiceRecords. Saving validates the title and diagnosis and
 * copies the fields into presenter.ecgRecord. captureReport then hides the editing controls, draws
 * reportContentLayout into a bitmap, records where the signature and review date sit as fractions
 * of the layout, and restores the controls before presenter.save receives both.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatRadioButton
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.kt.popwindow.NoSignatureRemindPopupView
import cn.com.braletor.health.doctor.kt.popwindow.OnSelectorListener
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.usecase.measure.ecg.EcgBigImageWindow
import cn.com.braletor.health.doctor.usecase.signature.Signature
import cn.com.braletor.health.doctor.usecase.signature.SignatureListFragment
import cn.com.braletor.health.doctor.util.BitmapUtil
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.KeyBoardManager
import cn.com.braletor.health.doctor.util.MakeInfo
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.isNotNullOrEmpty
import cn.com.braletor.health.doctor.view.customize.MySpinner
import cn.com.braletor.health.doctor.view.customize.dialogs.PickEcgExceptionTemplateDialogFragment
import com.brivitec.health.android.device.utils.MyMathUtil
import de.greenrobot.dao.rx2.Rx2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_ecg_report.*

const val DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm"

/**
 * Does nothing when the context or the record id is null; the id travels under "ecgRecordId".
 */
fun openEcgReport(context: Context?, recordId: Long?) {
    context ?: return
    recordId ?: return
    val bundle = Bundle()
    bundle.putLong("ecgRecordId", recordId)
    ActivityNavigator.startActivityWithExtras(context, EcgReportActivity::class.java, bundle)
}

class EcgReportActivity : BaseActivity() {
    val presenter = EcgReportPresenter(this)
    /**
     * Starts from the stored preference and is switched off when the signature is removed or fails
     * to load, so the reminder popup does not appear afterwards.
     */
    private var needSignatureRemind = true

    /**
     * Time of the last accepted save tap, in milliseconds.
     */
    var lastSaveTime = 0L

    var ecgBitmap: Bitmap? = null
    /**
     * Same pattern as DATE_FORMAT_PATTERN; the date text views are filled with it, and the date
     * pickers parse the text back for comparisons.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun getLayoutId(): Int {
        return R.layout.activity_ecg_report
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        needSignatureRemind = PreferenceUtil.isSignatureReminderDue()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.add("保存")?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                ?.setOnMenuItemClickListener {
                    saveEcgReport()
                    true
                }
        return super.onCreateOptionsMenu(menu)
    }

    fun saveEcgReport() {
        //防止双击
        val now = System.currentTimeMillis()
        // A tap within 800 ms of the last accepted one is ignored, e.g. 500 ms later returns here
        // and 900 ms proceeds. The timestamp is updated even if validation below stops the save.
        if (now - lastSaveTime < 800) {
            return
        }
        lastSaveTime = now
        val ecgRecord = presenter.ecgRecord ?: return

        //报告标题
        val reportTitleEt = findViewById<EditText>(R.id.reportTitleEt)
        val reportTitle = reportTitleEt.text.toString()
        // An empty title shows the field's hint as a toast, then focuses the field and scrolls it
        // into view; the diagnosis check works the same way.
        if (reportTitle.isEmpty()) {
            showToast(reportTitleEt.hint.toString())
            reportTitleEt.requestFocus()
            scrollView.scrollTo(scrollView.scrollX, reportTitleEt.y.roundToInt())
            return
        }

        //诊断结论
        val diagnoseEt = findViewById<EditText>(R.id.diagnoseEt)
        val diagnose = diagnoseEt.text.toString()
        if (diagnose.isEmpty()) {
            showToast(diagnoseEt.hint.toString())
            diagnoseEt.requestFocus()
            scrollView.scrollTo(scrollView.scrollX, diagnoseEt.y.roundToInt())
            return
        }

        //保存到服务记录
        val cbSaveToServiceRecords = findViewById<AppCompatCheckBox>(R.id.saveToServiceRecordsBtn)
        val cbNewServiceRecord = findViewById<AppCompatCheckBox>(R.id.newServiceRecordBtn)
        // Either checkbox means the report goes to service records; the new-record option simply
        // leaves workNode null.
        val checkedServiceRecord = cbSaveToServiceRecords.isChecked or cbNewServiceRecord.isChecked

        //保存默认的报告标题
        val config = PreferenceUtil.getEcgMeasureConfig()
        config.reportTitle = reportTitle
        PreferenceUtil.edit().setEcgMeasureConfig(config).commit2()

        ecgRecord.reportTitle = reportTitle
        val isNormal = findViewById<AppCompatRadioButton>(R.id.normalBtn).isChecked
        ecgRecord.isNormal = isNormal
        ecgRecord.diagnosis = diagnose

        // The limit depends on the account: 44, 200 or unlimited characters. It is enforced only
        // for an abnormal report sent to service records, e.g. 60 characters under the 44 limit
        // blocks an abnormal report but lets a normal one pass.
        val diagnoseCharMax = if (Account.ACCOUNT.usesShortDiagnosisLimit()) {
            44
        } else if (Account.ACCOUNT.usesMediumDiagnosisLimit()) {
            200
        } else {
            Int.MAX_VALUE
        }
        if (checkedServiceRecord && !isNormal && diagnose.length > diagnoseCharMax) {
            showToast(String.format("诊断结论不能超过%s个字", diagnoseCharMax))
            diagnoseEt.requestFocus()
            scrollView.scrollTo(scrollView.scrollX, diagnoseEt.y.roundToInt())
            return
        }
        var workNode: SpkgWorkNode? = null
        val serviceRecordsDateSpinner = findViewById<MySpinner>(R.id.serviceRecordsDateSpinner)
        if (cbSaveToServiceRecords.isChecked) {
            // The spinner's tag holds the sorted node list from setServiceRecords in the same
            // order as its entries, so the selected position indexes it directly.
            if (serviceRecordsDateSpinner.selectedPosition >= 0) {
                val selectedRecord = (serviceRecordsDateSpinner.tag as List<*>?)?.get(serviceRecordsDateSpinner
                        .selectedPosition) as SpkgWorkNode?
                workNode = selectedRecord
            }
        }

        submitReport(workNode, checkedServiceRecord)
    }

    private fun submitReport(workNode: SpkgWorkNode?, checkedServiceRecord: Boolean) {
        //如果当前医生没有签名，且需要提醒
        if (needSignatureRemind && TextUtils.isEmpty(presenter.ecgRecord?.reviewDoctorSignPath)) {
            val pop = NoSignatureRemindPopupView(context)
            pop.listener = object : OnSelectorListener {
                override fun onConfirm(isNoMoreRemind: Boolean) {
                    //不再提醒点的是确定
                    presenter.save(captureReport(), checkedServiceRecord, workNode)
                }

                override fun onCancel() {
                    //其他点的是设置签名
                    SignatureListFragment.launch(this@EcgReportActivity)
                }
            }
            pop.show(window.decorView)
        } else {
            presenter.save(captureReport(), checkedServiceRecord, workNode)
        }
    }

    /**
     * Divides by 1000, e.g. 1500f gives 1.5; a null value stays null.
     */
    private fun toMillivolt(uv: Float?): Float? {
        return uv?.div(1000f)
    }

    /**
     * Shifts the view's screen rectangle to the report's origin and divides by the report size.
     * For example, a report 1000 px wide at x 0 with the view's left edge at 250 gives left 0.25;
     * values pass through MyMathUtil.round with scale 2.
     */
    private fun toPercentRect(reportXY: IntArray, view: View): RectF {
        val scale = 2
        val nums = IntArray(2)
        view.getLocationOnScreen(nums)

        val coor = Rect(nums[0], nums[1], nums[0] + view.width, nums[1] + view.height)
        Timber.d("reportXY=${reportXY.contentToString()},coor=$coor")
        coor.left -= reportXY[0]
        coor.top -= reportXY[1]
        coor.right -= reportXY[0]
        coor.bottom -= reportXY[1]

        val percentCoor = RectF()
        percentCoor.left = MyMathUtil.round(coor.left.toFloat() / reportContentLayout.width, scale)
        percentCoor.top = MyMathUtil.round(coor.top.toFloat() / reportContentLayout.height, scale)
        percentCoor.right = MyMathUtil.round(coor.right.toFloat() / reportContentLayout.width, scale)
        percentCoor.bottom = MyMathUtil.round(coor.bottom.toFloat() / reportContentLayout.height, scale)
        Timber.d("percentCoor=$percentCoor")
        return percentCoor
    }

    private fun openSignatureList() {
        SignatureListFragment.launch(this@EcgReportActivity)
    }

    private fun showTemplatePicker() {
        //显示模板选择框
        PickEcgExceptionTemplateDialogFragment.show(this, object : PickEcgExceptionTemplateDialogFragment
        .OnTemplatePickListener {
            override fun onTemplatePicked(selFirstTemplates: List<EcgExceptionTemplate>?) {
                // Templates without children are dropped, and every child name goes on its own
                // line. The result replaces the diagnosis text, and a null pick clears it.
                val strs = selFirstTemplates?.filter {
                    !it.children.isNullOrEmpty()
                }?.joinToString("\n") {
                    it.children.joinToString("\n") {
                        it.name
                    }
                }
                diagnoseEt.setText(strs)
            }
        })
    }

    private fun showBigImage() {
        val bitmap = ecgBitmap
        // Opens only when a bitmap has been bound and has not been recycled.
        if (bitmap != null && !bitmap.isRecycled) {
            EcgBigImageWindow(bitmap, context).show(window.decorView)
        }
    }

    /**
     * Picks a date only, with no time and no clear button; the chosen value reaches the callback
     * as TimeDate.formatDate text.
     */
    private fun showDateTimePicker(currentTime: CharSequence? = null, onDateTimeListener: (String) -> Unit) {
        val builder = DataTimePicker.builder()
        if (!TextUtils.isEmpty(currentTime)) {
            val date = TimeDate.getInstance(currentTime!!.toString())
            builder.setCurrentTime(date.millis)
        }
        builder.setHideTime(true)
                .setShowClear(false)
                .setSelectListener { v, time ->
                    v?.dismiss()
                    val date = TimeDate.getInstance(time)
                    onDateTimeListener.invoke(date.formatDate())
                }.showAtView(window.decorView)
    }

    @SuppressLint("CheckResult")
    private fun loadSignatureImage(signaturePath: String?, reviewDate: Date? = null) {
        // A null or empty path leaves the signature area unchanged.
        if (signaturePath.isNullOrEmpty())
            return
        Rx2Utils.wrap(Callable {
            // Decodes on the io scheduler, scaled to the signature ImageView's current width and
            // height.
            return@Callable BitmapUtil.decodeScaledFile(signaturePath, findViewById<ImageView>(R.id.signatureIv).width, findViewById<ImageView>(R.id.signatureIv).height)
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    findViewById<TextView>(R.id.pickSignatureTv).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.signatureLayout).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.signatureIv).setImageBitmap(it)
                    presenter.ecgRecord?.reviewDoctorId = PreferenceUtil.getLatestUserId()
                    presenter.ecgRecord?.reviewDoctorSignPath = signaturePath
                    // A missing review date becomes the current time, so the null branch below
                    // runs only when the presenter holds no record.
                    presenter.ecgRecord?.reviewDate = reviewDate ?: Date()
                    if (presenter.ecgRecord?.reviewDate == null) {
                        findViewById<TextView>(R.id.reviewDateTv).visibility = View.INVISIBLE
                    } else {
                        findViewById<TextView>(R.id.reviewDateTv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.reviewDateTv).text = presenter.ecgRecord?.reviewDate?.let {
                            dateFormat.format(it)
                        }
                    }
                }, Consumer {
                    // A decode error falls back to the no-signature state, which also turns off
                    // the reminder.
                    clearSignature()
                })
    }

    private fun clearSignature() {
        needSignatureRemind = false
        findViewById<TextView>(R.id.pickSignatureTv).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.signatureLayout).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.signatureIv).setImageDrawable(null)
        presenter.ecgRecord?.reviewDoctorId = null
        presenter.ecgRecord?.reviewDoctorSignPath = null
        presenter.ecgRecord?.reviewDate = null
        findViewById<TextView>(R.id.reviewDateTv).visibility = View.INVISIBLE
    }

    /**
     * The three date fields keep check ≤ diagnose ≤ review. Each picker compares against its
     * nearest filled neighbour and falls back to the other field when that one is empty.
     */
    private fun initDateViews() {
        findViewById<TextView>(R.id.checkDateTv).setOnClickListener {
            showDateTimePicker(findViewById<TextView>(R.id.checkDateTv).text) {
                if (!TextUtils.isEmpty(findViewById<TextView>(R.id.diagnoseDateTv).text)) {
                    val startTime = TimeDate.getInstance(it)
                    if (startTime.compareTo(TimeDate.getInstance(findViewById<TextView>(R.id.diagnoseDateTv).text.toString())) > 0) {
                        showToast("诊断时间不能小于检查时间")
                        return@showDateTimePicker
                    }
                } else if (!TextUtils.isEmpty(findViewById<TextView>(R.id.reviewDateTv).text)) {
                    val startTime = TimeDate.getInstance(it)
                    if (startTime.compareTo(TimeDate.getInstance(findViewById<TextView>(R.id.reviewDateTv).text.toString())) > 0) {
                        showToast("诊断时间不能小于检查时间")
                        return@showDateTimePicker
                    }
                }
                // Assigned only when no comparison failed; a conflict leaves the old text and
                // shows a toast.
                findViewById<TextView>(R.id.checkDateTv).text = it
            }
        }
        findViewById<TextView>(R.id.diagnoseDateTv).setOnClickListener {
            showDateTimePicker(findViewById<TextView>(R.id.diagnoseDateTv).text) {
                if (!TextUtils.isEmpty(findViewById<TextView>(R.id.checkDateTv).text)) {
                    val nowTime = TimeDate.getInstance(it)
                    if (nowTime.compareTo(TimeDate.getInstance(findViewById<TextView>(R.id.checkDateTv).text.toString())) < 0) {
                        showToast("诊断时间不能小于检查时间")
                        return@showDateTimePicker
                    }
                } else if(!TextUtils.isEmpty(findViewById<TextView>(R.id.reviewDateTv).text)) {
                    val startTime = TimeDate.getInstance(it)
                    if (startTime.compareTo(TimeDate.getInstance(findViewById<TextView>(R.id.reviewDateTv).text.toString())) > 0) {
                        showToast("审核时间不能小于诊断时间")
                        return@showDateTimePicker
                    }
                }
                findViewById<TextView>(R.id.diagnoseDateTv).text = it
            }
        }
        findViewById<TextView>(R.id.reviewDateTv).setOnClickListener {
            showDateTimePicker(findViewById<TextView>(R.id.reviewDateTv).text) {
                if (!TextUtils.isEmpty(findViewById<TextView>(R.id.diagnoseDateTv).text)) {
                    val nowTime = TimeDate.getInstance(it)
                    if (nowTime.compareTo(TimeDate.getInstance(findViewById<TextView>(R.id.diagnoseDateTv).text.toString())) < 0) {
                        showToast("审核时间不能小于诊断时间")
                        return@showDateTimePicker
                    }
                } else if (!TextUtils.isEmpty(findViewById<TextView>(R.id.checkDateTv).text)) {
                    val nowTime = TimeDate.getInstance(it)
                    if (nowTime.compareTo(TimeDate.getInstance(findViewById<TextView>(R.id.checkDateTv).text.toString())) < 0) {
                        showToast("审核时间不能小于检查时间")
                        return@showDateTimePicker
                    }
                }
                findViewById<TextView>(R.id.reviewDateTv).text = it
            }
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        presenter.restoreState(intent?.extras)
        fitViewForStatusBarIfNecessary(mToolbar)

        initDateViews()

        findViewById<ImageView>(R.id.ecgIv).setOnClickListener {
            showBigImage()
        }
        findViewById<TextView>(R.id.pickTemplateTv).setOnClickListener {
            showTemplatePicker()
        }

        findViewById<TextView>(R.id.pickSignatureTv).setOnClickListener {
            openSignatureList()
        }
        findViewById<ImageView>(R.id.removeSignatureIv).setOnClickListener {
            clearSignature()
        }
        // The two service-record checkboxes exclude each other: checking one unchecks the other.
        findViewById<AppCompatCheckBox>(R.id.saveToServiceRecordsBtn).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<AppCompatCheckBox>(R.id.newServiceRecordBtn).isChecked = false
            }
        }
        // Tapping the label toggles the save-to-existing checkbox.
        findViewById<TextView>(R.id.des2Tv).setOnClickListener {
            findViewById<AppCompatCheckBox>(R.id.saveToServiceRecordsBtn).let {
                it.isChecked = !it.isChecked
            }
        }
        findViewById<AppCompatCheckBox>(R.id.newServiceRecordBtn).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<AppCompatCheckBox>(R.id.saveToServiceRecordsBtn).isChecked = false
            }
        }
        val serviceRecordsDateSpinner = findViewById<MySpinner>(R.id.serviceRecordsDateSpinner)
        serviceRecordsDateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Choosing a date checks save-to-existing, whose listener then unchecks the new-record
            // option.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                findViewById<AppCompatCheckBox>(R.id.saveToServiceRecordsBtn).isChecked = true
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Loads last, after all listeners are attached.
        presenter.reload()
    }

    fun captureReport(): Pair<Bitmap, MakeInfo> {
        prepareForCapture()
        //截屏
        val screenShot = Bitmap.createBitmap(reportContentLayout.width, reportContentLayout.height,
                Bitmap.Config.RGB_565)
        val canvas = Canvas(screenShot)
        reportContentLayout.draw(canvas)

        //签名和复核日期与标记的坐标(占总宽高的百分比，乘以100后就是×%)
        val reportXY = IntArray(2)
        // The report's screen position is the origin that toPercentRect subtracts.
        reportContentLayout.getLocationOnScreen(reportXY)
        val signaturePercent = toPercentRect(reportXY, signatureIv)
        val reviewDatePercent = toPercentRect(reportXY, reviewDateTv)

        //恢复现场
        showDiagnoseControls()
        // The float array holds left, top, right and bottom of the signature, then the same four
        // for the review date.
        return screenShot to MakeInfo(1, 1, floatArrayOf(signaturePercent.left, signaturePercent.top, signaturePercent.right, signaturePercent.bottom, reviewDatePercent.left, reviewDatePercent.top, reviewDatePercent.right, reviewDatePercent.bottom))
    }

    fun prepareForCapture() {
        // Takes focus away from the edit fields before the layout is drawn.
        reportContentLayout.requestFocus()
        normalBtn.setButtonDrawable(null)
        // When abnormal is checked its label moves onto the visible normalBtn, because abnormalBtn
        // is hidden next; showDiagnoseControls swaps the labels back.
        abnormalBtn.takeIf {
            it.isChecked
        }?.let {
            val normalText = normalBtn.text
            normalBtn.text = it.text
            it.text = normalText
        }

        abnormalBtn.visibility = View.GONE
        pickTemplateTv.visibility = View.INVISIBLE
        diagnoseEt.background = null
        pickSignatureTv.visibility = View.INVISIBLE
        removeSignatureIv.visibility = View.INVISIBLE
    }

    fun showDiagnoseControls() {
        normalBtn.setButtonDrawable(R.drawable.bg_checkbox)
        abnormalBtn.takeIf {
            it.isChecked
        }?.let {
            val normalText = normalBtn.text
            normalBtn.text = it.text
            it.text = normalText
        }

        abnormalBtn.visibility = View.VISIBLE
        pickTemplateTv.visibility = View.VISIBLE
        diagnoseEt.setBackgroundResource(R.drawable.bg_edittext_activity_my_resume)
        // The pick-signature link returns only when no signature is shown.
        if (signatureLayout.visibility == View.INVISIBLE) {
            pickSignatureTv.visibility = View.VISIBLE
        }
        removeSignatureIv.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
                // Anything other than a Signature in "extra_data", or an empty path, is ignored.
                val signature = data?.getSerializableExtra("extra_data") as? Signature
                val signaturePath = signature?.path
                if (!signaturePath.isNullOrEmpty()) {
                    loadSignatureImage(signaturePath)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindEcgRecord(ecgRecord: EcgRecord, bitmap: Bitmap) {
        findViewById<EditText>(R.id.reportTitleEt).setText(ecgRecord.reportTitle)
        findViewById<TextView>(R.id.nameTv).text = "姓名：${ecgRecord.name ?: ""}"
        findViewById<TextView>(R.id.genderTv).text = "性别：${BaseUser.getGenderString(this, ecgRecord.gender) ?:
                ""}"
        findViewById<TextView>(R.id.ageTv).text = "年龄：${BaseUser.getAge(ecgRecord.birthday) ?: ""} 岁"

        // PC-80B records show only a heart-rate line; other records show the interval, axis and
        // voltage table.
        if (ecgRecord.isKrkPc80B()) {
            findViewById<LinearLayout>(R.id.krkFeatureLL).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rkhyFeatureLL).visibility = View.GONE
            findViewById<TextView>(R.id.hrKrkTv).text = "HR：${ecgRecord.heartRate?.toInt() ?: 0} bpm"
        } else {
            findViewById<LinearLayout>(R.id.krkFeatureLL).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rkhyFeatureLL).visibility = View.VISIBLE
            // trimMargin strips the leading margin, giving one value per line; null values print
            // as empty.
            findViewById<TextView>(R.id.ecgValueTv1).text = """
            |${ecgRecord.heartRate ?: ""}
            |${ecgRecord.p ?: ""}
            |${ecgRecord.pr ?: ""}
            """.trimMargin()
            findViewById<TextView>(R.id.ecgValueTv2).text = """
            |${ecgRecord.qrs ?: ""}
            |${ecgRecord.qt ?: ""}/${ecgRecord.qtc ?: ""}
            |${ecgRecord.pAxis ?: ""}/${ecgRecord.qrsAxis ?: ""}/${ecgRecord.tAxis ?: ""}
            """.trimMargin()
            // Rkhy values are converted by toMillivolt, e.g. rv5 1500 and sv1 500 show 1.5/0.5
            // with a sum of 2.0; other records show the raw stored values.
            if (ecgRecord.isRkhyEcg()) {
                val rv5 = toMillivolt(ecgRecord.rv5)
                val sv1 = toMillivolt(ecgRecord.sv1)
                val rv6 = toMillivolt(ecgRecord.rv6)
                val sv2 = toMillivolt(ecgRecord.sv2)
                findViewById<TextView>(R.id.ecgValueTv3).text = """
            |${rv5 ?: ""}/${sv1 ?: ""}
            |${(rv5 ?: 0f) + (sv1 ?: 0f)}
            |${rv6 ?: ""}/${sv2 ?: ""}
            """.trimMargin()
            } else {
                //RV5/SV1
                findViewById<TextView>(R.id.ecgValueTv3).text = """
            |${ecgRecord.rv5 ?: ""}/${ecgRecord.sv1 ?: ""}
            |${(ecgRecord.rv5 ?: 0f) + (ecgRecord.sv1 ?: 0f)}
            |${ecgRecord.rv6 ?: ""}/${ecgRecord.sv2 ?: ""}
            """.trimMargin()
            }
        }

        ecgBitmap = bitmap
        findViewById<ImageView>(R.id.ecgIv).post {
            // sampleRate is the bitmap's width/height ratio, e.g. 2000×500 gives 4.0, so an 800 px
            // wide view loads it 200 px high. It runs posted so that measuredWidth is set.
            val sampleRate = bitmap.width.toFloat() / bitmap.height
            val width = findViewById<ImageView>(R.id.ecgIv).measuredWidth
            ImageLoadUtil.loadBitmapWithSize(findViewById<ImageView>(R.id.ecgIv), bitmap, width, (width /
                    sampleRate)
                    .toInt())
        }
        if (isNotNullOrEmpty(ecgRecord.mark)) {
            findViewById<TextView>(R.id.mark).text = "滤波参数：${ecgRecord.mark}"
        }
        // A null isNormal counts as normal.
        findViewById<RadioGroup>(R.id.diagnoseRadioGroup).check(if (ecgRecord.isNormal ?: true) R.id.normalBtn
        else R.id.abnormalBtn)
        findViewById<EditText>(R.id.diagnoseEt).setText(ecgRecord.diagnosis)

        findViewById<TextView>(R.id.checkDoctorTv).text = ecgRecord.checkDoctorName
        findViewById<TextView>(R.id.checkDateTv).text = ecgRecord.checkDate?.let { dateFormat.format(it) }

        findViewById<TextView>(R.id.diagnoseDoctorTv).text = ecgRecord.diagnoseDoctorName
        findViewById<TextView>(R.id.diagnoseDateTv).text = ecgRecord.diagnoseDate?.let { dateFormat.format(it) }

        // Reloads the stored signature with its stored review date; an empty path leaves the
        // no-signature state.
        loadSignatureImage(ecgRecord.reviewDoctorSignPath, ecgRecord.reviewDate)
    }

    fun setServiceRecords(nodes: List<SpkgWorkNode?>?) {
        // With no nodes the whole save-to-service-records section is hidden.
        if (nodes.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.saveToServiceRecordsLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.saveToServiceRecordsLayout).visibility = View.VISIBLE
            val sdf = SimpleDateFormat("MM月dd日", Locale.getDefault())
            //排序
            val desRecords = nodes.filter { it?.timeNode != null }
                    .sortedByDescending { it?.timeNode }
            findViewById<MySpinner>(R.id.serviceRecordsDateSpinner)
                    .setEntries(desRecords.map {
                        sdf.format(it?.timeNode)
                    })
            findViewById<MySpinner>(R.id.serviceRecordsDateSpinner).tag = desRecords
        }
    }

    override fun onDestroy() {
        // Clears the keyboard state listener for this activity before the presenter's view
        // teardown.
        KeyBoardManager.getInstance(this).setKeyboardStateListener(this, null)
        presenter.onDestroyView()
        super.onDestroy()
    }
}
