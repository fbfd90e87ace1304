/*
 * Hosts one fragment that is chosen at launch time. The companion helpers pack the fragment's
 * class name, an optional caller bundle and a style value into an Intent. onCreate reads the name
 * back and instantiates that class with the Intent extras as its arguments. A BaseFragment goes
 * through the base activity's tagged add, while a DefaultFragment replaces the content frame under
 * a fixed tag. onBackPressed looks that tag up so a DefaultFragment can consume back before the
 * activity does.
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

class KotlinFragmentUnFoldActivity : BaseActivity() {

    /**
     * onBackPressed finds the hosted DefaultFragment by this value, so loadFragment must replace
     * under the same tag.
     */
    private val fragmentTag = "fragmentTag"

    override fun getLayoutId(): Int {
        return R.layout.activity_start_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The name extra must be present, because loadFragment takes a non-null String.
        val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)

        loadFragment(fragmentName)
    }

    private fun loadFragment(fragmentName: String) {
        // The whole Intent extras become the fragment's arguments, so it sees the caller's bundle
        // plus the name and style entries.
        val f = Fragment.instantiate(this, fragmentName, intent.extras)
        if(f is BaseFragment) {
            addFragmentWithTag(R.id.content_frame, f, fragmentName, false)
        } else if(f is DefaultFragment) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, f, fragmentTag)
                    .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // Back is swallowed only when a DefaultFragment returns true; otherwise normal back
        // handling runs.
        if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
            val fragment = fragmentManager.findFragmentByTag(fragmentTag)
            if (fragment is DefaultFragment) {
                if (fragment.onBackPressed()) {
                    return
                }
            }
        }

        super.onBackPressed()
    }

    companion object {

        const val EXTRA_FRAGMENT_NAME = "FragmentName"
        const val EXTRA_RES = "res"

        /**
         * Default request code (decimal 18) that comes back in the caller's onActivityResult.
         */
        const val REQUEST_CODE = 0x12

        fun startFromActivity(activity: Activity, fragmentClass: Class<*>, bundle: Bundle? = null, @StyleRes res: Int = -1, requestCode: Int = REQUEST_CODE) {
            val intent = Intent()
            bundle?.let {
                // The caller's bundle goes in first, so the name and style entries written after
                // it override any values with the same keys.
                intent.putExtras(it)
            }
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.name)
            intent.putExtra(EXTRA_RES, res)
            intent.setClass(activity, KotlinFragmentUnFoldActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startFromFragment(fragment: Fragment, fragmentClass: Class<*>, bundle: Bundle? = null, @StyleRes res: Int = -1, requestCode: Int = REQUEST_CODE) {
            val intent = Intent()
            bundle?.let {
                intent.putExtras(it)
            }
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.name)
            intent.putExtra(EXTRA_RES, res)
            intent.setClass(fragment.activity, KotlinFragmentUnFoldActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * Plain start with no result, and the style defaults to 0 here rather than -1.
         */
        fun startFromContext(activity: Context, fragmentClass: Class<*>, bundle: Bundle? = null, @StyleRes res: Int = 0) {
            val intent = Intent()
            bundle?.let {
                intent.putExtras(it)
            }
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentClass.name)
            intent.putExtra(EXTRA_RES, res)
            intent.setClass(activity, KotlinFragmentUnFoldActivity::class.java)
            activity.startActivity(intent)
        }

    }

}
