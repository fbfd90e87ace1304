/*
 * Shows a popup that asks for the reason the user disagrees with the quoted value, optionally
 * prefilled with earlier text. The init block wires the widgets once through initView with the
 * fragment's context. The keyboard Done action and the commit button apply the same non-empty
 * check: the text goes to listener as a String and the window closes. Empty input keeps the window
 * open.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.interfaces.OnInputCompleteListener
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.util.Tools

class InputDisagreeWindow(
        val value: CharSequence,
        val content: CharSequence? = null,
        fragment: DefaultFragment
) : KTBasePopupWindow(fragment) {

    /**
     * Gets the entered text. If it is null, a non-empty entry is dropped but the window still
     * dismisses.
     */
    var listener: OnInputCompleteListener? = null

    override fun getLayoutRes(): Int = R.layout.window_input_disagree

    init {
        // The fragment must be attached when the window is built, because a null context makes the
        // non-null assertion throw.
        initView(fragment.context!!)
    }

    override fun initView(context: Context) {
        // Without an inflated container view, no widget is wired and the buttons do nothing.
        val convertView = containerView ?: return

        // The popup must be able to take keyboard focus for the EditText, and adjust-resize
        // shrinks the window so the field stays above the keyboard.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        // size the content relative to the screen
        setViewSizeInScreen(context, convertView.findViewById<LinearLayout>(R.id.content), 0.7f)

        convertView.findViewById<TextView>(R.id.title).text = "请输入\"$value\"不同意的原因"

        convertView.findViewById<Button>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        // Prefilled text gets the caret at its end; for example, "abc" puts the selection at 3.
        if (!content.isNullOrEmpty()) {
            convertView.findViewById<EditText>(R.id.inputEt).setText(content)
            convertView.findViewById<EditText>(R.id.inputEt).setSelection(content!!.length)
        }

        // Done hides the keyboard and returns true even when the text is empty, so the action is
        // consumed with no toast and the window stays open. Any other action returns false and is
        // left to the editor.
        convertView.findViewById<EditText>(R.id.inputEt).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                Tools.hideKeyboard(convertView.findViewById<EditText>(R.id.inputEt))

                val text = convertView.findViewById<EditText>(R.id.inputEt).text
                if (!text.isNullOrEmpty()) {
                    listener?.onInputComplete(text.toString())

                    dismiss()
                }
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        convertView.findViewById<Button>(R.id.commit).setOnClickListener {
            val text = convertView.findViewById<EditText>(R.id.inputEt).text
            // Unlike the Done path, an empty field here shows a toast asking for a reason.
            if (!text.isNullOrEmpty()) {
                listener?.onInputComplete(text.toString())

                dismiss()
            } else {
                ToastUtil.show(context, "请输入原因")
            }
        }
    }
}
