/*
 * Shows a centred dialog where the doctor types a name for a new B-scan template category. The
 * category is top-level when parent is null and second-level under parent otherwise. save() sends
 * the name with parent?.id through ApiBaseModel on the io scheduler and handles the reply on the
 * main thread. From the reply it builds a BscanTemplate2 with the returned id, puts it first in
 * parent's children and passes it to the listener. save() and the dismiss and cancel listeners
 * share the one subscription field, so closing the dialog disposes any pending request.
 */
package cn.com.braletor.health.doctor.view.customize.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.util.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_add_bscan_template_category.*
import java.util.Date

/**
 * 添加B超模板的分级页面
 *
 */
class AddBscanTemplateCategoryDialog(context: Context, var parent: BscanTemplate2? = null, var listener: OnSaveListener? = null)
    : Dialog(context) {

    private val containerView: View? = View.inflate(this.context, R.layout.dialog_add_bscan_template_category, null)

    init {
        val displayMetrics = context.resources.displayMetrics

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        params.gravity = Gravity.CENTER
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The window is two thirds of the screen width, e.g. 1080 px wide gives 720 px, and the
        // content layout uses the same width.
        params.width = displayMetrics.widthPixels * 2 / 3
        window.attributes = params
        setContentView(containerView, ViewGroup.LayoutParams(displayMetrics.widthPixels * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT))

        // These listeners read subscription only when they fire, so using the field declared below
        // is fine; its null initializer runs after this init block, so init must not assign it.
        setOnDismissListener {
            subscription?.dispose()
        }

        setOnCancelListener {
            subscription?.dispose()
        }

        // A null parent means a first-level category and any other value a second-level one; the
        // same choice picks the sample name in the hint.
        val levelInChinese = if (parent == null) "一" else "二"
        titleTv.text = "添加${levelInChinese}级模板分类"

        inputEt.hint = "请输入B超${levelInChinese}级模版分类如:${if (parent == null) "腹部" else "脂肪肝"}(20字以内)"

        saveBtn.setOnClickListener {
            save()
        }
    }

    var subscription: Disposable? = null
    fun save() {
        val name = inputEt.text.toString()
        // Blank input, including whitespace only, stops here before any loading indicator or
        // request.
        if (name.isBlank()) {
            ToastUtil.show(context, "请输入模板分类名字")
            return
        }

        LoadingDialog.showLoading(context, true) { subscription?.dispose() }
        subscription = ApiBaseModel()
                .fetchCachedServiceRecord(null, name, parent?.id, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    var category = BscanTemplate2()
                    // The reply's data must be numeric; it becomes the id of the locally built
                    // category.
                    category.id = (it.data as Number).toLong()
                    category.templateName = name
                    category.parentId = parent?.id
                    category.updated = Date()
                    category.doctorId = PreferenceUtil.getLatestUserId()

                    // Creates parent's children list if it is missing, then puts the new category
                    // first, changing the caller's object in place.
                    parent?.children = parent?.children ?: arrayListOf()
                    parent?.children?.add(0, category)

                    listener?.onSaved(category)
                    dismiss()
                },
                        {
                            Timber.error(it, null)
                            LoadingDialog.dismissLoading()
                            ToastUtil.show(context, "保存失败")
                        },
                        {
                            LoadingDialog.dismissLoading()
                        }
                )
    }

    interface OnSaveListener {
        fun onSaved(template: BscanTemplate2)
    }
}
