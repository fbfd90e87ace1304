/*
 * Shows a fixed set of check boxes from an inflated layout in a three-per-row grid with an 8 dp
 * row gap, and reads or sets which are checked by each check box's String tag.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import cn.com.braletor.health.doctor.R

/**
 * 人群筛选
 */
class CrowdClassificationFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AverageGridLayout(context, attrs, defStyleAttr) {

    init {
        // Runs after the parent's init, so these values replace those from the attributes;
        // verticalGapAverage false keeps gapV from being overwritten in onMeasure.
        rowNum = 3
        inflate(context, R.layout.view_crowd_classification_filter, this)
        gapV = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_8dp)
        verticalGapAverage = false
    }

    /**
     * 清除选择
     */
    fun clearSelection() {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is CheckBox) {
                if (view.isChecked) {
                    view.isChecked = false
                }
            }
        }
    }

    /**
     * 获取选择的列表
     */
    fun getSelectedData(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is CheckBox) {
                if (view.isChecked) {
                    // Every checked check box must carry a String tag, since the cast fails
                    // otherwise; the map goes from tag to label text.
                    map[view.tag as String] = view.text.toString()
                }
            }
        }
        return map
    }

    /**
     * 设置选择
     */
    fun setSelected(selectedList: List<String>) {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is CheckBox) {
                // Only checks boxes and never unchecks them, so call clearSelection first to
                // replace a selection.
                if (selectedList.indexOf(view.tag as String) >= 0) {
                    view.isChecked = true
                }
            }
        }
    }
}
