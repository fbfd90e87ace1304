/*
 * Fills one row of the child search results from an ApiResident: avatar, name, gender, optional
 * age and address, a strip of one-letter tags, and a marker for whether the resident already has a
 * child archive. bindData does all the work in one pass, finding each view in containerView as
 * needed. Because rows are reused, every optional view gets its visibility and content set in both
 * branches.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children

import android.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.RoundImageView

class ChildViewHolder(fragment: Fragment, itemView: View) : DefaultViewHolder<ApiResident>(itemView, fragment) {

    override fun bindData(resident: ApiResident?) {
        // A missing container view or a null resident binds nothing, leaving the row's earlier
        // content in place.
        if (containerView == null || resident == null) {
            return
        }

        ImageLoadUtil.loadCircleImage(containerView!!.findViewById<RoundImageView>(R.id.avatarIv), resident.iconUrl)
        containerView!!.findViewById<TextView>(R.id.nameTv).text = resident.name
        containerView!!.findViewById<TextView>(R.id.genderTv).text = BaseUser.getGenderString(context, resident.gender)


        val ageString = BaseUser.getAgeString(resident.birthDay)
        // A null or blank age string hides the age view. Otherwise the age is placed into the
        // format_age_sui string resource.
        if (ageString.isNullOrBlank()) {
            containerView!!.findViewById<TextView>(R.id.ageTv).visibility = View.GONE
        } else {
            containerView!!.findViewById<TextView>(R.id.ageTv).visibility = View.VISIBLE
            containerView!!.findViewById<TextView>(R.id.ageTv).text = context.getString(R.string.format_age_sui)
                    .format(ageString)
        }

        if (resident.address.isNullOrBlank()) {
            containerView!!.findViewById<TextView>(R.id.addressTv).visibility = View.GONE
        } else {
            containerView!!.findViewById<TextView>(R.id.addressTv).visibility = View.VISIBLE
            containerView!!.findViewById<TextView>(R.id.addressTv).text = resident.address
        }

        val tags = resident.tags
        // A null or empty tag map hides the strip. Otherwise the strip is emptied first, so a
        // reused row drops an earlier resident's tags, and only the map's values are shown.
        if (tags != null && tags.isNotEmpty()) {
            containerView!!.findViewById<LinearLayout>(R.id.tagLayout).visibility = View.VISIBLE
            containerView!!.findViewById<LinearLayout>(R.id.tagLayout).removeAllViews()

            val iterator = tags.values.iterator()
            while (iterator.hasNext()) {
                val tag = iterator.next()

                // Empty tags are skipped, which keeps substring from failing. A tag "Premature" is
                // shown as "P".
                if (!TextUtils.isEmpty(tag)) {
                    // The view is inflated with the tag layout's own context and with attachToRoot
                    // false, so the addView below attaches it exactly once.
                    val tagView = LayoutInflater.from(containerView!!.findViewById<LinearLayout>(R.id.tagLayout).context)
                            .inflate(R.layout.item_resident_tag, containerView!!.findViewById<LinearLayout>(R.id.tagLayout), false)
                    containerView!!.findViewById<LinearLayout>(R.id.tagLayout).addView(tagView)

                    // Only the first character of each tag is shown
                    val tagTv = tagView.findViewById<TextView>(R.id.tagTv)
                    tagTv.text = tag.substring(0, 1)
                }
            }
        } else {
            containerView!!.findViewById<LinearLayout>(R.id.tagLayout).visibility = View.GONE
        }

        // The check mark and background show whether the child already has an archive
        if (TextUtils.isEmpty(resident.phisChildId)) {
            // TextUtils.isEmpty treats a null and an empty phisChildId alike, so both get the
            // no-archive look.
            containerView!!.findViewById<ImageView>(R.id.hook).visibility = View.GONE
            containerView!!.findViewById<LinearLayout>(R.id.hasArchives).setBackgroundResource(R.drawable.bg_chile_no_archives_tips)
        } else {
            containerView!!.findViewById<ImageView>(R.id.hook).visibility = View.VISIBLE
            containerView!!.findViewById<LinearLayout>(R.id.hasArchives).setBackgroundResource(R.drawable.bg_child_has_archives_tips)
        }
    }

}
