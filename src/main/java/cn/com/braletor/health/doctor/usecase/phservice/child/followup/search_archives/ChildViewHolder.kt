/*
 * Fills one row of the child-archives list from an ApiChildArchives record: avatar, name, gender,
 * optional parent names, age to the month and a strip of one-letter tags. bindData looks up each
 * view in containerView on every call and hands the tag strip to showTags. Rows are reused, so
 * every optional view has its visibility set explicitly in both branches.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives

import android.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiChildArchives
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.RoundImageView

class ChildViewHolder(fragment: Fragment, itemView: View) : DefaultViewHolder<ApiChildArchives>(itemView, fragment) {

    override fun bindData(archives: ApiChildArchives?) {
        // With no container view or a null record nothing is bound, and the row keeps whatever it
        // showed before.
        if (containerView == null) {
            return
        }

        containerView?.let {
            archives?.let {
                val avatarUrl = archives.profilePhoto
                ImageLoadUtil.loadCircleImage(containerView!!.findViewById<RoundImageView>(R.id.avatarIv), avatarUrl)

                val name = archives.name
                containerView!!.findViewById<TextView>(R.id.nameTv).text = name

                val gender = BaseUser.getGenderString(context, archives.gender)
                containerView!!.findViewById<TextView>(R.id.genderTv).text = gender

                val fatherName = archives.fatherName
                // Both branches set visibility because a reused row may still have this line
                // hidden or shown from an earlier record. The name is shown after a fixed label.
                if (TextUtils.isEmpty(fatherName)) {
                    containerView!!.findViewById<TextView>(R.id.fatherNameTv).visibility = View.GONE
                } else {
                    containerView!!.findViewById<TextView>(R.id.fatherNameTv).visibility = View.VISIBLE
                    containerView!!.findViewById<TextView>(R.id.fatherNameTv).text = "父亲：$fatherName"
                }

                val motherName = archives.motherName
                if (TextUtils.isEmpty(motherName)) {
                    containerView!!.findViewById<TextView>(R.id.motherNameTv).visibility = View.GONE
                } else {
                    containerView!!.findViewById<TextView>(R.id.motherNameTv).visibility = View.VISIBLE
                    containerView!!.findViewById<TextView>(R.id.motherNameTv).text = "母亲：$motherName"
                }

                val age = BaseUser.getAgeAccurateToMonth(archives.birthDay)
                containerView?.findViewById<TextView>(R.id.ageTv)?.text = age

                showTags(archives.tags?.values)
            }
        }
    }

    private fun showTags(tags: Collection<String?>?) {
        if (containerView == null) {
            return
        }

        // A null or empty collection hides the strip. A non-empty one shows it even if every tag
        // is empty and no view gets added.
        if (tags != null && tags.isNotEmpty()) {
            containerView!!.findViewById<LinearLayout>(R.id.tagLayout).visibility = View.VISIBLE
            // Cleared first so tags from a previously bound record are not left in the reused row.
            containerView!!.findViewById<LinearLayout>(R.id.tagLayout).removeAllViews()

            val iterator = tags.iterator()
            while (iterator.hasNext()) {
                val tag = iterator.next()

                // Null and empty tags are skipped, which also keeps the substring below from
                // failing. For the values "Premature" and "", one tag view showing "P" is added.
                if (!TextUtils.isEmpty(tag)) {
                    val tagView = LayoutInflater.from(context)
                            .inflate(R.layout.item_resident_tag, containerView!!.findViewById(R.id.tagLayout), false)
                    containerView!!.findViewById<LinearLayout>(R.id.tagLayout).addView(tagView)

                    // Only the first character of each tag is shown
                    val tagTv = tagView.findViewById<TextView>(R.id.tagTv)
                    tagTv.text = tag!!.substring(0, 1)
                }
            }
        } else {
            containerView!!.findViewById<LinearLayout>(R.id.tagLayout).visibility = View.GONE
        }
    }

}
