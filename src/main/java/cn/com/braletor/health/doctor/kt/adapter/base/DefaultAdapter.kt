/*
 * Base RecyclerView adapter that keeps its items in its own mutable list and leaves only the row
 * layout and holder class to subclasses. onCreateViewHolder inflates getLayoutRes and passes the
 * current click listener to the new holder. onBindViewHolder passes getItem(position) to the
 * holder's setData, which stores the item and calls bindData. When showEmpty is set and there are
 * no items, the adapter reports a single row of emptyViewType and builds it from getEmptyViewRes
 * instead. None of the list mutators notify the RecyclerView, so callers must trigger a refresh
 * themselves.
 */
package cn.com.braletor.health.doctor.kt.adapter.base

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.ContextWrapper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment

abstract class DefaultAdapter<T>(val context: Context) : RecyclerView.Adapter<DefaultViewHolder<T>>() {
    val items: MutableList<T> = ArrayList()
    private var activity: Activity? = null
    var fragment: Fragment? = null
    /**
     * The listener is copied into each holder when that holder is created, so a listener set later
     * reaches only holders created afterwards.
     */
    private var onItemClickListener: RecyclerViewItemClickListener<T>? = null

    /**
     * This only enables the placeholder row and has no effect while items is non-empty.
     */
    var showEmpty: Boolean = false
    // view type of the single placeholder row shown while the list is empty
    protected val emptyViewType = -999

    constructor(activity: Activity) : this(activity as Context) {
        this.activity = activity
    }

    /**
     * Throws if the fragment has no activity, because the assertion runs before the constructor
     * body.
     */
    constructor(fragment: Fragment) : this(fragment.activity!! as Context) {
        this.fragment = fragment
        if (fragment.activity != null) {
            this.activity = fragment.activity
        }
    }

    constructor(fragment: BaseFragment) : this(fragment.context!!) {
        this.fragment = fragment
        if (fragment.activity != null) {
            this.activity = fragment.activity
        }
    }

    abstract fun getLayoutRes(): Int

    open fun getEmptyViewRes(): Int {
        return R.layout.default_empty_view
    }

    abstract fun createViewHolder(view: View): DefaultViewHolder<T>

    open fun createEmptyViewHolder(parent: ViewGroup): DefaultViewHolder<T> {
        val view = LayoutInflater.from(context).inflate(getEmptyViewRes(), parent, false)
        return EmptyViewHolder(context, view)
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getOnItemClickListener(): RecyclerViewItemClickListener<T>? {
        return onItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: RecyclerViewItemClickListener<T>) {
        this.onItemClickListener = onItemClickListener
    }

    fun insertItem(position: Int, item: T) {
        items.add(position, item)
    }

    fun addItem(item: T) {
        items.add(item)
    }

    fun addListAt(position: Int, list: List<T>) {
        items.addAll(position, list)
    }

    /**
     * Returns null instead of throwing for any position outside items, which is how the empty
     * placeholder row at position 0 gets bound with null.
     */
    fun getItem(position: Int): T? {
        return if (position in 0 until items.size) {
            items[position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        // Example: with showEmpty true and no items, the count is 1 and position 0 gets view type
        // emptyViewType (-999).
        if (showEmpty && isEmpty) {
            return 1
        }
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        if (showEmpty && isEmpty) {
            return emptyViewType
        }
        return super.getItemViewType(position)
    }

    fun addAll(list: Collection<T>) {
        items.addAll(list)
    }

    fun addList(list: List<T>) {
        items.addAll(list)
    }

    fun clear() {
        items.clear()
    }

    val isEmpty: Boolean
        get() = items.isEmpty()

    fun getActivity2(): Activity? {
        return if (activity == null) findActivity(context) else activity
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until it finds an Activity. It returns
     * null once the chain reaches a context that is not a wrapper.
     */
    fun findActivity(context: Context): Activity? {
        var mContext: Context = context
        while (mContext is ContextWrapper) {
            if (mContext is Activity) {
                return mContext
            }
            mContext = mContext.baseContext
        }
        return null
    }

    override fun onBindViewHolder(holder: DefaultViewHolder<T>, position: Int) {
        holder.setData(getItem(position))
    }

    // hook for subclasses, does nothing by default
    open fun onItemBound(item: T) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder<T> {
        if (viewType == emptyViewType && showEmpty) {
            return createEmptyViewHolder(parent)
        }

        val viewHolder = createViewHolder(LayoutInflater
                .from(context)
                .inflate(getLayoutRes(), parent, false))
        viewHolder.clickListener = onItemClickListener
        return viewHolder
    }

    fun removeItem(position: Int): Boolean {
        // Out-of-range positions return false without touching the list.
        return position >= 0 && position < items.size && items.removeAt(position) != null
    }
}
