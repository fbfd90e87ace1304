/*
 * Binds one RegionCode into a row made of an initial-letter label, the filtered name and a check
 * mark, and colours the name by whether the item is checked.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.RegionCode

class SelectedRegionCodeViewHolder(view: View, context: Context) : DefaultViewHolder<RegionCode>(view, context) {

    private val letterTv: TextView
    private val nameTv: TextView
    private val checkedIv: ImageView

    init {
        letterTv = findView(R.id.letterTv)
        nameTv = findView(R.id.address)
        checkedIv = findView(R.id.checked)
    }

    /**
     * Every branch sets visibility, and both checked branches also set the text colour, so a
     * recycled row never keeps the state of its previous item. Null data blanks the row.
     */
    override fun bindData(data: RegionCode?) {
        if (data == null) {
            letterTv.visibility = View.INVISIBLE
            nameTv.text = ""
            checkedIv.visibility = View.INVISIBLE
        } else {
            // The letter shows only on an item flagged initialsIsFirst. Other items use INVISIBLE
            // rather than GONE, so the label keeps its space and the name does not shift sideways.
            if (data.initialsIsFirst) {
                letterTv.visibility = View.VISIBLE
                letterTv.text = data.initials
            } else {
                letterTv.visibility = View.INVISIBLE
            }
            nameTv.text = data.filterName
            if (data.checked) {
                checkedIv.visibility = View.VISIBLE
                nameTv.setTextColor(Color.parseColor("#228EFF"))
            } else {
                checkedIv.visibility = View.INVISIBLE
                nameTv.setTextColor(Color.parseColor("#2A2A2A"))
            }
        }

    }
}
