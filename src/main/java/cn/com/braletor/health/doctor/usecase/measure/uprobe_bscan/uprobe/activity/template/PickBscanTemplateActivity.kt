/*
 * Lets the user check several Bscan templates in a category fragment and collects them in a detail
 * fragment, then returns that fragment's description and tips to the caller. Check events add or
 * remove templates in the detail fragment. When the category list loads, the ids already chosen
 * are kept, the detail list is cleared, and templates whose ids match are re-added by walking the
 * tree. The menu opens the management screen or confirms the choice.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment

class PickBscanTemplateActivity : BaseActivity() {
    companion object {
        /**
         * Result keys the caller reads from the intent passed to setResult in confirm.
         */
        const val EXTRA_OUTPUT_DES = "extra_output_bscan_des" // 选择后输出的结果
        const val EXTRA_OUTPUT_TIPS = "extra_output_bscan_tips" // 选择后输出的结果
        /**
         * Either activity or fragment is passed on to the navigator, which receives requestCode
         * for the result.
         */
        fun start(activity: BaseActivity? = null, fragment: BaseFragment? = null, requestCode: Int) {
            ActivityNavigator.startForResult(activity, fragment, PickBscanTemplateActivity::class.java, null, requestCode)
        }

    }

    var categoryFragment: BscanTemplateCategoryFragment? = null

    var detailFragment: BscanTemplateDetailFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_pick_bscan_template
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        fitViewForStatusBarIfNecessary(mToolbar)
        categoryFragment = fragmentManager.findFragmentById(R.id.categoryFragment) as BscanTemplateCategoryFragment
        detailFragment = fragmentManager.findFragmentById(R.id.detailFragment) as BscanTemplateDetailFragment
        categoryFragment?.listener = object : BscanTemplateCategoryFragment.Listener {
            // Walks the tree depth-first, adding each template at any depth whose id is in
            // selectedIds; null or empty ids stop the walk, and a template with a null id throws.
            private fun checkSelected(templates: List<BscanTemplate2>?, selectedIds: List<Long>?) {
                if (selectedIds.isNullOrEmpty()) return

                templates?.forEach {
                    if (selectedIds.contains(it.id!!)) {
                        detailFragment?.addTemplate(it)
                    }
                    checkSelected(it.children, selectedIds)
                }
            }

            override fun onTemplatesLoaded(templates: List<BscanTemplate2>?) {
                // The ids are captured before clearing; for example with ids 3 and 7 selected, a
                // reload clears the list and re-adds the newly loaded templates with ids 3 and 7
                // wherever they sit in the tree.
                val selectedIds = detailFragment?.getTemplates()?.map { it.id!! }

                detailFragment?.clearTemplates()

                checkSelected(templates, selectedIds)
            }

            override fun onTemplateChecked(template: BscanTemplate2, isChecked: Boolean) {
                if (isChecked) {
                    detailFragment?.addTemplate(template)
                } else {
                    detailFragment?.removeTemplate(template)
                }
            }
        }
    }

    // ----------------- Menu --------------------
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_pick_bscan_template, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.templateManageItem -> { // 模板管理
                BscanTemplateManageActivity.start(this@PickBscanTemplateActivity)
            }
            R.id.confirmItem -> { // 确定
                confirm()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun confirm() {
        // Checked in order: no templates exist at all, then none selected; each case shows its own
        // toast and returns no result.
        if (categoryFragment?.hasNoTemplates() == true) {
            showToast("请先创建模板")
            return
        }

        if (detailFragment?.getTemplates().isNullOrEmpty()) {
            showToast("请先选择模板")
            return
        }

        // 下一步
        setResult(
            Activity.RESULT_OK,
            Intent().apply {
                // Description and tips come from the detail fragment and are put even if null.
                putExtra(EXTRA_OUTPUT_DES, detailFragment?.description)
                putExtra(EXTRA_OUTPUT_TIPS, detailFragment?.tips)
            }
        )

        // Finishing after setResult delivers the extras to the caller under its requestCode.
        finish()
    }
}
