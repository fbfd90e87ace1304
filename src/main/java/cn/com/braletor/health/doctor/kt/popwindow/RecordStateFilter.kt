/*
 * Filter popup of checkboxes in gridLayout. Boxes whose tag appears in options start checked, and
 * the confirm view dismisses. selectedData rebuilds a tag-to-text map from the checked boxes each
 * time it is read.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import android.widget.CheckBox
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.AverageGridLayout

/**
 * Desc:按“档案状态”分组的筛选
 */
class RecordStateFilter(
    val options: MutableList<String>,
    val isCloudPlatform: Boolean,
    context: Context
) : KTBasePopupWindow(context) {
    private val gridLayout = findViewById<AverageGridLayout>(R.id.gridLayout)
    private val confirmView = findViewById<View>(R.id.confirmView)

    init {
        initView(context)
    }

    override fun getLayoutRes(): Int = R.layout.window_record_state_filter

    override fun initView(context: Context) {
        // On the cloud platform the normal box is relabeled and the differentiated-management view
        // is shown; otherwise that view is hidden.
        if (isCloudPlatform) {
            findViewById<CheckBox>(R.id.normalState).text = "正常"
            findViewById<View>(R.id.differentiatedManagement).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.differentiatedManagement).visibility = View.GONE
        }

        for (pos in 0 until gridLayout.childCount) {
            val childView = gridLayout.getChildAt(pos)
            if (childView is CheckBox) {
                // Only CheckBox children count, and each needs a String tag or the cast throws.
                // Boxes are only ever checked here, never unchecked, so a box checked in the
                // layout stays checked.
                val itemName = childView.tag as String
                if (options.indexOf(itemName) >= 0) {
                    childView.isChecked = true
                }
            }
        }
        confirmView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dismiss()
                }
            }
        )
    }

    /**
     * Visibility is not checked, so a hidden but checked box still counts. A checked box tagged
     * "a" and showing "正常" adds the entry "a" to "正常"; when tags are equal, the last one wins.
     */
    val selectedData: MutableMap<String, String>
        get() {
            val result = mutableMapOf<String, String>()
            for (pos in 0 until gridLayout.childCount) {
                val childView = gridLayout.getChildAt(pos)
                if (childView is CheckBox) {
                    if (childView.isChecked) {
                        val label = childView.tag as String
                        val value = childView.text.toString()
                        result[label] = value
                    }
                }
            }
            return result
        }
}
