/*
 * Backs a RecyclerView with one list that mixes group rows and plain rows, choosing each row's
 * view type from isGroupExpandable(). Subclasses supply both layouts and both holder factories.
 * onCreateViewHolder inflates the matching layout and attaches the group or item click listener,
 * and onBindViewHolder hands the element at that position to the holder. The list edit methods
 * never notify the RecyclerView, so callers must do that themselves.
 */
package cn.com.braletor.health.doctor.kt.adapter.base

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class GroupListAdapter<T : GroupData> : RecyclerView.Adapter<DefaultViewHolder<T>> {

    companion object {
        const val TYPE_GROUP = 1
        const val TYPE_ITEM = TYPE_GROUP + 1
    }

    var activity: Activity? = null
    var context: Context? = null

    var fragment: Fragment? = null
    /**
     * Delegates to the Activity constructor with the fragment's activity, so context and activity
     * are set, or null, before fragment is stored.
     */
    constructor(fragment: Fragment?) : this(fragment?.activity) {
        this.fragment = fragment
    }

    constructor(activity: Activity?) : super() {
        this.activity = activity
        this.context = activity
    }

    constructor(context: Context) : super() {
        this.context = context
    }

    var itemClickListener: RecyclerViewItemClickListener<T>? = null
    var groupClickListener: RecyclerViewItemClickListener<T>? = null


    val items = mutableListOf<T>()

    abstract @get:LayoutRes val itemLayout: Int
    abstract @get:LayoutRes val groupLayout: Int

    fun addItems(list: List<T>) {
        items.addAll(list)
    }

    fun clearItems() {
        items.clear()
    }

    /**
     * Returns null instead of throwing for an index outside 0 until size, such as -1 or size
     * itself.
     */
    fun getItem(index: Int): T? {
        if (index >= 0 && index < items.size) {
            return items[index]
        }
        return null
    }

    fun isEmpty(): Boolean = items.isEmpty()

    fun addItem(obj: T) {
        items.add(obj)
    }

    fun insertItems(position: Int, list: List<T>) {
        items.addAll(position, list)
    }


    override fun getItemCount(): Int = items.size

    /**
     * Indexes items directly, so position must lie inside the list; elements whose
     * isGroupExpandable() is true get TYPE_GROUP, and all others get TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].isGroupExpandable()) TYPE_GROUP else TYPE_ITEM

    // 我这里就用简单的两个方法，实现sticky和item的inflate
    abstract fun createGroupViewHolder(parent: ViewGroup, view: View): DefaultViewHolder<T>
    abstract fun createItemViewHolder(parent: ViewGroup, view: View): DefaultViewHolder<T>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder<T> {
        val holder: DefaultViewHolder<T>
        if (viewType == TYPE_GROUP) {
            var view = LayoutInflater.from(parent.context).inflate(groupLayout, parent, false)
            holder = createGroupViewHolder(parent, view)
            // The listener is read only at creation time, so assigning a new groupClickListener or
            // itemClickListener later does not reach holders that already exist.
            holder.clickListener = groupClickListener
        } else {
            var view = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
            holder = createItemViewHolder(parent, view)
            holder.clickListener = itemClickListener
        }
        return holder
    }

    override fun onBindViewHolder(holder: DefaultViewHolder<T>, position: Int) {
        // Because it goes through getItem, an out-of-range position hands null to setData rather
        // than throwing.
        holder.setData(getItem(position))
    }

    fun removeItem(index: Int): Boolean {
        if (index >= 0 && index < items.size) {
            if (items.removeAt(index) != null) {
                return true
            }
        }
        return false
    }

    fun insertItem(index: Int, obj: T) {
        items.add(index, obj)
    }
}
