/*
 * Shows a three-step progress header: the inflated layout supplies three round step buttons, three
 * titles and two connector lines, and setStep paints them from the colour fields. setStyle only
 * reassigns those colour fields, so a caller must call setStep after it for the new style to
 * appear. Until the first setStep call, the children keep whatever look the inflated layout gives
 * them. The view cache at the end is a separate lookup helper over findViewById.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton
import kotlin.jvm.JvmOverloads

/**
 * 签约步骤
 */
class SigningStepsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var activeColor = Color.parseColor("#228EFF")
    private var inactiveColor = Color.parseColor("#CBCBCB")
    private var activeTextColor = Color.parseColor("#FFFFFF")
    private var titleColor = Color.parseColor("#2A2A2A")
    private var subtitleColor = Color.parseColor("#999999")

    private val stepButton1: UIRoundButton
    private val stepButton2: UIRoundButton
    private val stepButton3: UIRoundButton

    private val stepTitle1: TextView
    private val stepTitle2: TextView
    private val stepTitle3: TextView

    private val lineView1: View
    private val lineView2: View

    private var currentStep = 1

    init {
        // Top and bottom padding share one dimension resource; left and right padding stay zero.
        resources.getDimensionPixelOffset(R.dimen.dimen_value_16dp).let {
            setPadding(0, it, 0, it)
        }
        this.orientation = LinearLayout.VERTICAL
        // Inflates with this view as the parent and attaches the result, so the findViewById calls
        // below resolve against its children; those lookups must stay after this line.
        LayoutInflater.from(context).inflate(R.layout.view_signed_steps, this)
        stepButton1 = findViewById(R.id.step1)
        stepButton2 = findViewById(R.id.step2)
        stepButton3 = findViewById(R.id.step3)
        stepTitle1 = findViewById(R.id.stepTitle1)
        stepTitle2 = findViewById(R.id.stepTitle2)
        stepTitle3 = findViewById(R.id.stepTitle3)
        lineView1 = findViewById(R.id.line1)
        lineView2 = findViewById(R.id.line2)
    }

    /**
     * 跳转对应的步骤
     * 1,2,3
     */
    fun setStep(step: Int) {
        currentStep = step
        when (step) {
            1 -> {
                stepButton1.setBackgroundColor(activeColor)
                stepButton2.setBackgroundColor(inactiveColor)
                stepButton3.setBackgroundColor(inactiveColor)
                // Button text gets activeTextColor for every button in all three steps, so only
                // the background tells active buttons from inactive ones.
                stepButton1.setTextColor(activeTextColor)
                stepButton2.setTextColor(activeTextColor)
                stepButton3.setTextColor(activeTextColor)
                lineView1.setBackgroundColor(inactiveColor)
                lineView2.setBackgroundColor(inactiveColor)
                stepTitle1.setTextColor(titleColor)
                stepTitle2.setTextColor(inactiveColor)
                stepTitle3.setTextColor(inactiveColor)
            }
            2 -> {
                stepButton1.setBackgroundColor(activeColor)
                stepButton2.setBackgroundColor(activeColor)
                stepButton3.setBackgroundColor(inactiveColor)
                stepButton1.setTextColor(activeTextColor)
                stepButton2.setTextColor(activeTextColor)
                stepButton3.setTextColor(activeTextColor)
                lineView1.setBackgroundColor(activeColor)
                lineView2.setBackgroundColor(inactiveColor)
                stepTitle1.setTextColor(titleColor)
                stepTitle2.setTextColor(titleColor)
                stepTitle3.setTextColor(inactiveColor)
            }
            3 -> {
                stepButton1.setBackgroundColor(activeColor)
                stepButton2.setBackgroundColor(activeColor)
                stepButton3.setBackgroundColor(activeColor)
                stepButton1.setTextColor(activeTextColor)
                stepButton2.setTextColor(activeTextColor)
                stepButton3.setTextColor(activeTextColor)
                lineView1.setBackgroundColor(activeColor)
                lineView2.setBackgroundColor(activeColor)
                stepTitle1.setTextColor(titleColor)
                stepTitle2.setTextColor(titleColor)
                stepTitle3.setTextColor(titleColor)
            }
        }
    }

    /**
     * 设置控件样式 1, 默认白色背景样式，2，蓝色背景样式
     */
    fun setStyle(style: Int) {
        // Only reassigns colours; already painted children keep theirs until the next setStep.
        // Style 2 exchanges style 1's activeColor and activeTextColor values, so active buttons
        // and their text invert; any other style number changes nothing.
        when (style) {
            1 -> {
                activeColor = Color.parseColor("#228EFF")
                inactiveColor = Color.parseColor("#CBCBCB")
                activeTextColor = Color.parseColor("#FFFFFF")
                titleColor = Color.parseColor("#2A2A2A")
                subtitleColor = Color.parseColor("#999999")
            }
            2 -> {
                activeColor = Color.parseColor("#FFFFFF")
                inactiveColor = Color.parseColor("#CBCBCB")
                activeTextColor = Color.parseColor("#228EFF")
                titleColor = Color.parseColor("#FFFFFF")
                subtitleColor = Color.parseColor("#CBCBCB")
            }
        }
    }


    /******************************Cache-Code-S****************************** */

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Call after children are replaced, otherwise findCachedViewById keeps returning the earlier
     * view objects.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Creates the map on first use. A lookup that finds no view stores null, which the next call
     * reads as a miss, so absent ids are searched again each time, while found views come from the
     * map until clearViewCache empties it.
     */
    fun findCachedViewById(viewId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }

    /******************************Cache-Code-E****************************** */
}
