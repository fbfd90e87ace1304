/*
 * Reminder popup with a no-reminder checkbox and two buttons. Each button stores the reminder time
 * through PreferenceUtil when the box is checked, dismisses, and only then notifies listener.
 * Confirm reports the checkbox state, and add reports a cancel. The first init runs before the
 * view fields are found; the second needs them, so it must stay below their declarations.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.anim.AnimationBasePopupView
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil

/**
 * Desc :未签名提醒弹窗
 */
class NoSignatureRemindPopupView(context: Context?) : AnimationBasePopupView(context) {

    init {
        dismissOnTouchOutside = true
    }
    /**
     * Optional; when it is null, the buttons still save and dismiss.
     */
    var listener:OnSelectorListener?=null
    /**
     * Each lookup is cast, so a view of another type in the layout fails at construction.
     */
    val remindCheckBox = findView(R.id.noRemind) as CheckBox
    val confirmButton = findView(R.id.confirm) as Button
    val addButton = findView(R.id.add) as Button
    override fun getLayoutId(): Int = R.layout.view_no_signature_remind

    init {
        confirmButton.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val noReminder = remindCheckBox.isChecked
                    if (noReminder) {
                        PreferenceUtil.edit().setSignatureReminderTime().commit2()
                    }
                    dismiss()
                    listener?.onConfirm(noReminder)
                }

            }
        )

        addButton.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (remindCheckBox.isChecked) {
                        PreferenceUtil.edit().setSignatureReminderTime().commit2()
                    }
                    dismiss()
                    listener?.onCancel()
                }
            }
        )
    }
}
