/*
 * Shows a dialog that loads the service templates for one serviceId, lists them in a spinner and
 * lets the user edit the chosen template's content before confirming. The companion show() sets
 * serviceId and listener before the fragment is shown. onViewCreated then wires the buttons and
 * the spinner, and launches a background coroutine that fills the adapter and switches to Main to
 * refresh the spinner or show a toast. Picking an item copies its content into the edit box, and
 * confirm writes the edited text back into that same template object before passing it to the
 * listener. The coroutine job is cancelled when the view is destroyed.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate
import cn.com.braletor.health.doctor.storage.service.ServiceTemplateStorage
import cn.com.braletor.health.doctor.view.customize.dialogs.BaseDialogFragment
import kotlinx.android.synthetic.main.window_select_service_template.*
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectServiceTemplateWindow : BaseDialogFragment() {

    /**
     * Must be set before the view is created, because the load in onViewCreated reads it; show()
     * sets it.
     */
    var serviceId = 0L

    var listener: OnSelectedListener? = null

    /**
     * Set to the first loaded template, then replaced on each spinner selection; it stays null if
     * nothing loaded.
     */
    private var selectedTemplate: ServiceTemplate? = null

    override fun getLayoutId(): Int {
        return R.layout.window_select_service_template
    }

    override fun initViews(view: View?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.let {
            val layoutParams = dialog?.window?.attributes
            // Example: a 1920×1080 px screen gives a 1280 px tall, 972 px wide dialog.
            layoutParams?.height = resources.displayMetrics.heightPixels * 2 / 3
            layoutParams?.width = (resources.displayMetrics.widthPixels * 0.9).toInt()
            dialog?.window?.attributes = layoutParams
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Parents every coroutine started from scope, so cancelling it in onDestroyView stops a
     * pending load from touching views that are gone.
     */
    val job = SupervisorJob()
    val scope = CoroutineScope(job + Dispatchers.Default)
    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeIv.setOnClickListener {
            // 关闭
            dismiss()
        }

        // Only prints the stack trace, so a failed query leaves the spinner empty and shows no
        // toast.
        class SelectServiceTemplateWindowExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler{
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }

        class SpinnerAdapter : BaseAdapter() {
            private val templates = ArrayList<ServiceTemplate>()

            fun addTemplates(list: List<ServiceTemplate>) {
                templates?.addAll(list)
            }

            fun getTemplates(): List<ServiceTemplate> {
                return templates
            }

            override fun getCount(): Int {
                return templates.size
            }

            override fun getItem(position: Int): ServiceTemplate {
                return templates[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            /**
             * Reuses convertView when given and only rewrites its text1; context here resolves to
             * the fragment's context.
             */
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                return if (convertView == null) {
                    LayoutInflater.from(context)
                            .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false).apply {
                                this.findViewById<TextView>(android.R.id.text1).text = getItem(position).templateName
                            }
                } else {
                    convertView.findViewById<TextView>(android.R.id.text1).text = getItem(position).templateName
                    convertView
                }
            }
        }

        val adapter = SpinnerAdapter()
        spanner.adapter = adapter
        spanner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // Replaces whatever is in the edit box with the picked template's content, so unsaved
            // edits are lost.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = adapter.getItem(position)
                selectedTemplate = item
                contentEdit.setText(item.templateContent)
            }

        }

        determine.setOnClickListener {
            selectedTemplate?.let {
                contentEdit.run {
                    // Writes the edit box into the template object itself, so any other holder of
                    // that instance sees the change; empty text becomes "".
                    it.templateContent = if (TextUtils.isEmpty(text)) "" else text.toString()
                }
            }

            // Called even when selectedTemplate is null, so the listener must accept null.
            listener?.onTemplateSelected(selectedTemplate)
            dismiss()
        }

        scope.launch(SelectServiceTemplateWindowExceptionHandler()) {
            // blockingFirst holds this Default worker thread until the storage emits its first
            // list.
            val list = ServiceTemplateStorage.getInstance().findByRange(serviceId, 1).blockingFirst()
            if (list != null && list.size > 0) {
                // Preselects the first template to match the spinner's initial position 0.
                selectedTemplate = list[0]
                adapter.addTemplates(list)

                withContext(Dispatchers.Main) {
                    delay(10)
                    adapter.notifyDataSetChanged()
                }
            } else {
                withContext(Dispatchers.Main) {
                    delay(10)
                    showToast("没有查询到模板数据")
                }
            }
        }
    }

    companion object {
        private const val TAG = "SelectServiceTemplateWindow"

        /**
         * JvmStatic lets Java callers use SelectServiceTemplateWindow.show(...) directly.
         */
        @JvmStatic
        fun show(activity: Activity, serviceId: Long, listener: OnSelectedListener) {
            val window = SelectServiceTemplateWindow().apply {
                this.serviceId = serviceId
                this.listener = listener
            }

            // Uses the platform android.app fragment manager.
            window.show(activity.fragmentManager, TAG)
        }
    }
}
