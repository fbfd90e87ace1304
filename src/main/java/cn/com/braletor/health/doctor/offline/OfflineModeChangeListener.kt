package cn.com.braletor.health.doctor.offline

/**
 * Defines behaviour to manage changes in offline mode.
 */
interface OfflineModeChangeListener {
    /**
     * Called when the offline mode is set.
     * @param newMode the new mode
     */
    fun onModeChanged(@MODEL newMode: Int)
}
