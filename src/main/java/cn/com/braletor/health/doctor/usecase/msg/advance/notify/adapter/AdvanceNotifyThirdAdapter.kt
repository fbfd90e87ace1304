package cn.com.braletor.health.doctor.usecase.msg.advance.notify.adapter

import android.app.Fragment
import android.view.View
import android.widget.ImageView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.icacheable.AdvanceNotifyDataProxy

class AdvanceNotifyThirdAdapter(fragment: Fragment, val type: Int, var spkgItemId: Long = 0) : DefaultAdapter<AdvanceNotifyDataProxy>(fragment) {
    override fun getItemCount(): Int {
        return super.getItemCount()
    }


    override fun getLayoutRes(): Int {
        return R.layout.item_advance_notify_third_view
    }

    /**
     * The icon depends on the adapter's type, not on the item, so it is set once here when the
     * view is created and not on each bind. Type 14 and unknown types keep the green icon.
     */
    override fun createViewHolder(view: View): DefaultViewHolder<AdvanceNotifyDataProxy> {
        var resId = R.drawable.icon_sign_sketchpad_green
        when (type) {
            // renewal
            11 -> {
                resId = R.drawable.icon_sign_sketchpad_yellow
            }
            // signing expired
            12 -> {
                resId = R.drawable.icon_sign_sketchpad_gray
            }
            // follow-up
            13 -> {
                // For follow-up, spkgItemId 3 selects the yellow icon. The default 0 gives the
                // plain one.
                resId = if (spkgItemId == 3L) {
                    R.drawable.icon_follow_up_yellow
                } else {
                    R.drawable.icon_follow_up
                }
            }
        }
        view.findViewById<ImageView>(R.id.sketchpadIv)
                .setImageResource(resId)

        return AdvanceNotifyThirdHolder(fragment!!, view, type)
    }

    /**
     * This runs after the base bind, so the side line is rechecked on every bind against the
     * current item count.
     */
    override fun onBindViewHolder(holder: DefaultViewHolder<AdvanceNotifyDataProxy>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is AdvanceNotifyThirdHolder) {
            holder.updateSideView(itemCount)
        }
    }
}
