/*
 * A labelled input row that shows a title, a required marker, an edit box, an optional trailing
 * icon or text and an error line, all configured from styled XML attributes at construction. In
 * free-text mode typed text is checked against an optional regular expression after every change,
 * and the result toggles the error line. In selector mode the edit box does not take focus, and
 * clicking opens a popup list built from a key-value JSON string resource; the chosen key is kept
 * in selectedKey and the value is shown as text. setKey reverses that lookup on a coroutine scope
 * that is cancelled when the view leaves the window. Every text change, typed or set in code,
 * reports the current key and text to the value-change listener.
 */
package cn.com.braletor.health.doctor.view.customize

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.hp.DecimalPlacesFilter
import cn.com.braletor.health.doctor.kt.hp.MaxValueInputFilter
import cn.com.braletor.health.doctor.kt.popwindow.SelectItemWindow2
import cn.com.braletor.health.doctor.kt.popwindow.SelectedListener
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.Tools

import com.google.gson.Gson

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TextWatcher {

    /**
     * Key of the current selector choice, or null when nothing is chosen; it changes only through
     * the selector callback, setKey, setValue(key, text) and clear, not through typing.
     */
    var selectedKey: String? = null
        private set

    private val job: CompletableJob = SupervisorJob()

    /**
     * Runs setKey's JSON lookup off the main thread; it is cancelled in onDetachedFromWindow, and
     * a cancelled scope starts no new work, so setKey no longer fills the text once the view has
     * been detached.
     */
    val space = CoroutineScope(job + Dispatchers.Default)

    private val requiredIcon: ImageView
    private val titleText: TextView
    private val editText: EditText
    private val tailBox: FrameLayout
    private val errorText: TextView
    private val tailIcon: ImageView
    private val tailText: TextView

    private var pattern: String? = null
    private var maxValue: Float = 0f
    private var defaultTextColor: Int = 0

    // 针对不支持 errorText 错误提示的错误提示方式
    private var highlightByColor = false
    /**
     * defaultTextColor is still 0 when this initializer runs, so the end of init assigns this
     * again once the real text color is known.
     */
    private var currentTextColor = defaultTextColor

    // 必须为 key-value 形式的 json 字符串
    private var valuesResId: Int = -1

    /**
     * Key that means "no choice"; it defaults to "-1" in selector mode, and picking an item with
     * this key clears both the key and the text.
     */
    private var noneKey: String? = null

    private var valueChangeListener: OnValueChangeListener? = null

    init {
        View.inflate(context, R.layout.view_record_input, this)
        isFocusable = true
        isClickable = true

        requiredIcon = findViewById(R.id.requiredIv)
        titleText = findViewById(R.id.titleTv)
        editText = findViewById(R.id.editText)
        tailBox = findViewById(R.id.tailBox)
        errorText = findViewById(R.id.errorMsg)
        tailIcon = tailBox.findViewById(R.id.tailIcon)
        tailText = tailBox.findViewById(R.id.tailTv)

        val array = context.obtainStyledAttributes(attrs, R.styleable.RecordInputView)

        // 获取正则表达式
        pattern = array.getString(11)

        val required = array.getBoolean(12, false)
        // 获取 key-value 的 json 字符串资源
        valuesResId = array.getResourceId(13, -1)

        // 必需标识
        requiredIcon.visibility = if (required) VISIBLE else INVISIBLE

        // 标题样式
        titleText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                array.getDimension(
                        21,
                        resources.getDimension(R.dimen.dimen_value_15sp))
        )
        titleText.setTextColor(
                array.getColor(20,
                        Color.parseColor("#2A2A2A")))
        val title = array.getString(19) ?: ""
        titleText.text = title

        // 错误提示文本
        errorText.text = "%s格式不正确".format(title)

        // 编辑框属性
        val maxLength = array.getInt(0, 0)
        // Filters are collected and assigned only when at least one exists, so a field with no
        // limits keeps the EditText's own default filters; a max length of 0 means no length
        // filter.
        val filterList = mutableListOf<InputFilter>().apply {
            if (maxLength != 0) {
                add(InputFilter.LengthFilter(maxLength))
            }
        }

        maxValue = array.getFloat(2, 0f)

        if (maxValue > 0f) {
            filterList.add(MaxValueInputFilter(maxValue, title))
        }

        // 保留小数位
        val decimalsLength =
                array.getInt(5, 0)
        if (decimalsLength > 0) {
            filterList.add(DecimalPlacesFilter(decimalsLength, title))
        }

        if (filterList.isNotEmpty()) {
            editText.filters = filterList.toTypedArray()
        }

        val lines = array.getInt(3, 1)
        if (lines == 1) {
            editText.setSingleLine()
        } else {
            editText.maxLines = lines
        }

        // The watcher is registered before the initial text is set, so that text is already
        // checked against the pattern; no value listener exists yet at that point.
        editText.addTextChangedListener(this)

        // 编辑框样式
        editText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                array.getDimension(
                        9,
                        resources.getDimension(R.dimen.dimen_value_15sp))
        )
        editText.setText(array.getString(18))
        val textColor =
                array.getColor(8,
                        Color.parseColor("#2A2A2A"))
        defaultTextColor = textColor
        editText.setTextColor(textColor)
        editText.setHintTextColor(
                array.getColor(7,
                        Color.parseColor("#C1C1C1")))
        editText.hint = array.getString(6)
        val textMode = array.getInt(10, 0)
        // Mode 1 makes the edit box unfocusable and opens the selector on click; the overridden
        // setOnClickListener passes the same listener to the edit box, so a tap on the text opens
        // the selector too.
        when (textMode) {
            0 -> {
                editText.isFocusable = true
            }
            // 点击弹出选择框
            1 -> {
                editText.isFocusable = false
                setOnClickListener {
                    showSelectorWindow()
                }
                noneKey =
                        array.getString(4)
                                ?: "-1"
            }
        }
        val inputType =
                array.getInt(1, 0)
        // Runs after the line count is applied and receives it, so the multi-line flag is added
        // only for fields with more than one line.
        applyInputType(lines, inputType)

        // 尾部盒子使用类型
        setTailBox(
                array.getInt(17, 3)
        )
        updateErrorIcon()
        array.getDrawable(14)
                ?.let {
                    tailIcon.setImageDrawable(it)
                }

        // 尾部文本
        tailText.setTextColor(
                array.getColor(16, Color.parseColor("#999999"))
        )
        array.getText(15)
                ?.takeIf { !TextUtils.isEmpty(it) }
                ?.let {
                    tailText.text = it
                }

        array.recycle()

        // Applies the real default color now that it has been read from the attributes.
        currentTextColor = defaultTextColor
    }

    private fun hasPattern() = !pattern.isNullOrEmpty()

    /**
     * In the default mode true hides the error line and false shows it; afterTextChanged passes
     * the regex match result, so a matching value hides the message and a non-matching one shows
     * it. With highlightByColor set, true paints the text red instead. The visibility and color
     * are checked first, so they are only set when they actually change.
     */
    private fun updateErrorState(error: Boolean) {
        if (highlightByColor) {
            if (error) {
                if (currentTextColor != Color.RED) {
                    currentTextColor = Color.RED
                    editText.setTextColor(Color.RED)
                }
            } else {
                if (currentTextColor != defaultTextColor) {
                    currentTextColor = defaultTextColor
                    editText.setTextColor(currentTextColor)
                }
            }
        } else {
            if (error) {
                if (errorText.visibility != GONE) {
                    errorText.visibility = GONE
                }
            } else {
                if (errorText.visibility != VISIBLE) {
                    errorText.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * Adds the error drawable at a fixed 10dp size to the left of the error line, but only when a
     * pattern exists; if the drawable cannot be loaded, no compound drawable is set.
     */
    private fun updateErrorIcon() {
        if (hasPattern()) {
            ContextCompat.getDrawable(context, R.drawable.icon_input_error)?.apply {
                setBounds(
                        0,
                        0,
                        resources.getDimensionPixelOffset(R.dimen.dimen_value_10dp),
                        resources.getDimensionPixelOffset(R.dimen.dimen_value_10dp)
                )
            }.let { errorIcon ->
                errorText.setCompoundDrawables(errorIcon, null, null, null)
            }
        }
    }

    /**
     * Maps the attribute value to an input class, for example 2 with 3 lines gives
     * TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL or TYPE_TEXT_FLAG_MULTI_LINE; unknown values
     * fall back to plain text.
     */
    private fun applyInputType(lines: Int, inputType: Int) {
        val type = when (inputType) {
            // text
            0 -> InputType.TYPE_CLASS_TEXT
            // number
            1 -> InputType.TYPE_CLASS_NUMBER
            // 数字包含小数点
            2 -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // 电话
            3 -> InputType.TYPE_CLASS_PHONE
            // 默认文本
            else -> InputType.TYPE_CLASS_TEXT
        }

        editText.inputType = if (lines == 1) type else type or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null for a context not
     * backed by an Activity, and then the selector popup is not shown.
     */
    private fun getActivity(): Activity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    private fun getPopupWindowView() =
            getActivity()?.window?.decorView

    /**
     * The keyboard is hidden before the resource check, so a tap hides it even when no values
     * resource is set. The selection callback runs only while the view is still attached, so a
     * late selection does not change a detached view.
     */
    private fun showSelectorWindow() {
        Tools.hideKeyboard(getActivity())
        if (valuesResId <= 0) {
            return
        }
        SelectItemWindow2(valuesResId, context, object : SelectedListener {
            override fun onSelected(data: SelectorData) {
                if (ViewCompat.isAttachedToWindow(this@RecordInputView)) {
                    if (TextUtils.equals(data.keyAlias, noneKey)) {
                        selectedKey = null
                        editText.setText("")
                    } else {
                        selectedKey = data.keyAlias
                        editText.setText(data.valueAlias)
                    }
                }
            }
        }).apply {
            getPopupWindowView()?.let { showAtCenter(it) }
        }
    }

    /**
     * 0 shows the icon, 1 shows the text, and any other value (including the attribute default 3)
     * hides the whole tail box.
     */
    private fun setTailBox(type: Int) {
        when (type) {
            // 使用图标
            0 -> {
                tailBox.visibility = VISIBLE
                tailIcon.visibility = VISIBLE
                tailText.visibility = GONE
            }
            // 使用文本
            1 -> {
                tailIcon.visibility = GONE
                tailText.visibility = VISIBLE
                tailBox.visibility = VISIBLE
            }
            else -> {
                tailBox.visibility = GONE
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Non-empty text is validated only when a pattern exists, and Regex.matches requires the whole
     * text to match. Empty text hides the error line, so an empty field is never shown as wrong;
     * non-empty text with no pattern leaves the error state as it was.
     */
    override fun afterTextChanged(s: Editable?) {
        val content = s?.toString()
        // 存在正则表达式并且 content 不为空时执行正则校验
        if (hasPattern() && !content.isNullOrEmpty()) {
            val result = Regex(pattern!!)
                    .matches(content!!)

            updateErrorState(result)
        } else {
            if (TextUtils.isEmpty(content)) {
                updateErrorState(true)
            }
        }
        // Called after every change, including setText from setValue, clear and the selector, so
        // listeners also see programmatic updates.
        valueChangeListener?.onValueChanged(selectedKey, content)
    }

    override fun attachViewToParent(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.attachViewToParent(child, index, params)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Timber.tag(TAG).d("onAttachedToWindow: ")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        space.cancel()
        Timber.tag(TAG).d("onDetachedFromWindow: ")
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        editText.setOnClickListener(l)
    }

    /**
     * Only the inner edit box receives the focus listener, because that is the child that actually
     * takes focus.
     */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        editText.onFocusChangeListener = l
    }

    fun setRequired(required: Boolean) {
        if (required) {
            requiredIcon.visibility = VISIBLE
        } else {
            requiredIcon.visibility = INVISIBLE
        }
    }

    fun getStringValue() = editText.text?.toString()

    /**
     * Returns null for empty text or text that Integer.parseInt rejects, for example "12.5" or a
     * value beyond the Int range.
     */
    fun getIntValue() = if (TextUtils.isEmpty(editText.text)) {
        null
    } else {
        try {
            Integer.parseInt(editText.text.toString())
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null argument leaves the current text unchanged; pass "" to empty the field.
     */
    fun setValue(charSequence: CharSequence?) {
        charSequence?.let {
            editText.setText(it)
        }
    }

    /**
     * The key is stored before the text is set, so the value listener triggered by setText already
     * sees the new key.
     */
    fun setValue(key: String?, text: CharSequence?) {
        this.selectedKey = key
        setValue(text)
    }

    /**
     * Sets the key to null first, so the listener receives (null, "").
     */
    fun clear() {
        selectedKey = null
        setValue("")
    }

    /**
     * Disabling only clears focusability; enabling also turns on focusable-in-touch-mode so the
     * field can be tapped into again.
     */
    fun setEditEnabled(enabled: Boolean) {
        editText.isFocusable = enabled
        if (enabled) {
            editText.isFocusableInTouchMode = true
        }
    }

    /**
     * A null key is ignored and leaves the current choice. Without a values resource only the key
     * is stored and the text stays as it was.
     */
    fun setKey(key: String?) {
        if (key == null) {
            return
        }
        selectedKey = key
        if (valuesResId <= 0) {
            return
        }
        space.launch {
            val values = resources
                    .getString(valuesResId)

            if (TextUtils.isEmpty(values)) {
                return@launch
            }

            // The JSON resource is parsed on each call, and its entries are kept in the order they
            // appear in the file.
            val map = Gson()
                    .fromJson(values, LinkedHashMap::class.java) as LinkedHashMap<String, String>

            // Linear scan for the entry whose key equals selectedKey; it yields null when none
            // matches, and setValue(null) then leaves the text unchanged.
            val async = async {
                var result: String? = null
                for (mapKey in map.keys) {
                    if (TextUtils.equals(mapKey, selectedKey)) {
                        result = map[mapKey]
                        break
                    }
                }
                result
            }

            val value = async.await()

            // Text is set on the main thread; isActive skips the update if the scope was cancelled
            // while the lookup ran.
            withContext(Dispatchers.Main) {
                if (isActive) {
                    setValue(value)
                }
            }
        }
    }

    fun setValueChangeListener(listener: OnValueChangeListener) {
        this.valueChangeListener = listener
    }

    companion object {

        private const val TAG = "RecordInputView"

    }

}
