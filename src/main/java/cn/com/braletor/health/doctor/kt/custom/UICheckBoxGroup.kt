/*
 * Builds a titled group of check boxes from styled attributes and tracks the tags of the checked
 * boxes in selectedValues. Boxes come either from a text array (text only, null tag) or from a
 * JSON object string (key as tag, value as text); when both are given, the JSON boxes replace the
 * array ones. Each box reports to onCheckedChanged, which updates selectedValues and passes
 * getContentsInt, the sum of the numeric tags, to the OnCheckChangeListener. setKey works the
 * other way, checking each box whose numeric tag bits are all in a key, so tags such as 1, 2 and 4
 * act as bit flags.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.jvm.JvmOverloads

/**
 * 带有标题+多选框的控件
 */
class UICheckBoxGroup @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    private val requiredIcon: ImageView
    private val titleView: TextView
    private val valueGroup: FixedSpacingLayout
    private var changeListener: OnCheckChangeListener? = null
    /**
     * Holds tags only, as Strings; boxes with null tags never enter it. It is assigned at the end
     * of init, after all boxes are built.
     */
    private var selectedValues: MutableList<String>

    //互斥的选项
    private var exclusiveTag: String? = null


    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_ui_cehckbox, this, true)
        requiredIcon = findViewById(R.id.requiredIv)
        titleView = findViewById(R.id.titleTv)
        valueGroup = findViewById(R.id.valueGroup)
        // Attributes are read by styleable index, and the typed array is recycled at the end of
        // this block, so no attribute can be read after it.
        context.obtainStyledAttributes(attrs, R.styleable.UICheckBoxGroup).apply {
            //标题 必填标志
            requiredIcon.visibility = if (getBoolean(6, false))
                // When the flag is absent the icon is INVISIBLE rather than GONE, so its space
                // stays in the layout.
                View.VISIBLE
            else
                View.INVISIBLE
            //标题
            titleView.text = getString(7)
            val defaultTitleSize = resources.getDimension(R.dimen.dimen_value_15sp)
            titleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, getDimension(9, defaultTitleSize))
            titleView.setTextColor(
                    getColor(8, Color.parseColor("#2A2A2A")))

            //多选框默认选项颜色
            val valueTextColor = getColor(11, Color.parseColor("#2A2A2A"))
            val valueTextSize = getDimension(
                    12, resources.getDimension(R.dimen.dimen_value_14sp))

            // Null when the attribute is absent; the check below treats null and an empty array
            // alike and then builds no array boxes.
            val valuesArray = this.getTextArray(1)
            //多选框之间的横向和纵向间距
            valueGroup.setSpacing(
                    getDimensionPixelOffset(13, resources.getDimensionPixelOffset(R.dimen.dimen_value_19dp)),
                    getDimensionPixelOffset(4, resources.getDimensionPixelOffset(R.dimen.dimen_value_20dp)))

            val checkedText = getString(3)
            val checkedTag = getString(2)

            //多选框选中和未选中样式
            val buttonDrawable = getResourceId(10, R.drawable.bg_checkbox_family_record)

            //当设置是字符串数组的时候，只设置显示的text，tag为空
            if (valuesArray != null && !valuesArray.isEmpty()) {
                // Clears any children the inflated layout put in the group before the array boxes
                // are added.
                valueGroup.removeAllViews()
                for (value in valuesArray) {
                    val checkBox = createCheckBox(null, value, valueTextColor, valueTextSize, buttonDrawable, checkedText, checkedTag)
                    valueGroup.addView(checkBox)
                }
            }

            //当设置的是map的时候，需要设置多选框的tag和显示的text
            val valuesJson = getString(5)
            if (!TextUtils.isEmpty(valuesJson)) {
                // Runs after the array branch, so a JSON map discards the boxes built from the
                // array.
                valueGroup.removeAllViews()
                // The isEmpty check above guarantees a non-null string here.
                val arrays = parseJsonMap(valuesJson!!)
                for ((k, v) in arrays) {
                    val checkBox = createCheckBox(k, v, valueTextColor, valueTextSize, buttonDrawable, checkedText, checkedTag)
                    valueGroup.addView(checkBox)
                }
            }

            recycle()
        }
        // Filled only after every box exists. Non-CheckBox children are skipped, and array-built
        // boxes have null tags, so a preset checked array box leaves selectedValues empty.
        selectedValues = mutableListOf()
        for (i in 0 until valueGroup.childCount) {
            val checkBox = valueGroup.getChildAt(i) as? CheckBox ?: continue
            if (checkBox.isChecked) addSelected(checkBox.tag)
        }
    }

    /**
     * json的map字符串转成java的map*
     */
    private fun parseJsonMap(json: String): LinkedHashMap<String, String> {
        // Gson gets the LinkedHashMap class, so the JSON object's key order becomes the order of
        // the boxes.
        return Gson().fromJson<LinkedHashMap<String, String>>(json, LinkedHashMap::class.java as Type)
    }

    /**
     * 初始化多选框*
     */
    private fun createCheckBox(key: String?, value: CharSequence?, valueTextColor: Int, valueTextSize: Float, buttonDrawable: Int,
                               checkedText: String?, checkedId: String?): CheckBox {
        val checkBox = AppCompatCheckBox(context)
        val params = ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val leftPadding = resources.getDimensionPixelOffset(R.dimen.dimen_value_10dp)
        // Only left padding is set, giving space between the button drawable and the text; the
        // other sides are zero.
        checkBox.setPadding(leftPadding, 0, 0, 0)

        checkBox.buttonDrawable = ContextCompat.getDrawable(context, buttonDrawable)
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize)
        checkBox.setTextColor(valueTextColor)
        checkBox.text = value
        checkBox.tag = key

        //默认选中的字段
        if (TextUtils.equals(checkedId, key) && !checkedId.isNullOrEmpty()) {
            checkBox.isChecked = true
        } else if (TextUtils.equals(checkedText, value) && !checkedText.isNullOrEmpty()) {
            checkBox.isChecked = true
        }

        // isChecked is set above, before the listener is attached. So preset checks never reach
        // onCheckedChanged. This matters because selectedValues is not yet initialised while init
        // builds the boxes; init adds the preset boxes to selectedValues once they are all built.
        checkBox.layoutParams = params
        checkBox.setOnCheckedChangeListener(this)
        return checkBox
    }

    /********************************Listener-Code-S**********************************/
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView == null) return
        // A tag that is not a String becomes null here, so such boxes never change selectedValues.
        val value = buttonView.tag as? String

        // With exclusiveTag null or empty, a check appends the tag and an uncheck removes it.
        if (isChecked) {
            if (TextUtils.equals(value, exclusiveTag) && !exclusiveTag.isNullOrEmpty()) {
                //互斥的选项被选中
                uncheckExclusive()
            } else if (!exclusiveTag.isNullOrEmpty()) {
                //存在互斥的选项，但被选中的不是互斥选项
                selectByTag(value)
            } else {
                addSelected(value)
            }
        } else {
            removeSelected(value)
        }
        // Called after every change, including changes made by setKey, with the sum of the numeric
        // tags; e.g. checked tags "1" and "4" give 5.
        changeListener?.onCheckChanged(getContentsInt())
    }

    private fun uncheckExclusive() {
        val childCount = valueGroup.childCount
        for (i in 0 until childCount) {
            val checkBox = valueGroup.getChildAt(i) as CheckBox
            val value = checkBox.tag as? String
            if (TextUtils.equals(value, exclusiveTag) && !exclusiveTag.isNullOrEmpty()) {
                checkBox.isChecked = false
                removeSelected(value)
            }
        }
    }

    private fun selectByTag(tag: String?) {
        val childCount = valueGroup.childCount
        for (i in 0 until childCount) {
            val checkBox = valueGroup.getChildAt(i) as CheckBox
            val value = checkBox.tag as? String

            if (TextUtils.equals(value, exclusiveTag) && !exclusiveTag.isNullOrEmpty()) {
                checkBox.isChecked = false
                removeSelected(value)
            }

            if (TextUtils.equals(tag, value) && !tag.isNullOrEmpty()) {
                addSelected(tag)
            }
        }
    }

    /**
     * 移除被选中的择选项*
     */
    private fun removeSelected(tag: Any?) {
        if (tag == null) return
        if (tag is String) {
            // List.remove takes out only the first equal entry.
            selectedValues.remove(tag)
        }
    }

    private fun addSelected(tag: Any?) {
        if (tag == null) return
        if (tag is String) {
            // Appends without checking whether the tag is already in the list.
            selectedValues.add(tag)
        }
    }

    /********************************Listener-Code-E**********************************/
    /********************************public-Code-S********************************/
    /**
     * 获取当前选中选项的值Int，默认的选中值都需要是int，否则结果不对*
     */
    fun getContentsInt(): Int {
        // Only tags made entirely of digits are summed, and the rest are ignored; a digit string
        // beyond Int range makes toInt throw.
        var r = 0
        selectedValues.forEach {
            if (TextUtils.isDigitsOnly(it)) {
                r += it.toInt()
            }
        }
        return r
    }

    /**
     * 设置选中的值通过已经选中的key，默认的选中值都需要是int，否则结果不对*
     */
    fun setKey(key: Int?) {
        val childCount = valueGroup.childCount
        for (i in 0 until childCount) {
            // Any exception in the body, such as a child that is not a CheckBox or a digit tag too
            // large for Int, skips that child and the loop goes on.
            try {
                val checkBox = valueGroup.getChildAt(i) as CheckBox
                val value = checkBox.tag as? String
                // A null key unchecks every box.
                if (key == null) {
                    checkBox.isChecked = false
                } else {
                    if (!value.isNullOrEmpty() && TextUtils.isDigitsOnly(value)) {
                        val tag = value?.toInt() ?: -1
                        // A box is checked when all bits of its tag are set in key; e.g. key 5
                        // checks tags 1 and 4 but not 2, and tag 0 is checked for any non-null
                        // key. Each state change fires onCheckedChanged, which updates
                        // selectedValues and calls the listener once per changed box.
                        checkBox.isChecked = (key and tag) == tag
                    } else {
                        checkBox.isChecked = false
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 获取当前选中选项的值，通过字符串数组返回*
     */
    fun getSelect(): List<String> {
        // Returns the backing list itself, so later check changes show up in it and edits to it
        // change what getContentsInt sums.
        return selectedValues
    }

    /**
     * 设置已经选中的选项，通过字符串数组*
     */
    fun setSelect(selects: MutableList<String>) {
        // Replaces the backing list without changing any box's checked state; later check changes
        // add to or remove from the list passed in.
        this.selectedValues = selects
    }


    /********************************public-Code-E********************************/

    /**
     * 选中状态回调*
     */
    fun setOnCheckedChangeListener(l: OnCheckChangeListener) {
        this.changeListener = l
    }

    /******************************Cache-Code-S****************************** */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Creates the map on first use; null results are stored but read back as misses, so absent ids
     * are searched again on each call.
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
