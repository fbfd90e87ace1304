/*
 * Builds Intents that open KotlinFragmentUnFoldActivity, naming the fragment to show by its class
 * name under the "FragmentName" extra.
 */
package cn.com.braletor.health.doctor.ui.activity.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity

interface ActivityProxyListener2 : ActivityProxyListener {
    fun buildIntent(activity: Activity?, fragmentClass: Class<*>, args: Bundle? = null): Intent {
        val fragmentArgs = Intent()
        fragmentArgs.putExtra("FragmentName", fragmentClass.name)
        fragmentArgs.setClass(activity, KotlinFragmentUnFoldActivity::class.java)
        if (args != null) {
            // Extras from args are added after the name, so an args key "FragmentName" would
            // replace it.
            fragmentArgs.putExtras(args)
        }
        return fragmentArgs
    }
}
