/*
 * Hosts a single fragment inside a generic activity, picking the fragment class from an intent
 * extra. The companion launchers build that intent, and onCreate reads it back: the extra holding
 * the fragment class name drives loadFragment, which adds the fragment in one of two ways
 * depending on its base type. Only the DefaultFragment path registers under the shared tag that
 * onBackPressed looks up, so only those fragments get the first chance to consume back presses.
 */
package cn.com.braletor.health.doctor.kt.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StyleRes
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment

class SensorStartActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_start_fragment

    private val fragmentTag = "fragmentTag"

    /**
     * Instantiates the class named in the extras, passing the intent extras on as the fragment's
     * arguments. BaseFragment is checked first and is tagged with its own class name;
     * DefaultFragment replaces the frame under the fixed fragmentTag. An instance of neither type
     * is created but never added.
     */
    private fun loadFragment(fragmentName: String) {
        val intent = intent
        val fragment = Fragment.instantiate(this, fragmentName, intent.extras)
        if (fragment is BaseFragment) {
            addFragmentWithTag(R.id.content_frame, fragment, fragmentName, false)
        } else if (fragment is DefaultFragment) {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment, fragmentTag)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Only a DefaultFragment found under fragmentTag can consume the press; a true return keeps
     * the activity open, and any other case falls through to the default behaviour.
     */
    override fun onBackPressed() {
        var handled = false
        if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
            val fragment = fragmentManager.findFragmentByTag(fragmentTag)
            if (fragment is DefaultFragment) {
                handled = fragment.onBackPressed()
            }
        }

        if (!handled) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must be present, because loadFragment takes a non-null String; every companion
        // launcher sets it.
        val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
        loadFragment(fragmentName)
    }

    companion object {

        /**
         * Activity and fragment launches start for result with this code, so the caller's
         * onActivityResult receives 18.
         */
        const val REQUEST_CODE = 18
        const val EXTRA_FRAGMENT_NAME = "FragmentName"
        const val EXTRA_RES = "res"

        fun launchFromActivity(activity: Activity, cls: Class<*>) {
            launchFromActivityWithBundle(activity, cls, null, -1)
        }

        fun launchFromActivityWithStyle(activity: Activity, fragmentClass: Class<*>, @StyleRes res: Int) {
            launchFromActivityWithBundle(activity, fragmentClass, null, res)
        }

        fun launchFromActivityWithExtras(activity: Activity, cls: Class<*>, extras: Bundle?) {
            launchFromActivityWithBundle(activity, cls, extras, -1)
        }

        /**
         * The caller's extras are copied first, so the class name and style written afterwards
         * overwrite any keys of the same name. With no style given, the activity and fragment
         * variants pass -1 and the context variants pass 0.
         */
        fun launchFromActivityWithBundle(activity: Activity, fragmentClass: Class<*>, extras: Bundle?, @StyleRes res: Int) {
            val intent = Intent()
            if (extras != null) {
                intent.putExtras(extras)
            }
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.name)
            intent.putExtra(EXTRA_RES, res)
            intent.setClass(activity, SensorStartActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        fun launchFromFragment(fragment: Fragment, cls: Class<*>) {
            launchFromFragmentWithBundle(fragment, cls, null, -1)
        }

        fun launchFromFragmentWithExtras(fragment: Fragment, cls: Class<*>, extras: Bundle?) {
            launchFromFragmentWithBundle(fragment, cls, extras, -1)
        }

        fun launchFromFragmentWithBundle(fragment: Fragment, fragmentClass: Class<*>, extras: Bundle?, @StyleRes res: Int) {
            val intent = Intent()
            if (extras != null) {
                intent.putExtras(extras)
            }
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.name)
            intent.putExtra(EXTRA_RES, res)
            // The host activity is used as the package context, so the fragment must already be
            // attached.
            intent.setClass(fragment.activity, SensorStartActivity::class.java)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        fun launchFromContext(context: Context, cls: Class<*>) {
            launchFromContextWithBundle(context, cls, null, 0)
        }

        fun launchFromContextWithExtras(context: Context, cls: Class<*>, extras: Bundle?) {
            launchFromContextWithBundle(context, cls, extras, 0)
        }

        fun launchFromContextWithBundle(activity: Context, fragmentClass: Class<*>, extras: Bundle?, @StyleRes res: Int) {
            val intent = Intent()
            if (extras != null) {
                intent.putExtras(extras)
            }
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.name)
            intent.putExtra(EXTRA_RES, res)
            intent.setClass(activity, SensorStartActivity::class.java)
            // Assigning flags replaces any that were already set. NEW_TASK lets a non-activity
            // context start the activity, and no result is returned on this path.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }

}
