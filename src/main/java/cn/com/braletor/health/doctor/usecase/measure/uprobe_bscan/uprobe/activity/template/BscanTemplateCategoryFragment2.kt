/*
 * Shows stored B-scan templates as a two-level expandable list: top-level templates are group
 * headers and their children are checkable rows. The inner Presenter reads every template from
 * storage on an IO thread and hands the list to the fragment on the main thread, which shows it
 * and reports it to the host Listener. The first load, started in onViewCreated, also registers a
 * storage observer and starts a server sync; after that, each storage change reloads the list
 * without doing either again. selectedId and selectedButton are shared by the fragment and the
 * child view holders so that at most one row stays checked. Adding, editing and deleting go
 * through dialogs, and the Listener is told of each result.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.template

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2
import cn.com.braletor.health.doctor.storage.service.BscanTemplate2Storage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.view.customize.dialogs.AddBscanTemplateCategoryDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.extensions.LayoutContainer

class BscanTemplateCategoryFragment2 : BaseFragment() {
    /**
     * Optional host callbacks, each invoked null-safely; with no listener set, every selection is
     * accepted because confirmSelect is compared with != false.
     */
    var listener: Listener? = null

    /**
     * Needs the fragment's view to exist, since requireView throws otherwise; it hides the top add
     * button in edit mode and redraws all rows so each holder swaps its add and delete icons.
     */
    var editMode = false
        set(value) {
            field = value
            requireView().findViewById<ImageView>(R.id.addIv).visibility = if(value) View.GONE else View.VISIBLE
            adapter.notifyDataSetChanged()
        }

    /**
     * The first non-empty showing expands group 0 and then clears this flag, so later reloads
     * leave the user's expanded groups as they are.
     */
    var autoExpand = true

    /**
     * The CheckBox currently showing the selection; because rows are recycled, selectedId is what
     * decides selection and this reference is refreshed in Cvh.bind.
     */
    private var selectedButton: CompoundButton? = null
    private var selectedId: Long? = null

    private var adapter = Adapter()
    private var presenter = Presenter(this)

    /**
     * The adapter keeps this list by reference, so later in-place removals by removeTemplateById
     * change the same list; null and empty both show the empty-state text instead of the list.
     */
    private fun showTemplates(list: MutableList<BscanTemplate2>?) {
        adapter.templates = list
        adapter.notifyDataSetChanged()
        if (list == null || list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.noTemplatesTv).visibility = View.VISIBLE
            requireView().findViewById<ExpandableListView>(R.id.listView).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.noTemplatesTv).visibility = View.GONE
            requireView().findViewById<ExpandableListView>(R.id.listView).visibility = View.VISIBLE

            if (autoExpand && adapter.groupCount > 0) {
                requireView().findViewById<ExpandableListView>(R.id.listView).expandGroup(0)
                autoExpand = false
            }
        }
    }

    /**
     * Redraws only when the recursive search actually removed something.
     */
    private fun removeTemplateById(id: Long) {
        if (containsTemplateId(adapter.templates, id)) {
            adapter.notifyDataSetChanged()
        }
    }

    /* 从列表及其子列表中删除该 id 的模版，返回是否有删除 */
    private fun containsTemplateId(templates: MutableList<BscanTemplate2>?, id: Long): Boolean {
        if (templates == null) {
            return false
        }

        // Example: for the list [A with children [B, C]] and C's id, removeAll on the top level
        // finds nothing, then the loop recurses into A's children, removes C and returns true.
        var contains = templates.removeAll { it.id == id }
        templates.forEach { template ->
            if (contains || containsTemplateId(template.children, id)) {
                contains = true
            }
        }
        return contains
    }

    /* 选择模版（外部选择的）*/
    fun selectTemplate(id: Long) {
        // Only stores the id; the matching checkbox becomes checked when rows are rebound, and
        // confirmSelect is not asked.
        selectedId = id
        adapter.notifyDataSetChanged()
    }

    /**
     * Looks one level deep only: true when the list is null or empty, or when no top-level
     * template has any children.
     */
    fun hasNoChildTemplates() : Boolean {
        if (adapter.templates.isNullOrEmpty()) {
            return true
        }

        var hasChild = false
        adapter.templates?.forEach {
            if (!it.children.isNullOrEmpty()) {
                hasChild = true
            }
        }
        return !hasChild
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_bscan_template_category
    }

    override fun onCreateViewInit(view: View?) {

    }

    override fun onDestroyView() {
        // Unregisters the storage observer before the base fragment tears down its view.
        presenter.onDestroyView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ExpandableListView>(R.id.listView).setAdapter(adapter)
        requireView().findViewById<ImageView>(R.id.addIv).setOnClickListener {
            AddBscanTemplateCategoryDialog(requireContext(), null, object : AddBscanTemplateCategoryDialog.OnSaveListener {
                override fun onSaved(template: BscanTemplate2) {
                    // The new category is prepended to the current list, or to a new list when
                    // none is loaded yet; showTemplates then sets it again and may auto-expand it.
                    val list = adapter.templates ?: mutableListOf()
                    list.add(0, template)

                    showTemplates(list)
                    listener?.onTemplateAdded(template)

                }
            }).show()
        }

        // Passing true makes the first successful load register the observer and start the sync.
        presenter.loadTemplates(true)
    }

    inner class Presenter(view: BscanTemplateCategoryFragment2) : BasePresenter<BscanTemplateCategoryFragment2>(view) {

        var model = BusinessBaseModel()
        /**
         * Ignores the change type and reloads with false, so reloads caused by storage changes
         * neither register the observer again nor start another sync.
         */
        var dataObserver: DataObserver = object : DataObserver {
            override fun onDataChanged(type: Int) {
                loadTemplates(false)
            }
        }


        /* 加载所有的模版 */
        fun loadTemplates(fromService : Boolean) {
            BscanTemplate2Storage.getInstance().loadAll()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SimpleObserver(false, Consumer<MutableList<BscanTemplate2>> {
                        view.showTemplates(it)
                        listener?.onTemplatesLoaded(it)

                        // Registration and sync happen only after the first load succeeds.
                        if (fromService) {
                            BscanTemplate2Storage.getInstance().registerObserver(dataObserver)
                            syncToServer()
                        }
                    }))
        }

        /* 同步数据 */
        fun syncToServer() {
            model.syncUltrasonicTemplates()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SimpleHttpObserver(false))
        }

        /* 删除模板 */
        fun deleteTemplate(template: BscanTemplate2) {
            // Throws if the template has no id.
            model.deleteBscanTemplate(template.id!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SimpleObserver(false, Consumer<BaseResponse<String>> {
                        // Removal from the local list happens only after the delete request
                        // succeeds, using the same recursive removal as above.
                        view.removeTemplateById(template.id!!)
                        listener?.onTemplateDeleted(template)
                    }))
        }

        override fun onDestroyView() {
            BscanTemplate2Storage.getInstance().unregisterObserver(dataObserver)
            super.onDestroyView()
        }
    }

    inner class Adapter : BaseExpandableListAdapter() {

        var templates: MutableList<BscanTemplate2>? = null

        override fun getChild(groupPosition: Int, childPosition: Int): BscanTemplate2? {
            // Null when there is no list or the group has no children.
            return getGroup(groupPosition)?.children?.get(childPosition)
        }

        override fun getGroup(groupPosition: Int): BscanTemplate2? {
            return templates?.get(groupPosition)
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val cvh: Cvh

            if (convertView == null) {
                view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.list_item_bscan_template_category_child, parent, false)
                cvh = Cvh(view)
                view.tag = cvh
            } else {
                view = convertView
                cvh = convertView.tag as Cvh
            }

            // The non-null assertion relies on the list calling this only for positions within
            // getGroupCount and getChildrenCount.
            cvh.bind(getChild(groupPosition, childPosition)!!)

            return view
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return getGroup(groupPosition)?.children?.size ?: 0
        }

        override fun getGroupCount(): Int {
            return templates?.size ?: 0
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val gvh: Gvh

            if (convertView == null) {
                view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.list_item_bscan_template_category_title, parent, false)
                gvh = Gvh(view)
                view.tag = gvh
            } else {
                view = convertView
                gvh = convertView.tag as Gvh
            }

            gvh.bind(getGroup(groupPosition)!!)
            return view
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // Ids are the template ids, falling back to the position when a template has none.
            return getChild(groupPosition, childPosition)?.id ?: childPosition.toLong()
        }

        override fun getGroupId(groupPosition: Int): Long {
            return getGroup(groupPosition)?.id ?: groupPosition.toLong()
        }

        /**
         * Stable ids are the template ids from getGroupId and getChildId.
         */
        override fun hasStableIds(): Boolean {
            return true
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }
    }

    inner class Gvh(override val containerView: View?) : LayoutContainer {
        fun bind(template : BscanTemplate2) {
            containerView?.run {
                findViewById<TextView>(R.id.titleTv).text = template.templateName

                // The header's add button is hidden in edit mode; it opens the same dialog as the
                // top button but passes this group's template instead of null.
                findViewById<ImageView>(R.id.addIv).visibility = if(editMode) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.addIv).setOnClickListener {
                    AddBscanTemplateCategoryDialog(context, template, object: AddBscanTemplateCategoryDialog.OnSaveListener {
                        override fun onSaved(templateAdded: BscanTemplate2) {
                            // Only redraws and notifies; the saved template is not inserted into
                            // the list here.
                            adapter.notifyDataSetChanged()
                            listener?.onTemplateAdded(templateAdded)
                        }
                    }).show()
                }

                // Delete is offered only in edit mode and goes through a confirmation dialog
                // before the presenter deletes the template.
                findViewById<ImageView>(R.id.deleteIv).visibility = if(editMode) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.deleteIv).setOnClickListener {

                    AlertDialog.Builder(requireContext())
                            .setMessage("删除“${template.templateName}”模版后，对应的所有超声描述和超声提示都将被删除，确定要刉除吗?")
                            .setNegativeButton("点错了", null)
                            .setPositiveButton("删除", DialogInterface.OnClickListener { _, _ ->
                                presenter.deleteTemplate(template)
                            })
                            .show()
                }

            }
        }
    }

    inner class Cvh(override val containerView: View?) : LayoutContainer {

        fun bind(template : BscanTemplate2) {
            containerView?.run {
                findViewById<CheckBox>(R.id.nameCb).text = template.templateName
                // Clearing the listener first keeps the programmatic isChecked below from running
                // the selection logic on a recycled view.
                findViewById<CheckBox>(R.id.nameCb).setOnCheckedChangeListener(null)
                findViewById<CheckBox>(R.id.nameCb).isChecked = (template.id == selectedId)
                // When a recycled checkbox was the selected button but now shows another template,
                // the reference is dropped so later unchecking it does not trigger the revert
                // below.
                if (template.id == selectedId) {
                    selectedButton = findViewById<CheckBox>(R.id.nameCb)
                } else if (selectedButton == findViewById<CheckBox>(R.id.nameCb)) {
                    selectedButton = null
                }
                findViewById<CheckBox>(R.id.nameCb).setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        if (selectedButton != buttonView) {
                            // The host may refuse; a refusal reverts this box, and a null listener
                            // accepts.
                            if (listener?.confirmSelect(template) != false) {
                                val previousButton = selectedButton
                                // Clearing selectedButton before unchecking the previous box makes
                                // that box's own unchecked callback fail the revert check, so it
                                // stays unchecked.
                                selectedButton = null
                                previousButton?.isChecked = false

                                selectedButton = buttonView
                                selectedId = template.id
                            } else {
                                // This reverting uncheck fires the listener with false, but
                                // buttonView is not selectedButton, so nothing else happens.
                                buttonView.isChecked = false
                            }
                        }
                    } else {
                        /* 已经被选择的按钮试图取消选择，改回去 */
                        if (buttonView == selectedButton && selectedId == template.id) {
                            // A tap on the selected row cannot clear it; the box is checked again
                            // and the selection is kept.
                            selectedButton?.isChecked = true
                        }
                    }
                }

                // Shown only in edit mode, with the same confirmation and delete path as the group
                // header.
                findViewById<ImageView>(R.id.delIv).visibility = if(editMode) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.delIv).setOnClickListener {
                    AlertDialog.Builder(requireContext())
                            .setMessage("删除“${template.templateName}”模版后，对应的所有超声描述和超声提示都将被删除，确定要刉除吗?")
                            .setNegativeButton("点错了", null)
                            .setPositiveButton("删除", DialogInterface.OnClickListener { _, _ ->
                                presenter.deleteTemplate(template)
                            })
                            .show()
                }
            }
        }
    }

    /**
     * Callbacks to the host, sent after loads, saves from either add dialog and successful
     * deletes; confirmSelect lets the host accept or refuse a user's tap on a row.
     */
    interface Listener {
        fun onTemplatesLoaded(templates: List<BscanTemplate2>?)
        fun onTemplateAdded(template: BscanTemplate2)
        fun onTemplateDeleted(template: BscanTemplate2)

        /* 确认选择模版 */
        fun confirmSelect(template: BscanTemplate2): Boolean
    }
}
