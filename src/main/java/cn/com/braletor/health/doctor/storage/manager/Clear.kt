/*
 * Wipes locally stored data and reports the outcome to a ClearListener. One coroutine on the IO
 * dispatcher empties each storage in a fixed sequence and waits for every deletion before starting
 * the next, then drops the doctor_info dictionary entry and adjusts the import preferences.
 * Success is delivered on the main thread after the last step. Any exception stops the sequence
 * where it occurred and is reported through onFailure instead, and deletions already finished are
 * not undone.
 */
package cn.com.braletor.health.doctor.storage.manager

import android.util.Log

import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.AdvanceNotifyMsgStorage
import cn.com.braletor.health.doctor.storage.service.BScanTempletStorage
import cn.com.braletor.health.doctor.storage.service.BscanTemplate2Storage
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage
import cn.com.braletor.health.doctor.storage.service.CooperateGroupMemberStorage
import cn.com.braletor.health.doctor.storage.service.CooperateGroupStorage
import cn.com.braletor.health.doctor.storage.service.CooperateResidentStorage
import cn.com.braletor.health.doctor.storage.service.DataUpdateInfoStorage
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.EcgExceptionTemplateStorage
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage
import cn.com.braletor.health.doctor.storage.service.MsgStorage
import cn.com.braletor.health.doctor.storage.service.PhisDoctorStorage
import cn.com.braletor.health.doctor.storage.service.ServiceTemplateStorage
import cn.com.braletor.health.doctor.storage.service.SpkgApplicationStorage
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.storage.service.SpkgTeamStorage
import cn.com.braletor.health.doctor.storage.service.TeamMemberStorage
import cn.com.braletor.health.doctor.storage.service.TeamStorage
import cn.com.braletor.health.doctor.storage.service.WarningStorage

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Clear {
    companion object {
        /**
         * Returns at once while the work runs in GlobalScope, so it is not cancelled with any
         * caller's lifecycle and the listener stays referenced until the work ends.
         */
        @JvmStatic
        fun clear(listener: ClearListener) {
            // Catches whatever the launched coroutine throws, prints the trace and switches to the
            // main thread, so both listener callbacks run there.
            val errorHandler = CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
                GlobalScope.launch(Main) {
                    listener.onFailure()
                }
            }
            // Adding the handler to the context is what routes failures to onFailure; with only IO
            // in the context, an uncaught exception would not reach the listener.
            GlobalScope.launch(errorHandler + IO) {
                // blockingSubscribe holds this IO thread until the deletion completes, which keeps
                // the storages clearing one at a time in the order written.
                DataUpdateInfoStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 DataUpdateInfoStorage")
                PhisDoctorStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 PhisDoctorStorage")

                SpkgApplicationStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 SpkgApplicationStorage")

                SpkgContractStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 SpkgContractStorage")

                HealthRecordStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 HealthRecordStorage")

                SpkgTeamStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 SpkgTeamStorage")

                TeamStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 TeamStorage")

                TeamMemberStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 TeamMemberStorage")

                CooperateGroupStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 CooperateGroupStorage")

                CooperateGroupMemberStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 CooperateGroupMemberStorage")

                CooperateResidentStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 CooperateResidentStorage")

                SpkgStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 SpkgStorage")

                ServiceTemplateStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 ServiceTemplateStorage")

                EcgExceptionTemplateStorage.getInstance().deleteAll().blockingSubscribe()
                BscanTemplate2Storage.getInstance().deleteAll().blockingSubscribe()
                BScanTempletStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除 Bscan/Ecg Template")

                MsgStorage.getInstance().deleteAll().blockingSubscribe()
                ChatMsgStorage.getInstance().deleteAll().blockingSubscribe()
                AdvanceNotifyMsgStorage.getInstance().deleteAll().blockingSubscribe()
                WarningStorage.getInstance().deleteAll().blockingSubscribe()
                Log.i("Clear", "删除  Msg")

                // Removes only the doctor_info entry and leaves other dictionary values in place.
                DictionaryStorage.getInstance().deleteValue("doctor_info")
                Log.i("Clear", "删除  DictionaryStorage KEY_DOCTOR_INFO")

                // Drops the latest user's id from the imported-user ids and turns off automatic
                // historical import, saving both in one edit; if that id is not in the collection,
                // remove changes nothing.
                val importedUserIds = PreferenceUtil.getImportedUserIds()
                importedUserIds.remove(PreferenceUtil.getLatestUserId())
                PreferenceUtil.edit()
                        .setImportHistoricalDataAutomatically(false)
                        .setImportedUserIds(importedUserIds)
                        .commit2()
                Log.i("Clear", "删除  Preference")
                // Switches to the main thread for onSuccess. If onSuccess itself throws, the error
                // handler runs as well and onFailure follows.
                withContext(Main) {
                    Log.i("Clear", "删除完成")
                    listener.onSuccess()
                }
            }
        }
    }
}
