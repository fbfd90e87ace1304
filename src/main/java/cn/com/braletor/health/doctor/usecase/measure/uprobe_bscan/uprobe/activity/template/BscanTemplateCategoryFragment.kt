/*
 * Lists B-scan templates as an expandable list of groups with checkable child rows, keeping the
 * ids of checked children in selectedIds and reporting loads and checks to a Listener. The inner
 * Presenter loads all templates from BscanTemplate2Storage on an io thread and hands them, on the
 * main thread, to showTemplates and then to the listener. Only when a load is asked to register
 * (onViewCreated does this) does it, after that first result, register a storage observer that
 * reloads on every change and start a remote template sync. onDestroyView unregisters the
 * observer. Adapter reads the groups field, and the Cvh/Gvh holders are kept in each row's view
 * tag.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2
import cn.com.braletor.health.doctor.storage.service.BscanTemplate2Storage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_bscan_template_category.*
import kotlinx.android.synthetic.main.list_item_bscan_template_category_child.view.*
import kotlinx.android.synthetic.main.list_item_bscan_template_category_title.view.*

class BscanTemplateCategoryFragment : BaseFragment() {

    // The first non-empty load expands group 0 and clears this flag, so later reloads leave
    // expansion to the user.
    var firstExpand = true

    // Keyed by template id, so checked states survive reloads and recycled rows. A caller can fill
    // it before binding to preselect children.
    var selectedIds = mutableSetOf<Long>()

    var listener: Listener? = null

    private var adapter = Adapter()
    private var presenter = Presenter(this)

    interface Listener {
        fun onTemplatesLoaded(templates: List<BscanTemplate2>?)

        fun onTemplateChecked(template: BscanTemplate2, checked: Boolean)
    }

    inner class Presenter(view: BscanTemplateCategoryFragment) : BasePresenter<BscanTemplateCategoryFragment>(view) {
        var model = BusinessBaseModel()

        /**
         * The change code is ignored; every change reloads without registering again.
         */
        var dataObserver: DataObserver = object : DataObserver {
            override fun onDataChanged(i: Int) {
                loadTemplates(false)
            }
        }

        /**
         * Passing true also registers dataObserver and starts the remote sync, once per such call.
         */
        fun loadTemplates(registerObserver: Boolean) {
            BscanTemplate2Storage.getInstance()
                .loadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver(false, Consumer {
                    view.showTemplates(it)
                    listener?.onTemplatesLoaded(it)

                    if (registerObserver) {
                        BscanTemplate2Storage.getInstance().registerObserver(dataObserver)

                        loadRemoteTemplates()
                    }
                }))
        }

        fun loadRemoteTemplates() {
            // The sync result goes only to SimpleHttpObserver; nothing here reads it.
            model.syncUltrasonicTemplates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver(false))
        }

        override fun onDestroyView() {
            // The observer is removed before super so that storage changes no longer trigger
            // reloads once the view is gone.
            BscanTemplate2Storage.getInstance().unregisterObserver(dataObserver)

            super.onDestroyView()
        }
    }

    inner class Adapter : BaseExpandableListAdapter() {

        /**
         * Top-level templates; each one's children are the rows under it. A null list counts as
         * zero groups.
         */
        var groups: List<BscanTemplate2>? = null

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getChild(groupPosition: Int, childPosition: Int): BscanTemplate2? {
            return getGroup(groupPosition)?.children?.get(childPosition)
        }

        override fun getGroupId(groupPosition: Int): Long {
            // Falls back to the position when the template has no id, e.g. group 2 with a null id
            // gets id 2.
            return getGroup(groupPosition)?.id ?: groupPosition.toLong()
        }

        override fun getGroup(groupPosition: Int): BscanTemplate2? {
            return groups?.get(groupPosition)
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return getChild(groupPosition, childPosition)?.id ?: childPosition.toLong()
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return getGroup(groupPosition)?.children?.size ?: 0
        }

        override fun getGroupCount(): Int {
            return groups?.size ?: 0
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            val view: View
            if (null == convertView) {
                view = LayoutInflater.from(parent?.context).inflate(R.layout.list_item_bscan_template_category_child, parent, false)
                // A new row stores its holder in the tag; recycled rows reuse that holder below.
                view.tag = Cvh(view)
            } else {
                view = convertView
            }

            val cvh = view.tag as Cvh

            val template = getChild(groupPosition, childPosition)!!

            cvh.bindChild(template)

            return view
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            val view: View
            if (null == convertView) {
                view = LayoutInflater.from(parent?.context).inflate(R.layout.list_item_bscan_template_category_title, parent, false)

                view.tag = Gvh(view)
            } else {
                view = convertView
            }

            val gvh = view.tag as Gvh

            val template = getGroup(groupPosition)!!

            gvh.bindGroup(template)

            return view
        }
    }

    inner class Cvh(override val containerView: View?)
        : LayoutContainer {

        fun bindChild(template: BscanTemplate2) {
            containerView?.apply {
                nameCb.text = template.templateName
                // The old listener is cleared and isChecked is restored before the new listener is
                // set, so binding a recycled row does not call onTemplateChecked. template.id must
                // be non-null.
                nameCb.setOnCheckedChangeListener(null)
                nameCb.isChecked = selectedIds.contains(template.id!!)
                nameCb.setOnCheckedChangeListener { buttonView, isChecked ->
                    listener?.onTemplateChecked(template, isChecked)
                    if (isChecked) {
                        selectedIds.add(template.id!!)
                    } else {
                        selectedIds.remove(template.id!!)
                    }
                }
                // Child rows here only toggle selection, so the delete icon is hidden.
                delIv.visibility = View.GONE
            }
        }
    }

    inner class Gvh(override val containerView: View?)
        : LayoutContainer {

        fun bindGroup(template: BscanTemplate2) {
            containerView?.apply {
                titleTv.text = template.templateName
                // Group rows only show a title; add and delete are hidden.
                addIv.visibility = View.GONE
                deleteIv.visibility = View.GONE
            }
        }
    }

    // On a null or empty result, adapter.groups takes that result too, and hasNoTemplates goes
    // by it.
    private fun showTemplates(templates: List<BscanTemplate2>?) {
        adapter.groups = templates
        adapter.notifyDataSetChanged()
        // A null or empty result shows the empty message and hides the list.
        if (templates.isNullOrEmpty()) {
            noTemplatesTv.visibility = View.VISIBLE
            listView.visibility = View.GONE
        } else {
            noTemplatesTv.visibility = View.GONE
            listView.visibility = View.VISIBLE

            if (firstExpand && adapter.groupCount > 0) {
                listView.expandGroup(0)
                firstExpand = false
            }
        }
    }

    fun hasNoTemplates(): Boolean {
        // True when there are no groups or every group's children are null or empty, e.g.
        // [A(children=[]), B(children=null)] gives true; one child anywhere gives false.
        return adapter.groups.isNullOrEmpty() || adapter.groups!!.all { it.children.isNullOrEmpty() }
    }

    override fun onCreateViewInit(view: View?) {
    }

    override fun onDestroyView() {
        presenter.onDestroyView()

        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The add button is hidden; this fragment only selects templates.
        addIv.visibility = View.GONE

        listView.setAdapter(adapter)

        // The first load, which also registers the storage observer and starts the remote sync.
        presenter.loadTemplates(true)
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_bscan_template_category
    }
}
