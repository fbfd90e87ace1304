/*
 * Shows one draggable offline-mode float window on each resumed Activity while offline mode is on,
 * and removes it when that Activity stops. Windows live in a map keyed by Activity. When one is
 * dragged, it reports its snapped position here; the position is stored for windows created later
 * and pushed to every other open window. Registering with OfflineModeManager at init lets a change
 * to mode 0 release and clear all windows.
 */
package cn.com.braletor.health.doctor.kt.appfloatwindow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.util.ScreenUtils
import cn.com.braletor.health.doctor.util.Tools
import java.util.concurrent.ConcurrentHashMap

/**
 * 在各个Activity上显示离线模式浮窗
 * <p/>
 */
enum class AppFloatWindowManager : Application.ActivityLifecycleCallbacks, PositionSynchronizationListener, OfflineModeChangeListener {
    MANAGER_A;

    private val windows = ConcurrentHashMap<Activity, FloatWindow>()

    /**
     * Last known window position, used as x and y for each new window. It starts at the right
     * edge, 120dp above the screen bottom, and then follows onPositionChanged.
     */
    var screenWidth = ScreenUtils.getScreenWidth(PiPiApplicationProxy.context())
    var screenHeight = ScreenUtils.getScreenHeight(PiPiApplicationProxy.context()) - Tools.dp2px(PiPiApplicationProxy.context(), 120f)

    private fun hideAllWindows() {
        windows.values.forEach {
            it.release()
        }
        windows.clear()
    }

    private fun removeWindow(activity: Activity) {
        windows.remove(activity)?.run {
            // Detaching the listener stops a released window from reporting positions back here.
            this.listener = null
            this.release()
        }
    }

    private fun showWindow(activity: Activity) {
        if (!OfflineModeManager.isOfflineMode()) {
            return
        }
        if (windows.containsKey(activity)) {
            return
        }

        val window = FloatWindow(activity, screenWidth, screenHeight, this)
        window.showView(R.layout.window_offline_tips)
        windows[activity] = window
    }

    override fun onPositionChanged(x: Int, y: Int, sourceHash: Int) {
        screenWidth = x
        screenHeight = y
        windows.forEach { map ->
            if (map.key.hashCode() != sourceHash) {
                map.value.updatePosition(x, y)
            }
        }
    }

    init {
        OfflineModeManager.addListener(this)
    }

    override fun onActivityResumed(activity: Activity) {
        showWindow(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        removeWindow(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }


    override fun onModeChanged(mode: Int) {
        if (mode == 0) {
            hideAllWindows()
        }
    }

}
