/*
 * Opens a resident picker for a result. launch packs the search filters into a Bundle and starts
 * this activity, which hosts PickResidentFragment with those extras and lets it handle back
 * presses first, found by the same tag it was committed with.
 */
package cn.com.braletor.health.doctor.usecase.measure.pick_resident

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class PickResidentActivity : BaseActivity() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun launch(
            activity: Activity? = null,
            fragment: Fragment? = null,
            keywords: String? = null,
            minAge: Int? = null,
            maxAge: Int? = null,
            genders: IntArray? = null
        ) {
            val bundle = Bundle()
            bundle.putString("keywords", keywords)
            // Ages are put only when given, so a missing bound leaves no key at all.
            if (minAge != null) bundle.putInt("minAge", minAge)
            if (maxAge != null) bundle.putInt("maxAge", maxAge)
            bundle.putIntArray("genders", genders)
            // The result returns to the calling activity or fragment under request code 19.
            ActivityNavigator.startActivityForResult(activity, fragment, PickResidentActivity::class.java, bundle, 19)
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_container

    override fun onBackPressed() {
        val fragment = fragmentManager.findFragmentByTag(PickResidentFragment::class.java.name) as? PickResidentFragment
        // A true return means the fragment consumed the back press.
        if (fragment != null && fragment.onBackPressed()) return
        super.onBackPressed()
    }

    override fun onContentReady() {
        val fragment = PickResidentFragment()
        // The launch extras become the fragment's arguments unchanged.
        fragment.arguments = intent?.extras
        // Allowing state loss lets the commit run after state is saved, though the transaction may
        // then not be restored.
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment, PickResidentFragment::class.java.name)
            .commitAllowingStateLoss()
    }

}
