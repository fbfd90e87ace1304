package cn.com.braletor.health.doctor.view.customize

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.SyncResidentRecordFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment

/**
 * The foot of a resident search: "not found? sync the archives". A tap opens the archive sync
 * with the keywords searched for; onSyncClick, when given, is told first.
 */
class SyncArchiveFooterView @JvmOverloads constructor(
        private val fragment: Fragment? = null,
        private val activity: Activity? = null,
        private val keywordsProvider: () -> String?,
        private val onSyncClick: (() -> Unit)? = null
) : TextView(fragment?.activity ?: activity) {

    init {
        gravity = Gravity.CENTER
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setText(R.string.sync_archive_footer)
        setOnClickListener {
            onSyncClick?.invoke()
            val host = fragment?.activity ?: activity ?: return@setOnClickListener
            val args = Bundle()
            val keywords = keywordsProvider()
            if (!keywords.isNullOrEmpty()) {
                args.putString("extra_data", keywords)
            }
            startFragment(host, SyncResidentRecordFragment::class.java, args)
        }
    }
}
