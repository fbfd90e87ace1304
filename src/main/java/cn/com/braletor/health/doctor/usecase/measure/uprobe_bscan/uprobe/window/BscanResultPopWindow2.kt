package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.window

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode

/**
 * The last step of an ultrasound report: normal (0) or abnormal (1), whether a service record is
 * kept with it, and whether it goes out as an audit request. No work node is picked here; the
 * report's save falls back to the resident's signed service package.
 */
class BscanResultPopWindow2(checkResult: Int, context: Context?, val idcard: String?, val healthRecordId: String?) : PopupWindow(context) {

    interface OnListener {
        fun onResultSelected(checkResult: Int, markAsAbnomality: Boolean, doctorMatchResult: SpkgWorkNode?, asAuditRequest: Boolean)
    }

    private var listener: OnListener? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.window_bscan_result2, null, false)
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        val group = root.findViewById<RadioGroup>(R.id.resultGroup)
        when (checkResult) {
            0 -> group.check(R.id.normalRb)
            1 -> group.check(R.id.abnormalRb)
        }
        root.findViewById<Button>(R.id.confirmBtn).setOnClickListener {
            // Nothing is reported until a result is chosen.
            val result = when (group.checkedRadioButtonId) {
                R.id.normalRb -> 0
                R.id.abnormalRb -> 1
                else -> return@setOnClickListener
            }
            dismiss()
            listener?.onResultSelected(result, root.findViewById<CheckBox>(R.id.serviceRecordCb).isChecked, null,
                    root.findViewById<CheckBox>(R.id.auditCb).isChecked)
        }
        root.findViewById<Button>(R.id.cancelBtn).setOnClickListener { dismiss() }
    }

    fun setOnListener(listener: OnListener?) {
        this.listener = listener
    }
}
