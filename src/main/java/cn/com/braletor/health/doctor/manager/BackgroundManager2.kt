package cn.com.braletor.health.doctor.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

import cn.com.braletor.health.doctor.util.Timber

/**
 * Tracks whether the app is in the background and fans state changes out to registered listeners,
 * one shared instance per process.
 */
class BackgroundManager2 : Application.ActivityLifecycleCallbacks {
    companion object {

        /**
         * Created on first access under a lock, so concurrent callers all get the same instance.
         */
        @JvmStatic
        val instance: BackgroundManager2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BackgroundManager2() }

        @JvmStatic
        fun isInBackground(): Boolean {
            return instance.inBackground
        }
    }

    /**
     * Starts as foreground, so the first onActivityResumed does not notify anyone; only a prior
     * onAppBackground call makes a resume count.
     */
    private var inBackground: Boolean = false

    private val listeners: MutableList<BraleTorLifecycleListener> = ArrayList()

    @Synchronized
    private fun notifyBackgroundListeners() {
        // A listener that throws is logged and skipped, so the rest are still notified.
        for (listener in listeners) {
            try {
                listener.onAppForeground()
            } catch (e: Exception) {
                Timber.e(e.message)
            }
        }
    }

    @Synchronized
    private fun notifyForegroundListeners() {
        for (listener in listeners) {
            try {
                listener.onAppBackground()
            } catch (e: Exception) {
                Timber.e(e.message)
            }
        }
    }


    private fun onAppForeground() {
        if (inBackground) {
            inBackground = false
            notifyForegroundListeners()
            Timber.tag("BackgroundManager2").i("APP进入前台${hashCode()}")
        }
    }

    fun onAppBackground() {
        // Repeated calls while already in the background are ignored, so listeners hear once per
        // transition.
        if (!inBackground) {
            inBackground = true
            notifyBackgroundListeners()
            Timber.tag("BackgroundManager2").i("APP进入后台${hashCode()}")
        }
    }

    fun addLifecycleListener(braleTorLifecycleListener: BraleTorLifecycleListener 
    ) {
        // Registration is idempotent by equals, so adding the same listener twice still notifies
        // it once.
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

    override fun onActivityStarted(activity: Activity) {
        
    }

    override fun onActivityDestroyed(activity: Activity) {
        
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        
    }

    override fun onActivityStopped(activity: Activity) {
        
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        
    }

    /**
     * Resume is the only lifecycle callback that changes state here; going to the background must
     * be reported through onAppBackground.
     */
    override fun onActivityResumed(activity: Activity) {
        onAppForeground()
    }


}
