/*
 * Renders one family member row. Position 0 doubles as a header showing the member count and the
 * head of household, or a placeholder when there is none. Binding happens in bindMember, not
 * bindData. bindMember first stores the member so the avatar click can read it later. It then sets
 * visibility and text for each view by position, colours the add button by count, draws the gender
 * badge, and rebuilds the tag chips from a comma-separated string.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.formatAddress
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

class FamilyMemberViewHolder(view: View, context: Context) : DefaultViewHolder<FamilyMember>(view, context) {

    private val membersCountTv = findView(R.id.membersCountTv) as TextView
    private val addMembersBtn = findView(R.id.addMembers) as UIRoundButton
    private val nameTv = findView(R.id.nameTv) as TextView
    private val ageTv = findView(R.id.ageTv) as TextView
    private val relationshipTv = findView(R.id.relationshipTv) as TextView
    private val addressTv = findView(R.id.addressTv) as TextView
    private val tagBox = findView(R.id.tagBox) as ViewGroup
    private val rhrStatusTv = findView(R.id.rhrStatus) as TextView
    private val headerLayout = findView(R.id.headerLayout) as ViewGroup
    private val genderTv = findView(R.id.genderTv) as TextView
    private val iconIv = findView(R.id.iconIv) as ImageView
    private val relationshipLl = findView(R.id.relationshipLL) as LinearLayout

    /**
     * The avatar click reads getData() when tapped, so it previews the photo of whichever member
     * was last bound, and does nothing when that photo is null or empty.
     */
    init {
        addMembersBtn.setOnClickListener(this)
        iconIv.setOnClickListener {
                if (!TextUtils.isEmpty(getData()?.profilePhoto)) {
                    BigImagePreviewActivity.startPreview(this.context, getData()?.profilePhoto)
                }
        }
        relationshipLl.setOnClickListener(this)
    }

    /**
     * Left empty because FamilyMemberAdapter binds through bindMember; a caller using only
     * bindData would leave the row unfilled.
     */
    override fun bindData(data: FamilyMember?) {

    }

    /**
     * When member is null, only setItemData runs and every view keeps whatever the previous bind
     * left in it.
     */
    fun bindMember(member: FamilyMember?, membersCount: Int) {
        setItemData(member)
        member?.run {
            // Uses the holder's current adapter position, so the header appears only on the first
            // row of the list.
            if (adapterPosition == 0) {
                headerLayout.visibility = View.VISIBLE
                // Tags are cleared before either branch because recycled holders would otherwise
                // accumulate chips; the no-head branch clears them and adds none.
                tagBox.removeAllViews()
                membersCountTv.text = String.format("%s位家庭成员", membersCount)
                if (noHeadOfHousehold) {// 无户主
                    iconIv.setImageResource(R.drawable.icon_family_user_default)
                    relationshipLl.visibility = View.GONE
                    nameTv.text = "无户主"
                    addressTv.text = "该家庭没有户主，可以设立一个户主"
                    rhrStatusTv.visibility = View.GONE
                    // The gender badge is hidden here, but its text and background are still set
                    // by the gender block below.
                    genderTv.visibility = View.GONE
                    relationshipTv.visibility = View.GONE

                    ageTv.visibility = View.GONE
                } else {// 有户主
                    relationshipLl.visibility = View.VISIBLE
                    ImageLoadUtil.loadWithPlaceholder(iconIv, profilePhoto)
                    nameTv.text = KTStringUtils.formatName(name)
                    addressTv.text = formatAddress(address)
                    rhrStatusTv.visibility = if (isDead()) View.VISIBLE else View.GONE
                    relationshipTv.text = "户主"
                    // The head's relationship label is drawn in red; other members use grey.
                    relationshipTv.setTextColor(Color.parseColor("#FF3A21"))
                    relationshipTv.visibility = View.VISIBLE
                    genderTv.visibility = View.VISIBLE

                    ageTv.text = age
                    ageTv.visibility = View.VISIBLE
                    addTags(tags)
                }
            } else {
                relationshipLl.visibility = View.VISIBLE
                ImageLoadUtil.loadWithPlaceholder(iconIv, profilePhoto)
                headerLayout.visibility = View.GONE
                nameTv.text = KTStringUtils.formatName(name)
                relationshipTv.setTextColor(Color.parseColor("#999999"))
                relationshipTv.text = relationshipString
                relationshipTv.visibility = View.VISIBLE
                genderTv.visibility = View.VISIBLE
                addressTv.text = formatAddress(address)

                rhrStatusTv.visibility = if (isDead()) View.VISIBLE else View.GONE

                ageTv.text = age
                ageTv.visibility = View.VISIBLE
                tagBox.removeAllViews()
                addTags(tags)
            }
            // The boundary is inclusive: a count of 99 gets the grey background, and 98 gets the
            // blue one.
            if (membersCount >= 99) {
                addMembersBtn.setBackgroundColor(Color.parseColor("#C1C1C1"))
            } else {
                addMembersBtn.setBackgroundColor(Color.parseColor("#228EFF"))
            }
            val genderStr: String
            // 1 = male, 2 = female, anything else = unknown
            when(gender.toByte()) {
                1.toByte() -> {
                    genderStr = "男"
                    genderTv.setBackgroundResource(R.drawable.bg_sex_nan)
                }
                2.toByte() -> {
                    genderStr = "女"
                    genderTv.setBackgroundResource(R.drawable.bg_sex_nv)
                }
                else -> {
                    genderStr = "无"
                    genderTv.setBackgroundResource(R.drawable.bg_sex_unknown)
                }
            }
            genderTv.text = genderStr
        }
    }

    /**
     * Only delegates to the base handler, which receives the clicks from the add button and the
     * relationship area.
     */
    override fun onClick(v: View?) {
          super.onClick(v)
    }

    /**
     * Example: "abc,,de" splits into three entries; the empty middle one is skipped, giving two
     * chips showing "a" and "d".
     */
    fun addTags(tags: String?) {
        if (tags == null || tags.isEmpty()) {
            return
        }
        val tagSplit = tags.split(",")
        if (tagSplit.isEmpty()) {
            return
        }
        // This dimension is used as the fixed chip width and the next one as its height, so longer
        // text is cut to one character to fit.
        val marginHorizontal = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_28dp)
        val tagSize = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_18dp)
        tagSplit.forEach {
            if (it.isEmpty())
                return@forEach

            val tagView = TextView(context).apply {
                gravity = Gravity.CENTER
                background = ContextCompat.getDrawable(context, R.drawable.bg_tag)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen_value_11sp))
                setTextColor(Color.parseColor("#228EFF"))
                val lParams = ViewGroup.LayoutParams(marginHorizontal, tagSize)
                // Only the first character of each tag is shown; entries are known to be non-empty
                // here because of the check above.
                text = it.subSequence(0, 1)
                layoutParams = lParams
            }
            tagBox.addView(tagView)
        }

    }
}
