/*
 * Shows a two-level picker: the first list holds job types and the second holds the child entries
 * of the selected type. The init block sizes the panel and wires both adapters, then launches a
 * coroutine on Dispatchers.Default. That coroutine reads the "job_type" dictionary, falling back
 * to a bundled string resource that it saves, and parses the JSON with Gson. On the main thread it
 * marks the entries matching jobType and jobTitle and fills the lists. Choosing a child notifies
 * listener and dismisses. dismiss cancels the shared Job, so a load still running never fills the
 * lists of a closed window.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.JobTypeAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.bean.JobType
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.view.customize.ClipRoundedRectangleLinearLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * jobType and jobTitle are the codes to preselect; a jobTitle of 0 never marks a child.
 */
class JobTypePickerWindow(fragment: DefaultFragment, var jobType: Int = 0, var jobTitle: Int = 0)
    : KTBasePopupWindow(fragment), CoroutineScope {

    override fun getLayoutRes(): Int = R.layout.window_picker_job

    var listener: OnSelectedJobTypeListener? = null

    interface OnSelectedJobTypeListener {
        fun onJobTypeSelected(jobType: JobType)
    }

    /**
     * Filled once by the loading coroutine and handed to the first adapter, so the adapter and
     * this list hold the same entries.
     */
    val jobTypes = mutableListOf<JobType>()

    /**
     * Parent of every coroutine this scope launches; dismiss cancels it.
     */
    private val job = Job()

    init {
        this.containerView?.let { convertView ->
            val context = convertView.findViewById<ClipRoundedRectangleLinearLayout>(R.id.contentView).context

            // The panel is 70% of the screen width; for example, 1080 px gives 756 px.
            val weight: Int = (context.resources.displayMetrics.widthPixels * 0.7).toInt()
            convertView.findViewById<ClipRoundedRectangleLinearLayout>(R.id.contentView)?.layoutParams?.width = weight
            // Height is eight rows of Tools.dip2px(context, 42f) plus one Tools.dip2px(context, 48f).
            convertView.findViewById<ClipRoundedRectangleLinearLayout>(R.id.contentView)?.layoutParams?.height = 8 * Tools.dip2px(context, 42f) + Tools.dip2px(context, 48f)

            val adapter1 = JobTypeAdapter(R.layout.item_job_type_1, context)
            val adapter2 = JobTypeAdapter(R.layout.item_job_type_2, context)

            convertView.findViewById<RecyclerView>(R.id.recyclerView1)?.adapter = adapter1
            val itemDecoration1 = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            itemDecoration1.setDrawable(context.resources.getDrawable(R.drawable.divider_linearlayout_vertical_transparent_2dp))
            convertView.findViewById<RecyclerView>(R.id.recyclerView1)?.addItemDecoration(itemDecoration1)
            val itemDecoration2 = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            convertView.findViewById<RecyclerView>(R.id.recyclerView2)?.addItemDecoration(itemDecoration2)
            convertView.findViewById<RecyclerView>(R.id.recyclerView2)?.adapter = adapter2

            convertView.findViewById<ImageView>(R.id.close)?.setOnClickListener {
                dismiss()
            }

            // Selecting a type replaces the second list with its children. A type whose child list
            // is null leaves the second list unchanged rather than clearing it.
            adapter1.setOnItemClickListener(object : RecyclerViewItemClickListener<JobType> {
                override fun onItemClick(position: Int, item: View, data: JobType?) {
                    data?.let {
                        adapter1.selectItem(data)
                        if (data.child != null) {
                            adapter2.clear()
                            adapter2.addList(data.child!!)
                            adapter2.notifyDataSetChanged()
                        }
                    }
                }
            })

            adapter2.setOnItemClickListener(object : RecyclerViewItemClickListener<JobType> {
                override fun onItemClick(position: Int, item: View, data: JobType?) {
                    // The window dismisses after any child click, even when data or listener is
                    // null.
                    if (listener != null && data != null) {
                        listener?.onJobTypeSelected(data)
                    }

                    dismiss()
                }
            })

            launch {
                val deff = async {
                    DictionaryStorage.getInstance().getDictionaryValue("job_type")

                    var data = DictionaryStorage.getInstance().jobType
                    // An empty stored value is replaced by the bundled resource, which is also
                    // saved so later reads find it.
                    if (data.isNullOrEmpty()) {
                        data = context.resources.getString(R.string.job_type)
                        DictionaryStorage.getInstance().saveDictionary("job_type", data, "1")
                    }

                    // Gson may return null for blank JSON, which the isNullOrEmpty check below
                    // treats like an empty list.
                    return@async Gson().fromJson<ArrayList<JobType>>(data, object : TypeToken<List<JobType>>() {}.type)
                }

                val jobTypes = deff.await()

                delay(100)

                withContext(Dispatchers.Main) {
                    // If the window was dismissed during the load, isShowing is false or the
                    // cancelled job makes isActive false, and nothing is added.
                    if (!isShowing || !isActive) return@withContext

                    if (jobTypes.isNullOrEmpty()) return@withContext

                    this@JobTypePickerWindow.jobTypes.addAll(jobTypes)
                    // index starts at 0, so when no type matches, the first type's children are
                    // shown with nothing checked. When several types match, the last match decides
                    // index.
                    var index = 0
                    (0 until this@JobTypePickerWindow.jobTypes.size).forEach { position ->
                        if (this@JobTypePickerWindow.jobTypes[position].type == jobType) {
                            this@JobTypePickerWindow.jobTypes[position].isCheck = true
                            index = position

                            this@JobTypePickerWindow.jobTypes[position].child?. let {
                                for (i in 0 until this@JobTypePickerWindow.jobTypes[position].child!!.size) {
                                    // Only the first child whose type equals jobTitle is checked.
                                    if (this@JobTypePickerWindow.jobTypes[position].child!![i].type == jobTitle && jobTitle != 0) {
                                        this@JobTypePickerWindow.jobTypes[position].child!![i].isCheck = true
                                        break
                                    }
                                }
                            }
                        }
                    }

                    adapter1.addList(this@JobTypePickerWindow.jobTypes)
                    // An entry at index with a null child list leaves the second list empty.
                    this@JobTypePickerWindow.jobTypes[index].child?.let { adapter2.addList(it) }

                    adapter1.notifyDataSetChanged()
                    adapter2.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Combining the Job with Dispatchers.Default runs launch and async off the main thread, and
     * lets cancel() stop them through the Job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default


    /**
     * All setup happens in the init block.
     */
    override fun initView(context: Context) {
    }

    override fun dismiss() {
        // This cancels the scope's Job first, so a pending load stops before the window closes;
        // the scope cannot launch again afterwards.
        cancel()
        super.dismiss()
    }
}
