/*
 * Edits the description and tips of one ultrasound template and saves them through the nested
 * presenter. Setting the template, the editable flag or the no-templates flag refreshes which
 * panel is shown and whether the editors accept input. Saving runs only when the trimmed editor
 * text differs from the stored values. On success the template object is updated in place, so
 * later change checks compare against what was saved. Leaving the screen first asks whether to
 * save pending edits.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.template

import android.app.AlertDialog
import android.os.Bundle
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.wifi2.WIFIClient2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_bscan_template_detail2.*

/**
 * B超项目模板详情
 */
class BscanTemplateDetailFragment2 : BaseFragment() {
    override fun getLayoutResID() = R.layout.fragment_bscan_template_detail2

    override fun onCreateViewInit(view: View?) {}

    private var presenter = Presenter(this)
    // The UI is refreshed only when the value actually changes.
    var isEditable = true
        set(editable) {
            val old = field
            field = editable
            when {
                old != field -> {

                    updateEditorState()
                }
            }
        }
    // Every assignment overwrites the editors with the template's stored text and discards
    // anything typed. Safe calls allow setting it before the views exist.
    var currentTemplate: BscanTemplate2? = null
        set(currentTemplate) {
            field = currentTemplate
            desEt?.setText(field?.ultrasonicDesc)
            tipsEt?.setText(field?.ultrasonicTips)
            updateEditorState()
        }
    var showNoTemplates = false
        set(showNoTemplates) {
            val old = field
            field = showNoTemplates
            if (old != field) {
                updateEditorState()
            }
        }

    // The cases are checked in order: the no-templates panel wins over everything else. Editing is
    // enabled only when editable and a template is set. Otherwise the editors are read-only, and
    // the tips hint copies the description hint.
    private fun updateEditorState() {
        when {
            showNoTemplates -> {

                noTemplatesTv?.visibility = View.VISIBLE
                scrollView?.visibility = View.GONE
            }
            isEditable && currentTemplate!= null -> {

                noTemplatesTv?.visibility = View.GONE
                scrollView?.visibility = View.VISIBLE
                desEt?.hint = "请输入模板描述"
                desEt?.isEnabled = true
                tipsEt?.hint = "请输入模板提示"
                tipsEt?.isEnabled = true
                saveBtn?.visibility = View.VISIBLE

            }
            else -> {

                noTemplatesTv?.visibility = View.GONE
                scrollView?.visibility = View.VISIBLE
                desEt?.hint = "请点击左边菜单选择模版编辑"
                desEt?.isEnabled = false
                tipsEt?.hint = desEt?.hint
                tipsEt?.isEnabled = false
                saveBtn?.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disconnectWifi()
    }

    override fun onDestroyView() {

        presenter.onDestroyView()

        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigning the property to itself reruns its setter now that the views exist, so a
        // template set earlier fills the editors and the editor state is applied.
        currentTemplate = currentTemplate

        saveBtn.setOnClickListener {
            save()
        }
    }

    override fun onBackPressed() {
        // Back navigation proceeds immediately when nothing changed. With pending edits it waits
        // for the dialog, and after choosing save it proceeds only once the save succeeds.
        checkAnythingEdited {
            super.onBackPressed()
        }
    }

    // Blank values become null and editor text is trimmed. For example, a stored null against an
    // editor holding "  " counts as unchanged. Stored values are not trimmed, so a stored "abc "
    // against an edited "abc" counts as changed.
    fun hasUnsavedChanges(): Boolean {
        val desc = currentTemplate?.ultrasonicDesc

        val checkDesc = if (desc.isNullOrBlank()) null else desc

        val editDesc = desEt.text.toString().trim().let {
            if (it.isNullOrBlank()) null else it
        }
        val tips = currentTemplate?.ultrasonicTips.let {
            if (it.isNullOrBlank()) null else it
        }

        val editTips = tipsEt.text.toString().trim().let {
            if (it.isNullOrBlank()) null else it
        }

        return checkDesc != editDesc || tips != editTips
    }

    /**
     * 保存当前模板
     */
    private fun save(callback: Runnable? = null) {
        val template = currentTemplate
        // With no template, the editor's current hint is shown as the toast message.
        if (template == null) {
            showToast(desEt.hint.toString())
            return
        }
        // Returns without running the callback.
        if (!hasUnsavedChanges()) {
            return
        }

        val editDesc = desEt.text.toString().trim()

        val editTips = tipsEt.text.toString().trim()

        // Trimmed text is sent, and on success these trimmed values become the template's stored
        // values.
        presenter.save(template, editDesc, editTips, callback)
    }

    /**
     * 判断是否未保存模板描述提示
     */
    fun checkAnythingEdited(callback: Runnable? = null): Boolean {
        // Returns true when the dialog was shown and the callback waits for a button, and false
        // when the callback has already run.
        if (hasUnsavedChanges()) {
            AlertDialog.Builder(context)
                    .setTitle("保存提示")
                    .setMessage("是否需要保存当前模版数据?")
                    .setNegativeButton("不保存") { _, _ -> callback?.run() }
                    .setPositiveButton("保存") { _, _ -> save(callback) }
                    .show()
            return true
        } else {
            callback?.run()
            return false
        }
    }

    fun disconnectWifi() {
        val client = WIFIClient2.getInstance()
        // `context!!` throws if the fragment is not attached. The disconnect and reconnect happen
        // only when the client reports a connection to a supported device.
        if (client?.isConnectedToSupportedDevice(context!!) == true) {
            client.disconnect()
            client.reconnect("available_networks")
        }
    }

    class Presenter(view: BscanTemplateDetailFragment2) : BasePresenter<BscanTemplateDetailFragment2>(view) {
        private val model = ApiBaseModel()
        fun save(template: BscanTemplate2, desc: String, tips: String, callback: Runnable? = null) {
            // The request runs on the IO scheduler and its result is handled on the main thread.
            // Only the success path writes the new values into the template and runs the callback.
            model.fetchCachedServiceRecord(template.id, template.templateName, template.parentId, desc, tips).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SimpleObserver(true, Consumer<BaseResponse<Any>> {
                        template.ultrasonicDesc = desc
                        template.ultrasonicTips = tips
                        view.showToast("保存成功")
                        callback?.run()
                    }))
        }
    }

}
