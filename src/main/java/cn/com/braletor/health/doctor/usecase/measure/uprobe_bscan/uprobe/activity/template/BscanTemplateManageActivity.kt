/*
 * Hosts a category fragment and a detail fragment for managing Bscan templates, and routes the
 * category fragment's listener callbacks into the detail fragment. Loads, additions and deletions
 * refresh the detail's empty state and may change which template it shows. Switching templates and
 * entering edit mode both go through the detail fragment's checkAnythingEdited with a Runnable, so
 * the change is made only after pending edits are dealt with. The editMode flag is toggled from
 * the delete menu item and pushed into both fragments.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.template

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity

class BscanTemplateManageActivity : BaseActivity() {
    companion object {
        fun start(context: Context?) {
            // A null context is ignored silently and nothing is started.
            if (context == null) return
            ActivityNavigator.start(context, BscanTemplateManageActivity::class.java)
        }
    }

    var categoryFragment: BscanTemplateCategoryFragment2? = null

    var detailFragment: BscanTemplateDetailFragment2? = null

    /**
     * The setter pushes the value into both fragments, so the category side enters edit mode while
     * the detail side stops being editable; fragments not yet found simply miss the update.
     */
    private var editMode = false
        set(value) {
            field = value
            categoryFragment?.editMode = value
            detailFragment?.isEditable = !value
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_bscan_template_manage
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        fitViewForStatusBarIfNecessary(mToolbar)
        // Both casts are to non-null types, so a layout without these fragment ids fails here
        // instead of leaving the fields null.
        categoryFragment = fragmentManager.findFragmentById(R.id.categoryFragment) as BscanTemplateCategoryFragment2
        detailFragment = fragmentManager.findFragmentById(R.id.detailFragment) as BscanTemplateDetailFragment2
        categoryFragment?.listener = object : BscanTemplateCategoryFragment2.Listener {
            private fun refreshDetail() {
                // Falls back to false when the category fragment is missing, so the empty state is
                // only shown on a positive answer.
                detailFragment?.showNoTemplates = categoryFragment?.hasNoChildTemplates() ?: false
            }

            override fun onTemplatesLoaded(templates: List<BscanTemplate2>?) {
                refreshDetail()
            }

            override fun onTemplateAdded(template: BscanTemplate2) {
                refreshDetail()

                // A new template is auto-selected only if no edits would be lost and it has a real
                // parent; parentId null or 0 are both treated as top level and left unselected.
                if (detailFragment?.hasUnsavedChanges() == true) return
                if (template.parentId == null) return
                if (template.parentId == 0L) return

                categoryFragment?.selectTemplate(template.id!!)
                detailFragment?.currentTemplate = template
            }

            override fun onTemplateDeleted(template: BscanTemplate2) {
                refreshDetail()

                // The detail view is cleared only when the deleted template is the one shown or is
                // that template's parent.
                if (detailFragment?.currentTemplate != template && detailFragment?.currentTemplate?.parentId != template.id) return

                detailFragment?.currentTemplate = null
            }

            override fun confirmSelect(template: BscanTemplate2): Boolean {
                // The callback's answer is the negation of checkAnythingEdited and is true when
                // there is no detail fragment; the Runnable selects and shows the template itself,
                // for when the detail fragment runs it after its prompt.
                return !(detailFragment?.checkAnythingEdited(Runnable { // 确定切换才切换，要不提示保存
                    categoryFragment?.selectTemplate(template.id!!)
                    detailFragment?.currentTemplate = template
                }) ?: false)
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed runs only when the left side evaluates to null, for example when
        // detailFragment is null.
        detailFragment?.onBackPressed() ?: super.onBackPressed()
    }

    // ------------ menu ------------------------------
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_bscan_template_manage, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The title follows editMode; invalidateOptionsMenu after each toggle makes this run
        // again.
        menu?.findItem(R.id.delItem)?.title = if (editMode) "取消" else "删除模板"
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.delItem -> {
                // Leaving edit mode is immediate, while entering it waits until
                // checkAnythingEdited runs the Runnable.
                if (editMode) {
                    editMode = !editMode
                    invalidateOptionsMenu()
                } else {
                    detailFragment?.checkAnythingEdited(Runnable {
                        editMode = !editMode
                        invalidateOptionsMenu()
                    })
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
