/*
 * Handles the debug fragment's save: it hides that fragment, then reloads the user config through
 * the splash presenter.
 */
package cn.com.braletor.health.doctor.kt.activity

import cn.com.braletor.health.doctor.ui.fragment.DebugFragment

class SplashActivity2OnDebugListener(private val activity: SplashActivity2,
                                     private val fragment: DebugFragment) : DebugFragment.OnDebugListener {

    override fun onConfigSaved() {
        activity.showFragmentDetached(fragment, false)
        activity.presenter.queryUserConfig()
    }

}
