/*
 * Popup that collects a case-closing date and an optional remark. The date text starts as today's
 * formatted date and can be replaced through a DataTimePicker shown on the activity's decor view.
 * Confirm refuses an empty date, then passes the date string and the remark to block and closes.
 * While the window is shown, an insets listener on the decor view shifts contentPanel up when the
 * bottom inset goes past 150 px, so the panel stays above it.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.support.v4.view.OnApplyWindowInsetsListener
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.hp.ContextHelper
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.ToastUtil
import java.util.Date

class CloseTheCaseWindow(context: Context, val block: (date: String, remark: String?) -> Unit) : KTBasePopupWindow(context) {

    private val dateTitle: TextView = findViewById(R.id.dateTitle)

    private val dateText: TextView = findViewById(R.id.dateText)

    private val remarkEdit: EditText = findViewById(R.id.remarkEdit)

    private val cancelButton: Button = findViewById(R.id.cancelButton)

    private val confirmButton: Button = findViewById(R.id.confirmButton)

    private val dateIcon: ImageView = findViewById(R.id.dataIcon)

    init {
        // Asks for resize mode when the soft keyboard opens.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_close_the_case
    }

    /**
     * Walks the ContextWrapper chain from the content view's context until it meets an Activity.
     * Returns null when containerView is null or the chain ends first.
     */
    private fun getActivity(): Activity? {
        var context: Context? = containerView?.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun getDecorView(): View? {
        val activity = getActivity()
        return activity?.window?.decorView
    }

    private fun showDatePicker() {
        DataTimePicker.builder().setCurrentTime(System.currentTimeMillis())
                .setHideTime(true)
                .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                    override fun onSelect(window: PopupWindow?, date: Date?) {
                        // The picked date replaces the text, and the picker window passed in is
                        // closed here.
                        dateText.text = TimeDate.getInstance(date).format()
                        window!!.dismiss()
                    }
                })
                .showAtView(getDecorView())
    }

    override fun initView(context: Context) {

        // The %s slot receives a red asterisk that marks the date as required.
        val title = "结案日期<font color=\"#de2626\">%s</font>："
        dateTitle.text = HtmlUtils.toSpanned(String.format(title, "*"))

        val timeDate = TimeDate.getInstance()
        dateText.text = timeDate.format()

        dateIcon.setOnClickListener {
            showDatePicker()
        }
        dateText.setOnClickListener {
            showDatePicker()
        }

        cancelButton.setOnClickListener {
            dismiss()
        }
        confirmButton.setOnClickListener {

            val datText = dateText.text
            // Guards against a blank date, since the text starts filled with today's date.
            if (datText == null || datText.isEmpty()) {
                ToastUtil.show(context, "请选择结案日期")
                return@setOnClickListener
            }

            // The remark may be an empty string and is passed along as it is.
            val remark = remarkEdit.text?.toString()

            block.invoke(datText.toString(), remark)

            dismiss()
        }
        // 添加键盘监听事件
        val contentPanel = findViewById<LinearLayout>(R.id.contentPanel)

        // Found here from the constructor context, while getActivity starts from the content
        // view's context.
        val activity = ContextHelper.findActivity(context)
        val window = activity?.window
        val decorView = window?.decorView

        // Without a decor view no insets listener is installed, and the panel never shifts.
        if (decorView == null) return

        val defaultOnApplyWindowInsetsListener: OnApplyWindowInsetsListener
                = OnApplyWindowInsetsListener { v, insets ->
            if (insets != null) {
                try {
                    val navMinH = insets.systemWindowInsetBottom
                    // Bottom insets above 150 px may shift the panel; smaller ones reset it to its
                    // laid-out place.
                    if (navMinH > 150) {
                        val panelBottom = contentPanel.bottom
                        val decorViewHeight = decorView.rootView?.measuredHeight ?: 0
                        // Example: a decor height of 1920 and a panel bottom of 1500 leave a 420
                        // px gap. With an 800 px inset, moveY is 420 - 800 = -380, which lifts the
                        // panel bottom to 1120, the inset's top edge.
                        val shouldMoveY = decorViewHeight - panelBottom
                        // If the gap already covers the inset, the current translation is left
                        // unchanged.
                        if (shouldMoveY < navMinH) {
                            val moveY = shouldMoveY - navMinH
                            contentPanel.translationY = moveY.toFloat()
                        }
                    } else {
                        contentPanel.translationY = 0F
                    }
                } catch (e: Exception) {
                }
            }
            // Insets are returned unconsumed.
            return@OnApplyWindowInsetsListener insets
        }
        // While the window is attached this replaces any inset listener already set on the
        // activity's decor view; it is cleared again when the window is detached.
        setInsetsListenerWhileShown(contentPanel, decorView, defaultOnApplyWindowInsetsListener)

    }


}
