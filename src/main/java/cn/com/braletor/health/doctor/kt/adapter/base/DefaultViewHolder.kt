/*
 * Base row holder that remembers the last item it was given and forwards clicks on the whole row
 * to clickListener together with that item. setData stores the item and then calls the subclass's
 * bindData, while setItemData only stores it. containerView returns itemView, so synthetic view
 * properties resolve against the row. The secondary constructors take their context from a
 * fragment or an activity, and each fills the fragment and activity fields only as far as it sets
 * them.
 */
package cn.com.braletor.health.doctor.kt.adapter.base

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import kotlinx.android.extensions.LayoutContainer

abstract class DefaultViewHolder<T>(item: View, val context: Context)
    : RecyclerView.ViewHolder(item), View.OnClickListener, LayoutContainer {

    override val containerView: View
        get() = itemView
    private var data: T? = null
    var clickListener: RecyclerViewItemClickListener<T>? = null
    var fragment: Fragment? = null
    var activity: Activity? = null

    /**
     * Uses the fragment's activity as the context, so the fragment must be attached; the activity
     * field stays null with this constructor.
     */
    constructor(item: View, fragment: Fragment) : this(item, fragment.activity!!) {
        this.fragment = fragment
    }

    constructor(item: View, fragment: DefaultFragment) : this(item, fragment.activity!!) {
        this.fragment = fragment
        this.activity = fragment.activity
    }

    constructor(item: View, activity: Activity) : this(item, activity as Context) {
        this.activity = activity
    }

    init {
        itemView.setOnClickListener(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun <X : View> findView(@IdRes id: Int): X {
        return itemView.findViewById(id)
    }

    @Suppress("UNCHECKED_CAST")
    fun <X : View> findOptionalView(@IdRes id: Int): X? {
        return itemView.findViewById(id)
    }

    abstract fun bindData(data: T?)

    @ColorInt
    protected fun getColor2(@ColorRes id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    protected fun getDimension2(@DimenRes id: Int): Float {
        return context.resources.getDimension(id)
    }

    protected fun getString3(@StringRes id: Int): String {
        return context.getString(id)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // adapterPosition can be RecyclerView.NO_POSITION while adapter changes are pending.
            clickListener?.onItemClick(adapterPosition, v, data)
        }
    }

    fun getData(): T? {
        return data
    }

    fun setData(data: T?) {
        this.data = data
        bindData(data)
    }

    fun setItemData(data: T?) {
        this.data = data
    }
}
