/*
 * Hosts one fragment named in the launch Intent, with the same loading and back-press flow as
 * KotlinFragmentUnFoldActivity. It imports that class's extra keys, so a fragment reads its
 * arguments the same way under either host. The companion launchers build the Intent the same way
 * but target this class, and the result-returning ones always use this class's own REQUEST_CODE.
 * @JvmOverloads gives Java callers overloads for the defaulted bundle and style parameters.
 */
package cn.com.braletor.health.doctor.kt.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StyleRes
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity.Companion.EXTRA_FRAGMENT_NAME
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity.Companion.EXTRA_RES
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment

class KotlinFragmentUnFoldActivityLand : BaseActivity() {

    /**
     * Must equal the tag used by the replace in loadFragment, because onBackPressed looks the
     * fragment up by it.
     */
    private val fragmentTag = "fragmentTag"

    override fun getLayoutId(): Int {
        return R.layout.activity_start_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra fails here, because loadFragment requires a non-null name.
        val stringExtra = intent.getStringExtra(EXTRA_FRAGMENT_NAME)

        loadFragment(stringExtra)
    }

    private fun loadFragment(fragmentName: String) {
        // Arguments are the full Intent extras: the caller's bundle together with the name and
        // style entries.
        val f = Fragment.instantiate(this, fragmentName, intent.extras)
        if(f is BaseFragment) {
            // A BaseFragment is keyed by its class name, not by fragmentTag, so onBackPressed
            // never delegates to it.
            addFragmentWithTag(R.id.content_frame, f, fragmentName, false)
        } else if(f is DefaultFragment) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, f, fragmentTag)
                    .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
            val fragment = fragmentManager.findFragmentByTag(fragmentTag)
            // A DefaultFragment that returns true has handled back, so the activity stays open.
            if (fragment is DefaultFragment) {
                if (fragment.onBackPressed()) {
                    return
                }
            }
        }

        super.onBackPressed()
    }

    companion object {

        /**
         * Fixed request code for every result launch from this class; callers cannot override it.
         */
        const val REQUEST_CODE = 0x12

        /**
         * Launch from an Activity
         * @param res 类型，styleable
         */
        fun launchFromActivityWithCode(activity: Activity,
                      fragmentClass: Class<*>,
                      @StyleRes res: Int) {
            // The bundle is null, so the fragment gets only the name and style extras, and the
            // request code is still REQUEST_CODE.
            launchFromActivityForResult(activity, fragmentClass, null, res)
        }

        /**
         * Launch from an Activity
         * @param res 类型，styleable
         * @param bundle 数据，一般通过intent.getBundleXXX()获取参数
         */
        @JvmOverloads
        fun launchFromActivityForResult(activity: Activity,
                      fragmentClass: Class<*>,
                      bundle: Bundle? = null,
                      @StyleRes res: Int = -1) {
            val intent = Intent()
            bundle?.let {
                // The bundle goes in first and the fixed keys after it, so those keys win over
                // bundle entries with the same name.
                intent.putExtras(it)
            }
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.name)
            intent.putExtra(EXTRA_RES, res)
            intent.setClass(activity, KotlinFragmentUnFoldActivityLand::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Launch from a Fragment
         * @param res 类型，styleable
         * @param bundle 数据，一般通过intent.getBundleXXX()获取参数
         */
        @JvmOverloads
        fun launchFromFragmentForResult(fragment: Fragment,
                      fragmentClass: Class<*>,
                      bundle: Bundle? = null,
                      @StyleRes res: Int = -1) {
            val intent = Intent()
            bundle?.let {
                intent.putExtras(it)
            }
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.name)
            intent.putExtra(EXTRA_RES, res)
            // The Intent is built against the fragment's host activity, but the result is
            // delivered back to the fragment itself.
            intent.setClass(fragment.activity, KotlinFragmentUnFoldActivityLand::class.java)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Launch from a Context
         * @param res 类型，styleable
         * @param bundle 数据
         */
        @JvmOverloads
        fun launchFromContextFull(activity: Context,
                      fragmentClass: Class<*>,
                      bundle: Bundle? = null,
                      @StyleRes res: Int = 0) {
            val intent = Intent()
            bundle?.let {
                intent.putExtras(it)
            }
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.name)
            // Style defaults to 0 for context launches, versus -1 for the result launchers.
            intent.putExtra(EXTRA_RES, res)
            intent.setClass(activity, KotlinFragmentUnFoldActivityLand::class.java)
            // No result comes back from this start.
            activity.startActivity(intent)
        }

    }

}
