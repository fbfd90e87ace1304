/*
 * A horizontal form row that shows a title, an optional unit and one content view picked from a
 * ViewAnimator: a plain text view, an editable field, a date text view or a spinner. The displayed
 * child, chosen by the type attribute, decides which view the content getter reads. Setters for
 * hint, enable, inputType, text size and length filter apply to several content views at once, so
 * switching type keeps them consistent. A selected date is stored as a Date in the tag of
 * contentTimeTv and shown as yyyy-MM-dd. Tapping that view opens a date picker, and an optional
 * listener may reject the picked date.
 */
package cn.com.braletor.health.doctor.usecase.phservice.maternal.register2

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ViewAnimator

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.view.customize.MySpinner

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.extensions.LayoutContainer

class HealthOption2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LayoutContainer {

    /**
     * Returning the row itself makes layout-container view lookups search this row's own children.
     */
    override val containerView: HealthOption2 = this

    /**
     * One instance both parses dates in the content setter and formats them in selectTime, so both
     * sides use the same pattern.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    var title: String? = null
        set(value) {
            field = value
            // Title and required each rebuild the title text from both values, so they can be set
            // in either order.
            updateTitleView(value, required)
        }

    var entries: Array<out Any?>? = null
        set(value) {
            field = value
            // Only the stored array is returned by the getter; later changes made directly on the
            // spinner are not reflected here.
            findViewById<MySpinner>(R.id.contentSpinner).setEntries(field)
        }

    var required = false
        set(value) {
            field = value
            updateTitleView(title, value)
        }

    /**
     * Returning false rejects the picked date. Returning true, or leaving the listener null, lets
     * selectTime take it.
     */
    var onSelectDateTimeListener: ((Date) -> Boolean)? = null
    /**
     * Passed unchanged to the picker as its maximum time; it stays -1 unless a caller sets it.
     */
    var maxSelectTime: Long = -1

