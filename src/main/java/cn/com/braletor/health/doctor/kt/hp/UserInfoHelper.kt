package cn.com.braletor.health.doctor.kt.hp

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.GenderView
import com.bumptech.glide.Glide

/**
 * Binds the resident fields that the list rows share. A null value clears its view, so a recycled
 * row keeps nothing of the resident it showed before.
 */
interface UserInfoHelper {

    fun bindAvatar(url: String?, view: ImageView) {
        if (url.isNullOrEmpty()) {
            view.setImageResource(R.drawable.ic_avatar_user_default)
        } else {
            Glide.with(view).load(url).into(view)
        }
    }

    fun bindUserName(name: String?, view: TextView) {
        view.text = name ?: ""
    }

    fun bindAge(age: String?, view: TextView) {
        // Offline records keep the age with its unit (N岁, N月, N天); only a bare number gets 岁.
        view.text = if (age.isNullOrEmpty()) "" else if (age.last().isDigit()) "${age}岁" else age
    }

    fun bindAddress(address: String?, view: TextView) {
        view.text = if (address.isNullOrEmpty()) "暂无地址" else address
    }

    fun bindGender(gender: Byte?, view: TextView) {
        if (view is GenderView) {
            view.setGender(gender)
        } else {
            view.text = when (gender) {
                1.toByte() -> "男"
                2.toByte() -> "女"
                else -> "无"
            }
        }
    }

    /** Shows the status label only for a resident marked dead (rhrStatus 2). */
    fun bindRhrStatus(dead: Boolean?, view: TextView) {
        view.text = "死亡"
        view.visibility = if (dead == true) View.VISIBLE else View.GONE
    }

    /** One label per tag of a comma-separated list. */
    fun bindTags(tags: String?, box: ViewGroup) {
        box.removeAllViews()
        tags?.split(',', '，')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach {
            val label = TextView(box.context)
            label.text = it
            label.setPadding(8, 2, 8, 2)
            label.setBackgroundResource(R.drawable.bg_resident_tag)
            box.addView(label)
        }
        box.visibility = if (box.childCount > 0) View.VISIBLE else View.GONE
    }

    /** The sync button shows while the record still has to be synced. */
    fun bindSyncStatus(synced: Boolean?, view: TextView) {
        view.text = "同步"
        view.visibility = if (synced == false) View.VISIBLE else View.GONE
    }
}
