/*
 * Shows a popup where the user types a reason for rescinding a sign record and hands it to the
 * caller through submitCallback. Construction sets the resize soft-input mode, binds the views,
 * wires the buttons in initView and, when an activity can be found from the context, installs an
 * insets listener that slides the content panel up when a large bottom inset would cover it.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.hp.ContextHelper
import cn.com.braletor.health.doctor.util.ToastUtil

class RescindSignRecordWindow(context: Context, val submitCallback: (String) -> Unit) : KTBasePopupWindow(context) {

    init {
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private val reasonInput: EditText = findViewById(2131297164) as EditText
    private val submitButton: Button = findViewById(2131297040) as Button
    private val cancelButton: Button = findViewById(2131296673) as Button
    private val rootLayout: FrameLayout = findViewById(R.id.rootView) as FrameLayout
    private val contentPanel: LinearLayout = findViewById(serial.jni.R.id.contentPanel) as LinearLayout

    init {
        // This runs after the view properties above are set, because Kotlin runs property
        // initializers and init blocks in declaration order and initView reads those fields.
        initView(context)

        //键盘监听
        ContextHelper.findActivity(context)?.let { act ->
            act.window?.let { win ->
                win.decorView?.let { decorView ->

                    // Set only while the window is shown, so a dismissed window is not held.
                    setInsetsListenerWhileShown(contentPanel, decorView) { _, insets ->

                        insets?.let {

                            try {
                                val inset = insets.systemWindowInsetBottom

                                // A bottom inset of 150 or less resets the panel to its normal
                                // position.
                                if (inset > 150) {
                                    val rootViewTop = decorView.rootView.measuredHeight

                                    // Example: root height 2000 and panel bottom 1900 give dis
                                    // 100. With inset 800 the panel moves by -700, so its bottom
                                    // sits 800 above the root bottom.
                                    val dis = rootViewTop - contentPanel.bottom

                                    // If the panel already clears the inset, its current
                                    // translation is kept.
                                    if (dis < inset) {
                                        contentPanel.translationY = (dis - inset).toFloat()
                                    }
                                } else {
                                    contentPanel.translationY = 0f
                                }
                            } catch (e: Exception) {
                            }
                        }

                        insets
                    }
                }
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.window_rescind_sign_record
    }

    override fun initView(context: Context) {

        cancelButton.setOnClickListener {
            dismiss()
        }

        submitButton.setOnClickListener {

            // Null or empty text keeps the window open and shows a prompt. Text made only of
            // spaces still passes.
            if (TextUtils.isEmpty(reasonInput.text)) {
                ToastUtil.show(context, "请输入解约理由")
                return@setOnClickListener
            }

            val reason = reasonInput.text.toString()

            // The callback gets the text untrimmed, before the window is dismissed.
            submitCallback.invoke(reason)

            dismiss()
        }
    }
}
