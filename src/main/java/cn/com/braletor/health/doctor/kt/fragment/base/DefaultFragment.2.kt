package cn.com.braletor.health.doctor.kt.fragment.base

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity

/**
 * 用于启动Fragment的顶层函数
 * */
fun startFragmentForResult(activity: Activity, fragmentClass: Class<*>, requestCode: Int, bundle: Bundle? = null) {
    // The bundle stays null when the caller passes none.
    KotlinFragmentUnFoldActivity.startFromActivity(activity, fragmentClass, bundle, requestCode = requestCode)
}

fun startFragment(activity: Activity, fragmentClass: Class<*>, bundle: Bundle? = null) {
    KotlinFragmentUnFoldActivity.startFromActivity(activity, fragmentClass, bundle)
}

/**
 * Takes the framework android.app.Fragment, not a support-library Fragment.
 */
fun startFragmentForResult(fragment: Fragment, fragmentClass: Class<*>, requestCode: Int, bundle: Bundle? = null) {
    KotlinFragmentUnFoldActivity.startFromFragment(fragment, fragmentClass, bundle, requestCode = requestCode)
}

fun startFragment(fragment: Fragment, fragmentClass: Class<*>, bundle: Bundle? = null) {
    KotlinFragmentUnFoldActivity.startFromFragment(fragment, fragmentClass, bundle)
}

/**
 * An Activity argument picks the more specific Activity overload, so this one only serves other
 * contexts. It takes no request code.
 */
fun startFragment(activity: Context, fragmentClass: Class<*>, bundle: Bundle? = null) {
    KotlinFragmentUnFoldActivity.startFromContext(activity, fragmentClass, bundle)
}
