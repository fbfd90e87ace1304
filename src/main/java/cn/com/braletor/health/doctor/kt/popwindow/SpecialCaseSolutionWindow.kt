/*
 * Asks the user to confirm reopening a closed case by typing a generated image verification code,
 * and runs determineBlock only when the typed text matches. initView builds the info text in two
 * sizes and draws the code bitmap. It keeps the code's text in verifyCode, which both the refresh
 * handler and the confirm handler replace. A soft keyboard listener slides the content panel up
 * while the keyboard shows and puts it back when the keyboard hides.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.hp.ContextHelper
import cn.com.braletor.health.doctor.kt.hp.SoftKeyboardHelper
import cn.com.braletor.health.doctor.kt.interfaces.SoftKeyboardChangeListener
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.util.VCodeUtil
import cn.com.braletor.health.doctor.view.customize.RichTextView

class SpecialCaseSolutionWindow(private val personName: String, private val caseName: String, context: Context, private val determineBlock: () -> Unit) :
        KTBasePopupWindow(context) {
    private val vCodeUtil = VCodeUtil()
    /**
     * Text of the code now drawn in the image. It is replaced together with the bitmap each time a
     * new code is generated.
     */
    private var verifyCode: String? = null


    init {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_special_case_solution
    }

    override fun initView(context: Context) {
        val textView = findViewById<RichTextView>(R.id.info)
        val confirmView = findViewById<Button>(R.id.confirm)
        val cancelView = findViewById<TextView>(R.id.cancel)
        val verificationColumnView = findViewById<View>(R.id.verificationColumn)
        val verifyCodeEditText = findViewById<EditText>(R.id.verificationCode)
        val codeView = findViewById<ImageView>(R.id.code)
        val contentPanel = findViewById<LinearLayout>(R.id.contentPanel)

        textView.reset()
        val keepDimension = context.resources.getDimension(R.dimen.dimen_value_12sp)
        var infoStr = String.format("%s的%s已结案，确定要解案？\n\n", personName, caseName)
        textView.addText(infoStr, keepDimension)

        infoStr = "为避免误操作，请您输入下图中的验证码进行确认"
        textView.addText(infoStr, context.resources.getDimension(R.dimen.dimen_value_10sp))
        textView.build()

        // Tapping the image draws a fresh code and clears the input, so an old answer is never
        // checked against a new code.
        var bitmap = vCodeUtil.createBitmap()
        verifyCode = vCodeUtil.code
        codeView.setImageBitmap(bitmap)
        codeView.setOnClickListener {
            bitmap = vCodeUtil.createBitmap()
            verifyCode = vCodeUtil.code
            codeView.setImageBitmap(bitmap)
            verifyCodeEditText.setText("")
            verifyCodeEditText.requestFocus()
        }

        confirmView.setOnClickListener {
            val verifyCodeStr = verifyCodeEditText.text

            if (TextUtils.isEmpty(verifyCodeStr)) {
                ToastUtil.show(context, "请输入验证码！！")
                return@setOnClickListener
            }

            // The comparison ignores case, so typing "ab3d" matches a drawn "AB3D". A wrong entry
            // generates a new code instead of allowing another try at the same one.
            if (verifyCodeStr.toString().equals(verifyCode, true)) {
                // determineBlock runs before dismiss, and only when the code matches.
                determineBlock()
                dismiss()
            } else {
                ToastUtil.show(context, "验证码错误！！")
                bitmap = vCodeUtil.createBitmap()
                verifyCode = vCodeUtil.code
                codeView.setImageBitmap(bitmap)
                verifyCodeEditText.setText("")
                verifyCodeEditText.requestFocus()
            }
        }

        cancelView.setOnClickListener {
            dismiss()
        }

        SoftKeyboardHelper.addListener(context, object : SoftKeyboardChangeListener {
            override fun onSoftKeyboardChanged(softInputVisibility: Boolean, softInputHeight: Int) {
                if (softInputVisibility) {
                    val script = ContextHelper.findActivity(context)
                    val decorView = script?.window?.decorView?.rootView
                    val height: Int = decorView?.measuredHeight ?: 0

                    // Lift the panel so it is not covered by the soft keyboard
                    if (height - contentPanel.bottom < softInputHeight) {
                        contentPanel.translationY = (height - contentPanel.bottom - softInputHeight).toFloat()
                    }
                } else {
                    // When the keyboard hides, the lift is reset to zero.
                    contentPanel.translationY = 0f
                }
            }
        })
    }
}
