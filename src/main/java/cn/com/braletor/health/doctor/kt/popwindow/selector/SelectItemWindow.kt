/*
 * Shows a full-screen bottom popup listing single-choice options for one of seven form fields,
 * picked by type. During construction, setupViews sets the title and makes the cancel button and
 * the backdrop dismiss the window. It then loads the options: getTitleRes names a string resource
 * holding a JSON object, loadOptions parses it, and mapToItems turns it into SelectorData rows,
 * marking the row whose key equals selectedKey. The rows go to a SelectorDataAdapter, and a tapped
 * row reaches the SelectedListener through onItemClick. The two animator methods slide the panel
 * and fade the backdrop over the 200 ms set in setupViews.
 */
package cn.com.braletor.health.doctor.kt.popwindow.selector

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.popwindow.anim.AnimationBasePopupView
import cn.com.braletor.health.doctor.kt.popwindow.anim.RootFrameLayout
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton
import com.google.gson.Gson
import java.util.LinkedHashMap

class SelectItemWindow(context: Context,
                       private val type: Int,
                       private val listener: SelectedListener,
                       private val selectedKey: String? = null) :
        AnimationBasePopupView(context), RecyclerViewItemClickListener<SelectorData> {


    /**
     * Each code picks both the popup title in getTitle and the option resource in getTitleRes. Any
     * other type gives an empty title and no options.
     */
    companion object {

        const val TYPE_LEVEL_BLOOD_PRESSURE = 1 // 高血压级别
        const val TYPE_DIAGNOSTIC = 2           // 诊断分型
        const val TYPE_FIRST_TREATMENT = 3      // 初治
        const val TYPE_REPEAT_TREATMENT = 4     // 复治
        const val TYPE_LAST_TREATMENT_UNIT = 5  // 最近一次治疗单位
        const val TYPE_MEDICINE_FEE_SOURCE = 6  // 药费来源
        const val TYPE_CHEMOTHERAPY_MANAGEMENT = 7 // 化疗管理方式

    }

    init {
        // Runs after the constructor properties are assigned, so type and selectedKey are already
        // usable. If contentView is still null at this point, setupViews returns without binding
        // anything.
        setupViews(context)
    }


    private fun loadOptions(context: Context, @StringRes res: Int, selectedKey: String?): List<SelectorData> {
        // Only the seven known types read a resource. Any other type returns an empty list before
        // getString is reached, so the -1 from getTitleRes is never resolved.
        return when(type) {
            TYPE_LEVEL_BLOOD_PRESSURE, TYPE_DIAGNOSTIC, TYPE_FIRST_TREATMENT,
            TYPE_REPEAT_TREATMENT, TYPE_LAST_TREATMENT_UNIT, TYPE_MEDICINE_FEE_SOURCE,
            TYPE_CHEMOTHERAPY_MANAGEMENT -> {
                val configString = context.getString(res)
                // The resource text must be a JSON object, and Gson throws here if it is not valid
                // JSON. The LinkedHashMap keeps keys in written order, so rows appear in that
                // order.
                val optionMap = Gson().fromJson<LinkedHashMap<String, String>>(configString, LinkedHashMap::class.java)
                mapToItems(optionMap, selectedKey)
            }
            else -> {
                emptyList()
            }
        }
    }


    private fun buildLetterItems(letters: Array<String>, selectedKey: String?): List<SelectorData> {
        val result = mutableListOf<SelectorData>()
        var i = 65
        letters.forEach {letter ->
            val data = SelectorData(i.toChar().toString(), letter)
            if(selectedKey != null && selectedKey == data.keyAlias) {
                data.isChecked = true
            }
            result.add(data)
            i++
        }
        return result
    }


    @StringRes
    private fun getTitleRes(): Int {
        return when (type) {
            TYPE_LEVEL_BLOOD_PRESSURE -> R.string.level_blood_pressure
            TYPE_DIAGNOSTIC -> R.string.diagnostic_type
            TYPE_FIRST_TREATMENT -> R.string.first_treatment
            TYPE_REPEAT_TREATMENT -> R.string.repeat_treatment
            TYPE_LAST_TREATMENT_UNIT -> R.string.last_treatment_unit
            TYPE_MEDICINE_FEE_SOURCE -> R.string.source_of_medicine_fees
            TYPE_CHEMOTHERAPY_MANAGEMENT -> R.string.chemotherapy_management_method
            else -> -1
        }
    }


    private fun getTitle(): String {
        return when(type) {
            TYPE_LEVEL_BLOOD_PRESSURE -> "请选择高血压级别"
            TYPE_DIAGNOSTIC -> "诊断分型"
            TYPE_FIRST_TREATMENT -> "初治"
            TYPE_REPEAT_TREATMENT -> "复治"
            TYPE_LAST_TREATMENT_UNIT -> "最近一次治疗单位"
            TYPE_MEDICINE_FEE_SOURCE -> "药费来源"
            TYPE_CHEMOTHERAPY_MANAGEMENT -> "化疗管理方式"
            else -> ""
        }
    }


    /**
     * Turns each map entry into a row whose key and label come from that entry. A null map yields
     * an empty list.
     */
    private fun mapToItems(map: LinkedHashMap<String, String>?, selectedKey: String?): List<SelectorData> {
        val result = mutableListOf<SelectorData>()
        if(map == null) {
            return result
        }
        map.keys.forEach {key ->
            val value = map[key]!!
            val data = SelectorData(key, value)
            // Selection is by key, and map keys are unique, so at most one row is checked. For
            // example, with selectedKey "2" and {"1":"A","2":"B"}, only the second row starts
            // checked.
            if(selectedKey != null && selectedKey == key) {
                data.isChecked = true
            }
            result.add(data)
        }
        return result
    }


    override fun getLayoutId(): Int {
        return R.layout.window_select_bsae
    }

    fun setupViews(context: Context) {
        // Without an inflated layout there is nothing to bind, so the window stays empty.
        if(contentView == null) {
            return
        }
        fullScreen = true
        // Both animators below use this as their duration in milliseconds.
        animDuration = 200

        val titleTv = contentView!!.findViewById<TextView>(R.id.titleTv)
        // The title comes from the fixed texts in getTitle. The resource named by getTitleRes
        // supplies the option list instead.
        titleTv.text = getTitle()

        val cancelBtn = contentView!!.findViewById<UIRoundButton>(R.id.cancelBtn)
        cancelBtn.setOnClickListener { dismiss() }

        val backgroundView = contentView!!.findViewById<RootFrameLayout>(R.id.backgroundView)
        // Tapping the backdrop closes the window the same way as the cancel button.
        backgroundView.setOnClickListener { dismiss() }

        val list = loadOptions(context, this.getTitleRes(), this.selectedKey)

        val adapter = SelectorDataAdapter(context)
        adapter.addList(list)
        adapter.setOnItemClickListener(this)

        val recyclerView = contentView!!.findViewById<MyRecyclerView>(R.id.recyclerView)
        recyclerView.setAdapter(adapter)

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(context, R.drawable.divider_line)
        itemDecoration.setDrawable(drawable!!)
        val recyclerView1 = contentView!!.findViewById<MyRecyclerView>(R.id.recyclerView)
        recyclerView1.addItemDecoration(itemDecoration)
    }


    /**
     * 位置点击
     */
    override fun onItemClick(position: Int, item: View, t: SelectorData?) {
        // Null items are ignored. The window does not dismiss itself here, so closing it after a
        // pick is left to the listener, which receives this window.
        if(t != null) {
            listener.onSelected(t, this)
        }
    }


    override fun createShowAnimator(): AnimatorSet {

        val animSet = AnimatorSet()
        val animLy = contentView?.findViewById<LinearLayout>(R.id.animView)
        val backgroundLy = contentView?.findViewById<RootFrameLayout>(R.id.backgroundView)

        // The panel slides up from Tools.dp2pxFloat(400f, context) below its resting place to 0 while the
        // background fades in. Both run together.
        val translateAnim = ObjectAnimator.ofFloat(animLy, View.TRANSLATION_Y, Tools.dp2pxFloat(400f, context), 0f)
        val alphaAnim = ObjectAnimator.ofFloat(backgroundLy, View.ALPHA, 0f, 1f)

        // showAnimationListener comes from the base class and is notified of this set's start and
        // end.
        animSet.addListener(showAnimationListener)
        animSet.duration = animDuration
        animSet.play(translateAnim).with(alphaAnim)

        return animSet
    }

    override fun createDismissAnimator(): AnimatorSet {

        val animSet = AnimatorSet()

        val animLy = contentView?.findViewById<LinearLayout>(R.id.animView)
        val backgroundLy = contentView?.findViewById<RootFrameLayout>(R.id.backgroundView)

        // Unlike the show animation's fixed 400 dp, the panel leaves by its own measured height.
        // For example, a 600 px tall panel moves from 0 to 600 px.
        val translateAnim = ObjectAnimator.ofFloat(animLy, View.TRANSLATION_Y,
                0f, animLy!!.measuredHeight.toFloat())
        val alphaAnim = ObjectAnimator.ofFloat(backgroundLy, View.ALPHA, 1f, 0f)

        animSet.play(translateAnim).with(alphaAnim)
        animSet.duration = animDuration
        // The window itself listens for this set, rather than the showAnimationListener used when
        // showing.
        animSet.addListener(this)

        return animSet

    }


}
