/*
 * Confirmation popup guarded by an image verification code. The caller fills the title and
 * rich-text content through initMsg, and determineBlock runs only after the typed text matches the
 * code from VCodeUtil, ignoring case. A wrong entry or a tap on the image draws a new code and
 * clears the input, while an empty entry only shows a toast. A soft-keyboard listener lifts the
 * content panel when the keyboard would cover it.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.text.TextUtils
import android.view.View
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

/**
 * <pre>
 * desc   :删除特例
 * </pre>
 */
class DeleteValidationWindow(context: Context,
                             private val initMsg: (title: TextView, content: RichTextView) -> Unit,
                             private val determineBlock: () -> Unit) : KTBasePopupWindow(context) {
    private val codeUtil: VCodeUtil

    /**
     * Code of the image currently shown; it is replaced together with the bitmap on every
     * regeneration.
     */
    private var verificationCode: String? = null

    init {
        codeUtil = VCodeUtil()
        initView(context)
    }

    override fun initView(context: Context) {
        val title: TextView = findViewById(R.id.title)
        val content: RichTextView = findViewById(R.id.content)
        val determine: Button = findViewById(R.id.determineBtn)
        val cancel: TextView = findViewById(R.id.cancelTv)
        val verificationColumn = findViewById<View>(R.id.verificationColumn)
        val verificationCodeEt: EditText = findViewById(R.id.verificationCodeEt)
        val verificationCodeIv: ImageView = findViewById(R.id.icon)
        val contentPanel: LinearLayout = findViewById(serial.jni.R.id.contentPanel)
        initMsg(title, content)

        // Every regeneration follows the same order: draw the bitmap, read the code, show the
        // image, and, on a refresh, clear and refocus the input.
        var bitmap = codeUtil.createBitmap()
        verificationCode = codeUtil.getCode()
        verificationCodeIv.setImageBitmap(bitmap)
        verificationCodeIv.setOnClickListener {
            bitmap = codeUtil.createBitmap()
            verificationCode = codeUtil.getCode()
            verificationCodeIv.setImageBitmap(bitmap)
            verificationCodeEt.setText("")
            verificationCodeEt.requestFocus()
        }
        determine.setOnClickListener {
            // An empty field keeps the current code, so the user can still type it.
            if (TextUtils.isEmpty(verificationCodeEt.text)) {
                ToastUtil.showToast(context, "请输入验证码！！")
                return@setOnClickListener
            }
            // The comparison ignores case, so typing ab3k matches a code of AB3K.
            if (verificationCodeEt.text.toString().equals(verificationCode, ignoreCase = true)) {
                determineBlock()
                dismiss()
            } else {
                ToastUtil.showToast(context, "验证码错误！！")
                bitmap = codeUtil.createBitmap()
                verificationCode = codeUtil.getCode()
                verificationCodeIv.setImageBitmap(bitmap)
                verificationCodeEt.setText("")
                verificationCodeEt.requestFocus()
            }
        }
        cancel.setOnClickListener { dismiss() }

        //监听软键盘
        SoftKeyboardHelper.addListener(context, object : SoftKeyboardChangeListener {
            override fun onSoftKeyboardChanged(show: Boolean, height: Int) {
                if (show) {
                    val activity = ContextHelper.findActivity(context)
                    val measuredHeight = activity?.window?.decorView?.rootView?.measuredHeight?:0
                    // Space left below the panel. If the keyboard is taller, the panel moves up by
                    // the shortfall: root 1920, panel bottom 1500 and keyboard 800 give 420 < 800,
                    // so translationY becomes -380.
                    val visibleHeight = measuredHeight - contentPanel.bottom
                    if (visibleHeight < height) {
                        contentPanel.translationY = (visibleHeight - height).toFloat()
                    }
                } else {
                    // When the keyboard hides, the panel goes back to its laid-out position.
                    contentPanel.translationY = 0f
                }
            }
        })
    }

    override fun getLayoutRes(): Int = R.layout.window_special_case_delete

}
