package cn.com.braletor.health.doctor.usecase.msg.advance.notify.adapter

import android.app.Fragment
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg

/**
 * Every row uses this one layout and holder, whatever the message type. Title and icon change per
 * type at bind time.
 */
class AdvanceNotifyAdapter(fragment: Fragment) : DefaultAdapter<AdvanceNotifyMsg>(fragment) {
    override fun getLayoutRes(): Int {
        return R.layout.list_item_service_notification_2
    }

    override fun createViewHolder(view: View): DefaultViewHolder<AdvanceNotifyMsg> {
        return ServiceNotificationHolder(view, fragment!!)
    }

}
