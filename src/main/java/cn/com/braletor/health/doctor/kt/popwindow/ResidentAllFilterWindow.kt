/*
 * Builds a bottom filter popup for the resident list, with crowd tags, record-state check boxes,
 * an optional signing-status choice and a collapsible region picker. The constructor flags decide
 * in initView which sections and labels appear. setSelectedFilters restores an earlier selection
 * onto those views and creates the region helper. Pressing complete gathers every section into one
 * listener callback, while clear resets each section in place. dismiss is routed through
 * animateOut, so the window itself closes only when the exit animation ends.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.AverageGridLayout
import cn.com.braletor.health.doctor.kt.custom.CrowdClassificationFilterView
import cn.com.braletor.health.doctor.kt.custom.SingleChoiceView
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RegionCodeHp
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.kt.popwindow.anim.SimpleAnimatorListener
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.util.SimpleObserver
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * cloudPlatform relabels the first record-state box and shows the cancellation box; sign shows the
 * signing-condition choice and its title.
 */
class ResidentAllFilterWindow(context: Context, private val cloudPlatform: Boolean, private val sign: Boolean) : KTBasePopupWindow(
        context) {

    /**
     * Stays null until setSelectedFilters runs, so until then clear skips the region reset and
     * submitFilter passes a null region code.
     */
    var regionCodeHp: RegionCodeHp? = null
    private var listener: OnFilterChangeListener? = null

    /** 地区是否展开 */
    private var regionExpanded: Boolean = false

    init {
        // Keeps the popup confined to the screen bounds.
        isClippingEnabled = true
        // Runs inside the constructor, so the flags are already set. The entrance animation is
        // only posted from here, so it runs after construction has finished, including the null
        // initialisers of the animator fields below.
        initView(context)
    }

    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    /**
     * Fades in the dim background and the bottom bar while the content panel slides up by the
     * view's full measured height. For example, a 600 px tall view starts the panel at
     * translationY 600 and ends it at 0. A still-running earlier entrance is cancelled first, so
     * two sets do not drive the same properties.
     */
    private fun animateIn() {
        if (showAnimator?.isRunning == true) {
            showAnimator?.cancel()
        }

        // This is read after the post in initView, once the view has been measured; an unmeasured
        // view would give 0 and no slide.
        val height = contentView.measuredHeight.toFloat()

        val alpha = ObjectAnimator.ofFloat(containerView?.findViewById(R.id.backgroundView), View.ALPHA, 0f, 1f)
        val translateY = ObjectAnimator.ofFloat(containerView?.findViewById(R.id.contentPanel), View.TRANSLATION_Y, height, 0f)
        // Despite its name, this animator fades the bottom bar's alpha rather than moving it.
        val translateY2 = ObjectAnimator.ofFloat(containerView?.findViewById(R.id.bottomBar), View.ALPHA, 0f, 1f)


        showAnimator = AnimatorSet().also {
            it.duration = 250
            it.interpolator = AccelerateDecelerateInterpolator()
            // All three animators run together over 250 ms with the same easing.
            it.play(alpha).with(translateY).with(translateY2)
            it.start()
        }
    }

    /**
     * Mirrors animateIn: the panel slides down by the measured height while the background and
     * bottom bar fade out.
     */
    private fun animateOut() {
        if (hideAnimator?.isRunning == true) {
            hideAnimator?.cancel()
        }

        val height = contentView.measuredHeight.toFloat()
        val alpha = ObjectAnimator.ofFloat(containerView?.findViewById(R.id.backgroundView), View.ALPHA, 1f, 0f)
        val translateY = ObjectAnimator.ofFloat(containerView?.findViewById(R.id.contentPanel), View.TRANSLATION_Y, 0f, height)
        val translateY2 = ObjectAnimator.ofFloat(containerView?.findViewById(R.id.bottomBar), View.ALPHA, 1f, 0f)

        hideAnimator = AnimatorSet().also {
            it.duration = 250
            it.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Calls the base-class dismiss directly. Calling the override here would start
                    // animateOut again instead of closing the window.
                    super@ResidentAllFilterWindow.dismiss()
                }
            })
            it.interpolator = AccelerateDecelerateInterpolator()
            it.play(alpha).with(translateY).with(translateY2)
            it.start()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_resident_all_filter
    }

    /**
     * Ticks each check box in the record-state grid whose String tag appears in list. Boxes not in
     * the list keep their current state rather than being cleared, and children that are not check
     * boxes are skipped.
     */
    private fun checkRecordStates(list: List<String>) {
        val container = containerView ?: return
        val group = container.findViewById<AverageGridLayout>(R.id.filterRecordState)
        val childCount = group.childCount
        for (index in 0 until childCount) {
            val child = group.getChildAt(index)
            if (child is CheckBox) {
                val tag = child.tag as String
                if (list.indexOf(tag) >= 0) {
                    child.isChecked = true
                }
            }
        }
    }

    /**
     * Maps the stored sign code to a radio id: 0 unSign, 1 signed, 2 waitingForRenewal, 3 overdue.
     * Null or any other number, such as 7, selects all. Nothing happens if the sign view is not
     * found.
     */
    private fun checkSignCondition(integer: Int?) {
        containerView?.apply {
            val view: SingleChoiceView? = findViewById(R.id.signConditions)
            if (view != null) {
                var id = R.id.all
                if (integer != null) {
                    when (integer) {
                        0 -> {id = R.id.unSign}
                        1 -> {id = R.id.signed}
                        2 -> {id = R.id.waitingForRenewal}
                        3 -> {id = R.id.overdue}
                    }}

                view.setCheckedId(id)
            }
        }
    }

    /**
     * Collects checked boxes as tag to displayed text, so a checked box with tag t and label L
     * adds t→L. The map is empty when nothing is checked or there is no container.
     */
    private fun getCheckedRecordStates(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        val container = containerView ?: return map
        val group = container.findViewById<AverageGridLayout>(R.id.filterRecordState)
        val childCount = group.childCount
        for (index in 0 until childCount) {
            val child = group.getChildAt(index)
            if (child is CheckBox) {
                if(child.isChecked) {
                    val tag = child.tag as String
                    map[tag] = child.text.toString()
                }
            }
        }

        return map
    }

    /**
     * Unchecks every check box in the grid, whether or not it is visible.
     */
    private fun clearRecordState() {
        val container = containerView ?: return
        val group = container.findViewById<AverageGridLayout>(R.id.filterRecordState)
        val childCount = group.childCount
        for (index in 0 until childCount) {
            val child = group.getChildAt(index)
            if (child is CheckBox) {
                child.isChecked = false
            }
        }
    }

    /**
     * Restores crowd tags, record-state ticks (added on top of current ticks) and the sign code.
     * It then builds a new RegionCodeHp over the region group from regionCodeData and the previous
     * code, replacing any earlier one.
     */
    fun setSelectedFilters(crowdTags: List<String>, recordState: List<String>, regionCodeData: RegionCodeData, code: SelectedRegionCode?, value: Int?) {
        val container = containerView ?: return
        val crowfFilterView = container.findViewById<CrowdClassificationFilterView>(R.id.crowdTagFilterView)
        crowfFilterView.setSelected(crowdTags)
        checkRecordStates(recordState)
        checkSignCondition(value)

        val regionCodeView = container.findViewById<LinearLayout>(R.id.regionCodeGroup)
        regionCodeHp = RegionCodeHp(regionCodeData, code, regionCodeView)
    }

    override fun initView(context: Context) {
        containerView?.apply {
            // 为部分视图设置数据
            if (sign) {

                findViewById<SingleChoiceView>(R.id.signConditions).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.signConditionsTitle).visibility = View.VISIBLE

                // The label is split so that the bracketed part, from "(" to the end, is drawn at
                // the dimen_value_8dp size under the main text.
                val stringBuilder = SpannableStringBuilder("待续约\n(30天内到期)")
                val start = stringBuilder.indexOf("(")
                val end = stringBuilder.length
                stringBuilder.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.dimen_value_8dp)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<RadioButton>(R.id.waitingForRenewal).text = stringBuilder
            }
            // On the cloud platform the first box is relabelled 正常 and the cancellation box is
            // shown; otherwise that box is removed from the layout.
            if (cloudPlatform) {
                findViewById<CheckBox>(R.id.tagActivity).text = "正常"
                findViewById<CheckBox>(R.id.tagCancellation).visibility = View.VISIBLE
            } else {
                findViewById<CheckBox>(R.id.tagCancellation).visibility = View.GONE
            }

            // Toggles the region group and swaps the icon. regionExpanded starts false, so the
            // first tap shows the group.
            findViewById<ImageView>(R.id.action).setOnClickListener {
                if (regionExpanded) {
                    (it as ImageView).setImageResource(R.drawable.icon_filter_open)

                    val regionGroup = containerView!!.findViewById<LinearLayout>(R.id.regionCodeGroup)
                    regionGroup.visibility = View.GONE

                    regionExpanded = false
                } else {
                    (it as ImageView).setImageResource(R.drawable.icon_filter_fold)
                    val regionGroup = containerView!!.findViewById<LinearLayout>(R.id.regionCodeGroup)
                    regionGroup.visibility = View.VISIBLE
                    regionExpanded = true
                }
            }

            // Resets every section without submitting or closing; the listener hears nothing until
            // complete is pressed.
            findViewById<UIRoundButton>(R.id.clear).setOnClickListener {
                findViewById<CrowdClassificationFilterView>(R.id.crowdTagFilterView).clearSelection()

                findViewById<SingleChoiceView>(R.id.signConditions)?.setCheckedId(R.id.all)

                clearRecordState()

                regionCodeHp?.reset()

            }
            // Reports the current selection and then closes.
            findViewById<UIRoundButton>(R.id.complete).setOnClickListener {
                submitFilter()
            }
            // A tap on the dim background closes the popup through the animated dismiss.
            findViewById<View>(R.id.backgroundView).setOnClickListener {
                dismiss()
            }
            findViewById<ImageView>(R.id.closeIv).setOnClickListener {
                dismiss()
            }

            // Fills the package title synchronously with the first emission. Any exception,
            // including the one blockingFirst throws when nothing is emitted, is swallowed and the
            // label keeps its layout text.
            try {
                findViewById<TextView>(R.id.spkgNameTv).text = String.format("(%s)", SpkgStorage.getInstance().queryFirstValid().blockingFirst().title)
            } catch (e: Exception) {

            }

            // Queries again on an IO thread and updates the label on the main thread, but only
            // while the popup is showing. An emission that arrives before show is dropped, leaving
            // the synchronous value.
            SpkgStorage.getInstance().queryFirstValid()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<Spkg>() {
                        override fun onNext(t: Spkg) {
                            super.onNext(t)
                            if (isShowing) {
                                findViewById<TextView>(R.id.spkgNameTv).text = String.format("(%s)", t.title)
                            }
                        }
                    })
        }
        // Posting waits until the view has been laid out, so animateIn reads a real measured
        // height.
        containerView?.post {
            animateIn()
        }
    }

    /**
     * Every close, including from submitFilter and the background tap, plays the exit animation
     * first.
     */
    override fun dismiss() {
        animateOut()
    }

    fun isCloudPlatform() : Boolean {
        return cloudPlatform
    }

    fun isSign(): Boolean {
        return sign
    }

    /**
     * Reads each section's current state and hands all of it to the listener in one call, then
     * dismisses. The sign value is read from the SingleChoiceView even when that section is
     * hidden.
     */
    fun submitFilter() {
        val container = containerView ?: return
        val crowdFilterView = container.findViewById<CrowdClassificationFilterView>(R.id.crowdTagFilterView).getSelectedData()
        val selectedRecordStates = getCheckedRecordStates()
        val selectedRegionCode = regionCodeHp?.selectedRegionCode
        val sign = container.findViewById<SingleChoiceView>(R.id.signConditions).getSelectedTagInt()

        listener?.onFilterChanged(crowdFilterView, selectedRecordStates, selectedRegionCode, sign)
        dismiss()
    }

    fun setOnFilterChangeListener(listener: OnFilterChangeListener) {
        this.listener = listener
    }
}
