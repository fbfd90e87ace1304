/*
 * Tracks whether the whole app is in the foreground or background from activity lifecycle
 * callbacks, and tells registered BraleTorLifecycleListener objects when that changes. One shared
 * instance keeps a count of started activities; each stop lowers it, and reaching zero marks the
 * app as in the background. Any resume marks it as in the foreground. The inBackground flag must
 * flip before listeners are told, so repeated events of the same kind fire nothing.
 */
package cn.com.braletor.health.doctor.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

import cn.com.braletor.health.doctor.util.Timber

class BackgroundManager2 : Application.ActivityLifecycleCallbacks {
    companion object {

        /**
         * One shared instance is created on first access; the synchronized lazy gives concurrent
         * first callers the same object.
         */
        @JvmStatic
        val instance: BackgroundManager2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BackgroundManager2() }

        @JvmStatic
        fun isAppInBackground(): Boolean {
            return instance.inBackground
        }
    }

    /**
     * This starts false, so the first resume fires no foreground event; only a resume after a
     * background change does.
     */
    private var inBackground: Boolean = false

    private val listeners: MutableList<BraleTorLifecycleListener> = ArrayList()

    @Synchronized
    private fun notifyBackgroundListeners() {
        // Iterating a copy lets a listener add or remove listeners during its callback, and each
        // listener's exception is caught so the rest are still notified.
        for (listener in listeners.toList()) {
            try {
                listener.onAppBackground()
            } catch (e: Exception) {
                Timber.e(e.message)
            }
        }
    }

    @Synchronized
    private fun notifyForegroundListeners() {
        for (listener in listeners.toList()) {
            try {
                listener.onAppForeground()
            } catch (e: Exception) {
                Timber.e(e.message)
            }
        }
    }


    /**
     * This fires only on a background-to-foreground change; repeated resumes are ignored.
     */
    private fun onAppForeground() {
        if (inBackground) {
            inBackground = false
            notifyForegroundListeners()
            Timber.tag("BackgroundManager2").i("APP进入前台${hashCode()}")
        }
    }

    /**
     * This is public, so it can also be called directly; a second call while already in the
     * background does nothing.
     */
    fun onAppBackground() {
        if (!inBackground) {
            inBackground = true
            notifyBackgroundListeners()
            Timber.tag("BackgroundManager2").i("APP进入后台${hashCode()}")
        }
    }

    /**
     * Adding the same listener twice is ignored, so it is notified once per change.
     */
    fun addLifecycleListener(braleTorLifecycleListener: BraleTorLifecycleListener 
    ) {
        if (!listeners.contains(braleTorLifecycleListener)) {
            listeners.add(braleTorLifecycleListener)
        }
    }

    fun removeLifecycleListener(braleTorLifecycleListener: BraleTorLifecycleListener 
    ) {
        listeners.remove(braleTorLifecycleListener)
    }


    override fun onActivityPaused(activity: Activity) {
        
    }

    /**
     * Number of started activities not yet stopped.
     */
    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityDestroyed(activity: Activity) {
        
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        
    }

    /** When the last visible screen stops, the app has gone to the background. */
    override fun onActivityStopped(activity: Activity) {
        // Example: two started activities give 2; the first stop leaves 1 and nothing happens, the
        // second reaches 0 and marks the background. A stop with no matching start would go below
        // zero, so the count is reset to 0.
        if (--startedActivities <= 0) {
            startedActivities = 0
            onAppBackground()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        
    }

    /**
     * A resume brings the app to the foreground; the last stop sends it to the background.
     */
    override fun onActivityResumed(activity: Activity) {
        onAppForeground()
    }


}
