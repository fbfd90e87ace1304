/*
 * Shows a urine test report filled with hard-coded sample data and lets the user save the report
 * area as a JPEG. onViewInit calls initSampleData, which sets the Urine and HealthRecord fields
 * and the output path, then calls populateFields. populateFields copies those values into the
 * layout, adds date pickers for the three timestamps and fills the doctor fields from the Account
 * singleton. The commit button draws contentView onto a white bitmap and saves it to imagePath.
 * showAdvancedItems must be set before populateFields runs, because row visibility is only applied
 * there.
 */
package cn.com.braletor.health.doctor.kt.test

import android.app.Fragment
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.custom.PreventCombosButton
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.util.BitmapUtil
import cn.com.braletor.health.doctor.util.PinyinUtil
import cn.com.braletor.health.doctor.util.TimeDate
import java.io.File
import java.util.Date

/**
 * 尿检报告
 */
class UrineReportFragment : SimpleFragment() {

    /**
     * Read only by populateFields. When false, the alb, cre and ca groups are set GONE and their
     * values are not written.
     */
    private var showAdvancedItems = false
    /**
     * Set in initSampleData and used by the commit handler as the save path, so repeated commits
     * in one instance target the same file name.
     */
    private var imagePath: String? = null
    /**
     * Read by populateFields. When it is null, the name, gender and age views keep their layout
     * text.
     */
    var healthRecord: HealthRecord? = null
    /**
     * When it is null, populateFields skips every value row, and the commit button does nothing.
     */
    var urine: Urine? = null
    var residentModel = ResidentModel()

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

    }

    /**
     * Binding runs here because populateFields reads the fragment's view, which must already
     * exist.
     */
    override fun onViewInit(view: View) {
        initSampleData()
    }

    /**
     * This layout must contain every id looked up in populateFields and createContentBitmap.
     */
    override fun onCreateLayoutRes() = R.layout.fragment_ai_kang_urine_report_test

    // Fills the report with placeholder test data
    private fun initSampleData() {
        // The directory is used only to build imagePath.
        val currentDir = FileManager.getImageDir()
        // Each result is a short literal string rather than a measured value.
        val urine = Urine()
        urine.leu = "leu"
        urine.uro = "url"
        urine.pro = "pro"
        urine.bil = "bil"
        urine.glu = "glu"
        urine.asc = "asc"
        urine.sg = "sg"
        urine.ket = "ket"
        urine.nit = "nit"
        urine.ph = "ph"
        urine.blo = "blo"
        urine.alb = "alb"
        urine.cre = "cre"
        urine.ca = "ca"
        this.urine = urine

        val healthRecord = HealthRecord()
        healthRecord.name = "测试数据"
        healthRecord.gender = 1.toByte()
        // populateFields writes the age only when BaseUser.getAgeString returns a non-empty string
        // for this date.
        healthRecord.birthDay = Date()
        this.healthRecord = healthRecord

        // The file name joins the converted patient name and the current millisecond. For example,
        // a name converted to X at time T gives pwd_urine_X_T.jpg inside the image directory.
        imagePath = File(currentDir, "pwd_urine_${PinyinUtil.toPinyinWithoutTone(this.healthRecord?.name)}_${System.currentTimeMillis()}.jpg").absolutePath
        // The three extra rows start hidden.
        showAdvancedItems = false

        // This must come after urine, healthRecord and imagePath are assigned, because
        // populateFields reads them.
        populateFields()
    }

    private fun populateFields() {
        // The title saved in PreferenceUtil is used, falling back to the default heading when it
        // returns null.
        view.findViewById<EditText>(R.id.reportTitle).setText(PreferenceUtil.getUrineReportTitle() ?: "尿检报告单")
        // The pattern yields "No" followed by 14 digits, so the number changes every second.
        view.findViewById<EditText>(R.id.dateCoding).setText("No" + TimeDate.getInstance().format("yyyyMMddHHmmss"))

        healthRecord?.let {
            view.findViewById<TextView>(R.id.userNameTv).text = it.name
            view.findViewById<TextView>(R.id.userSexTv).text = BaseUser.getGenderString(context, it.gender)
            val age = BaseUser.getAgeString(it.birthDay)
            if (!isEmpty(age)) {
                view.findViewById<TextView>(R.id.userAgeTv).text = "${age}岁"
            }
        }
        urine?.let {
            view.findViewById<TextView>(R.id.leuValue).text = it.leu
            view.findViewById<TextView>(R.id.uroValue).text = it.uro
            view.findViewById<TextView>(R.id.proValue).text = it.pro
            view.findViewById<TextView>(R.id.bilValue).text = it.bil
            view.findViewById<TextView>(R.id.gluValue).text = it.glu
            view.findViewById<TextView>(R.id.ascValue).text = it.asc
            view.findViewById<TextView>(R.id.sgValue).text = it.sg
            view.findViewById<TextView>(R.id.ketValue).text = it.ket
            view.findViewById<TextView>(R.id.nitValue).text = it.nit
            view.findViewById<TextView>(R.id.phValue).text = it.ph
            view.findViewById<TextView>(R.id.bloValue).text = it.blo

            // Shown rows receive values. Hidden rows keep their layout text.
            if (showAdvancedItems) {
                view.findViewById<LinearLayout>(R.id.albGroup).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.creGroup).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.caGroup).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.albValue).text = it.alb
                view.findViewById<TextView>(R.id.creValue).text = it.cre
                view.findViewById<TextView>(R.id.caValue).text = it.ca
            } else {
                view.findViewById<LinearLayout>(R.id.albGroup).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.creGroup).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.caGroup).visibility = View.GONE
            }
        }
        // All three lines start from one timestamp, and each can then be changed on its own by
        // tapping it.
        val time = TimeDate.getInstance().toDateTimeString()
        view.findViewById<TextView>(R.id.acquisitionTime).text = String.format("采集时间：%s", time)
        view.findViewById<TextView>(R.id.testTime).text = String.format("检测时间：%s", time)
        view.findViewById<TextView>(R.id.verifyTime).text = String.format("审核时间：%s", time)
        view.findViewById<TextView>(R.id.acquisitionTime).setOnClickListener {
            // The picker opens at the current time rather than the time shown. The chosen date
            // replaces only this line, and the popup is dismissed in the callback.
            DataTimePicker.builder()
                    .setCurrentTime(TimeDate.getInstance().toMillis())
                    .setHideTime(true)
                    .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                        override fun onSelect(window: PopupWindow, date: Date) {
                            view.findViewById<TextView>(R.id.acquisitionTime).text = String.format("采集时间：%s", TimeDate.getInstance(date).toDateTimeString())
                            window.dismiss()
                        }
                    })
                    .show(activity)
        }
        // This is the same picker flow, but it writes only the test-time line.
        view.findViewById<TextView>(R.id.testTime).setOnClickListener {
            DataTimePicker.builder()
                    .setCurrentTime(TimeDate.getInstance().toMillis())
                    .setHideTime(true)
                    .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                        override fun onSelect(window: PopupWindow, date: Date) {
                            view.findViewById<TextView>(R.id.testTime).text = String.format("检测时间：%s", TimeDate.getInstance(date).toDateTimeString())
                            window.dismiss()
                        }
                    })
                    .show(activity)
        }
        // This is the same picker flow, but it writes only the verify-time line.
        view.findViewById<TextView>(R.id.verifyTime).setOnClickListener {
            DataTimePicker.builder()
                    .setCurrentTime(TimeDate.getInstance().toMillis())
                    .setHideTime(true)
                    .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                        override fun onSelect(window: PopupWindow, date: Date) {
                            view.findViewById<TextView>(R.id.verifyTime).text = String.format("审核时间：%s", TimeDate.getInstance(date).toDateTimeString())
                            window.dismiss()
                        }
                    })
                    .show(activity)
        }

        // Each account value fills its field only when it is non-null. Otherwise the layout text
        // stays.
        Account.getInstance().getPhone()?.let {
            view.findViewById<EditText>(R.id.doctorPhone).setText(it)
        }
        Account.getInstance().getDoctorName()?.let {
            view.findViewById<EditText>(R.id.applyDoctor).setText(it)
            // The same doctor name fills both the applying-doctor and testing-doctor fields.
            view.findViewById<EditText>(R.id.testDoctor).setText(it)
        }

        view.findViewById<PreventCombosButton>(R.id.commit).setOnClickListener {
            if (urine == null) {
                return@setOnClickListener
            }
            // The bitmap is built at click time, so it captures any edits made in the EditText
            // fields before the save.
            BitmapUtil.saveBitmap(createContentBitmap(), imagePath, Bitmap.CompressFormat.JPEG, 100)
        }

        // Signature image: 17.1% of the report width, half as high as wide
        view.findViewById<ImageView>(R.id.signatureIv).post {
            // post defers this until after layout, since contentView's measuredWidth is 0 before
            // measurement. For example, a width of 1000 px gives 171 × 85 px, because 85.5 is
            // truncated by toInt.
            val layoutParams = view.findViewById<ImageView>(R.id.signatureIv).layoutParams
            val parent = view.findViewById<LinearLayout>(R.id.contentView)
            layoutParams.width = (parent.measuredWidth * 0.171).toInt()
            layoutParams.height = ((parent.measuredWidth * 0.171) / 2f).toInt()
            view.findViewById<ImageView>(R.id.signatureIv).layoutParams = layoutParams
            view.findViewById<ImageView>(R.id.signatureIv).scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    private fun createContentBitmap(): Bitmap {
        // This local shadows the fragment's view property for the rest of the method.
        val view = view.findViewById<LinearLayout>(R.id.contentView)
        view.requestFocus()

        // The bitmap takes contentView's laid-out size. If the view has zero width or height,
        // createBitmap throws.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The white fill comes before drawing, so transparent parts of the layout come out white
        // in the JPEG, which has no alpha channel.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun launch(fragment: Fragment) {
            // The calling fragment and this class are handed to
            // KotlinFragmentUnFoldActivity.startFromFragment.
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, UrineReportFragment::class.java)
        }
    }
}
