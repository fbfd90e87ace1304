package cn.com.braletor.health.doctor.usecase.msg.advance.notify.adapter

import android.app.Fragment
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.viewholder.AbnormalLoginViewHolder
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.viewholder.SignNotifyViewHolder

class AdvanceNotifySecondAdapter(fragment: Fragment, val type: Int) : DefaultAdapter<AdvanceNotifyMsg>(fragment) {

    override fun getLayoutRes(): Int {
        // Only type 10 gets the login-warning layout. Every other type, including unknown ones,
        // falls back to the sign layout.
        var layoutRes = R.layout.item_advance_notify_sign
        when (type) {
            // login warning
            10 -> {
                layoutRes = R.layout.item_advance_notify_login_warning
            }
        }
        return layoutRes
    }

    override fun createViewHolder(view: View): DefaultViewHolder<AdvanceNotifyMsg> {
        // This must agree with getLayoutRes. Type 10 pairs AbnormalLoginViewHolder with the
        // login-warning layout, and all other types pair SignNotifyViewHolder with the sign
        // layout.
        return when (type) {
            // login warning
            10 ->
                AbnormalLoginViewHolder(view, fragment!!)
            // renewal, signing expired, follow-up, signing application
            11,
            12,
            13,
            14 ->
                SignNotifyViewHolder(view, fragment!!)
            else ->
                SignNotifyViewHolder(view, fragment!!)
        }
    }

    /**
     * Marks only the first item with a matching id and redraws only that row. If no id matches,
     * nothing changes.
     */
    fun markProcessed(id: Long) {
        val size = items.size
        for (index in 0 until size) {
            val item = getItem(index)
            if (item != null && item.id == id) {
                item.processed = 1
                notifyItemChanged(index)
                break
            }
        }
    }
}
