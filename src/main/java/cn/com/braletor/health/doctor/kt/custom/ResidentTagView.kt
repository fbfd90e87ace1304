/*
 * Lays out resident tag labels in a FixedSpacingLayout with 8dp gaps both ways, optionally
 * followed by a white management button whose clicks are forwarded to
 * projectAndCrowdManagementClickListener. Both setTags overloads and showEditButtonOnly remove all
 * children and rebuild them, so each call replaces what was shown. showEditBtn is read only while
 * building, so changing it has no visible effect until the next setTags or showEditButtonOnly
 * call.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import cn.com.braletor.health.doctor.R

class ResidentTagView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FixedSpacingLayout(context, attributeSet, defStyleAttr) {
    /**
     * The listener is read when the button is clicked, not when it is created, so assigning it
     * after setTags still takes effect.
     */
    var projectAndCrowdManagementClickListener: OnClickListener? = null
    var showEditBtn: Boolean = false

    init {
        verticalSpace = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_8dp)
        horizontalSpace = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_8dp)
        if(showEditBtn){
            showEditButtonOnly()
        }
    }

    // Clears all tags, leaving only the management button when it is enabled
    fun showEditButtonOnly(){
        removeAllViews()
        if(showEditBtn){
            val padding1 = resources.getDimensionPixelOffset(R.dimen.dimen_value_8dp)
            val padding2 = resources.getDimensionPixelOffset(R.dimen.dimen_value_3dp)
            val textSize = resources.getDimension(R.dimen.dimen_value_10sp)

            val tagTV = TextView(context)
            tagTV.setTextColor(Color.parseColor("#ffffff"))
            tagTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            tagTV.setBackgroundResource(R.drawable.bg_resident_tag2)
            tagTV.setPadding(padding1, padding2, padding1, padding2)
            tagTV.text = "+ 管理人群及专案"
            tagTV.setOnClickListener {
                projectAndCrowdManagementClickListener?.onClick(it)
            }
            addView(tagTV)
        }
    }

    fun setProjectAndCrowdManagement(l:OnClickListener){
        projectAndCrowdManagementClickListener = l
    }

    /**
     * A null map shows only the button, or nothing when showEditBtn is false. Otherwise only the
     * values are shown, in the map's iteration order, and the keys are discarded.
     */
    fun setTags(tags: Map<Long, String>?) {
        if (tags == null) {
            showEditButtonOnly()
        } else {
            setTags(tags.values)
        }
    }

    /**
     * A null or empty collection still clears the old tags and appends the button when it is
     * enabled. Duplicate strings each get their own label.
     */
    fun setTags(tags: Collection<String>?) {
        removeAllViews()

        val padding1 = resources.getDimensionPixelOffset(R.dimen.dimen_value_8dp)
        val padding2 = resources.getDimensionPixelOffset(R.dimen.dimen_value_3dp)
        val textSize = resources.getDimension(R.dimen.dimen_value_10sp)
        if (tags != null) {
            for (t in tags) {
                val tagTV = TextView(context)
                tagTV.text = t
                tagTV.setTextColor(Color.parseColor("#228EFF"))
                tagTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                tagTV.setBackgroundResource(R.drawable.bg_resident_tag)
                tagTV.setPadding(padding1, padding2, padding1, padding2)
                addView(tagTV)
            }
        }

        // The button is added after the loop, so it always sits after every tag.
        if(showEditBtn){
            val tagTV = TextView(context)
            tagTV.setTextColor(Color.parseColor("#ffffff"))
            tagTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            tagTV.setBackgroundResource(R.drawable.bg_resident_tag2)
            tagTV.setPadding(padding1, padding2, padding1, padding2)
            tagTV.text = "+ 管理人群及专案"
            tagTV.setOnClickListener {
                projectAndCrowdManagementClickListener?.onClick(it)
            }
            addView(tagTV)
        }
    }
}
