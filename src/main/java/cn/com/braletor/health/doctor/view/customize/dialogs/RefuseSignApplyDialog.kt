package cn.com.braletor.health.doctor.view.customize.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.view.customize.MyEditText

import kotlinx.android.synthetic.main.dialog_refuse_sign_apply.*

class RefuseSignApplyDialog(context: Context, var confirmListener: ((Dialog, String) -> Unit)? = null)
    : Dialog(context) {

    private val containerView = View.inflate(getContext(), R.layout.dialog_refuse_sign_apply, null)

    val reasonDetails: Array<String>

    init {
        val dm = context.resources.displayMetrics
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes = window.attributes
        attributes.gravity = Gravity.CENTER
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Dialog width is 90% of the screen width, for example 1080 px gives 972 px. Height
        // follows the content.
        attributes.width = dm.widthPixels * 9 / 10
        window.attributes = attributes
        // Indexed by spinner position, so this array needs at least as many entries as the spinner
        // has items.
        reasonDetails = context.resources.getStringArray(R.array.refuse_sign_apply_reasons_detail)

        // Back and outside taps do not close it. Only cancelTv or the caller can.
        setCancelable(false)
        setContentView(containerView, ViewGroup.LayoutParams(attributes.width, ViewGroup.LayoutParams.MATCH_PARENT))

        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Picking a reason overwrites anything already typed with that reason's detail
                // text.
                findViewById<MyEditText>(R.id.refuseReasonEt)
                        .setText(reasonDetails[spinner.selectedPosition])
                // Puts the cursor after the inserted text, or at 0 when it is empty.
                refuseReasonEt
                        .setSelection(refuseReasonEt.text?.length ?: 0)
            }
        })
        refuseReasonEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 50, for example "12/50".
                countTv.text = "${s?.length ?: 0}/50"
            }

        })

        confirmTv.setOnClickListener {
            // The dialog stays open here; the listener gets it so it can dismiss it.
            confirmListener?.invoke(this@RefuseSignApplyDialog, refuseReasonEt.string)
        }

        cancelTv.setOnClickListener { cancel() }

    }
}
