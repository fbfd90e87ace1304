/*
 * Fills one row of a family record list from a FamilyV2 and a search keyword, with an optional
 * sync button. The constructor flag decides once whether the button is shown and wired to the
 * holder's own click handling. bindFamily hands the family to the base holder, then resets each
 * view, highlighting the head or a member whose name equals the keyword. Unlike the sign-state
 * holder, a null family shows placeholder texts for address and age, and no sign state is drawn.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.formatAddress
import cn.com.braletor.health.doctor.view.customize.MixedColorText
import cn.com.braletor.health.doctor.view.customize.MixedColorsTextViw

class FamilyRecordViewHolder(itemView: View, context: Context, showSync: Boolean) : DefaultViewHolder<FamilyV2>(itemView, context) {

    private val iconIv: ImageView = containerView.findViewById(R.id.iconTv)
    private val genderTv: TextView = containerView.findViewById(R.id.gender)
    private val houseHolderTv: TextView = containerView.findViewById(R.id.houseHolder)
    private val membersCountTv: TextView = containerView.findViewById(R.id.membersCountTv)
    private val membersTv: MixedColorsTextViw = containerView.findViewById(R.id.members)
    private val addressTv: TextView = containerView.findViewById(R.id.familyAddress)
    private val rhrStatusTv: TextView = containerView.findViewById(R.id.rhrStatus)
    private val ageTv: TextView = containerView.findViewById(R.id.age)
    private val syncBtn: Button = containerView.findViewById(R.id.syncBtn)

    init {
        // When the button is shown, its clicks go to the holder itself as listener. When it is
        // hidden, GONE removes its space so the row closes up.
        if (showSync){
            syncBtn.visibility = View.VISIBLE
            syncBtn.setOnClickListener(this)
        } else {
            syncBtn.visibility = View.GONE
        }
    }

    /**
     * Each returned name ends in five spaces so names set side by side in the members view stay
     * apart. A null or empty name still takes a five-space slot.
     */
    private fun formatName(name: String?): String {
        if (TextUtils.isEmpty(name)) {
            return "     "
        }
        return KTStringUtils.formatName(name) + "     "
    }

    /**
     * Left empty: the row is drawn by bindFamily, which takes the keyword that this signature
     * lacks.
     */
    override fun bindData(family: FamilyV2?) {

    }

    @SuppressLint("SetTextI18n")
    fun bindFamily(family: FamilyV2?, keyword: String?) {
        super.setItemData(family)

        // For a null family each view is set to a placeholder, so no text, photo or status from a
        // recycled row is left behind.
        if (family == null) {

            iconIv.setImageResource(R.drawable.icon_family_user_default)
            genderTv.visibility = View.INVISIBLE
            rhrStatusTv.visibility = View.INVISIBLE
            houseHolderTv.text = "无户主"
            membersTv.setText("无家庭成员")
            membersCountTv.text = "0人"
            addressTv.text = "无家庭地址"
            ageTv.text = "无"
            houseHolderTv.setTextColor(Color.parseColor("#2A2A2A"))

        } else {

            if (family.master != null) {
                ImageLoadUtil.loadWithPlaceholder(iconIv, family.master!!.profilePhoto)
                if (family.masterIsDead()) {
                    rhrStatusTv.visibility = View.VISIBLE
                } else {
                    rhrStatusTv.visibility = View.INVISIBLE
                }
                ageTv.text = family.master!!.age
                val name = KTStringUtils.formatName(family.master!!.name)
                // Highlighting needs exact equality between the formatted head name and the
                // keyword, so a partial keyword leaves the default color.
                if (TextUtils.equals(name, keyword)) {
                    houseHolderTv.setTextColor(Color.parseColor("#228EFF"))
                } else {
                    houseHolderTv.setTextColor(Color.parseColor("#2A2A2A"))
                }
                houseHolderTv.text = name
                genderTv.visibility = View.VISIBLE
                // The gender code is compared as a byte: 1 gives the male badge, 2 the female
                // badge, and anything else the unknown badge.
                when (family.master!!.gender.toByte()) {
                    0x01.toByte() -> {
                        genderTv.setBackgroundResource(R.drawable.bg_sex_nan)
                        genderTv.text = "男"
                    }

                    0x02.toByte() -> {
                        genderTv.setBackgroundResource(R.drawable.bg_sex_nv)
                        genderTv.text = "女"
                    }
                    else->{
                        genderTv.setBackgroundResource(R.drawable.bg_sex_unknown)
                        genderTv.text = "无"
                    }
                }
            } else {
                ageTv.text = ""
                iconIv.setImageResource(R.drawable.icon_family_user_default)
                houseHolderTv.text = "无户主"
                houseHolderTv.setTextColor(Color.parseColor("#2A2A2A"))
                // Resource 0 clears the gender badge background set for a previous row.
                genderTv.setBackgroundResource(0)
                genderTv.text = ""
                genderTv.visibility = View.INVISIBLE
                rhrStatusTv.visibility = View.INVISIBLE
            }

            if (family.member == null || family.member!!.isEmpty()) {
                membersTv.setText("无家庭成员")
                membersCountTv.text = "0人"
            } else {
                if (family.member == null || family.member!!.isEmpty()) {
                    membersTv.setText("暂无家庭成员")
                } else {
                    val members: MutableList<MixedColorText> = ArrayList()
                    family.member!!.run {
                        var count = 0
                        for (familyMember: FamilyMember in this) {
                            // At most four names are added. With five members and a keyword equal
                            // to the second name, the list holds four entries: the second gets the
                            // highlight color and the rest get 0.
                            if (count < 4) {
                                count++
                                val color: Int = if (TextUtils.equals(familyMember.name, keyword)) {
                                    Color.parseColor("#228EFF")
                                } else {
                                    0
                                }
                                members.add(MixedColorText(formatName(familyMember.name), color))
                            }
                        }
                    }
                    membersTv.setText(members)
                }
                // The count is taken from memberCount, not from the list size, so it can be larger
                // than the four names shown.
                membersCountTv.text = String.format("%s人", family.memberCount)
            }
            addressTv.text = formatAddress(family.familyAddress)

        }
    }

}
