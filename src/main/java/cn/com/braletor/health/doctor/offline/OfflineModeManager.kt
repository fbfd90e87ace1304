package cn.com.braletor.health.doctor.offline

import android.content.Context
import cn.com.braletor.health.doctor.manager.SnailNotificationManager
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.NetworkUtil
import cn.com.braletor.health.doctor.util.TestNetStickConnectImpl
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Vector

/**
 * Online Model
 */
const val ONLINE_MODE = 0

/**
 * Offline model
 */
const val OFFLINE_MODE = 1

/**
 * Provides functionality which allows for working with
 * application in offline mode, if network connectivity
 * is unavailable.
 */
class OfflineModeManager private constructor() {
    /**
     * Defines the current mode
     */
    @MODEL
    private var mode: Int = 0

    /**
     * Defines whether offline archives should be
     * downloaded and synchronized automatically
     */
    var enabled = false

    /**
     * All listeners in this class
     */
    var listeners = Vector<OfflineModeChangeListener>()

    companion object {

        /**
         * Defines singleton local instance of this class
         */
        private var instance: OfflineModeManager? = null

        /**
         * Gets the available instance. If the instance isn't
         * yet instantiated, method creates new instance
         * @return Offline mode manager instance
         */
        private fun getOrCreateInstance(): OfflineModeManager? {
            // Creates the instance lazily. After reset(), the next call builds a fresh one with
            // mode 0 (online) and enabled false.
            if (instance == null) {
                assignInstance(OfflineModeManager())
            }

            return this.instance
        }

        /**
         * Allows implementers to assign new instance to
         * the predefined local instance
         * @param manager the new instance
         */
        private fun assignInstance(manager: OfflineModeManager?) {
            this.instance = manager
        }

        // API

        /**
         * Allows implementers to set mode and call the
         * appropriate listeners.
         */
        @JvmStatic
        fun setMode(@MODEL mode: Int) {
            if (getOrCreateInstance() != null) {
                checkNotNull(getOrCreateInstance()).mode = mode
            }

            // Other values are stored and sent to listeners, but they switch no connection and
            // save no preference.
            when(mode) {
                ONLINE_MODE -> {
                    TestNetStickConnectImpl.getInstance().switchToOnline()
                    PreferenceUtil.edit()
                            .setOfflineMode(false)
                            .commit2()
                }
                OFFLINE_MODE -> {
                    TestNetStickConnectImpl.getInstance().switchToOffline()
                    PreferenceUtil.edit()
                            .setOfflineMode(true)
                            .commit2()
                }
            }

            // Listeners run after the preference is saved. A listener must not add or remove
            // listeners inside onModeChanged, because the Vector iterator would throw
            // ConcurrentModificationException.
            if (currentManager() != null) {
                checkNotNull(currentManager()).listeners
                        .forEach { listener -> listener.onModeChanged(mode) }
            }
        }

        /**
         * Checks if offline mode is enabled on the device
         */
        @JvmStatic
        fun isOfflineMode(): Boolean {
            // Reads only the in-memory mode. Before loadState() this reports online.
            return getOrCreateInstance() != null
                    && checkNotNull(getOrCreateInstance()).mode == OFFLINE_MODE
        }

        /**
         * Checks whether offline archive files were imported to
         * the system previously
         */
        fun hasImportedRecords(): Boolean {
            // True only if the latest user id is among the users whose records were imported.
            val importedUsers = PreferenceUtil.getImportedUserIds()
            return importedUsers.contains(PreferenceUtil.getLatestUserId())
        }

        /**
         * Loads the state of the offline mode from the shared
         * preference file
         */
        @JvmStatic
        fun loadState() {
            // Restores the mode without calling setMode, so the connection is not switched and
            // listeners are not notified.
            if (currentManager() != null) {
                checkNotNull(currentManager()).mode =
                        if (PreferenceUtil.isOfflineMode()) OFFLINE_MODE else ONLINE_MODE
            }

            if (currentManager() != null) {
                checkNotNull(currentManager()).enabled =
                        PreferenceUtil.isWifiAutoDownloadArchives()
            }
        }

        /**
         * Checks whether automatic archive download is enabled
         */
        @JvmStatic
        fun isEnabled(): Boolean {
            return  getOrCreateInstance()?.enabled ?: false
        }

        /**
         * Checks for network connectivity and offers download
         * of offline archives
         */
        @JvmStatic
        fun checkNetworkState(context: Context) {
            val netType = NetworkUtil.getNetworkType()
            val isOfflineModeEnabled: Boolean = isEnabled()
            val importedUserIds = PreferenceUtil.getImportedUserIds()
            val userAlreadyImported = importedUserIds.contains(
                            PreferenceUtil.getLatestUserId()
                    )
            val lastTimeShowUpdateWindow =
                    PreferenceUtil.getLastTimeShowDownRecordWindow()
            var isDayShow = false
            // -1 means the prompt was never shown. isDayShow then stays false, so the prompt may
            // appear.
            if (lastTimeShowUpdateWindow != -1L) {
                val lastTimeShowDate =
                        TimeDate.fromMillis(lastTimeShowUpdateWindow)
                val currentDate = TimeDate.now()
                isDayShow = lastTimeShowDate.isSameDay(currentDate)
            }

            // A user with imported records only syncs, and only when auto download is enabled.
            // This branch never prompts or fetches.
            if (userAlreadyImported) {
                if (isOfflineModeEnabled) {
                    ApiBaseModel()
                            .syncResidentHealthRecords()
                            .subscribeOn(Schedulers.io())
                            .subscribe({}, { Timber.e(it, "offline archive sync failed") })
                }
            } else {
                // Network type 1 is treated as wifi
                if (netType == 1) {
                    // On wifi the archive is fetched without asking. The time is recorded, so a
                    // later non-wifi check the same day shows no prompt.
                    SnailNotificationManager
                            .getInstance()
                            .fetchAndDownloadArchive(context)
                    PreferenceUtil.edit()
                            .setLastTimeShowDownRecordWindow(Date().time)
                            .commit2()
                } else {
                    // Off wifi the prompt appears at most once per calendar day. For example, if
                    // it is shown at 09:00, it is skipped at 18:00 and shown again the next day.
                    if (!isDayShow) {
                        // Show data offline download warning
                        DialogUtil.showOfflineArchiveDownloadPrompt(context)
                        PreferenceUtil.edit()
                                .setLastTimeShowDownRecordWindow(Date().time)
                                .commit2()
                    }
                }
            }
        }

        /**
         * Adds the specified listener if it is not
         * registered yet.
         * @param listener the new listener
         */
        @JvmStatic
        fun addListener(listener : OfflineModeChangeListener) {
            if (currentManager() == null) return
            // Duplicate registrations are ignored, so each listener is notified once per change.
            if (!checkNotNull(currentManager()).listeners
                    .contains(listener)) {
                checkNotNull(currentManager()).listeners
                        .add(listener)
            }
        }

        /**
         * Removes the specified listener from this
         * component
         * @param listener the new listener
         */
        @JvmStatic
        fun removeListener(listener: OfflineModeChangeListener): Boolean {
            // Returns false when the listener was not registered.
            return if (currentManager() != null) {
                checkNotNull(currentManager()).listeners.remove(listener)
            } else {
                false
            }
        }

        /**
         * Allows implementers to enable/disable the downloading of new
         * offline archive
         */
        @JvmStatic
        fun setEnabledPersisted(enabled: Boolean) {
            // Sets both memory and preference, so the value survives a later loadState().
            if (getOrCreateInstance() != null) {
                checkNotNull(getOrCreateInstance()).enabled = enabled
            }

            PreferenceUtil.edit()
                    .setWifiAutoDownloadArchives(enabled)
                    .commit2()
        }

        /**
         * Provides synchronized access to singleton instance
         * without interruptions
         * @return The singleton instance of this class
         */
        @Synchronized
        private fun currentManager(): OfflineModeManager? {
            // Creates the instance when it is absent.
            return this.getOrCreateInstance()
        }

        /**
         * Whether the current instance works offline (its callers read it as that flag).
         */
        @JvmStatic
        fun getCurrentInstance(): Boolean = isOfflineMode()

        /**
         * Clears the listeners, switches back to online mode
         * and drops the singleton instance
         */
        @JvmStatic
        fun reset() {
            // Listeners are cleared first, so the switch to online below notifies nobody. Online
            // mode is saved before the instance is dropped.
            currentManager()?.listeners?.clear()
            setMode(ONLINE_MODE)
            assignInstance(null)
        }
    }
}
