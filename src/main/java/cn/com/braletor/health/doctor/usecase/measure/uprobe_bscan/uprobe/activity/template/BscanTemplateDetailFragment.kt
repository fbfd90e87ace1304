/*
 * Keeps a list of selected ultrasound templates and shows their descriptions and tips, joined in
 * list order, in two text views. Adding appends one template's text, removing rebuilds both views
 * from the templates left, and clearing empties everything; the two properties read the combined
 * text back.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.template

import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_bscan_template_detail.*

/**
 * B超项目模板详情
 */
class BscanTemplateDetailFragment : BaseFragment() {
    private val templates: MutableList<BscanTemplate2> = ArrayList()
    override fun getLayoutResID() = R.layout.fragment_bscan_template_detail

    override fun onCreateViewInit(view: View?) {}
    fun addTemplate(template: BscanTemplate2) {
        // Duplicates are found by equality and skipped so the same text is not appended twice;
        // pieces are appended with no separator between them.
        if (!templates.contains(template)) {
            templates.add(template)
            val desc = template.ultrasonicDesc
            if (desc != null) desTv.append(desc)
            val tips = template.ultrasonicTips
            if (tips != null) tipsTv.append(tips)
        }
    }

    fun removeTemplate(template: BscanTemplate2) {
        templates.remove(template)
        // One appended piece cannot be taken back out, so both views are emptied and refilled from
        // the remaining templates in their list order.
        desTv.text = null
        tipsTv.text = null
        for (bt in templates) {
            val desc = bt.ultrasonicDesc
            if (desc != null) desTv.append(desc)
            val tips = bt.ultrasonicTips
            if (tips != null) tipsTv.append(tips)
        }
    }

    fun clearTemplates() {
        templates.clear()
        desTv.text = null
        tipsTv.text = null
    }

    val description: String
        get() = desTv.text.toString()
    val tips: String
        get() = tipsTv.text.toString()

    // Returns the backing list itself, typed as read-only, so later add or remove calls show
    // through it.
    fun getTemplates(): List<BscanTemplate2> {
        return templates
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
