/*
 * Keeps at most one RadioButton child checked inside a grid layout: each RadioButton added through
 * any addView overload gets this view as its check listener, and onCheckedChanged unchecks the
 * previously checked child and records the new id in checkedId. The starting id comes from a
 * styled attribute and is applied to children as they are added. The tag getters read the child
 * whose id is held in checkedId.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import cn.com.braletor.health.doctor.R
import kotlin.jvm.JvmOverloads

/**
 * 单一选择的布局
 */
class SingleChoiceView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AverageGridLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    //当前选中的子view的id
    private var checkedId: Int = -1

    init {
        this.context.obtainStyledAttributes(attrs, R.styleable.SingleChoiceView).run {
            // Styleable index 0 is read as a resource id; -1 means no preset choice, and then
            // added children keep their own checked state.
            checkedId = getResourceId(0, -1)
            recycle()
        }
    }

    private fun setChildChecked(viewId: Int, selected: Boolean) {
        findViewById<CompoundButton?>(viewId)?.isChecked = selected
    }

    override fun addView(child: View?) {
        child?.apply {
            // Only RadioButton children reach super; any other view, and a null child, is not
            // added at all.
            if (this is RadioButton) {
                //切记为子view单独设置监听器
                this.setOnCheckedChangeListener(this@SingleChoiceView)

                //只有当指定选中checkId的时候才需要管理
                if (checkedId != -1) {
                    // A child whose id equals checkedId is checked and every other one is
                    // unchecked; either way onCheckedChanged leaves checkedId as it is, because it
                    // ignores unchecks and checks of the id already recorded.
                    this.isChecked = (this.id == checkedId)
                }
                super.addView(this)
            }
        }
    }

    override fun addView(child: View?, index: Int) {
        child?.apply {
            if (this is RadioButton) {
                //切记为子view单独设置监听器
                this.setOnCheckedChangeListener(this@SingleChoiceView)

                //只有当指定选中checkId的时候才需要管理
                if (checkedId != -1) {
                    this.isChecked = (this.id == checkedId)
                }
                super.addView(this, index)
            }
        }
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        child?.apply {
            if (this is RadioButton) {
                //切记为子view单独设置监听器
                this.setOnCheckedChangeListener(this@SingleChoiceView)

                //只有当指定选中checkId的时候才需要管理
                if (checkedId != -1) {
                    this.isChecked = (this.id == checkedId)
                }
                super.addView(this, params)
            }
        }
    }

    /**
     * Same filtering and preset as the other overloads; LayoutInflater adds XML children through
     * addView, so children declared in a layout get the listener and the preset too.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        child?.apply {
            if (this is RadioButton) {
                //切记为子view单独设置监听器
                this.setOnCheckedChangeListener(this@SingleChoiceView)

                //只有当指定选中checkId的时候才需要管理
                if (checkedId != -1) {
                    this.isChecked = (this.id == checkedId)
                }

                super.addView(this, index, params)
            }
        }
    }

    override fun addView(child: View?, width: Int, height: Int) {
        child?.apply {
            if (this is RadioButton) {
                //切记为子view单独设置监听器
                this.setOnCheckedChangeListener(this@SingleChoiceView)

                //只有当指定选中checkId的时候才需要管理
                if (checkedId != -1) {
                    this.isChecked = (this.id == checkedId)
                }

                super.addView(this, width, height)
            }
        }
    }


    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only checks are handled; unchecks, including the ones this method itself causes, are
        // ignored.
        if (isChecked) {
            //当前选中的子view已经改变了，取消对之前选中view的标识
            if (buttonView == null || (buttonView.id != checkedId)) {
                // Example: with checkedId = A, checking B unchecks A here (that unchecked event is
                // ignored) and then stores B. When checkedId is -1, findViewById finds no child,
                // so nothing is unchecked.
                setChildChecked(checkedId, false)
                checkedId = buttonView?.id ?: -1
            }
        }
    }

    /**
     * 通过id选中对应的选项*
     */
    fun setCheckedId(id: Int) {
        // Checking the child fires onCheckedChanged, which unchecks the old choice and updates
        // checkedId; an id with no matching CompoundButton changes nothing.
        setChildChecked(id, true)
    }

    fun getSelectedTag(): Any? {
        // With checkedId -1 or no matching child this gives null.
        val v = findViewById<RadioButton?>(checkedId)
        return v?.tag
    }

    fun getSelectedTagInt(): Int? {
        val tag = getSelectedTag()?.toString()
        if (tag.isNullOrEmpty()) {
            return null
        } else {
            // The tag's text has to parse as an Int; any other text makes toInt throw
            // NumberFormatException.
            return tag?.toInt()
        }
    }

    /******************************Cache-Code-S****************************** */

    private var viewCache10: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache10?.clear()
    }

    /**
     * Creates the map on first use; null results are stored but read back as misses, so absent ids
     * are searched again on each call.
     */
    fun getCachedView(viewId: Int): View? {
        if (viewCache10 == null)
            viewCache10 = HashMap()
        var view: View? = viewCache10!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache10?.put(viewId, view)
        }
        return view
    }
    /******************************Cache-Code-E****************************** */

}
