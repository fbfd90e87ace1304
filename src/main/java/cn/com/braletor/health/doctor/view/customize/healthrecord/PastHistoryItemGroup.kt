package cn.com.braletor.health.doctor.view.customize.healthrecord

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import cn.com.braletor.health.doctor.R

class PastHistoryItemGroup : LinearLayout {

    lateinit var title: TextView
    lateinit var radioGroup: RadioGroup
    lateinit var content: LinearLayout

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Vertical list with a gray divider only after the last child.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        val drawable = context?.resources?.getDrawable(R.drawable.divider_linearlayout_vertical_gray_1px)
        dividerDrawable = drawable
        showDividers = SHOW_DIVIDER_END
        LinearLayout.inflate(context, R.layout.view_past_history_item_group, this)
        title = findViewById<TextView>(R.id.itemTitle)
        radioGroup = findViewById<RadioGroup>(R.id.select)
        content = findViewById<LinearLayout>(R.id.content)
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.exist -> {
                        content.removeAllViews()
                        // content was just cleared, so the first row never gets a delete button.
                        addItemView(content.childCount >= 1)
                    }
                    // Choosing empty discards every row, typed input included.
                    R.id.empty -> content.removeAllViews()
                }
            }

        })
        val array = context?.obtainStyledAttributes(attrs, R.styleable.PastHistoryItemGroup)
        // The first styleable attribute is the title. getType() matches on this exact text.
        title.text = array?.getString(0)
        array?.recycle()
    }

    private fun addItemView(showDeleteButton: Boolean) {
        val context = context
        val v = PastHistoryItemView2(context)
        v.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        v.setupType(getType(), showDeleteButton)
        content.addView(v)
    }

    /**
     * Any title other than the four listed gives type 0.
     */
    private fun getType(): Int {
        val title = title.text
        return when {
            title == "疾病" -> 1
            title == "手术" -> 2
            title == "外伤" -> 3
            title == "输血" -> 4
            else -> 0
        }
    }

    fun addChildView(child: PastHistoryItemView2) {
        content.addView(child)
    }

    fun selectEmpty() {
        radioGroup.check(R.id.empty)
    }

    fun selectExist() {
        // check() fires the listener, which replaces all rows with one new row. Call this before
        // addChildView or the added rows are lost.
        radioGroup.check(R.id.exist)
    }

    /**
     * Every child must be a PastHistoryItemView2 or the cast throws. Rows with empty input are
     * skipped, so this can be empty while hasItems() is true.
     */
    fun getItem(): List<PastHistoryItemView2> {
        val list = mutableListOf<PastHistoryItemView2>()
        val childCount = content.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val view = content.getChildAt(i) as PastHistoryItemView2
                if (!view.isInputEmpty()) {
                    list.add(view)
                }
            }
        }
        return list;
    }

    fun hasItems() = content.childCount > 0

    fun clearItems() = content.removeAllViews()

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabling a RadioGroup does not disable its buttons, so each child is set too. Rows in
        // content are left as they are.
        radioGroup.isEnabled = enabled
        val childCount = radioGroup.childCount
        for (i in 0 until childCount) {
            radioGroup.getChildAt(i).isEnabled = enabled
        }
    }

}
