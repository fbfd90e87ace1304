package cn.com.braletor.health.doctor.ui.fragment.resident

import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.bo.SignResident2
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment

/**
 * Signed residents grouped by initial, each group led by a header row (see
 * ResidentSignedListPresenter.groupByInitial). StickItemDecoration pins the current group's letter.
 */
class ResidentStickyAdapter(owner: DefaultFragment) : DefaultAdapter<SignResident2>(owner) {

    override fun getLayoutRes(): Int = R.layout.item_child_item_contacts2

    override fun createViewHolder(view: View): DefaultViewHolder<SignResident2> =
        ResidentSignedViewHolder2(view, fragment!!)

    /** Position of the header row of [letter], or -1 when no group has it. */
    fun getPositionForLetter(letter: String): Int =
        items.indexOfFirst { it.isHeader && letter.equals(it.firstLetter, true) }

    /** Number of residents, header rows left out. */
    fun getResidentCount(): Int = items.count { !it.isHeader }

    /** The letter of the group that [position] belongs to, or null. */
    fun getInitialAt(position: Int): String? = getItem(position)?.firstLetter

    fun isHeaderAt(position: Int): Boolean = getItem(position)?.isHeader == true
}
