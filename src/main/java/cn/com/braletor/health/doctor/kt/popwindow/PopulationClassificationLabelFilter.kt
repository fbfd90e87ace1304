/*
 * Filter popup that presets its CrowdClassificationFilterView with labels and dismisses when
 * backgroundView is tapped. selectedData reads the view's current selection on every access, so it
 * reflects changes made while the popup is shown.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.CrowdClassificationFilterView

/**
 * Desc :人群分类的标签筛选
 */
class PopulationClassificationLabelFilter(
    val labels: MutableList<String>,
    context: Context
) : KTBasePopupWindow(context) {


    override fun getLayoutRes(): Int = R.layout.window_population_filter

    init {
        initView(context)
    }

    /**
     * Runs once from init; the labels passed in set the initial selection.
     */
    override fun initView(context: Context) {

        containerView?.run {
            findViewById<CrowdClassificationFilterView>(R.id.filterView).setSelected(labels)
            findViewById<LinearLayout>(R.id.backgroundView).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dismiss()
                    }
                }
            )
        }
    }

    /**
     * Null when the filter view is not in the layout or reports no data.
     */
    val selectedData: MutableMap<String, String>?
        get() = containerView?.findViewById<CrowdClassificationFilterView>(R.id.filterView)?.getSelectedData()



    override fun setOnDismissListener(listener: PopupWindow.OnDismissListener?) {
        super.setOnDismissListener(listener)
    }

}
