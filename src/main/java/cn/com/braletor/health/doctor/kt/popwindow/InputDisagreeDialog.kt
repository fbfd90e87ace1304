/*
 * Dialog fragment that asks why the user disagrees with a named item and passes the typed reason
 * to completeListener. The caller sets itemName, initialText and completeListener before the view
 * is built, because onViewCreated reads them to fill the title and prefill the field. Text can be
 * sent with the commit button or the keyboard Done action. The button always reports and closes,
 * while Done does so only for non-empty text.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.interfaces.OnInputCompleteListener
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.view.customize.dialogs.DefaultDialogFragment

class InputDisagreeDialog() : DefaultDialogFragment() {

    /**
     * Formatted into the title; String.format prints a null value as "null".
     */
    var itemName: CharSequence? = null
    var initialText: CharSequence? = null
    var completeListener: OnInputCompleteListener? = null

    override fun shouldHideKeyboard(): Boolean {
        return true
    }

    /**
     * Hides the keyboard for the input field when the view exists, and always returns true.
     */
    fun hideSoftKeyboard(): Boolean {
        Tools.hideKeyboard(view?.findViewById(R.id.inputEt) as EditText?)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.window_input_disagree, container, false)
    }

    override fun onStart() {
        super.onStart()
        Log.i("InputDisagreeDialog", "onStart")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.i("InputDisagreeDialog", "onViewCreated")

        // Tapping the background only hides the keyboard; it does not dismiss the dialog.
        view.findViewById<View>(R.id.background).setOnClickListener {
            Tools.hideKeyboard(getView()?.findViewById(R.id.inputEt) as EditText?)
        }

        val textView = view.findViewById(R.id.title) as TextView
        val title = String.format("请输入不同意\"%s\"的原因", itemName)
        textView.text = title

        val cancel = view.findViewById(R.id.cancel) as Button
        cancel.setOnClickListener {
            dismiss()
        }

        // Only non-empty initial text is prefilled, with the cursor placed at its end.
        if (initialText != null && initialText!!.isNotEmpty()) {
            val editText = view.findViewById(R.id.inputEt) as EditText
            editText.setText(initialText)
            editText.setSelection(initialText!!.length)
        }

        val editText = view.findViewById(R.id.inputEt) as EditText

        // Done hides the keyboard and, for non-empty text, reports it and closes; empty text
        // leaves the dialog open. Returning true consumes the action either way, while other
        // actions return false so they get default handling.
        editText.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                Tools.hideKeyboard(getView()?.findViewById(R.id.inputEt) as EditText?)
                val et = getView()!!.findViewById(R.id.inputEt) as EditText
                val text = et.text
                if (text != null && text.isNotEmpty()) {
                    completeListener?.onInputComplete(text.toString())
                    dismiss()
                }
                true
            } else {
                false
            }
        }

        val commit = view.findViewById(R.id.commit) as Button
        // Unlike Done, the button always closes the dialog, and empty text is reported as an empty
        // string.
        commit.setOnClickListener {
            val et = getView()!!.findViewById(R.id.inputEt) as EditText
            val text = et.text
            if (text != null && text.isNotEmpty()) {
                completeListener?.onInputComplete(text.toString())
                dismiss()
            } else {
                completeListener?.onInputComplete("")
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