    init {
        showDividers = SHOW_DIVIDER_MIDDLE

        val padding = Tools.dp2px(context, 16f)
        setPadding(padding, 0, padding, 0)

        val minHeight = Tools.dp2px(context, 50f)
        minimumHeight = minHeight

        setDividerDrawable(context.resources.getDrawable(R.drawable.divider_linearlayout_horizon_transprent_5dp))

        setGravity(Gravity.CENTER)
        orientation = LinearLayout.HORIZONTAL
        // Inflation must come before applyStyledAttributes, because every attribute handler looks
        // up the inflated children by id and would fail on a missing view.
        inflate(context, R.layout.health_option_2, this)

        applyStyledAttributes(context, attrs, defStyleAttr)

        findViewById<TextView>(R.id.contentTimeTv).setOnClickListener {
            // The picker opens at the date held in the tag, not at whatever text the view shows.
            val date = TimeDate.getInstance(findViewById<TextView>(R.id.contentTimeTv).tag as Date?)
            val minDate = date.getTimeMillis()
            DataTimePicker
                .builder().setCurrentTime(minDate).setMaxTime(maxSelectTime).setHideTime(true)
                .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                    override fun onSelect(popupWindow: PopupWindow, date: Date) {
                        popupWindow.dismiss()
                        // With a null listener the call yields null, which is not false, so the
                        // date is accepted; only an explicit false keeps the old selection.
                        if (onSelectDateTimeListener?.invoke(date) != false) {
                            selectTime = date
                        }
                    }
                }).showAtView(this)
        }
    }

    var content: String?
        get() = when {
            findViewById<ViewAnimator>(R.id.contentSwitcher)
                .getChildAt(findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild) == findViewById<EditText>(R.id.contentEt) -> {
                findViewById<EditText>(R.id.contentEt).text.toString().trim().let {
                    if (it.isEmpty()) null else it
                }
            }

            findViewById<ViewAnimator>(R.id.contentSwitcher)
                .getChildAt(findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild) == findViewById<TextView>(R.id.contentTv) -> {
                findViewById<TextView>(R.id.contentTv).text.toString().trim().let {
                    if (it.isEmpty()) null else it
                }
            }

            findViewById<ViewAnimator>(R.id.contentSwitcher)
                .getChildAt(findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild) == findViewById<TextView>(R.id.contentTimeTv) -> {
                findViewById<TextView>(R.id.contentTimeTv).text.toString().trim().let {
                    if (it.isEmpty()) null else it
                }
            }

            findViewById<ViewAnimator>(R.id.contentSwitcher)
                .getChildAt(findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild) == findViewById<MySpinner>(R.id.contentSpinner) -> {
                val selectedItem: Any? = findViewById<MySpinner>(R.id.contentSpinner).selectedItem
                selectedItem?.toString()
            }

            else -> {
                // Reached only when the displayed child is none of the four known content views.
                null
            }
        }
        set(value) {
            // Both text views are written whatever type is shown, so changing type later still
            // shows the value.
            findViewById<TextView>(R.id.contentTv).text = value
            findViewById<EditText>(R.id.contentEt).setText(value)
            // The text parsed is the given value, trimmed. A value in yyyy-MM-dd form also
            // updates selectTime and rewrites contentTimeTv.
            val text = value?.trim()
            // Null or blank values skip parsing, so selectTime and the date text keep their
            // previous state.
            if (!text.isNullOrEmpty()) {
                try {
                    // parse reads from the start of the text and ignores anything trailing, so a
                    // value that merely begins with a date still updates selectTime.
                    selectTime = dateFormat.parse(text)
                } catch (e: ParseException) {
                    // content is not a date, the selected time stays as it is
                }
            }
        }

    var inputType: Int
        get() = findViewById<TextView>(R.id.contentTv).inputType
        set(value) {
            // The getter reads only contentTv, which is assumed to stay in step with the other two
            // views.
            findViewById<TextView>(R.id.contentTv).inputType = value
            findViewById<EditText>(R.id.contentEt).inputType = value
            findViewById<TextView>(R.id.contentTimeTv).inputType = value
        }

    var hint: String?
        get() = findViewById<TextView>(R.id.contentTv).hint?.toString()
        set(value) {
            findViewById<TextView>(R.id.contentTv).hint = value
            findViewById<EditText>(R.id.contentEt).hint = value
            findViewById<TextView>(R.id.contentTimeTv).hint = value
            // The spinner takes its hint through its own method instead of a hint property.
            findViewById<MySpinner>(R.id.contentSpinner).setHint(value)
        }

    var enable: Boolean
        get() = findViewById<EditText>(R.id.contentEt).isEnabled
        set(value) {
            findViewById<TextView>(R.id.contentTv).isEnabled = value
            findViewById<EditText>(R.id.contentEt).isEnabled = value
            findViewById<TextView>(R.id.contentTimeTv).isEnabled = value
            findViewById<MySpinner>(R.id.contentSpinner).isEnabled = value
            // Disabling replaces the hint on every content view with fixed text and drops the
            // spinner background; enabling again restores neither.
            if (!value) {
                hint = "暂无"
                findViewById<MySpinner>(R.id.contentSpinner).background = null
            }
        }

    val selectedItemKey
        get() = findViewById<MySpinner>(R.id.contentSpinner).selectedItemKey

    val selectedItemValue
        get() = findViewById<MySpinner>(R.id.contentSpinner).selectedItemValue

    var type: Int
        get() = findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild
        private set(value) {
            findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild = value
        }

    var selectTime: Date?
        get() = findViewById<TextView>(R.id.contentTimeTv).tag.let { if (it is Date) it else null }
        set(value) {
            // Null clears both the text and the tag.
            findViewById<TextView>(R.id.contentTimeTv).text = if (value == null) "" else dateFormat.format(value)
            findViewById<TextView>(R.id.contentTimeTv).setTag(value)
        }

    var textSize: Float
        get() = findViewById<TextView>(R.id.contentTv).textSize
        set(value) {
            findViewById<TextView>(R.id.titleTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            findViewById<TextView>(R.id.contentTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            findViewById<EditText>(R.id.contentEt).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            findViewById<TextView>(R.id.contentTimeTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            findViewById<TextView>(R.id.unitTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }

    var unit: String?
        get() = findViewById<TextView>(R.id.unitTv).text.toString()
        set(value) {
            findViewById<TextView>(R.id.unitTv).text = value
        }

    fun addContentTextWatcher(x: SimpleTextWatcher) {
        // Only the editable field gets the watcher; typing elsewhere, or changing the date or
        // spinner, does not fire it.
        findViewById<EditText>(R.id.contentEt).addTextChangedListener(x)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Focus is then passed on to the displayed content child, but the row's own focus result
        // is what gets returned.
        val result = super.requestFocus(direction, previouslyFocusedRect)
        val contentSwitcher =
            findViewById<ViewAnimator>(R.id.contentSwitcher).getChildAt(findViewById<ViewAnimator>(R.id.contentSwitcher).displayedChild)
        contentSwitcher.requestFocus()
        return result
    }

    fun setOnSpinnerSelectListener(listener: AdapterView.OnItemSelectedListener?) {
        findViewById<MySpinner>(R.id.contentSpinner).onItemSelectedListener = listener
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The listener goes on contentTv only, so clicks on the title, unit or other content views
        // do not trigger it.
        findViewById<TextView>(R.id.contentTv).setOnClickListener(l)
    }

    fun setSelectedItem(value: Any?) {
        findViewById<MySpinner>(R.id.contentSpinner).selectItem(value)
    }

    private fun applyStyledAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.HealthOption2, defStyleAttr, 0
        )
        // Only attributes present in the set are visited. Each is matched by its raw styleable
        // index, and absent attributes keep the defaults from inflation.
        for (i in 0 until typedArray.indexCount) {
            val index = typedArray.getIndex(i)
            when (index) {
                0 -> {
                    // A missing value defaults to enabled.
                    enable = typedArray.getBoolean(index, true)
                }

                1 -> {
                    // The fallback is contentTv's current size in pixels, which leaves the size
                    // unchanged.
                    textSize = typedArray.getDimensionPixelSize(
                        index, findViewById<TextView>(R.id.contentTv).textSize.toInt()
                    )
                        .toFloat()
                }

                2 -> {
                    hint = typedArray.getString(index)
                }

                3 -> {
                    // Only a positive maximum installs a length filter; zero or a negative value
                    // keeps the existing filters. All three text views share the same filter
                    // array.
                    typedArray.getInt(index, 0).takeIf { it > 0 }?.let {
                        arrayOf<InputFilter>(InputFilter.LengthFilter(it)).apply {
                            findViewById<TextView>(R.id.contentTv).filters = this
                            findViewById<EditText>(R.id.contentEt).filters = this
                            findViewById<TextView>(R.id.contentTimeTv).filters = this
                        }
                    }
                }

                4 -> {
                    inputType = typedArray.getInt(index, findViewById<TextView>(R.id.contentTv).inputType)
                }

                5 -> {
                    // Content is applied before type (10), so it is set while the default
                    // child is displayed.
                    content = typedArray.getString(index)
                }

                6 -> {
                    required = typedArray.getBoolean(index, required)
                }

                7 -> {
                    entries = typedArray.getTextArray(index)
                }

                8 -> {
                    findViewById<MySpinner>(R.id.contentSpinner).setEntriesJson(typedArray.getString(index))
                }

                9 -> {
                    title = typedArray.getString(index)
                }

                10 -> {
                    // The fallback keeps the currently displayed child.
                    type = typedArray.getInt(index, type)
                }

                11 -> {
                    unit = typedArray.getString(index)
                }
            }
        }
        // The array must not be read after recycling, so this stays after the loop.
        typedArray.recycle()
    }

    private fun updateTitleView(content: String?, required: Boolean) {
        // A title such as "Name" with required set shows as "Name*" with a red asterisk. A null or
        // empty title is shown as given, with no asterisk even when required.
        findViewById<TextView>(R.id.titleTv).text = if (content?.isNotEmpty() == true) {
            if (required) {
                val builder = SpannableStringBuilder(content)
                builder.append("*")
                builder.setSpan(
                    ForegroundColorSpan(Color.RED),
                    builder.length - 1,
                    builder.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                builder
            } else {
                content
            }
        } else {
            content
        }
    }
}
