/*
 * Shows JobType items in a layout the caller chooses, with one type checked at a time. selectItem
 * marks the chosen type and redraws the rows, and each holder shows the name and check state.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import android.widget.CheckedTextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.JobType

class JobTypeAdapter(private val layoutRes: Int, context: Context) : DefaultAdapter<JobType>(context) {

    /**
     * Items match by their type field, so every item with that type is checked and all others are
     * cleared. notifyDataSetChanged then rebinds every row.
     */
    fun selectItem(jobType: JobType) {
        for (type in items) {
            type.isCheck = type.type == jobType.type
        }
        notifyDataSetChanged()
    }

    override fun createViewHolder(view: View): DefaultViewHolder<JobType> {
        return JobTypeViewHolder(context, view)
    }

    override fun getLayoutRes(): Int {
        return layoutRes
    }


    class JobTypeViewHolder(context: Context, view: View) : DefaultViewHolder<JobType>(view, context) {

        /**
         * Nullable, so a layout without R.id.textView binds nothing. A null jobType shows no text
         * and an unchecked box.
         */
        var textView: CheckedTextView? = containerView.findViewById(R.id.textView)

        override fun bindData(jobType: JobType?) {
            textView?.text = jobType?.name
            textView?.isChecked = jobType?.isCheck ?: false
        }
    }
}
