/*
 * Fills one row of a family sign-state list from a FamilyV2 and a search keyword.
 * FamilySignStateAdapter calls bindFamily on each bind. bindFamily hands the family to the base
 * holder, then sets every view again, because the holder is reused for other rows. The household
 * head or a member whose name equals the keyword is drawn in a highlight color. The more button
 * opens a SignListMoreWindow whose entry opens FamilyRecordEditFragment for the holder's family
 * id.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordEditFragment
import cn.com.braletor.health.doctor.kt.popwindow.SignListMoreWindow
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.formatAddress
import cn.com.braletor.health.doctor.view.customize.MixedColorText
import cn.com.braletor.health.doctor.view.customize.MixedColorsTextViw

/**
 * View references are looked up once from containerView when the holder is built, so the item
 * layout must contain each of these ids.
 */
class FamilyRecordSignStateViewHolder(itemView: View, context: Context) : DefaultViewHolder<FamilyV2>(itemView, context) {

    private val iconIv: ImageView = containerView.findViewById(R.id.iconTv)
    private val genderTv: TextView = containerView.findViewById(R.id.gender)
    private val houseHolderTv: TextView = containerView.findViewById(R.id.houseHolder)
    private val membersCountTv: TextView = containerView.findViewById(R.id.membersCountTv)
    private val membersTv: MixedColorsTextViw = containerView.findViewById(R.id.members)
    private val addressTv: TextView = containerView.findViewById(R.id.familyAddress)
    private val rhrStatusTv: TextView = containerView.findViewById(R.id.rhrStatus)
    private val ageTv: TextView = containerView.findViewById(R.id.age)
    private val signStateTv: TextView = containerView.findViewById(R.id.signStateTv)
    private val moreIv: ImageView = containerView.findViewById(R.id.moreIv)

    init {
        moreIv.setOnClickListener {
            // A row bound with a null family ignores the tap. The inner listener calls getData()
            // again when the popup entry is chosen, so it acts on the family the holder carries at
            // that moment.
            if (getData() == null) return@setOnClickListener
            SignListMoreWindow(
                context,
                "家庭档案信息",
                R.drawable.icon_family_file_prefix,
                View.OnClickListener {
                    FamilyRecordEditFragment.launchEdit(context, getData()!!.familyId)
                })
                .showAnchoredTo(itemView)
        }
    }

    /**
     * Pads each member name with five trailing spaces so names placed side by side stay apart. A
     * null or empty name still yields the five spaces, so its slot keeps its width.
     */
    private fun formatName(name: String?): String {
        if (TextUtils.isEmpty(name)) {
            return "     "
        }
        return KTStringUtils.formatName(name) + "     "
    }

    /**
     * Left empty: these rows are filled through bindFamily, which the adapter calls in place of
     * the base binding.
     */
    override fun bindData(family: FamilyV2?) {

    }

    @SuppressLint("SetTextI18n")
    fun bindFamily(family: FamilyV2?, keyword: String?) {
        super.setItemData(family)
        // With no family, each view gets a placeholder or blank value so text from a previously
        // bound row does not remain.
        if (family == null) {

            iconIv.setImageResource(R.drawable.icon_family_user_default)
            genderTv.setVisibility(View.INVISIBLE)
            rhrStatusTv.setVisibility(View.INVISIBLE)
            houseHolderTv.text = "无户主"
            membersTv.setText("无家庭成员")
            membersCountTv.text = "0人"
            addressTv.text = ""
            ageTv.text = ""
            houseHolderTv.setTextColor(Color.parseColor("#2A2A2A"))
            signStateTv.text = ""

        } else {

            if (family.master != null) {
                ImageLoadUtil.loadWithPlaceholder(iconIv, family.master!!.profilePhoto)

                rhrStatusTv.visibility = if (family.masterIsDead()) View.VISIBLE else View.INVISIBLE

                ageTv.text = family.master!!.age
                val name = KTStringUtils.formatName(family.master!!.name)
                // Highlighting needs exact equality between the formatted head name and the
                // keyword, so a keyword that is only part of the name keeps the default color.
                if (TextUtils.equals(name, keyword)) {
                    houseHolderTv.setTextColor(Color.parseColor("#228EFF"))
                } else {
                    houseHolderTv.setTextColor(Color.parseColor("#2A2A2A"))
                }
                houseHolderTv.text = name

                genderTv.visibility = View.VISIBLE
                // Gender code 1 shows the male label and 2 the female label, and any other value
                // gets the unknown style.
                when (family.master!!.gender.toByte()) {

                    0x01.toByte() -> {
                        genderTv.setBackgroundResource(R.drawable.bg_sex_nan)
                        genderTv.text = "男"
                    }

                    0x02.toByte() -> {
                        genderTv.setBackgroundResource(R.drawable.bg_sex_nv)
                        genderTv.text = "女"
                    }
                    else -> {
                        genderTv.setBackgroundResource(R.drawable.bg_sex_unknown)
                        genderTv.text = "无"
                    }
                }

            } else {
                ageTv.text = ""
                iconIv.setImageResource(R.drawable.icon_family_user_default)
                houseHolderTv.text = "无户主"
                houseHolderTv.setTextColor(Color.parseColor("#2A2A2A"))
                // Resource 0 removes the gender badge background left from an earlier row.
                genderTv.setBackgroundResource(0)
                genderTv.text = ""
                genderTv.visibility = View.INVISIBLE
                rhrStatusTv.visibility = View.INVISIBLE
            }

            if (family.member == null || family.member!!.isEmpty()) {
                membersTv.setText("无家庭成员")
                membersCountTv.text = "0人"
            } else {
                val members: MutableList<MixedColorText> = ArrayList()
                family.member!!.run {
                    var count = 0
                    for (entity: FamilyMember in this) {
                        // Only the first four members are added. With six members, entries 1 to 4
                        // are shown and 5 and 6 are skipped, while the count text still comes from
                        // memberCount. A member whose raw name equals the keyword gets the
                        // highlight color, and the others get 0.
                        if (count < 4) {
                            count++
                            val color: Int = if (TextUtils.equals(entity.name, keyword)) {
                                Color.parseColor("#228EFF")
                            } else {
                                0
                            }
                            members.add(MixedColorText(formatName(entity.name), color))
                        }
                    }
                }
                membersTv.setText(members)
                membersCountTv.text = String.format("%s人", family.memberCount)
            }

            addressTv.text = formatAddress(family.familyAddress)
            // The sign-state text is familySignResult as given, and only its color depends on
            // isAllSign.
            if (family.isAllSign()) {
                signStateTv.setTextColor(Color.parseColor("#57BE6A"))
            } else {
                signStateTv.setTextColor(Color.parseColor("#FF9E50"))
            }
            signStateTv.text = family.familySignResult
        }
    }

}
