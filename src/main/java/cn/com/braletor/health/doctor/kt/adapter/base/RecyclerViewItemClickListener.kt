/*
 * Callback for a tapped row, given its position, view and possibly null item.
 */
package cn.com.braletor.health.doctor.kt.adapter.base

import android.view.View

interface RecyclerViewItemClickListener<in T> {
    fun onItemClick(position: Int, view: View, item: T?)
}
