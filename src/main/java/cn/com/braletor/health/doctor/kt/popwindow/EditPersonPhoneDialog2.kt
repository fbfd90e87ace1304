/*
 * A dialog fragment that shows a resident's phone, name and ID card from signErrorMsg, marks each
 * field red from one bit of the error code, and sets the commit button's text from whether that
 * code is zero. The button's text then picks its action: finish the host activity or open
 * HealthRecordFragment2 with the message. An RxBus subscription merges each EventHealthRecord
 * whose health record id matches into the message and redraws it. Views are fetched through an
 * id-keyed cache that onDestroyView empties, so signErrorMsg should be set before the view is
 * created.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus
import android.woniu.com.eventbuse.substance.EventHealthRecord
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2
import cn.com.braletor.health.doctor.view.customize.dialogs.DefaultDialogFragment
import io.reactivex.functions.Consumer
import java.util.HashMap

@Suppress("UNCHECKED_CAST")
class EditPersonPhoneDialog2 : DefaultDialogFragment() {

    /**
     * Created lazily on first lookup; an id that was not found is stored as null and looked up
     * again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    var signErrorMsg: ApiSignErrorMsg? = null

    /**
     * Looks up a view of the dialog by id and caches it until the view is destroyed.
     */
    fun <T : View?> getCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val viewHashMap = viewCache!!
        // The cast is unchecked, so asking for the wrong T fails only where the caller uses the
        // result.
        var view = viewHashMap[id] as T?
        if (view == null) {
            // Before onCreateView or after the view is destroyed this returns null without caching
            // anything.
            val rootView = getView() ?: return null
            val found: View? = rootView.findViewById(id)
            view = found as T?
            viewHashMap[id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun isCancelOnTouchOutside(): Boolean = true

    /**
     * Back finishes the whole host activity, not just the dialog, and returns true only when it
     * did so.
     */
    override fun onBackPressed(): Boolean {
        if (activity != null && !activity!!.isFinishing) {
            activity?.finish()
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_edit_person_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The action follows the text set by bindMsg: after a message with error code 0 the button
        // finishes the activity, otherwise it opens the health record screen.
        getCachedView<Button>(R.id.commit)!!.setOnClickListener { _ ->
            val taxt = (getCachedView<Button>(R.id.commit))!!.getText()
            if (taxt == "已修改") {
                if (activity != null && !activity!!.isFinishing) {
                    activity?.finish()
                }
            } else if (taxt == "去修改") {
                HealthRecordFragment2.start(activity, signErrorMsg)
            }
        }
        getCachedView<Button>(R.id.cancel)!!.setOnClickListener { view ->
            onBackPressed()
        }
        bindMsg(signErrorMsg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Events arriving while the fragment is not added are ignored, and only an event whose
        // record id equals the message's is merged.
        RxBus.getInstance().bind(this)
                .eventClass(EventHealthRecord::class.java)
                .subscribe(Consumer<EventHealthRecord> { ehr ->
                    if (isAdded && ehr != null) {
                        if (ehr.getHealthRecordId() == signErrorMsg?.getResidentHealthRecordId()) {
                            signErrorMsg?.compare(ehr)
                            bindMsg(this.signErrorMsg)
                        }
                    }
                })

    }

    /**
     * Emptied so that a recreated view does not reuse views from the destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * A null message leaves every view unchanged. Bit 1 marks the phone, bit 2 the name and bit 4
     * the ID card; for example error code 5 turns phone and ID card red, keeps the name in the
     * default color, and sets the second button text.
     */
    private fun bindMsg(msg: ApiSignErrorMsg?) {
        if (msg != null) {
            getCachedView<TextView>(R.id.phone)!!.setText(msg.getPhoneNumber())
            getCachedView<TextView>(R.id.name)!!.setText(msg.getName())
            getCachedView<TextView>(R.id.idCard)!!.setText(msg.getIdCard())
            if (msg.getErrorCode() == 0) {
                getCachedView<Button>(R.id.commit)!!.setText("已修改")
            } else {
                getCachedView<Button>(R.id.commit)!!.setText("去修改")
            }
            if ((msg.getErrorCode() and 1) == 1) {
                // context!! needs the fragment to be attached whenever a message is bound.
                getCachedView<TextView>(R.id.phone)!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
            } else {
                getCachedView<TextView>(R.id.phone)!!.setTextColor(ContextCompat.getColor(context!!, R.color.text_color_default))
            }
            if ((msg.getErrorCode() and 2) == 2) {
                getCachedView<TextView>(R.id.name)!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
            } else {
                getCachedView<TextView>(R.id.name)!!.setTextColor(ContextCompat.getColor(context!!, R.color.text_color_default))
            }
            if ((msg.getErrorCode() and 4) == 4) {
                getCachedView<TextView>(R.id.idCard)!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
            } else {
                getCachedView<TextView>(R.id.idCard)!!.setTextColor(ContextCompat.getColor(context!!, R.color.text_color_default))
            }
        }
    }
}
