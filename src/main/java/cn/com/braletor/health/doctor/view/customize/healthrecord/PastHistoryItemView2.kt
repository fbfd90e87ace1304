/*
 * Builds one editable past-history entry in code, as a vertical stack of four rows: a name row
 * with an add or delete button, a date row, a description row and a closed row. Callers fill it
 * through setupType, bindBasic or bindRecord, and each of these rebuilds the rows from scratch.
 * They read it back through contentStr, titleKey, timeStr, others and isInputEmpty. For type 1 the
 * name comes from a list picker, which stores the chosen key in the name view's tag and shows the
 * description row for some labels, while types 2 to 4 take typed names. The property getters
 * dereference the row views with !!, so setupType must have run before they are read.
 */
package cn.com.braletor.health.doctor.view.customize.healthrecord

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.ui.popwindow.HealthRecordPopWindow
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Tools
import java.util.Date

/**
 * 既往史条目类型：<br></br>
 * 1: 疾病，名称从列表中选择 <br></br>
 * 2、3、4: 名称手动输入（2 为手术）<br></br>
 */

class PastHistoryItemView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Name view: an EditText for types 2 to 4 and a clickable TextView for type 1. Its tag holds
     * the key that titleKey returns.
     */
    private var titleView: TextView? = null
    private var actionButton: Button? = null
    private var timeView: TextView? = null
    private var othersLayout: LinearLayout? = null
    private var othersView: TextView? = null
    private var conclusionLayout: LinearLayout? = null
    /**
     * Kept in step with othersLayout's visibility by showDiseasePicker, createOthersRow and
     * bindRecord; while it is false, others and isInputEmpty ignore any text left in the
     * description view.
     */
    private var othersShown: Boolean = false

    private val addText = "增加"
    private val deleteText = "删除"
    /**
     * 14sp converted to pixels once, then applied with COMPLEX_UNIT_PX to every text view so all
     * rows share one size.
     */
    private val textSize: Int
    /**
     * 条目类型，见类注释
     */
    var type = 1
        private set

    init {
        this.textSize = Tools.sp2px(context, 14f).toInt()

        // Vertical, so the rows that setupType adds stack top to bottom in the order they are
        // created.
        this.orientation = VERTICAL
    }

    /**
     * Opens the list picker with the displayed name as the initial selection. A null result clears
     * the name, its tag, the date and the description, and hides the description row. Any other
     * result writes the label as text and the key as tag. Exceptions inside the callback are
     * caught and dropped, so a failure leaves the views as far as they had been updated.
     */
    private fun showDiseasePicker() {
        val initKey = if (titleView!!.text == null) null else titleView!!.text.toString()
        HealthRecordPopWindow.showJsonMapPicker(findActivity(context), R.string.diseaseJson, initKey, object : HealthRecordPopWindow.OnSelectDataListener {
            override fun onDataSelected(data: HealthRecordPopWindow.Data?) {
                try {
                    if (data == null) {
                        titleView?.text = null
                        titleView!!.tag = null

                        timeView?.text = null
                        othersView?.text = null
                        othersShown = false
                        othersLayout!!.visibility = View.GONE
                        return
                    }

                    // The description row appears only for these three exact labels; any other
                    // choice hides it and clears othersShown, so others no longer reports an
                    // earlier description.
                    if (matchesAny(data.label, "恶性肿瘤", "其他", "其它")) {
                        othersLayout!!.visibility = View.VISIBLE
                        othersShown = true
                    } else {
                        othersLayout!!.visibility = View.GONE
                        othersShown = false
                    }

                    titleView!!.text = data.label
                    titleView!!.tag = data.key

                } catch (e: Exception) {
                }

            }
        })
    }

    /**
     * True when s equals at least one of ss, compared exactly with TextUtils.equals; a null s or
     * an empty ss gives false. Example: matchesAny("其他", "恶性肿瘤", "其他") is true, and
     * matchesAny("其", "其他") is false.
     */
    private fun matchesAny(s: String?, vararg ss: String): Boolean {
        if (s == null)
            return false

        var result = false
        for (item in ss) {
            if (TextUtils.equals(s, item)) {
                result = true
            }
        }
        return result
    }

    /**
     * Picks the date hint by type; any type outside 1 to 4 gets an empty hint.
     */
    private fun getTimeHintText(): String {
        when (type) {
            1 -> return "请选择确诊时间"
            2 -> return "请选择手术时间"
            3, 4 -> return "请选择"
        }
        return ""
    }

    /**
     * Picks the name hint by type; types outside 1 to 4 get an empty hint.
     */
    private fun getTitleHintText(): String {
        when (type) {
            1 -> return "请选择疾病名称"
            2, 3, 4 -> return "请输入"
        }
        return ""
    }

    /**
     * 从 Context 中找到所在的 Activity
     */
    private fun findActivity(context: Context): Activity? {
        // Walks the ContextWrapper chain through baseContext until it meets an Activity; if it
        // reaches a context that is not a wrapper first, the result is null.
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }


    /**
     * Label at weight 2, EditText at weight 5, and a blank 48x30dp view as wide as the action
     * button, so this row's columns line up with the name row. The row starts hidden with
     * othersShown false, so a freshly built entry reports no description until the picker or
     * bindRecord shows it.
     */
    private fun createOthersRow() {
        othersLayout = LinearLayout(context)
        othersLayout!!.gravity = Gravity.CENTER_VERTICAL
        othersLayout!!.minimumHeight = Tools.dip2px(context, 50f)
        othersLayout!!.orientation = LinearLayout.HORIZONTAL
        val p = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        othersLayout!!.layoutParams = p

        val labelView = TextView(context)
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        labelView.setTextColor(resources.getColor(R.color.gray))
        val p1 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
        labelView.layoutParams = p1
        labelView.text = "描述"

        othersView = EditText(context)
        val p2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5f)
        othersView!!.layoutParams = p2
        // A null background drops the default EditText underline, and zero padding lines its text
        // up with the plain TextViews in the other rows.
        othersView!!.background = null
        othersView!!.hint = "请输入描述"
        othersView!!.setPadding(0, 0, 0, 0)
        othersView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        othersView!!.setTextColor(resources.getColor(R.color.black))
        othersView!!.highlightColor = resources.getColor(R.color.color_disable)

        othersLayout!!.addView(labelView)
        othersLayout!!.addView(othersView)

        val v = View(context)
        val p3 = LinearLayout.LayoutParams(Tools.dip2px(context, 48f), Tools.dip2px(context, 30f))
        v.layoutParams = p3
        othersLayout!!.addView(v)

        othersLayout!!.visibility = View.GONE
        othersShown = false
        this.addView(othersLayout)
    }

    /**
     * Opens the date picker with the time part hidden. It writes the chosen date into textView as
     * four-digit year, month and day joined by hyphens, then dismisses the popup.
     */
    private fun setTime(textView: TextView) {
        val builder = DataTimePicker.builder()
                .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                    override fun onSelect(window: PopupWindow?, data: Date?) {
                        val timeStr = TimeDate.from(data).format("yyyy-MM-dd")
                        textView.text = timeStr
                        window!!.dismiss()
                    }
                })
                .setHideTime(true)
        builder.show(context as Activity)
    }

    /**
     * The content text is fixed to "已结案" and no setter changes it. The row starts GONE, and only
     * bindRecord makes it visible.
     */
    private fun createConclusionRow() {
        conclusionLayout = LinearLayout(context)
        conclusionLayout!!.gravity = Gravity.CENTER_VERTICAL
        conclusionLayout!!.minimumHeight = Tools.dip2px(context, 50f)
        conclusionLayout!!.orientation = LinearLayout.HORIZONTAL

        val p = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        conclusionLayout!!.layoutParams = p

        val labelView = TextView(context)
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        labelView.setTextColor(resources.getColor(R.color.gray))
        val p1 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
        labelView.layoutParams = p1
        labelView.text = "结案"

        val contentView = TextView(context)
        val p2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5f)
        contentView.layoutParams = p2
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        contentView.setTextColor(resources.getColor(R.color.red_light))
        contentView.highlightColor = resources.getColor(R.color.color_disable)
        contentView.text = "已结案"

        conclusionLayout!!.addView(labelView)
        conclusionLayout!!.addView(contentView)

        val v = View(context)
        val p3 = LinearLayout.LayoutParams(Tools.dip2px(context, 48f), Tools.dip2px(context, 30f))
        v.layoutParams = p3
        conclusionLayout!!.addView(v)

        conclusionLayout!!.visibility = View.GONE

        this.addView(conclusionLayout)
    }

    /**
     * The date view is a plain TextView, not an EditText, so a date can only be set through the
     * picker that a click opens, or by bindBasic and bindRecord.
     */
    private fun createTimeRow() {
        val timeLayout = LinearLayout(context)
        timeLayout.gravity = Gravity.CENTER_VERTICAL
        timeLayout.minimumHeight = Tools.dip2px(context, 50f)
        timeLayout.orientation = LinearLayout.HORIZONTAL
        val p1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        timeLayout.layoutParams = p1
        val label = TextView(context)
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        label.setTextColor(resources.getColor(R.color.gray))
        val p2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
        label.layoutParams = p2
        label.text = "时间"

        timeView = TextView(context)
        timeView!!.hint = getTimeHintText()
        val p3 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5f)
        timeView!!.layoutParams = p3
        timeView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        timeView!!.setTextColor(resources.getColor(R.color.black))
        timeView!!.highlightColor = resources.getColor(R.color.color_disable)
        timeView!!.setOnClickListener { setTime(timeView!!) }

        timeLayout.addView(label)
        timeLayout.addView(timeView)

        val v = View(context)
        val p4 = LinearLayout.LayoutParams(Tools.dip2px(context, 48f), Tools.dip2px(context, 30f))
        v.layoutParams = p4
        timeLayout.addView(v)

        this.addView(timeLayout)
    }

    /**
     * deleteIt chooses the button: a red delete button removes this entry from its parent, and a
     * blue add button appends a new entry of the same type after the existing ones.
     */
    private fun createTitleRow(deleteIt: Boolean) {
        val linearLayout = LinearLayout(context)
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.minimumHeight = Tools.dip2px(context, 50f)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        val p1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout.layoutParams = p1
        val labelTextView = TextView(context)
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        labelTextView.setTextColor(resources.getColor(R.color.gray))
        val p2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
        labelTextView.layoutParams = p2
        labelTextView.text = "名称"

        // Types 2 to 4 edit the name in place and never set a tag themselves; type 1 opens the
        // picker on click, which is where its tag comes from.
        if (hasTextInput()) {
            titleView = EditText(context)
            val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5f)
            titleView!!.layoutParams = layoutParams
            titleView!!.background = null
            titleView!!.hint = getTitleHintText()
            titleView!!.setPadding(0, 0, 0, 0)
        } else {
            titleView = TextView(context)
            titleView!!.hint = getTitleHintText()
            val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5f)
            titleView!!.layoutParams = layoutParams
            titleView!!.setOnClickListener { showDiseasePicker() }
        }

        titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        titleView!!.setTextColor(resources.getColor(R.color.black))
        titleView!!.highlightColor = resources.getColor(R.color.color_disable)
        linearLayout.addView(labelTextView)
        linearLayout.addView(titleView)

        // defStyleAttr 0 applies no platform button style, so the background, padding and text
        // size come only from the calls below.
        actionButton = Button(context, null, 0)

        val actionParams = LinearLayout.LayoutParams(Tools.dip2px(context, 48f), Tools.dip2px(context, 30f))
        actionButton!!.layoutParams = actionParams

        actionButton!!.setTextColor(Color.WHITE)
        actionButton!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        actionButton!!.gravity = Gravity.CENTER
        actionButton!!.setPadding(0, 0, 0, 0)
        if (deleteIt) {
            actionButton!!.background = resources.getDrawable(R.drawable.bg_rounded_rectangle_red)
            actionButton!!.text = deleteText
            actionButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A disabled entry, such as one bound by bindRecord to a listed key, ignores
                    // delete clicks while the button stays visible.
                    if (!isEnabled) return

                    val parent = parent
                    if (parent is ViewGroup) {
                        parent.removeView(this@PastHistoryItemView2)
                    }
                }
            })
        } else {
            actionButton!!.background = resources.getDrawable(R.drawable.bg_rounded_rectangle_blue)
            actionButton!!.text = addText
            actionButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val parent = parent
                    if (parent is ViewGroup) {
                        // The new entry is set up with withControl true, so it gets a delete
                        // button and the original entry keeps the only add button.
                        val layout = PastHistoryItemView2(context)
                        val p = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        layout.layoutParams = p

                        layout.setupType(type, true)

                        parent.addView(layout)

                        // 新增条目后滚动外层的 NestedScrollView
                        layout.post {
                            // Runs after layout so measured heights are known. Target is scrollY
                            // plus the grandparent's height minus twice the new entry's height.
                            // Example: scrollY 100, grandparent 1200, entry 300 gives scrollTo(0,
                            // 700). If the grandparent is not a ViewGroup, the added offset is 0.
                            var scrollY = 0
                            val p1 = parent.parent
                            if (p1 is ViewGroup) {
                                scrollY = p1.measuredHeight
                            }
                            val p2 = parent.parent.parent.parent
                            if (p2 is NestedScrollView) {
                                p2.scrollTo(0, p2.scrollY + scrollY - layout.measuredHeight * 2)
                            }
                        }
                    }
                }
            })
        }
        linearLayout.addView(actionButton)
        addView(linearLayout)

    }

    private fun hasTextInput(): Boolean {
        return type == 2 || type == 3 || type == 4
    }

    /**
     * Sets type before building, because the hints and hasTextInput read it. removeAllViews then
     * discards any entered text and tag. The rows are rebuilt in a fixed order, name, date,
     * description and closed, and createOthersRow resets othersShown to false.
     */
    fun setupType(type: Int, withControl: Boolean) {
        this.type = type

        this.removeAllViews()

        createTitleRow(withControl)

        createTimeRow()

        createOthersRow()

        createConclusionRow()
    }

    /**
     * Returns the displayed name, or "" when its text is null.
     */
    val contentStr: String?
        get() = if (titleView!!.text == null) "" else titleView!!.text.toString()

    /**
     * Returns "" while the description row is hidden, even if text remains in the view.
     */
    val others: String?
        get() = if (!othersShown || othersView!!.text == null) "" else othersView!!.text.toString()

    val timeStr: String?
        get() = if (timeView!!.text == null) "" else timeView!!.text.toString()

    /**
     * Returns the tag only when it is a String, otherwise "". A typed name for types 2 to 4 has a
     * tag only when bindRecord supplied one.
     */
    val titleKey: String?
        get() = if (titleView!!.tag != null && titleView!!.tag is String) {
            titleView!!.tag as String
        } else ""

    /**
     * Also switches the name and description inputs. The date view and the action button are left
     * as they are, so the date picker still opens; the delete listener checks isEnabled itself.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (titleView != null) {
            titleView!!.isEnabled = enabled
        }

        if (othersView != null) {
            othersView!!.isEnabled = enabled
        }
    }

    /**
     * True only when the date and the name are both empty and there is no shown, non-empty
     * description. Safe calls let it answer before setupType, when it returns true.
     */
    fun isInputEmpty(): Boolean {

        val isTimeViewEmpty = TextUtils.isEmpty(timeView?.text)
        val isTitleViewEmpty = TextUtils.isEmpty(titleView?.text)
        // A shown description counts as input only when its text is non-empty.
        val hasOthersInfo = othersShown && !TextUtils.isEmpty(othersView?.text)

        return isTimeViewEmpty && isTitleViewEmpty && !hasOthersInfo
    }

    /**
     * setEnabled runs before setupType, so it reaches the old children, which are then removed.
     * The rebuilt views start enabled by default. No tag, description or closed state is bound, so
     * afterwards titleKey is "" and the description row is hidden.
     */
    fun bindBasic(title: String?, time: String?, type: Int, showDelete: Boolean) {
        setEnabled(true)

        setupType(type, showDelete)

        titleView!!.text = title
        timeView!!.text = time

    }

    fun bindRecord(title: String?, key: String?, others: String?, time: String?,
                   concluded: String?, type: Int, showDelete: Boolean) {
        // Rebuild first so that setEnabled below reaches the new name and description views.
        setupType(type, showDelete)

        // The entry is disabled when key equals any of these three fixed keys; any other key, null
        // included, leaves it enabled.
        setEnabled(!TextUtils.equals(key, "52A0328740914BCE86ED10A4D2521816") &&
                !TextUtils.equals(key, "7AA0AFF1DDA040F18510513DE3753547") &&
                !TextUtils.equals(key, "52A0328740914BCE86ED10A4D2521814")
        )

        titleView!!.tag = key
        titleView!!.text = title
        timeView!!.text = time

        // 特殊处理：描述
        if (!TextUtils.isEmpty(others)) {
            // A non-empty value shows the description row for every type, even for labels that the
            // picker would hide it for.
            othersShown = true
            othersView!!.text = others
            othersLayout!!.visibility = View.VISIBLE
        } else {
            othersShown = false
            othersLayout!!.visibility = View.GONE
        }

        // 特殊处理：结案
        if (concluded == null) {//no this param
            // The closed row shows only for exactly "1"; null and every other value hide it.
            conclusionLayout?.visibility = View.GONE
        } else if (TextUtils.equals("1", concluded)) { //already concluded
            conclusionLayout?.visibility = View.VISIBLE
        } else {
            conclusionLayout?.visibility = View.GONE
        }
    }
}
